/*
 * Parses the current championship info into game state, then claims the reward synchronously
 * through claimReward(null). Afterwards it sets closeRequested and battleRunning, lays out the
 * session window and stops its scene.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class ChampionshipTask extends ScreenTask {

	final UiWindow session;

	ChampionshipTask(UiWindow ui, UiWindow session) {
		super(ui);
		this.session = session;
	}

	@Override
	public void execute() {
		JsonCodec.parseJson(
				BattleServices.championshipService.getCurrentChampionshipInfo(),
				0);
		BattleServices.claimReward(null);
		BattleScreen.closeRequested = true;
		BattleScreen.battleRunning = true;
		session.setupLayout(69, 0, 0, 0, 0, true);
		session.stopScene();
	}
}
