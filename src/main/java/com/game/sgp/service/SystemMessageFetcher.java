/*
 * Background runnable started by fetchSystemMessage that asks for system messages with the current
 * player's id and BattleScreen.lastMessageId, then parses the reply into game state.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.JsonCodec;

final class SystemMessageFetcher implements Runnable {

	@Override
	public void run() {
		JsonCodec.parseJson(BattleServices.systemMessageService
				.getSystemMessage(PlayerManager.currentPlayer.getId(),
						BattleScreen.lastMessageId), 0);
	}
}
