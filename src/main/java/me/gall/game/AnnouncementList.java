/*
 * Scroll list whose rows each draw the one loaded announcement and ignore the row index: the title
 * starts 108 pixels right of the row origin, and the content sits one font height below.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;
import com.game.sgp.service.AnnouncementLoader;
import com.game.app.util.TextRenderer;

import engine.util.Rect;

class AnnouncementList extends ScrollList {
	final UiWindow scene;

	AnnouncementList(UiWindow scene, Rect rect, int capacity, int lineHeight) {
		super(rect, capacity, lineHeight);
		this.scene = scene;
	}

	@Override
	public void drawItem(GameGraphics graphics, int index, int x, int y) {
		TextRenderer.drawText(graphics, AnnouncementLoader.announcement.getTitle(), x + 108, y, 216, 17);
		TextRenderer.drawText(graphics, AnnouncementLoader.announcement.getContent(), x,
				y + ScrollList.FONT_HEIGHT, 216, 20);
	}
}
