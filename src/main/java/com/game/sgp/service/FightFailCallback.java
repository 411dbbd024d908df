/*
 * Error hook for the RewardTask that claimReward queues: it sets BattleScreen.hasTrap, the same
 * flag a failing direct fetchReward sets, and returns false.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;

final class FightFailCallback implements ErrorCondition {

	@Override
	public boolean shouldShowError() {
		BattleScreen.hasTrap = true;
		return false;
	}
}
