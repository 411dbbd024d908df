/*
 * Animates and draws a tiled window frame that moves between the scene bounds and a target
 * rectangle. Instances come from a pool of ten. initPool fills the pool, and obtain or
 * createAligned pops an instance and points it at a scene's frame parameters and bounds. update
 * counts ticks, setScreen draws the frame at the interpolated rectangle, and reset pushes the
 * instance back.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;

public class Layout implements GameScene, Updatable {
	/**
	 * Ticks counted by update; finished turns true once elapsed reaches duration.
	 */
	int elapsed;
	int duration;
	boolean finished;
	GameImage maskImage; // background image, used when fill mode is 1
	int[] cmdParams; // image ids of corner, horizontal edge, vertical edge; background color; fill mode
	/**
	 * Shared with the scene after obtain, not copied; targets stays this instance's own array.
	 */
	int[] bounds;
	int[] targets;
	private boolean fromStart;
	private static Layout[] pool; // object pool for reuse
	private static int poolTop; // current top of pool

	private Layout() {
		cmdParams = new int[5];
		bounds = new int[4];
		targets = new int[4];
	}

	/**
	 * Targets start at zero and are set from the bounds. Anchors 0 to 3 give corner points and 4
	 * the centre point. 5 and 7 give zero-width full-height strips at the left and right, and 6
	 * and 8 zero-height full-width strips at the top and bottom. 9 and 10 give the centre lines,
	 * and 11 the point at lastColIndex and lastPageIndex. Other anchors keep the zero rectangle.
	 */
	public static Layout createAligned(UiWindow scene, int duration, int anchor) {
		Layout layout = Layout.obtain(scene, duration, 0, 0, 0, 0);

		switch (anchor) {
		case 0:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1];
			break;
		case 1:
			layout.targets[0] = layout.bounds[0] + layout.bounds[2];
			layout.targets[1] = layout.bounds[1];
			break;
		case 2:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1] + layout.bounds[3];
			break;
		case 3:
			layout.targets[0] = layout.bounds[0] + layout.bounds[2];
			layout.targets[1] = layout.bounds[1] + layout.bounds[3];
			break;
		case 4:
			layout.targets[0] = layout.bounds[0] + (layout.bounds[2] >> 1);
			layout.targets[1] = layout.bounds[1] + (layout.bounds[3] >> 1);
			break;
		case 5:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1];
			layout.targets[3] = layout.bounds[3];
			break;
		case 6:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1];
			layout.targets[2] = layout.bounds[2];
			break;
		case 7:
			layout.targets[0] = layout.bounds[0] + layout.bounds[2];
			layout.targets[1] = layout.bounds[1];
			layout.targets[3] = layout.bounds[3];
			break;
		case 8:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1] + layout.bounds[3];
			layout.targets[2] = layout.bounds[2];
			break;
		case 9:
			layout.targets[0] = layout.bounds[0] + (layout.bounds[2] >> 1);
			layout.targets[1] = layout.bounds[1];
			layout.targets[3] = layout.bounds[3];
			break;
		case 10:
			layout.targets[0] = layout.bounds[0];
			layout.targets[1] = layout.bounds[1] + (layout.bounds[3] >> 1);
			layout.targets[2] = layout.bounds[2];
			break;
		case 11:
			layout.targets[0] = BattleScreen.lastColIndex;
			layout.targets[1] = BattleScreen.lastPageIndex;
		}

		return layout;
	}

	/**
	 * The sign of duration picks the direction and its magnitude the tick count; -5 runs five
	 * ticks from the bounds to the targets.
	 */
	public static Layout obtain(UiWindow scene, int duration, int targetX, int targetY, int targetW, int targetH) {
		Layout layout = Layout.popPool();
		layout.cmdParams = scene.cmdParams;
		layout.bounds = scene.bounds;
		layout.maskImage = scene.maskBitmap;

		// A positive duration animates from the targets to the bounds, a negative one the other way
		if (duration > 0) {
			layout.fromStart = true;
			layout.duration = duration;
		} else {
			layout.fromStart = false;
			layout.duration = -duration;
		}

		layout.targets[0] = targetX;
		layout.targets[1] = targetY;
		layout.targets[2] = targetW;
		layout.targets[3] = targetH;
		return layout;
	}

	// initializes 10-element pool of pre-allocated instances
	static void initPool() {
		pool = new Layout[10];
		// poolTop falls on each pop and rises on each reset, so no more than ten layouts can be
		// out at once.
		poolTop = 9;

		for (int i = 0; i < 10; i++) {
			pool[i] = new Layout();
		}
	}

	/**
	 * Requires initPool to have run and poolTop to be at least 0.
	 */
	public static Layout popPool() {
		Layout result = pool[poolTop];
		poolTop--;
		return result;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void setScreen(GameGraphics graphics) {
		Sprite image = UiWindow.imageBank;
		int screenW = image.getItemWidth(this.cmdParams[0]);
		int screenH = image.getItemHeight(this.cmdParams[0]);
		int screenW2 = image.getItemWidth(this.cmdParams[1]);
		int screenH2 = image.getItemHeight(this.cmdParams[1]);
		int screenW3 = image.getItemWidth(this.cmdParams[2]);
		int screenH3 = image.getItemHeight(this.cmdParams[2]);

		int x;
		int screenH4;
		int w;
		int h;
		// Linear interpolation: target x 0, bound x 40, duration 5 and elapsed 2 give 0 + 40*2/5 =
		// 16; the other branch gives 40 - 16 = 24.
		if (fromStart) {
			x = this.targets[0] + ((this.bounds[0] - this.targets[0]) * this.elapsed) / this.duration;
			screenH4 = this.targets[1] + ((this.bounds[1] - this.targets[1]) * this.elapsed) / this.duration;
			w = this.targets[2] + ((this.bounds[2] - this.targets[2]) * this.elapsed) / this.duration;
			h = this.targets[3] + ((this.bounds[3] - this.targets[3]) * this.elapsed) / this.duration;
		} else {
			x = this.bounds[0] - ((this.bounds[0] - this.targets[0]) * this.elapsed) / this.duration;
			screenH4 = this.bounds[1] - ((this.bounds[1] - this.targets[1]) * this.elapsed) / this.duration;
			w = this.bounds[2] - ((this.bounds[2] - this.targets[2]) * this.elapsed) / this.duration;
			h = this.bounds[3] - ((this.bounds[3] - this.targets[3]) * this.elapsed) / this.duration;
		}

		graphics.setClip(x, screenH4, w, h);

		// Inset by the vertical edge width on the sides and by the horizontal edge height at the
		// top and bottom.
		int innerX = x + screenW3;
		int innerY = screenH4 + screenH2;
		int innerW = w - (screenW3 << 1);
		int innerH = h - (screenH2 << 1);

		// Fill background
		if (this.cmdParams[3] >= 0) {
			if (this.cmdParams[4] == 1) {
				graphics.drawImage(this.maskImage, innerX, innerY, 0);
			} else {
				graphics.setColor(this.cmdParams[3]);
				graphics.fillRect(innerX, innerY, innerW, innerH);
			}
		}

		// Draw top and bottom borders
		int right = x + w - screenW;

		int edgeX;
		// With x 0, width 100, corner 10 and edge 20, the loop places tiles at 10, 30 and 50, and
		// the tile below is placed at 70, flush against the right corner.
		for (edgeX = x + screenW; edgeX < right - screenW2; edgeX += screenW2) {
			image.drawItem(graphics, this.cmdParams[1], edgeX, screenH4, 0);
			image.drawItem(graphics, this.cmdParams[1], edgeX, screenH4 + h - screenH2, 3);
		}

		if (edgeX < right) {
			image.drawItem(graphics, this.cmdParams[1], right - screenW2, screenH4, 0);
			image.drawItem(graphics, this.cmdParams[1], right - screenW2, innerY + innerH, 3);
		}

		// Draw left and right borders
		int bottom = screenH4 + h - screenH;

		int edgeY;
		// Same tiling for the side edges, between the top and bottom corners.
		for (edgeY = screenH4 + screenH; edgeY < bottom - screenH3; edgeY += screenH3) {
			image.drawItem(graphics, this.cmdParams[2], x, edgeY, 0);
			image.drawItem(graphics, this.cmdParams[2], innerX + innerW, edgeY, 2);
		}

		if (edgeY < bottom) {
			image.drawItem(graphics, this.cmdParams[2], x, bottom - screenH3, 0);
			image.drawItem(graphics, this.cmdParams[2], innerX + innerW, bottom - screenH3, 2);
		}

		// Draw corner quads
		image.drawItem(graphics, this.cmdParams[0], x, screenH4, 0);
		image.drawItem(graphics, this.cmdParams[0], right, screenH4, 2);
		image.drawItem(graphics, this.cmdParams[0], x, bottom, 1);
		image.drawItem(graphics, this.cmdParams[0], right, bottom, 3);
		graphics.setClip(0, 0, 320, 480);
	}

	@Override
	public void reset() {
		this.elapsed = 0;
		this.finished = false;
		this.maskImage = null;
		this.duration = 0;
		poolTop++;
		pool[poolTop] = this;
	}

	@Override
	public void update() {
		// The first tick plays the UI sound with table id 0xb57.
		if (this.elapsed == 0) {
			int idx = GameUtil.findIndexById(0xb57);
			GameUtil.playUiSound(idx);
		}

		this.elapsed++;
		// With duration 5, the fifth update sets finished.
		if (this.elapsed >= this.duration) {
			this.finished = true;
		}
	}

	/** Also called as anchor. */
	public static Layout anchor(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as anchorPos. */
	public static Layout anchorPos(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as computeLayout. */
	public static Layout computeLayout(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as createButton. */
	public static Layout createButton(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as makeButton. */
	public static Layout makeButton(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as offset. */
	public static Layout offset(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }

	/** Also called as softKey. */
	public static Layout softKey(UiWindow scene, int duration, int anchor) { return createAligned(scene, duration, anchor); }
}
