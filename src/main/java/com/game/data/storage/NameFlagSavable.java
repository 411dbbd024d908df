/*
 * Persists three leaderboard score strings and a PlayerManager flag under keys "0" to "3". Missing
 * scores load as the string "0" and a missing flag as false. put writes the same four keys that
 * get reads.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.sgp.service.LeaderboardManager;
import com.game.sgp.service.PlayerManager;

final class NameFlagSavable implements Savable {

    public void get(HashStore store) {
        LeaderboardManager.scoreValues[0] = store.getString("0", "0");
        LeaderboardManager.scoreValues[1] = store.getString("1", "0");
        LeaderboardManager.scoreValues[2] = store.getString("2", "0");
        PlayerManager.saveFlag = store.getBoolean("3", false);
    }

    public void put(HashStore store) {
        store.putString("0", LeaderboardManager.scoreValues[0]);
        store.putString("1", LeaderboardManager.scoreValues[1]);
        store.putString("2", LeaderboardManager.scoreValues[2]);
        store.putBoolean("3", PlayerManager.saveFlag);
    }
}
