/*
 * Signs the current player up for the championship with the same pd/cid/obj/tid query that
 * ArenaStrikeTask sends, and parses the JSON reply into BattleScreen. The task reads
 * BattleScreen.dataLoaded after parsing to tell whether the sign-up succeeded.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class ChampionshipSignUpTask extends ScreenTask {
    final UiWindow handler;

    ChampionshipSignUpTask(UiWindow window, UiWindow handler) {
        super(window);
        this.handler = handler;
    }

    @Override
    public void execute() {
        StringBuilder query = new StringBuilder();
        query.append("pd=").append(PlayerManager.currentPlayer.getId());
        query.append("&").append("cid=").append(String.valueOf(BattleScreen.itemMenuX + 1));
        query.append("&").append("obj=").append(JsonCodec.encodeUnits(BattleScreen.players));
        query.append("&").append("tid=").append(Long.toString(System.currentTimeMillis() / 1000L));
        JsonCodec.parseJson(BattleServices.championshipService.championshipSignUp(query.toString()), 0);
        // On failure, a message scene is shown with the first two shared buttons and the task
        // returns without touching menu state.
        if(!BattleScreen.dataLoaded) {
            this.handler.beginScene(118, 5855);
            this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
            return;
        }

        // These flags and the layout are set only once dataLoaded is true.
        BattleScreen.actionPending = true;
        BattleScreen.menuOpen = true;
        BattleScreen.musicId = 78;
        this.handler.setupLayout(100, 0, 0, 0, 0, true);
        this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    }
}
