/*
 * Builds, draws and handles clicks for a mail-writing page whose state lives in static fields
 * shared by every call. buildMailComposeLayout registers the hit areas and creates fresh title,
 * body and attachment holders. drawMailCompose renders the recipient, the typed text and any
 * attachments. handleMailComposeClick sends taps to text input, sending or an attachment prompt.
 * recipientPlayer is never set here, so another screen must assign it before the first draw, and
 * after resetMailCompose the layout must be built again before drawing or clicking.
 */
package com.game.mail;

import com.game.core.ui.GameGraphics;
import com.game.app.util.TextRenderer;
import com.game.sgp.service.MailManager;

import java.util.ArrayList;

import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.Dialogs;
import me.gall.game.RewardItem;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class MailComposeScreen implements Updatable {

  public static SgpPlayer recipientPlayer;
  public static StringBuffer mailTitleInput;
  public static StringBuffer mailContentInput;
  public static ArrayList attachmentList;
  public static final int[] FRAME_RECT = {80, 155, 220, 30};
  public static final int MAIL_TO_Y = 133;
  public static final int MAIL_TITLE_X = 100;
  public static final int MAIL_TITLE_Y = 165;
  public static final int MAIL_CONTENT_X = 52;
  public static final int MAIL_CONTENT_Y = 200;
  public static final int MAIL_CONTENT_WIDTH = 220;
  public static final int[] CONTENT_FIELD_RECT = {40, 190, 250, 120};

  public static final int MAIL_ITEM_Y = 316;
  public static final int MAIL_ITEM_X = 96;
  public static final int MAIL_ITEM_OFF = 70;
  public static final int MAIL_ITEM_D = 48;
  public static final int MAIL_ITEM_AMOUNT = 3;
  public static final int[] COMPOSE_SEND_BUTTON_RECT = {60, 380, 63, 35};
  public static final int[] TITLE_FIELD_RECT = {200, 380, 63, 35};

  /**
   * Control tags continue after the attachment slots, which use 0 to 2: title is 3, content 4 and
   * send 5, and CTRL_AMOUNT 6 is the item total given to the window.
   */
  public static final int CTRL_TITLE = MAIL_ITEM_AMOUNT;
  public static final int CTRL_CONTENT = CTRL_TITLE + 1;
  public static final int CTRL_SEND = CTRL_CONTENT + 1;
  
  public static final int CTRL_AMOUNT = CTRL_SEND + 1;
  

  public static void drawMailCompose(GameGraphics g, UiWindow root) {
    BattleScreen.drawOutlinedText(g, recipientPlayer.getName(), MAIL_TITLE_X, MAIL_TO_Y, 20, 0xffffff, 0);
    // The last argument sets the focus flag only while root.argument holds CTRL_TITLE, which the
    // click handler stores when the title field is tapped.
    TextRenderer.drawText(g, mailTitleInput.toString(), MAIL_TITLE_X, MAIL_TITLE_Y, 1000, 0xffffff, 0, root.argument == CTRL_TITLE);

    if (mailContentInput.length() == 0) {
      TextRenderer.drawText(g, "最多100字", MAIL_CONTENT_X, MAIL_CONTENT_Y, MAIL_CONTENT_WIDTH, 0x929292, 0x929292, false);
    } else {
      TextRenderer.drawText(g, mailContentInput.toString(), MAIL_CONTENT_X, MAIL_CONTENT_Y, MAIL_CONTENT_WIDTH, 0, 0, root.argument == CTRL_CONTENT);
    }
    int size = attachmentList.size();

    for (int i = 0; i < size; i++) {
      // Attachment i is drawn at x = 120 + 70 * i, y = 340, and its value at x = 144 + 70 * i, y =
      // 364; for i = 1 that gives 190 and 214.
      BattleScreen.drawFrame(g, ((RewardItem) attachmentList.get(i)).cost, ((RewardItem) attachmentList.get(i)).iconId, 120 + MAIL_ITEM_OFF * i, 340);
      BattleScreen.drawNumber(g, 92, false, ((RewardItem) attachmentList.get(i)).getValue(), MAIL_ITEM_X + MAIL_ITEM_D + MAIL_ITEM_OFF * i, MAIL_ITEM_Y + 48, 40);
    }
  }

  public static void handleMailComposeClick(UiWindow root) {
   
    if (root.hoverIndex >= 0) {
      switch (root.hoverIndex) {
        case CTRL_TITLE:
          // Storing the tapped field in root.argument lets drawMailCompose flag it; the title
          // input is opened with 10 and the body with 100.
          root.argument = CTRL_TITLE;
          Dialogs.showTextInput(mailTitleInput, 10, 0);
          break;
        case CTRL_CONTENT:
          root.argument = CTRL_CONTENT;
          Dialogs.showTextInput(mailContentInput, 100, 0);
          break;
        case CTRL_SEND:
          // Sending needs a non-empty title, but an empty body is still sent as an empty string.
          if (mailTitleInput.length() != 0) {
            MailManager.sendMail(root.children[0], recipientPlayer.getId(), mailTitleInput.toString(), mailContentInput.toString());
          }
          break;
        default:
          // Tags 0 to 2 are the attachment slots: an index below the list size means that slot
          // holds an item, otherwise it is empty, and both branches then open the same scene on
          // the first child.
          if (attachmentList.size() > root.hoverIndex) {
            System.out.println("卸下附件");
          } else {
            System.out.println("添加附件");
          }
          root.children[0].beginScene(118, 5817);
          root.children[0].setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
          break;
      }
    }
  }

  public static void resetMailCompose(UiWindow root) {
    recipientPlayer = null;
    mailTitleInput = null;
    mailContentInput = null;
    attachmentList = null;
  }

  /**
   * Adds one item tagged -1 at TITLE_FIELD_RECT, three 48-wide attachment slots at x = 96 + 70 *
   * i, y = 316, then title, content and send; the holders are created last, so they exist only
   * after this has run.
   */
  public static void buildMailComposeLayout(UiWindow root) {
    root.totalItems = CTRL_AMOUNT;
    root.setupFrame(0, 1, 2, 14543359, 0);
    root.setupParams(4112, 1032, 264224, true, 97);

    UiWindow backdrop = UiWindow.obtain();
    backdrop.setupLayout(0, 0, 0, 320, 480, false);
    root.addChild(backdrop);

    UiWindow frame = UiWindow.obtain();
    frame.setupPaged(TITLE_FIELD_RECT[0], TITLE_FIELD_RECT[1], TITLE_FIELD_RECT[2], TITLE_FIELD_RECT[3], 4, -1);
    root.addItem(frame);

    for (int i = 0; i < MAIL_ITEM_AMOUNT; i++) {
      UiWindow attachmentSlot = UiWindow.obtain();
      attachmentSlot.setupPaged(MAIL_ITEM_X + MAIL_ITEM_OFF * i, MAIL_ITEM_Y, MAIL_ITEM_D, MAIL_ITEM_D, 3, i);
      root.addItem(attachmentSlot);
    }

    UiWindow titleField = UiWindow.obtain();
    titleField.setupPaged(FRAME_RECT[0], FRAME_RECT[1], FRAME_RECT[2], FRAME_RECT[3], 3, CTRL_TITLE);
    root.addItem(titleField);

    UiWindow contentField = UiWindow.obtain();
    contentField.setupPaged(CONTENT_FIELD_RECT[0], CONTENT_FIELD_RECT[1], CONTENT_FIELD_RECT[2], CONTENT_FIELD_RECT[3], 3, CTRL_CONTENT);
    root.addItem(contentField);

    UiWindow sendButton = UiWindow.obtain();
    sendButton.setupPaged(COMPOSE_SEND_BUTTON_RECT[0], COMPOSE_SEND_BUTTON_RECT[1], COMPOSE_SEND_BUTTON_RECT[2], COMPOSE_SEND_BUTTON_RECT[3], 3, CTRL_SEND);
    root.addItem(sendButton);
    mailTitleInput = new StringBuffer();
    mailContentInput = new StringBuffer();
    attachmentList = new ArrayList(3);
  }
}
