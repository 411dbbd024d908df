/*
 * Marks a mail read on the server, then sets its local status to 1, the same status
 * ReadMailRewardTask sets after claiming attachments.
 */
package com.game.sgp.service;

import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.mail.MailItem;

final class ReadMailTask extends ScreenTask {
    final MailItem mail;

    ReadMailTask(UiWindow window, MailItem mail) {
        super(window);
        this.mail = mail;
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.readMail(this.mail);
        this.mail.setStatus(1);
    }
}
