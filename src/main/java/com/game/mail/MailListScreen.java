/*
 * Drives a paged mail list kept in the shared MailManager.mailList. buildMailListLayout registers
 * five row hit areas plus back, previous, next and two tab controls, and starts at page 1 in
 * root.rows. drawMailList renders every loaded mail. handleMailListClick requests pages through
 * MailManager.scheduleMail, passing a list kind (0 or 1, compared against root.argument) and a
 * page number, and opens the detail page for a tapped row. clearMailList drops the list, so the
 * next click reloads kind 0, page 1.
 */
package com.game.mail;

import com.game.core.ui.GameGraphics;
import com.game.sgp.service.MailManager;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class MailListScreen implements Updatable {

  public static final int[] HEADER_ICON_RECT = {80, 75, 40, 40};
  public static final int[] BACK_BUTTON_RECT = {275, 50, 45, 45};
  public static final int[] LIST_RECT = {20, 100, 280, 50};
  /**
   * Rows are 50 high with a 7 gap, so row i starts at y = 100 + 57 * i, its title at 105 + 57 * i
   * and its sender 20 lower; row 2 gives 214, 219 and 239.
   */
  public static final int MAIL_LIST_TITLE_X = LIST_RECT[0] + 80;
  public static final int MAIL_LIST_TITLE_Y = LIST_RECT[1] + 5;
  public static final int MAIL_LIST_FROM_Y = MAIL_LIST_TITLE_Y + 20;
  public static final int MAIL_LIST_DATE_X = 250;
  public static final int MAIL_LIST_OFF_Y = 7;

  public static final int[] PREV_BUTTON_RECT = {50, 390, 90, 35};
  public static final int[] NEXT_BUTTON_RECT = {180, 390, 90, 35};
  public static final int[] UNREAD_BUTTON_RECT = {0, 30, 95, 35};
  public static final int[] READ_BUTTON_RECT = {95, 30, 95, 35};
  public static final int MAIL_NUM_PERPAGE = 5;

  /**
   * Tags 0 to 4 are the rows, so controls start at 5, and MAIL_LIST_AMOUNT 9 is the item count
   * given to the window.
   */
  public static final int MAIL_LIST_PREV = 5;
  public static final int MAIL_LIST_NEXT = 6;
  public static final int MAIL_LIST_AMOUNT = 9;
  public static final int MAIL_LIST_UNREAD = 7;
  public static final int MAIL_LIST_READED = 8;

  public static void drawMailList(GameGraphics g, UiWindow root) {
    BattleScreen.buttonSprite.drawButton(
            g, root, BACK_BUTTON_RECT, BACK_BUTTON_RECT[0] + 5, BACK_BUTTON_RECT[1] + 5, 30, 1);
    String text = "";
    int index = 0;
    int color = 0xffffff;
    int emboss = 0;

    if (MailManager.mailList != null) {
      int size = MailManager.mailList.size();
      for (int i = 0; i < size; i++) {
        MailItem item = (MailItem) MailManager.mailList.get(i);
        text = item.getTitle();
        index = i;
        color = 0xffffff;
        BattleScreen.drawOutlinedText(g, text, MAIL_LIST_TITLE_X, MAIL_LIST_TITLE_Y + index * (LIST_RECT[3] + MAIL_LIST_OFF_Y), 20, color, emboss);
        text = "(" + item.getFromName() + ")";
        // The sender line uses emboss -1 and is reset to 0 afterwards, so the date and the next
        // title draw with 0.
        emboss = -1;
        int fromId = Integer.parseInt(item.getFromId());

        // Senders with a negative id are shown in red
        if (fromId < 0) {
          color = 0xff0000;
        } else {
          color = 0x000000;
        }
        BattleScreen.drawOutlinedText(g, text, MAIL_LIST_TITLE_X, MAIL_LIST_FROM_Y + index * (LIST_RECT[3] + MAIL_LIST_OFF_Y), 20, color, emboss);
        emboss = 0;
        color = 0x000000;
        BattleScreen.drawOutlinedText(g, item.sendDateText, MAIL_LIST_DATE_X, MAIL_LIST_TITLE_Y + index * (LIST_RECT[3] + MAIL_LIST_OFF_Y), 20, color, emboss);
      }
    }
  }

  public static void handleMailListClick(UiWindow root) {
    // Load the first page of unread mail when no list is present yet
    if (MailManager.mailList == null) {
      MailManager.scheduleMail(BattleScreen.mainScene, root, 0, 1);
    }
    
    if (root.hoverIndex >= 0) {
      switch (root.hoverIndex) {
        case MAIL_LIST_PREV:
          // rows holds the current page; the guard keeps requests at page 1 or above, so page 3
          // asks for 2, while next adds one with no upper bound checked here.
          if (root.rows > 1) {
            MailManager.scheduleMail(BattleScreen.mainScene, root, root.argument, -1 + root.rows);
          }
          break;
        case MAIL_LIST_NEXT:
          MailManager.scheduleMail(BattleScreen.mainScene, root, root.argument, 1 + root.rows);
          break;
        case MAIL_LIST_UNREAD:
          // A tab reloads page 1 only when argument shows the other kind is current, so tapping
          // the active tab sends nothing.
          if (root.argument != 0) {
            MailManager.scheduleMail(BattleScreen.mainScene, root, 0, 1);
          }
          break;
        case MAIL_LIST_READED:
          if (root.argument != 1) {
            MailManager.scheduleMail(BattleScreen.mainScene, root, 1, 1);
          }
          break;
        default:
          // A row tag selects a mail only when the list has an entry at that index, so rows past
          // the end of a short page do nothing.
          if (MailManager.mailList != null && MailManager.mailList.size() > root.hoverIndex) {
            root.children[0].openPage(81, root.hoverIndex, 0, 0, 0, 0, true);
            root.children[0].stopScene();

            MailItem item = (MailItem) MailManager.mailList.get(root.hoverIndex);
            
            // Mails without attachments are accepted as soon as they are opened
            if ((item.attachments == null || item.attachments.length == 0) && item.getStatus() == 0) {
              MailManager.acceptMail(BattleScreen.mainScene, item);
            }
          }
          break;
      }
    }
  }

  public static void clearMailList(UiWindow root) {
    MailManager.mailList = null;
  }

  public static void buildMailListLayout(UiWindow root) {
    root.totalItems = MAIL_LIST_AMOUNT;
    root.rows = 1;
    root.setupFrame(0, 1, 2, 14543359, 0);
    root.setupParams(4112, 1032, 264224, true, 98);

    UiWindow backdrop = UiWindow.obtain();
    backdrop.setupLayout(0, 0, 0, 320, 480, false);
    root.addChild(backdrop);

    UiWindow backButton = UiWindow.obtain();
    backButton.setupPaged(BACK_BUTTON_RECT[0], BACK_BUTTON_RECT[1], BACK_BUTTON_RECT[2], BACK_BUTTON_RECT[3], 4, -1);
    root.addItem(backButton);

    for (int i = 0; i < MAIL_NUM_PERPAGE; i++) {
      UiWindow listItem = UiWindow.obtain();
      listItem.setupPaged(LIST_RECT[0], LIST_RECT[1] + i * (LIST_RECT[3] + MAIL_LIST_OFF_Y), LIST_RECT[2], LIST_RECT[3], 3, i);
      root.addItem(listItem);
    }

    UiWindow prevButton = UiWindow.obtain();
    prevButton.setupPaged(PREV_BUTTON_RECT[0], PREV_BUTTON_RECT[1], PREV_BUTTON_RECT[2], PREV_BUTTON_RECT[3], 3, MAIL_LIST_PREV);
    root.addItem(prevButton);

    UiWindow nextButton = UiWindow.obtain();
    nextButton.setupPaged(NEXT_BUTTON_RECT[0], NEXT_BUTTON_RECT[1], NEXT_BUTTON_RECT[2], NEXT_BUTTON_RECT[3], 3, MAIL_LIST_NEXT);
    root.addItem(nextButton);

    UiWindow unreadTab = UiWindow.obtain();
    unreadTab.setupPaged(UNREAD_BUTTON_RECT[0], UNREAD_BUTTON_RECT[1], UNREAD_BUTTON_RECT[2], UNREAD_BUTTON_RECT[3], 3, MAIL_LIST_UNREAD);
    root.addItem(unreadTab);

    UiWindow readTab = UiWindow.obtain();
    readTab.setupPaged(READ_BUTTON_RECT[0], READ_BUTTON_RECT[1], READ_BUTTON_RECT[2], READ_BUTTON_RECT[3], 3, MAIL_LIST_READED);
    root.addItem(readTab);
  }
}
