/*
 * Persists ReportManager.reportCount as an int under key "0"; when the key is missing, loading
 * resets the count to 3.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.game.sgp.service.ReportManager;

final class CounterSavable implements Savable {

    public void get(HashStore store) {
        ReportManager.reportCount = store.getInt("0", 3);
    }

    public void put(HashStore store) {
        store.putInt("0", ReportManager.reportCount);
    }
}
