/*
 * Static entry points for the game's SGP server features. init looks up each RPC service from
 * SgpManager.sgpApi into the static fields, so it must run before any task uses them, since they
 * start out null. The other methods queue a ScreenTask on BattleScreen.mainScreen, start a plain
 * thread or call a service directly. The window-driven entries check SgpManager.isSgpReady(ui) and
 * the background ones check isSgpAvailable; each does nothing, or only sets a failure flag, when
 * its check fails.
 */
package com.game.sgp.service;

import com.velmerio.pk.PlayerData;
import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;
import me.gall.game.JsonCodec;
import me.gall.game.UiWindow;
import me.gall.gameserver.astj.androidrpg.service.rpc.ActivityService;
import me.gall.gameserver.astj.androidrpg.service.rpc.ArenaService;
import me.gall.gameserver.astj.androidrpg.service.rpc.ChampionshipService;
import me.gall.gameserver.astj.androidrpg.service.rpc.FightService;
import me.gall.gameserver.astj.androidrpg.service.rpc.FriendService;
import me.gall.gameserver.astj.androidrpg.service.rpc.RoleService;
import me.gall.gameserver.astj.androidrpg.service.rpc.SystemMessageService;

public class BattleServices {

	public static ActivityService activityService;
	public static FightService fightService;
	public static ArenaService arenaService;
	public static SystemMessageService systemMessageService;
	public static RoleService roleService;
	public static FriendService friendService;
	public static ChampionshipService championshipService;
	/**
	 * Starts true; BattleReportTask clears it at its start, and either that task or
	 * BattleReportCallback sets it back to true.
	 */
	public static boolean battleReady = true;

	/**
	 * Called by the last step of loading a role. The services hold nothing that only the loading
	 * needed, so nothing is freed.
	 */
	public static void release() {
	}

	/**
	 * ui serves both as the task's window and as the session the task updates afterwards.
	 */
	public static void challengeUser(UiWindow ui, PlayerData playerData) {
		if (SgpManager.isSgpReady(ui))
			BattleScreen.mainScreen.runTask(new FriendPkTask(ui, playerData, ui));
	}

	/**
	 * With a window, the reward request runs as a queued RewardTask, which itself gets a null
	 * window, and FightFailCallback sets hasTrap on failure. With null, as ChampionshipTask calls
	 * it, fetchReward runs on the current thread, and any exception is printed and sets hasTrap in
	 * the same way.
	 */
	public static void claimReward(UiWindow ui) {
		if (ui != null) {
			ErrorCondition callback = new FightFailCallback();
			BattleScreen.mainScreen.runTask(new RewardTask(null, callback));
		} else {
			try {
				fetchReward();
				BattleScreen.pendingPick = true;
			} catch (Exception e) {
				e.printStackTrace();
				BattleScreen.hasTrap = true;
			}
		}
	}

	public static void startArenaBattle(UiWindow ui) {
		if (SgpManager.isSgpReady(ui))
			BattleScreen.mainScreen.runTask(new ChampionshipSignUpTask(ui, ui));
	}

	public static void fightById(UiWindow ui, String playerId) {
		if (SgpManager.isSgpReady(ui))
			BattleScreen.mainScreen.runTask(new FightUserTask(ui, playerId, ui));
	}

	public static void syncChampionship(UiWindow ui, UiWindow caller) {
		BattleScreen.mainScreen.runTask(new ChampionshipTask(ui, caller));
	}

	/**
	 * If the setup task fails, SameLevelCallback fills the records from makeTimeoutNotice output
	 * and still opens the battle intro for caller.
	 */
	public static void setupSameLevelFight(UiWindow ui, UiWindow caller) {
		ErrorCondition callback = new SameLevelCallback(caller);
		BattleScreen.mainScreen.runTask(new FightSetupTask(ui, callback, caller));
	}

	public static void challengeFriend(UiWindow ui, UiWindow caller) {
		if (SgpManager.isSgpReady(ui))
			BattleScreen.mainScreen.runTask(new ArenaInfoTask(ui, caller));
	}

	/**
	 * It pushes only when SGP is available and choiceState[2] is 1, on a new thread so the caller
	 * does not wait for the service.
	 */
	public static void pushSystemMessage(int type, String message) {
		if (SgpManager.isSgpAvailable() && BattleScreen.choiceState[2] == 1) {
			new Thread(new SystemMessagePusher(type, message)).start();
		}
	}

	/**
	 * Throwable is caught, so a failed lookup only prints its trace, and every service after it in
	 * this order is left unassigned.
	 */
	public static void init() {
		try {
			championshipService = SgpManager.sgpApi
					.getCustomService(ChampionshipService.class);
			activityService = SgpManager.sgpApi
					.getCustomService(ActivityService.class);
			fightService = SgpManager.sgpApi
					.getCustomService(FightService.class);
			arenaService = SgpManager.sgpApi.getCustomService(ArenaService.class);
			systemMessageService = SgpManager.sgpApi
					.getCustomService(SystemMessageService.class);
			roleService = SgpManager.sgpApi
					.getCustomService(RoleService.class);
			friendService = SgpManager.sgpApi
					.getCustomService(FriendService.class);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the query: pd is the current player's id, cid is tabIndex + 1 (tab 0 sends cid=1),
	 * obj is the encoded player units, and tid is the time in whole seconds (12345678 ms gives
	 * 12345).
	 */
	public static void fetchReward() {
		StringBuilder params = new StringBuilder();
		params.append("pd=").append(PlayerManager.currentPlayer.getId());
		params.append("&").append("cid=")
				.append(String.valueOf(BattleScreen.tabIndex + 1));
		params.append("&").append("obj=")
				.append(JsonCodec.encodeUnits(BattleScreen.players));
		params.append("&")
				.append("tid=")
				.append(Long.toString(System.currentTimeMillis() / 1000));
		String result = activityService.getReward(params.toString());
		// A null or empty reply changes nothing. Otherwise the reply is parsed, and then items are
		// allocated, written and the data cleared, in that order.
		if (result != null && result.length() > 0) {
			JsonCodec.parseJson(result, 0);
			BattleScreen.allocateItems();
			BattleScreen.writeItems();
			BattleScreen.clearData();
		}
	}

	/**
	 * Without SGP it sets arenaStrikeFailed at once instead of queuing ArenaStrikeTask with its
	 * ClientTimeCheck callback.
	 */
	public static void fetchAnnouncement() {
		if (SgpManager.isSgpAvailable()) {
			ErrorCondition callback = new ClientTimeCheck();
			BattleScreen.mainScreen.runTask(new ArenaStrikeTask(null, callback));
		} else {
			BattleScreen.arenaStrikeFailed = true;
		}
	}

	/**
	 * This and uploadRole run on fresh threads rather than through mainScreen.runTask, so no
	 * window is involved.
	 */
	public static void fetchSystemMessage() {
		if (SgpManager.isSgpAvailable())
			new Thread(new SystemMessageFetcher()).start();
	}

	public static void uploadRole() {
		if (SgpManager.isSgpAvailable())
			new Thread(new RoleUploadTask()).start();
	}

	/**
	 * Without SGP it sets battleReportFailed at once; otherwise it queues BattleReportTask with
	 * BattleReportCallback as its error hook.
	 */
	public static void fetchBattleReport() {
		if (SgpManager.isSgpAvailable()) {
			ErrorCondition callback = new BattleReportCallback();
			BattleScreen.mainScreen.runTask(new BattleReportTask(null, callback));
		} else {
			BattleScreen.battleReportFailed = true;
		}
	}

}
