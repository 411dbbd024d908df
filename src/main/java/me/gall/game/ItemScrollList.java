/*
 * Scroll list whose rows are drawn by BattleScreen.drawCoinsTag; selecting a row opens one of
 * three windows in the first child scene.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;

import engine.util.Rect;

class ItemScrollList extends ScrollList {
	final UiWindow scene;

	ItemScrollList(UiWindow scene, Rect rect, int[] data, int capacity, int lineHeight) {
		super(rect, data, capacity, lineHeight);
		this.scene = scene;
	}

	@Override
	public void onSelect(int cursorIndex) {
		UiWindow childScene = scene.children[0];

		// A cursor past the end of cursorPath does nothing; otherwise the item is the itemTable
		// row that cursorPath names at the cursor.
		if (BattleScreen.cursorPath.length > cursorIndex) {
			if (BattleScreen.itemTable[BattleScreen.cursorPath[cursorIndex]][33] == 4
					&& BattleScreen.bonusCounts[cursorIndex] == 1) {
				childScene.beginScene(118, 5844);
				childScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
			} else if (BattleScreen.itemTable[BattleScreen.cursorPath[cursorIndex]][35] == 830180
					&& BattleScreen.players[0].stats[64] < 12) {
				childScene.beginScene(118, 5842);
				childScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
			} else {
				// Default case: the window is built from the item's column 35. Its two anchor-6
				// layouts have durations 5 and -5, so they animate in opposite directions.
				childScene.setupLayout(131, BattleScreen.itemTable[BattleScreen.cursorPath[cursorIndex]][35], 43, 93,
						242, 312, true);
				childScene.enterScene(-1, Layout.createAligned(childScene, 5, 6),
						Layout.createAligned(childScene, -5, 6));
			}
		}
	}

	@Override
	public void drawItem(GameGraphics graphics, int index, int x, int y) {
		BattleScreen.drawCoinsTag(graphics, index, x, y);
	}
}
