/*
 * The same clearing error condition as the rank callback, handed by LeaderboardManager to the
 * top-50 fetch instead.
 */
package com.game.sgp.service;

import me.gall.game.ErrorCondition;

final class ClearLeaderboardTopCallback implements ErrorCondition {
    ClearLeaderboardTopCallback() {
        super();
    }

    @Override
    public boolean shouldShowError() {
        LeaderboardManager.leaderboardScores = null;
        return true;
    }
}
