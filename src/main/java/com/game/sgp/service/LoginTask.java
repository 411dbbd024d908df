/*
 * Logs in with the given username and password and stores the user in UserHolder.currentUser. It
 * then downloads all saves into BattleScreen.rewardList when session.argument is 0, or uploads the
 * save otherwise.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class LoginTask extends ScreenTask {

	final StringBuffer username;
	final StringBuffer password;
	final UiWindow session;

	LoginTask(UiWindow ui, StringBuffer username, StringBuffer password,
			UiWindow session) {
		super(ui);
		this.username = username;
		this.password = password;
		this.session = session;
	}

	@Override
	public void execute() throws Exception {
		UserHolder.currentUser = SgpManager.sgpApi.login(username.toString(),
				password.toString());
		if (session.argument == 0)
			BattleScreen.rewardList = PlayerManager.downloadAllSaves();
		else
			PlayerManager.uploadSave();
		// Reached only if login and the save transfer return normally, because any exception
		// leaves execute before this line.
		session.stateCode = -1;
	}
}
