package me.gall.game;

import com.game.engine.platform.PlatformException;
import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GameGraphics;
import com.game.engine.text.TextRenderer;
import com.game.stage.ExpeditionController;
import com.game.state.ProgressSync;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.sgp.service.BattleServices;
import java.util.Vector;

public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
    static int activeIndex;
    static int jobType;
    public static String[] texts;
    static String notice;
    static int chapterIndex;
    static int stageIndex;
    public static Sprite panelFrame;
    public static Sprite footerButton;
    static int[][] tableC;
    public static int[][] itemTable;
    public static int[][] tableB;
    public static SlotRepositories screenManager = null;
    public static ItemNode[] slots = new ItemNode[13];
    static int panelY = 0;
    public static long lastTickTime;
    public static int actionCounter;
    static byte gameState;
    public static Sprite[] players;
    static boolean menuAnimating;
    static boolean paused;
    public static boolean dataLoaded;
    public static int[] counters;
    public static int phase;
    static Sprite[] units;
    static int approachOffset;
    static int contestState;
    static int expeditionState;
    public static int drawFlags;
    static boolean bonusPending;
    public static int musicId;
    static int musicLoop;
    static int remaining;
    static Vector drawnIds;
    public static int battleLevel;
    public static int cursorCol;
    static boolean busy2;
    public static int levelNum;
    public static int petIndex;
    static int delay;
    static int[] bonusStats;
    static String inputText;
    static int currentRow;
    public static Sprite buttonSprite;
    static Item[] items7000;
    public static int[][] timerSlots;
    static int[] slotIndexes;
    static int jobTextId;
    static int jobSlots;
    static int loadOffsetA;
    static int loadOffsetB;
    static Vector noticeQueue;
    static int noticeOffset;
    static int noticeState;
    static int noticeWidth;
    static Vector pendingQueue;
    public static short[] unlockFlags;
    static byte menuState2;
    public static int[][][] bagTables;

    /**
     * musicId selects the text. contestState and expeditionState further pick the text for cases
     * 78 and 79.
     */
    static void drawDialog(GameGraphics g, UiWindow w) {
        UiWindow btnW = w.items[0];
        if (buttonSprite != null)
            buttonSprite.paint(g, w, btnW.bounds, 210, 270, 16, 1);
        else
            ExpeditionController.buttonWonderland.paint(g, w, btnW.bounds, 222, 256, 12, 1);
        switch (musicId) {
        case 0:
            drawWrappedText(g, TextRenderer.format(5258, new String[]{texts[musicLoop], texts[remaining]}), 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 1:
            drawWrappedText(g, TextRenderer.format(5257, new String[]{texts[musicLoop], texts[remaining]}), 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 2:
            drawLocalizedText(g, 5259, 160, 240, 33, 16777215, 16777215, 16, 0, 4);
            break;
        case 9:
            drawLocalizedText(g, currentRow + 1445, 160, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 19:
            drawLocalizedText(g, 5296, 100, 225, 24, 16777215, 16777215, 20, 0, 4);
            panelFrame.blit(g, 130, 230, 153);
            // petIndex must be present in itemTable column 35. Its row gives the frame (columns 11
            // and 12) and the name at texts[row + 935].
            drawFrame(g, itemTable[findIndexInTable(petIndex, itemTable, 35)][11], itemTable[findIndexInTable(petIndex, itemTable, 35)][12], 130, 230);
            drawWrappedText(g, texts[findIndexInTable(petIndex, itemTable, 35) + 935] + " x 1", 165, 225, 20, 16777215, 16777215, 14, 0, 4);
            break;
        case 23:
            // A positive w.values[0] is shown as a count. Zero or less shows a fixed text instead.
            if (w.values[0] > 0)
                drawWrappedText(g, TextRenderer.format(5274, new String[]{String.valueOf(w.values[0])}), 160, 225, 17, 16777215, 16777215, 20, 0, 4);
            else
                drawLocalizedText(g, 5317, 160, 230, 17, 16777215, 16777215, 20, 0, 4);
            break;
        case 39:
            drawLocalizedText(g, 5339, 165, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 46:
            drawLocalizedText(g, 5319, 165, 240, 33, 16777215, 16777215, 20, 0, 4);
            break;
        case 78:
            switch (contestState) {
            case 200:
                drawLocalizedText(g, 5759, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 201:
                drawLocalizedText(g, 5760, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 202:
                drawLocalizedText(g, 5761, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 203:
                drawLocalizedText(g, 5762, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            default:
                drawLocalizedText(g, 5763, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            }
            break;
        case 79:
            // expeditionState values other than 101 to 103 draw no text.
            switch (expeditionState) {
            case 101:
                drawLocalizedText(g, 5752, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 102:
                drawLocalizedText(g, 5753, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 103:
                drawLocalizedText(g, 5751, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            }
            break;
        case 106:
            drawWrappedText(g, inputText, 155, 220, 33, 16777215, 16777215, 21, 0, 4);
            break;
        default:
            drawWrappedText(g, w.argument, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
            break;
        }
    }

    static void openPanel(BattleAction action) {
        panelY = 407;
        drawFlags = 7;
    }

    /**
     * Only the window with argument 5299 reacts. menuAnimating blocks a second confirmed tap until
     * onEvent handles 5299 and clears it.
     */
    static void handleCancelTap(UiWindow w) {
        if (w.argument != 5299)
            return;
        if (cancelIfConfirmed(isTapInRect(60, 270, 85, 56))) {
            if (menuAnimating)
                return;
            menuAnimating = true;
            w.stateCode = -1;
        }
    }

    static void prepareA() {
    }

    static void prepareB() {
    }

    /**
     * jobType values outside 0 to 10 leave jobTextId and jobSlots unchanged, as do version tags
     * outside 0 to 9 for jobType 5.
     */
    static void loadJobInfo() {
        switch (jobType) {
        case 0:
            jobTextId = 5522;
            jobSlots = 4;
            break;
        case 1:
            jobTextId = 5526;
            jobSlots = 5;
            break;
        case 2:
            jobTextId = 5531;
            jobSlots = 3;
            break;
        case 3:
            jobTextId = 5534;
            jobSlots = 3;
            break;
        case 4:
            jobTextId = 5537;
            jobSlots = 3;
            break;
        case 5:
            // For jobType 5 the text id is 5560 + 4 * tag, with four slots each: tag 3 gives 5572.
            switch (parseInt(ProgressSync.versionTag)) {
            case 0:
                jobTextId = 5560;
                jobSlots = 4;
                break;
            case 1:
                jobTextId = 5564;
                jobSlots = 4;
                break;
            case 2:
                jobTextId = 5568;
                jobSlots = 4;
                break;
            case 3:
                jobTextId = 5572;
                jobSlots = 4;
                break;
            case 4:
                jobTextId = 5576;
                jobSlots = 4;
                break;
            case 5:
                jobTextId = 5580;
                jobSlots = 4;
                break;
            case 6:
                jobTextId = 5584;
                jobSlots = 4;
                break;
            case 7:
                jobTextId = 5588;
                jobSlots = 4;
                break;
            case 8:
                jobTextId = 5592;
                jobSlots = 4;
                break;
            case 9:
                jobTextId = 5596;
                jobSlots = 4;
                break;
            }
            break;
        case 6:
            jobTextId = 5540;
            jobSlots = 4;
            break;
        case 7:
            jobTextId = 5545;
            jobSlots = 5;
            break;
        case 8:
            jobTextId = 5550;
            jobSlots = 5;
            break;
        case 9:
            jobTextId = 5555;
            jobSlots = 5;
            break;
        case 10:
            jobTextId = 5600;
            jobSlots = 5;
            break;
        }
    }

    static void prepareC() {
    }

    static void resetLoadOffset() {
        loadOffsetB = loadOffsetA;
    }

    /**
     * Drops all loaded strings and zeroes both offsets. resetLoadOffset later moves loadOffsetB
     * back to loadOffsetA.
     */
    static void initStrings() {
        texts = new String[16384];
        loadOffsetA = 0;
        loadOffsetB = 0;
    }

    /**
     * Runs once per tick. noticeState counts 0 to 59 as a pause, -2 means ready for the next
     * queued notice, and -1 means a notice is scrolling.
     */
    static void tickNotice() {
        // A system message is requested only when one of the queues is empty, on ticks where
        // lastTickTime is a multiple of 1200, and only in game states 8, 12 or 21.
        if ((noticeQueue.isEmpty() || pendingQueue.isEmpty()) && lastTickTime % 1200L == 0L && (gameState == 8 || gameState == 12 || gameState == 21))
            BattleServices.fetchSystemMessage();
        if (noticeState >= 0) {
            noticeState++;
            if (noticeState >= 60)
                noticeState = -2;
        }
        // With an empty queue the state stays at -2, so the next notice starts on the first tick
        // after one is queued.
        if (noticeState == -2 && !noticeQueue.isEmpty()) {
            noticeState = -1;
            notice = (String)noticeQueue.firstElement();
            noticeQueue.removeElementAt(0);
            noticeWidth = TextMeasure.measure(notice);
        }
        if (noticeState == -1) {
            // Scrolls 3 pixels per tick. A 200-pixel notice finishes after 174 ticks, when the
            // offset of 522 first exceeds 200 + 320.
            noticeOffset += 3;
            if (noticeOffset > noticeWidth + 320) {
                notice = null;
                noticeOffset = 0;
                noticeState = 0;
            }
        }
    }

    /**
     * menuState2 becomes 1 in both branches. On the chapter's last stage, stageIndex stays at
     * length - 1 and hideTutorial runs instead.
     */
    static void nextStage() {
        menuState2 = 1;
        if (stageIndex < bagTables[chapterIndex].length - 1)
            stageIndex++;
        else
            hideTutorial(chapterIndex);
    }

    /**
     * Squared distance, for comparing against a squared radius without a square root. Each
     * difference must stay below 46341 in magnitude or the int product overflows.
     */
    static int distSq(int x1, int y1, int x2, int y2) {
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }

    private static void drawActionCounter(GameGraphics g) {
        redrawSlot(g, actionCounter, 20);
    }

    static void drawInfoHeader(GameGraphics g, UiWindow w) {
        UiWindow btnW = w.items[0];
        panelFrame.blit(g, 160, 62, 137);
        footerButton.blit(g, 160, 95, 0);
        w.listView.draw(g);
        if (buttonSprite != null)
            buttonSprite.paint(g, w, btnW.bounds, 253, 376, 0, 1);
    }

    /**
     * Chains a type-6 and then a type-4 action after action. When buffs[5] is zero, all three
     * actions get status 3 and no stat changes.
     */
    static void applyRepair(BattleAction action) {
        int unitId = action.args[0];
        Sprite unit = units[unitId];
        BattleAction endTurnAction = BattleAction.obtain();
        endTurnAction.setType(6, 0);
        action.chain(endTurnAction);
        BattleAction finishAction = BattleAction.obtain();
        finishAction.setType(4, 0);
        action.chain(finishAction);
        // stats[3] drops by buffs[5] but never below 1, while stats[67] keeps the full buff. With
        // stats[3] at 4 and buffs[5] at 10, stats[3] ends at 1 and stats[67] at 10.
        if (unit.buffs[5] != 0) {
            unit.stats[3] -= unit.buffs[5];
            unit.stats[68] = 5;
            unit.stats[67] = unit.buffs[5];
            unit.stats[3] = Math.max(unit.stats[3], 1);
            endTurnAction.bindUnit(unitId);
            finishAction.bindUnit(unitId);
        } else {
            endTurnAction.status = 3;
            finishAction.status = 3;
            action.status = 3;
        }
    }

    /**
     * The menuState2 check and the reset of musicId to -1 run after every event, including
     * arguments with no case.
     */
    static void onEvent(UiWindow w) {
        switch (w.argument) {
        case 5257:
        case 5258:
        case 5259:
            w.parent.stateCode = -1;
            w.parent.parent.stateCode = -1;
            break;
        case 5260:
            currentRow = -1;
            delay = 0;
            busy2 = false;
            levelNum = 0;
            break;
        case 5296:
            delay = 0;
            petIndex = 0;
            currentRow = -1;
            busy2 = false;
            break;
        // menuAnimating is set only by handleCancelTap. It is cleared even when platformRequest
        // throws, so the request runs once per confirmed tap.
        case 5299:
            if (menuAnimating) {
                try {
                    IMARPGAndroid.instance.platformRequest("http://studio.example/gtzs");
                    EventTracker.send("SELECT_CAMP1");
                } catch (PlatformException ignored) {
                }
                menuAnimating = false;
            }
            break;
        // stats[71] is one-based and must be at least 1. The same zero-based value feeds
        // stageMaps, battleLevel and cursorCol.
        case 5326:
            phase = 6;
            JsonCodec.parseJson(stageMaps[players[0].stats[71] - 1], 0);
            setScreenState((byte)9, true);
            battleLevel = players[0].stats[71] - 1;
            cursorCol = players[0].stats[71] - 1;
            break;
        case 5350:
            w.parent.stateCode = -1;
            break;
        case 5357: {
            counters[18] = 1;
            SaveManager.applyState(true, 12, true);
            break;
        }
        case 5358: {
            counters[30] = 1;
            SaveManager.applyState(true, 12, true);
            break;
        }
        case 5359: {
            counters[31] = 1;
            counters[32] = 1;
            SaveManager.applyState(true, 12, true);
            break;
        }
        // Acts only while slot 0 holds an item and unlockFlags[3] is zero. If the item's itemTable
        // column 13 is 42, the second-to-last entry of bagTables[3] is replaced before
        // showTutorial(3).
        case 5360:
            if (slots[0].item != null && unlockFlags[3] == 0) {
                if (itemTable[findIndexInTable(slots[0].item.itemId, itemTable, 35)][13] == 42) {
                    bagTables[3][bagTables[3].length - 2] = new int[]{11, 46, 77, 146, 2, 90, 195, 39, 165, 303, 70};
                }
                showTutorial(3);
            }
            break;
        case 5362: {
            drawBattleText(findIndexInTable(860002, itemTable, 35), 5, 1, null, 4);
            SaveManager.applyState(true, 12, true);
            screenManager.saveDefaultSlots();
            break;
        }
        case 5438:
            w.parent.stateCode = -1;
            break;
        case 5440:
        case 5441:
        case 5442:
            drawnIds = null;
            break;
        case 5819:
            w.parent.stateCode = -1;
            w.parent.parent.stateCode = -1;
            break;
        case 5855:
            if (!dataLoaded)
                dataLoaded = true;
            if (paused)
                paused = false;
            break;
        case 5862:
            ScreenTask.lastError = null;
            break;
        case 5867:
        case 5882:
        case 5883:
            openScreen((byte)18);
            break;
        }
        if (menuState2 == 3)
            nextStage();
        musicId = -1;
    }

    /**
     * Returns -1 for identical points. Otherwise it returns 1 or 3 when the horizontal distance is
     * larger (1 for dx >= 0), and 2 or 0 when not (2 for dy >= 0). Equal distances count as
     * vertical, so (0,0) to (5,-5) gives 0.
     */
    static int directionTo(int x1, int y1, int x2, int y2) {
        int dir;
        if (x1 == x2 && y1 == y2) {
            dir = -1;
        } else {
            int dy = y2 - y1;
            int dx = x2 - x1;
            if (Math.abs(dy) < Math.abs(dx))
                dir = dx >= 0 ? 1 : 3;
            else
                dir = dy >= 0 ? 2 : 0;
        }
        return dir;
    }

    /**
     * slotIndexes[k] records the timerSlots row drawn at on-screen position k. Rows whose first
     * value is zero or less are skipped and use no position.
     */
    public static void drawTimerSlots(GameGraphics g) {
        int shown = 0;
        for (int i = 0; i < timerSlots.length; i++) {
            if (timerSlots[i][0] > 0) {
                // only three slots fit on screen, further ones show an overflow marker
                if (shown < 3) {
                    // When the first field from splitTime is "00", frame 30 is drawn over the
                    // slot's icon.
                    if (splitTime(timerSlots[i][0], timerSlots[i][1])[0].equals("00")) {
                        // Ids 999999, 999998 and 999997 are not looked up in itemTable. Each maps
                        // to a fixed frame: 32, 34 and 33.
                        if (timerSlots[i][2] != 999999) {
                            if (timerSlots[i][2] == 999998) {
                                drawFrame(g, 11, 34, slotPositions[shown][0], slotPositions[shown][1]);
                            } else if (timerSlots[i][2] == 999997) {
                                drawFrame(g, 11, 33, slotPositions[shown][0], slotPositions[shown][1]);
                            } else {
                                drawFrame(g, 11, tableC[itemTable[findIndexInTable(timerSlots[i][2], itemTable, 35)][16]][7], slotPositions[shown][0], slotPositions[shown][1]);
                            }
                        } else {
                            drawFrame(g, 11, 32, slotPositions[shown][0], slotPositions[shown][1]);
                        }
                        drawFrame(g, 11, 30, slotPositions[shown][0], slotPositions[shown][1]);
                    } else if (timerSlots[i][2] != 999999) {
                        if (timerSlots[i][2] == 999998) {
                            drawFrame(g, 11, 34, slotPositions[shown][0], slotPositions[shown][1]);
                        } else if (timerSlots[i][2] == 999997) {
                            drawFrame(g, 11, 33, slotPositions[shown][0], slotPositions[shown][1]);
                        } else {
                            drawFrame(g, 11, tableC[itemTable[findIndexInTable(timerSlots[i][2], itemTable, 35)][16]][7], slotPositions[shown][0], slotPositions[shown][1]);
                        }
                    } else {
                        drawFrame(g, 11, 32, slotPositions[shown][0], slotPositions[shown][1]);
                    }
                    slotIndexes[shown] = i;
                    shown++;
                } else {
                    // Every row past the third paints the same marker at position 3, so one extra
                    // row looks the same as many.
                    panelFrame.blit(g, slotPositions[3][0], slotPositions[3][1], 136);
                }
            }
        }
    }

    /**
     * Only argument 7000 builds a reward line. Every other argument shows texts[5924].
     */
    static void drawRewardDialog(GameGraphics g, UiWindow w) {
        UiWindow btnW = w.items[0];
        switch (w.argument) {
        case 7000:
            if (items7000 != null) {
                StringBuffer buffer = new StringBuffer();
                Item reward = items7000[activeIndex];
                if (reward.coins > 0) {
                    buffer.append(texts[5920] + reward.coins + texts[5921]);
                }
                if (reward.points > 0) {
                    buffer.append(texts[5920] + reward.points + texts[5922]);
                }
                if (reward.exp > 0) {
                    if (reward.coins > 0) {
                        buffer.append(",");
                    } else {
                        buffer.append(texts[5920]);
                    }
                    buffer.append(reward.exp + texts[5923]);
                }
                // The copy is int[n][2], so each itemRewards row must hold at most two entries.
                // Rows with id 0 are skipped.
                if (reward.itemRewards != null) {
                    if (reward.coins <= 0 && reward.exp <= 0) {
                        buffer.append(texts[5920]);
                    } else {
                        buffer.append(",");
                    }
                    int[][] rewards = new int[reward.itemRewards.length][2];
                    for (int i = 0; i < reward.itemRewards.length; i++) {
                        for (int k = 0; k < reward.itemRewards[i].length; k++) {
                            rewards[i][k] = reward.itemRewards[i][k];
                        }
                    }
                    for (int i = 0; i < rewards.length; i++) {
                        if (rewards[i][0] != 0) {
                            if (i > 0) {
                                buffer.append(",");
                            }
                            // An id found in tableB takes its name from texts at row + 4939.
                            // Otherwise its itemTable row + 935 is used, the same name range as
                            // the pet line in drawDialog.
                            if (findIndexInTable(rewards[i][0], tableB, 11) > 0) {
                                buffer.append(texts[findIndexInTable(rewards[i][0], tableB, 11) + 4939] + "x" + rewards[i][1]);
                            } else {
                                buffer.append(texts[findIndexInTable(rewards[i][0], itemTable, 35) + 935] + "x" + rewards[i][1]);
                            }
                        }
                    }
                }
                drawWrappedText(g, buffer.toString(), 160, 240, 33, 16777215, 0, 20, 0, 4);
            }
            break;
        default:
            drawOutlinedText(g, texts[5924], 160, 240, 33, 16777215, 0);
            break;
        }
        if (buttonSprite != null)
            buttonSprite.paint(g, w, btnW.bounds, 222, 256, 16, 1);
        else
            ExpeditionController.buttonWonderland.paint(g, w, btnW.bounds, 222, 256, 12, 1);
    }

    /**
     * Subtracts stats[67] from stats[3] with no lower bound, clears stats[68], and releases the
     * acting and locked flags.
     */
    static void resolveHit(BattleAction action) {
        Sprite unit = units[action.args[0]];
        unit.stats[68] = 0;
        unit.stats[3] -= unit.stats[67];
        unit.setAction(action.targetCell);
        unit.acting = false;
        unit.locked = false;
    }

    static void handleTapClose(UiWindow w) {
        if (w.tapState == 1)
            w.stateCode = -1;
    }

    static void moveUnitTo(int unitId, int targetId, int extra, int mode) {
        int y = 0;
        Sprite unit = units[unitId];
        // modes 5 and above give the distance to keep from the target
        if (mode >= 5)
            approachOffset = mode;
        int x;
        switch (mode) {
        case 0:
            x = unit.posX;
            y = unit.posY;
            break;
        // The moving unit's stats[65] picks the side: nonzero places it 110 to the right of the
        // target's base, zero 110 to the left.
        case 1: {
            Sprite target = units[targetId];
            x = target.baseX + (unit.stats[65] != 0 ? 110 : -110);
            y = target.baseY + 1;
            break;
        }
        // Moves to the first unit in units whose stats[65] matches the target's. This can be the
        // target itself, and the method returns right after moveTo.
        case 2: {
            Sprite target = units[targetId];
            for (int i = 0; i < units.length; i++) {
                if (units[i].stats[65] == target.stats[65]) {
                    x = units[i].baseX + (unit.stats[65] == 0 ? -110 : 110);
                    y = units[i].baseY + 1;
                    unit.moveTo(x, y);
                    return;
                }
            }
            x = 0;
            break;
        }
        // Steps 30 from the unit's own posX, +30 unless the target's stats[65] is 1, at the
        // target's y.
        case 3: {
            Sprite target = units[targetId];
            x = unit.posX + (target.stats[65] != 1 ? 30 : -30);
            y = target.posY;
            break;
        }
        // Same horizontal step as mode 3, with y increased by half of the target's stats[72]: a
        // value of 30 adds 15.
        case 4: {
            Sprite target = units[targetId];
            x = unit.posX + (target.stats[65] != 1 ? 30 : -30);
            y = target.posY + (target.stats[72] >> 1);
            break;
        }
        // Reached only for mode 5 and above, so approachOffset was just set to mode. Mode 40
        // stands 40 pixels off the target's base position.
        default: {
            Sprite target = units[targetId];
            x = target.baseX + (unit.stats[65] == 0 ? -approachOffset : approachOffset);
            y = target.baseY + 1;
            break;
        }
        }
        unit.moveTo(x, y);
    }

    static void drawNotice(GameGraphics g) {
        if (notice != null && noticeState == -1) {
            clipArea(g, 0, 115, 320, NOTICE_CLIP_H);
            // The x position 320 - noticeOffset puts the text at the right edge at offset 0 and
            // moves it left as the offset grows.
            drawOutlinedText(g, notice, 320 - noticeOffset, 115, 20, 16777215, 0);
        }
    }

    /**
     * Each of the three bars is 196 pixels per 1000 points of stats[6..8] plus bonusStats. At
     * 1000, 2000 and 3000 the excess is painted again over another frame: 1500 fills 294 pixels in
     * the first layer and 98 in the second.
     */
    static void drawStatus(GameGraphics g, UiWindow w) {
        UiWindow btn0 = w.items[0];
        UiWindow btn1 = w.items[1];
        UiWindow btn2 = w.items[2];
        UiWindow btn3 = w.items[3];
        UiWindow btn4 = w.items[4];
        UiWindow btn5 = w.items[5];
        UiWindow btn6 = w.items[6];
        UiWindow btn7 = w.items[7];
        Sprite hero = players[0];
        panelFrame.blit(g, 0, 80, 105);
        // Stat values are shown divided by 10.
        drawNumber(g, 113, false, hero.stats[16] / 10, 265, 403, 20);
        for (int i = 0; i < 3; i++) {
            panelFrame.blit(g, 63, i * 87 + 170, 98);
            drawLocalizedText(g, i + 5282, 178, i * 87 + 138, 17, 16777215, 16777215, 20, 0, 4);
            g.fillRect(65, i * 87 + 171, (hero.stats[i + 6] + bonusStats[i]) * 196 / 1000, 14);
            panelFrame.blit(g, 65, i * 87 + 171, 96);
            if (hero.stats[i + 6] >= 1000 || hero.stats[i + 6] + bonusStats[i] >= 1000) {
                g.fillRect(65, i * 87 + 171, (hero.stats[i + 6] + bonusStats[i] - 1000) * 196 / 1000, 14);
                panelFrame.blit(g, 65, i * 87 + 171, 95);
            }
            if (hero.stats[i + 6] >= 2000 || hero.stats[i + 6] + bonusStats[i] >= 2000) {
                g.fillRect(65, i * 87 + 171, (hero.stats[i + 6] + bonusStats[i] - 2000) * 196 / 1000, 14);
                panelFrame.blit(g, 65, i * 87 + 171, 94);
            }
            if (hero.stats[i + 6] >= 3000 || hero.stats[i + 6] + bonusStats[i] >= 3000) {
                g.fillRect(65, i * 87 + 171, (hero.stats[i + 6] + bonusStats[i] - 3000) * 196 / 1000, 14);
                panelFrame.blit(g, 65, i * 87 + 171, 93);
            }
            g.fillRect(0, 0, 320, 480);
            drawNumber(g, 69, false, (hero.stats[i + 6] + bonusStats[i]) / 10, 160, i * 87 + 170, 24);
        }
        buttonSprite.paint(g, w, btn0.bounds, 36, 165, 44, 1);
        buttonSprite.paint(g, w, btn1.bounds, 36, 252, 44, 1);
        buttonSprite.paint(g, w, btn2.bounds, 36, 339, 44, 1);
        buttonSprite.paint(g, w, btn3.bounds, 260, 165, 42, 1);
        buttonSprite.paint(g, w, btn4.bounds, 260, 252, 42, 1);
        buttonSprite.paint(g, w, btn5.bounds, 260, 339, 42, 1);
        // The item-6 button is drawn only while stats[16] or any bonusStats entry is nonzero.
        if (hero.stats[16] != 0 || bonusStats[0] != 0 || bonusStats[1] != 0 || bonusStats[2] != 0) {
            buttonSprite.paint(g, w, btn6.bounds, 20, 400, 16, 1);
        }
        buttonSprite.paint(g, w, btn7.bounds, 238, 438, 0, 1);
    }

    /**
     * Inserts a type-1 move action directly after action.
     */
    static void startPendingAction(BattleAction action) {
        BattleAction moveAction = BattleAction.obtain();
        moveAction.setType(1, 0);
        moveAction.setMove(action.fromX, action.fromY, action.targetCell, action.args[0], action.extra);
        // moveAction takes over action.next before chain is called, so the actions already queued
        // after action follow the move.
        moveAction.next = action.next;
        action.chain(moveAction);
        bonusPending = false;
    }
}
