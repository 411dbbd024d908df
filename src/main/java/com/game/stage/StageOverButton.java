/*
 * A ScrollList whose selection and item drawing both pass straight to static WonderlandScreen
 * methods, forwarding the key or the item centre and column unchanged.
 */
package com.game.stage;

import com.game.core.ui.GameGraphics;

import engine.util.Rect;

import me.gall.game.ScrollList;

final class StageOverButton extends ScrollList {
   StageOverButton(Rect rect, int[] x, int y, int min) {
      super(rect, x, y, min);
   }

   @Override
   public void onSelect(int key) {
      WonderlandScreen.selectStage(key);
   }

   @Override
   public void drawItem(GameGraphics g, int centerX, int centerY, int col) {
      WonderlandScreen.drawBuildSlot(g, centerX, centerY, col);
   }
}
