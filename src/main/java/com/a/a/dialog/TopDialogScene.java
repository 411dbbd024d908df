/*
 * Mirror of the lower dialog box for lines whose pos is POS_UP. It uses the same reveal and
 * advance logic, but the head is drawn at the right and the text starts near the left edge.
 */
package com.a.a.dialog;

import com.game.app.util.TextRenderer;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class TopDialogScene implements Updatable {

	public static final int HEAD_X=280;
	public static final int HEAD_Y=171;
	
	public static final int TEXT_X=23;
	public static final int TEXT_Y=160;
	
	public static final int POS_X=3;
	public static final int POS_Y=120;

	public static void advance(UiWindow window) {
		DialogLine line = (DialogLine) DialogScene.dialogLines
				.get(window.argument);
		int max = line.talk.length();
		// rows counts revealed characters and is capped at the text length, so the substring in
		// paint stays in range.
		if (window.rows < max) {
			window.rows++;
		}

		if (window.hoverIndex >= 0) {
			if (window.rows < max) {
				window.rows = max;
			} else {
				DialogScene.advance(window.parent);
			}
		}

	}

	public static void paint(UiWindow window) {
		DialogLine line = (DialogLine) DialogScene.dialogLines
				.get(window.argument);

		BattleScreen.drawFrame(BattleScreen.graphics, 12, line.head, HEAD_X, HEAD_Y);
		TextRenderer.drawText(BattleScreen.graphics,
				line.talk.substring(0, window.rows), TEXT_X, TEXT_Y, DialogScene.TEXT_WIDTH, 0xffffff, 0,
				false);
	}

	public static void leave(UiWindow window) {
		window.parent.stateCode = -1;
	}

	public static void enter(UiWindow window) {
		window.setupParams(4112, 1032, 264224, true, 2);
		window.setupFrame(0, 1, 2, 0x472301, 0);
		UiWindow pane;

		pane = UiWindow.obtain();
		pane.setupPaged(0, 0, 320, 480, 3, 0);
		window.addItem(pane);

		// Starting at 0 means a new box shows no text until its first advance.
		window.rows=0;
	}

}
