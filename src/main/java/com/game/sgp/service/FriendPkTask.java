/*
 * Starts a friendly PK against a saved friend. It sends the player's units with the friend's id to
 * fightUser, parses the reply, grants daily reward 4 and loads record 0 as the opponent in phase 4
 * with music track 13. It then raises one of the friend's two protected counters, marks the
 * friend's reward taken and saves slot3File. There is no dataLoaded check here, unlike
 * FightUserTask; an exception inside the setup block shows the message scene.
 */
package com.game.sgp.service;

import com.velmerio.pk.PlayerData;
import com.game.data.storage.RmsFiles;
import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;
import me.gall.game.Network;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class FriendPkTask extends ScreenTask {

	final PlayerData friend;
	final UiWindow session;

	FriendPkTask(UiWindow ui, PlayerData friend, UiWindow session) {
		super(ui);
		this.friend = friend;
		this.session = session;
	}

	@Override
	public void execute() {
		StringBuilder params = new StringBuilder();
		params.append("pd=").append(PlayerManager.currentPlayer.getId());
		params.append("&").append("cid=").append(friend.getId());
		params.append("&").append("obj=")
				.append(JsonCodec.encodeUnits(BattleScreen.players));
		params.append("&")
				.append("tid=")
				.append(Long.toString(System.currentTimeMillis() / 1000));
		JsonCodec.parseJson(
				BattleServices.fightService.fightUser(params.toString()), 0);
		try {
			BattleScreen.grantDailyReward(4);
			BattleScreen.loadPresets(0, BattleScreen.memberStats,
					BattleScreen.hintText, BattleScreen.memberData);
			BattleScreen.lockedFlags[0] = true;
			BattleScreen.newSlots(BattleScreen.dataRecords, 0);
			BattleScreen.resetTables();
			BattleScreen.partySize = 2;
			// partySize is 2, so this loads dataRecords[0], the record filled just above.
			BattleScreen.loadGameData(BattleScreen.dataRecords[BattleScreen.partySize - 2]);
			BattleScreen.phase = 4;
			BattleScreen.setState((byte) 9, true);
			// Both are fixed at -1, whereas FightUserTask derives them from the loaded stats.
			BattleScreen.battleLevel = -1;
			BattleScreen.cursorCol = -1;
			// compact picks which of the friend's two counters records this fight; only one of
			// them is increased.
			if (BattleScreen.compact)
				friend.setProtectedValueA(friend.getProtectedValueA() + 1);
			else
				friend.setProtectedValueB(friend.getProtectedValueB() + 1);
			friend.rewardTaken = true;
			// The save comes after the friend's counter and rewardTaken change.
			RmsFiles.saveFiles(RmsFiles.slot3File);
			BattleScreen.setMusicTrack(13);
			Network.send("Battle_FriendPK");
		} catch (Exception e) {
			session.beginScene(118, 5839);
			session.enterScene(-1, BattleScreen.buttons[0],
					BattleScreen.buttons[1]);
		}
	}
}
