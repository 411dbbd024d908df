/*
 * Sends one friend invitation request from the current player to every given player id, then shows
 * a confirmation scene with the first two shared buttons in the handler window.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class InviteFriendsTask extends ScreenTask {
    final String[] playerIds;
    final UiWindow handler;

    InviteFriendsTask(UiWindow window, String[] playerIds, UiWindow handler) {
        super(window);
        this.playerIds = playerIds;
        this.handler = handler;
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.invite(PlayerManager.currentPlayer.getId(), this.playerIds);
        this.handler.beginScene(118, 5463);
        this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    }
}
