/*
 * Background runnable started by uploadRole that sends the current player's encoded units to
 * roleService as a pd/obj/tid query, the fetchReward format without cid.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;

final class RoleUploadTask implements Runnable {

	@Override
	public void run() {
		StringBuilder params = new StringBuilder();
		params.append("pd=").append(PlayerManager.currentPlayer.getId());
		params.append("&").append("obj=")
				.append(JsonCodec.encodeUnits(BattleScreen.players));
		params.append("&")
				.append("tid=")
				.append(Long.toString(System.currentTimeMillis() / 1000));
		BattleServices.roleService.uploadRole(params.toString());
	}

}
