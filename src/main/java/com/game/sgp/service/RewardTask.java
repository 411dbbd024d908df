/*
 * Queued form of BattleServices.fetchReward: if the fetch returns normally, it sets pendingPick,
 * just as claimReward's direct branch does.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class RewardTask extends ScreenTask {

	RewardTask(UiWindow ui, ErrorCondition callback) {
		super(ui, callback);
	}

	@Override
	public void execute() {
		BattleServices.fetchReward();
		BattleScreen.pendingPick = true;
	}
}
