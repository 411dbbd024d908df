/*
 * Submits the local score for one board, then loads the scores around the player's own rank into
 * LeaderboardManager. A failed submit is only printed, so the rank lookup still runs.
 */
package com.game.sgp.service;

import static com.game.sgp.service.LeaderboardManager.leaderboardIds;

import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class LeaderboardRankTask extends ScreenTask {
    final int boardIndex;
    final UiWindow resultListener;
    final UiWindow pageListener;

    LeaderboardRankTask(UiWindow window, ErrorCondition errorCondition, int index, UiWindow resultWindow, UiWindow pageWindow) {
        super(window, errorCondition);
        this.boardIndex = index;
        this.resultListener = resultWindow;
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

        // No score for this player: the shared array is cleared and the result window opens a
        // notice scene instead of a list.
        LeaderBoardScore playerScore = SgpManager.sgpApi.getLeaderBoardScoreByPlayer(leaderboardIds[this.boardIndex], PlayerManager.currentPlayer);
        if(playerScore == null) {
            LeaderboardManager.leaderboardScores = null;
            this.resultListener.beginScene(118, 5864 + 1);
            this.resultListener.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
        else {
            int rank = playerScore.getIndex();
            // A window of 50 ranks from rank-25 to rank+24; for rank 100 that is 75 to 124.
            LeaderboardManager.leaderboardScores = SgpManager.sgpApi.getLeaderboardScores(leaderboardIds[this.boardIndex], rank - 25, rank + 24);
            this.pageListener.totalItems = LeaderboardManager.leaderboardScores.length;
            // The offset is the absolute rank, not its position inside the fetched window.
            this.pageListener.scrollOffset = rank;
        }
    }
}
