/*
 * Drives the lower dialog box. It reveals the current line of DialogScene.dialogLines, picked by
 * window.argument, one character per advance. It draws the speaker head at the left with the text
 * to its right, and it hands control back to DialogScene once the player selects a fully shown
 * line.
 */
package com.a.a.dialog;

import com.game.app.util.TextRenderer;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class BottomDialogScene implements Updatable {

	public static final int HEAD_X=40;
	public static final int HEAD_Y=311;
	
	public static final int TEXT_X=90;
	public static final int TEXT_Y=300;
	
	public static final int POS_X=3;
	public static final int POS_Y=260;
	

	public static void advance(UiWindow window) {
		DialogLine line = (DialogLine) DialogScene.dialogLines
				.get(window.argument);

		int max = line.talk.length();
		if (window.rows < max) {
			window.rows++;
		}

		// The first selection (hoverIndex not negative) completes the text at once. Only a
		// selection on an already complete line moves the dialog on to its next line.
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

		window.rows=0;
	}

}
