package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.data.sgp.SaveState;
import com.game.data.sgp.ScoreData;

/**
 * Keys "0" to "2" hold ScoreValues[0] to [2] as strings, each "0" when absent. Key "3" holds
 * saveFlag, false when absent.
 */
final class NameFlagSavable implements Savable {

    public void get(HashStore store) {
        ScoreData.ScoreValues[0] = store.getString("0", "0");
        ScoreData.ScoreValues[1] = store.getString("1", "0");
        ScoreData.ScoreValues[2] = store.getString("2", "0");
        SaveState.saveFlag = store.getBoolean("3", false);
    }

    public void put(HashStore store) {
        store.putString("0", ScoreData.ScoreValues[0]);
        store.putString("1", ScoreData.ScoreValues[1]);
        store.putString("2", ScoreData.ScoreValues[2]);
        store.putBoolean("3", SaveState.saveFlag);
    }
}
