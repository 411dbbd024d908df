/*
 * Runs the game's menu screens as a tree of pooled windows. beginScene resets a window and
 * dispatches on its screen id to a builder here or in another screen class; the builder fills
 * items (tap buttons, which are windows too), children and up to two overlays, and the ones built
 * here come from the static pool through obtain. Each tick, update passes control to the focused
 * child or plays the entry or exit animation; otherwise it turns taps into selection moves through
 * handleInput and calls the screen's handler. A stateCode of -1 then closes the window through
 * handleExit and exitScene, which run the leave hook and recycle the subtree. Each window's
 * selected index lives in BattleScreen.eventTypes at windowIndex, static fields such as
 * lastScreen, prevScreen, mode and the command flags are shared by every window, and initPool must
 * run before any obtain.
 */
package me.gall.game;

import com.a.a.dialog.BottomDialogScene;
import com.a.a.dialog.DialogScene;
import com.a.a.dialog.TopDialogScene;
import com.a.a.exchange.ExchangeScreen;
import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;
import com.game.core.lottery.Lottery;
import com.game.mail.MailComposeScreen;
import com.game.mail.MailDetailScreen;
import com.game.mail.MailListScreen;
import com.velmerio.pk.ChallengeChoiceScreen;
import com.velmerio.pk.FriendListScreen;
import com.velmerio.pk.FriendListScreen2;
import com.velmerio.pk.FriendPickScreen;
import com.velmerio.pk.PkInputScreen;
import com.velmerio.pk.PkTutorialScreen;
import com.game.ui.select.CreateRoleScene;
import com.game.ui.select.ExtendSaveScene;
import com.game.ui.select.NewGameNameScene;
import com.game.ui.select.RegionSelect;
import com.game.ui.select.TeamSelect;
import com.game.sgp.service.AnnouncementLoader;
import com.game.stage.ExpeditionScreen;
import com.game.stage.MenuScreen;
import com.game.stage.StageOverScreen;
import com.game.stage.StageSelectScreen;
import com.game.stage.WonderlandScreen;
import com.game.app.util.TextRenderer;
import engine.util.Rect;

import java.io.IOException;

/**
 * Each instance plays one of several roles: a full screen, a hidden full-screen child panel, a
 * list overlay, or a tap button. Buttons are made by setupButton with screen id 64, which has no
 * build case, and they reuse stateCode as the button type and totalItems as the item value that
 * handleSelection reads.
 */
public class UiWindow implements Updatable {
	static final int CWND_ACTIVE_SIZE = 2;

	/**
	 * Matches the 196 windows that initPool creates and its starting poolTop of 195.
	 */
	static final int CWND_POOL_SIZE = 196;

	/**
	 * Sprite sheet shared by every window. drawFrame and setFrameStyle read frame sizes from it
	 * and paint its frames, so setImageBank must run before any window is styled with a
	 * nonnegative frame index.
	 */
	static Sprite imageBank;

	/**
	 * Set by addChild and addOverlay and cleared by removeChild and resetFields; buttons added
	 * with addItem keep it null. exitScene walks this chain to see whether an ancestor shares the
	 * entry animation, and resetState hands focus and lastScreen back to the parent.
	 */
	public UiWindow parent;

	/**
	 * Node kept in step with the selected index: scrollTo and applyCommand move it one link for
	 * each index the selection moves.
	 */
	ItemNode headNode = null;

	/**
	 * Node kept in step with scrollOffset; the paging code in handleSelection and handleDrag moves
	 * it by the same number of entries that the offset moves.
	 */
	ItemNode cursorNode = null;

	/**
	 * Number of used slots in overlays, which holds at most two.
	 */
	int overlayCount = 0;

	/**
	 * Tap targets in the order they were added. handleSelection tests them in that order and acts
	 * on the first hit only, so a full-screen button added last catches just the taps that miss
	 * all earlier ones. Holds up to 65.
	 */
	public UiWindow[] items = new UiWindow[65];

	/**
	 * Stored in a byte and reset to 0 only by clearAll.
	 */
	public byte itemCount = 0;

	public int childCount = 0;

	/**
	 * Holds eight. The entry at focusIndex receives update instead of this window and is painted
	 * after its siblings.
	 */
	public UiWindow[] children = new UiWindow[8];

	/**
	 * x, y, width, height; null until setBounds. For a button it is the hit rectangle. handleDrag
	 * reads it as the centre of the first grid cell followed by the cell size.
	 */
	public int[] bounds;

	/**
	 * Frame style from setFrameStyle: [0] corner frame, [1] frame tiled along the top and bottom,
	 * [2] frame tiled along the left and right, [3] fill colour, [4] background mode. A negative
	 * frame index or colour skips that part, and mode 1 draws maskBitmap in place of the fill.
	 */
	int[] cmdParams = new int[5];

	/**
	 * Five values from setDecor. drawScrollArrows reads them as centre x, y, gap width, arrow
	 * width and arrow height, and handleDrag passes all five to BattleScreen.computeCost to get a
	 * paging direction. resetFields sets it to null, after which setDecor allocates a new array.
	 */
	public int[] decorParams = new int[5];

	/**
	 * When set, the next window to finish its update clears stopRequested and cancelRequested
	 * along with this flag.
	 */
	static boolean resetPending = false;

	/**
	 * Three values from setupParams that this class only tests for null: handleInput runs tap
	 * selection or unit stepping only when it is set, so a window without it reacts to nothing but
	 * its timeout.
	 */
	public int[] scrollParams;

	public UiWindow[] overlays = new UiWindow[2];

	/**
	 * Pending command shared by all windows; applyCommand switches on cmdType and takes its
	 * operand from cmdArg.
	 */
	static int cmdType = -1;

	static int cmdArg = -1;

	/**
	 * Set by command type 2; cleared through resetPending.
	 */
	static boolean stopRequested = false;

	/**
	 * Set by command type 3; in modes 1 and 2 handleInput treats it as a request to close the
	 * window.
	 */
	static boolean cancelRequested = false;

	/**
	 * Ticks to hold off unit stepping: command type 0 adds cmdArg, and handleInput in modes 1 and
	 * 2 spends one per tick, returning early while it is positive.
	 */
	static int delayCounter = 0;

	/**
	 * Input mode shared by every window: 0 means taps on items through handleSelection, 1 and 2
	 * mean stepping through BattleScreen.selectNextUnit. resetState also recycles overlays only
	 * when it is nonzero. Command type 5 sets it.
	 */
	static byte mode = 0;

	/**
	 * Screen id of the window that currently owns input, or -1 for none. While the main scene is
	 * visible, update returns at once for any window whose screenId differs from a nonnegative
	 * lastScreen, and paint draws the coin display only for the window whose id matches.
	 */
	static int lastScreen = -1;

	/**
	 * lastScreen as it was when the main scene was last entered; resetState restores it when the
	 * main scene leaves.
	 */
	static int prevScreen = -1;

	/**
	 * Key for the dispatch switches in beginScene, update, paint and exitScene; 64 marks a button.
	 */
	public int screenId = 0;

	/**
	 * Window state: -1 asks update to close it, 0 is idle, 4 and 5 mean the selection moved back
	 * or forward this tick, 6 that it wrapped, 7 a grid tap, 8 the entry animation and 9 the exit
	 * animation playing. A button holds its type here instead.
	 */
	public int stateCode = 0;

	/**
	 * First visible entry for handleSelection's scroll buttons; handleDrag treats it as a page
	 * number instead.
	 */
	public int scrollOffset;

	/**
	 * Index of the child that receives this window's updates, or -1 to run this window itself;
	 * enterScene on a child sets it in the parent.
	 */
	public int focusIndex;

	/**
	 * Copy of BattleScreen.chosenAction taken by handleInput each tick; handleDrag stores the old
	 * index here after a grid tap and does not page while it is nonnegative.
	 */
	public int hoverIndex;

	/** The entry a screen has picked (Lottery: the slot whose card is granted on exit). */
	public int selectedIndex;

	/**
	 * subCounter and subFrame are both zeroed by resetCursor whenever the selection or page
	 * changes; this class does not otherwise read them.
	 */
	public int subCounter;

	public int subFrame;

	/**
	 * Number of pages; list overlays set it from computePageCount and handleDrag refreshes it
	 * every tick.
	 */
	public int pageCount;

	/**
	 * The screenData given to beginScene, -1 when none. Builders read it (buildHelpScreen,
	 * buildEquipScreen, buildStatusScreen, buildEnding), some overwrite it, and selectItem
	 * replaces it with the shown overlay's screen id.
	 */
	public int argument;

	/**
	 * Entry count that scrollTo clamps or wraps against and that the page count is built from. A
	 * button keeps its item value here instead, which handleSelection adds to scrollOffset to get
	 * the index it targets.
	 */
	public int totalItems;

	/**
	 * rows and cols set the grid size: computePageCount uses cols * rows, handleSelection pages by
	 * cols, and handleDrag uses cols as the number of horizontal bands and rows as the number of
	 * cells in each band.
	 */
	public int rows;

	public int cols;

	/**
	 * When true on a window with no parent, resetState closes BattleScreen's overlay menu as that
	 * window leaves.
	 */
	public boolean dirty = false;

	/**
	 * When true, scrollTo wraps past either end; when false it clamps into 0..totalItems-1.
	 */
	public boolean wrapFlag;

	/**
	 * Growable list filled by addValue up to valueCount; setValue writes any slot whatever the
	 * count.
	 */
	public int[] values;

	int valueCount;

	/**
	 * Position in the parent's children (from addChild) or in the owner's items (from addItem);
	 * enterScene copies it into parent.focusIndex.
	 */
	int childIndex = 0;

	/**
	 * Slot in BattleScreen.eventTypes that holds this window's selected index; set by setupParams.
	 */
	public int windowIndex;

	public boolean visible;

	/**
	 * While true, handleInput skips unit stepping in modes 1 and 2.
	 */
	public boolean busy;

	/**
	 * Timeout in update ticks, set by enterScene; -1 never counts down. Entered with 3, the window
	 * stays open through ticks one to three, the counter reaches 0 at the end of tick three, and
	 * handleInput closes it on tick four.
	 */
	int delayTicks;

	/**
	 * Translucent fill image built once by setFrameStyle for background mode 1 and kept until
	 * resetFields; drawFrame draws it at the top-left of the inner area.
	 */
	GameImage maskBitmap;

	/**
	 * Entry animation given to enterScene; exitScene resets it unless an ancestor holds the same
	 * object.
	 */
	GameScene anim;

	/**
	 * Exit animation; exitScene either drops it at once or plays it through state 9 before tearing
	 * the window down.
	 */
	GameScene exitAnim;

	/**
	 * Scroll list that some builders attach; clearAll drops it.
	 */
	public ScrollList listView;

	/** Read by BattleScreen.handleTapClose, which closes the window when it is 1; nothing sets it. */
	public int tapState;

	/**
	 * Searches the subtree under scene for this window, counting levels from accumulator. It
	 * returns the depth where it was found, -1 when it is absent and -2 for a null scene. With
	 * this window as a grandchild of root, depthOf(root) returns 2: the search passes root at 0
	 * and the child at 1, then finds the grandchild at 2.
	 */
	private int findDepth(UiWindow scene, int accumulator) {
		if (scene == null) {
			return -2;
		} else if (this == scene) {
			return accumulator;
		} else if (scene.childCount > 0) {
			int next = accumulator + 1;
			for (int i = 0; i < scene.childCount; i++) {
				int r = findDepth(scene.children[i], next);
				// A result below next means the child's subtree did not contain this window (-1)
				// or the child was null (-2), so the search moves on to the next sibling.
				if (r >= next)
					return r;
			}
			next = -1;
			return next;
		} else {
			return -1;
		}
	}

	static void setImageBank(Sprite imageBank) {
		UiWindow.imageBank = imageBank;
	}

	/**
	 * Stores a touch point in BattleScreen's shared touchX and touchY. (-1, -1) is written after a
	 * tap is handled and on every animation tick, clearing the stored point.
	 */
	static void setPointer(int x, int y) {
		BattleScreen.touchX = x;
		BattleScreen.touchY = y;
	}

	/**
	 * Index of the next free window in pool: obtain hands out pool[poolTop] and steps down, and
	 * recycle steps up and stores the returned window there.
	 */
	static int poolTop = 0;

	private static UiWindow[] pool = null;

	/**
	 * Creates all 196 windows once; later calls do nothing. It must run before obtain, which reads
	 * pool directly.
	 */
	static void initPool() {
		if (pool == null) {
			pool = new UiWindow[196];
			poolTop = 195;
			for (int i = 0; i < 196; i++) {
				pool[i] = new UiWindow();
			}
		}
	}

	// Takes the next free window from the pool; recycle() puts it back.
	public static UiWindow obtain() {
		// The window comes back as recycle left it. resetFields cleared its references and
		// clearAll its items, but screenId, stateCode and the other scalars keep their old values
		// until beginScene or setupButton sets them.
		UiWindow w = pool[poolTop];
		poolTop--;
		return w;
	}

	/**
	 * Outlines two arrow boxes on either side of a gap centred on decorParams[0]. With
	 * setDecor(160, 365, 40, 74, 30) the half gap is 20, so the boxes start at x 66 and x 180,
	 * each 74 wide and 30 high at y 365.
	 */
	private void drawScrollArrows(GameGraphics g) {
		if (decorParams != null) {
			int cx = decorParams[0];
			int cy = decorParams[1];
			int w = decorParams[2];
			int h = decorParams[3];
			int arrowH = decorParams[4];

			int halfW = w / 2;
			int touchX = BattleScreen.touchX - cx;

			g.setColor(0xff0ffff0);
			g.drawRect(cx - halfW - h, cy, h, arrowH);
			g.drawRect(cx + halfW, cy, h, arrowH);
		}
	}

	/**
	 * Private, so windows come only from the pool that initPool fills.
	 */
	private UiWindow() {
	}

	/**
	 * The bounds array is allocated once and reused on later calls.
	 */
	void setBounds(int x, int y, int width, int height) {
		if (bounds == null) {
			bounds = new int[4];
		}
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = width;
		bounds[3] = height;
	}

	/**
	 * Draws the window's frame inside bounds, in order: the fill or mask, the tiled top and bottom
	 * edges, the tiled left and right edges, then the four corners on top. Nothing is drawn when
	 * bounds is null or has no area.
	 */
	void drawFrame(GameGraphics g) {
		if (this.bounds == null) {
			return;
		} else if (this.bounds[2] <= 0 || this.bounds[3] <= 0) {
			return;
		}
		int frameColor = cmdParams[0];
		int bgType = cmdParams[1];
		int borderType = cmdParams[2];
		int bgColor = cmdParams[3];

		int cornerW = 0;
		int cornerH = 0;
		if (frameColor >= 0) {
			cornerW = imageBank.getFrameWidth(frameColor);
			cornerH = imageBank.getFrameHeight(frameColor);
		}
		int borderH = 0;
		if (bgType >= 0) {
			borderH = imageBank.getFrameHeight(bgType);
		}
		int borderW = 0;
		if (borderType >= 0) {
			borderW = imageBank.getFrameWidth(borderType);
		}

		// The inner area is inset by the side-edge frame's width horizontally and by the top-edge
		// frame's height vertically. With 8-pixel edges, a 320x480 window gets a 304x464 inner
		// area at (8, 8).
		int innerX = bounds[0] + borderW;
		int innerY = bounds[1] + borderH;
		int innerW = bounds[2] - (borderW << 1);
		int innerH = bounds[3] - (borderH << 1);

		// Clipping to the window cuts off tiles that run past its edge.
		g.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
		if (bgColor >= 0) {
			if (cmdParams[4] == 1) {
				g.drawImage(maskBitmap, innerX, innerY, 0);
			} else {
				g.setColor(bgColor);
				g.fillRect(innerX, innerY, innerW, innerH);
			}
		}
		// Tiles start just after the left corner and repeat while a whole tile fits before the
		// right corner. One more tile is then placed flush against the right corner to fill the
		// gap, overlapping the previous tile if needed. For x 0, width 100, corners 10 wide and
		// tiles 20 wide, tiles go at 10, 30 and 50, and the closing tile at 70, covering 10 to 90.
		if (bgType >= 0) {
			int px = bounds[0] + cornerW;
			int x = bounds[0];
			int stepX = imageBank.getFrameWidth(bgType);
			int y1 = bounds[1];
			int y2 = innerY + innerH;
			for (; px < bounds[0] + bounds[2] - stepX - cornerW; px += stepX) {
				// The last paintFrame argument picks a per-edge variant of the same frame: 0 for
				// the top, 1 for the bottom.
				imageBank.paintFrame(g, bgType, px, y1, 0);
				imageBank.paintFrame(g, bgType, px, y2, 1);
			}
			if (bounds[2] > (cornerW << 1)) {
				imageBank.paintFrame(g, bgType, bounds[2] + x - stepX - cornerW, y1, 0);
				imageBank.paintFrame(g, bgType, bounds[2] + x - stepX - cornerW, y2, 1);
			}
		}
		// The left and right edges use the same tile-then-close scheme down the height, between
		// the corners, with variant 0 on the left and 2 on the right.
		if (borderType >= 0) {
			int py = bounds[1] + cornerH;
			int x1 = bounds[0];
			int x2 = innerX + innerW;
			int stepY = imageBank.getFrameHeight(borderType);
			for (; py < bounds[1] + bounds[3] - stepY - cornerH; py += stepY) {
				imageBank.paintFrame(g, borderType, x1, py, 0);
				imageBank.paintFrame(g, borderType, x2, py, 2);
			}
			if (bounds[3] > (cornerH << 1)) {
				imageBank.paintFrame(g, borderType, x1, bounds[1] + bounds[3] - stepY - cornerH, 0);
				imageBank.paintFrame(g, borderType, x2, bounds[1] + bounds[3] - stepY - cornerH, 2);
			}
		}
		// Corners go last so they cover the ends of the edge tiles, with variants 0, 2, 1 and 3
		// for top-left, top-right, bottom-left and bottom-right.
		if (frameColor < 0) {
			return;
		} else {
			imageBank.paintFrame(g, frameColor, bounds[0], bounds[1], 0);
			imageBank.paintFrame(g, frameColor, bounds[0] + bounds[2] - cornerW, bounds[1], 2);
			imageBank.paintFrame(g, frameColor, bounds[0], bounds[1] + bounds[3] - cornerH, 1);
			imageBank.paintFrame(g, frameColor, bounds[0] + bounds[2] - cornerW,
					bounds[1] + bounds[3] - cornerH, 3);
			return;
		}
	}

