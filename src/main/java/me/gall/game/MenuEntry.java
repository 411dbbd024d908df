/*
 * Scroll list tied to a window: selecting index i passes the window's first child and i to
 * BattleScreen.selectCard2, and each item is drawn by BattleScreen.drawMarkBox.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;
import engine.util.Rect;

class MenuEntry
        extends ScrollList {
    final UiWindow window;

    MenuEntry(UiWindow uiwindow, Rect rect, int[] ai, int i, int j, boolean flag) {
        super(rect, ai, i, j, flag);
        window = uiwindow;
    }

    @Override
    public void onSelect(int i) {
        BattleScreen.selectCard2(window.children[0], i);
    }

    @Override
    public void drawItem(GameGraphics g, int i, int j, int k) {
        BattleScreen.drawMarkBox(g, i, j, k);
    }
}
