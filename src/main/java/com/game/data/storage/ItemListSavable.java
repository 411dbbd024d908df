/*
 * Persists the shared PlayerData list as one array under key "0"; loading adds every stored entry
 * to the list without clearing what it already holds.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import com.velmerio.pk.PlayerData;

final class ItemListSavable implements Savable {

    public void get(HashStore store) {
        PlayerData[] players = (PlayerData[]) store.getArray("0", PlayerData[].class);
        for (PlayerData p : players) {
            PlayerData.sharedPlayers.add(p);
        }
    }

    public void put(HashStore store) {
        store.putArray("0", (PlayerData[]) PlayerData.sharedPlayers.toArray(new PlayerData[PlayerData.sharedPlayers.size()]));
    }
}
