/*
 * Error hook that setupSameLevelFight gives to FightSetupTask. It runs FightSetupTask's local
 * path: it rebuilds every record from makeTimeoutNotice output, sets goldText, updates battle
 * info, opens the intro for the saved session and returns false.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.JsonCodec;
import me.gall.game.UiWindow;

final class SameLevelCallback implements ErrorCondition {

	final UiWindow session;

	SameLevelCallback(UiWindow session) {
		this.session = session;
	}

	@Override
	public boolean shouldShowError() {
		for (int i = 0; i < BattleScreen.dataRecords.length; i++) {
			JsonCodec.parseJson(BattleScreen.makeTimeoutNotice(i), 0);
			BattleScreen.loadPresets(i, BattleScreen.memberStats,
					BattleScreen.hintText, BattleScreen.memberData);
			BattleScreen.lockedFlags[i] = true;
			BattleScreen.newSlots(BattleScreen.dataRecords, i);
			BattleScreen.resetTables();
		}
		// Same integer formula as FightSetupTask, e.g. bonusPercent 1000 gives 10, minus addGold's
		// result, then divided by 10.
		BattleScreen.goldText = String
				.valueOf(((1 * BattleScreen.bonusPercent / 100) - BattleScreen
						.addGold(BattleScreen.players[0].texts[3])) / 10);
		BattleScreen.updateBattleInfo();
		BattleScreen.openBattleIntro(session);
		return false;
	}

}
