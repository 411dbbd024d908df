package me.gall.game;

import com.game.data.storage.SaveManager;
import com.game.ui.BaseCanvas;
import com.game.ui.GameGraphics;
import com.game.ui.GameImage;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {

    static Sprite mainMenuStartButton;
    static GameImage backdropImage;
    static Sprite mainMenuButton;
    static boolean fogEnabled;
    public static GameImage currentFogTile;
    public static GameImage fogTile0;
    public static GameImage fogTile1;
    public static GameImage fogTile2;
    public static GameImage currentSnowTile;
    public static GameImage snowTile0;
    public static GameImage snowTile1;
    public static GameImage snowTile2;
    static GameImage currentRainTile;
    public static GameImage rainTile0;
    public static GameImage rainTile1;
    public static GameImage rainTile2;
    static int chapterIndex;
    static int stageIndex;
    public static Sprite panelFrame;
    public static int[][] itemTable;
    public static int[][] routeTable;
    static UiWindow activeScene = null;
    public static ItemNode[] slots = new ItemNode[13];
    static int panelY = 0;
    public static GameGraphics graphics = null;
    public static int clannFlag;
    public static Sprite[] players;
    public static int touchX;
    public static int touchY;
    static boolean dragging;
    public static boolean canReturn;
    static boolean gateFlag;
    public static int[] counters2;
    public static int battleActionId;
    public static int menuState;
    static boolean drawStageClear;
    static boolean hasTotals;
    static int[] inputBuffer;
    public static Sprite buttonSprite;
    static Item[] bagSlotsA;
    static Item[] bagSlotsB;
    static Item[] bagSlotsC;
    static Item[] bagSlotsD;
    static Item[] bagSlotsE;
    static Item[] bagSlotsF;
    static Item[] group2001;
    static Item[] armorList;
    static Item[] gemItems;
    static Item[] bootList;
    static Item[] badgeItems;
    static Item[] charmList;
    static int[] eventCodes;
    static int eventCount;
    static int lastScore;
    static int fogCount;
    static int[] fogX;
    static int[] fogY;
    static int[] fogAlive;
    static int[] fogVelX;
    static int[] fogTimer;
    static int[] fogOffsetX;
    static int[] fogOffsetY;
    static int[] fogType;
    private static int[] fogBuffer;
    static int snowCount;
    static int[] snowX;
    static int[] snowY;
    static int[] snowAlive;
    static int[] snowVelX;
    static int[] snowVelY;
    static int[] snowOffsetX;
    static int[] snowOffsetY;
    static int[] snowType;
    static int[] snowDirection;
    static int[] rainType;
    static int[] rainX;
    static int[] rainY;
    static byte[] rainVelX;
    static byte[] rainVelY;
    static int rainCount;
    static boolean rainInitialized;
    public static int[] soundIds;
    static byte menuState2;
    public static int[][][] bagTables;

    /**
     * win.items must hold at least three children. Child 0's button is always drawn; children 1
     * and 2 are drawn only with more than six entries.
     */
    static void drawPanel4(GameGraphics g, UiWindow win) {
        UiWindow n1 = win.items[0];
        UiWindow n2 = win.items[1];
        UiWindow n3 = win.items[2];

        if (!drawStageClear) {
            drawString(g, 5323, 160, 136 + 4, 17, 16777215, 16777215);
            // Two rows of three frames are drawn, at x 50, 135 and 220 and at y 175 and 245. The
            // two extra buttons appear only when slot 9 holds more than these six.
            for (int i = 0; i < 3; i++) {
                panelFrame.drawFrame(g, 50 + i * 85, 175, 65);
                panelFrame.drawFrame(g, 50 + i * 85, 70 + 175, 65);
            }
            if (slots[9].getCount() > 6) {
                buttonSprite.drawButton(g, win, n2.bounds, 120, 320, 50, 1);
                buttonSprite.drawButton(g, win, n3.bounds, 200, 320, 52, 1);
            }
        }
        // This button is drawn even on the stage-clear screen.
        buttonSprite.drawButton(g, win, n1.bounds, 233, 368, 0, 1);
    }

    /**
     * Each call lifts the panel 39 px. Once subFrame reaches 5, it instead sets stateCode 3 and
     * pins panelY at 212. menuState is forced to 7 on every call.
     */
    static void onStageClear(BattleAction action) {
        menuState = 7;
        if (action.subFrame >= 5) {
            action.stateCode = 3;
            panelY = 212;
        } else {
            panelY -= 39;
        }
    }

    static void resetPendingAction(UiWindow win) {
        // Action 2 is cleared to -1, while 4 and 5 keep their id. All three push key 6 and zero
        // clannFlag. Other ids change nothing.
        if (battleActionId == 2) {
            battleActionId = -1;
            pushKey((byte) 6);
            clannFlag = 0;
        } else if (battleActionId == 4 || battleActionId == 5) {
            pushKey((byte) 6);
            clannFlag = 0;
        }
    }

    /**
     * True on a press (or release) inside the given rectangle; in menu state 2 the touch must
     * also lie within the current stage's region.
     */
    public static boolean isTapInRect(int x, int y, int w, int h) {
        boolean ret = false;
        // Each bagTables row holds x, y, width and height in columns 0 to 3. Every edge is
        // exclusive.
        if (menuState2 != 2 || touchX > bagTables[chapterIndex][stageIndex][0]
                && touchX < bagTables[chapterIndex][stageIndex][0] + bagTables[chapterIndex][stageIndex][2]
                && touchY > bagTables[chapterIndex][stageIndex][1]
                && touchY < bagTables[chapterIndex][stageIndex][1] + bagTables[chapterIndex][stageIndex][3]) {
            // A zero or negative width or height never matches. A touch lying exactly on x, x + w,
            // y or y + h misses.
            if (w > 0 && h > 0) {
                // A touch while dragging and without canReturn returns at once and also sets
                // gateFlag. A touch with neither flag set, or with both, yields false.
                if (touchX > x && touchX < x + w && touchY > y && touchY < y + h
                        && dragging && !canReturn) {
                    gateFlag = true;
                    return true;
                } else if (touchX > x && touchX < x + w && touchY > y && touchY < y + h
                        && !dragging && canReturn) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    static int getGroupMode() {
        int mode = 0;
        boolean hasMode1 = false;
        boolean hasMode2 = false;
        int indexA = 0;
        int indexB = 0;
        int indexC = 0;
        int indexD = 0;
        int indexE = 0;
        int indexF = 0;
        // Each event code takes the next entry of its own bag list, so the codes for one list must
        // appear in that list's order. For example, the codes 1010, 1012, 1010 read bagSlotsA[0],
        // bagSlotsC[0] and bagSlotsA[1]. params needs at least four comma fields, and the fourth
        // must parse as an integer or parseInt throws.
        for (int i = 0; i < eventCount; i++) {
            switch (eventCodes[i]) {
                case 1010:
                    String[] strArr = bagSlotsA[indexA].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexA++;
                    break;
                case 1011:
                    strArr = bagSlotsB[indexB].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexB++;
                    break;
                case 1012:
                    strArr = bagSlotsC[indexC].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexC++;
                    break;
                case 1013:
                    strArr = bagSlotsD[indexD].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexD++;
                    break;
                case 1014:
                    strArr = bagSlotsE[indexE].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexE++;
                    break;
                case 1015:
                    strArr = bagSlotsF[indexF].params.split(",");
                    if (Integer.parseInt(strArr[3]) == 1) {
                        hasMode1 = true;
                    } else if (Integer.parseInt(strArr[3]) == 2) {
                        hasMode2 = true;
                    }
                    indexF++;
                    break;
            }
        }
        // Mode 1 means exactly one of values 1 and 2 was seen, and 2 means both were. 0 means
        // neither, which includes the case of no events at all.
        if (hasMode1 && !hasMode2 || !hasMode1 && hasMode2) {
            mode = 1;
        } else if (hasMode1 && hasMode2) {
            mode = 2;
        }
        return mode;
    }

    /**
     * This sums the six list lengths, with a null list counting as 0.
     */
    static int countEntries() {
        int count = 0;
        if (group2001 != null) {
            count = group2001.length;
        }
        if (armorList != null) {
            count += armorList.length;
        }
        if (gemItems != null) {
            count += gemItems.length;
        }
        if (bootList != null) {
            count += bootList.length;
        }
        if (badgeItems != null) {
            count += badgeItems.length;
        }
        if (charmList != null) {
            count += charmList.length;
        }
        return count;
    }

    static void applyBonuses() {
        int sumKp = 0;
        int sumKn = 0;
        int sumKo = 0;
        // mapAwardRank ends as the highest tier seen: 2011 gives 1, 2012 gives 2, 2013 gives 3 and
        // 2014 gives 4. For example, a gem followed by a charm gives 4. counters2[40] is raised
        // the same way and is never lowered here.
        int mapAwardRank = 0;
        int total = countEntries();
        int[] temp2 = collectItemIdsB(total);
        int j = 0;
        int k = 0;
        int m = 0;
        int n = 0;
        int p = 0;
        int q = 0;
        // temp2 holds one id per entry. Each id takes the next element of its own list (2001 uses
        // group2001[j], 2011 uses gemItems[m], and so on), so within one kind the ids must follow
        // that list's order. Entries with id 2002 only advance k and add nothing. temp2 must hold
        // at least total entries.
        for (int s = 0; s < total; s++) {
            switch (temp2[s]) {
                case 2001:
                    if (group2001[j].unitBonus != 0) {
                        sumKp += group2001[j].unitBonus;
                    }
                    if (group2001[j].firstStatBonus != 0) {
                        sumKn += group2001[j].firstStatBonus * 10 / 10;
                    }
                    if (group2001[j].secondStatBonus != 0) {
                        sumKo += group2001[j].secondStatBonus * 10 / 10;
                    }
                    j++;
                    break;
                case 2002:
                    k++;
                    break;
                case 2011:
                    if (gemItems[m].unitBonus != 0) {
                        sumKp += gemItems[m].unitBonus;
                    }
                    if (gemItems[m].firstStatBonus != 0) {
                        sumKn += gemItems[m].firstStatBonus * 10 / 10;
                    }
                    if (gemItems[m].secondStatBonus != 0) {
                        sumKo += gemItems[m].secondStatBonus * 10 / 10;
                    }
                    if (gemItems[m].skillPairs != null) {
                        int[][] skillId = new int[gemItems[m].skillPairs.length][2];
                        for (int i1 = 0; i1 < gemItems[m].skillPairs.length; i1++) {
                            for (int i2 = 0; i2 < gemItems[m].skillPairs[i1].length; i2++) {
                                skillId[i1][i2] = gemItems[m].skillPairs[i1][i2];
                            }
                        }
                        for (int i1 = 0; i1 < skillId.length; i1++) {
                            if (skillId[i1][0] != 0) {
                                drawBattleText(findIndexInTable(skillId[i1][0], itemTable, 35), 5, skillId[i1][1], null, 4);
                            }
                        }
                    }
                    if (mapAwardRank < 1) {
                        mapAwardRank = 1;
                    }
                    m++;
                    if (counters2[40] < 1) {
                        counters2[40] = 1;
                    }
                    break;
                case 2012:
                    if (bootList[n].unitBonus != 0) {
                        sumKp += bootList[n].unitBonus;
                    }
                    if (bootList[n].firstStatBonus != 0) {
                        sumKn += bootList[n].firstStatBonus * 10 / 10;
                    }
                    if (bootList[n].secondStatBonus != 0) {
                        sumKo += bootList[n].secondStatBonus * 10 / 10;
                    }
                    if (bootList[n].skillPairs != null) {
                        int[][] skillId = new int[bootList[n].skillPairs.length][2];
                        for (int i1 = 0; i1 < bootList[n].skillPairs.length; i1++) {
                            for (int i2 = 0; i2 < bootList[n].skillPairs[i1].length; i2++) {
                                skillId[i1][i2] = bootList[n].skillPairs[i1][i2];
                            }
                        }
                        for (int i1 = 0; i1 < skillId.length; i1++) {
                            if (skillId[i1][0] != 0) {
                                drawBattleText(findIndexInTable(skillId[i1][0], itemTable, 35), 5, skillId[i1][1], null, 4);
                            }
                        }
                    }
                    n++;
                    if (mapAwardRank < 2) {
                        mapAwardRank = 2;
                    }
                    if (counters2[40] < 2) {
                        counters2[40] = 2;
                    }
                    break;
                case 2013:
                    if (badgeItems[p].unitBonus != 0) {
                        sumKp += badgeItems[p].unitBonus;
                    }
                    if (badgeItems[p].firstStatBonus != 0) {
                        sumKn += badgeItems[p].firstStatBonus * 10 / 10;
                    }
                    if (badgeItems[p].secondStatBonus != 0) {
                        sumKo += badgeItems[p].secondStatBonus * 10 / 10;
                    }
                    if (badgeItems[p].skillPairs != null) {
                        int[][] skillId = new int[badgeItems[p].skillPairs.length][2];
                        for (int i1 = 0; i1 < badgeItems[p].skillPairs.length; i1++) {
                            for (int i2 = 0; i2 < badgeItems[p].skillPairs[i1].length; i2++) {
                                skillId[i1][i2] = badgeItems[p].skillPairs[i1][i2];
                            }
                        }
                        for (int i1 = 0; i1 < skillId.length; i1++) {
                            if (skillId[i1][0] != 0) {
                                drawBattleText(findIndexInTable(skillId[i1][0], itemTable, 35), 5, skillId[i1][1], null, 4);
                            }
                        }
                    }
                    p++;
                    if (mapAwardRank < 3) {
                        mapAwardRank = 3;
                    }
                    if (counters2[40] < 3) {
                        counters2[40] = 3;
                    }
                    break;
                case 2014:
                    if (charmList[q].unitBonus != 0) {
                        sumKp += charmList[q].unitBonus;
                    }
                    if (charmList[q].firstStatBonus != 0) {
                        sumKn += charmList[q].firstStatBonus * 10 / 10;
                    }
                    if (charmList[q].secondStatBonus != 0) {
                        sumKo += charmList[q].secondStatBonus * 10 / 10;
                    }
                    if (charmList[q].skillPairs != null) {
                        int[][] skillId = new int[charmList[q].skillPairs.length][2];
                        for (int i1 = 0; i1 < charmList[q].skillPairs.length; i1++) {
                            for (int i2 = 0; i2 < charmList[q].skillPairs[i1].length; i2++) {
                                skillId[i1][i2] = charmList[q].skillPairs[i1][i2];
                            }
                        }
                        for (int i1 = 0; i1 < skillId.length; i1++) {
                            // Unlike the other lists, a charm skill is shown only when its id is
                            // positive and its table index is above 0.
                            if (skillId[i1][0] > 0 && findIndexInTable(skillId[i1][0], itemTable, 35) > 0) {
                                drawBattleText(findIndexInTable(skillId[i1][0], itemTable, 35), 5, skillId[i1][1], null, 4);
                            }
                        }
                    }
                    q++;
                    if (mapAwardRank < 4) {
                        mapAwardRank = 4;
                    }
                    // This bump must run before the raise below. If the two were swapped, a value
                    // under 4 would become 4 and then 5 in the same pass. So a 2014 entry moves
                    // counters2[40] from 4 to 5, lifts 0 to 3 up to 4, and leaves 5 or more alone.
                    if (counters2[40] == 4) {
                        counters2[40] = 5;
                    }
                    if (counters2[40] < 4) {
                        counters2[40] = 4;
                    }
                    break;
            }
        }
        adjustUnitCount(0, sumKp, false);
        drawBarArray(0, 0, sumKn, null);
        drawBarArray(0, 1, sumKo, null);
        inputBuffer[0] = sumKp;
        inputBuffer[1] = sumKn;
        inputBuffer[2] = sumKo;
        inputBuffer[3] = mapAwardRank;
        // hasTotals is only ever set here and never cleared. inputBuffer needs at least four
        // slots.
        if (inputBuffer[0] != 0 || inputBuffer[1] != 0 || inputBuffer[2] != 0 || inputBuffer[3] != 0) {
            hasTotals = true;
        }
        // combineAward sees counters2[40] only after every entry of this pass has raised it.
        combineAward(soundIds[4], counters2[40], true);
        counters2[27] = lastScore;
        SaveManager.applyState(true, 0, true);
        if (soundIds[4] == 700044) {
            System.out.println("冠军奖励");
        }
    }

    public static void releaseResources() {
        // The menu buttons are released only when the backdrop is set, so both must be non-null
        // whenever backdropImage is.
        if (backdropImage != null) {
            backdropImage = null;
            mainMenuButton.release();
            mainMenuButton = null;
            mainMenuStartButton.release();
            mainMenuStartButton = null;
        }
        if (activeScene != null) {
            // Children are cleared before the scene is recycled.
            activeScene.clearChildren();
            activeScene.recycle();
            activeScene = null;
        }
    }

    public static void updateFogParticles() {
        fogEnabled = true;

        for (int i = 0; i < 30; ++i) {
            if (i < fogCount) {
                if (fogAlive[i] == 0) {
                    fogOffsetX[i] = 320;
                    fogOffsetY[i] = MathUtils.getRandom(10, 440);
                    fogVelX[i] = MathUtils.getRandom(2, 6);
                    fogTimer[i] = 0;
                    fogType[i] = MathUtils.getRandom(0, 3);
                    fogAlive[i] = 1;
                    // fogCount grows by 5 each time slot 0 respawns while it is below 30. The loop
                    // caps the work at 30 slots whatever fogCount reaches.
                    if (i == 0 && fogCount < 30) {
                        fogCount += 5;
                    }
                }

                int actualX = fogX[i] + fogOffsetX[i];
                int actualY = fogY[i] + fogOffsetY[i];

                // A patch retires once its drawn x passes -200. fogX returns to 480, so with
                // offset 320 the respawned patch starts at x 800 and drifts left by its random
                // speed each call.
                if (actualX < -200) {
                    fogX[i] = 480;
                    fogY[i] = 0;
                    fogAlive[i] = 0;
                }

                if (fogAlive[i] == 1) {
                    fogX[i] -= fogVelX[i];
                }

                // A type outside 0..2 keeps whichever tile the previous patch used.
                switch (fogType[i]) {
                    case 0:
                        currentFogTile = fogTile0;
                        break;
                    case 1:
                        currentFogTile = fogTile1;
                        break;
                    case 2:
                        currentFogTile = fogTile2;
                        break;
                }

                graphics.drawImage(currentFogTile, actualX, actualY, 0);
            }
        }
    }

    public static void resetFogBuffer() {
        if (fogBuffer != null) {
            for (int i = 0; i < fogBuffer.length; ++i) {
                fogBuffer[i] = 687207925;
            }
        }
    }

    public static void loadFogImages() {
        // All three tiles reload if any is missing. A failure is swallowed: tiles loaded before it
        // keep their value, the rest stay null, and the next call tries all three again.
        if (fogTile0 == null || fogTile1 == null || fogTile2 == null) {
            try {
                fogTile0 = GameImage.loadImage("/fog0.png");
                fogTile1 = GameImage.loadImage("/fog1.png");
                fogTile2 = GameImage.loadImage("/fog2.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loading runs on every call but only does work while a tile is null.
     */
    public static void updateFogEffect() {
        loadFogImages();
        updateFogParticles();
    }

    public static void updateSnowParticles() {
        for (int i = 0; i < 200; ++i) {
            if (i < snowCount) {
                if (snowAlive[i] == 0) {
                    snowOffsetX[i] = MathUtils.getRandom(10, 310);
                    snowOffsetY[i] = 0;
                    // Only the results 0 and 1 set a direction. Any other result keeps the flake's
                    // previous direction.
                    switch (MathUtils.getRandom(0, 2)) {
                        case 0:
                            snowDirection[i] = 0;
                            break;
                        case 1:
                            snowDirection[i] = 1;
                    }

                    snowVelX[i] = MathUtils.getRandom(0, 4);
                    snowVelY[i] = MathUtils.getRandom(2, 5);
                    snowType[i] = MathUtils.getRandom(0, 3);
                    snowAlive[i] = 1;
                    // Each respawn of slot 0 admits five more flakes while snowCount is below 200.
                    // The loop never passes slot 199, so the arrays need that many entries.
                    if (i == 0 && snowCount < 200) {
                        snowCount += 5;
                    }
                }

                // The position is read before this frame's move, so the image is drawn one step
                // behind the stored coordinates.
                int actualX = snowX[i] + snowOffsetX[i];
                int actualY = snowY[i] + snowOffsetY[i];
                // A flake retires once its drawn position leaves x -5..320 or falls below y 480.
                // It is still drawn at that spot this frame and respawns on the next call.
                if (actualX > 320 || actualX < -5 || actualY > 480) {
                    // Resetting to -5 makes a respawned flake start 5 px up and left of its
                    // offset. An offset of 100 first draws at (95, -5).
                    snowX[i] = snowY[i] = -5;
                    snowAlive[i] = 0;
                }

                if (snowAlive[i] == 1) {
                    switch (snowDirection[i]) {
                        case 0:
                            snowX[i] -= snowVelX[i];
                            break;
                        case 1:
                            snowX[i] += snowVelX[i];
                    }

                    snowY[i] += snowVelY[i];
                }

                // A type outside 0..2 keeps whichever tile the previous flake used.
                switch (snowType[i]) {
                    case 0:
                        currentSnowTile = snowTile0;
                        break;
                    case 1:
                        currentSnowTile = snowTile1;
                        break;
                    case 2:
                        currentSnowTile = snowTile2;
                }

                graphics.drawImage(currentSnowTile, actualX, actualY, 0);
            }
        }
    }

    public static void loadSnowImages() {
        if (snowTile0 == null || snowTile1 == null || snowTile2 == null) {
            try {
                snowTile0 = GameImage.loadImage("/snow0.png");
                snowTile1 = GameImage.loadImage("/snow1.png");
                snowTile2 = GameImage.loadImage("/snow2.png");
            } catch (Exception e) {
            }
        }
    }

    static void updateSnowEffect() {
        loadSnowImages();
        updateSnowParticles();
    }

    public static void updateRainParticles() {
        byte spacing = 8;
        if (!rainInitialized) {
            // Drops start 8 px apart, so x runs from 0 to 1192 and is folded into 0..320 on the
            // first frame. y is a random percent of 480, so 50 gives 240.
            for (int i = 0; i < 150; ++i) {
                rainX[i] = i * spacing;
                rainY[i] = MathUtils.getRandom(0, 100) * 480 / 100;
                rainVelX[i] = (byte) (MathUtils.getRandom(0, 8) + 15);
                rainVelY[i] = (byte) (MathUtils.getRandom(0, 6) + 13);
                rainType[i] = MathUtils.getRandom(0, 3);
            }

            rainInitialized = true;
        }

        graphics.setColor(-2368549);

        // Only the first 150 drops are seeded, so rainCount must stay within 150 and within the
        // array lengths.
        for (int i = 0; i < rainCount; ++i) {
            // The vertical step comes from rainVelX (15 and up) and the horizontal step from
            // rainVelY (13 and up), so drops move down and to the left.
            rainY[i] += rainVelX[i];
            rainX[i] -= rainVelY[i];
            int streakLength = MathUtils.getRandom(13, 23) - 6;

            // The comparisons are strict, so after wrapping y may sit at exactly 480 and x at
            // exactly 320.
            while (rainY[i] < 0) {
                rainY[i] += 480;
            }

            while (rainY[i] > 480) {
                rainY[i] -= 480;
            }

            while (rainX[i] > 320) {
                rainX[i] -= 320;
            }

            while (rainX[i] < 0) {
                rainX[i] += 320;
            }

            switch (rainType[i]) {
                case 0:
                    currentRainTile = rainTile0;
                    break;
                case 1:
                    currentRainTile = rainTile1;
                    break;
                case 2:
                    currentRainTile = rainTile2;
            }

            graphics.drawImage(currentRainTile, rainX[i], rainY[i], 0);
        }
    }

    static void loadRainImages() {
        if (rainTile0 == null || rainTile1 == null || rainTile2 == null) {
            try {
                rainTile0 = GameImage.loadImage("/rain0.png");
                rainTile1 = GameImage.loadImage("/rain1.png");
                rainTile2 = GameImage.loadImage("/rain2.png");
            } catch (Exception e) {
            }
        }
    }

    static void updateRainEffect() {
        loadRainImages();
        updateRainParticles();
    }

    public static void initTableData() {
        // The records are built only once, and an existing stageRecords is kept. A chapter whose
        // findStageIds is null keeps a null row.
        if (players[0].stageRecords == null) {
            players[0].stageRecords = new String[3][][];
            for (int i = 0; i < 3; ++i) {
                if (findStageIds(i) != null) {
                    int count = findStageIds(i).length;
                    players[0].stageRecords[i] = new String[count][6];
                    // Each record has six strings. Fields 0 and 5 start at "0", 1 is routeTable
                    // column 1, 2 and 4 are the first two values of findTextRange, and 3 is the
                    // stage id used as the lookup key later.
                    for (int j = 0; j < count; j++) {
                        players[0].stageRecords[i][j][0] = "0";
                        players[0].stageRecords[i][j][1] = routeTable[findIndexInTable(findStageIds(i)[j],
                                routeTable, 7)][1] + "";
                        players[0].stageRecords[i][j][2] = findTextRange(findStageIds(i)[j],
                                -1)[0] + "";
                        players[0].stageRecords[i][j][3] = findStageIds(i)[j] + "";
                        players[0].stageRecords[i][j][4] = findTextRange(findStageIds(i)[j],
                                -1)[1] + "";
                        players[0].stageRecords[i][j][5] = "0";
                    }
                }
            }
        }
    }

    static void refreshTableData() {
        if (players[0].stageRecords != null) {
            for (int i = 0; i < players[0].stageRecords.length; i++) {
                for (int j = 0; j < players[0].stageRecords[i].length; j++) {
                    int k = 0;
                    // The id stored in field 3 must appear in routeTable column 7, because this
                    // scan has no end bound.
                    while (!players[0].stageRecords[i][j][3].equals(routeTable[k][7] + "")) {
                        k++;
                    }
                    // Only fields 1, 2 and 4 are refreshed; fields 0, 3 and 5 keep their values.
                    players[0].stageRecords[i][j][1] = routeTable[k][1] + "";
                    // Text ranges are looked up with the id rounded down to a multiple of 10, so
                    // 1234 becomes 1230. initTableData uses the exact id instead.
                    players[0].stageRecords[i][j][2] = findTextRange(routeTable[k][7] / 10 * 10,
                            -1)[0] + "";
                    players[0].stageRecords[i][j][4] = findTextRange(routeTable[k][7] / 10 * 10,
                            -1)[1] + "";
                }
            }
        }
    }

    /**
     * Only per-chapter record counts are compared with the current findStageIds lengths, never the
     * contents. stageRecords must already be built.
     */
    static boolean isTableChanged() {
        boolean changed;
        int[][][] r = new int[3][][];
        for (int i = 0; i < 3; ++i) {
            if (findStageIds(i) != null) {
                r[i] = new int[findStageIds(i).length][6];
            }
        }
        // r always has 3 rows, so this check fails only when stageRecords has some other length.
        if (r.length == players[0].stageRecords.length) {
            changed = false;
            for (int i = 0; i < 3; ++i) {
                if (r[i].length != players[0].stageRecords[i].length) {
                    changed = true;
                }
            }
        } else {
            changed = true;
        }
        return changed;
    }
}
