/*
 * Deletes a mail on the server and then removes it from the local mail list, so a failing server
 * call leaves the list unchanged.
 */
package com.game.sgp.service;

import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.mail.MailItem;

final class DeleteMailTask extends ScreenTask {
    final MailItem mail;

    DeleteMailTask(UiWindow window, MailItem mail) {
        super(window);
        this.mail = mail;
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.deleteMail(this.mail);
        MailManager.mailList.remove(this.mail);
    }
}
