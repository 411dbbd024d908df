/*
 * Sends a type 0 mail from the current player with the given title, recipient and content, then
 * sets the handler's parent stateCode to -1.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class SendMailTask extends ScreenTask {
    final String title;
    final String toId;
    final String content;
    final UiWindow handler;

    SendMailTask(UiWindow window, String title, String toId, String content, UiWindow handler) {
        super(window);
        this.title = title;
        this.toId = toId;
        this.content = content;
        this.handler = handler;
    }

    @Override
    public void execute() throws Exception {
        Mail mail = new Mail();
        mail.setType(0);
        mail.setFromId(PlayerManager.currentPlayer.getId());
        mail.setTitle(this.title);
        mail.setToId(this.toId);
        mail.setContent(this.content);
        SgpManager.sgpApi.sendMail(mail);
        // Reached only when sendMail returns, so a thrown error leaves stateCode as it was.
        this.handler.parent.stateCode = -1;
    }
}
