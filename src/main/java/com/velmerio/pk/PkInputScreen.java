/*
 * Lets the player type an opponent id and start a fight. initScreen builds the input box and start
 * button and empties the static inputBuffer. Clicking the box opens a text dialog on that buffer,
 * and paintScreen renders it. Start checks, in order, for an empty entry, the player's own id, and
 * a counter at 5 or above, showing a message for each, and otherwise calls
 * BattleServices.fightById with the text.
 */
package com.velmerio.pk;

import com.game.sgp.service.BattleServices;
import com.game.sgp.service.PlayerManager;
import com.game.app.util.TextRenderer;

import me.gall.game.BattleScreen;
import me.gall.game.Dialogs;
import me.gall.game.UiWindow;

public class PkInputScreen {

  public static final int PK_INPUT_INPUT = 0;

  public static final int PK_INPUT_START = 1;

  public static final int PK_INPUT_AMOUNT = 2;
  public static final int[] titlePos = new int[] { 160, 170 };
  public static final int[] bottomPanelRect = new int[] { 206, 334, 100, 45 };
  public static final int[] inputBoxRect = new int[] { 64, 210, 192, 35 };
  public static final int[] startButtonRect = new int[] { 98, 253, 126, 48 };
  /**
   * A single static buffer shared by the dialog, paintScreen and handleInput; only initScreen
   * empties it.
   */
  static StringBuffer inputBuffer = new StringBuffer();

  public static void handleInput(UiWindow scene) {
    UiWindow parent = scene.children[0];
    if (scene.hoverIndex >= 0) {
      switch (scene.hoverIndex) {
      case PK_INPUT_INPUT:
        Dialogs.showTextInput(inputBuffer, 20, 0);
        break;
      case PK_INPUT_START:
        // The checks run in order, so typing your own id shows 5816 even when the counter limit is
        // also reached.
        if (inputBuffer.length() == 0) {
          parent.beginScene(118, 5803);
          parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else if (PlayerManager.currentPlayer.getId().equals(inputBuffer.toString())) {
          parent.beginScene(118, 5816);
          parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else if (BattleScreen.counters2[41] >= 5) {
          parent.beginScene(118, 5815);
          parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else {
          BattleServices.fightById(parent, inputBuffer.toString());
        }
      }
    }
  }

  public static void paintScreen(UiWindow scene) {
    FriendListScreen2.drawer.drawImage(BattleScreen.graphics, titlePos[0], titlePos[1], 74);
    BattleScreen.buttonSprite.drawButton(BattleScreen.graphics, scene, bottomPanelRect, 
        bottomPanelRect[0]+18, bottomPanelRect[1]+15, 0, 1);
    FriendListScreen2.drawer.drawImage(BattleScreen.graphics, inputBoxRect[0],
        inputBoxRect[1], 55);
    // The text is inset 5 pixels into the box with a width of 192 - 5 = 187.
    TextRenderer.drawText(BattleScreen.graphics, inputBuffer.toString(),
        inputBoxRect[0] + 5, inputBoxRect[1] + 5, inputBoxRect[2] - 5, 0xffffff,
        0xffffff, true);
    FriendListScreen2.drawer.drawButton(BattleScreen.graphics, scene, startButtonRect,
        160, startButtonRect[1] + 10, 69, 1);
  }

  /**
   * Leaves inputBuffer alone; it is emptied the next time initScreen runs.
   */
  public static void resetScreen(UiWindow scene) {
  }

  public static void initScreen(UiWindow s) {
    s.totalItems = PK_INPUT_AMOUNT;
    s.setupParams(16388, 258, 264224, true, 0);
    s.setupFrame(0, 1, 2, 4662017, 0);
    UiWindow bg = UiWindow.obtain();
    bg.setupLayout(0, 0, 100, 320, 240, false);
    s.addChild(bg);
    UiWindow item = UiWindow.obtain();
    item.setupPaged(bottomPanelRect[0], bottomPanelRect[1], bottomPanelRect[2],
        bottomPanelRect[3], 4, -1);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(inputBoxRect[0], inputBoxRect[1], inputBoxRect[2],
        inputBoxRect[3], 3, PK_INPUT_INPUT);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(startButtonRect[0], startButtonRect[1], startButtonRect[2],
        startButtonRect[3], 3, PK_INPUT_START);
    s.addItem(item);
    // Empties the buffer so each opening starts without old text.
    inputBuffer.delete(0, inputBuffer.length());
  }
}
