/*
 * Paged window listing FriendManager.invitedPlayers six per page, with accept and reject buttons
 * on each row, previous and next page buttons, and a close button. initFriendListUi builds the
 * layout child and the button items. drawFriendList renders the page whose zero-based index is
 * held in wnd.rows, and handleFriendListTouch moves that index and forwards row taps to
 * FriendManager. clearFriendList drops the shared list, which both draw and touch handling read
 * directly.
 */
package com.velmerio.pk;

import com.game.core.ui.GameGraphics;
import com.game.sgp.service.FriendManager;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;
import me.gall.sgp.sdk.entity.app.SgpPlayer;

public class FriendListScreen implements Updatable {
   public static final int[] TITLE_POS = new int[]{160, 57};
   public static final int WND_AMOUNT = 2;
   public static final int[] LIST_POS = new int[]{160, 110};
   public static final int[] ENTRY_ICON_POS = new int[]{50, 100};
   public static final int AMOUNT_PER_PAGE = 6;
   public static final int[] LEVEL_POS = new int[]{80, 102};
   public static final int[] NAME_POS = new int[]{115, 102};
   /**
    * These rects are for the first row only. Row r adds 42 * r to y, so row 2's accept area starts
    * at y 183.
    */
   public static final int[] ACCEPT_BTN_RECT = new int[]{202, 99, 52, 35};
   public static final int[] REJECT_BTN_RECT = new int[]{252, 99, 52, 35};
   public static final int[] PAGE_LABEL_POS = new int[]{160, 370};
   public static final int PLAYER_CTRL_OFFSET = 42;
   public static final int[] CLOSE_BTN_POS = new int[]{239, 448};
   public static final int[] CLOSE_BTN_RECT = new int[]{219, 438, 98, 40};
   public static final int[] PREV_BTN_POS = new int[]{98, 340};
   public static final int[] PREV_BTN_RECT = new int[]{75, 350, 40, 40};
   public static final int[] NEXT_BTN_POS = new int[]{222, 340};
   public static final int PAGE_NEXT = 1;
   public static final int[] NEXT_BTN_RECT = new int[]{205, 350, 40, 40};
   public static final int PAGE_PREV = 0;

   public static void drawFriendList(GameGraphics g, UiWindow wnd) {
      FriendListScreen2.drawer.draw(g, TITLE_POS[0], TITLE_POS[1] - 25, 43);
      BattleScreen.buttonWonderland.drawButton(g, wnd, CLOSE_BTN_RECT, CLOSE_BTN_POS[0], CLOSE_BTN_POS[1], 0, 1);
      int size = FriendManager.invitedPlayers.size();

      // Positions are offset by 42 pixels per row, the value of PLAYER_CTRL_OFFSET written as a
      // literal.
      for (int row = 0; row < 6; row++) {
         // Gives the list index of this row. On page 1, row 2 is index 8. The loop stops at the
         // end of the list, so the last page can show fewer than six rows.
         int index = wnd.rows * 6 + row;
         if (index >= size) {
            break;
         }

         SgpPlayer player = (SgpPlayer)FriendManager.invitedPlayers.get(index);
         FriendListScreen2.drawer.draw(g, ENTRY_ICON_POS[0] + 60, ENTRY_ICON_POS[1] + 42 * row, 84);
         // The player's type string is parsed as an integer for the number sprite, so a
         // non-numeric type throws NumberFormatException.
         BattleScreen.numberSprite.drawNumber(g, ENTRY_ICON_POS[0] - 30, ENTRY_ICON_POS[1] + 4 + 42 * row, Integer.parseInt(player.getType()));
         BattleScreen.drawOutlinedText(g, "LV" + player.getLevel(), LEVEL_POS[0] + 80, 42 * row + (LEVEL_POS[1] + 8), 20, 16777215, 16777215);
         BattleScreen.drawOutlinedText(g, player.getName(), NAME_POS[0] - 50, 42 * row + (NAME_POS[1] + 7), 20, 16777215, 16777215);
         BattleScreen.buttonWonderland
            .drawButton(
               g, wnd, ACCEPT_BTN_RECT[0], ACCEPT_BTN_RECT[1] + 42 * row, ACCEPT_BTN_RECT[2], ACCEPT_BTN_RECT[3], ACCEPT_BTN_RECT[0], ACCEPT_BTN_RECT[1] + 42 * row + 3, 229, 1
            );
         BattleScreen.buttonWonderland
            .drawButton(
               g, wnd, REJECT_BTN_RECT[0], REJECT_BTN_RECT[1] + 42 * row, REJECT_BTN_RECT[2], REJECT_BTN_RECT[3], REJECT_BTN_RECT[0], REJECT_BTN_RECT[1] + 42 * row + 3, 231, 1
            );
      }

      FriendListScreen2.drawer.draw(g, PAGE_LABEL_POS[0], PAGE_LABEL_POS[1], 19);
      // Computes the ceiling of size / 6 with a minimum of one page, so an empty list shows "1/1"
      // and 13 players give 3 pages.
      int pageCount;
      if (size == 0) {
         pageCount = 1;
      } else if (size % 6 == 0) {
         pageCount = size / 6;
      } else {
         pageCount = size / 6 + 1;
      }

      BattleScreen.drawOutlinedText(g, wnd.rows + 1 + "/" + pageCount, PAGE_LABEL_POS[0], PAGE_LABEL_POS[1] - (FONT_HEIGHT >> 1), 17, 16777215, 16777215);
      // The previous button is drawn only after the first page.
      if (wnd.rows > 0) {
         FriendListScreen2.drawer.drawButton(g, wnd, PREV_BTN_RECT, PREV_BTN_POS[0], PREV_BTN_POS[1], 24, 1);
      }

      // (size - 1) / 6 is the last page index: 12 players give 1 and 13 give 2. For size 0 it is
      // 0, because -1 / 6 rounds toward zero, so no next button is drawn.
      if (wnd.rows < (size - 1) / 6) {
         FriendListScreen2.drawer.drawButton(g, wnd, NEXT_BTN_RECT, NEXT_BTN_POS[0] + 12, NEXT_BTN_POS[1] + 5, 20, 1);
      }
   }