	/**
	 * Same as setupScreen with no screen data (-1).
	 */
	public void setupLayout(int screen, int x, int y, int width, int height, boolean visible) {
		setupScreen(screen, -1, x, y, width, height, visible);
	}

	/**
	 * bounds and visible are set before beginScene because builders read bounds (layoutPanels,
	 * buildSubMenu, buildCredits), and setFrameStyle sizes its mask from it.
	 */
	public void setupScreen(int screen, int screenData, int x, int y, int width, int height,
			boolean visible) {
		setBounds(x, y, width, height);
		this.visible = visible;
		beginScene(screen, screenData);
	}

	/**
	 * Stores the style for drawFrame. For background mode 1 it also builds maskBitmap, sized like
	 * drawFrame's inner area, with every pixel 0x99 alpha ORed with the colour. The mask is built
	 * only when none exists, so its size follows the bounds at the first such call, and bounds
	 * must already be set.
	 */
	public void setFrameStyle(int frameColor, int bgType, int borderType, int backgroundColor,
			int bgType2) {
		cmdParams[0] = frameColor;
		cmdParams[1] = bgType;
		cmdParams[2] = borderType;
		cmdParams[3] = backgroundColor;
		cmdParams[4] = bgType2;
		if (bgType2 == 1 && maskBitmap == null) {
			// cornerW here holds the top-edge frame's height and cornerH the side-edge frame's
			// width, matching borderH and borderW in drawFrame.
			int cornerW = cmdParams[1] >= 0 ? imageBank.getFrameHeight(cmdParams[1]) : 0;
			int cornerH = cmdParams[2] >= 0 ? imageBank.getFrameWidth(cmdParams[2]) : 0;
			int[] argb = new int[(bounds[2] - (cornerH << 1))
					* (bounds[3] - (cornerW << 1))];
			for (int k = 0; k < argb.length; k++) {
				argb[k] = 0x99000000 | backgroundColor;
			}
			maskBitmap = GameImage.createRGBImage(argb, bounds[2] - (cornerH << 1),
					bounds[3] - (cornerW << 1), true);
		}
	}

	/**
	 * Stores the scroll parameters, wrap flag and eventTypes slot. beginScene zeroes eventTypes at
	 * windowIndex after its builder runs, so a builder's setupParams call decides which slot that
	 * reset touches.
	 */
	public void setupParams(int a, int b, int c, boolean wrapFlag, int windowIndex) {
		if (scrollParams == null) {
			scrollParams = new int[3];
		}
		this.scrollParams[0] = a;
		this.scrollParams[1] = b;
		this.scrollParams[2] = c;
		this.wrapFlag = wrapFlag;
		this.windowIndex = windowIndex;
	}

	/**
	 * Shows the window and gives it input: it clears touch and key state, makes the window its
	 * parent's focused child, records it as lastScreen and starts its entry animation. The first
	 * argument becomes delayTicks, the timeout.
	 */
	public void enterScene(int screen, GameScene target, GameScene anim) {
		setPointer(-1, -1);
		BattleScreen.resetKeyStates();
		if (parent != null) {
			parent.focusIndex = childIndex;
		}
		focusIndex = -1;
		// Only the main scene saves the outer lastScreen, which resetState restores when it
		// leaves.
		if (this == BattleScreen.mainScene) {
			prevScreen = lastScreen;
		}
		lastScreen = screenId;
		// Ids listed in NO_RETURN_SCREENS never become lastScreen; -1 stands in their place, which
		// lets every window update.
		for (int j = 0; j < NO_RETURN_SCREENS.length; j++) {
			if (lastScreen == NO_RETURN_SCREENS[j]) {
				lastScreen = -1;
				break;
			}
		}
		visible = true;
		hoverIndex = -1;
		this.anim = target;
		exitAnim = anim;
		// When BattleScreen.choiceState[3] is 1, the animation plays frame by frame through state
		// 8; otherwise it runs to its end here, inside this call, and the window starts idle.
		if (this.anim != null && !this.anim.isFinished()) {
			if (BattleScreen.choiceState[3] == 1) {
				stateCode = 8;
			} else {
				while (!this.anim.isFinished()) {
					this.anim.update();
				}
				stateCode = 0;
			}
		} else {
			stateCode = 0;
		}
		delayTicks = screen;
	}

	/**
	 * No timeout and no exit animation.
	 */
	public void enterScene(GameScene target) {
		enterScene(-1, target, null);
	}

	/**
	 * Builds a button from a four-int rectangle; count becomes the button type and anim the item
	 * value.
	 */
	public void setupFrom(int[] src, int count, int anim) {
		setupButton(src[0], src[1], src[2], src[3], count, anim);
	}

	/**
	 * Resets the per-screen scalars, then lets the screen's builder lay the window out. Items,
	 * children and overlays are not cleared here, so a window must be emptied (exitScene,
	 * clearAll, recycle) before it is rebuilt, or the builder adds to the old ones.
	 */
	public void beginScene(int screen, int screenData) {
		screenId = screen;
		totalItems = 0;
		stateCode = 0;
		focusIndex = -1;
		hoverIndex = -1;
		dirty = false;
		scrollOffset = 0;
		delayTicks = -1;
		subFrame = 0;
		pageCount = 0;
		argument = screenData;
		busy = false;
		// Builders may open further windows through setupLayout, which re-enters this method:
		// buildGachaScreen's child with id 63 is itself laid out by buildTrainScreen,
		// buildHelpScreen's overlay 157 by buildSettingScreen, and the list overlays with id 58 by
		// buildBlankScreen. Ids without a case, such as 0 and the button id 64, get only the
		// reset.
		switch (screen) {
			case 129 :
				ExchangeScreen.enter(this);
				// falls through into the dialog setup of case 1
			case 1 :
				DialogScene.enter(this);
				break;
			case 2 :
				BottomDialogScene.enter(this);
				break;
			case 3 :
				TopDialogScene.enter(this);
				break;
			case 27 :
				buildStartScreen();
				break;
			case 34 :
				buildTeamEdit();
				break;
			case 35 :
				buildCameraScreen();
				break;
			case 37 :
				buildSubMenu();
				break;
			case 39 :
				buildGridMenu();
				break;
			case 40 :
				buildSkillScreen();
				break;
			case 46 :
				buildMapScreen();
				break;
			case 47 :
				buildTutorial();
				break;
			case 48 :
				buildGachaScreen();
				break;
			case 49 :
				buildIntroScreen();
				break;
			case 57 :
				buildCredits();
				break;
			case 58 :
				buildBlankScreen();
				break;
			case 63 :
				buildTrainScreen();
				break;
			case 67 :
				buildCharSelect();
				break;
			case 68 :
				buildStageClear();
				break;
			case 69 :
				buildFormation();
				break;
			case 70 :
				buildDualCharScreen();
				break;
			case 71 :
				buildBattleHud();
				break;
			case 72 :
				buildEmptyScreen();
				break;
			case 73 :
				buildHelpScreen();
				break;
			case 74 :
				buildUpgradeScreen();
				break;
			case 75 :
				buildRankScreen();
				break;
			case 76 :
				buildQuestScreen();
				break;
			case 77 :
				buildGuildScreen();
				break;
			case 78 :
				buildRecordScreen();
				break;
			case 80 :
				MailListScreen.buildMailListLayout(this);
				break;
			case 81 :
				MailDetailScreen.buildMailDetailLayout(this);
				break;
			case 82 :
				MailComposeScreen.buildMailComposeLayout(this);
				break;
			case 86 :
				buildChoiceScreen();
				break;
			case 87 :
				buildChoiceAlt();
				break;
			case 88 :
				buildBonusScreen();
				break;
			case 89 :
				buildModeScreen();
				break;
			case 90 :
				buildLoadScreen();
				break;
			case 91 :
				buildLoadScreenAlt();
				break;
			case 92 :
				ExtendSaveScene.enterSaveList(this);
				break;
			case 95 :
				buildConfirmScreen();
				break;
			case 96 :
				buildShopScreen();
				break;
			case 97 :
				buildRewardScreen();
				break;
			case 98 :
				buildPartyScreen();
				break;
			case 99 :
				buildBattleResult();
				break;
			case 100 :
				buildGameOver();
				break;
			case 101 :
				buildPauseScreen();
				break;
			case 102 :
				buildMessageScreen();
				break;
			case 103 :
				buildWaitScreen();
				break;
			case 104 :
				Lottery.init(this);
				break;
			case 105 :
				ExpeditionScreen.enterScreen(this);
				break;
			case 106 :
				buildRouteScreen();
				break;
			case 109 :
				CreateRoleScene.setupCreateRole(this);
				break;
			case 110 :
				buildItemScreen();
				break;
			case 111 :
				buildDialogScreen();
				break;
			case 112 :
				buildEquipScreen();
				break;
			case 113 :
				buildStatusScreen();
				break;
			case 114 :
				buildGalleryScreen();
				break;
			case 115 :
				buildPromptA();
				break;
			case 116 :
				buildPromptB();
				break;
			case 117 :
				buildPromptC();
				break;
			case 118 :
				buildEnding();
				break;
			case 120 :
				WonderlandScreen.createBuildings();
				WonderlandScreen.enterScreen(this);
				break;
			case 122 :
				StageSelectScreen.enterScreen(this);
				break;
			case 123 :
				StageOverScreen.initStageOver(this);
				break;
			case 124 :
				PkTutorialScreen.initTutorial(this);
				break;
			case 125 :
				PkInputScreen.initScreen(this);
				break;
			case 126 :
				buildMenuScreen();
				break;
			case 127 :
				buildSaveSlot();
				break;
			case 128 :
				buildStageSelect();
				break;
			case 130 :
				buildDifficulty();
				break;
			case 131 :
				buildSaveConfirm();
				break;
			case 132 :
				buildTeamScreen();
				break;
			case 133 :
				buildOptionScreen();
				break;
			case 134 :
				NewGameNameScene.setupNewGame(this);
				break;
			case 138 :
				buildChapterScreen();
				break;
			case 139 :
				buildLevelSelect();
				break;
			case 140 :
				FriendListScreen2.initScreen(this);
				break;
			case 141 :
				ChallengeChoiceScreen.initChoices(this);
				break;
			case 143 :
				FriendListScreen.initFriendListUi(this);
				break;
			case 144 :
				FriendPickScreen.initList(this);
				break;
			case 150 :
				buildSlotScreen();
				break;
			case 151 :
				buildVictory();
				break;
			case 152 :
				buildWarning();
				break;
			case 153 :
				buildTitleScreen();
				break;
			case 154 :
				buildResultScreen();
				break;
			case 155 :
				buildIntroAlt();
				break;
			case 156 :
				buildCancelScreen();
				break;
			case 157 :
				buildSettingScreen();
				break;
			case 158 :
				buildBattleScreen();
				break;
			case 159 :
				TeamSelect.init(this);
				break;
			case 163 :
				// screenData 2 gives the three-button box; any other value gives the two-button
				// one.
				if (screenData == 2) {
					buildChoices(3);
				} else {
					buildInfoBox();
				}
				break;
			case 167 :
				buildPlayerSelect();
				break;
			case 168 :
				buildBoardScreen();
				break;
			case 169 :
				buildFriendScreen();
				break;
			case 170 :
				buildDualPane();
				break;
			case 171 :
				buildSelectWithHelp();
				break;
			case 172 :
				MenuScreen.enterScreen(this);
				break;
			case 173 :
				RegionSelect.init(this);
				break;
			case 200 :
				buildSplash();
				break;
		}
		// This runs after the builder, so it zeroes the slot of whatever windowIndex the builder
		// set. A window whose builder makes no setupParams call zeroes the slot of the index it
		// already held.
		BattleScreen.eventTypes[windowIndex] = 0;
	}

	/**
	 * Does nothing when values is null or idx is past its end.
	 */
	public void setValue(int idx, int value) {
		if (values != null && idx < values.length) {
			values[idx] = value;
		}
	}

	/**
	 * Moves the selection from currentIndex to targetIndex: it stores the target in eventTypes,
	 * walks headNode one link per step and reports the direction in stateCode (5 forward, 4 back).
	 * With totalItems 5, moving from 1 to 4 sets state 5 and advances headNode three links;
	 * without wrap, a target of 7 is first clamped to 4.
	 */
	void scrollTo(int currentIndex, int targetIndex) {
		if (wrapFlag) {
			// Wrapping stores the far end (the last index below 0, the first index past the end)
			// and state 6, and leaves headNode where it was. With 5 items, a target of -1 selects
			// 4.
			if (targetIndex < 0) {
				int wrapIndex = totalItems - 1;
				stateCode = 6;
				BattleScreen.eventTypes[windowIndex] = wrapIndex;
				return;
			} else if (targetIndex >= totalItems) {
				stateCode = 6;
				BattleScreen.eventTypes[windowIndex] = 0;
				return;
			}
		} else {
			// With totalItems 0, this clamps every target to 0.
			targetIndex = Math.max(0, Math.min(targetIndex, totalItems - 1));
		}
		int delta = targetIndex - currentIndex;
		BattleScreen.eventTypes[windowIndex] = targetIndex;
		int steps = 0;
		if (delta > 0) {
			stateCode = 5;
			// The walk ends early if the list runs out, which can leave headNode null.
			for (; headNode != null && steps < delta; steps++) {
				headNode = headNode.next;
			}
		} else if (delta < 0) {
			stateCode = 4;
			int absDelta = Math.abs(delta);
			for (; headNode != null && steps < absDelta; steps++) {
				headNode = headNode.prev;
			}
		}
	}

	void setChildrenActive(boolean active) {
		for (int i = 0; i < childCount; i++) {
			children[i].visible = active;
		}
	}

