/*
 * Files a type 0 ticket from the current player against the player with the given custom id, then
 * shows the result scene and saves after lowering the report count.
 */
package com.game.sgp.service;

import com.game.data.storage.RmsFiles;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.sgp.sdk.entity.app.Ticket;
import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class SendTicketTask extends ScreenTask {
    final String customId;
    final UiWindow resultListener;

    SendTicketTask(UiWindow window, String targetId, UiWindow resultWindow) {
        super(window);
        this.customId = targetId;
        this.resultListener = resultWindow;
    }

    @Override
    public void execute() {
        Ticket ticket = new Ticket();
        ticket.setSenderPlayerId(PlayerManager.currentPlayer.getId());
        ticket.setType(0);
        SgpPlayer target = SgpManager.sgpApi.getPlayerByCustomId(this.customId);
        // An unknown custom id sends nothing, yet the steps below still run, so the count still
        // drops by one.
        if(target != null) {
            ticket.setTargetPlayerId(target.getId());
            SgpManager.sgpApi.sendTicket(ticket);
        }
        this.resultListener.beginScene(118, 15 + 5865);
        this.resultListener.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        ReportManager.reportCount -= 1;
        BattleScreen.busy = true;
        // Writes slot2File after the count change.
        RmsFiles.saveFiles(RmsFiles.slot2File);
    }
}
