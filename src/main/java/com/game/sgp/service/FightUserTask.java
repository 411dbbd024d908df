/*
 * Starts a fight against the player whose id is cid. It sends the current player's units to
 * fightUser and parses the reply; if data loaded, it sets up record 0 as the opponent, enters
 * phase 5 with music track 19 and sends a "Duel" event. When the data did not load, or any step of
 * the setup throws, the session shows a message scene with the first two shared buttons.
 */
package com.game.sgp.service;

import com.game.data.storage.SaveManager;
import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;
import me.gall.game.Network;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class FightUserTask extends ScreenTask {

	final String cid; // fighting player id
	final UiWindow session;

	FightUserTask(UiWindow ui, String cid, UiWindow session) {
		super(ui);
		this.cid = cid;
		this.session = session;
	}

	@Override
	public void execute() {
		StringBuilder params = new StringBuilder();
		params.append("pd=").append(PlayerManager.currentPlayer.getId());
		params.append("&").append("cid=").append(cid);
		params.append("&").append("obj=")
				.append(JsonCodec.encodeUnits(BattleScreen.players));
		params.append("&")
				.append("tid=")
				.append(Long.toString(System.currentTimeMillis() / 1000));
		JsonCodec.parseJson(
				BattleServices.fightService.fightUser(params.toString()), 0);
		if (!BattleScreen.dataLoaded) {
			session.beginScene(118, 5855);
			session.enterScene(-1, BattleScreen.buttons[0],
					BattleScreen.buttons[1]);
			return;
		}
		try {
			BattleScreen.loadPresets(0, BattleScreen.memberStats,
					BattleScreen.hintText, BattleScreen.memberData);
			BattleScreen.lockedFlags[0] = true;
			BattleScreen.newSlots(BattleScreen.dataRecords, 0);
			BattleScreen.resetTables();
			BattleScreen.partySize = 2;
			// partySize is 2, so this loads dataRecords[0], the record just filled by loadPresets
			// and newSlots.
			BattleScreen.loadGameData(BattleScreen.dataRecords[BattleScreen.partySize - 2]);
			BattleScreen.phase = 5;
			BattleScreen.setState((byte) 9, true);
			// Both values are one less than their source, e.g. a memberStats[0][3] of 3 gives
			// battleLevel 2.
			BattleScreen.battleLevel = BattleScreen.memberStats[0][3] - 1;
			BattleScreen.cursorCol = BattleScreen.players[0].attributes[71] - 1;
			// Counts one more fight in counters2[41] before the music and the event are sent.
			BattleScreen.counters2[41]++;
			BattleScreen.setMusicTrack(19);
			Network.send("Duel");
			SaveManager.applyState(true, 12, true);
		} catch (Exception e) {
			session.beginScene(118, 5812);
			session.enterScene(-1, BattleScreen.buttons[0],
					BattleScreen.buttons[1]);
		}
	}
}
