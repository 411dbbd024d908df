/*
 * Background runnable started by pushSystemMessage that sends one message of the given type under
 * the current player's custom id, not the plain id the other requests use.
 */
package com.game.sgp.service;

final class SystemMessagePusher implements Runnable {

	final int messageType;
	final String message;

	SystemMessagePusher(int messageType, String message) {
		this.messageType = messageType;
		this.message = message;
	}

	@Override
	public void run() {
		BattleServices.systemMessageService.putSystemMessage(
				PlayerManager.currentPlayer.getCustomId(), messageType, message);
	}
}
