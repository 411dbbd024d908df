/*
 * Fetches the announcement of the given type from the SGP API and stores it in
 * AnnouncementLoader.announcement. The session window then shows screen 153 when an announcement
 * came back, or a message scene with the first two shared buttons when the result is null.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class AnnouncementTask extends ScreenTask {

	final int type;
	final UiWindow session;

	AnnouncementTask(UiWindow ui, int type, UiWindow session) {
		super(ui);
		this.type = type;
		this.session = session;
	}

	@Override
	public void execute() {
		AnnouncementLoader.announcement = SgpManager.sgpApi
				.getAnnouncementByType(type);
		if (AnnouncementLoader.announcement != null) {
			session.startScreen(153);
			session.enterScene(BattleScreen.buttons[8]);
		} else {
			session.beginScene(118, 5881);
			session.enterScene(-1, BattleScreen.buttons[0],
					BattleScreen.buttons[1]);
		}
	}
}
