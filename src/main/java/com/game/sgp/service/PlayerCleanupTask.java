/*
 * Runs as a screen task that matches the three local role slots to the account's server players by
 * id.
 */
package com.game.sgp.service;

import com.game.ui.select.PlayerSaveData;
import com.game.sgp.util.PlayerCopier;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.IMARPGAndroid;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class PlayerCleanupTask extends ScreenTask {
    PlayerCleanupTask(UiWindow window) {
        super(window);
    }

    // Clears local role slots the server no longer knows, then deletes server players without a local slot.
    @Override
    public void execute() throws Exception {
        int i;
        SgpPlayer[] players = SgpManager.sgpApi.getAllPlayers();
        if(players != null) {
            IMARPGAndroid.log.info("PlayerNum:" + players.length);
        }
        else {
            IMARPGAndroid.log.info("PlayerNum:0");
        }

        int p;
        for(i = 0; i < 3; ++i) {
            if(PlayerSaveData.roleSlots[i] != null) {
                for(p = 0; players != null && p < players.length; ++p) {
                    if(players[p] != null && players[p].getId().equals(PlayerSaveData.roleSlots[i].getId())) {
                        PlayerCopier.copy(PlayerSaveData.roleSlots[i], players[p]);
                        // Nulling the matched player keeps it from being deleted below and from
                        // matching a second slot.
                        players[p] = null;
                        break;
                    }
                }

                // p reaches players.length only when the scan found no match; with a null player
                // array every filled slot is cleared.
                if(players == null || p == players.length) {
                    PlayerSaveData.roleSlots[i] = null;
                }
            }
        }

        // Example: server players A, B and C with slots A, X and empty: slot A is copied, slot X
        // is cleared, and B and C are deleted.
        if(players != null) {
            for(i = 0; i < players.length; ++i) {
                if(players[i] != null) {
                    SgpManager.sgpApi.deleteSgpPlayerByPlayerId(players[i].getId());
                    IMARPGAndroid.log.info("delPlayer:" + players[i].getId());
                }
            }
        }
    }
}
