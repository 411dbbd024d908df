/*
 * Shows a paged list of friends from FriendManager.pendingFriends, with page buttons and a
 * "rows/pageCount" counter. handleInput fetches the current page (s.rows, 1-based) whenever no
 * list is loaded and reacts to BattleScreen.phase and pending invites before any click. A click on
 * a filled row stores that friend in selectedFriend and opens the ChallengeChoiceScreen popup
 * beside it. The static fields drawer, selectedFriend, confirmPending and savedPage are shared
 * with the other screens in this package; resetState clears them so the next open fetches again,
 * and savedPage lets initScreen reopen on a page stored by PkTutorialScreen.
 */
package com.velmerio.pk;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;
import com.game.ui.select.PlayerSaveData;
import com.game.sgp.service.FriendManager;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.Layout;
import me.gall.game.UiWindow;
import me.gall.game.Sprite;
import me.gall.game.Updatable;

public class FriendListScreen2 implements Updatable {

  public static final int[] titlePos = new int[] { 160, 27 };
  public static final int[] bottomBarPos = new int[] { 239, 448 };
  public static final int[] backButtonRect = new int[] { 232, 445, 88, 35 };
  public static final int[] rowRect = new int[] { 30, 105, 260, 55 };
  /**
   * The row elements are offsets from rowRect's top (105): icon at y 113, type at 115, name and
   * marker at 121, level at 134. paintScreen adds i * 57 for row i, so row 2's icon is at 113 +
   * 114 = 227.
   */
  public static final int[] iconPos = new int[] { 25, rowRect[1] + 8 };
  public static final int[] nameTextPos = new int[] { 120, iconPos[1] + 8 };
  public static final int[] typeIconPos = new int[] { 70, iconPos[1] + 2 };
  public static final int[] levelTextPos = new int[] { typeIconPos[0], typeIconPos[1] + 19 };
  public static final int[] markerPos = new int[] { 190, iconPos[1] + 8 };

  public static final int FRIEND_LIST_AMOUNT_PERPAGE = 5;
  public static final int FRIEND_LIST_OFFSET_Y = 57;
  /**
   * There are 10 indexed items: rows 0 to 4 and buttons 5 to 9. The back item uses -1 and is not
   * counted.
   */
  public static final int FRIEND_LIST_AMOUNT = 10;

  /**
   * initScreen maps the rects to these indices as confirm rect to INVITE, close rect to QUESTION,
   * cancel rect to PK, left rect to PREV_PAGE and right rect to NEXT_PAGE.
   */
  public static final int FRIEND_LIST_FRIEND_0 = 0;
  public static final int FRIEND_LIST_INVITE = 5;
  public static final int FRIEND_LIST_QUESTION = 6;
  public static final int FRIEND_LIST_PK = 7;
  public static final int FRIEND_LIST_PREV_PAGE = 8;
  public static final int FRIEND_LIST_NEXT_PAGE = 9;

  public static final int[] emptyArray = new int[0];
  public static final int[] cancelButtonRect = new int[] { 25, 448, 62, 32 };
  public static final int[] confirmButtonRect = new int[] { 103, 448, 82, 31 };
  public static final int[] closeButtonPos = new int[] { 287, 21 };
  /**
   * The hit area extends 4 pixels up and left of the drawn close button, giving 283, 17, 35, 35.
   */
  public static final int[] closeButtonRect = new int[] {
      closeButtonPos[0] - 4, closeButtonPos[1] - 4, 35, 35 };
  public static final int[] centerPos = new int[] { 160, 380 };
  public static final int[] leftButtonPos = new int[] { centerPos[0] - 60, centerPos[1] + 30 };
  public static final int[] rightButtonPos = new int[] { centerPos[0] + 60, centerPos[1] + 30 };
  /**
   * With centerPos (160, 380), the left button sits at (100, 410) with rect 76, 398, 45, 40, and
   * the right one at (220, 410) with rect 200, 398, 45, 40.
   */
  public static final int[] leftButtonRect = new int[] { leftButtonPos[0] - 24, leftButtonPos[1] - 12, 45, 40 };
  public static final int[] rightButtonRect = new int[] { rightButtonPos[0] - 20, rightButtonPos[1] - 12, 45, 40 };
  public static final int[] extraRect = new int[] { 107, 400, 107, 40 };
  /**
   * -1 means no stored page; initScreen only applies values above 0.
   */
  public static int savedPage = -1;


  public static Sprite drawer;
  public static GameImage pkImage;