	/**
	 * Closes the window. The entry animation is reset unless some ancestor holds the same object,
	 * so a shared animation keeps its state for the still-open parent.
	 */
	void exitScene(boolean willDeactive) {
		if (anim != null) {
			boolean flag = true;
			UiWindow sb = parent;
			while (sb != null) {
				if (anim == sb.anim) {
					flag = false;
					break;
				}
				sb = sb.parent;
			}
			if (flag) {
				anim.reset();
			}
			anim = null;
		}
		// When choiceState[3] is not 0, the exit animation is kept and the window goes to state 9.
		// update plays it, sets state -1 when it ends, and handleExit calls this method again with
		// exitAnim now null, so the teardown below runs on that second call.
		if (BattleScreen.choiceState[3] == 0 && exitAnim != null) {
			exitAnim.reset();
			exitAnim = null;
		}
		if (exitAnim == null) {
			if (willDeactive) {
				clearAll();
			}
			// The leave hooks below run after the items (when willDeactive), children and overlays
			// are recycled, while screenId, argument, values and bounds still hold.
			resetState();
			clearChildren();
			clearOverlays();
			visible = false;
			switch (screenId) {
				case 1 :
					DialogScene.leave(this);
					break;
				case 2 :
					BottomDialogScene.leave(this);
					break;
				case 3 :
					TopDialogScene.leave(this);
					break;
				case 27 :
					BattleScreen.onSaveGame(this);
					break;
				case 40 :
					BattleScreen.resetPendingAction(this);
					break;
				case 47 :
					BattleScreen.onIdle2(this);
					break;
				case 48 :
					BattleScreen.updateWindow(this);
					break;
				case 49 :
					BattleScreen.updateStage(this);
					break;
				case 63 :
					BattleScreen.onHelpSelected(this);
					break;
				case 67 :
					BattleScreen.onSlotClick(this);
					break;
				case 68 :
					BattleScreen.handleCardAction(this);
					break;
				case 69 :
					BattleScreen.clearEvent(this);
					break;
				case 70 :
					BattleScreen.reset2(this);
					break;
				case 71 :
					BattleScreen.resetView2(this);
					break;
				case 73 :
					BattleScreen.startNewGame(this);
					break;
				case 74 :
					BattleScreen.resetMenuState(this);
					break;
				case 75 :
					BattleScreen.handleSceneAction(this);
					break;
				case 78 :
					BattleScreen.resetSelection(this);
					break;
				case 88 :
					// Screen 88 also drops BattleScreen's UI sheet and frame images after the
					// centre image call.
					BattleScreen.loadCenterImage(0);
					if (BattleScreen.uiSheet != null) {
						BattleScreen.uiSheet = null;
						BattleScreen.frameBackdrop = null;
						BattleScreen.frames = null;
					}
					break;
				case 89 :
					BattleScreen.onBackPressed(this);
					break;
				case 90 :
					BattleScreen.checkTileType(this);
					break;
				case 91 :
					BattleScreen.finishTrade(this);
					break;
				case 92 :
					ExtendSaveScene.releaseSaveList(this);
					break;
				case 95 :
					BattleScreen.onIdle0(this);
					break;
				case 96 :
					BattleScreen.onBuyClick(this);
					break;
				case 97 :
					BattleScreen.onCancelSelection(this);
					break;
				case 99 :
					BattleScreen.resetSettings(this);
					break;
				case 100 :
					BattleScreen.endRun(this);
					break;
				case 101 :
					BattleScreen.resetState(this);
					break;
				case 102 :
					BattleScreen.onTrainingConfirm(this);
					break;
				case 103 :
					BattleScreen.startRound(this);
					break;
				case 104 :
					Lottery.exit(this);
					break;
				case 105 :
					ExpeditionScreen.leaveScreen(this);
					break;
				case 109 :
					CreateRoleScene.clearSelection(this);
					break;
				case 110 :
					BattleScreen.cancelPending(this);
					break;
				case 111 :
					BattleScreen.resetPaging(this);
					break;
				case 112 :
					BattleScreen.onStageEvent(this);
					break;
				case 113 :
					BattleScreen.markDirtyState(this);
					break;
				case 114 :
					BattleScreen.onIdle1(this);
					break;
				case 118 :
					BattleScreen.onEvent(this);
					break;
				case 120 :
					WonderlandScreen.leaveScreen(this);
					break;
				case 122 :
					StageSelectScreen.leaveScreen(this);
					break;
				case 123 :
					StageOverScreen.onStageOverEnd(this);
					break;
				case 80 :
					MailListScreen.clearMailList(this);
					break;
				case 81 :
					MailDetailScreen.handleMailDetailAction(this);
					break;
				case 82 :
					MailComposeScreen.resetMailCompose(this);
					break;
				case 124 :
					PkTutorialScreen.releaseImage(this);
					break;
				case 125 :
					PkInputScreen.resetScreen(this);
					break;
				case 127 :
					BattleScreen.idleEnter(this);
					break;
				case 129 :
					ExchangeScreen.reset(this);
					break;
				case 131 :
					BattleScreen.onHintAction(this);
					break;
				case 134 :
					NewGameNameScene.clearSelection(this);
					break;
				case 138 :
					BattleScreen.resetRefine(this);
					break;
				case 140 :
					FriendListScreen2.resetState(this);
					break;
				case 141 :
					ChallengeChoiceScreen.checkChallenge(this);
					break;
				case 143 :
					FriendListScreen.clearFriendList(this);
					break;
				case 144 :
					FriendPickScreen.resetList(this);
					break;
				case 151 :
					BattleScreen.clearCaches(this);
					break;
				case 152 :
					BattleScreen.onEvent2(this);
					break;
				case 153 :
					BattleScreen.checkCache(this);
					break;
				case 154 :
					BattleScreen.onIdle3(this);
					break;
				case 155 :
					BattleScreen.openCurrentPage(this);
					break;
				case 156 :
					BattleScreen.enterScreen(this);
					break;
				case 159 :
					TeamSelect.onTouch(this);
					break;
				case 163 :
					BattleScreen.onShopEvent(this);
					break;
				case 167 :
					BattleScreen.onDetailClick(this);
					break;
				case 169 :
					BattleScreen.clearSelection(this);
					break;
				case 170 :
					BattleScreen.clearState(this);
					break;
				case 171 :
					BattleScreen.resetView(this);
					break;
				case 173 :
					RegionSelect.leave(this);
					break;
			}
		} else {
			stateCode = 9;
		}
	}

	/**
	 * Depth of this window below sb; see findDepth.
	 */
	int depthOf(UiWindow sb) {
		return findDepth(sb, 0);
	}

	/**
	 * Links the child and records its slot so that enterScene can focus it in this window.
	 * children holds eight.
	 */
	public void addChild(UiWindow childScene) {
		childScene.parent = this;
		children[childCount] = childScene;
		children[childCount].childIndex = childCount;
		childCount++;
	}

	/**
	 * overlays holds two; the overlay is linked to this window but given no childIndex.
	 */
	public void addOverlay(UiWindow overlayScene) {
		overlayScene.parent = this;
		overlays[overlayCount] = overlayScene;
		overlayCount++;
	}

	/**
	 * Buttons get no parent link; childIndex records their place in items.
	 */
	public void addItem(UiWindow buttonScene) {
		items[itemCount] = buttonScene;
		buttonScene.childIndex = itemCount;
		itemCount++;
	}

	/**
	 * Shifts the children from index up one place to make room. It sets neither the new child's
	 * parent nor any childIndex, so those keep their current values.
	 */
	void insertChild(UiWindow child, int index) {
		for (int i = childCount; i > index; i--) {
			children[i] = children[i - 1];
		}
		children[index] = child;
		childCount++;
	}

	/**
	 * Returns the first child with that screen id, or -1.
	 */
	int indexOfChild(int screenId) {
		int i = 0;
		for (; i < childCount; i++) {
			if (children[i].screenId == screenId) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	/**
	 * The parameter is a child index. Clearing the child's own focus makes update stop at that
	 * child rather than passing on to a grandchild.
	 */
	void focusChild(int screen) {
		children[screen].focusIndex = -1;
		focusIndex = screen;
	}

	/**
	 * The argument is the timeout in ticks passed to enterScene; no animations are used.
	 */
	public void enterWithDelay(int screen) {
		enterScene(screen, null, null);
	}

	/**
	 * The parameter is an index. Detaches and returns that child without recycling it and closes
	 * the gap; an index past the end returns null. Later children keep their old childIndex.
	 */
	UiWindow removeChild(int screen) {
		UiWindow sb;
		if (screen < childCount) {
			sb = children[screen];
			sb.parent = null;
			int i = screen;
			for (; i < childCount - 1; i++) {
				children[i] = children[i + 1];
			}
			childCount--;
		} else {
			sb = null;
		}
		return sb;
	}

	/**
	 * Replaces values with a zeroed array and restarts the count, so addValue fills from slot 0.
	 */
	public void allocValues(int size) {
		values = new int[size];
		valueCount = 0;
	}

	/**
	 * Grows by eight slots when full: after allocValues(1), a second addValue finds the count at 1
	 * and copies into a 9-slot array. values must be allocated first.
	 */
	public void addValue(int value) {
		if (valueCount >= values.length) {
			int[] newValues = new int[values.length + 8];
			System.arraycopy(values, 0, newValues, 0, values.length);
			values = null;
			values = newValues;
		}
		values[valueCount] = value;
		valueCount++;
	}

	/**
	 * Shows only the overlay at the given index, hides the other, and records that overlay's
	 * screen id in argument; handleSelection calls it for button type 15 with the button's item
	 * value.
	 */
	void selectItem(int screen) {
		int i = 0;
		for (; i < overlayCount; i++) {
			overlays[i].visible = i == screen;
		}
		argument = overlays[screen].screenId;
	}

	/**
	 * A new page count restarts the sub-frame counters.
	 */
	void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		resetCursor();
	}

	public void openScreen(int screen) {
		beginScene(screen, -1);
	}

	/**
	 * Dialog box with two buttons (kind 2) or three (kind 3), the first always a close button; any
	 * other kind gets only the frame and the sound. totalItems is 3 in every case.
	 */
	void buildChoices(int screen) {
		int kind = screen;
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 80);
		setFrameStyle(0, 1, 2, 4662017, 0);
		if (kind == 2) {
			UiWindow s1 = obtain();
			UiWindow s2 = obtain();
			s1.setupButton(193, 254, 85, 56, 4, -1);
			s2.setupButton(34, 254, 85, 56, 3, 2);
			addItem(s1);
			addItem(s2);
		} else if (kind == 3) {
			UiWindow s1 = obtain();
			UiWindow s2 = obtain();
			UiWindow s3 = obtain();
			s1.setupButton(206, 254, 75, 56, 4, -1);
			s2.setupButton(44, 254, 75, 56, 3, 2);
			s3.setupButton(128, 254, 75, 56, 3, 1);
			addItem(s1);
			addItem(s2);
			addItem(s3);
		}
		GameUtil.playUiSound(GameUtil.findIndexById(2902));
	}

	@Override
	protected void finalize() {
		recycle();
	}

	/**
	 * Allocates the array when resetFields left it null.
	 */
	public void setDecor(int p1, int p2, int p3, int p4, int p5) {
		if (this.decorParams == null) {
			this.decorParams = new int[5];
		}
		this.decorParams[0] = p1;
		this.decorParams[1] = p2;
		this.decorParams[2] = p3;
		this.decorParams[3] = p4;
		this.decorParams[4] = p5;
	}

	/**
	 * Lays the button out as screen 64, which has no builder. The two assignments come after
	 * setupLayout because beginScene zeroes both stateCode and totalItems.
	 */
	public void setupButton(int x, int y, int width, int height, int type, int itemValue) {
		setupLayout(64, x, y, width, height, true);
		stateCode = type;
		totalItems = itemValue;
	}

	/**
	 * Takes a window from the pool and adds it as a button of this window.
	 */
	void addButton(int p1, int p2, int p3, int p4, int p5, int p6) {
		UiWindow s = obtain();
		s.setupButton(p1, p2, p3, p4, p5, p6);
		addItem(s);
	}

	/**
	 * values must be allocated first; each element goes through addValue and may grow the list.
	 */
	public void addValues(int[] values) {
		for (int i = 0; i < values.length; i++) {
			addValue(values[i]);
		}
	}

	/**
	 * Drops the references and counts a window keeps, recycling its overlays on the way. Items,
	 * itemCount and scalar fields such as screenId are left alone.
	 */
	void resetFields() {
		valueCount = 0;
		childCount = 0;
		scrollParams = null;
		parent = null;
		headNode = null;
		cursorNode = null;
		maskBitmap = null;
		anim = null;
		exitAnim = null;
		clearOverlays();
		bounds = null;
		values = null;
		decorParams = null;
	}

