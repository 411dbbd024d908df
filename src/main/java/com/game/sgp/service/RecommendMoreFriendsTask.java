/*
 * Fetches the page of recommended players after the one stored in the handler's rows, excluding
 * the current player, and replaces FriendManager.friendPlayers with it.
 */
package com.game.sgp.service;

import java.util.ArrayList;
import java.util.List;

import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class RecommendMoreFriendsTask extends ScreenTask {
    final UiWindow handler;
    final UiWindow failHandler;

    RecommendMoreFriendsTask(UiWindow window, UiWindow handler, UiWindow failHandler) {
        super(window);
        this.handler = handler;
        this.failHandler = failHandler;
    }

    @Override
    public void execute() {
        ArrayList excludedIds = new ArrayList(5);
        excludedIds.add(PlayerManager.currentPlayer.getId());
        // With rows 0 this requests page 1.
        SgpPlayer[] players = BattleServices.friendService.recommendFriends(PlayerManager.currentPlayer.getId(), this.handler.rows + 1, 5, 0L, ((List)excludedIds));
        if(players != null && players.length > 0) {
            // The page index advances only on a non-empty result, so a failed request leaves both
            // the index and the shown list as they were.
            ++this.handler.rows;
            FriendManager.friendPlayers = players;
        }
        else {
            this.failHandler.beginScene(118, 5452);
            this.failHandler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
    }
}
