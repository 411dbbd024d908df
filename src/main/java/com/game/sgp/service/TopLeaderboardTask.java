/*
 * Submits the local score for one board, then loads its top 50 scores into LeaderboardManager and
 * resets the page listener to the start. A failed submit is only printed, so the fetch still runs.
 */
package com.game.sgp.service;

import static com.game.sgp.service.LeaderboardManager.leaderboardIds;

import me.gall.game.ErrorCondition;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class TopLeaderboardTask extends ScreenTask {
    final int boardIndex;
    final UiWindow pageListener;

    TopLeaderboardTask(UiWindow window, ErrorCondition errorCondition, int index, UiWindow pageWindow) {
        super(window, errorCondition);
        this.boardIndex = index;
        this.pageListener = pageWindow;
    }

    @Override
    public void execute() {
        try {
            SgpManager.sgpApi.submitLeaderBoardScore(leaderboardIds[this.boardIndex], PlayerManager.currentPlayer, Integer.parseInt(LeaderboardManager.scoreValues[this.boardIndex]));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        LeaderboardManager.leaderboardScores = SgpManager.sgpApi.getTopLeaderboardScores(leaderboardIds[this.boardIndex], 50);
        this.pageListener.totalItems = LeaderboardManager.leaderboardScores.length;
        // The top list starts at 0 each time, unlike the rank task, which uses the player's rank.
        this.pageListener.scrollOffset = 0;
    }
}
