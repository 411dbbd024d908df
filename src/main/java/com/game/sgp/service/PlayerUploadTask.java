/*
 * Pushes the lead battle character's name, level, type and VIP flag into the current SGP player,
 * stores it in the selected role slot and level file, then sends it to the server. Runs on a plain
 * thread started by updatePlayerAsync.
 */
package com.game.sgp.service;

import com.game.ui.select.PlayerSaveData;
import com.game.ui.select.TeamSelect;
import com.game.data.storage.RmsFiles;
import com.game.sgp.util.PlayerCopier;
import me.gall.game.BattleScreen;

final class PlayerUploadTask implements Runnable {
    PlayerUploadTask() {
        super();
    }

    @Override
    public void run() {
        PlayerManager.currentPlayer.setName(BattleScreen.players[0].name);
        PlayerManager.currentPlayer.setLevel(new Integer(BattleScreen.players[0].attributes[64]));
        // Type is stored one lower as a string: an attribute value of 2 becomes "1".
        PlayerManager.currentPlayer.setType(String.valueOf(BattleScreen.players[0].attributes[71] - 1));
        // Any value above 0 maps to 1, anything else to 0.
        int vip = BattleScreen.flagTable[7][0] <= 0 ? 0 : 1;
        PlayerManager.currentPlayer.setVip(vip);
        try {
            PlayerCopier.copy(PlayerManager.currentPlayer, PlayerSaveData.roleSlots[TeamSelect.selectedIndex]);
            RmsFiles.saveFiles(RmsFiles.levelFiles[TeamSelect.selectedIndex]);
            // The server's reply replaces currentPlayer; the fields set above stay even if this or
            // the saves throw.
            PlayerManager.currentPlayer = SgpManager.sgpApi.updatePlayer(PlayerManager.currentPlayer);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
