/*
 * Persists ExpeditionController's per-stage progress arrays and its sound and music switches under
 * keys "0" to "5". get and put use the same key for each field.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.stage.ExpeditionController;

final class SettingsSavable implements Savable {

    public void get(HashStore store) {
        // Array results are discarded, so the four arrays must already exist and are filled in
        // place; missing sound and music settings default to on.
        store.getArray("0", ExpeditionController.lastSlotByChapter);
        store.getArray("1", ExpeditionController.stageCleared);
        store.getArray("2", ExpeditionController.stageSquadCounts);
        ExpeditionController.soundEnabled = store.getBoolean("3", true);
        ExpeditionController.musicEnabled = store.getBoolean("4", true);
        store.getArray("5", ExpeditionController.stageVisits);
    }

    public void put(HashStore store) {
        store.putArray("0", ExpeditionController.lastSlotByChapter);
        store.putArray("1", ExpeditionController.stageCleared);
        store.putArray("2", ExpeditionController.stageSquadCounts);
        store.putBoolean("3", ExpeditionController.soundEnabled);
        store.putBoolean("4", ExpeditionController.musicEnabled);
        store.putArray("5", ExpeditionController.stageVisits);
    }
}