   /**
    * Page buttons are handled first, then row buttons. The break stops the loop at the first row
    * whose button reports a confirmed tap.
    */
   public static void handleFriendListTouch(UiWindow wnd) {
      // children[0] is the layout child added in initFriendListUi, and it is passed to every
      // FriendManager call below.
      UiWindow target = wnd.children[0];
      // The bounds match drawFriendList, so wnd.rows stays between 0 and the last page index.
      if (wnd.hoverIndex >= 0) {
         switch (wnd.hoverIndex) {
            case 0:
               if (wnd.rows > 0) {
                  wnd.rows--;
               }
               break;
            case 1:
               if (wnd.rows < (FriendManager.invitedPlayers.size() - 1) / 6) {
                  wnd.rows++;
               }
         }
      }

      for (int row = 0; row < 6; row++) {
         int index = wnd.rows * 6 + row;
         if (index >= FriendManager.invitedPlayers.size()) {
            break;
         }

         // The hit test result goes through cancelIfConfirmed. A tap on this row's ACCEPT_BTN_RECT
         // area calls pushPlayerToFriend, and a tap on its REJECT_BTN_RECT area calls
         // acceptInvite.
         if (BattleScreen.cancelIfConfirmed(
            BattleScreen.isTapInRect(ACCEPT_BTN_RECT[0], ACCEPT_BTN_RECT[1] + row * 42, ACCEPT_BTN_RECT[2], ACCEPT_BTN_RECT[3])
         )) {
            FriendManager.pushPlayerToFriend(target, (SgpPlayer)FriendManager.invitedPlayers.get(index));
            break;
         }

         if (BattleScreen.cancelIfConfirmed(
            BattleScreen.isTapInRect(REJECT_BTN_RECT[0], REJECT_BTN_RECT[1] + row * 42, REJECT_BTN_RECT[2], REJECT_BTN_RECT[3])
         )) {
            FriendManager.acceptInvite(target, (SgpPlayer)FriendManager.invitedPlayers.get(index));
            break;
         }
      }
   }

   public static void clearFriendList(UiWindow wnd) {
      // After this call, drawing or touch handling needs a new list, because both call size() on
      // invitedPlayers.
      FriendManager.invitedPlayers = null;
   }

   public static void initFriendListUi(UiWindow wnd) {
      // Sets 2, the value of WND_AMOUNT.
      wnd.totalItems = 2;
      wnd.setupParams(16388, 258, 264224, true, 73);
      wnd.setupFrame(0, 1, 2, 4662017, 0);
      UiWindow layout = UiWindow.obtain();
      // This is the only child added here; handleFriendListTouch reads it back as children[0].
      layout.setupLayout(0, 0, 100, 320, 240, false);
      wnd.addChild(layout);
      UiWindow closeButton = UiWindow.obtain();
      // The close button gets -1. The previous and next buttons get 0 and 1, the values of
      // PAGE_PREV and PAGE_NEXT, which handleFriendListTouch switches on.
      closeButton.setupPaged(CLOSE_BTN_RECT[0], CLOSE_BTN_RECT[1], CLOSE_BTN_RECT[2], CLOSE_BTN_RECT[3], 4, -1);
      wnd.addItem(closeButton);
      UiWindow prevButton = UiWindow.obtain();
      prevButton.setupPaged(PREV_BTN_RECT[0], PREV_BTN_RECT[1], PREV_BTN_RECT[2], PREV_BTN_RECT[3], 3, 0);
      wnd.addItem(prevButton);
      UiWindow nextButton = UiWindow.obtain();
      nextButton.setupPaged(NEXT_BTN_RECT[0], NEXT_BTN_RECT[1], NEXT_BTN_RECT[2], NEXT_BTN_RECT[3], 3, 1);
      wnd.addItem(nextButton);
   }
}
