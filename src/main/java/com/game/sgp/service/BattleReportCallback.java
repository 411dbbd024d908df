/*
 * Error hook that BattleServices.fetchBattleReport gives to BattleReportTask: it sets
 * battleReportFailed, sets battleReady back to true and returns false.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;

final class BattleReportCallback implements ErrorCondition {

	@Override
	public boolean shouldShowError() {
		BattleScreen.battleReportFailed = true;
		BattleServices.battleReady = true;
		return false;
	}

}
