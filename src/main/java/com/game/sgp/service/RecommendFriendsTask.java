/*
 * Fetches the first page of up to five recommended players, excluding the current player, into
 * FriendManager.friendPlayers and opens the recommendation layout. A null or empty result shows a
 * message scene instead.
 */
package com.game.sgp.service;

import java.util.ArrayList;
import java.util.List;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class RecommendFriendsTask extends ScreenTask {
    final UiWindow handler;

    RecommendFriendsTask(UiWindow window, UiWindow handler) {
        super(window);
        this.handler = handler;
    }

    @Override
    public void execute() {
        ArrayList excludedIds = new ArrayList(5);
        excludedIds.add(PlayerManager.currentPlayer.getId());
        FriendManager.friendPlayers = BattleServices.friendService.recommendFriends(PlayerManager.currentPlayer.getId(), 0, 5, 0L, ((List)excludedIds));
        if(FriendManager.friendPlayers != null && FriendManager.friendPlayers.length > 0) {
            this.handler.setupLayout(144, 0, 0, 320, 480, true);
            this.handler.enterScene(-1, BattleScreen.buttons[13], null);
            // Resets the page index that RecommendMoreFriendsTask advances.
            this.handler.rows = 0;
        }
        else {
            this.handler.beginScene(118, 5452);
            this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
    }
}
