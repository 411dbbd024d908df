/*
 * Loads arena status from the arena service into BattleScreen's shared static state, then switches
 * the handler window to the arena layout. JsonCodec parses the response and fills BattleScreen
 * fields that are read afterwards, such as phase and the arena counters.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class ArenaInfoTask extends ScreenTask {
    final UiWindow handler;

    ArenaInfoTask(UiWindow window, UiWindow handler) {
        super(window);
        this.handler = handler;
    }

    @Override
    public void execute() {
        String arenaInfo = BattleServices.arenaService.getArenaInfo();
        // Keeps the raw response length in elapsedTicks, as ArenaStrikeTask does with its own
        // response.
        BattleScreen.elapsedTicks = arenaInfo.length();
        JsonCodec.parseJson(arenaInfo, 0);
        if(BattleScreen.phase == -1) {
            // A failed reward claim is only printed, so the arena screen still opens.
            try {
                BattleServices.claimReward(null);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(BattleScreen.flagTable[7][0] != 0) {
            BattleScreen.timeoutSeconds = 59;
        }
        else {
            BattleScreen.timeoutSeconds = 59;
        }

        // Clears counter 25 once more than timeoutSeconds have passed since it was set.
        if(BattleScreen.currentTime() - BattleScreen.counters2[25] > BattleScreen.timeoutSeconds) {
            BattleScreen.counters2[25] = 0;
        }

        BattleScreen.closeRequested = true;
        // ArenaStrikeTask and ChampionshipSignUpTask send itemMenuX + 1 as cid. This therefore
        // picks cid=2 when nothing is remaining or pending, and cid=1 otherwise.
        if(BattleScreen.arenaRemaining <= 0 && BattleScreen.arenaPending <= 0) {
            BattleScreen.rankingOffset = 0;
            BattleScreen.itemMenuX = 1;
        }
        else {
            BattleScreen.rankingOffset = 20;
            BattleScreen.itemMenuX = 0;
        }

        BattleScreen.battleRunning = true;
        int i;
        for(i = 0; i < 4; ++i) {
            BattleScreen.loadButton(i, i);
        }

        this.handler.setupLayout(67, 0, 0, 0, 0, true);
        this.handler.stopScene();
    }
}
