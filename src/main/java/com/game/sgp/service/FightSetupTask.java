/*
 * Fills the fight records and then opens the battle intro for the session window. When player 0's
 * attributes[64] is below 8, every record is built from makeTimeoutNotice output without calling
 * the server. Otherwise record 0 comes from fightSameLevel and record 1 from fightUpLevel, and
 * each falls back to that notice output when the reply is unusable. Both paths end with the same
 * gold text, battle-info update and intro, and the SameLevelCallback set by setupSameLevelFight
 * repeats the local path.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.IMARPGAndroid;
import me.gall.game.JsonCodec;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class FightSetupTask extends ScreenTask {

	final UiWindow session;

	FightSetupTask(UiWindow ui, ErrorCondition callback, UiWindow session) {
		super(ui, callback);
		this.session = session;
	}

	@Override
	public void execute() {
		if (BattleScreen.players[0].attributes[64] < 8) {
			// Each index i gets its own parse, presets, locked flag, slots and table reset, in the
			// same order as the server path below.
			for (int i = 0; i < BattleScreen.dataRecords.length; i++) {
				JsonCodec.parseJson(BattleScreen.makeTimeoutNotice(i), 0);
				BattleScreen.loadPresets(i, BattleScreen.memberStats,
						BattleScreen.hintText, BattleScreen.memberData);
				BattleScreen.lockedFlags[i] = true;
				BattleScreen.newSlots(BattleScreen.dataRecords, i);
				BattleScreen.resetTables();
			}
			// Uses integer arithmetic: with bonusPercent 250 and addGold returning 0, 250/100 is 2
			// and 2/10 is 0, so goldText is "0".
			BattleScreen.goldText = String
					.valueOf(((1 * BattleScreen.bonusPercent / 100) - BattleScreen
							.addGold(BattleScreen.players[0].texts[3])) / 10);
			BattleScreen.updateBattleInfo();
			BattleScreen.openBattleIntro(session);
		} else {
			// Uses the same pd/obj/tid query as fetchReward but without cid; both requests share
			// this one string and so carry the same timestamp.
			StringBuilder params = new StringBuilder();
			params.append("pd=").append(PlayerManager.currentPlayer.getId());
			params.append("&").append("obj=")
					.append(JsonCodec.encodeUnits(BattleScreen.players));
			params.append("&")
					.append("tid=")
					.append(Long.toString(System.currentTimeMillis() / 1000));
			String result = BattleServices.fightService
					.fightSameLevel(params.toString());
			IMARPGAndroid.log.info("\u540c\u7ea7\u6218\u62a5\uff1a" + result);
			// an empty or non-object reply falls back to locally built data
			JsonCodec.parseJson(
					result.equals("{}") || result.equals("null")
							|| !result.startsWith("{") ? BattleScreen
							.makeTimeoutNotice(0) : result, 0);
			// If dataLoaded is still false after that parse, the record-0 notice is parsed again
			// as a second fallback.
			if (!BattleScreen.dataLoaded)
				JsonCodec.parseJson(BattleScreen.makeTimeoutNotice(0), 0);
			BattleScreen.loadPresets(0, BattleScreen.memberStats,
					BattleScreen.hintText, BattleScreen.memberData);
			BattleScreen.lockedFlags[0] = true;
			BattleScreen.newSlots(BattleScreen.dataRecords, 0);
			BattleScreen.resetTables();

			// The higher-level request reuses params and goes through the same parse, fallback and
			// load steps, but for record index 1.
			result = BattleServices.fightService.fightUpLevel(params.toString());
			IMARPGAndroid.log.info("\u9ad8\u7ea7\u6218\u62a5\uff1a" + result);
			JsonCodec.parseJson(
					result.equals("{}") || result.equals("null")
							|| !result.startsWith("{") ? BattleScreen
							.makeTimeoutNotice(1) : result, 0);
			if (!BattleScreen.dataLoaded)
				JsonCodec.parseJson(BattleScreen.makeTimeoutNotice(1), 0);
			BattleScreen.loadPresets(1, BattleScreen.memberStats,
					BattleScreen.hintText, BattleScreen.memberData);
			BattleScreen.lockedFlags[1] = true;
			BattleScreen.newSlots(BattleScreen.dataRecords, 1);
			BattleScreen.resetTables();
			// Same gold formula as the local path, computed only after both records are loaded.
			BattleScreen.goldText = String
					.valueOf(((1 * BattleScreen.bonusPercent / 100) - BattleScreen
							.addGold(BattleScreen.players[0].texts[3])) / 10);
			BattleScreen.updateBattleInfo();
			BattleScreen.openBattleIntro(session);
		}
	}
}
