package me.gall.game;

import engine.util.MathUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import com.game.core.graphics.BaseCanvas;
import com.game.core.graphics.GameImage;
import com.game.core.platform.AppStorage;
import com.velmerio.pk.PlayerData;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import me.gall.verdandi.APIBridge;

// Stage loading, daily resets, flag timers, random picks, and the loading of tables, strings and images.
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    public static String[] stageKeys;
    public static String[] stageLimitsText;
    public static String[] stageRewardsText;
    public static int stageIndex;
    public static int[][] stageMinValues;
    public static int[][] stageMaxValues;
    public static boolean stageAvailable;
    static DataInputStream packStream;
    static Sprite koSprite;
    static Sprite koOverlaySprite;
    static int[][] scriptCode;
    static int[][] itemStats;
    public static int[][] baseStatTable;
    public static int[][] itemCategoryTable;
    public static int[][] growthTable;
    public static int[][] levelTable;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[][] passiveTable;
    public static int[][] bonusTable;
    public static int[][] shopTable;
    public static int[][] skillEffectTable;
    public static int[][] levelRewardTable;
    public static int[][] enemyTable;
    public static int[][] dropTable;
    public static int[][] questTable;
    public static int[][] eventTable;
    public static int[][] spawnTable;
    public static int[][] rankTable;
    public static int[][] rewardTable;
    public static int[][] classTable;
    public static UiWindow eventQueue = null;
    public static UiWindow bottomBar = null;
    static int pendingIndex = -1;
    public static ItemNode[] slots = new ItemNode[13];
    static int loadMode = 0;
    public static int loadStep;
    static long loadStartTime;
    static byte currentKey;
    static int stringPackIndex;
    static GameImage[] effectImages;
    static GameImage koImage;
    public static Sprite[] players;
    public static int[] choiceState;
    static boolean allowStart;
    public static int[] counters;
    public static int resumeIndex;
    static Sprite[] units;
    static Sprite[][] cellGrid;
    static boolean resumePending;
    public static boolean koAlternate;
    static int weatherMode;
    static short timerTicks;
    static boolean timerElapsed;
    public static boolean featureUnlocked;
    public static boolean levelGoalReached;
    static boolean hasSpecialItem;
    static String[] labelStrings;
    public static String goldText;
    static GameImage overlayImage;
    static Sprite overlaySprite;
    static int[] buffValues;
    static boolean[] pendingFlags;
    public static String[][] codeTable;
    static String[] codeNames;
    public static int[][] flagTable;

    /**
     * Rebuilds quest progress for the three types from the current stage ids. Each row holds six
     * strings: [0] progress, [1] target from questTable column 1, [2] and [4] the text range ends,
     * [3] the stage id, and [5] the claimed count. A type with no stage ids stays null.
     */
    static void rebuildStatTable() {
        String[][][] statTable = new String[3][][];
        int type = 0;
        while (type < 3) {
            if (findStageIds(type) != null) {
                int queryNum = findStageIds(type).length;
                statTable[type] = new String[queryNum][6];
                for (int queryIndex = 0; queryIndex < queryNum; queryIndex++) {
                    statTable[type][queryIndex][0] = "0";
                    statTable[type][queryIndex][1] = "" + questTable[findIndexInTable(findStageIds(type)[queryIndex], questTable, 7)][1];
                    statTable[type][queryIndex][2] = "" + findTextRange(findStageIds(type)[queryIndex], -1)[0];
                    statTable[type][queryIndex][3] = "" + findStageIds(type)[queryIndex];
                    statTable[type][queryIndex][4] = "" + findTextRange(findStageIds(type)[queryIndex], -1)[1];
                    statTable[type][queryIndex][5] = "0";
                }
            }
            type++;
        }
        type = 0;
        while (type < 3) {
            if (players[0].questProgress[type] != null) {
                for (int queryIndex = 0; queryIndex < statTable[type].length; queryIndex++) {
                    if (players[0].questProgress[type][queryIndex] != null) {
                        int stageIdVal = parseInt(players[0].questProgress[type][queryIndex][3]);
                        // A saved stage id is rounded down to a multiple of ten before comparing,
                        // so 1234 matches a row whose id is 1230. Progress and claimed count carry
                        // over only when the row at the same index has that id; otherwise the row
                        // keeps "0" and "0".
                        if (statTable[type][queryIndex][3].equals("" + ((stageIdVal / 10) * 10))) {
                            statTable[type][queryIndex][0] = players[0].questProgress[type][queryIndex][0];
                            statTable[type][queryIndex][5] = players[0].questProgress[type][queryIndex][5];
                        }
                    }
                }
            }
            type++;
        }
        // The old progress is replaced entirely. Only fields [0] and [5] survive, through the copy
        // above.
        players[0].questProgress = (String[][][]) null;
        players[0].questProgress = statTable;
    }

    static boolean hasPending() {
        for (int fIdx = 0; fIdx < pendingFlags.length; fIdx++) {
            pendingFlags[fIdx] = false;
        }
        boolean hasPending2 = false;
        for (int rIdx = 0; rIdx < players[0].questProgress.length; rIdx++) {
            for (int qIdx = 0; qIdx < players[0].questProgress[rIdx].length; qIdx++) {
                // A row is pending when progress [0] has reached target [1] and [4] still exceeds
                // claimed [5]. For example, 5/5 with 2 > 1 is pending. pendingFlags is indexed by
                // type, so it needs at least as many entries as questProgress has types.
                if (parseInt(players[0].questProgress[rIdx][qIdx][0]) >= parseInt(players[0].questProgress[rIdx][qIdx][1])
                        && parseInt(players[0].questProgress[rIdx][qIdx][4]) > parseInt(players[0].questProgress[rIdx][qIdx][5])) {
                    pendingFlags[rIdx] = true;
                    hasPending2 = true;
                }
            }
        }
        return hasPending2;
    }

    static void rebuildCodeNames() {
        for (int i = 0; i < 21; i++) {
            codeTable[i][0] = "0";
            codeTable[i][1] = "0";
            int start = findIndexInTable(i + 1, eventTable, 1);
            // There is no code 22, so the last code (i = 20) ends at the table length. The count
            // end - start gives the row count only when the rows for each code in column 1 are
            // grouped together.
            int end = i + 2 > 21 ? eventTable.length : findIndexInTable(i + 2, eventTable, 1);
            codeNames[i] = formatNumber(end - start);
        }
    }

    public static void resetOnNewDate() {
        int[] nowTime = currentDate();
        // Only year, month and day are compared with the stored date in counters 46, 7 and 8. The
        // reset therefore runs at most once per calendar day and never when the clock goes
        // backward. Hour and minute are stored but not compared.
        if (nowTime[0] > counters[46]
                || (nowTime[0] == counters[46] && nowTime[1] > counters[7])
                || (nowTime[0] == counters[46] && nowTime[1] == counters[7] && nowTime[2] > counters[8])) {
            counters[46] = nowTime[0];
            counters[7] = nowTime[1];
            counters[8] = nowTime[2];
            counters[9] = nowTime[3];
            counters[10] = nowTime[4];
            counters[0] = 0;
            counters[1] = 0;
            counters[6] = 0;
            counters[20] = 0;
            counters[23] = 0;
            counters[41] = 0;
            counters[24] = 0;
            counters[22] = 1;
            counters[47] = 10000;
            counters[43] = 0;
            // Set only from level 15. clearEveningFlag clears it again.
            if (players[0].attributes[64] >= 15) {
                counters[33] = 1;
            }
            for (PlayerData ticketData : (LinkedList<PlayerData>) PlayerData.sharedPlayers) {
                ticketData.friendBoxOpened = false;
                ticketData.rewardTaken = false;
            }
            // Friend flags are saved at once so the daily clear persists.
            RmsFiles.saveFiles(RmsFiles.friendData);
            for (int i = 0; i < 21; i++) {
                for (int j = 0; j < 2; j++) {
                    codeTable[i][j] = "0";
                }
            }
            SaveManager.applyState(true, 16, true);
            counters[62] = 1;
            counters[4] = 0;
            counters[44] = 0;
        }
    }

    public static int[] currentDate() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar fields 1, 2, 5, 11 and 12 are year, zero-based month (hence +1), day of month,
        // 24-hour hour and minute, all in the default time zone.
        return new int[]{cal.get(1), cal.get(2) + 1, cal.get(5), cal.get(11), cal.get(12)};
    }

    static void clearEveningFlag() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Hour of day on a 24-hour clock. From 15:00 onward the flag set in the daily reset is
        // cleared.
        if (cal.get(11) >= 15) {
            counters[33] = 0;
        }
    }

    static void clearFlagTable() {
        for (int majIdx = 0; majIdx < flagTableTemplate.length; majIdx++) {
            for (int minIdx = 0; minIdx < flagTableTemplate[majIdx].length; minIdx++) {
                flagTable[majIdx][minIdx] = 0;
            }
        }
    }

    public static int currentTime() {
        // Minutes since the epoch. This fits an int for thousands of years.
        return (int) (System.currentTimeMillis() / 60000);
    }

    public static void updateFlagTimers() {
        int nowMin = currentTime();
        for (int idx = 0; idx < flagTable.length; idx++) {
            if (flagTable[idx][0] != 0) {
                // A start minute later than now means the clock moved back. The baseline is moved
                // to now and no time is charged.
                if (flagTable[idx][0] > nowMin && flagTable[idx][0] != 0) {
                    flagTable[idx][0] = nowMin;
                } else if (flagTable[idx][0] != nowMin && flagTable[idx][0] != 0) {
                    if (idx != 7) {
                        flagTable[idx][1] = flagTable[idx][1] - (nowMin - flagTable[idx][0]);
                    }
                    if (idx == 7) {
                        counters[13] = counters[13] + (nowMin - flagTable[idx][0]);
                    }
                    flagTable[idx][0] = nowMin;
                }
            }
        }
    }

    public static boolean checkConnection() {
        boolean result = true;
        // Without network the check reports true untested. With network it reports false unless
        // the test succeeds, including when the test throws.
        if (AppStorage.hasNetwork()) {
            result = false;
            try {
                result = APIBridge.getDeviceUtil().testConnection(5000);
            } catch (Exception e) {
            }
        }
        return result;
    }

    static void initBattle() {
        Sprite player = players[0];
        for (int i = 0; i < player.itemRecords.length; i++) {
            int itemId = player.itemRecords[i][0];
            if (itemId > 0) {
                // Category 1 items get their record fields 2 and 3 in slot list 6, all others in
                // list 5. Every owned id is expected to exist in that list.
                if (itemCategoryTable[findIndexInTable(itemId, itemCategoryTable, 57)][0] == 1) {
                    ItemNode slotItem6 = slots[6].findById(itemId);
                    if (slotItem6.extraValues == null) {
                        slotItem6.extraValues = new String[2];
                    }
                    slotItem6.extraValues[0] = "" + player.itemRecords[i][2];
                    slotItem6.extraValues[1] = "" + player.itemRecords[i][3];
                } else {
                    ItemNode slotItem5 = slots[5].findById(itemId);
                    if (slotItem5.extraValues == null) {
                        slotItem5.extraValues = new String[2];
                    }
                    slotItem5.extraValues[0] = "" + player.itemRecords[i][2];
                    slotItem5.extraValues[1] = "" + player.itemRecords[i][3];
                }
            }
        }
    }

    static void updateByMode() {
        switch (weatherMode) {
            case 0:
                updateFogEffect();
                return;
            case 1:
                updateSnowEffect();
                return;
            case 2:
                updateRainEffect();
                return;
            default:
                return;
        }
    }

    static int rollRandomIndex() {
        int result = 0;
        // A roll above 70 gives 1, 46..70 gives 2, and anything else gives 0.
        int roll = MathUtils.getRandom(0, 100);
        if (roll > 70) {
            result = 1;
        } else if (roll > 45) {
            result = 2;
        }
        return result;
    }

    static void loadStage() {
        boolean z = false;
        // Does nothing until stage keys are loaded and one exists for stageIndex.
        if (stageKeys == null || stageKeys[stageIndex] == null) {
            return;
        }
        parseIntList(stageLimitsText[stageIndex], stageMinValues[stageIndex]);
        parseIntList(stageRewardsText[stageIndex], stageMaxValues[stageIndex]);
        refreshCharStats();
        stageAvailable = true;
        // Counters 35..39 are checked against min/max by offset. The loop stops early once the
        // stage is still available and any of counters 35..37 is below its max, so later counters
        // are skipped.
        for (int viewIdx = 35; viewIdx <= 39; viewIdx++) {
            if (viewIdx - 35 < stageMaxValues[stageIndex].length) {
                boolean inRange;
                if (counters[viewIdx] >= stageMinValues[stageIndex][viewIdx - 35]
                        && counters[viewIdx] <= stageMaxValues[stageIndex][viewIdx - 35]) {
                    inRange = true;
                } else {
                    inRange = false;
                }
                stageAvailable &= inRange;
                if (counters[37] < stageMaxValues[stageIndex][2] && stageAvailable
                        || counters[36] < stageMaxValues[stageIndex][1] && stageAvailable
                        || counters[35] < stageMaxValues[stageIndex][0] && stageAvailable) {
                    break;
                }
            }
        }
        // The stage is also available only while counters[45] is 0.
        if (counters[45] == 0) {
            z = true;
        }
        stageAvailable &= z;
        SaveManager.syncSection(true, 10);
        SaveManager.applyState(true, 12, true);
    }

    static void tickTimer() {
        timerTicks = (short) (timerTicks + 1);
        // Fires every 1200 ticks and restarts from 0, well inside the short range.
        if (timerTicks == 1200) {
            timerElapsed = true;
            timerTicks = (short) 0;
        }
    }

    private static void initLevelData() {
        updatePriceLabel();
        // For example, counters[14] = 4 requires attributes[64] of at least 20.
        if (players[0].attributes[64] >= counters[14] * 5) {
            levelGoalReached = true;
        }
        if (slots[3].items != null
                && (slots[3].findById(830064) != null || slots[3].findById(830065) != null
                || slots[3].findById(830066) != null || slots[3].findById(860002) != null)) {
            hasSpecialItem = true;
        }
        if (players[0].attributes[16] != 0) {
            featureUnlocked = true;
        }
        hasPending();
    }

    static void spawnDefaultWave() {
        spawnWave(-1);
    }

    public static int pickRandomItem() {
        int idx = 0;
        int[] pool = new int[itemTable.length];
        for (int i = 0; i < itemTable.length; i++) {
            if (itemTable[i][1] == 0 && (itemTable[i][0] == 4 || itemTable[i][0] == players[0].attributes[71] - 1)) {
                pool[idx] = i;
                idx++;
            }
        }
        // Picks uniformly among the collected row indices: rows with column 1 equal to 0 and
        // column 0 equal to 4 or to attributes[71] - 1.
        return pool[MathUtils.getRandom(0, idx)];
    }

    static int pickRandomCard() {
        int idx = 0;
        int[] pool = new int[itemTable.length];
        // Only a roll of 0 draws from the column-13 group 42; every other roll uses group 41.
        if (MathUtils.getRandom(0, 11) > 0) {
            for (int i = 0; i < itemTable.length; i++) {
                if (itemTable[i][1] == 2 && itemTable[i][13] == 41) {
                    pool[idx] = i;
                    idx++;
                }
            }
        } else {
            for (int i2 = 0; i2 < itemTable.length; i2++) {
                if (itemTable[i2][1] == 2 && itemTable[i2][13] == 42) {
                    pool[idx] = i2;
                    idx++;
                }
            }
        }
        return pool[MathUtils.getRandom(0, idx)];
    }

    static void clearUiState() {
        // Each list contributes its count minus one. For example, counts 3, 1, 1, 2 and 1 give 2 +
        // 0 + 0 + 1 + 0 = 3.
        int side = ((slots[0].count() - 1) + 0 + (slots[1].count() - 1) + (slots[2].count() - 1)
                + (slots[3].count() - 1)) + (slots[11].count() - 1);
        counters[3] = side;
    }

    static void resetAllowStart() {
        allowStart = false;
        currentKey = (byte) 0;
    }

    public static void buildLabelStrings() {
        // attributes[64] indexes both k and 100 - k, so it must lie in 0..100 and levelTable needs
        // at least 101 rows.
        int upPrice = levelTable[players[0].attributes[64]][2];
        int downPrice = levelTable[100 - players[0].attributes[64]][1];
        int downHigh = levelTable[100 - players[0].attributes[64]][2];
        int initPrice = parseInt(players[0].priceValues[2]);
        for (int idx = 0; idx < labelStrings.length; idx++) {
            // A value of 3 or less in priceValues[3] marks every label "-1".
            if (parseInt(players[0].priceValues[3]) <= 3) {
                labelStrings[idx] = "-1";
            } else {
                int upRate = MathUtils.getRandom(80, 121);
                // For example, 500 and 100 give a step of 10. The step never drops below 1, so the
                // division is always defined.
                int step = (upPrice - initPrice) / 40;
                if (step < 1) {
                    step = 1;
                }
                // Worked example: p3 = 50, downPrice 2000, downHigh 6000, step 10 and upRate 100
                // give diff = 20 - (60 - 50) = 10, so the label is 49 - 1 = 48.
                int diff = ((downPrice * 1) / 100) - ((downHigh * 1) / 100 - parseInt(players[0].priceValues[3]));
                labelStrings[idx] = String.valueOf((parseInt(players[0].priceValues[3]) - 1)
                        - (((diff / step) * upRate) / 100));
                // Every label must end strictly below priceValues[3].
                while (parseInt(labelStrings[idx]) >= parseInt(players[0].priceValues[3])) {
                    labelStrings[idx] = adjustNumber(labelStrings[idx], "--");
                }
                // Equal labels are adjusted and a larger label is swapped forward, which keeps
                // earlier entries descending.
                for (int j = 0; j < idx; j++) {
                    if (labelStrings[idx].equals(labelStrings[j])) {
                        labelStrings[idx] = adjustNumber(labelStrings[idx], "--");
                    } else if (parseInt(labelStrings[idx]) > parseInt(labelStrings[j])) {
                        String temp = labelStrings[j];
                        labelStrings[j] = labelStrings[idx];
                        labelStrings[idx] = temp;
                    }
                }
            }
        }
    }

    static void saveGold() {
        drawBarArray(0, 0, parseInt(goldText), null);
        // Counts saves. The daily reset sets this back to 0.
        counters[24] = counters[24] + 1;
        SaveManager.applyState(true, 0, true);
    }

    static int countBuffs() {
        int sum = 0;
        // Scans the same 199 slots that each unit's buffs array holds.
        for (int i = 0; i < 199; i++) {
            if (buffValues[i] > 0) {
                sum++;
            }
        }
        return sum;
    }

    static void loadDataPack() {
        // Loads only once. The read order must match the layout of the pack, and itemStats uses
        // readMatrix while the others use readIntMatrix.
        if (itemCategoryTable == null) {
            loadResourceFile("/db.pak");
            seekPackIndex(0);
            itemCategoryTable = readIntMatrix(packStream);
            baseStatTable = readIntMatrix(packStream);
            scriptCode = readIntMatrix(packStream);
            itemStats = readMatrix(packStream);
            growthTable = readIntMatrix(packStream);
            levelTable = readIntMatrix(packStream);
            itemTable = readIntMatrix(packStream);
            skillTable = readIntMatrix(packStream);
            passiveTable = readIntMatrix(packStream);
            bonusTable = readIntMatrix(packStream);
            shopTable = readIntMatrix(packStream);
            skillEffectTable = readIntMatrix(packStream);
            levelRewardTable = readIntMatrix(packStream);
            enemyTable = readIntMatrix(packStream);
            dropTable = readIntMatrix(packStream);
            questTable = readIntMatrix(packStream);
            eventTable = readIntMatrix(packStream);
            classTable = readIntMatrix(packStream);
            spawnTable = readIntMatrix(packStream);
            rankTable = readIntMatrix(packStream);
            rewardTable = readIntMatrix(packStream);
            closeResourceStream();
        }
    }

    static void initCellGrid() {
        units = new Sprite[10];
        // Ten units with sixteen effect cells each. Cell c uses effectImages[c], so those images
        // should be loaded first.
        cellGrid = new Sprite[10][16];
        for (int i = 0; i < 10; i++) {
            units[i] = new Sprite(35, 35, -1);
            units[i].mainItem = ItemNode.create();
            units[i].mainItem.itemId = -1;
            units[i].mainItem.itemIdText = formatNumber(-1);
            units[i].subItem = ItemNode.create();
            units[i].subItem.itemId = -1;
            units[i].subItem.itemIdText = formatNumber(-1);
            units[i].buffs = new int[199];
        }
        for (int r = 0; r < cellGrid.length; r++) {
            for (int c = 0; c < cellGrid[r].length; c++) {
                cellGrid[r][c] = new Sprite(c + 0, c + 0, -1, effectImages[c + 0], false);
            }
        }
        for (int i2 = 0; i2 < 10; i2++) {
            for (int j = 0; j < cellGrid[i2].length; j++) {
                if (cellGrid[i2][j] != null) {
                    cellGrid[i2][j].looping = true;
                    cellGrid[i2][j].paused = false;
                    // Cells take the unit's position at creation and are not moved here afterward.
                    cellGrid[i2][j].setPosition(units[i2].x, units[i2].y);
                }
            }
        }
    }

    private static void loadEffectImages() throws IOException {
        for (int idx = 0; idx < 16; idx++) {
            if (effectImages[idx] == null) {
                // Loads "/EFF_1" to "/EFF_16", skipping any already loaded.
                effectImages[idx] = GameImage.loadImage("/EFF_" + (idx + 0 + 1));
            }
        }
    }

    static void runPhase() {
        try {
            // One step runs per call, and loadStep then advances. Unlisted step numbers do nothing
            // but still count. If a step throws, the exception is swallowed and loadStep is not
            // advanced, so the same step runs again on the next call.
            switch (loadStep) {
                case 0:
                    if (choiceState[0] == 1) {
                        GameUtil.onLoadStart();
                    }
                    loadStartTime = System.currentTimeMillis();
                    clearScene();
                    break;
                case 1:
                    releaseImages();
                    break;
                case 2:
                    resetBattle();
                    if (eventQueue != null) {
                        eventQueue.close();
                        eventQueue.dispose();
                        eventQueue = null;
                    }
                    if (bottomBar != null) {
                        bottomBar.close();
                        bottomBar.dispose();
                        bottomBar = null;
                    }
                    break;
                case 3:
                    switch (loadMode) {
                        case 0:
                            initCharSlots();
                            break;
                        case 3:
                            loadCharSlotsFromPreset();
                            break;
                    }
                    break;
                case 4:
                    loadShadowSprite();
                    break;
                case 7:
                    markCharSlots();
                    break;
                case 14:
                    // The string pack entry is offset by one from stringPackIndex.
                    int nc = stringPackIndex + 1;
                    loadResourceFile("/string.pak");
                    seekPackIndex(nc);
                    loadStrings(packStream);
                    closeResourceStream();
                    break;
                case 16:
                    // Turns the start stamp from step 0 into elapsed milliseconds.
                    loadStartTime = System.currentTimeMillis() - loadStartTime;
                    break;
                case 17:
                    for (int vp1 = 0; vp1 < 5; vp1++) {
                        if (players[vp1].flags[14] == 1) {
                        }
                    }
                    break;
                case 19:
                    if (koImage == null) {
                        koImage = GameImage.loadImage("/KO");
                        // koAlternate switches the frames from 0/2 to 1/3.
                        koSprite = new Sprite(85, 85, !koAlternate ? 0 : 1, koImage, false);
                        koSprite.setPosition(160, 190);
                        koOverlaySprite = new Sprite(85, 85, koAlternate ? 3 : 2, koImage, true);
                        koOverlaySprite.setPosition(160, 190);
                    }
                    break;
                case 20:
                    collectFlaggedChars();
                    // Step 3 handles only modes 0 and 3, so mode 2 skips slot setup on a later
                    // run.
                    loadMode = 2;
                    openScreen((byte) 12);
                    pushKey((byte) 0);
                    // A negative resumeIndex means there is nothing to resume.
                    if (resumeIndex >= 0) {
                        pendingIndex = 0;
                        resumePending = true;
                    }
                    System.gc();
                    break;
            }
            loadStep++;
        } catch (Exception e) {
        }
    }

    public static void releaseImages() {
        // Only drops references. No release call is made on the images.
        if (effectImages != null) {
            for (int idx = 0; idx < effectImages.length; idx++) {
                if (effectImages[idx] != null) {
                    effectImages[idx] = null;
                }
            }
        }
    }

    static void releaseUnits() {
        if (units != null) {
            // Each unit and its cells are released before their references are cleared. cellGrid
            // is expected to exist whenever units does.
            for (int unitIdx = 0; unitIdx < 10; unitIdx++) {
                if (units[unitIdx] != null) {
                    units[unitIdx].release();
                    units[unitIdx] = null;
                }
                for (int cellIdx = 0; cellIdx < cellGrid[unitIdx].length; cellIdx++) {
                    if (cellGrid[unitIdx][cellIdx] != null) {
                        cellGrid[unitIdx][cellIdx].release();
                        cellGrid[unitIdx][cellIdx] = null;
                    }
                }
            }
            units = null;
            cellGrid = (Sprite[][]) null;
            for (int i = 0; i < 16; i++) {
                if (effectImages[i] != null) {
                    effectImages[i] = null;
                }
            }
            for (int i2 = 35; i2 <= 38; i2++) {
                effectImages[i2] = null;
            }
            if (overlayImage != null) {
                overlayImage = null;
            }
            if (overlaySprite != null) {
                overlaySprite.release();
                overlaySprite = null;
            }
        }
    }
}
