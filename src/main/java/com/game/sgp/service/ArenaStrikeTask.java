/*
 * Sends an arena strike for the current player with the party's encoded units and reads the JSON
 * result into BattleScreen. If parsing leaves dataLoaded false, the task ends with an exception. A
 * longer reply also loads the copy presets, restores the menu selections and claims rewards.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class ArenaStrikeTask extends ScreenTask {
    ArenaStrikeTask(UiWindow window, ErrorCondition condition) {
        super(window, condition);
    }

    @Override
    public void execute() throws Exception {
        // Builds pd=<player id>&cid=<itemMenuX + 1>&obj=<units>&tid=<seconds>. For example,
        // itemMenuX 1 and a clock of 12345678 ms give cid=2 and tid=12345.
        StringBuilder query = new StringBuilder();
        query.append("pd=").append(PlayerManager.currentPlayer.getId());
        query.append("&").append("cid=").append(String.valueOf(BattleScreen.itemMenuX + 1));
        query.append("&").append("obj=").append(JsonCodec.encodeUnits(BattleScreen.players));
        query.append("&").append("tid=").append(Long.toString(System.currentTimeMillis() / 1000L));
        String response = BattleServices.arenaService.arenaStrike(query.toString());
        BattleScreen.elapsedTicks = response.length();
        JsonCodec.parseJson(response, 0);
        if(!BattleScreen.dataLoaded) {
            throw new Exception("client time illegal");
        }

        // Only replies longer than 30 characters get the preset and record setup.
        if(BattleScreen.elapsedTicks > 30) {
            BattleScreen.loadPresets(0, BattleScreen.copyTable, BattleScreen.descStrings, BattleScreen.mapNames);
            BattleScreen.cacheUseStateFlag[0] = true;
            BattleScreen.arenaCopyIndex = BattleScreen.copyTable[0][3] - 1;
            // CreatePlayerTask stores the role type plus one in fields[71], so subtracting one
            // gives the zero-based type.
            BattleScreen.selectedMenuItem = BattleScreen.players[0].fields[71] - 1;
            BattleScreen.newSlots(BattleScreen.menuPanels, 0);
            BattleScreen.initRecordTables();
            try {
                BattleServices.claimReward(null);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
