/*
 * Wraps a server mail with values prepared for display. fromMail copies a Mail into a new instance
 * through PlayerCopier and then runs init. init formats the send time as a two-digit year, month
 * and day joined by dots for the list page, and parses the attachment JSON into RewardItem
 * objects, flagging a parse failure for the detail page.
 */
package com.game.mail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.game.sgp.util.PlayerCopier;
import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.game.RewardItem;
import me.gall.game.Updatable;

public class MailItem extends Mail implements Updatable {

  String sendDateText;
  public static final int ADD_FRIEND_TYPE = 3;
  boolean parseFailed;
  public RewardItem[] attachments;

  public static MailItem fromMail(Mail originalMail) throws Exception {
    MailItem clone = new MailItem();

    PlayerCopier.copy(originalMail, clone);
    clone.init();
    return clone;
  }

  public void init() {
    sendDateText = new SimpleDateFormat("yy.MM.dd").format(new Date(getSendTime().longValue()));

    String attachmentJson = getAttachment();

    // Attachments are a JSON array; a malformed payload marks the mail as failed
    if (attachmentJson != null && attachmentJson.length() > 0) {
      try {
        JSONArray jsonArray = new JSONArray(attachmentJson);
        int length = jsonArray.length();

        attachments = new RewardItem[length];

        for (int index = 0; index < length; index++) {
          JSONObject jsonObject = jsonArray.optJSONObject(index);

          if (jsonObject == null) {
            attachments[index] = null;
          } else {
            attachments[index] = new RewardItem();
            attachments[index].load(jsonObject);
          }
        }
      } catch (JSONException jsonError) {
        jsonError.printStackTrace();
        parseFailed = true;
      }
    }
  }
  
}
