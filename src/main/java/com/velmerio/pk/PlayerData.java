/*
 * A savable SgpPlayer subclass holding two flags, a timestamp and two integers that are kept in
 * memory as RewardItem.cheatRandom plus the value. put and get write the fields under keys "0" to
 * "5" of a HashStore, and go through the accessors so the stored numbers are the plain values.
 * openFriendBox rolls a random reward, starts the matching scene, marks the box opened and saves.
 * Two players are equal when they have equal ids.
 */
package com.velmerio.pk;

import com.game.sgp.util.PlayerCopier;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;

import engine.util.MathUtils;
import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import java.util.LinkedList;

import me.gall.game.BattleScreen;
import me.gall.game.Network;
import me.gall.game.RewardItem;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;
import me.gall.sgp.sdk.entity.app.SgpPlayer;

public class PlayerData extends SgpPlayer implements Savable, Updatable {
   public boolean friendBoxOpened;
   public boolean rewardTaken;
   public long lastActionTime;
   /**
    * These fields are read only through getProtectedValueA/B. If cheatRandom changes after a set,
    * the getter returns the value shifted by that change.
    */
   private int protectedValueA;
   private int protectedValueB;
   public static LinkedList sharedPlayers = new LinkedList();

   public PlayerData() {
      this.setProtectedValueA(0);
      this.setProtectedValueB(0);
   }

   public PlayerData(String id) {
      this();
      this.setId(id);
   }

   /**
    * Fields are copied from player first, and then both protected values are set to 0 after the
    * copy.
    */
   public PlayerData(SgpPlayer player) throws Exception {
      PlayerCopier.copy(player, this);
      this.setProtectedValueA(0);
      this.setProtectedValueB(0);
   }

   public void openFriendBox(UiWindow wnd) {
      // Rolls below 45 take the first branch. Rolls from 89 to 98 take the rare rewards in the
      // sub-bands 89–91, 92–94, 95–96 and 97–98. Every other roll, including 99, falls to the last
      // branch.
      int roll = MathUtils.getRandom(0, 100);
      if (roll < 45) {
         BattleScreen.levelNum = MathUtils.getRandom(1, 9);
         BattleScreen.drawBarArray(0, 0, BattleScreen.levelNum, null);
         wnd.beginScene(118, 5260);
         wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      } else if (roll >= 89 && roll != 99) {
         if (roll < 92) {
            int target = BattleScreen.pickRandomSkill(true);
            // petIndex comes from column 35 of the chosen item row.
            BattleScreen.petIndex = BattleScreen.itemTable[target][35];
            BattleScreen.drawBattleText(target, 4, 1, null, BattleScreen.itemTable[target][0]);
            wnd.beginScene(118, 5296);
            wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
         } else if (roll < 95) {
            int index = BattleScreen.pickRandomItem();
            BattleScreen.petIndex = BattleScreen.itemTable[index][35];
            BattleScreen.drawBattleText(index, 3, 1, null, BattleScreen.itemTable[index][0]);
            wnd.beginScene(118, 5296);
            wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
         } else if (roll < 97) {
            // A pet id is drawn from a range and mapped back to its table row by searching column
            // 35.
            BattleScreen.petIndex = MathUtils.getRandom(830010, 830015);
            BattleScreen.drawBattleText(BattleScreen.findIndexInTable(BattleScreen.petIndex, BattleScreen.itemTable, 35), 5, 1, null, 4);
            wnd.beginScene(118, 5296);
            wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
         } else if (roll < 99) {
            BattleScreen.petIndex = MathUtils.getRandom(830140, 830144);
            BattleScreen.drawBattleText(BattleScreen.findIndexInTable(BattleScreen.petIndex, BattleScreen.itemTable, 35), 5, 1, null, 4);
            wnd.beginScene(118, 5296);
            wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
         }
      } else {
         BattleScreen.turnCount = MathUtils.getRandom(1, 5);
         BattleScreen.adjustUnitCount(0, BattleScreen.turnCount, false);
         wnd.beginScene(118, 5261);
         wnd.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      }

      // Every roll reaches this point. The flag is set, slot3File and the default slots are saved,
      // two states are applied, and then the network event is sent.
      this.friendBoxOpened = true;
      RmsFiles.saveFiles(RmsFiles.slot3File);
      BattleScreen.screenManager.saveDefaultSlots();
      SaveManager.applyState(true, 18, true);
      SaveManager.applyState(true, 12, true);
      Network.send("Open_FriednBox");
   }

   // values are kept offset by cheatRandom in memory
   public void setProtectedValueA(int value) {
      this.protectedValueA = RewardItem.cheatRandom + value;
   }

   public void setProtectedValueB(int value) {
      this.protectedValueB = RewardItem.cheatRandom + value;
   }

   /**
    * Returns true only for an SgpPlayer with an equal id. A null argument throws
    * NullPointerException from getClass(), and this player's id must be non-null.
    */
   @Override
   public boolean equals(Object other) {
      return SgpPlayer.class.isAssignableFrom(other.getClass()) ? this.getId().equals(((SgpPlayer)other).getId()) : false;
   }

   @Override
   public void get(HashStore store) {
      this.setId(store.getString("0", null));
      this.friendBoxOpened = store.getBoolean("1", true);
      this.rewardTaken = store.getBoolean("2", true);
      this.lastActionTime = store.getLong("3", -1L);
      this.setProtectedValueA(store.getInt("4", 0));
      this.setProtectedValueB(store.getInt("5", 0));
   }

   @Override
   public void put(HashStore store) {
      // The protected values are written through their getters, so the saved numbers do not depend
      // on cheatRandom.
      store.putString("0", this.getId());
      store.putBoolean("1", this.friendBoxOpened);
      store.putBoolean("2", this.rewardTaken);
      store.putLong("3", this.lastActionTime);
      store.putInt("4", this.getProtectedValueA());
      store.putInt("5", this.getProtectedValueB());
   }

   public int getProtectedValueA() {
      return this.protectedValueA - RewardItem.cheatRandom;
   }

   public int getProtectedValueB() {
      return this.protectedValueB - RewardItem.cheatRandom;
   }

   public int getTypeId() {
      // A non-numeric type string throws NumberFormatException.
      return Integer.parseInt(this.getType());
   }

   public boolean isVip() {
      // Only a vip value of exactly 1 counts as VIP.
      return this.getVip() == 1;
   }
}
