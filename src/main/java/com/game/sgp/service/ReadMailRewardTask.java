/*
 * Marks a mail read on the server, applies its attachments, saves the slots and sets the mail's
 * local status to 1.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.mail.MailItem;

final class ReadMailRewardTask extends ScreenTask {
    final MailItem mail;

    ReadMailRewardTask(UiWindow window, MailItem mail) {
        super(window);
        this.mail = mail;
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.readMail(this.mail);
        int length = this.mail.attachments.length;
        int i;
        // Stops at the first null attachment, so entries after a gap are not applied.
        for(i = 0; i < length && this.mail.attachments[i] != null; ++i) {
            this.mail.attachments[i].use();
        }

        BattleScreen.screenManager.saveDefaultSlots();
        this.mail.setStatus(1);
    }
}
