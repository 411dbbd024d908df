/*
 * Persists one role slot's PlayerSaveData, chosen by the index given at construction, as a single
 * object under key "0"; a missing entry loads as null.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.ui.select.PlayerSaveData;

final class ActorSlotSavable implements Savable {

    final int slot;

    ActorSlotSavable(int slot) {
        this.slot = slot;
    }

    public void get(HashStore store) {
        PlayerSaveData.roleSlots[slot] = (PlayerSaveData) store.getObject("0", null, PlayerSaveData.class);
    }

    public void put(HashStore store) {
        store.putObject("0", PlayerSaveData.roleSlots[slot]);
    }
}
