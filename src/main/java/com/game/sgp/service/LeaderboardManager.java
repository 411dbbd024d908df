/*
 * Shared state for the three SGP leaderboards: the local score strings to submit and the last
 * score page fetched. Both fetch methods check only that a server was routed, not network state,
 * then queue a task that submits and reloads.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class LeaderboardManager {
    public static String[] scoreValues;
    public static LeaderBoardScore[] leaderboardScores;
    // Board ids on the server, one per score index 0 to 2.
    public static final String[] leaderboardIds = {"0", "1", "2"};

    static {
        // Each score starts as "0"; the tasks parse these with Integer.parseInt before submitting.
        String[] values = new String[3];
        values[0] = "0";
        values[1] = "0";
        values[2] = "0";
        LeaderboardManager.scoreValues = values;
    }

    public LeaderboardManager() {
        super();
    }

    public static void fetchLeaderboardRank(UiWindow resultListener, UiWindow pageListener, int index) {
        // Skips isSgpReady, so no offline notice is shown when the server is missing.
        if(SgpManager.sgpServer != null) {
            ClearLeaderboardCallback callback = new ClearLeaderboardCallback();
            BattleScreen.mainScreen.runTask(new LeaderboardRankTask(resultListener, callback, index, resultListener, pageListener));
        }
    }

    public static void fetchTopLeaderboard(UiWindow taskWindow, UiWindow callbackWindow, int index) {
        if(SgpManager.sgpServer != null) {
            ClearLeaderboardTopCallback callback = new ClearLeaderboardTopCallback();
            BattleScreen.mainScreen.runTask(new TopLeaderboardTask(taskWindow, callback, index, callbackWindow));
        }
    }
}
