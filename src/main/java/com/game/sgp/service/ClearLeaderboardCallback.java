/*
 * Error condition that clears LeaderboardManager.leaderboardScores and then answers true;
 * LeaderboardManager hands it to the rank lookup.
 */
package com.game.sgp.service;

import me.gall.game.ErrorCondition;

final class ClearLeaderboardCallback implements ErrorCondition {
    ClearLeaderboardCallback() {
        super();
    }

    @Override
    public boolean shouldShowError() {
        LeaderboardManager.leaderboardScores = null;
        return true;
    }
}
