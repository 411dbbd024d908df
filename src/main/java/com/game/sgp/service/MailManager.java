/*
 * Mail actions for the current player through the SGP service. Each action checks isSgpReady with
 * the calling window before queuing its task, and checkNewMail polls the service to set
 * hasNewMail.
 */
package com.game.sgp.service;

import java.util.ArrayList;

import com.game.mail.MailItem;
import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class MailManager {
    public static ArrayList mailList;
    /**
     * Set true when a poll finds a mail, false only when the poll throws; a null or empty reply
     * leaves it as it was.
     */
    public static boolean hasNewMail;

    public MailManager() {
        super();
    }

    public static void acceptMail(UiWindow window, MailItem mailItem) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new ReadMailTask(window, mailItem));
        }
    }

    public static void sendMail(UiWindow window, String senderName, String recipientId, String subject) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new SendMailTask(window, recipientId, senderName, subject, window));
        }
    }

    /**
     * mailList is created once with capacity 5 and reused; LoadMailsTask receives count before
     * offset.
     */
    public static void scheduleMail(UiWindow window, UiWindow resultListener, int offset, int count) {
        if(MailManager.mailList == null) {
            MailManager.mailList = new ArrayList(5);
        }

        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new LoadMailsTask(window, count, offset, resultListener, window));
        }
    }

    public static void claimMail(UiWindow window, MailItem mailItem) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new ReadMailRewardTask(window, mailItem));
        }
    }

    public static void deleteMail(UiWindow window, MailItem mailItem) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new DeleteMailTask(window, mailItem));
        }
    }

    public static void checkNewMail() {
        // No service: return without touching hasNewMail.
        if(!SgpManager.isSgpAvailable()) {
            return;
        }

        try {
            // Only whether anything comes back matters here; the mails themselves are discarded.
            Mail[] mails = SgpManager.sgpApi.receiveMails(PlayerManager.currentPlayer, 1, 1, 0);
            if(mails == null) {
                return;
            }

            if(mails.length <= 0) {
                return;
            }

            MailManager.hasNewMail = true;
        }
        catch(Throwable e) {
            e.printStackTrace();
            MailManager.hasNewMail = false;
        }
    }
}
