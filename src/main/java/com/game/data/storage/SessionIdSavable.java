/*
 * Persists IMARPGAndroid.lastSgpTime as a long under key "0"; a missing key loads as -1.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import me.gall.game.IMARPGAndroid;

final class SessionIdSavable implements Savable {

    public void get(HashStore store) {
        IMARPGAndroid.lastSgpTime = store.getLong("0", -1L);
    }

    public void put(HashStore store) {
        store.putLong("0", IMARPGAndroid.lastSgpTime);
    }
}
