/*
 * Animates two bands that grow or shrink from startHeight to endHeight, one drawn from the top of
 * a 320 by 480 area and one ending at its bottom. Each update advances frame by one, reset sets it
 * to -1 so the first update shows frame 0, and copy builds the reverse wipe.
 */
package com.a.a.dialog;

import com.game.core.ui.GameGraphics;

import me.gall.game.BattleScreen;
import me.gall.game.GameScene;
import me.gall.game.Updatable;

public class BorderWipe implements GameScene, Updatable {

    int frame;
    int frameCount;
    private int step;
    int startHeight;
    int endHeight;

    public BorderWipe(int frameCount, int startHeight, int endHeight) {
        super();
        this.frameCount = frameCount;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        // The step is an integer, so frameCount must exceed 1. For example, 5 frames from 0 to 80
        // give a step of 20, and frame 4 reaches 80.
        this.step = (endHeight - startHeight) / (frameCount - 1);
    }

    @Override
    public void setScreen(GameGraphics g) {
        int height = startHeight + frame * step;
        BattleScreen.fillFrame(g, 0, 0, 0, 320, height);
        BattleScreen.fillFrame(g, 0, 0, 480 - height, 320, height);
    }

    @Override
    public boolean isFinished() {
        return frame >= frameCount;
    }

    @Override
    public void reset() {
        frame = -1;
    }

    public BorderWipe copy() {
        return new BorderWipe(frameCount, endHeight, startHeight);
    }

	@Override
	public void update() {
		frame++;
	}
}
