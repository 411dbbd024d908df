/*
 * Runs the Wonderland map: a vertical scrolling list of stage buildings with back and home
 * buttons. createBuildings must run first, because it sizes buildCount and fills
 * ExpeditionController.buttonArray, and enterScreen, drawBuildSlot and updateScreen all rely on
 * both. updateScreen handles at most one pending prompt per call, in a fixed priority order, and
 * only when none is pending does it pass input to buildPanel and animate the sprites.
 * drawBuildSlot draws one list row, with even and odd rows mirrored. selectStage either prompts
 * for a locked stage or stores the chapter and starts the scene.
 */
package com.game.stage;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;

import engine.util.Rect;

import java.io.IOException;

import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;

import me.gall.game.BattleScreen;
import me.gall.game.GameUtil;
import me.gall.game.ScrollList;
import me.gall.game.Sprite;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class WonderlandScreen implements Updatable {
    public static final int BUILE_TYPE_ONE = 0;
    public static final int BUILE_TYPE_THREE = 2;
    public static final int BUILE_TYPE_TWO = 1;
    public static ScrollList buildPanel;
    public static final int buildItemH = 100;
    public static final int buildTouchPos_x = 50;
    public static final int buildTouchPos_y = -15;
    public static final int buildTypeChange = 9;
    public static final int[] buyButtonPos = {160, 20};
    public static final int[] backButtonRect = {241, 441, 80, 40};
    public static final int[] titlePos = {266, 453};
    public static final int[] homeButtonRect = {0, 450, 50, 60};
    public static final int[] homePos = {0, 453};
    public static final int[] viewRect = {0, 0, 320, 480};
    public static int minBuildCount = 5;
    /**
     * Starts at minBuildCount and is raised by createBuildings when more buildings are needed.
     */
    public static int buildCount = minBuildCount;
    public static final int[][] buildSlotPosA = {new int[]{122, 189}, new int[]{-2, 203}, new int[]{-2, 54}, new int[]{92, 61}, new int[]{191, 11}, new int[]{211, 120}, new int[]{167, 276}};
    public static final int[][] buildSlotPosB = {new int[]{126, 226}, new int[]{10, 318}, new int[]{10, 158}, new int[]{123, 120}, new int[]{240, 100}, new int[]{233, 233}, new int[]{200, 350}};
    public static final int[][] buildSlotPosC = {new int[]{160, 200}, new int[]{45, 285}, new int[]{40, 135}, new int[]{145, 85}, new int[]{260, 75}, new int[]{260, 207}, new int[]{210, 310}};
    public static final int[][] buildSlotRects = {new int[]{120, 185, 95, 70}, new int[]{0, 205, 75, 187}, new int[]{0, 52, 90, 127}, new int[]{92, 62, 103, 80}, new int[]{195, 12, 131, 118}, new int[]{215, 130, 111, 150}, new int[]{170, 280, 111, 100}};

    public static void updateScreen(UiWindow screen) throws IOException {
        int i = 0;
        UiWindow panelWin = screen.children[0];
        // Prompts are checked in order: counter 18, phase 3, chapter unlock, then slot unlock.
        // Each one clears its own flag so it fires only once, and the else-if chain lets only one
        // run per call.
        if (BattleScreen.counters2[18] == 1) {
            BattleScreen.counters2[18] = 0;
            SaveManager.applyState(true, 12, true);
            ExpeditionController.soundEnabled = true;
            BattleScreen.menuOpen = true;
            panelWin.beginScene(118, 5363);
            panelWin.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else if (BattleScreen.phase == 3) {
            // Phase 3 stops the panel's scene and sets phase to -1 so this does not repeat, then
            // saves the slot 4 file and refreshes state.
            panelWin.setSceneId(123);
            panelWin.stopScene();
            BattleScreen.phase = -1;
            RmsFiles.saveFiles(RmsFiles.slot4File);
            GameUtil.refreshState();
        } else if (ExpeditionController.chapterUnlocked) {
            ExpeditionController.chapterUnlocked = false;
            panelWin.beginScene(118, 5364);
            panelWin.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else if (ExpeditionController.slotUnlocked) {
            ExpeditionController.slotUnlocked = false;
            panelWin.beginScene(118, 5365);
            panelWin.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else {
            // Hovering item 0 loads the manual into the panel window, and panel input and sprite
            // updates still run in the same call.
            if (screen.hoverIndex == 0) {
                BattleScreen.helpFile.load("/Manual_Wonderland.bin");
                panelWin.setupLayout(63, 0, 0, 0, 0, true);
                panelWin.setTransition(BattleScreen.buttons[10]);
            }
            // Runs only on the idle branch, so the list neither scrolls nor animates while a
            // prompt is being raised.
            buildPanel.handleInput();
            Sprite[] spriteArr = ExpeditionController.buttonArray;
            int length = spriteArr.length;
            while (i < length) {
                spriteArr[i].update();
                i++;
            }
        }
    }

    public static void drawScreen(UiWindow screen) {
        BattleScreen.drawToCanvas(BattleScreen.graphics);
        // The map and its buttons are drawn only while focusIndex is -1, and the canvas is drawn
        // regardless.
        if (screen.focusIndex == -1) {
            BattleScreen.buttonSprite.drawButton(BattleScreen.graphics, screen, backButtonRect, titlePos[0], titlePos[1], 219, 1);
            BattleScreen.buttonSprite.drawButton(BattleScreen.graphics, screen, homeButtonRect, homePos[0], homePos[1], 40, 1);
            buildPanel.draw(BattleScreen.graphics);
        }
    }

    public static void leaveScreen(UiWindow screen) {
        // These shared references are cleared before the screen state is changed to 22.
        BattleScreen.cardData = null;
        BattleScreen.labelsA = null;
        BattleScreen.itemNames2 = null;
        BattleScreen.setScreenState((byte) 22, true);
    }

    public static void enterScreen(UiWindow screen) {
        screen.totalItems = 1;
        screen.setupParams(4112, 1032, 264224, true, 61);
        screen.setupFrame(0, 1, 2, 4662017, 0);
        UiWindow panelWin = UiWindow.obtain();
        panelWin.setupLayout(0, 0, 100, 320, 240, false);
        screen.addChild(panelWin);
        UiWindow insetWin = UiWindow.obtain();
        insetWin.setupLayout(0, 0, 100, 320, 240, false);
        screen.addChild(insetWin);
        // Each row is 100 px high, and the touch area within a row is 80 by 100 at offset (50,
        // -15).
        buildPanel = new StageOverButton(new Rect(0, 0, 320, 480), new int[]{buildTouchPos_x, buildTouchPos_y, 80, 100}, buildCount, 100);
        // With minBuildCount at 5 this tests buildCount > 2. createBuildings never leaves
        // buildCount below minBuildCount, so after it runs the list always starts at offset 200
        // and not moving.
        if (buildCount > minBuildCount - 3) {
            buildPanel.verticalOffset = 200;
            buildPanel.moving = false;
        }
        buildPanel.setReversed(true);
        buildPanel.setAlternating(true);
        UiWindow backWin = UiWindow.obtain();
        backWin.setupPaged(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3], 4, -1);
        screen.addItem(backWin);
        UiWindow homeWin = UiWindow.obtain();
        homeWin.setupPaged(homeButtonRect[0], homeButtonRect[1], homeButtonRect[2], homeButtonRect[3], 3, 0);
        screen.addItem(homeWin);
    }

    public static void selectStage(int idx) {
        // Only indices 0 to 27 do anything, and any other value is ignored.
        if (idx >= 0 && idx < 28) {
            UiWindow panelWin = BattleScreen.dataSelectScreen.children[0];
            // A stage whose cleared value is -1 opens a prompt instead, carrying idx - 1 as its
            // one value (idx 5 passes 4).
            if (ExpeditionController.stageCleared[idx] == -1) {
                BattleScreen.menuOpen = true;
                panelWin.beginScene(118, 5348);
                panelWin.allocValues(1);
                panelWin.setValue(0, idx - 1);
                panelWin.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                return;
            }
            // Only stage 0 clears soundEnabled, which updateScreen sets, and saves that change.
            if (idx == 0 && ExpeditionController.soundEnabled) {
                ExpeditionController.soundEnabled = false;
                RmsFiles.saveFiles(RmsFiles.slot4File);
            }
            // The chapter is stored before the scene starts, so the pre-stage screen reads the new
            // chapterIndex.
            ExpeditionController.chapterIndex = idx;
            BattleScreen.compact = false;
            BattleScreen.mainScene.beginScene(152, 5804);
            BattleScreen.mainScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
    }

    public static void drawBuildSlot(GameGraphics g, int idx, int x, int y) {
        // Even rows put the building at x + 50, odd rows at x + 190. The connector frame (7 or 4)
        // is drawn on every row except the last.
        if (idx % 2 == 0) {
            ExpeditionController.buttonArray[idx].setPosition(buildTouchPos_x + x, y + 10);
            ExpeditionController.buttonArray[idx].draw(g, 0, 0);
            if (idx < buildCount - 1) {
                ExpeditionController.backgroundSprite.drawFrame(g, x + 118, y + 10, 7);
            }
            // The label is built from two computed frames: (idx / 9) + 4 and (idx % 9) + 4, with
            // frame 3 between them. For idx 10 that gives frames 5, 3, 5.
            ExpeditionController.backgroundSprite.drawAt(g, (idx / 9) + 4, x + 57, y - -5);
            ExpeditionController.backgroundSprite.drawAt(g, 3, x + 57 + 20, (y - -5) + 9);
            ExpeditionController.backgroundSprite.drawAt(g, (idx % 9) + 4, x + 57 + 35, y - -5);
            int i = 0;
            int xx = 0;
            int yy = 0;
            // The mark offsets change for each group of 9 rows: 0 to 8, 9 to 17, and 18 up.
            if (idx < 9) {
                xx = 32;
                yy = 70;
            } else if (idx >= 9 && idx < 18) {
                xx = 51;
                yy = 79;
            } else if (idx >= 18) {
                xx = 36;
                yy = 86;
            }
            // Any visit shows all three marks. Otherwise up to three marks follow the cleared
            // count, so a count of 2 draws marks at x + xx and x + xx + 43.
            if (ExpeditionController.stageVisits[idx] > 0) {
                while (i < 3) {
                    ExpeditionController.backgroundSprite.drawFrame(g, x + xx + (43 * i), y + yy, 8);
                    i++;
                }
            } else if (ExpeditionController.stageCleared[idx] > 0) {
                while (i < ExpeditionController.stageCleared[idx] && i < 3) {
                    ExpeditionController.backgroundSprite.drawFrame(g, x + xx + (43 * i), y + yy, 8);
                    i++;
                }
            }
        } else {
            ExpeditionController.buttonArray[idx].setPosition(x + 190, y + 10);
            ExpeditionController.buttonArray[idx].draw(g, 0, 0);
            if (idx < buildCount - 1) {
                ExpeditionController.backgroundSprite.drawFrame(g, x + 188, y + 10, 4);
            }
            // From idx 27 on, the label uses fixed frames 6, 3, 4 and 13 instead of the computed
            // pair.
            if (idx < 27) {
                ExpeditionController.backgroundSprite.drawAt(g, (idx / 9) + 4, x + 200, y - -5);
                ExpeditionController.backgroundSprite.drawAt(g, 3, x + 200 + 20, (y - -5) + 9);
                ExpeditionController.backgroundSprite.drawAt(g, (idx % 9) + 4, x + 200 + 35, y - -5);
            } else {
                ExpeditionController.backgroundSprite.drawAt(g, 6, x + 200, y - -5);
                ExpeditionController.backgroundSprite.drawAt(g, 3, x + 200 + 20, (y - -5) + 9);
                ExpeditionController.backgroundSprite.drawAt(g, 4, x + 200 + 35, y - -5);
                ExpeditionController.backgroundSprite.drawAt(g, 13, x + 200 + 35 + 20, y - -5);
            }
            int xx2 = 0;
            int yy2 = 0;
            if (idx < 9) {
                xx2 = 172;
                yy2 = 70;
            } else if (idx >= 9 && idx < 18) {
                xx2 = 191;
                yy2 = 78;
            } else if (idx >= 18) {
                xx2 = 176;
                yy2 = 86;
            }
            int i2 = 0;
            if (ExpeditionController.stageVisits[idx] > 0) {
                while (i2 < 3) {
                    ExpeditionController.backgroundSprite.drawFrame(g, x + xx2 + (43 * i2), y + yy2, 8);
                    i2++;
                }
                // Returns so the cleared count is not also drawn, which matches the even branch's
                // else.
                return;
            }
            if (ExpeditionController.stageCleared[idx] > 0) {
                while (i2 < ExpeditionController.stageCleared[idx] && i2 < 3) {
                    ExpeditionController.backgroundSprite.drawFrame(g, x + xx2 + (43 * i2), y + yy2, 8);
                    i2++;
                }
            }
        }
    }

    /** Counts the visited stages in a row, plus the first one not yet visited. */
    public static int countBuildings() {
        // With visits {2, 1, 0, 3} the result is 2 + 1 = 3. With no zero or negative entry the
        // result is the array length with no extra, and an empty array gives 0.
        int count = 0;
        int[] iArr = ExpeditionController.stageVisits;
        int length = iArr.length;
        int i = 0;
        while (i < length) {
            if (iArr[i] > 0) {
                count++;
                i++;
            } else {
                return count + 1;
            }
        }
        return count;
    }

    public static void createBuildings() {
        int count = countBuildings();
        // Takes the larger of the two: a count of 3 gives 5, and a count of 12 gives 12.
        buildCount = minBuildCount > count ? minBuildCount : count;
        ExpeditionController.buttonArray = null;
        // A new array replaces the old one on every call, so all sprites are rebuilt.
        ExpeditionController.buttonArray = new Sprite[buildCount];
        // The image is loaded only once and then reused. If loading throws, the trace is printed
        // and the loop below still runs with stageImage as it was.
        if (ExpeditionController.stageImage == null) {
            try {
                ExpeditionController.stageImage = GameImage.loadImage("/Wonderland");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < buildCount; i++) {
            // Buildings are grouped by 9: indices 0 to 8 get 1 as the third constructor argument,
            // 9 to 17 get 0, and 18 up get 2.
            if (i / 9 == 0) {
                ExpeditionController.buttonArray[i] = new Sprite(91, 91, 1, ExpeditionController.stageImage, true);
            } else if (i / 9 == 1) {
                ExpeditionController.buttonArray[i] = new Sprite(91, 91, 0, ExpeditionController.stageImage, true);
            } else {
                ExpeditionController.buttonArray[i] = new Sprite(91, 91, 2, ExpeditionController.stageImage, true);
            }
        }
    }
}