  /**
   * Set when a row is clicked and read by ChallengeChoiceScreen; resetState clears it.
   */
  public static PlayerData selectedFriend;
  /**
   * Phase 4 only produces its message while this is true, and that branch resets it together with
   * phase.
   */
  public static boolean confirmPending = false;

  public static void paintScreen(GameGraphics g, UiWindow s) {
    drawer.drawImage(g, titlePos[0], titlePos[1], 46);
    BattleScreen.buttonSprite.drawButton(g, s, backButtonRect, bottomBarPos[0], bottomBarPos[1], 0, 1);
    if (FriendManager.pendingFriends != null) {
      PlayerData tp = null;
      int n = FriendManager.pendingFriends.size();
      for (int i = 0; i < n; i++) {
        tp = (PlayerData)FriendManager.pendingFriends.get(i);
        drawer.drawImage(g, 160, iconPos[1] + i * FRIEND_LIST_OFFSET_Y, 37);
        // Integer.parseInt on getType() throws NumberFormatException if a friend's type is not
        // numeric.
        BattleScreen.numberSprite.drawNumber(BattleScreen.graphics, iconPos[0], iconPos[1] + 5 + i * FRIEND_LIST_OFFSET_Y, tp.getTypeId());
        BattleScreen.drawOutlinedText(g, PlayerSaveData.typeNames[Integer.parseInt(tp.getType())], 
            typeIconPos[0], typeIconPos[1] + i * FRIEND_LIST_OFFSET_Y, 20, 0xffffff, 0);
        BattleScreen.drawOutlinedText(g, "LV" + tp.getLevel(), 
            levelTextPos[0], levelTextPos[1] + i * FRIEND_LIST_OFFSET_Y, 20, 0xffffff, 0);
        BattleScreen.drawOutlinedText(g, tp.getName(), 
            nameTextPos[0], nameTextPos[1] + i * FRIEND_LIST_OFFSET_Y, 20, 0xffffff, 0);
        if (tp.isVip()) {
          drawer.drawImage(g, markerPos[0], markerPos[1] + i * FRIEND_LIST_OFFSET_Y, 39);
        }
        drawer.drawButton(g, s, rowRect[0], rowRect[1] + i * FRIEND_LIST_OFFSET_Y,
            rowRect[2], rowRect[3], 243, 120 + i * FRIEND_LIST_OFFSET_Y, 80, 1);
      }
    }
    drawer.drawButton(g, s, confirmButtonRect, confirmButtonRect[0],
        confirmButtonRect[1], 6, 1);
    drawer.drawButton(g, s, cancelButtonRect, cancelButtonRect[0],
        cancelButtonRect[1], 75, 1);
    drawer.drawButton(g, s, leftButtonRect, leftButtonPos[0], leftButtonPos[1], 24, 1);
    drawer.drawButton(g, s, rightButtonRect, rightButtonPos[0], rightButtonPos[1], 20, 1);
    drawer.drawImage(g, 160, 420, 19);
    // The counter shows the current page over the page count, for example "2/4".
    BattleScreen.drawOutlinedText(g,s.rows + "/" + s.pageCount,160,412,17,0xffffff,0);
    drawer.drawButton(g, s, closeButtonRect, closeButtonPos[0], closeButtonPos[1], 78, 1);

  }

