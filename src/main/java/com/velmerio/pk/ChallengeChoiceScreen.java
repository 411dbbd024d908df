/*
 * Builds and runs a three-choice popup (challenge, delete, mail) for the friend held in
 * FriendListScreen2.selectedFriend. initChoices stacks the three choice items below a background
 * child and ends with a full-screen item, paintChoices draws only the three choices, and
 * handleChoice closes the window on any choice. checkChallenge then reads the event type stored
 * for the window's index and runs that action. A challenge goes through a 24-hour check, a reward
 * flag and a friend-point threshold. A delete opens a confirmation, and a mail hands the friend to
 * MailComposeScreen and swaps in page 82.
 */
package com.velmerio.pk;

import com.game.core.ui.GameGraphics;
import com.game.mail.MailComposeScreen;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

/**
 * Three-entry popup (challenge, delete, mail) opened over a friend row. It acts on
 * FriendListScreen2.selectedFriend, which must be set first.
 */
public class ChallengeChoiceScreen implements Updatable {

  public static final int CONTROL_AMOUNT = 3;

  public static final int CHALLENGE = 0;
  public static final int DELETE = 1;
  /** A mail to the friend (the mail compose page, 82). */
  public static final int MAIL = 2;

  /**
   * border_w shifts each choice's drawn position right of its rect; border_h is the gap above the
   * first choice in initChoices.
   */
  public static final int border_w = 7;
  public static final int border_h = 14;

  public static final int WND_WIDTH = 68;
  public static final int WND_HEIGHT = 97;
  /**
   * Choices stack at bounds[1] + border_h + i * 23, so the MAIL choice starts 14 + 46 = 60 below
   * the window top, and 14 + 3 * 23 + 14 = 97 matches WND_HEIGHT.
   */
  public static final int CHOICE_HEIGHT = 23;

  /**
   * One value per choice, indexed by CHALLENGE, DELETE and MAIL and passed to drawButton for that
   * choice; it needs CONTROL_AMOUNT entries.
   */
  public static final int[] choiceOffsets = { 14, 4, 14 };

  public static void paintChoices(GameGraphics g, UiWindow scene) {
    int[] bounds;
    // Only the choices are painted. The last item is the full-screen area.
    for (int i = 0; i < CONTROL_AMOUNT; i++) {
      bounds = scene.items[i].bounds;
      FriendListScreen2.drawer.drawButton(g, scene, bounds[0], bounds[1], bounds[2], bounds[3], 
          bounds[0] + border_w, bounds[1], choiceOffsets[i], 1);
    }
  }

  public static void handleChoice(UiWindow scene) {
    UiWindow parent = scene.children[0];
    // A negative hoverIndex means nothing is picked, so the switch is skipped and stateCode is
    // left alone.
    if (scene.hoverIndex >= 0) {
      switch (scene.hoverIndex) {
      // either choice closes this window
      case CHALLENGE:
      case DELETE:
      case MAIL:
        scene.stateCode = -1;
        break;
      }
    }
  }

  public static void checkChallenge(UiWindow scene) {
    // The branch is chosen by the event type recorded for this window's index, not by hoverIndex.
    switch (BattleScreen.eventTypes[scene.windowIndex]) {
    case CHALLENGE:
      // The absolute difference is used, so a last action up to a day on either side of now
      // counts. For example, 2 hours ago gives 7,200,000 ms, which is below 86,400,000 ms, so
      // message 5477 is shown.
      long delta = FriendListScreen2.selectedFriend.lastActionTime - System.currentTimeMillis();
      if (Math.abs(delta) < 24 * 3600000L) {
        scene.beginScene(118, 5477);
        scene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      } else if (FriendListScreen2.selectedFriend.rewardTaken) {
        scene.beginScene(118, 5476);
        scene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      } else {
        // Friend points come from the first player's text slot 9 converted by BattleScreen.toInt;
        // 10 or more opens the 152/5454 scene, fewer sends 163/10 to the main scene instead of
        // this one.
        int friendPoint = BattleScreen.toInt(BattleScreen.players[0].texts[9]);
        if (friendPoint >= 10) {
          scene.beginScene(152, 5454);
          scene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else {
          BattleScreen.mainScene.beginScene(163, 10);
          BattleScreen.mainScene.enterScene(-1, BattleScreen.buttons[0],
              BattleScreen.buttons[1]);
        }
      }
      break;
    case DELETE:
      scene.beginScene(152, 5461);
      scene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      break;
    case MAIL:
      // The recipient is set before the layout switch so the compose page opened next has a
      // target.
      MailComposeScreen.recipientPlayer = FriendListScreen2.selectedFriend;
      scene.setupLayout(82, 0, 0, 320, 480, true);
      scene.stopScene();
      break;
    }
  }

  /**
   * The background child must be added first, because handleChoice and the other screens read
   * children[0] as the parent. The choices are added in CHALLENGE, DELETE, MAIL order so that
   * items[i] lines up with the indices paintChoices reads.
   */
  public static void initChoices(UiWindow s) {
    s.totalItems = CONTROL_AMOUNT;
    s.setupParams(4112, 1032, 264224, true, 0);
    s.setupFrame(0, 1, 2, 4662017, 2);
    UiWindow bg = UiWindow.obtain();
    bg.setupLayout(0, 0, 0, 320, 480, false);
    s.addChild(bg);
    UiWindow item = UiWindow.obtain();
    item.setupPaged(s.bounds[0], s.bounds[1] + 0 * CHOICE_HEIGHT + border_h,
        WND_WIDTH, CHOICE_HEIGHT, 3, 0 + CHALLENGE);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(s.bounds[0], s.bounds[1] + 1 * CHOICE_HEIGHT + border_h,
        WND_WIDTH, CHOICE_HEIGHT, 3, 0 + DELETE);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(s.bounds[0], s.bounds[1] + 2 * CHOICE_HEIGHT + border_h,
        WND_WIDTH, CHOICE_HEIGHT, 3, 0 + MAIL);
    s.addItem(item);
    item = UiWindow.obtain();
    // Full-screen item with index -1, added last so the choices stay items 0 to 2.
    item.setupPaged(0, 0, 320, 480, 4, -1);
    s.addItem(item);
  }

}
