/*
 * Runs a dialog sequence held in the shared static dialogLines list. enter creates two child
 * boxes: index 0 low on screen (y 260) and index 1 high (y 120), matching POS_DOWN and POS_UP.
 * advance moves window.argument to the next line and restarts the box that line names, and leave
 * drops the list.
 */
package com.a.a.dialog;

import java.util.ArrayList;

import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class DialogScene implements Updatable {

	public static final int DIALOG_HEIGHT = 100;
	public static final int DIALOG_WIDTH = 314;
	public static final int TEXT_WIDTH = 210;

	public static final int HEAD_WIDTH = 67;
	public static final int HEAD_HEIGHT = 94;
	
	public static final int BLACK_BORDER_HEIGHT=80;
	public static final int BLACK_BORDER_OFF=40;

	public static final int TEXT_HEIGHT = 50;
	public static final int MAX_LINES = TEXT_HEIGHT/FONT_HEIGHT;

	public static ArrayList dialogLines;

	public static void advance(final UiWindow window) {
		window.argument++;
		if (window.argument < dialogLines.size()) {
			int pos = ((DialogLine) dialogLines.get(window.argument)).pos;
			// The child reads its line through its own argument and reveals it again from
			// character 0.
			window.children[pos].argument = window.argument;
			window.children[pos].stopScene();
			window.children[pos].rows = 0;
		} else {
			// Past the last line, both boxes are closed and hidden.
			window.children[0].stateCode = -1;
			window.children[1].stateCode = -1;
			window.children[0].visible=false;
			window.children[1].visible=false;
		}
	}

	public static void idle(UiWindow scene) {
	}

	public static void leave(UiWindow scene) {
		dialogLines=null;
	}

	public static void enter(UiWindow window) {
		window.setupParams(4112, 1032, 264224, true, 2);
		window.setupFrame(0, 1, 2, 0x472301, 0);
		UiWindow pane;

		pane = UiWindow.obtain();
		pane.setupLayout(2, 3, 260,
				DIALOG_WIDTH, DIALOG_HEIGHT, false);
		window.addChild(pane);

		pane = UiWindow.obtain();
		pane.setupLayout(3, 3, 120,
				DIALOG_WIDTH, DIALOG_HEIGHT, false);
		window.addChild(pane);
	}
}
