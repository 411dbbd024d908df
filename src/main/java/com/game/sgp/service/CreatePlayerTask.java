/*
 * Creates a new role on the server and sets up matching local save data in the selected team slot.
 * The player object returned by the server replaces the locally built one, so its id is the one
 * later tasks and the slot copy use.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.sgp.util.PlayerCopier;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.game.ui.select.PlayerSaveData;
import com.game.ui.select.TeamSelect;

final class CreatePlayerTask extends ScreenTask {
    final String name;
    final int playerType;
    final int initValue;

    CreatePlayerTask(UiWindow window, String name, int playerType, int initValue) {
        super(window);
        this.name = name;
        this.playerType = playerType;
        this.initValue = initValue;
    }

    @Override
    public void execute() throws Exception {
        PlayerManager.currentPlayer = new SgpPlayer();
        PlayerManager.currentPlayer.setName(this.name);
        PlayerManager.currentPlayer.setLevel(1);
        PlayerManager.currentPlayer.setType(String.valueOf(this.playerType));
        PlayerManager.currentPlayer.setVip(0);
        PlayerManager.currentPlayer = SgpManager.sgpApi.createPlayer(PlayerManager.currentPlayer);
        BattleScreen.resetHeroes();
        // Stores the type one-based, so type 0 becomes 1; ArenaStrikeTask reads it back by
        // subtracting one.
        BattleScreen.players[0].fields[71] = this.playerType + 1;
        BattleScreen.players[0].fields[61] = this.initValue;
        BattleScreen.players[0].name = this.name;
        BattleScreen.pendingNewRole = true;
        SaveManager.saveGameProgress(true, 18, true);
        SaveManager.saveGameProgress(true, 17, true);
        // A fresh slot object receives the server player's data, and that slot's level file is
        // saved before the switch to state 3.
        PlayerSaveData.roleSlots[TeamSelect.selectedIndex] = new PlayerSaveData();
        PlayerCopier.copy(PlayerManager.currentPlayer, PlayerSaveData.roleSlots[TeamSelect.selectedIndex]);
        RmsFiles.saveFiles(RmsFiles.levelFiles[TeamSelect.selectedIndex]);
        BattleScreen.setState(((byte)3), true);
    }
}