  /**
   * Checks run in a fixed order: fetch the current page if nothing is loaded, then the phase results, then
   * pending invites, and only then clicks.
   */
  public static void handleInput(UiWindow s) throws IOException {
    // children[0] is the background child added first in initScreen, and every scene change goes
    // through it.
    UiWindow parent = s.children[0];
    if (FriendManager.pendingFriends == null) {
      // While no list is loaded, the page in s.rows is requested and all other input waits.
      FriendManager.inviteFriend(parent, s, s.rows);
    } else if (BattleScreen.phase == 5) {
      parent.startScreen(124);
      parent.enterScene(BattleScreen.buttons[12]);
    } else if (BattleScreen.phase == 4 && confirmPending) {
      BattleScreen.phase = -1;
      confirmPending = false;
      parent.beginScene(118, BattleScreen.compact ? 5457 : 5458);
      parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    } else if (FriendManager.invitedPlayers != null
        && FriendManager.invitedPlayers.size() > 0) {
      parent.setupLayout(143, 0, 0, 320, 480, true);
      parent.enterScene(-1, BattleScreen.buttons[12], null);
    } else {
      // Key code 19 acts as a click on index 7 and is zeroed so it fires only once.
      if (BattleScreen.inputKeyB == 19) {
        s.hoverIndex = 7;
        BattleScreen.inputKeyB = 0;
      }
      if (s.hoverIndex >= 0) {
        switch (s.hoverIndex) {
        case FRIEND_LIST_INVITE:
          FriendManager.requestFriendList(parent);
          break;
        case FRIEND_LIST_QUESTION:
          BattleScreen.currentPage.loadManual("/Manual_Friend.bin");
          parent.setupLayout(155, 0, 0, 0, 0, true);
          parent.enterScene(BattleScreen.buttons[10]);
          break;
        case FRIEND_LIST_PK:
          parent.startScreen(124);
          parent.enterScene(BattleScreen.buttons[12]);
          break;
        case FRIEND_LIST_PREV_PAGE:
          // Pages are 1-based, so page 1 has no previous page; changing rows triggers a new fetch
          // for that page.
          if (s.rows > 1) {
            s.rows--;
            FriendManager.inviteFriend(parent, s, s.rows);
          }
          break;
        case FRIEND_LIST_NEXT_PAGE:
          // On the last page nothing happens, for example page 3 of 3.
          if (s.rows < s.pageCount) {
            s.rows++;
            FriendManager.inviteFriend(parent, s, s.rows);
          }
          break;
        default:
          // Unmatched indices land here; the size check ignores empty rows, so with 3 friends a
          // hover on 3 or 4 does nothing.
          if (s.hoverIndex < FriendManager.pendingFriends.size()) {
            selectedFriend = (PlayerData)FriendManager.pendingFriends.get(s.hoverIndex);
            
            // The choice popup opens beside the clicked row at y = 118 + 57*i. Its size
            // matches ChallengeChoiceScreen's window.
            parent.setupLayout(141, 238, 118 + s.hoverIndex * FRIEND_LIST_OFFSET_Y,
                ChallengeChoiceScreen.WND_WIDTH, ChallengeChoiceScreen.WND_HEIGHT, true);
            parent.enterScene(-1, Layout.anchor(parent, 5, 6), Layout.anchor(parent,
                -5, 6));
          }
        }
      }
    }
  }

  /**
   * Nulling pendingFriends makes the next handleInput fetch again, and savedPage -1 stops
   * initScreen from restoring a page.
   */
  public static void resetState(UiWindow s) {
    BattleScreen.phase = -1;
    selectedFriend = null;
    FriendManager.pendingFriends = null;
    savedPage = -1;
  }

  /**
   * The background child goes first so that it is children[0], and the back item gets index -1 so
   * it is not a selectable entry. Rows are placed at rowRect[1] + i * 55.
   */
  public static void initScreen(UiWindow s) {
    s.totalItems = FRIEND_LIST_AMOUNT;
    s.setupParams(16388, 258, 264224, true, 70);
    s.setupFrame(0, 1, 2, 4662017, 0);
    UiWindow bg = UiWindow.obtain();
    bg.setupLayout(0, 0, 100, 320, 240, false);
    s.addChild(bg);
    UiWindow item = UiWindow.obtain();
    item.setupPaged(backButtonRect[0], backButtonRect[1], backButtonRect[2],
        backButtonRect[3], 4, -1);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(confirmButtonRect[0], confirmButtonRect[1], confirmButtonRect[2],
        confirmButtonRect[3], 3, 5);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(closeButtonRect[0], closeButtonRect[1], closeButtonRect[2],
        closeButtonRect[3], 3, 6);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(cancelButtonRect[0], cancelButtonRect[1], cancelButtonRect[2],
        cancelButtonRect[3], 3, 7);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(leftButtonRect[0], leftButtonRect[1], leftButtonRect[2],
        leftButtonRect[3], 3, 8);
    s.addItem(item); 
    item = UiWindow.obtain();
    item.setupPaged(rightButtonRect[0], rightButtonRect[1], rightButtonRect[2],
        rightButtonRect[3], 3, 9);
    s.addItem(item); 
   
    for (int i = 0;  i < FRIEND_LIST_AMOUNT_PERPAGE; ++i) {
      item = UiWindow.obtain();
      item.setupPaged(rowRect[0], rowRect[1] + i * rowRect[3], rowRect[2], rowRect[3],
          3, FRIEND_LIST_FRIEND_0 + i);
      s.addItem(item);
    }
    // The list opens on page 1 unless savedPage is positive; for example, savedPage 3 opens page
    // 3.
    s.rows = 1;
    if (savedPage>0) {
      s.rows = savedPage;
    }
  }
}
