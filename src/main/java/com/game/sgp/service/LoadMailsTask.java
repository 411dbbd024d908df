/*
 * Fetches one page of up to five mails in a category and replaces MailManager.mailList with them,
 * each wrapped as a MailItem. The handler always records the category, and its rows field tracks
 * the page shown.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.mail.MailItem;

final class LoadMailsTask extends ScreenTask {
    final int page;
    final int category;
    final UiWindow handler;
    final UiWindow failHandler;

    LoadMailsTask(UiWindow window, int page, int category, UiWindow handler, UiWindow failHandler) {
        super(window);
        this.page = page;
        this.category = category;
        this.handler = handler;
        this.failHandler = failHandler;
    }

    @Override
    public void execute() throws Exception {
        Mail[] mails = SgpManager.sgpApi.receiveMails(PlayerManager.currentPlayer, this.page, 5, this.category);
        this.handler.argument = this.category;
        // Page 1 is accepted even when empty, which clears the list. An empty later page keeps the
        // list and rows as they were and shows a message instead.
        if(mails != null && mails.length > 0 || this.page == 1) {
            this.handler.rows = this.page;
            MailManager.mailList.clear();
            if(mails != null) {
                int length = mails.length;
                int i;
                for(i = 0; i < length; ++i) {
                    Mail mail = mails[i];
                    MailManager.mailList.add(MailItem.fromMail(mail));
                }
            }

            return;
        }

        this.failHandler.beginScene(118, 5871);
        this.failHandler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    }
}