	/**
	 * One tick of input and logic. A window with a focused child passes the tick down to it and
	 * does nothing else, its overlays included.
	 */
	void update() {
		if (focusIndex >= 0) {
			children[focusIndex].update();
			return;
		}
		// Any exception during the tick is caught and discarded, so the window stays in whatever
		// state it had reached.
		try {
			// While the main scene is visible, only the window that owns input (see lastScreen)
			// runs.
			if (BattleScreen.mainScene.visible && lastScreen != screenId && lastScreen >= 0) {
				return;
			}
			switch (stateCode) {
				case -1 :
					break;
				// Entry animation state; the pointer is cleared every frame so no tap is left
				// stored when the screen turns idle.
				case 8 :
					anim.update();
					setPointer(-1, -1);
					if (anim.isFinished()) {
						stateCode = 0;
					}
					break;
				// Exit animation state; when it ends, stateCode becomes -1 and handleExit below
				// runs in the same tick.
				case 9 :
					exitAnim.update();
					setPointer(-1, -1);
					if (exitAnim.isFinished()) {
						exitAnim.reset();
						exitAnim = null;
						stateCode = -1;
					}
					break;
				default :
					// When the tutorial check returns true, input and the screen's handler are
					// skipped for this tick, though the timeout still counts down.
					if (!BattleScreen.checkTutorialStep(this)) {
						// handleInput runs first so the screen's handler sees this tick's
						// stateCode and BattleScreen.chosenAction.
						handleInput();
						switch (screenId) {
							case 1 :
								DialogScene.advance(this);
								break;
							case 2 :
								BottomDialogScene.advance(this);
								break;
							case 3 :
								TopDialogScene.advance(this);
								break;
							case 27 :
								BattleScreen.onSmsStep(this);
								break;
							case 34 :
								BattleScreen.handleActionMenu(this);
								break;
							case 35 :
								BattleScreen.confirmSelection(this);
								break;
							case 37 :
								BattleScreen.enterStage(this);
								break;
							case 46 :
								BattleScreen.handleMapTouch(this);
								break;
							case 47 :
								BattleScreen.runCommand(this);
								break;
							case 48 :
								BattleScreen.openManual(this);
								break;
							case 49 :
								BattleScreen.ignore(this);
								break;
							case 57 :
								BattleScreen.resetSprite(this);
								break;
							case 58 :
								// Screen 58, the grid list overlay, turns taps and swipes into
								// selection and paging.
								handleDrag();
								break;
							case 63 :
								BattleScreen.handleMenuEvent(this);
								break;
							case 67 :
								BattleScreen.readState(this);
								break;
							case 68 :
								BattleScreen.handleTrainingInput(this);
								break;
							case 69 :
								BattleScreen.processMenuInput(this);
								break;
							case 70 :
								BattleScreen.handleInput2(this);
								break;
							case 71 :
								BattleScreen.handleInput3(this);
								break;
							case 73 :
								BattleScreen.warnLowLevel(this);
								break;
							case 74 :
								BattleScreen.updateBattleMenu(this);
								break;
							case 75 :
								BattleScreen.checkSceneExit(this);
								break;
							case 76 :
								BattleScreen.updateMenuState(this);
								break;
							case 77 :
								BattleScreen.drawSceneBackdrop(this);
								break;
							case 78 :
								BattleScreen.updateListSelection(this);
								break;
							case 80 :
								MailListScreen.handleMailListClick(this);
								break;
							case 81 :
								MailDetailScreen.handleMailDetailClick(this);
								break;
							case 82 :
								MailComposeScreen.handleMailComposeClick(this);
								break;
							case 88 :
								BattleScreen.tickBattleResult(this);
								break;
							case 89 :
								BattleScreen.onTabSelect(this);
								break;
							case 90 :
								BattleScreen.handleTextInput(this);
								break;
							case 91 :
								BattleScreen.handleNameEntry(this);
								break;
							case 92 :
								ExtendSaveScene.onLoadSave(this);
								break;
							case 95 :
								BattleScreen.onConfirmClick(this);
								break;
							case 96 :
								BattleScreen.onUpgradeClick2(this);
								break;
							case 97 :
								BattleScreen.onSellClick(this);
								break;
							case 98 :
								BattleScreen.onCardBagUpdate(this);
								break;
							case 99 :
								BattleScreen.stepMenu(this);
								break;
							case 100 :
								BattleScreen.closeOnSelect(this);
								break;
							case 101 :
								BattleScreen.handleCounterMenu(this);
								break;
							case 102 :
								BattleScreen.onTrainClick(this);
								break;
							case 103 :
								BattleScreen.resetPlayerTurn(this);
								break;
							case 104 :
								Lottery.update(this);
								break;
							case 105 :
								ExpeditionScreen.updateScreen(this);
								break;
							case 106 :
								BattleScreen.handleUpgradePurchase(this);
								break;
							case 109 :
								CreateRoleScene.handleInput(this);
								break;
							case 110 :
								BattleScreen.applyUpgrade(this);
								break;
							case 111 :
								BattleScreen.updatePaging(this);
								break;
							case 112 :
								BattleScreen.onUnitEvent(this);
								break;
							case 113 :
								BattleScreen.updateChoiceState(this);
								break;
							case 114 :
								BattleScreen.onPurchaseItem(this);
								break;
							case 115 :
								BattleScreen.selectOptionZero(this);
								break;
							case 116 :
								BattleScreen.selectOptionOne(this);
								break;
							case 117 :
								BattleScreen.selectOptionTwo(this);
								break;
							case 118 :
								BattleScreen.handleCancelTap(this);
								break;
							case 120 :
								WonderlandScreen.updateScreen(this);
								break;
							case 122 :
								StageSelectScreen.updateScreen(this);
								break;
							case 123 :
								StageOverScreen.handleStageOverTouch(this);
								break;
							case 124 :
								PkTutorialScreen.handleInput(this);
								break;
							case 125 :
								PkInputScreen.handleInput(this);
								break;
							case 126 :
								BattleScreen.onWorkClick(this);
								break;
							case 127 :
								BattleScreen.handleTextEntry(this);
								break;
							case 128 :
								BattleScreen.onOptionClick(this);
								break;
							case 129 :
								ExchangeScreen.handleCommand(this);
								break;
							case 130 :
								BattleScreen.onMenuSelect(this);
								break;
							case 131 :
								BattleScreen.onBuyAction(this);
								break;
							case 132 :
								BattleScreen.onUpgradeClick(this);
								break;
							case 133 :
								BattleScreen.onHeaderClick(this);
								break;
							case 134 :
								NewGameNameScene.handleNameInput(this);
								break;
							case 138 :
								BattleScreen.onRefineAction(this);
								break;
							case 139 :
								BattleScreen.selectOptionThree(this);
								break;
							case 140 :
								FriendListScreen2.handleInput(this);
								break;
							case 141 :
								ChallengeChoiceScreen.handleChoice(this);
								break;
							case 143 :
								FriendListScreen.handleFriendListTouch(this);
								break;
							case 144 :
								FriendPickScreen.handleInput(this);
								break;
							case 150 :
								BattleScreen.updateFrame(this);
								break;
							case 151 :
								BattleScreen.onRetryClick(this);
								break;
							case 152 :
								BattleScreen.closeOnSelect(this);
								break;
							case 153 :
								BattleScreen.handleTouch(this);
								break;
							case 154 :
								BattleScreen.runCheatInput(this);
								break;
							case 155 :
								BattleScreen.checkEventFlag(this);
								break;
							case 156 :
								BattleScreen.handleInput(this);
								break;
							case 157 :
								BattleScreen.handleMainMenu(this);
								break;
							case 158 :
								BattleScreen.handleDeployMenu(this);
								break;
							case 159 :
								TeamSelect.handleAction(this);
								break;
							case 163 :
								BattleScreen.clearEventFlag(this);
								break;
							case 167 :
								BattleScreen.onRewardClick(this);
								break;
							case 168 :
								BattleScreen.handleMenuSelection(this);
								break;
							case 169 :
								BattleScreen.selectItem(this);
								break;
							case 170 :
								BattleScreen.handleCommand(this);
								break;
							case 171 :
								BattleScreen.updateTurn(this);
								break;
							case 172 :
								MenuScreen.updateScreen(this);
								break;
							case 173 :
								RegionSelect.handleAction(this);
								break;
							case 200 :
								BattleScreen.checkFlags(this);
								break;
						}
					}
					if (delayTicks > 0) {
						delayTicks--;
					}
					break;
			}
			// A handler or handleInput may have set -1; the window then closes in the same tick.
			if (stateCode == -1) {
				handleExit();
			}
			// Overlays run after this window's own logic, and only while visible.
			for (int i = 0; i < overlayCount; i++) {
				if (overlays[i].visible) {
					overlays[i].update();
				}
			}
			// The tutorial check runs again after the overlays, so it sees this tick's results;
			// its return value is not used here.
			BattleScreen.checkTutorialStep(this);
			// Because the flag is static, the first window to reach this point consumes it.
			if (resetPending) {
				resetPending = false;
				stopRequested = false;
				cancelRequested = false;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns this window and everything under it to the pool: the children first, the overlays
	 * through resetFields, the items through clearAll, then this window itself. A parent's
	 * children entry that points here is not cleared, so that entry must be removed separately
	 * (removeChild, clearChildren).
	 */
	public void recycle() {
		for (int i = 0; i < childCount; i++) {
			children[i].recycle();
			children[i] = null;
		}
		resetFields();
		clearAll();
		poolTop++;
		pool[poolTop] = this;
	}

	/**
	 * Input for a grid list overlay. Each tick it recomputes pageCount and asks
	 * BattleScreen.computeCost for a direction from decorParams. It then hit-tests cols horizontal
	 * bands of height bounds[3], starting centred on bounds[1], each split into rows cells of
	 * width bounds[2], starting centred on bounds[0].
	 */
	void handleDrag() {
		BattleScreen.cmdParams = 0;
		int cursor = BattleScreen.eventTypes[windowIndex];
		int rowH = bounds[0];
		int colW = bounds[1];
		int rowW = bounds[2];
		int colH = bounds[3];
		int colCount = cols;
		int rowCount = rows;
		int scroll = scrollOffset;
		int newPageCount = computePageCount();
		int direction = BattleScreen.computeCost(decorParams[0], decorParams[1],
				decorParams[2], decorParams[3], decorParams[4]);
		pageCount = newPageCount;
		int tapRow = -1;
		for (int rowI = 0; rowI < colCount; rowI++) {
			if (BattleScreen.isTapInRect(rowH - (rowW >> 1),
					rowI * colH + colW - (colH >> 1), rowW * rowCount, colH)) {
				tapRow = rowI;
				break;
			}
		}
		if (tapRow >= 0) {
			int tapCol = -1;
			for (int colI = 0; colI < rowCount; colI++) {
				if (BattleScreen.isTapInRect(colI * rowW + rowH - (rowW >> 1),
						tapRow * colH + colW - (colH >> 1), rowW, colH)) {
					tapCol = colI;
					break;
				}
			}
			if (tapCol >= 0) {
				// scrollOffset counts whole pages here. In buildBattleHud's 3x3 overlay with
				// bounds (85, 181, 74, 66), a tap at (130, 200) hits band 0 (y 148 to 214) and
				// cell 1 (x 122 to 196), giving index 1 on page 0 and 10 on page 1.
				int target = tapCol + (tapRow + scroll * colCount) * rowCount;
				// Only indices below totalItems are taken. The old index goes to hoverIndex, and
				// state 7 marks the tap, which also blocks paging below.
				if (target < totalItems && BattleScreen.cancelIfConfirmed(true)) {
					scrollTo(cursor, target);
					hoverIndex = cursor;
					stateCode = 7;
				}
			}
		}
		// Paging happens only when nothing moved, nothing was tapped and no close is pending:
		// direction 3 goes back a page and 1 forward, within 0..pageCount-1.
		if (stateCode != 7 && stateCode != 5 && stateCode != 4 && stateCode != -1
				&& hoverIndex < 0) {
			if (direction == 3) {
				if (scrollOffset > 0) {
					scrollOffset--;
					if (cursorNode != null) {
						// cursorNode moves one page of cols * rows links, stopping at the end of
						// the list.
						for (int shift = 0; shift < cols * rows; shift++) {
							if (cursorNode.prev != null) {
								cursorNode = cursorNode.prev;
							}
						}
					}
					stateCode = 4;
					resetCursor();
					resetState();
				}
			} else if (direction == 1) {
				if (scrollOffset < newPageCount - 1) {
					scrollOffset++;
					if (cursorNode != null) {
						for (int shift = 0; shift < cols * rows; shift++) {
							if (cursorNode.next != null) {
								cursorNode = cursorNode.next;
							}
						}
					}
					stateCode = 5;
					resetCursor();
					resetState();
				}
			}
		} else {
			// After a tap or move this tick, input ownership is handed back as resetState decides.
			resetState();
		}
	}

	/**
	 * Pages of cols * rows entries, rounded up and never below 1: 13 entries on a 3x3 grid give 2
	 * pages, and 0 entries give 1. cols and rows must both be nonzero, or the division throws.
	 */
	public int computePageCount() {
		int total = cols * rows;
		int n = totalItems / total + ((totalItems % total) > 0 ? 1 : 0);
		return ((n > 0) ? n : 1);
	}

	/**
	 * Applies the shared command in cmdType and cmdArg to this window. Type 1 jumps the selection
	 * to index cmdArg; unlike scrollTo it neither clamps nor wraps, and its headNode walk stops on
	 * the first or last node instead of stepping off the list.
	 */
	void applyCommand() {
		switch (cmdType) {
			case 0 :
				delayCounter += cmdArg;
				break;
			case 1 :
				if (windowIndex >= 0) {
					int delta = cmdArg - BattleScreen.eventTypes[windowIndex];
					BattleScreen.eventTypes[windowIndex] = cmdArg;
					int step = 0;
					if (delta > 0) {
						stateCode = 5;
						if (headNode != null) {
							for (; step < delta && headNode.next != null; step++) {
								headNode = headNode.next;
							}
						}
					} else if (delta < 0) {
						stateCode = 4;
						int absDelta = Math.abs(delta);
						if (headNode != null) {
							for (; step < absDelta && headNode.prev != null; step++) {
								headNode = headNode.prev;
							}
						}
					}
				}
				break;
			case 2 :
				stopRequested = true;
				break;
			case 3 :
				cancelRequested = true;
				break;
			case 4 :
				if (windowIndex >= 0) {
					BattleScreen.eventTypes[windowIndex] = 0;
				}
				break;
			case 5 :
				mode = (byte) cmdArg;
				break;
		}
	}

	/**
	 * Announcement panel with one close button; the list's content height is measured at width
	 * 216, the width of its rectangle.
	 */
	void buildTitleScreen() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 37);
		totalItems = 1;
		UiWindow ss = obtain();
		ss.setupButton(233, 360, 85, 56, 4, -1);
		addItem(ss);
		int textHeight = TextRenderer.getTextHeight(BattleScreen.graphics, AnnouncementLoader.announcement.getContent() + FONT_HEIGHT, 216);
		// Replaces any list view the window held; clearAll drops it again on close.
		listView = new AnnouncementList(this, new Rect(53, 147, 216, 190), 1, textHeight);
	}

	void buildResultScreen() {
		totalItems = 1;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow ss = obtain();
		ss.setupButton(222, 256, 64, 43, 3, 0);
		addItem(ss);
	}

	/**
	 * One close button and one selectable panel with item value 0, over a hidden full-screen
	 * child; this builder sets no frame style.
	 */
	void buildMenuScreen() {
		totalItems = 1;
		setupParams(4112, 1032, 264224, true, 38);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		s2.setupButton(233, 360, 85, 56, 4, -1);
		s3.setupButton(58, 266, 204, 80, 3, 0);
		addItem(s2);
		addItem(s3);
	}

	/**
	 * Five rows stacked 55 apart starting 25 above SELECT_ITEM_RECT's y, plus a sixth in the
	 * top-right corner, with item values 0 to 5, then a close button.
	 */
	void buildStageSelect() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 65);
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow[] ss = new UiWindow[6];
		for (int i = 0; i < 6; i++) {
			ss[i] = obtain();
			if (i == 5) {
				ss[i].setupButton(256, 0, 65, 30, 3, i + 0);
			} else {
				ss[i].setupButton(SELECT_ITEM_RECT[0], SELECT_ITEM_RECT[1] + i * 55 - 25,
						SELECT_ITEM_RECT[2], SELECT_ITEM_RECT[3], 3, i + 0);
			}
			addItem(ss[i]);
		}
		UiWindow s1 = obtain();
		s1.setupButton(233, 385, 85, 56, 4, -1);
		addItem(s1);
	}

	/**
	 * Two rows, the first one 55-pixel step below SELECT_ITEM_RECT; the array has room for six,
	 * but only totalItems entries are made.
	 */
	void buildPlayerSelect() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 65);
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow[] ss = new UiWindow[6];
		for (int i = 0; i < totalItems; i++) {
			ss[i] = obtain();
			ss[i].setupButton(SELECT_ITEM_RECT[0], SELECT_ITEM_RECT[1] + (i + 1) * 55,
					SELECT_ITEM_RECT[2], SELECT_ITEM_RECT[3], 3, i + 0);
			addItem(ss[i]);
		}
		UiWindow s1 = obtain();
		s1.setupButton(SELECT_BACK_RECT[0], SELECT_BACK_RECT[1], SELECT_BACK_RECT[2],
				SELECT_BACK_RECT[3], 4, -1);
		addItem(s1);
	}

	/**
	 * Two option buttons 100 apart vertically, then a close button.
	 */
	void buildOptionScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 68);
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow[] ss = new UiWindow[2];
		for (int i = 0; i < 2; i++) {
			ss[i] = obtain();
			ss[i].setupButton(OPTION_ITEM_RECT[0], OPTION_ITEM_RECT[1] + i * 100,
					OPTION_ITEM_RECT[2], OPTION_ITEM_RECT[3], 3, i + 0);
			addItem(ss[i]);
		}
		UiWindow s1 = obtain();
		s1.setupButton(233, 360, 85, 56, 4, -1);
		addItem(s1);
	}

	/**
	 * Three buttons 100 apart horizontally, then a close button at TEAM_BACK_RECT.
	 */
	void buildTeamScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 67);
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow[] ss = new UiWindow[3];
		for (int i = 0; i < 3; i++) {
			ss[i] = obtain();
			ss[i].setupButton(TEAM_ITEM_RECT[0] + i * 100, TEAM_ITEM_RECT[1],
					TEAM_ITEM_RECT[2], TEAM_ITEM_RECT[3], 3, i + 0);
			addItem(ss[i]);
		}
		UiWindow s1 = obtain();
		s1.setupButton(TEAM_BACK_RECT[0], TEAM_BACK_RECT[1], TEAM_BACK_RECT[2],
				TEAM_BACK_RECT[3], 4, -1);
		addItem(s1);
	}

	/**
	 * Item values are not in add order (close, 0, 1, 7, 2, 3, 4, 5, 6); handleSelection tests
	 * buttons by add order and targets by value.
	 */
	void buildModeScreen() {
		totalItems = 8;
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(4112, 1032, 264224, true, 55);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		UiWindow s1 = obtain();
		s1.setupButton(226, 421, 87, 41, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s7 = obtain();
		s2.setupButton(65, 79, 63, 44, 3, 0);
		s3.setupButton(130, 79, 63, 44, 3, 1);
		s7.setupButton(190, 79, 63, 44, 3, 7);
		addItem(s2);
		addItem(s3);
		addItem(s7);
		UiWindow s4 = obtain();
		s4.setupButton(70, 385, 55, 30, 3, 2);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(195, 385, 55, 30, 3, 3);
		addItem(s5);
		UiWindow s8 = obtain();
		UiWindow s9 = obtain();
		UiWindow s10 = obtain();
		s8.setupButton(255, 170, 63, 50, 3, 4);
		s9.setupButton(255, 253, 63, 50, 3, 5);
		s10.setupButton(255, 336, 63, 50, 3, 6);
		addItem(s8);
		addItem(s9);
		addItem(s10);
	}

	/**
	 * Three visible rows 83 apart and type 11 and 12 buttons that page by cols (3) through
	 * BattleScreen.codeTable; the 21 zeroed values are then passed to BattleScreen.sortStages.
	 */
	void buildGalleryScreen() {
		totalItems = BattleScreen.codeTable.length;
		cols = 3;
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(4112, 1032, 264224, true, 55);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(222, 419, 93, 45, 4, -1);
		addItem(wnds1);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(70, 385, 55, 30, 11, 0);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(195, 385, 55, 30, 12, 0);
		addItem(wnds4);
		for (int i = 0; i < 3; i++) {
			UiWindow wnds2 = obtain();
			wnds2.setupButton(GALLERY_ITEM_RECT[0], GALLERY_ITEM_RECT[1] + i * 83,
					GALLERY_ITEM_RECT[2], GALLERY_ITEM_RECT[3], 3, i + 0);
			addItem(wnds2);
		}
		allocValues(21);
		for (int j = 0; j < 21; j++) {
			addValue(0);
		}
		BattleScreen.sortStages(values);
	}

	/**
	 * Loads the shared image and its Sprite on first use; on an IOException the trace is printed
	 * and the layout goes on. Four slots with values 0 to 3 follow, then a close button.
	 */
	void buildLoadScreen() {
		if (BattleScreen.sceneLoader == null) {
			try {
				BattleScreen.sceneLoader = GameImage.loadImage("/Register");
				BattleScreen.pendingScene = new Sprite(107, 107, -1, BattleScreen.sceneLoader,
						false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 56);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 100, 320, 240, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(LOAD_RECT_0[0], LOAD_RECT_0[1], LOAD_RECT_0[2], LOAD_RECT_0[3], 3, 0);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(LOAD_RECT_1[0], LOAD_RECT_1[1], LOAD_RECT_1[2], LOAD_RECT_1[3], 3, 1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(LOAD_RECT_2[0], LOAD_RECT_2[1], LOAD_RECT_2[2], LOAD_RECT_2[3], 3, 2);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(LOAD_RECT_3[0], LOAD_RECT_3[1], LOAD_RECT_3[2], LOAD_RECT_3[3], 3, 3);
		addItem(wnds5);
		UiWindow wnds6 = obtain();
		wnds6.setupButton(LOAD_BACK_RECT[0], LOAD_BACK_RECT[1], LOAD_BACK_RECT[2],
				LOAD_BACK_RECT[3], 4, -1);
		addItem(wnds6);
	}

	/**
	 * Same as buildLoadScreen apart from the eventTypes slot and the LOAD_ALT rectangles.
	 */
	void buildLoadScreenAlt() {
		if (BattleScreen.sceneLoader == null) {
			try {
				BattleScreen.sceneLoader = GameImage.loadImage("/Register");
				BattleScreen.pendingScene = new Sprite(107, 107, -1, BattleScreen.sceneLoader,
						false);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 57);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 100, 320, 240, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(LOAD_ALT_RECT_0[0], LOAD_ALT_RECT_0[1], LOAD_ALT_RECT_0[2],
				LOAD_ALT_RECT_0[3], 3, 0);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(LOAD_ALT_RECT_1[0], LOAD_ALT_RECT_1[1], LOAD_ALT_RECT_1[2],
				LOAD_ALT_RECT_1[3], 3, 1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(LOAD_ALT_RECT_2[0], LOAD_ALT_RECT_2[1], LOAD_ALT_RECT_2[2],
				LOAD_ALT_RECT_2[3], 3, 2);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(LOAD_ALT_RECT_3[0], LOAD_ALT_RECT_3[1], LOAD_ALT_RECT_3[2],
				LOAD_ALT_RECT_3[3], 3, 3);
		addItem(wnds5);
		UiWindow wnds6 = obtain();
		wnds6.setupButton(LOAD_BACK_RECT[0], LOAD_BACK_RECT[1], LOAD_BACK_RECT[2],
				LOAD_BACK_RECT[3], 4, -1);
		addItem(wnds6);
	}

	/**
	 * Background mode 2 is not 1, so drawFrame fills with the colour and no mask is made; only
	 * mode 1 builds maskBitmap.
	 */
	void buildConfirmScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(220, 330, 70, 40, 3, 1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(195, 272, 60, 50, 3, 0);
		addItem(wnds4);
	}

	void buildShopScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(216, 395, 90, 50, 4, -1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(57, 342, 65, 50, 3, 0);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(127, 342, 65, 50, 3, 1);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(198, 342, 65, 50, 3, 2);
		addItem(wnds5);
	}

	void buildRewardScreen() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s2 = obtain();
		s2.setupButton(250, 448, 40, 40, 4, 5);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(0, 0, 0, 0, 3, 0);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(130, 395, 62, 45, 3, 1);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(227, 395, 62, 45, 3, 2);
		addItem(s5);
		UiWindow s6 = obtain();
		s6.setupButton(33, 395, 62, 45, 3, 3);
		addItem(s6);
	}

	/**
	 * layoutPanels adds four close areas around this window's bounds after the buttons, so a tap
	 * outside the panel closes it while the buttons keep priority.
	 */
	void buildPauseScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow s2 = obtain();
		s2.setupButton(200, 357, 65, 36, 4, -1);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(135, 310, 60, 45, 3, 0);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(210, 270, 30, 30, 3, 1);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(95, 270, 30, 30, 3, 2);
		addItem(s5);
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	void buildItemScreen() {
		totalItems = 8;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(22, 150, 54, 50, 3, 0);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(22, 242, 54, 50, 3, 1);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(22, 326, 54, 50, 3, 2);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(248, 150, 54, 54, 3, 3);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(248, 242, 54, 54, 3, 4);
		addItem(s5);
		UiWindow s6 = obtain();
		s6.setupButton(248, 326, 54, 54, 3, 5);
		addItem(s6);
		UiWindow s7 = obtain();
		s7.setupButton(6, 388, 92, 52, 3, 6);
		addItem(s7);
		UiWindow s8 = obtain();
		s8.setupButton(226, 431, 90, 46, 4, 7);
		addItem(s8);
	}

	void buildDialogScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s2 = obtain();
		s2.setupButton(190, 395, 90, 50, 4, -1);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(60, 350, 70, 40, 3, 0);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(190, 350, 70, 40, 3, 1);
		addItem(s4);
	}

	/**
	 * Item values are scattered (1, 2, 3 and 12 to 23), and totalItems is 24 so every value lies
	 * below it and scrollTo keeps each type 3 target instead of wrapping.
	 */
	void buildMapScreen() {
		totalItems = 24;
		cols = 0;
		setupParams(4112, 1032, 264224, true, 1);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 100, 320, 240, false);
		addChild(s0);
		UiWindow s1 = obtain();
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		UiWindow s5 = obtain();
		UiWindow s6 = obtain();
		UiWindow s7 = obtain();
		s1.setupButton(256, 357, 60, 70, 3, 12);
		s2.setupButton(6, 110, 75, 85, 3, 1);
		s3.setupButton(0, 203, 89, 98, 3, 2);
		s4.setupButton(213, 110, 100, 100, 3, 3);
		s5.setupButton(117, 206, 86, 93, 3, 15);
		s6.setupButton(10, 313, 97, 125, 3, 13);
		s7.setupButton(174, 301, 78, 77, 3, 14);
		addItem(s1);
		addItem(s2);
		addItem(s3);
		addItem(s4);
		addItem(s5);
		addItem(s6);
		addItem(s7);
		UiWindow s8 = obtain();
		UiWindow s9 = obtain();
		UiWindow s10 = obtain();
		UiWindow s11 = obtain();
		UiWindow s12 = obtain();
		s8.setupButton(270, 430, 50, 50, 3, 17);
		s9.setupButton(0, 0, 80, 70, 3, 18);
		s10.setupButton(208, 83, 100, 28, 3, 19);
		s11.setupButton(226, 34, 49, 46, 3, 20);
		s12.setupButton(275, 34, 49, 46, 3, 21);
		addItem(s8);
		addItem(s9);
		addItem(s10);
		addItem(s11);
		addItem(s12);
		UiWindow s13 = obtain();
		s13.setupButton(86, 68, 54, 46, 3, 22);
		addItem(s13);
		UiWindow checkin = obtain(); // the day's check-in, between the bottom buttons
		checkin.setupButton(110, 400, 60, 60, 3, 23);
		addItem(checkin);
	}

	/**
	 * Screen 72 gets no layout beyond beginScene's reset.
	 */
	void buildEmptyScreen() {
	}

	/**
	 * The overlay is itself laid out as screen 157 by buildSettingScreen and starts visible only
	 * when argument is 157; totalItems stays 0 from beginScene.
	 */
	void buildHelpScreen() {
		setupParams(4112, 1032, 264224, true, 39);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(222, 425, 93, 45, 4, -1);
		addItem(wnds1);
		UiWindow s0 = obtain();
		s0.setupLayout(157, 0, 0, 320, 480, argument == 157);
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
	}

	/**
	 * Three stacked buttons with values 0, 2 and 1 from top to bottom, and value 3 at the lower
	 * left; BattleScreen.loadButton gets the first player's stats[71] minus one.
	 */
	void buildSettingScreen() {
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 93);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		UiWindow wnds2 = obtain();
		wnds1.setupButton(240, 212, 68, 48, 3, 0);
		wnds2.setupButton(240, 330, 68, 48, 3, 1);
		addItem(wnds1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(240, 268, 68, 48, 3, 2);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(17, 381, 109, 48, 3, 3);
		addItem(wnds4);
		BattleScreen.loadButton(0, BattleScreen.players[0].stats[71] - 1);
	}

	/**
	 * totalItems stays 0, so with wrap on, scrollTo takes its wrap branch for item values 8 and 9
	 * and stores 0; button type 3 still puts 8 or 9 into BattleScreen.chosenAction, which
	 * handleInput copies into hoverIndex.
	 */
	void buildBattleScreen() {
		setupParams(4112, 1032, 264224, true, 94);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(BATTLE_RECT_0[0], BATTLE_RECT_0[1], BATTLE_RECT_0[2],
				BATTLE_RECT_0[3], 3, 8);
		addItem(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(BATTLE_RECT_1[0], BATTLE_RECT_1[1], BATTLE_RECT_1[2],
				BATTLE_RECT_1[3], 3, 9);
		addItem(wnds2);
	}

	/**
	 * Item values 5, 1 and 2 from right to left, then the tap-outside areas.
	 */
	void buildRankScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 41);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(204, 397, 80, 47, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		s2.setupButton(198, 338, 72, 54, 3, 5);
		s3.setupButton(126, 338, 72, 54, 3, 1);
		s4.setupButton(54, 338, 72, 54, 3, 2);
		addItem(s2);
		addItem(s3);
		addItem(s4);
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * Runs when stateCode reaches -1; every screen not listed is torn down at once with its items
	 * recycled.
	 */
	public void handleExit() {
		if (screenId != 169 && screenId != 170 && screenId != 71) {
			exitScene(true);
		} else {
			// these screens are closed later by the battle screen
			BattleScreen.coverSwitchActive = true;
			BattleScreen.coverWindow = this;
		}
	}

	/**
	 * Hands input back. A child returns focus and lastScreen to its parent; a root sets lastScreen
	 * to prevScreen if it is the main scene and to -1 otherwise, and closes BattleScreen's overlay
	 * menu when dirty. Overlays are recycled only when mode is nonzero.
	 */
	void resetState() {
		BattleScreen.resetKeyStates();
		if (parent == null) {
			if (this == BattleScreen.mainScene) {
				lastScreen = prevScreen;
			} else {
				lastScreen = -1;
			}
			if (dirty) {
				BattleScreen.closeOverlayMenu();
			}
		} else {
			parent.focusIndex = -1;
			lastScreen = parent.screenId;
		}
		for (int i = 0; i < NO_RETURN_SCREENS.length; i++) {
			if (lastScreen == NO_RETURN_SCREENS[i]) {
				lastScreen = -1;
				break;
			}
		}
		if (overlayCount <= 0 || mode == 0) {
			return;
		} else {
			clearOverlays();
			return;
		}
	}

	/**
	 * Enters with no timeout and no animations.
	 */
	public void enterNow() {
		enterWithDelay(-1);
	}

	/**
	 * Recycles every child with its subtree and empties the list.
	 */
	public void clearChildren() {
		for (int i = 0; i < childCount; i++) {
			children[i].recycle();
			children[i] = null;
		}
		childCount = 0;
	}

	/**
	 * Zeroes the slots but keeps valueCount, so later addValue calls append after the old entries.
	 */
	public void clearValues() {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				values[i] = 0;
			}
		}
	}

	/**
	 * Turns this tick's input into a state; stateCode starts at 0. In mode 0 a tapped item acts
	 * through handleSelection. In modes 1 and 2 the index from BattleScreen.selectNextUnit is
	 * compared with the stored one: greater gives 5, smaller 4, and the wrap key 6. The window
	 * closes (state -1) when a close button was hit, cancelRequested is set, or the timeout has
	 * reached 0; otherwise hoverIndex takes BattleScreen.chosenAction.
	 */
	void handleInput() {
		boolean finished = false;
		int current = BattleScreen.eventTypes[windowIndex];
		stateCode = 0;
		if (scrollParams != null) {
			switch (mode) {
				case 0 :
					handleSelection();
					if (stateCode == -1) {
						finished = true;
					}
					break;
				case 1 :
				case 2 :
					if (!busy) {
						// While the delay runs, the method returns here and skips the timeout
						// check for that tick.
						if (delayCounter > 0) {
							delayCounter--;
							return;
						}
						int dragIndex = BattleScreen.selectNextUnit(this);
						finished = cancelRequested;
						if (BattleScreen.wrapPressed) {
							stateCode = 6;
							resetCursor();
							break;
						}
						if (dragIndex > current) {
							stateCode = 5;
							resetCursor();
							break;
						}
						if (dragIndex < current) {
							stateCode = 4;
							resetCursor();
						}
					}
					break;
				default :
					break;
			}
		}
		if (!finished && delayTicks != 0) {
			hoverIndex = BattleScreen.chosenAction;
		} else {
			stateCode = -1;
			resetCursor();
		}
	}

	/**
	 * Recycles each overlay and empties the list.
	 */
	void clearOverlays() {
		for (int i = 0; i < overlayCount; i++) {
			overlays[i].recycle();
			overlays[i] = null;
		}
		overlayCount = 0;
	}

	/**
	 * Called whenever the selection or page moves.
	 */
	void resetCursor() {
		subFrame = 0;
		subCounter = 0;
	}

	/**
	 * A 3x3 list overlay (id 58, laid out by buildBlankScreen with its own eventTypes slot 23),
	 * two hidden full-screen children, the first with one value slot, a close button and two tabs.
	 * Slot 8 and displayMode 1 are used only when menuState2 is positive and the unit is special.
	 */
	void buildBattleHud() {
		totalItems = 13;
		setupParams(4112, 1032, 264224, true, 49);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(58, 85, 181, 74, 66, true);
		s0.setDecor(160, 365, 40, 74, 30);
		s0.cols = 3;
		s0.rows = 3;
		if (BattleScreen.menuState2 > 0) {
			if (BattleScreen.isSpecialUnit) {
				BattleScreen.displayMode = 1;
				BattleScreen.fillList(-1, s0, BattleScreen.slots[8]);
			} else {
				BattleScreen.displayMode = 0;
				BattleScreen.fillList(-1, s0, BattleScreen.slots[7]);
			}
		} else {
			BattleScreen.fillList(-1, s0, BattleScreen.slots[7]);
		}
		// The page count is computed after the list has been filled.
		s0.pageCount = s0.computePageCount();
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		s1.allocValues(1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(203, 399, 99, 51, 4, -1);
		addItem(wnds2);
		UiWindow s12 = obtain();
		UiWindow s13 = obtain();
		s12.setupButton(39, 84, 116, 44, 3, 0);
		s13.setupButton(158, 84, 116, 44, 3, 1);
		addItem(s12);
		addItem(s13);
		BattleScreen.loadCenterImage(4);
	}

	/**
	 * A close button, a button at the lower left, two half-screen panels (values 2 and 3) and a
	 * small button with value 5.
	 */
	void buildStageClear() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 47);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s1 = obtain();
		s1.setupButton(225, 415, 94, 40, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(0, 412, 93, 43, 3, 0);
		addItem(s2);
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		s3.setupButton(0, 236, 160, 174, 3, 2);
		s4.setupButton(160, 236, 160, 174, 3, 3);
		addItem(s3);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(165, 51, 55, 51, 3, 5);
		addItem(s5);
	}

	/**
	 * Seven selectable buttons with values 0 to 6 plus a close button, over a hidden full-screen
	 * child.
	 */
	void buildFormation() {
		totalItems = 7;
		setupParams(4112, 1032, 264224, true, 48);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s1 = obtain();
		s1.setupButton(221, 417, 92, 46, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(71, 383, 56, 40, 3, 0);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(200, 383, 56, 40, 3, 1);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(210, 130, 80, 50, 3, 2);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(210, 190, 80, 50, 3, 3);
		addItem(s5);
		UiWindow s6 = obtain();
		s6.setupButton(210, 265, 80, 50, 3, 4);
		addItem(s6);
		UiWindow s7 = obtain();
		s7.setupButton(210, 325, 80, 50, 3, 5);
		addItem(s7);
		UiWindow s8 = obtain();
		s8.setupButton(132, 383, 61, 40, 3, 6);
		addItem(s8);
	}

	/**
	 * Two buttons 136 apart carry values 2 and 3; the tab pair at the top carries 0 and 1. The
	 * dialog image loads once, and any failure while loading it is ignored.
	 */
	void buildCharSelect() {
		totalItems = 8;
		setupParams(4112, 1032, 264224, true, 46);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s1 = obtain();
		s1.setupButton(225, 444, 95, 36, 4, -1);
		addItem(s1);
		for (int i = 0; i < 2; i++) {
			UiWindow s2 = obtain();
			s2.setupButton(i * 136 + 48, 349, 89, 41, 3, i + 2);
			addItem(s2);
		}
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		s3.setupButton(79, 408, 63, 34, 3, 5);
		s4.setupButton(203, 408, 63, 34, 3, 6);
		addItem(s3);
		addItem(s4);
		UiWindow s8 = obtain();
		s8.setupButton(20, 400, 54, 45, 3, 7);
		addItem(s8);
		UiWindow s5 = obtain();
		s5.setupButton(58, 55, 95, 30, 3, 0);
		addItem(s5);
		UiWindow s6 = obtain();
		s6.setupButton(166, 55, 95, 30, 3, 1);
		addItem(s6);
		try {
			if (BattleScreen.dialog == null) {
				BattleScreen.dialog = GameImage.loadImage("/UI_Ieitai");
				BattleScreen.dialogImage = new Sprite(109, 109, -1, BattleScreen.dialog, false);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * A type 1 list area that chooses the current entry and type 9 and 10 buttons that step the
	 * selection and scroll by one.
	 */
	void buildDifficulty() {
		totalItems = 5;
		setupParams(4112, 1032, 264224, true, 66);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 100, 320, 240, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(DIFFICULTY_LIST_RECT[0], DIFFICULTY_LIST_RECT[1],
				DIFFICULTY_LIST_RECT[2], DIFFICULTY_LIST_RECT[3], 1, 0);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(DIFFICULTY_UP_RECT[0], DIFFICULTY_UP_RECT[1],
				DIFFICULTY_UP_RECT[2], DIFFICULTY_UP_RECT[3], 9, 0);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(DIFFICULTY_DOWN_RECT[0], DIFFICULTY_DOWN_RECT[1],
				DIFFICULTY_DOWN_RECT[2], DIFFICULTY_DOWN_RECT[3], 10, 0);
		addItem(wnds4);
	}

	/**
	 * Two selectable buttons with values 0 and 1 at the CONFIRM rectangles.
	 */
	void buildConfirmTwo() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 85);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(CONFIRM_RECT_0[0], CONFIRM_RECT_0[1], CONFIRM_RECT_0[2],
				CONFIRM_RECT_0[3], 3, 0);
		addItem(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(CONFIRM_RECT_1[0], CONFIRM_RECT_1[1], CONFIRM_RECT_1[2],
				CONFIRM_RECT_1[3], 3, 1);
		addItem(wnds2);
	}

	/**
	 * A close button and two selectable buttons with values 0 and 1 at the NOTICE rectangles.
	 */
	void buildNoticeScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 86);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(NOTICE_BACK_RECT[0], NOTICE_BACK_RECT[1], NOTICE_BACK_RECT[2],
				NOTICE_BACK_RECT[3], 4, -1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(NOTICE_RECT_0[0], NOTICE_RECT_0[1], NOTICE_RECT_0[2],
				NOTICE_RECT_0[3], 3, 0);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(NOTICE_RECT_1[0], NOTICE_RECT_1[1], NOTICE_RECT_1[2],
				NOTICE_RECT_1[3], 3, 1);
		addItem(wnds4);
	}

	/**
	 * A single type 1 button covering the whole window, so any tap inside reports the current
	 * index as the chosen action; it reads bounds, which setupScreen set before this runs.
	 */
	void buildCredits() {
		setFrameStyle(12, 13, 14, 14543359, 0);
		pageCount = FONT_HEIGHT;
		UiWindow wnds1 = obtain();
		wnds1.setupButton(bounds[0], bounds[1], bounds[2], bounds[3], 1, 0);
		addItem(wnds1);
	}

	/**
	 * totalItems is computed right after allocValues, when valueCount is 0, so it is (0 - 2) / 4,
	 * which Java truncates to 0. Allocating scrollParams directly turns on tap selection without
	 * touching windowIndex or wrapFlag.
	 */
	void buildSkillScreen() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setBounds(0, 163, 320, 155);
		cols = 4;
		allocValues(42);
		totalItems = (valueCount - 2) / 4;
		scrollParams = new int[3];
		addButton(42, 324, 224, 108, 4, 0);
	}

	/**
	 * Four option rows share 175 pixels: 175 / 4 truncates to 43, so the rows start at y 130, 173,
	 * 216 and 259 with values 2 to 5, and the value list copies choiceState[0..3].
	 */
	void buildTutorial() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 29);
		totalItems = 6;
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(55, 305, 72, 44, 3, 0);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(127, 305, 72, 44, 3, 1);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(199, 305, 72, 44, 4, -1);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(233, 360, 85, 56, 4, -1);
		addItem(s4);
		int optionCount = totalItems - 2;
		int rowHeight = 175 / optionCount;
		allocValues(optionCount);
		for (int i = 0; i < optionCount; i++) {
			UiWindow row = obtain();
			row.setupButton(70, i * rowHeight + 130, 180, rowHeight, 3, i + 2);
			addItem(row);
			addValue(BattleScreen.choiceState[i]);
		}
		UiWindow account = obtain(); // the account (91), which uploads the role's save
		// Item values 6 and 7 are not below totalItems (6), so with wrap on scrollTo stores 0 and
		// state 6 for them, while type 3 still puts 6 or 7 into chosenAction.
		account.setupButton(20, 360, 85, 56, 3, 6);
		addItem(account);
		UiWindow exchange = obtain(); // the exchange of a campaign's codes (129)
		exchange.setupButton(120, 360, 85, 56, 3, 7);
		addItem(exchange);
	}

	/**
	 * A close button and two slot buttons with values 0 and 1 over a hidden 320x240 child.
	 */
	void buildSaveSlot() {
		totalItems = 2;
		setupParams(16388, 258, 264224, true, 0);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 100, 320, 240, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(SAVE_BACK_RECT[0], SAVE_BACK_RECT[1], SAVE_BACK_RECT[2],
				SAVE_BACK_RECT[3], 4, -1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(SAVE_RECT_0[0], SAVE_RECT_0[1], SAVE_RECT_0[2], SAVE_RECT_0[3], 3, 0);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(SAVE_RECT_1[0], SAVE_RECT_1[1], SAVE_RECT_1[2], SAVE_RECT_1[3], 3, 1);
		addItem(wnds4);
	}

	/**
	 * Two close areas cover the screen above and below the central band. The sound is picked by
	 * argument, and any value not listed plays the same id as buildWarning.
	 */
	void buildEnding() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 80);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(193, 254, 85, 56, 4, -1);
		addItem(wnds1);
		addRect(0, 0, 320, 182);
		addRect(0, 323, 320, 161);
		switch (argument) {
			case 1445 :
				GameUtil.playUiSound(GameUtil.findIndexById(2906));
				break;
			case 5257 :
			case 5259 :
				GameUtil.playUiSound(GameUtil.findIndexById(2905));
				break;
			case 5258 :
				GameUtil.playUiSound(GameUtil.findIndexById(2904));
				break;
			case 5440 :
			case 5441 :
			case 5442 :
				GameUtil.playUiSound(GameUtil.findIndexById(2907));
				break;
			default :
				GameUtil.playUiSound(GameUtil.findIndexById(2902));
				break;
		}
	}

	/**
	 * A close button and one selectable button with value 1, then the dialog sound.
	 */
	void buildWarning() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 80);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s1 = obtain();
		UiWindow s2 = obtain();
		s1.setupButton(193, 254, 85, 56, 4, -1);
		s2.setupButton(34, 254, 85, 56, 3, 1);
		addItem(s1);
		addItem(s2);
		GameUtil.playUiSound(GameUtil.findIndexById(2902));
	}

	/**
	 * The two-button form of buildChoices.
	 */
	void buildInfoBox() {
		buildChoices(2);
	}

	/**
	 * The two extra buttons appear only when column 31 of the itemTable row that
	 * BattleScreen.findIndexInTable returns for argument is above 1; the tap-outside areas are
	 * added after them.
	 */
	void buildEquipScreen() {
		totalItems = 4;
		cols = 1;
		setupParams(4112, 1032, 264224, true, 87);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(200, 389, 90, 50, 4, -1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(190, 340, 65, 45, 3, 1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(65, 340, 65, 45, 3, 0);
		addItem(wnds4);
		if (BattleScreen.itemTable[BattleScreen.findIndexInTable(argument, BattleScreen.itemTable, 35)][31] > 1) {
			UiWindow wnds5 = obtain();
			wnds5.setupButton(EQUIP_RECT_2[0], EQUIP_RECT_2[1], EQUIP_RECT_2[2], EQUIP_RECT_2[3], 3, 2);
			addItem(wnds5);
			UiWindow wnds6 = obtain();
			wnds6.setupButton(EQUIP_RECT_3[0], EQUIP_RECT_3[1], EQUIP_RECT_3[2], EQUIP_RECT_3[3], 3, 3);
			addItem(wnds6);
		}
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * Fills three flags from the item's row. values[0] depends on the kind in column 1 (0, 1 or 2;
	 * any other kind leaves 0); values[1] needs column 32 nonzero and either kind 0 or values[0]
	 * not 1; values[2] is whether column 5 is nonzero. For kind 1 with items found in range 7,
	 * values[0] is 1 and values[1] is 0.
	 */
	void buildStatusScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 41);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(204, 397, 80, 47, 4, -1);
		addItem(wnds2);
		allocValues(3);
		int ccw = BattleScreen.findIndexInTable(argument, BattleScreen.itemTable, 35);
		int cno = BattleScreen.itemTable[ccw][14];
		switch (BattleScreen.itemTable[ccw][1]) {
			case 0 :
				setValue(0, (BattleScreen.hasItemsInRange(cno, 4)) ? 1 : 0);
				break;
			case 1 : {
				boolean flag = BattleScreen.hasItemsInRange(cno, 7)
						|| BattleScreen.hasItemsInRange(cno, 8);
				setValue(0, (flag) ? 1 : 0);
				break;
			}
			case 2 : {
				boolean flag2 = BattleScreen.hasItemsInRange(cno, 5)
						|| BattleScreen.hasItemsInRange(cno, 6);
				setValue(0, (flag2) ? 1 : 0);
				break;
			}
		}
		setValue(1, (BattleScreen.itemTable[ccw][32] != 0
				&& (BattleScreen.itemTable[ccw][1] == 0 || values[0] != 1)) ? 1 : 0);
		setValue(2, (BattleScreen.itemTable[ccw][5] != 0) ? 1 : 0);
		UiWindow wnds3 = obtain();
		UiWindow wnds4 = obtain();
		UiWindow wnds5 = obtain();
		wnds3.setupButton(198, 338, 72, 54, 3, 0);
		wnds4.setupButton(126, 338, 72, 54, 3, 1);
		wnds5.setupButton(54, 338, 72, 54, 3, 2);
		addItem(wnds3);
		addItem(wnds4);
		addItem(wnds5);
	}

	/**
	 * Both quantity texts restart at "1"; two small buttons (values 1 and 0) and a wider button
	 * (value 2) sit below the panel, and the tap-outside areas close it.
	 */
	void buildSaveConfirm() {
		totalItems = 3;
		BattleScreen.countText = BattleScreen.buyQuantity = "1";
		setupParams(4112, 1032, 264224, true, 40);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow s12 = obtain();
		s12.setupButton(192, 403, 85, 44, 4, -1);
		addItem(s12);
		UiWindow wnds3 = obtain();
		UiWindow wnds4 = obtain();
		UiWindow wnds5 = obtain();
		wnds3.setupButton(95, 295, 40, 40, 3, 1);
		wnds4.setupButton(200, 295, 40, 40, 3, 0);
		wnds5.setupButton(126, 347, 89, 44, 3, 2);
		addItem(wnds3);
		addItem(wnds4);
		addItem(wnds5);
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
		BattleScreen.updateTurnLabel();
	}

	void buildCancelScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 41);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(204, 397, 80, 47, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		s2.setupButton(198, 338, 72, 54, 3, 0);
		s3.setupButton(126, 338, 72, 54, 3, 1);
		s4.setupButton(54, 338, 72, 54, 3, 2);
		addItem(s2);
		addItem(s3);
		addItem(s4);
	}

	/**
	 * Same button layout as buildBattleResult, with a close button both first and last.
	 */
	void buildChapterScreen() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 91);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(114, 435, 105, 40, 4, -1);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		UiWindow wnds4 = obtain();
		UiWindow wnds5 = obtain();
		UiWindow wnds6 = obtain();
		UiWindow wnds7 = obtain();
		UiWindow wnds8 = obtain();
		wnds3.setupButton(10, 435, 105, 40, 3, 0);
		wnds4.setupButton(227, 364, 65, 30, 3, 1);
		wnds5.setupButton(265, 303, 40, 40, 3, 2);
		wnds6.setupButton(195, 303, 40, 40, 3, 3);
		wnds7.setupButton(182, 347, 38, 32, 3, 5);
		wnds8.setupButton(185, 383, 35, 29, 3, 4);
		addItem(wnds3);
		addItem(wnds4);
		addItem(wnds5);
		addItem(wnds6);
		addItem(wnds7);
		addItem(wnds8);
		UiWindow s19 = obtain();
		s19.setupButton(240, 442, 80, 50, 4, -1);
		addItem(s19);
	}

	/**
	 * Eight cells in two columns: cell i sits at x = (i % 2) * 149 + 12 and y = (i / 2) * 70 + 97,
	 * so cell 5 is at (161, 237). The hidden child uses id 63, so buildTrainScreen lays it out.
	 */
	void buildGachaScreen() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 37);
		totalItems = 8;
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(63, 0, 100, 320, 240, false);
		addChild(wnds1);
		UiWindow[] ss = new UiWindow[8];
		for (int i = 0; i < 8; i++) {
			ss[i] = obtain();
			ss[i].setupButton(i % 2 * 149 + 8 + 4, (i / 2) * 70 + 97, 148, 65, 3, i + 0);
			addItem(ss[i]);
		}
		UiWindow s1 = obtain();
		s1.setupButton(221, 392, 97, 51, 4, -1);
		addItem(s1);
	}

	/**
	 * A close button and two choices with values 0 and 1.
	 */
	void buildTrainScreen() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 37);
		totalItems = 2;
		UiWindow s1 = obtain();
		s1.setupButton(225, 393, 90, 46, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(54, 343, 75, 48, 3, 0);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(188, 343, 75, 48, 3, 1);
		addItem(s3);
	}

	/**
	 * Overwrites the argument that beginScene stored from the screen data.
	 */
	void buildIntroScreen() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 64);
		argument = 5512;
		totalItems = 1;
		UiWindow s1 = obtain();
		s1.setupButton(209, 325, 104, 58, 4, -1);
		addItem(s1);
	}

	/**
	 * Same argument override as buildIntroScreen, with the button layout of buildTrainScreen.
	 */
	void buildIntroAlt() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		setupParams(16388, 258, 264224, true, 64);
		argument = 5512;
		totalItems = 2;
		UiWindow s1 = obtain();
		s1.setupButton(225, 393, 90, 46, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(54, 343, 75, 48, 3, 0);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(188, 343, 75, 48, 3, 1);
		addItem(s3);
	}

	/**
	 * No frame parts and no wrap, with eventTypes slot 23. The grid list overlays (id 58) are laid
	 * out here, and their update and paint go through handleDrag and BattleScreen.paintSpriteList.
	 */
	void buildBlankScreen() {
		setFrameStyle(-1, -1, -1, -1, 0);
		setupParams(4112, 1032, 264224, false, 23);
	}

	/**
	 * Four 100x70 buttons, each placed 50 left of and 27 above its TEAM_EDIT_X/Y point.
	 */
	void buildTeamEdit() {
		totalItems = 4;
		cols = 4;
		setupParams(16388, 258, 264224, true, 17);
		setFrameStyle(0, 1, 2, 4662017, 0);
		for (int i = 0; i < 4; i++) {
			UiWindow wnds1 = obtain();
			wnds1.setupButton(TEAM_EDIT_X[i] - 50, TEAM_EDIT_Y[i] - 27, 100, 70, 3, i + 0);
			addItem(wnds1);
		}
	}

	/**
	 * Only an 8-slot value list; with no scrollParams the window reacts to nothing but its
	 * timeout.
	 */
	void buildCameraScreen() {
		allocValues(8);
	}

	/**
	 * A 4x4 list overlay (id 58) whose slot is cleared through BattleScreen.clearSlot(2), two
	 * hidden children, a close button, four tabs with values 0 to 3 and a wide button with value
	 * 5.
	 */
	void buildUpgradeScreen() {
		totalItems = 26;
		setupParams(4112, 1032, 264224, true, 88);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(58, 60, 164, 66, 53, true);
		s0.setDecor(156, 370, 125, 74, 30);
		s0.cols = 4;
		s0.rows = 4;
		BattleScreen.clearSlot(2);
		s0.pageCount = s0.computePageCount();
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		s1.allocValues(1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(213, 405, 104, 43, 4, -1);
		addItem(wnds2);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		UiWindow s5 = obtain();
		s2.setupButton(10, 79, 55, 40, 3, 0);
		s3.setupButton(65, 79, 55, 40, 3, 1);
		s4.setupButton(120, 79, 55, 40, 3, 2);
		s5.setupButton(175, 79, 55, 40, 3, 3);
		addItem(s2);
		addItem(s3);
		addItem(s4);
		addItem(s5);
		UiWindow s6 = obtain();
		s6.setupButton(106, 368, 110, 36, 3, 5);
		addItem(s6);
	}

	/**
	 * Five tabs 59 apart from x 14 (values 0 to 4) above a list view of
	 * BattleScreen.cursorPath.length rows spaced 55; the close button carries value 5.
	 */
	void buildRecordScreen() {
		totalItems = 8;
		setupParams(4112, 1032, 264224, true, 44);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(235, 436, 82, 39, 4, 5);
		addItem(s1);
		UiWindow[] tabs = new UiWindow[5];
		for (int i = 0; i <= 4; i++) {
			tabs[i] = obtain();
			tabs[i].setupButton(i * 59 + 10 + 4, 23, 58, 35, 3, i + 0);
			addItem(tabs[i]);
		}
		Rect rect = new Rect(17, 74, 284, 330);
		listView = new ItemScrollList(this, rect, new int[]{0, 0, 282, 43}, BattleScreen.cursorPath.length, 55);
		UiWindow s2 = obtain();
		s2.setupButton(0, 445, 108, 40, 3, 6);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(113, 445, 108, 40, 3, 7);
		addItem(s3);
		BattleScreen.updateTurnLabel();
	}

	/**
	 * The full-screen close button comes last, so it catches only taps outside the small close
	 * button and the four entries.
	 */
	void buildGuildScreen() {
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 43);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(249, 126, 49, 47, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(182, 153, 86, 60, 3, 0);
		addItem(s2);
		UiWindow s3 = obtain();
		s3.setupButton(182, 213, 90, 70, 3, 1);
		addItem(s3);
		UiWindow s4 = obtain();
		s4.setupButton(182, 283, 90, 70, 3, 2);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(182, 353, 90, 72, 3, 3);
		addItem(s5);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(0, 0, 320, 480, 4, -1);
		addItem(wnds1);
	}

	/**
	 * The full-screen close button comes last, so it catches only taps outside the other three
	 * buttons.
	 */
	void buildQuestScreen() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 42);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s0);
		UiWindow s1 = obtain();
		s1.setupButton(QUEST_BACK_RECT[0], QUEST_BACK_RECT[1], QUEST_BACK_RECT[2],
				QUEST_BACK_RECT[3], 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		s2.setupButton(QUEST_RECT_0[0], QUEST_RECT_0[1], QUEST_RECT_0[2], QUEST_RECT_0[3], 3, 1);
		s3.setupButton(QUEST_RECT_1[0], QUEST_RECT_1[1], QUEST_RECT_1[2], QUEST_RECT_1[3], 3, 2);
		addItem(s2);
		addItem(s3);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(0, 0, 320, 480, 4, -1);
		addItem(wnds1);
	}

	/**
	 * Types 5 and 6 step the selection back and forward by one through scrollTo.
	 */
	void buildChoiceScreen() {
		setupParams(4112, 1032, 264224, true, 52);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s1 = obtain();
		UiWindow s2 = obtain();
		s1.setupButton(8, 364, 100, 55, 5, 0);
		s2.setupButton(116, 364, 119, 55, 6, 0);
		addItem(s1);
		addItem(s2);
	}

	void buildChoiceAlt() {
		setupParams(4112, 1032, 264224, true, 53);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s1 = obtain();
		UiWindow s2 = obtain();
		s1.setupButton(22, 391, 99, 35, 5, 0);
		s2.setupButton(211, 390, 89, 35, 6, 0);
		addItem(s1);
		addItem(s2);
	}

	/**
	 * Buttons are added in value order 0, 2, 1, 3, 4, then 5 at the lower left.
	 */
	void buildBonusScreen() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s1 = obtain();
		s1.setupButton(224, 429, 95, 49, 4, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		UiWindow s5 = obtain();
		UiWindow s7 = obtain();
		s2.setupButton(135, 97, 58, 57, 3, 0);
		s4.setupButton(70, 280, 58, 57, 3, 1);
		s3.setupButton(10, 163, 58, 57, 3, 2);
		s5.setupButton(213, 274, 58, 57, 3, 3);
		s7.setupButton(250, 170, 58, 57, 3, 4);
		addItem(s2);
		addItem(s3);
		addItem(s4);
		addItem(s5);
		addItem(s7);
		UiWindow s6 = obtain();
		s6.setupButton(0, 430, 107, 57, 3, 5);
		addItem(s6);
	}

	/**
	 * One near-full-screen close button with value 0.
	 */
	void buildSplash() {
		totalItems = 1;
		setupParams(4112, 1032, 264224, true, 59);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(1, 75, 320, 352, 4, 0);
		addItem(wnds2);
	}

	/**
	 * A 2-column, 3-row list overlay filled from slot 9, two hidden children, a close button, two
	 * more buttons and the tap-outside areas.
	 */
	void buildPartyScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(58, 75, 200, 85, 70, true);
		wnds1.setDecor(160, 310, 30, 70, 45);
		wnds1.cols = 2;
		wnds1.rows = 3;
		BattleScreen.fillList(-1, wnds1, BattleScreen.slots[9]);
		wnds1.pageCount = wnds1.computePageCount();
		addOverlay(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		wnds2.allocValues(1);
		UiWindow wnds4 = obtain();
		wnds4.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(213, 361, 81, 47, 4, -1);
		addItem(wnds5);
		UiWindow wnds6 = obtain();
		wnds6.setupButton(237, 400, 78, 47, 3, -1);
		addItem(wnds6);
		UiWindow wnds7 = obtain();
		wnds7.setupButton(237, 400, 78, 47, 3, -1);
		addItem(wnds7);
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	void buildBattleResult() {
		totalItems = 6;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		wnds2.allocValues(1);
		UiWindow wnds4 = obtain();
		wnds4.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds4);
		UiWindow wnds5 = obtain();
		UiWindow wnds6 = obtain();
		UiWindow wnds7 = obtain();
		UiWindow wnds8 = obtain();
		UiWindow wnds9 = obtain();
		UiWindow wnds10 = obtain();
		wnds5.setupButton(10, 435, 105, 40, 3, 0);
		wnds6.setupButton(227, 364, 65, 30, 3, 1);
		wnds7.setupButton(265, 303, 40, 40, 3, 2);
		wnds8.setupButton(195, 303, 40, 40, 3, 3);
		wnds9.setupButton(182, 347, 38, 32, 3, 5);
		wnds10.setupButton(185, 383, 35, 29, 3, 4);
		addItem(wnds5);
		addItem(wnds6);
		addItem(wnds7);
		addItem(wnds8);
		addItem(wnds9);
		addItem(wnds10);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(240, 442, 80, 50, 4, -1);
		addItem(wnds3);
	}

	/**
	 * The sound is picked by BattleScreen.musicId; values not listed play the same id as
	 * buildWarning.
	 */
	void buildGameOver() {
		totalItems = 1;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(193, 254, 85, 56, 3, 0);
		addItem(wnds1);
		int keyword = BattleScreen.musicId;
		switch (keyword) {
			case 0 :
				GameUtil.playUiSound(GameUtil.findIndexById(2904));
				break;
			case 1 :
				GameUtil.playUiSound(GameUtil.findIndexById(2905));
				break;
			case 2 :
				GameUtil.playUiSound(GameUtil.findIndexById(2905));
				break;
			case 9 :
				GameUtil.playUiSound(GameUtil.findIndexById(2906));
				break;
			case 10 :
				GameUtil.playUiSound(GameUtil.findIndexById(2904));
				break;
			default :
				GameUtil.playUiSound(GameUtil.findIndexById(2902));
				break;
		}
	}

	/**
	 * Two selectable buttons with values 0 and 1, then the dialog sound.
	 */
	void buildVictory() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s1 = obtain();
		s1.setupButton(193, 254, 85, 56, 3, 0);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(34, 254, 85, 56, 3, 1);
		addItem(s2);
		GameUtil.playUiSound(GameUtil.findIndexById(2902));
	}

	/**
	 * Two hidden children, the first with one value slot, a corner close button and two large
	 * selectable areas.
	 */
	void buildMessageScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		UiWindow s12 = obtain();
		s12.setupButton(0, 0, 85, 65, 4, -1);
		addItem(s12);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(73, 175, 175, 145, 3, 0);
		addItem(wnds3);
		UiWindow s13 = obtain();
		s13.setupButton(62, 353, 200, 90, 3, 1);
		addItem(s13);
		BattleScreen.loadCenterImage(2);
	}

	/**
	 * setBounds replaces the bounds that setupScreen gave before this builder ran; with no frame
	 * parts, drawFrame only clips.
	 */
	void buildWaitScreen() {
		totalItems = 1;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(-1, -1, -1, -1, 0);
		setBounds(30, 180, 260, 110);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(175, 235, 105, 40, 4, -1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(40, 235, 105, 40, 3, 0);
		addItem(wnds4);
	}

	/**
	 * Two choices with values 0 and 1, a close button and the tap-outside areas.
	 */
	void buildRouteScreen() {
		totalItems = 2;
		setupParams(4112, 1032, 264224, true, 54);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(206, 393, 80, 30, 4, -1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(70, 335, 70, 50, 3, 0);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(180, 335, 70, 50, 3, 1);
		addItem(wnds5);
		layoutPanels(bounds[0], bounds[1], bounds[2], bounds[3]);
	}

	/**
	 * Two choices and a close button stacked 33 apart; a full-screen close with value 2, added
	 * last, catches every other tap. buildPromptB and buildPromptC differ only in position.
	 */
	void buildPromptA() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(150, 330, 90, 33, 3, 0);
		addItem(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(150, 363, 90, 33, 3, 1);
		addItem(wnds2);
		UiWindow s12 = obtain();
		s12.setupButton(150, 396, 90, 33, 4, -1);
		addItem(s12);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(0, 0, 320, 480, 4, 2);
		addItem(wnds3);
	}

	void buildPromptB() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(85, 309, 90, 33, 3, 0);
		addItem(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(85, 342, 90, 33, 3, 1);
		addItem(wnds2);
		UiWindow s12 = obtain();
		s12.setupButton(85, 375, 90, 33, 4, -1);
		addItem(s12);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(0, 0, 320, 480, 4, 2);
		addItem(wnds3);
	}

	void buildPromptC() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupButton(100, 285, 90, 33, 3, 0);
		addItem(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(100, 318, 90, 33, 3, 1);
		addItem(wnds2);
		UiWindow s12 = obtain();
		s12.setupButton(100, 351, 90, 33, 4, -1);
		addItem(s12);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(0, 0, 320, 480, 4, 2);
		addItem(wnds3);
	}

	/**
	 * Eight buttons three to a row, 64 apart: button i sits at x = (i % 3) * 64 + 110 and y = (i /
	 * 3) * 64 + 274, so button 7 lands at (174, 402).
	 */
	void buildBoardScreen() {
		totalItems = 12;
		setupParams(4112, 1032, 264224, true, 100);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		for (int i = 0; i < 8; i++) {
			UiWindow btn = obtain();
			btn.setupButton(i % 3 * 64 + 110, i / 3 * 64 + 274, 50, 50, 3, i + 0);
			addItem(btn);
		}
		UiWindow mailBtn = obtain(); // the mailbox (80), in the grid's ninth place
		mailBtn.setupButton(238, 402, 50, 50, 3, 11);
		addItem(mailBtn);
		UiWindow shopBtn = obtain();
		shopBtn.setupButton(266, 445, 57, 47, 3, 8);
		addItem(shopBtn);
		UiWindow handBtn = obtain();
		handBtn.setupButton(0, 0, 321, 255, 3, 9);
		addItem(handBtn);
		UiWindow bagBtn = obtain();
		bagBtn.setupButton(0, 254, 79, 226, 3, 10);
		addItem(bagBtn);
	}

	/**
	 * Three choices and a close button stacked 33 apart; a full-screen close with value 3 comes
	 * last.
	 */
	void buildLevelSelect() {
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(155, 155, 90, 33, 3, 0);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(155, 188, 90, 33, 3, 1);
		addItem(wnds3);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(155, 221, 90, 33, 3, 2);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(155, 254, 90, 33, 4, -1);
		addItem(wnds5);
		UiWindow wnds6 = obtain();
		wnds6.setupButton(0, 0, 320, 480, 4, 3);
		addItem(wnds6);
	}

	/**
	 * A close button and five selectable buttons with values 0 to 4.
	 */
	void buildSlotScreen() {
		totalItems = 5;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 2);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow wnds4 = obtain();
		wnds4.setupButton(226, 407, 90, 47, 4, -1);
		addItem(wnds4);
		UiWindow wnds5 = obtain();
		wnds5.setupButton(228, 126, 71, 34, 3, 0);
		addItem(wnds5);
		UiWindow wnds6 = obtain();
		wnds6.setupButton(228, 223, 71, 34, 3, 1);
		addItem(wnds6);
		UiWindow wnds7 = obtain();
		wnds7.setupButton(228, 320, 71, 34, 3, 2);
		addItem(wnds7);
		UiWindow wnds8 = obtain();
		wnds8.setupButton(43, 368, 70, 28, 3, 3);
		addItem(wnds8);
		UiWindow wnds9 = obtain();
		wnds9.setupButton(208, 368, 70, 28, 3, 4);
		addItem(wnds9);
	}

	/**
	 * Two 1x4 list overlays. The second one's own setupParams replaces the wrap flag and
	 * eventTypes slot that buildBlankScreen gave it, so the two lists keep separate selections in
	 * slots 23 and 96.
	 */
	void buildDualCharScreen() {
		totalItems = 8;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(58, 49, 284, 73, 97, true);
		s0.setDecor(117, 381, 20, 90, 30);
		s0.cols = 1;
		s0.rows = 4;
		BattleScreen.clearSlot(0);
		BattleScreen.pushListRange(0, s0, BattleScreen.slots[5], 0, 0);
		s0.pageCount = s0.computePageCount();
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(58, 49, 97, 73, 97, true);
		s1.setDecor(117, 381, 20, 90, 30);
		s1.cols = 1;
		s1.rows = 4;
		s1.setupParams(4112, 1032, 264224, false, 96);
		BattleScreen.clearSlot(1);
		BattleScreen.pushListRange(1, s1, BattleScreen.slots[6], 1, 0);
		s1.pageCount = s1.computePageCount();
		addOverlay(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow s12 = obtain();
		s12.setupLayout(0, 0, 0, 320, 480, false);
		addChild(s12);
		UiWindow s13 = obtain();
		s13.setupButton(237, 400, 78, 47, 4, -1);
		addItem(s13);
		BattleScreen.loadCenterImage(4);
	}

	/**
	 * A close button and two tall panels with values 0 and 1.
	 */
	void buildDualPane() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		UiWindow s12 = obtain();
		s12.setupButton(257, 450, 78, 47, 4, -1);
		addItem(s12);
		UiWindow s13 = obtain();
		s13.setupButton(15, 290, 97, 157, 3, 0);
		addItem(s13);
		UiWindow s14 = obtain();
		s14.setupButton(205, 290, 97, 157, 3, 1);
		addItem(s14);
		BattleScreen.loadCenterImage(4);
	}

	/**
	 * Background mode 1 builds maskBitmap from the bounds that setupScreen set. Two full-width
	 * buttons sit above and below a card list of 8 entries.
	 */
	void buildSelectWithHelp() {
		totalItems = 3;
		setupParams(4112, 1032, 264224, true, 51);
		setFrameStyle(189, 190, 191, 570425344, 1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow wnds2 = obtain();
		wnds2.setupButton(0, 0, 320, 162, 3, 0);
		addItem(wnds2);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(0, 325, 320, 162, 3, 1);
		addItem(wnds3);
		Rect rect = new Rect(14, 168, 292, 155);
		listView = new CardScrollList(this, rect, new int[]{0, 0, 99, 155}, 8, 103, true);
	}

	/**
	 * The second overlay is a 1x1 grid placed at (-200, -200) with zero size.
	 */
	void buildFriendListScreen() {
		totalItems = 10;
		setupParams(4112, 1032, 264224, true, 50);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(58, 49, 160, 75, 142, true);
		s0.setDecor(126, 386, 110, 45, 30);
		s0.cols = 2;
		s0.rows = 4;
		BattleScreen.clearSlot(0);
		BattleScreen.fillListForSlot(-1, s0, BattleScreen.slots[4], 0);
		s0.pageCount = s0.computePageCount();
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(58, -200, -200, 0, 0, true);
		s1.setDecor(0, 0, 0, 0, 0);
		s1.cols = 1;
		s1.rows = 1;
		BattleScreen.clearSlot(1);
		BattleScreen.pushListSlot(-1, s1, BattleScreen.players[0].cards, 1);
		s1.pageCount = s1.computePageCount();
		addOverlay(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds1);
		wnds1.allocValues(1);
		UiWindow wnds2 = obtain();
		wnds2.setupLayout(0, 0, 0, 320, 480, false);
		addChild(wnds2);
		UiWindow s12 = obtain();
		s12.setupButton(237, 400, 78, 47, 4, -1);
		addItem(s12);
		UiWindow s13 = obtain();
		s13.setupButton(77, 383, 96, 36, 3, 2);
		addItem(s13);
		BattleScreen.loadCenterImage(4);
	}

	/**
	 * Both overlays are full-screen with no grid; the value list is allocated before addChild, and
	 * the list view's count comes from the first player's stats[82].
	 */
	void buildFriendScreen() {
		totalItems = 4;
		setupParams(4112, 1032, 264224, true, 101);
		setFrameStyle(0, 1, 2, 4662017, 0);
		UiWindow s0 = obtain();
		s0.setupLayout(0, 0, 0, 320, 480, false);
		BattleScreen.clearSlot(0);
		BattleScreen.fillListForSlot(-1, s0, BattleScreen.slots[4], 0);
		addOverlay(s0);
		UiWindow s1 = obtain();
		s1.setupLayout(0, 0, 0, 320, 480, false);
		BattleScreen.clearSlot(1);
		BattleScreen.pushListSlot(-1, s1, BattleScreen.players[0].cards, 1);
		addOverlay(s1);
		UiWindow wnds1 = obtain();
		wnds1.setupLayout(0, 0, 0, 320, 480, false);
		wnds1.allocValues(1);
		addChild(wnds1);
		UiWindow s2 = obtain();
		UiWindow s3 = obtain();
		UiWindow s4 = obtain();
		s2.setupButton(45, 80, 74, 105, 3, 0);
		s3.setupButton(122, 80, 74, 105, 3, 1);
		s4.setupButton(197, 80, 74, 105, 3, 2);
		addItem(s2);
		addItem(s3);
		addItem(s4);
		UiWindow s5 = obtain();
		s5.setupButton(237, 400, 78, 47, 4, 3);
		addItem(s5);
		Rect rect = new Rect(7, 281, 305, 105);
		listView = new MenuEntry(this, rect, new int[]{0, 0, 76, 92}, BattleScreen.players[0].stats[82], 81, true);
		BattleScreen.loadCenterImage(4);
	}

	/**
	 * The overlay borrows this window's windowIndex before setupLayout, so beginScene's final
	 * reset zeroes that shared slot. It shows at most four entries of the active entity's list, 30
	 * apart, plus a footer close button; with six entries, four rows are made, the first at
	 * bounds[1] + 40.
	 */
	void buildSubMenu() {
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow s1 = obtain();
		s1.windowIndex = windowIndex;
		s1.setupLayout(0, bounds[0] + 266, bounds[1] + 45, 50, 100, true);
		s1.setupParams(16388, 258, 264224, false, windowIndex);
		s1.headNode = BattleScreen.getActiveEntity();
		s1.cursorNode = s1.headNode;
		s1.totalItems = s1.headNode.count();
		s1.cols = 4;
		addOverlay(s1);
		int loopCount = Math.min(s1.cols, s1.totalItems);
		for (int i = 0; i < loopCount; i++) {
			UiWindow wnds1 = obtain();
			wnds1.setupButton(bounds[0] + 56, bounds[1] + 45 + i * 30 - 5, 180, 30, 2, i + 0);
			s1.addItem(wnds1);
		}
		s1.addFooter();
	}

	/**
	 * Frame style and an 8-slot value list only.
	 */
	void buildGridMenu() {
		setFrameStyle(6, 7, 8, 15334396, 0);
		allocValues(8);
	}

	/**
	 * Recycles every item and forgets the list view.
	 */
	void clearAll() {
		for (int i = 0; i < itemCount; i++) {
			if (items != null && items[i] != null) {
				items[i].recycle();
				items[i] = null;
			}
		}
		itemCount = 0;
		listView = null;
	}

	/**
	 * Acts on the first item whose rectangle was tapped and for which
	 * BattleScreen.cancelIfConfirmed returns true, then clears the pointer and stops. The target
	 * is scrollOffset plus the button's item value. Types: 0 move there, 1 choose the current
	 * entry, 2 move there or choose it if already there, 3 move and choose, 4 close, 5 and 6 step,
	 * 7 and 8 scroll one, 9 and 10 step and scroll, 11 and 12 page by cols, 13 and 14 jump to the
	 * ends, 15 show an overlay.
	 */
	void handleSelection() {
		BattleScreen.chosenAction = -1;
		for (int i = 0; i < itemCount; i++) {
			UiWindow btn = items[i];
			if (BattleScreen.cancelIfConfirmed(BattleScreen.isTapInRect(btn.bounds[0],
					btn.bounds[1], btn.bounds[2], btn.bounds[3]))) {
				int current = BattleScreen.eventTypes[windowIndex];
				int target = scrollOffset + btn.totalItems;
				int steps = 0;
				switch (btn.stateCode) {
					case 0 :
						scrollTo(current, target);
						break;
					case 11 :
						// Paging back: with cols 3, an offset of 5 drops to 2 and the next press
						// goes to 0, walking cursorNode the same number of links.
						if (scrollOffset > cols) {
							scrollOffset -= cols;
							if (cursorNode != null) {
								for (; steps < cols; steps++) {
									cursorNode = cursorNode.prev;
								}
							}
						} else if (scrollOffset > 0) {
							if (cursorNode != null) {
								for (int k = 0; k < scrollOffset; k++) {
									cursorNode = cursorNode.prev;
								}
							}
							scrollOffset = 0;
						}
						stateCode = 4;
						break;
					case 12 :
						// Paging forward continues while the offset is below totalItems - cols:
						// with 10 items and cols 3, the offset goes 0, 3, 6, 9 and then stays.
						if (scrollOffset < totalItems - cols) {
							scrollOffset += cols;
							if (cursorNode != null) {
								for (; steps < cols; steps++) {
									cursorNode = cursorNode.next;
								}
							}
						}
						stateCode = 5;
						break;
					case 7 :
						if (scrollOffset > 0) {
							scrollOffset--;
							if (cursorNode != null) {
								cursorNode = cursorNode.prev;
							}
						}
						break;
					case 4 :
						stateCode = -1;
						BattleScreen.eventTypes[windowIndex] = -1;
						break;
					case 5 :
						scrollTo(current, current - 1);
						break;
					case 9 :
						scrollTo(current, current - 1);
						if (scrollOffset > 0) {
							scrollOffset--;
							if (cursorNode != null) {
								cursorNode = cursorNode.prev;
							}
						}
						break;
					case 6 :
						scrollTo(current, current + 1);
						break;
					case 10 :
						scrollTo(current, current + 1);
						if (scrollOffset < totalItems - cols) {
							scrollOffset++;
							if (cursorNode != null) {
								cursorNode = cursorNode.next;
							}
						}
						break;
					case 1 :
						BattleScreen.chosenAction = current;
						break;
					case 3 :
						scrollTo(current, target);
						BattleScreen.chosenAction = target;
						break;
					case 2 :
						if (current == target) {
							BattleScreen.chosenAction = target;
						} else {
							scrollTo(current, target);
						}
						break;
					case 13 :
						// Repeats the type 11 step until the offset reaches 0.
						while (scrollOffset > 0) {
							if (scrollOffset > cols) {
								scrollOffset -= cols;
								if (cursorNode != null) {
									for (int k = 0; k < cols; k++) {
										cursorNode = cursorNode.prev;
									}
								}
							} else {
								if (scrollOffset > 0) {
									if (cursorNode != null) {
										for (int k = 0; k < scrollOffset; k++) {
											cursorNode = cursorNode.prev;
										}
									}
									scrollOffset = 0;
								}
							}
						}
						break;
					case 8 :
						if (scrollOffset < totalItems - cols) {
							scrollOffset++;
							if (cursorNode != null) {
								cursorNode = cursorNode.next;
							}
						}
						break;
					case 14 :
						// Repeats the type 12 step until the offset is no longer below totalItems
						// - cols.
						while (scrollOffset < totalItems - cols) {
							scrollOffset += cols;
							if (cursorNode != null) {
								for (int k = 0; k < cols; k++) {
									cursorNode = cursorNode.next;
								}
							}
						}
						break;
					case 15 :
						selectItem(btn.totalItems);
						break;
				}
				setPointer(-1, -1);
				return;
			}
		}
	}

	/**
	 * A close button with value 0 at a fixed spot near the lower left.
	 */
	void addFooter() {
		addButton(1, 302, 80, 40, 4, 0);
	}

	/**
	 * No frame parts and one close button with value 0.
	 */
	void buildSimpleScreen() {
		setFrameStyle(-1, -1, -1, -1, 0);
		UiWindow wnds3 = obtain();
		wnds3.setupButton(160, 200, 80, 30, 4, 0);
		addItem(wnds3);
	}

	/**
	 * Resets BattleScreen.smsPhase, which onSmsStep and drawSmsPhase use for this screen. The
	 * first button (type 1) chooses the current entry and the second closes.
	 */
	void buildStartScreen() {
		setupParams(4112, 1032, 264224, true, 21);
		setFrameStyle(0, 1, 2, 14543359, 0);
		UiWindow s1 = obtain();
		s1.setupButton(54, 257, 85, 56, 1, -1);
		addItem(s1);
		UiWindow s2 = obtain();
		s2.setupButton(175, 257, 85, 56, 4, -2);
		addItem(s2);
		BattleScreen.smsPhase = 0;
	}

	/**
	 * Draws this window when visible, then its overlays, then its visible children with the
	 * focused child last so it ends on top. Overlays and children are painted even when this
	 * window is hidden, each checking its own visible flag.
	 */
	void paint(GameGraphics g) {
		if (visible) {
			if (lastScreen >= 0 && screenId == lastScreen && BattleScreen.menuState2 != 2) {
				BattleScreen.drawCoins(g);
			}
			switch (stateCode) {
				// During either animation state only the animation is drawn, not the screen
				// content.
				case 8 :
					anim.setScreen(g);
					break;
				case 9 :
					if (exitAnim != null) {
						exitAnim.setScreen(g);
					}
					break;
				default :
					if (anim != null) {
						anim.setScreen(g);
					}
					switch (screenId) {
						case 1 :
							DialogScene.idle(this);
							break;
						case 2 :
							BottomDialogScene.paint(this);
							break;
						case 3 :
							TopDialogScene.paint(this);
							break;
						case 27 :
							BattleScreen.drawSmsPhase(g, this);
							break;
						case 39 :
							BattleScreen.paintScrollText(g, this);
							break;
						case 40 :
							BattleScreen.drawByMode(g, this);
							break;
						case 46 :
							if (!BattleScreen.cleanupPending && !BattleScreen.itemsOpen) {
								BattleScreen.drawBonusPanel(g, this);
								BattleScreen.drawInfo(g, this);
							}
							if (BattleScreen.choiceState[2] == 1) {
								BattleScreen.drawNotice(g);
							}
							break;
						case 47 :
							BattleScreen.drawFormationSlots(g, this);
							break;
						case 48 :
							BattleScreen.drawMenu(g, this);
							break;
						case 49 :
							BattleScreen.drawPidInfo(g, this);
							break;
						// The grid list is drawn only while its parent is neither animating nor
						// closing, so a window with id 58 must have a parent.
						case 58 :
							if (!BattleScreen.actionPending2
									&& parent.stateCode != 8
									&& parent.stateCode != 9
									&& parent.stateCode != -1) {
								BattleScreen.paintSpriteList(g, this);
							}
							break;
						case 63 :
							BattleScreen.drawResults(g, this);
							break;
						case 67 :
							BattleScreen.drawSharePanel(g, this);
							break;
						case 68 :
							BattleScreen.drawTeamStatus(g, this);
							break;
						case 69 :
							BattleScreen.drawLoadingScreen(g, this);
							break;
						case 70 :
							BattleScreen.drawPager(g, this);
							break;
						case 71 :
							BattleScreen.drawTabbedList(g, this);
							break;
						case 73 :
							BattleScreen.drawFooter(g, this);
							break;
						case 74 :
							BattleScreen.drawHeader(g, this);
							break;
						case 75 :
							BattleScreen.drawDetail(g, this);
							break;
						case 76 :
							BattleScreen.drawQuestScreen(g, this);
							break;
						case 77 :
							BattleScreen.drawOptionsPanel(g, this);
							break;
						case 78 :
							BattleScreen.drawWorkPanel(g, this);
							break;
						case 80 :
							MailListScreen.drawMailList(g, this);
							break;
						case 81 :
							MailDetailScreen.drawMailDetail(g, this);
							break;
						case 82 :
							MailComposeScreen.drawMailCompose(g, this);
							break;
						case 88 :
							BattleScreen.drawBattleResult(g, this);
							break;
						case 89 :
							BattleScreen.drawMissionList(g, this);
							break;
						case 90 :
							BattleScreen.drawNothing2(g, this);
							break;
						case 91 :
							BattleScreen.drawBlankLayer(g, this);
							break;
						case 92 :
							ExtendSaveScene.drawSaveList(g, this);
							break;
						case 95 :
							BattleScreen.paintUnitInfo(g, this);
							break;
						case 96 :
							BattleScreen.drawSlot(g, this);
							break;
						case 97 :
							BattleScreen.drawDetails(g, this);
							break;
						case 98 :
							BattleScreen.drawPanel4(g, this);
							break;
						case 99 :
							BattleScreen.drawUpgrade(g, this);
							break;
						case 100 :
							BattleScreen.drawDialog(g, this);
							break;
						case 101 :
							BattleScreen.paintLevelInfo(g, this);
							break;
						case 102 :
							BattleScreen.paintScene(g, this);
							break;
						case 103 :
							BattleScreen.paintOverlay(g, this);
							break;
						case 104 :
							Lottery.drawScreen(g, this);
							break;
						case 105 :
							ExpeditionScreen.drawScreen(this);
							break;
						case 106 :
							BattleScreen.drawResultPanels(g, this);
							break;
						case 109 :
							CreateRoleScene.drawCreateRole(g, this);
							break;
						case 110 :
							BattleScreen.drawStatus(g, this);
							break;
						case 111 :
							BattleScreen.drawFlagEntries(g, this);
							break;
						case 112 :
							BattleScreen.drawItemUseDialog(g, this);
							break;
						case 113 :
							BattleScreen.drawItemDetail(g, this);
							break;
						case 114 :
							BattleScreen.drawTrainingRows(g, this);
							break;
						case 115 :
							BattleScreen.drawPartyRows(g, this);
							break;
						case 116 :
							BattleScreen.drawFooterRows(g, this);
							break;
						case 117 :
							BattleScreen.drawTabs(g, this);
							break;
						case 118 :
							BattleScreen.drawMessageDialog(g, this);
							break;
						case 120 :
							WonderlandScreen.drawScreen(this);
							break;
						case 122 :
							StageSelectScreen.drawScreen(this);
							break;
						case 123 :
							StageOverScreen.drawStageOver(this);
							break;
						case 124 :
							PkTutorialScreen.paintTutorial(this);
							break;
						case 125 :
							PkInputScreen.paintScreen(this);
							break;
						case 126 :
							BattleScreen.drawStageInfo(g, this);
							break;
						case 127 :
							BattleScreen.drawCredits(g, this);
							break;
						case 128 :
							BattleScreen.drawShopPanel(g, this);
							break;
						case 129 :
							ExchangeScreen.paint(this);
							break;
						case 130 :
							BattleScreen.drawOverlay2(g, this);
							break;
						case 131 :
							BattleScreen.drawPurchaseDialog(g, this);
							break;
						case 132 :
							BattleScreen.drawListPanel(g, this);
							break;
						case 133 :
							BattleScreen.drawTrainingPanel(g, this);
							break;
						case 134 :
							NewGameNameScene.drawNamePanel(g, this);
							break;
						case 138 :
							BattleScreen.paintUpgrade(g, this);
							break;
						case 139 :
							BattleScreen.drawPanels(g, this);
							break;
						case 140 :
							FriendListScreen2.paintScreen(g, this);
							break;
						case 141 :
							ChallengeChoiceScreen.paintChoices(g, this);
							break;
						case 143 :
							FriendListScreen.drawFriendList(g, this);
							break;
						case 144 :
							FriendPickScreen.paintList(this);
							break;
						case 150 :
							BattleScreen.drawPanel2(g, this);
							break;
						case 151 :
							BattleScreen.drawTitle(g, this);
							break;
						case 152 :
							BattleScreen.drawConfirmDialog(g, this);
							break;
						case 153 :
							BattleScreen.drawInfoHeader(g, this);
							break;
						case 154 :
							BattleScreen.drawRewardDialog(g, this);
							break;
						case 155 :
							BattleScreen.drawPageButtons(g, this);
							break;
						case 157 :
							BattleScreen.drawScene(g, this);
							break;
						case 158 :
							BattleScreen.drawRoster(g, this);
							break;
						case 159 :
							TeamSelect.render(g, this);
							break;
						case 163 :
							BattleScreen.drawEventPanel(g, this);
							break;
						case 167 :
							BattleScreen.drawOptionPanel(g, this);
							break;
						case 168 :
							BattleScreen.drawOverlay(g, this);
							break;
						case 169 :
							BattleScreen.drawCardBag(g, this);
							break;
						case 170 :
							BattleScreen.drawEquipPreview(g, this);
							break;
						case 171 :
							BattleScreen.drawListBackground(g, this);
							break;
						case 172 :
							MenuScreen.leaveScreen(this);
							break;
						case 173 :
							RegionSelect.render(g, this);
							break;
						case 200 :
							BattleScreen.drawNothing(g, this);
							break;
					}
					break;
			}
		}
		for (int i = 0; i < overlayCount; i++) {
			overlays[i].paint(g);
		}
		for (int i = 0; i < childCount; i++) {
			if (children[i].visible && focusIndex != i) {
				children[i].paint(g);
			}
		}
		if (focusIndex >= 0 && children[focusIndex].visible) {
			children[focusIndex].paint(g);
		}
	}

	/**
	 * A close-type button with value 0; layoutPanels and buildEnding use it for tap areas around a
	 * panel.
	 */
	void addRect(int x, int y, int w, int h) {
		addButton(x, y, w, h, 4, 0);
	}

	/**
	 * Outlines each item's rectangle in red over the whole screen, resetting the clip for each.
	 */
	void drawItems(GameGraphics g) {
		for (int i = 0; i < itemCount; i++) {
			g.setColor(0xff0000);
			g.setClip(0, 0, 320, 480);
			g.drawRect(items[i].bounds[0], items[i].bounds[1], items[i].bounds[2],
					items[i].bounds[3]);
		}
	}

	// Covers the screen outside the given panel with four touch areas.
	void layoutPanels(int panelX, int panelY, int panelW, int panelH) {
		// For a panel at (40, 100) sized 240x280, the areas are (0, 0, 320, 100), (0, 100, 40,
		// 280), (280, 100, 40, 280) and (0, 380, 320, 100).
		addRect(0, 0, 320, panelY);
		addRect(0, panelY, panelX, panelH);
		addRect(panelX + panelW, panelY, 320 - panelX - panelW, panelH);
		addRect(0, panelY + panelH, 320, 480 - panelY - panelH);
	}

	/** Also called as addButton. */
	public void addButton(UiWindow buttonScene) { addItem(buttonScene); }

	/** Also called as configure. */
	public void configure(int screen, int x, int y, int width, int height, boolean visible) { setupLayout(screen, x, y, width, height, visible); }

	/** Also called as create. */
	public static UiWindow create() { return obtain(); }

	/**
	 * Takes the window off the screen without its leave hook: the expedition hides the town and its own map
	 * this way just before recycling them, where leaving the map would also leave the expedition.
	 */
	public void hide() { visible = false; }

	/** Also called as initButton. */
	public void initButton(int x, int y, int width, int height, int type, int itemValue) { setupButton(x, y, width, height, type, itemValue); }

	/** Also called as initItems. */
	public void initItems(int size) { allocValues(size); }

	/** Also called as initValues. */
	public void initValues(int size) { allocValues(size); }

	/** Also called as openPage. */
	public void openPage(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as release. */
	public void release() { recycle(); }

	/** Also called as setButtons. */
	public void setButtons(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as setCursor. */
	public void setCursor(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as setFrame. */
	public void setFrame(int frameColor, int bgType, int borderType, int backgroundColor, int bgType2) { setFrameStyle(frameColor, bgType, borderType, backgroundColor, bgType2); }

	/** Also called as setSceneId. */
	public void setSceneId(int screen) { openScreen(screen); }

	/** Also called as setSprite. */
	public void setSprite(GameScene target) { enterScene(target); }

	/** Also called as setTransition. */
	public void setTransition(GameScene target) { enterScene(target); }

	/** Also called as setupFrame. */
	public void setupFrame(int frameColor, int bgType, int borderType, int backgroundColor, int bgType2) { setFrameStyle(frameColor, bgType, borderType, backgroundColor, bgType2); }

	/** Also called as setupLayout. */
	public void setupLayout(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as setupPaged. */
	public void setupPaged(int x, int y, int width, int height, int type, int itemValue) { setupButton(x, y, width, height, type, itemValue); }

	/** Also called as showText. */
	public void showText(int screen, int screenData) { beginScene(screen, screenData); }

	/** Also called as startScreen. */
	public void startScreen(int screen) { openScreen(screen); }

	/** Also called as stopScene. */
	public void stopScene() { enterNow(); }

	/** Also called as addArg. */
	public void addArg(int value) { addValue(value); }

	/** Also called as attachSprite. */
	public void attachSprite(GameScene target) { enterScene(target); }

	/** Also called as close. */
	public void close() { handleExit(); }

	/** Also called as draw. */
	void draw(GameGraphics g) { paint(g); }

	/** Also called as open. */
	public void open(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as open. */
	public void open(int screen, int x, int y, int width, int height, boolean visible) { setupLayout(screen, x, y, width, height, visible); }

	/** Also called as openAt. */
	public void openAt(int screen, int x, int y, int width, int height, boolean visible) { setupLayout(screen, x, y, width, height, visible); }

	/** Also called as openDialog. */
	public void openDialog(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as openPage. */
	public void openPage(int screen) { openScreen(screen); }

	/** Also called as openView. */
	public void openView(GameScene target) { enterScene(target); }

	/** Also called as pushScene. */
	public void pushScene(GameScene target) { enterScene(target); }

	/** Also called as setAnchors. */
	public void setAnchors(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as setAnimation. */
	public void setAnimation(GameScene target) { enterScene(target); }

	/** Also called as setBackground. */
	public void setBackground(GameScene target) { enterScene(target); }

	/** Also called as setButton. */
	public void setButton(GameScene target) { enterScene(target); }

	/** Also called as setMessage. */
	public void setMessage(int screen, int screenData) { beginScene(screen, screenData); }

	/** Also called as setPosition. */
	public void setPosition(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as setSkin. */
	public void setSkin(GameScene target) { enterScene(target); }

	/** Also called as setSoftKey. */
	public void setSoftKey(GameScene target) { enterScene(target); }

	/** Also called as setup. */
	public void setup(int screen, int x, int y, int width, int height, boolean visible) { setupLayout(screen, x, y, width, height, visible); }

	/** Also called as setupMessageLayout. */
	public void setupMessageLayout(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as setupPrompt. */
	public void setupPrompt(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as setupStyledLayout. */
	public void setupStyledLayout(int screen, int screenData, int x, int y, int width, int height, boolean visible) { setupScreen(screen, screenData, x, y, width, height, visible); }

	/** Also called as show. */
	public void show() { enterNow(); }

	/** Also called as showDialog. */
	public void showDialog(int screen, GameScene target, GameScene anim) { enterScene(screen, target, anim); }

	/** Also called as showMessage. */
	public void showMessage(int screen, int screenData) { beginScene(screen, screenData); }

	/** Also called as startScene. */
	public void startScene(int screen) { openScreen(screen); }

	/** Also called as setDialog. */
	public void setDialog(int screen, int screenData) { beginScene(screen, screenData); }
}
