/*
 * Downloads the battle report for BattleScreen.pendingMessage and parses it into game state.
 * Unless battleReportFailed is set, it then loads presets into the battle panels and resets the
 * tables.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class BattleReportTask extends ScreenTask {

	BattleReportTask(UiWindow ui, ErrorCondition callback) {
		super(ui, callback);
	}

	@Override
	public void execute() {
		// battleReady is false while the request and parsing run, and the final statement sets it
		// true again; when the task fails, BattleReportCallback sets it instead.
		BattleServices.battleReady = false;
		JsonCodec.parseJson(BattleServices.fightService
				.battleReport(BattleScreen.pendingMessage), 0);
		BattleScreen.pendingUpgrade = true;
		if (!BattleScreen.battleReportFailed && BattleScreen.pendingUpgrade) {
			BattleScreen.loadPresets(0, BattleScreen.copyTable,
					BattleScreen.descStrings, BattleScreen.mapNames);
			// Both are set to -1 before the panels are rebuilt, the same reset FriendPkTask uses.
			BattleScreen.battleLevel = -1;
			BattleScreen.cursorCol = -1;
			BattleScreen.actionFlags[0] = true;
			BattleScreen.newSlots(BattleScreen.battlePanels, 0);
			BattleScreen.resetTables();
		}
		BattleServices.battleReady = true;
	}
}
