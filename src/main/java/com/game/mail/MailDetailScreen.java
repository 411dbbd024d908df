/*
 * Shows one mail from the shared MailManager.mailList, picked by root.argument, which must already
 * be a valid index whenever the page is drawn or clicked. buildMailDetailLayout registers back,
 * get, delete and reply hit areas. drawMailDetail renders sender, title, body, unclaimed
 * attachments and buttons. handleMailDetailClick claims attachments or opens scenes, and
 * handleMailDetailAction either starts a reply on the compose page or drops the mail from the list
 * once its status is 1.
 */
package com.game.mail;

import com.game.core.ui.GameGraphics;
import com.game.app.util.TextRenderer;
import com.game.sgp.service.MailManager;

import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.RewardItem;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class MailDetailScreen implements Updatable {

  public static final int[] DETAIL_BACK_BUTTON_RECT = {273, 83, 45, 45};
  public static final int MAIL_TITLE_X = 100;
  public static final int MAIL_TITLE_Y = 165;
  public static final int MAIL_FROM_Y = 133;
  public static final int MAIL_CONTENT_X = 52;
  public static final int MAIL_CONTENT_Y = 200;
  public static final int MAIL_CONTENT_WIDTH = 220;

  public static final int MAIL_ITEM_AMOUNT_Y = 352;

  public static final int MAIL_ITEM_X = 120;
  public static final int MAIL_ITEM_Y = 340;
  public static final int MAIL_ITEM_OFF = 70;

  public static final int[] GET_BUTTON_RECT = {30, 318, 48, 48};
  public static final int[] DELETE_BUTTON_RECT = {60, 380, 63, 35};
  public static final int[] REPLY_BUTTON_RECT = {200, 380, 63, 35};

  public static final int CTRL_GET = 0;
  public static final int CTRL_DELETE = 1;
  public static final int CTRL_REPLY = 2;
  public static final int CTRL_AMOUNT = 3;

  public static void drawMailDetail(GameGraphics g, UiWindow root) {
    MailItem item = (MailItem) MailManager.mailList.get(root.argument);

    BattleScreen.panelFrame.drawPanel(g, 160, 240, 0);
    BattleScreen.buttonSprite.drawButtonImage(
            g, DETAIL_BACK_BUTTON_RECT, DETAIL_BACK_BUTTON_RECT[0] + 5, DETAIL_BACK_BUTTON_RECT[1] + 5, 30, 1);

    // Integer.parseInt throws NumberFormatException when the sender id is not a decimal integer,
    // so each shown mail needs a numeric id.
    int fromId = Integer.parseInt(item.getFromId());
    int color = 0xffffff;

    // Senders with a negative id are shown in red
    if (fromId < 0) {
      color = 0xff0000;
    }
    BattleScreen.drawOutlinedText(g, item.getFromName(), MAIL_TITLE_X, MAIL_FROM_Y, 20, color, 0);
    BattleScreen.drawOutlinedText(g, item.getTitle(), MAIL_TITLE_X, MAIL_TITLE_Y, 20, 0xffffff, 0);
    TextRenderer.drawText(g, item.getContent(), MAIL_CONTENT_X, MAIL_CONTENT_Y, MAIL_CONTENT_WIDTH, 0, 0, false);

    // Attachments are drawn only while status is 0 and the array is non-empty; the loop stops at
    // the first null slot, which MailItem leaves for an array entry that is not an object.
    if (item.getStatus() == 0 && item.attachments != null && item.attachments.length > 0) {
      int size = item.attachments.length;

      for (int index = 0; index < size; index++) {
        RewardItem obj = item.attachments[index];

        if (obj == null) {
          break;
        }
        BattleScreen.drawFrame(g, item.attachments[index].cost, item.attachments[index].iconId, MAIL_ITEM_X + index * MAIL_ITEM_OFF, MAIL_ITEM_Y);
        BattleScreen.drawNumber(g, 92, false, item.attachments[index].getValue(), MAIL_ITEM_X + index * MAIL_ITEM_OFF + 22, MAIL_ITEM_Y + 22, 40);
      }
    }
    BattleScreen.buttonSprite.drawButton(g, root, DELETE_BUTTON_RECT, DELETE_BUTTON_RECT[0], DELETE_BUTTON_RECT[1], 0, 1);

    // The reply button is drawn only for type 0 mail, the same check the reply click uses.
    if (item.getType() == 0) {
      BattleScreen.buttonSprite.drawButton(g, root, REPLY_BUTTON_RECT, REPLY_BUTTON_RECT[0], REPLY_BUTTON_RECT[1], 0, 1);
    }
  }

  public static void handleMailDetailClick(UiWindow root) {    
    if (root.hoverIndex >= 0) {
      MailItem item = (MailItem) MailManager.mailList.get(root.argument);

      switch (root.hoverIndex) {
        case CTRL_GET:
          // A mail whose attachment text failed to parse opens scene 118 instead; otherwise
          // claiming uses the same test that decides whether attachments are drawn, so tapping
          // with nothing shown does nothing.
          if (item.parseFailed) {
            root.children[0].beginScene(118, 5874);
            root.children[0].setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
          } else {
            if (item.getStatus() == 0 && item.attachments != null && item.attachments.length > 0) {
              MailManager.claimMail(BattleScreen.mainScene, item);
            }
          }
          break;
        case CTRL_DELETE:
          // This only opens scene 152 with the shared buttons; nothing is removed from the list
          // here.
          root.children[0].beginScene(152, 5872);
          root.children[0].setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
          break;
        case CTRL_REPLY:
          if (item.getType() == 0) {
            root.stateCode = -1;
          }
          break;
      }
    }
  }

  public static void handleMailDetailAction(UiWindow root) {
    // Event type 2 starts a reply: the sender's id and name become
    // MailComposeScreen.recipientPlayer, which the compose page needs for drawing and sending,
    // before scene 82 is begun and stopped.
    if (BattleScreen.eventTypes[root.windowIndex] == 2) {
      MailItem item = (MailItem) MailManager.mailList.get(root.argument);

      // Open the compose page addressed to the sender
      MailComposeScreen.recipientPlayer = new SgpPlayer();
      MailComposeScreen.recipientPlayer.setId(item.getFromId());
      MailComposeScreen.recipientPlayer.setName(item.getFromName());
      root.beginScene(82, 3);
      root.stopScene();

      return;
    }

    // When the parent's argument is 0 and this mail's status is 1, the int argument selects
    // List.remove by index, so every later entry shifts down by one.
    if (root.parent.argument == 0 && ((MailItem) MailManager.mailList.get(root.argument)).getStatus() == 1) {
      MailManager.mailList.remove(root.argument);
    }
  }

  public static void buildMailDetailLayout(UiWindow root) {
    root.totalItems = CTRL_AMOUNT;
    root.setupFrame(0, 1, 2, 14543359, 0);
    root.setupParams(4112, 1032, 264224, true, 99);

    UiWindow backdrop = UiWindow.obtain();
    backdrop.setupLayout(0, 0, 0, 320, 480, false);
    root.addChild(backdrop);

    // The back button is tagged -1, a value no case of the click switch matches; get, delete and
    // reply take tags 0 to 2.
    UiWindow backButton = UiWindow.obtain();
    backButton.setupPaged(DETAIL_BACK_BUTTON_RECT[0], DETAIL_BACK_BUTTON_RECT[1], DETAIL_BACK_BUTTON_RECT[2], DETAIL_BACK_BUTTON_RECT[3], 4, -1);
    root.addItem(backButton);

    UiWindow getButton = UiWindow.obtain();
    getButton.setupPaged(GET_BUTTON_RECT[0], GET_BUTTON_RECT[1], GET_BUTTON_RECT[2], GET_BUTTON_RECT[3], 3, CTRL_GET);
    root.addItem(getButton);

    UiWindow deleteButton = UiWindow.obtain();
    deleteButton.setupPaged(DELETE_BUTTON_RECT[0], DELETE_BUTTON_RECT[1], DELETE_BUTTON_RECT[2], DELETE_BUTTON_RECT[3], 3, CTRL_DELETE);
    root.addItem(deleteButton);

    UiWindow replyButton = UiWindow.obtain();
    replyButton.setupPaged(REPLY_BUTTON_RECT[0], REPLY_BUTTON_RECT[1], REPLY_BUTTON_RECT[2], REPLY_BUTTON_RECT[3], 3, CTRL_REPLY);
    root.addItem(replyButton);
  }
}
