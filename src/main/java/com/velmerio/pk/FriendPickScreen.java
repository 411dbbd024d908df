/*
 * Shows FriendManager.friendPlayers as a list of rows with checkboxes, keeping one 0/1 value per
 * row in the scene's values. initList builds the buttons, five row items and five cleared values;
 * paintList draws each friend with its box and picks the refresh button's image by whether any row
 * is unchecked. handleInput toggles single rows, checks or clears all, calls
 * FriendManager.sendFriendGift, or gathers the ids of checked friends for
 * FriendManager.removeFriends. resetList nulls the friend array, which the paint and input methods
 * both read.
 */
package com.velmerio.pk;

import java.util.LinkedList;

import com.game.sgp.service.FriendManager;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class FriendPickScreen implements Updatable {

  public static final int[] titlePos = new int[] { 160, 57 };
  public static final int[] centerImagePos = new int[] { 160, 180 };
  public static final int[] iconBasePos = new int[] { 55, 85 };
  public static final int[] rowStartPos = new int[] { 25, 90 };
  public static final int[] levelTextPos = new int[] { 225, 93 };
  public static final int[] nameTextPos = new int[] { 105, 93 };
  public static final int[] rowRect = new int[] { 19, 75, 282, 57 };
  public static final int[] hintPos = new int[] { 160, 300 };
  public static final int[] addButtonRect = new int[] { 215, 405, 84, 30 };
  public static final int[] bottomBarPos = new int[] { 239, 448 };
  public static final int[] bottomPanelRect = new int[] { 222, 440, 92, 49 };
  public static final int[] selectAllButtonRect = new int[] { 100, 405, 82, 31 };
  public static final int[] refreshButtonRect = new int[] { 25, 405, 62, 32 };

  public static final int WND_AMOUNT = 8;

  /**
   * initList maps the rects as refresh rect to SELECT_ALL, add rect to REFRESH_MORE and select-all
   * rect to ADD; handleInput acts on these indices.
   */
  public static final int PLAYER_0 = 0;
  public static final int SELECT_ALL = 5;
  public static final int REFRESH_MORE = 6;
  public static final int ADD = 7;
  public static final int AMOUNT_PER_PAGE = 5;

  public static void paintList(UiWindow scene) {
    FriendListScreen2.drawer.drawImage(BattleScreen.graphics, titlePos[0], titlePos[1] - 29, 44);
    BattleScreen.buttonSprite.drawButton(BattleScreen.graphics,scene,
        bottomPanelRect,bottomBarPos[0],bottomBarPos[1],0,1);
    FriendListScreen2.drawer.drawImage(BattleScreen.graphics, centerImagePos[0], 
        centerImagePos[1], 18);
    
    // Row i is drawn at rowStartPos y + i * 57, with its checkbox read from values[i].
    int num = FriendManager.friendPlayers.length;
    for (int i = 0; i < num; i++) {
      FriendListScreen2.drawer.drawImage(BattleScreen.graphics, rowStartPos[0], 
          rowStartPos[1] + i * rowRect[3], 35);
      // A value of 1 overlays image 36 on the empty box 35 to show the row is checked.
      if (scene.values[i] == 1) {
        FriendListScreen2.drawer.drawImage(BattleScreen.graphics, rowStartPos[0], 
            rowStartPos[1] + i * rowRect[3], 36);
      }
      FriendListScreen2.drawer.drawImage(BattleScreen.graphics, 160, 
          iconBasePos[1] + i * rowRect[3], 38);
      BattleScreen.numberSprite.drawNumber(BattleScreen.graphics, iconBasePos[0]+1, 
          iconBasePos[1]+5 + i * rowRect[3], Integer.parseInt(FriendManager.friendPlayers[i].getType()));
      BattleScreen.drawOutlinedText(BattleScreen.graphics, "LV" + FriendManager.friendPlayers[i].getLevel(), 
          levelTextPos[0], levelTextPos[1] + i * rowRect[3]+2, 20, 0xffffff, 0);
      BattleScreen.drawOutlinedText(BattleScreen.graphics, FriendManager.friendPlayers[i].getName(), 
          nameTextPos[0], nameTextPos[1] + i * rowRect[3], 20, 0xffffff, 0);
    }
    // refreshMore becomes true if any row is unchecked and picks image 31; for example, 3 of 3
    // checked gives 33.
    boolean refreshMore = false;
    for (int i = 0; i < num; i++) {
      if (scene.values[i] == 0) {
        refreshMore = true;
        break;
      }
    }
    FriendListScreen2.drawer.drawButton(BattleScreen.graphics, scene, refreshButtonRect, 
        refreshButtonRect[0], refreshButtonRect[1], refreshMore ? 31 : 33, 1);
    FriendListScreen2.drawer.drawButton(BattleScreen.graphics, scene, selectAllButtonRect, 
        selectAllButtonRect[0], selectAllButtonRect[1], 0, 1);
    FriendListScreen2.drawer.drawButton(BattleScreen.graphics, scene, addButtonRect,
        addButtonRect[0], addButtonRect[1], 82, 1);
  }
  
  /**
   * Until friendPlayers is set again, paintList and handleInput would throw NullPointerException
   * when reading its length.
   */
  public static void resetList(UiWindow scene) {
    FriendManager.friendPlayers = null;
  }
  
  public static void initList(UiWindow s) {
    s.totalItems = WND_AMOUNT;
    s.setupParams(16388, 258, 264224, true, 71);
    s.setupFrame(0, 1, 2, 4662017, 0);
    UiWindow panel = UiWindow.obtain();
    panel.setupLayout(0, 0, 100, 320, 240, false);
    s.addChild(panel);
    
    UiWindow item;
    item = UiWindow.obtain();
    item.setupPaged(bottomPanelRect[0], bottomPanelRect[1], bottomPanelRect[2],
        bottomPanelRect[3], 4, -1);
    s.addItem(item);
    
    item = UiWindow.obtain();
    item.setupPaged(refreshButtonRect[0], refreshButtonRect[1], refreshButtonRect[2], 
        refreshButtonRect[3], 3, SELECT_ALL);
    s.addItem(item);
    
    item = UiWindow.obtain();
    item.setupPaged(addButtonRect[0], addButtonRect[1], addButtonRect[2], 
        addButtonRect[3], 3, REFRESH_MORE);
    s.addItem(item);
    
    item = UiWindow.obtain();
    item.setupPaged(selectAllButtonRect[0], selectAllButtonRect[1], selectAllButtonRect[2], 
        selectAllButtonRect[3], 3, ADD);
    s.addItem(item);
    
    // Each row's value starts at 0, and values[i] lines up with row item PLAYER_0 + i.
    s.initValues( AMOUNT_PER_PAGE);
    for (int i = 0; i < AMOUNT_PER_PAGE; i++) {
      item = UiWindow.obtain();
      item.setupPaged(rowRect[0], rowRect[1] + i * rowRect[3],
          rowRect[2], rowRect[3], 3, PLAYER_0 + i);
      s.addItem(item);
      
      s.addValue(0);
    }
    
  }

  public static void handleInput(UiWindow scene) {
    UiWindow parent = scene.children[0];
    if (scene.hoverIndex >= 0) {
      int n = FriendManager.friendPlayers.length;
      switch (scene.hoverIndex) {
      case SELECT_ALL:
        // select every row; if all were already selected, clear them instead
        boolean flag = true;
        for (int i = 0; i < n; i++) {
          if (scene.values[i] == 0) {
            scene.setValue(i, 1);
            flag = false;
          }
        }
        // For example, with 2 of 3 checked the loop checks the third and clears flag; the next
        // press finds none unchecked, so flag stays true and all three are cleared.
        if (flag) {
          for (int i = 0; i < n; i++){
           scene.setValue(i, 0); 
          }
        }
        break;
      case REFRESH_MORE:
        FriendManager.sendFriendGift(parent, scene);
        break;
      case ADD:
        // Collects the ids of the checked rows, in row order.
        LinkedList<String> names = new LinkedList<String>();
        for (int i = 0; i < n; ++i) {
          if (scene.values[i] == 1) {
            names.add(FriendManager.friendPlayers[i].getId());
          }
        }
        // With nothing checked, message 5460 is shown and no remove request is sent.
        if (names.isEmpty() ) {
          parent.beginScene(118, 5460);
          parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else {
          
          FriendManager.removeFriends(parent, (names.toArray(new String[names.size()])));
        }
        break;
      default:
        // Only rows holding a friend toggle between 0 and 1; clicks on empty rows are ignored.
        if (scene.hoverIndex < n) {
          scene.setValue(scene.hoverIndex, scene.values[scene.hoverIndex]==0?1:0);
        }
      }
    }
  }


}
