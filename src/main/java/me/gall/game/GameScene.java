/*
 * Scene contract: drawn on a graphics target, updated, reset and polled for completion.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;

public interface GameScene {
    void setScreen(GameGraphics g);

    boolean isFinished();

    void reset();

    void update();
}
