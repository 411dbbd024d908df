package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.data.settings.GameSettings;

/**
 * Keys "0" to "5" must match between get and put. Arrays are filled in place, so they must already
 * exist. Sound and music default to on when absent.
 */
final class SettingsSavable implements Savable {

    public void get(HashStore store) {
        store.getArray("0", GameSettings.lastSlotByChapter);
        store.getArray("1", GameSettings.stageCleared);
        store.getArray("2", GameSettings.stageSquadCounts);
        GameSettings.soundEnabled = store.getBoolean("3", true);
        GameSettings.musicEnabled = store.getBoolean("4", true);
        store.getArray("5", GameSettings.stageVisits);
    }

    public void put(HashStore store) {
        store.putArray("0", GameSettings.lastSlotByChapter);
        store.putArray("1", GameSettings.stageCleared);
        store.putArray("2", GameSettings.stageSquadCounts);
        store.putBoolean("3", GameSettings.soundEnabled);
        store.putBoolean("4", GameSettings.musicEnabled);
        store.putArray("5", GameSettings.stageVisits);
    }
}
