/*
 * Scroll list of cards that hands drawing to BattleScreen.drawCardDetail and, on selection, passes
 * the window's first child and the cursor index to BattleScreen.selectCard.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;

import engine.util.Rect;

class CardScrollList extends ScrollList {
	final UiWindow scene;

	CardScrollList(UiWindow scene, Rect rect, int[] data, int capacity, int lineHeight, boolean reverse) {
		super(rect, data, capacity, lineHeight, reverse);
		this.scene = scene;
	}

	@Override
	public void onSelect(int cursorIndex) {
		BattleScreen.selectCard(scene.children[0], cursorIndex);
	}

	@Override
	public void drawItem(GameGraphics graphics, int index, int x, int y) {
		BattleScreen.drawCardDetail(graphics, index, x, y);
	}
}
