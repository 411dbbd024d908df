package me.gall.game;

import com.app.base.grade.BeyondGradeManager;
import com.engine.core.graphics.BaseCanvas;
import com.engine.core.graphics.GameGraphics;
import com.engine.core.graphics.GameImage;
import com.game.sgp.service.BattleServices;
import com.game.stage.ExpeditionController;
import com.engine.core.text.TextRenderer;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
    static Layer minimap;
    static boolean hasPreviousFrame;
    public static int score;
    static int unitCount;
    public static Layer buildWeaponButton;
    public static String[] texts;
    static Item cardPile;
    static Item listHeadB;
    static Item listHeadC;
    static int barValue;
    static int barTarget;
    static boolean barActive;
    public static Layer panelFrame;
    static int[][] itemStats;
    public static int[][] cardTable;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static int[][] skillTable2;
    public static int[][] itemTable2;
    public static Item[] slots = new Item[13];
    static int spawnIndex = 0;
    static int pendingIndex3 = -1;
    public static int actionCounter;
    static byte currentKey;
    static byte nextScreen;
    public static Layer iconSprite;
    public static Layer[] players;
    public static boolean loadingDone2;
    public static HelpFile helpFile;
    static boolean confirmPending;
    public static int pageIndex;
    static boolean autoMode;
    public static boolean hasBonus;
    static int activeMask;
    static boolean autoAdvance;
    static int rowCount;
    static String amountText;
    static int selectedUnit;
    public static Layer buttonSprite;
    public static GameImage menuImage;
    public static short[] unlockFlags;

    static void approachTarget(int step) {
        // Moves barValue toward barTarget by step without overshooting. Only reaching the target
        // from above clears barActive; reaching it from below leaves the flag as it is.
        if (barValue < barTarget) {
            barValue += step;
            if (barValue >= barTarget) {
                barValue = barTarget;
            }
        } else if (barValue > barTarget) {
            barValue -= step;
            if (barValue <= barTarget) {
                barValue = barTarget;
                barActive = false;
            }
        }
    }

    public static void showNotice(int messageId) {
        BattleScreen.showMessage(messageId,
                BattleScreen.formatNumber(1));
    }

    static void sendToReserve(int index) {
        // Moves the entry with this key from slots[11] to the end of slots[12]. The key must be
        // present.
        Item item = slots[11].findByKey(index);
        item.unlink();
        slots[12].last().insertAfter(item);
        GameUtil.showToast(GameUtil.getString(2907));
    }

    static void insertSorted(int value) {
        // Moves an entry from slots[12] into slots[11], keeping slots[11] in ascending key order.
        // It goes before the first larger key, so equal keys keep their insertion order. An empty
        // list takes it straight after the head. The key must exist in slots[12].
        Item item = slots[12].findByKey(value);
        item.unlink();
        for (Item node = slots[11].next; node != null; node = node.next) {
            if (node.key > value) {
                node.prev.insertAfter(item);
                return;
            }
            if (node.next == null) {
                node.insertAfter(item);
                return;
            }
        }
        slots[11].insertAfter(item);
    }

    static void clearSlot(int which) {
        switch (which) {
            case 0:
                // Only cardPile is checked for null here; listHeadB and listHeadC must already
                // exist. Clearing next detaches the head from its old chain.
                if (cardPile != null) {
                    cardPile.clear();
                    cardPile.next = null;
                }
                break;
            case 1:
                listHeadB.clear();
                listHeadB.next = null;
                break;
            case 2:
                listHeadC.clear();
                listHeadC.next = null;
                break;
            default:
                break;
        }
    }

    static void checkTriggers(int trigger) {
        // The ranges for cases 4 and 7 come from stats[71], counted from 1. A value of 3 scans
        // 10020 to 10029 for case 4 and 30020 to 30028 for case 7.
        int season = players[0].stats[71];
        switch (trigger) {
            case 4: {
                season--;
                int slotId = season * 10 + 10000;
                int endId = slotId + 10;
                int[][] flags = new int[10][rowCount];
                for (int i = 0; i < flags.length; i++) {
                    for (int j = 0; j < rowCount; j++) {
                        flags[i][j] = -1;
                    }
                }
                // The refresh runs at most once per call, before the scan. autoAdvance is false
                // after every branch of this case, whether or not the list is present.
                if (slots[4] != null && slots[4].next != null) {
                    if (autoAdvance) {
                        slots[1].refreshFlags();
                        autoAdvance = false;
                    }
                    int[][] flags2 = slots[4].toTable();
                    for (; slotId < endId; slotId++) {
                        if (slots[4].findInTable(skillTable, 19, 11, slotId) != null) {
                            slots[4].findInTable(skillTable, 19, 11, slotId);
                            // Each row of flags2 is selected by the last digit of slotId.
                            int index = slots[4].nodeAt(flags2[slotId % 10][0]).id;
                            if (skillTable[findIndexInTable(index, skillTable, 19)][9] != -1) {
                                int grade = skillTable[skillTable[findIndexInTable(index, skillTable, 19)][9]][2];
                                int columnIndex = 0;
                                boolean requirePrevious = false;
                                // walk along the chain while the current grade is already reached
                                while ((players[0].stats[64] <= grade || requirePrevious || hasBonus)
                                        && flags2[slotId % 10].length > columnIndex
                                        && flags2[slotId % 10][columnIndex + 1] != -1) {
                                    columnIndex++;
                                    index = slots[4].nodeAt(flags2[slotId % 10][columnIndex]).id;
                                    if (index % 10 != 9) {
                                        grade = skillTable[skillTable[findIndexInTable(index, skillTable, 19)][9]][2];
                                        requirePrevious = false;
                                        continue;
                                    }
                                    requirePrevious = flags2[slotId % 10][columnIndex + 1] != -1;
                                }
                                // Highlights the item only if the grade is met. With hasBonus the
                                // grade level counts ten per step, so stats[64] of 40 and a grade
                                // level of 2 reach grade 60. The item must also be found in
                                // slots[1] with an id other than -1.
                                if ((players[0].stats[64] >= grade
                                        || hasBonus
                                        && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 >= grade)
                                        && slots[1].next != null
                                        && slots[1].findById(itemTable[skillTable[findIndexInTable(index, skillTable, 19)][11]][35]) != null
                                        && slots[1].findById(itemTable[skillTable[findIndexInTable(index, skillTable, 19)][11]][35]).id != -1) {
                                    slots[1].findById(itemTable[skillTable[findIndexInTable(index, skillTable, 19)][11]][35]).highlighted = true;
                                    // The tutorial fires only in autoMode and only while its
                                    // unlock flag is still 0.
                                    if (autoMode && unlockFlags[5] == 0) {
                                        showTutorial(5);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                autoAdvance = false;
                break;
            }
            case 5: {
                int slotId = 20000;
                if (slots[5] != null && slots[5].next != null) {
                    if (autoAdvance) {
                        slots[0].refreshFlags();
                        autoAdvance = false;
                    }
                    for (; slotId < 20008; slotId++) {
                        if (slots[5].findInTable(cardTable, 57, 31, slotId) != null) {
                            Item item = slots[5].findInTable(cardTable, 57, 31, slotId);
                            // The link column (29) must not be -1. Its value is a row index whose
                            // column 7 holds the required grade. The item's two values must also
                            // be equal before its match in slots[0] is highlighted.
                            if (cardTable[findIndexInTable(item.id, cardTable, 57)][29] != -1
                                    && (players[0].stats[64] >= cardTable[cardTable[findIndexInTable(item.id, cardTable, 57)][29]][7]
                                    || hasBonus
                                    && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10
                                            >= cardTable[cardTable[findIndexInTable(item.id, cardTable, 57)][29]][7])
                                    && slots[0].next != null && item.values[0].equals(item.values[1])
                                    && slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]) != null
                                    && slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]).id != -1) {
                                slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]).highlighted = true;
                                if (autoMode && unlockFlags[5] == 0) {
                                    showTutorial(5);
                                }
                            }
                        }
                    }
                    break;
                }
                autoAdvance = false;
                break;
            }
            case 6: {
                int slotId = 20100;
                if (slots[6] != null && slots[6].next != null) {
                    if (autoAdvance) {
                        slots[0].refreshFlags();
                        autoAdvance = false;
                    }
                    for (; slotId < 20108; slotId++) {
                        if (slots[6].findInTable(cardTable, 57, 31, slotId) != null) {
                            Item item = slots[6].findInTable(cardTable, 57, 31, slotId);
                            if (cardTable[findIndexInTable(item.id, cardTable, 57)][29] != -1
                                    && (players[0].stats[64] >= cardTable[cardTable[findIndexInTable(item.id, cardTable, 57)][29]][7]
                                    || hasBonus
                                    && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10
                                            >= cardTable[cardTable[findIndexInTable(item.id, cardTable, 57)][29]][7])
                                    && slots[0].next != null && item.values[0].equals(item.values[1])
                                    && slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]) != null
                                    && slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]).id != -1) {
                                slots[0].findById(itemTable[cardTable[findIndexInTable(item.id, cardTable, 57)][31]][35]).highlighted = true;
                                if (autoMode && unlockFlags[5] == 0) {
                                    showTutorial(5);
                                }
                            }
                        }
                    }
                    break;
                }
                autoAdvance = false;
                break;
            }
            case 7: {
                season--;
                int slotId = season * 10 + 30000;
                int endId = slotId + 9;
                if (slots[7] != null && slots[7].next != null) {
                    if (autoAdvance) {
                        slots[2].refreshFlags();
                        autoAdvance = false;
                    }
                    for (; slotId < endId; slotId++) {
                        if (slots[7].next != null && slots[7].findInTable(shopTable, 30, 27, slotId) != null) {
                            Item item = slots[7].findInTable(shopTable, 30, 27, slotId);
                            // Same rule as the card cases, with column 25 as the link, column 2 of
                            // the linked row as the grade and column 27 for the item lookup in
                            // slots[2].
                            if (shopTable[findIndexInTable(item.id, shopTable, 30)][25] != -1
                                    && (players[0].stats[64] >= shopTable[shopTable[findIndexInTable(item.id, shopTable, 30)][25]][2]
                                    || hasBonus
                                    && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10
                                            >= shopTable[shopTable[findIndexInTable(item.id, shopTable, 30)][25]][2])
                                    && slots[2].next != null
                                    && slots[2].findById(itemTable[shopTable[findIndexInTable(item.id, shopTable, 30)][27]][35]) != null
                                    && slots[2].findById(itemTable[shopTable[findIndexInTable(item.id, shopTable, 30)][27]][35]).id != -1) {
                                slots[2].findById(itemTable[shopTable[findIndexInTable(item.id, shopTable, 30)][27]][35]).highlighted = true;
                                if (autoMode && unlockFlags[5] == 0) {
                                    showTutorial(5);
                                }
                            }
                        }
                    }
                    break;
                }
                autoAdvance = false;
                break;
            }
            case 8: {
                int slotId = 40000;
                if (slots[8] != null && slots[8].next != null) {
                    if (autoAdvance) {
                        slots[2].refreshFlags();
                        autoAdvance = false;
                    }
                    for (; slotId < 40015; slotId++) {
                        if (slots[8].findInTable(bonusTable2, 14, 11, slotId) != null) {
                            Item item = slots[8].findInTable(bonusTable2, 14, 11, slotId);
                            // Column 9 links to the row whose column 2 is the grade. Column 11
                            // selects the item to highlight in slots[2].
                            if (bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][9] != -1
                                    && (players[0].stats[64] >= bonusTable2[bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][9]][2]
                                    || hasBonus
                                    && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10
                                            >= bonusTable2[bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][9]][2])
                                    && slots[2].next != null
                                    && slots[2].findById(itemTable[bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][11]][35]) != null
                                    && slots[2].findById(itemTable[bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][11]][35]).id != -1) {
                                slots[2].findById(itemTable[bonusTable2[findIndexInTable(item.id, bonusTable2, 14)][11]][35]).highlighted = true;
                                if (autoMode && unlockFlags[5] == 0) {
                                    showTutorial(5);
                                }
                            }
                        }
                    }
                    break;
                }
                autoAdvance = false;
                break;
            }
            default:
                break;
        }
    }

    static String randomDigits(int count) {
        // A count of zero or less yields an empty string. Leading zeros are kept because the
        // result is text.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(Integer.toString(
                    MathUtils.getRandom(0, 10)));
        }
        return buffer.toString();
    }

    static int getSlotFirst(int index) {
        // The last digit of index selects the row. A negative index gives a negative remainder in
        // Java, so index must not be negative.
        return itemTable2[index % 10][0];
    }

    static int getSlotSecond(int index) {
        return itemTable2[index % 10][1];
    }

    static int getSlotThird(int index) {
        return itemTable2[index % 10][2];
    }

    static void resetSlotStats(int slot) {
        Layer layer = players[0];
        // Slots are counted from 1 and own four columns each, so slot 2 zeroes columns 4 to 7 in
        // every row.
        int start = (slot - 1) * 4;
        for (int r = 0; r < layer.buffSlots.length; r++) {
            for (int c = 0; c < layer.buffSlots[r].length; c++) {
                layer.buffSlots[r][start + c] = 0;
            }
        }
    }

    public static void resetStatRow(int row) {
        Layer layer = players[0];
        // Only rows 0 and 1 are reset, and only when column 0 of the row is non-zero.
        if ((row > -1) && (row < 2) && (layer.buffSlots[row][0]
                != 0)) {
            layer.buffSlots[row][0] = 0;
            layer.buffSlots[row][1] = 0;
            layer.buffSlots[row][2] = 0;
            layer.buffSlots[row][3] = 0;
        }
    }

    static void updateStatValues(int id) {
        Layer layer = players[0];
        for (int r = 0; r < layer.buffSlots.length; r++) {
            if (layer.buffSlots[r][0] == id) {
                // Ids above 200900 take their value from slots[6] and positive ids up to 200900
                // from slots[5]. Zero and negative ids are left untouched. Every buff row whose
                // column 0 matches is updated.
                if (id > 200900) {
                    layer.buffSlots[r][2] = parseInt(slots[6].findById(
                            id).values[0]);
                } else if (id > 0) {
                    layer.buffSlots[r][2] = parseInt(slots[5].findById(
                            id).values[0]);
                }
            }
        }
    }

    static void spawnWave(int kind) {
        // Picks a wave size from cumulative thresholds. Chances of 50, 150 and 300 give 3 picks
        // below 50, 2 picks from 50 to 199, 1 pick from 200 to 499 and none above that. After the
        // recursive call the switch below sees -1 and does nothing. The trailing reset then runs a
        // second time.
        if (kind == -1) {
            int roll = MathUtils.getRandom(0, 1000);
            if (roll < waveChances[0]) {
                spawnWave(3);
            } else if ((roll >= waveChances[0])
                    && (roll < (waveChances[1]
                    + waveChances[0]))) {
                spawnWave(2);
            } else if ((roll >= (waveChances[1]
                    + waveChances[0]))
                    && (roll < ((waveChances[2]
                    + waveChances[1])
                    + waveChances[0]))) {
                spawnWave(1);
            } else {
                spawnWave(0);
            }
        }
        switch (kind) {
            case 0:
                pendingIndex3 = 0;
                break;

            case 1: {
                int pick = MathUtils.getRandom(0, skillTable2.length);
                pushStack(skillTable2[pick][0]);
                pushStack(100);
                pushStack(MathUtils.getRandom(75, 125));
                pushStack(skillTable2[pick][1]);
                pendingIndex3 = 1;
                break;
            }

            case 2:
                for (int wave = 0; wave < 2; wave++) {
                    // Each pick pushes four values in a fixed order: the table's first column, the
                    // size factor (100, 125 or 150), a random value from 75, and the table's
                    // second column.
                    int pick = MathUtils.getRandom(0, skillTable2.length);
                    pushStack(skillTable2[pick][0]);
                    pushStack(125);
                    pushStack(MathUtils.getRandom(75, 125));
                    pushStack(skillTable2[pick][1]);
                }
                pendingIndex3 = 2;
                // The message reads selectedUnit, so it must be sent before selectedUnit is reset
                // to -1 at the end of this method.
                BattleServices.pushSystemMessage(1110,
                        TextRenderer.format(5790,
                                new String[] {
                                players[0].name,
                                texts[findIndexInTable(selectedUnit,
                                        skillTable, 19) + 1655]
                        }));
                break;
            case 3:
                for (int wave = 0; wave < 3; wave++) {
                    int pick = MathUtils.getRandom(0, skillTable2.length);
                    pushStack(skillTable2[pick][0]);
                    pushStack(150);
                    pushStack(MathUtils.getRandom(75, 125));
                    pushStack(skillTable2[pick][1]);
                }
                pendingIndex3 = 3;
                BattleServices.pushSystemMessage(1112,
                        TextRenderer.format(5792,
                                new String[] {
                                players[0].name,
                                texts[findIndexInTable(selectedUnit,
                                        skillTable, 19) + 1655]
                        }));
                break;
            default:
                break;
        }
        spawnIndex = 0;
        selectedUnit = -1;
    }

    static int countTotal(int startIndex, int direction,
            boolean wrap) {
        int index = startIndex;
        // step cyclically until an active slot is found
        do {
            index = (index + direction + unitCount) % unitCount;
            if (!wrap && index == startIndex) {
                index = -1;
                return index;
            }
        } while ((activeMask & 1 << index) == 0);
        return index;
    }

    static void drawHeaderBar(GameGraphics g) {
        byte screen;
        // A pending confirm on screen 4 is consumed here, so nextScreen is drawn for exactly one
        // frame.
        if (currentKey == 4 && confirmPending) {
            confirmPending = false;
            screen = nextScreen;
        } else {
            screen = currentKey;
        }
        switch (screen) {
            case 0:
                if (loadingDone2) {
                    drawBackground(g, 0);
                }
                break;
            case 2:
                if (loadingDone2) {
                    drawBackground(g, 0);
                }
                break;
            case 3:
                drawScene(g);
                break;
            case 6:
                // The fill grows by one sixth of 320 pixels per action and stops at full width:
                // actionCounter 3 gives 160.
                fillFrame(g, 0, 0, 0, Math.min(actionCounter,
                        6) * 320 / 6, 480);
                break;
            default:
                break;
        }
    }

    static void drawInfoPanel(GameGraphics g, int row) {
        drawLocalizedText(g, 5213, 80, 220, 20,
                16625779, 16625779, 10, 0, 4);
        drawLocalizedText(g, row + 3075,
                80 + FONT_WIDTH * 5, 220, 20, 16625779,
                16625779, 10, 0, 4);
        int count = 0;
        String bonusUnit = "";
        String bonusLabel = "";
        String bonusTail = "";
        String tagValue = "";
        String value = "";
        String tag = "";

        for (int slot = 0; slot < 5; slot++) {
            // Each row holds five triples starting at column 8: a stat id, an amount and a chance.
            // Ids of zero or below are skipped, and so is stat 34 with an amount of 0.
            if (((shopTable[row][8
                    + (slot * 3)] == 34)
                    && (shopTable[row][8
                    + (slot * 3)
                    + 1] == 0))
                    || (shopTable[row][8
                    + (slot * 3)] <= 0)) {
                continue;
            }
            bonusUnit = "";
            bonusLabel = "";
            bonusTail = "";
            tagValue = "";
            value = "";
            tag = "";

            if (itemStats[shopTable[row][8
                    + (slot * 3)]][0] > 0) {
                bonusUnit = "%";
            }

            if (itemStats[shopTable[row][8
                    + (slot * 3)]][1] > 0) {
                if (bonusUnit.equals("%")) {
                    // Percentages are stored in tenths: 125 shows as "12.5" and 120 as "12".
                    if ((itemStats[shopTable[row][8
                            + (slot * 3)]][2]
                            % 10) != 0) {
                        value
                                = String.valueOf(
                                        itemStats[shopTable[row][8
                                                + (slot * 3)]][2]
                                        / 10)
                                + "."
                                + String.valueOf(
                                        itemStats[shopTable[row][8
                                                + (slot * 3)]][2]
                                        % 10);
                    } else {
                        value
                                = String.valueOf(
                                        itemStats[shopTable[row][8
                                                + (slot * 3)]][2]
                                        / 10);
                    }
                } else {
                    // Stats in the 93005 group (column 9 from 930050 to 930059) show no value
                    // here. Their figure appears as the tag below instead.
                    if ((itemStats[shopTable[row][8
                            + (slot * 3)]][9]
                            / 10) == 93005) {
                        value
                                = "";
                    } else {
                        value = String.valueOf(
                                itemStats[shopTable[row][8
                                        + (slot * 3)]][2]);

                    }

                }

                bonusLabel
                        = (texts[5929]
                        + String.valueOf(shopTable[row][9
                                + (slot * 3)]))
                        + texts[5930];
                // A chance of exactly 100 is not shown.
                if (shopTable[row][10
                        + (slot * 3)]
                        != 100) {
                    bonusTail
                            = (texts[5931]
                            + String.valueOf(shopTable[row][10
                                    + (slot * 3)]))
                            + "%";
                }

            } else {
                if (bonusUnit.equals("%")) {
                    if (itemStats[shopTable[row][8
                            + (slot * 3)]][9]
                            == 900003) {
                        value
                                = String.valueOf(shopTable[row][9
                                        + (slot * 3)]
                                        / 10);
                    } else {
                        // Percent amounts in this branch are offset by 1000 and held in tenths, so
                        // 1150 shows as 15. Stat 900003 has no offset.
                        value
                                = String.valueOf((shopTable[row][9
                                        + (slot * 3)]
                                        - 1000)
                                        / 10);
                    }

                } else {
                    value
                            = String.valueOf(shopTable[row][9
                                    + (slot * 3)]
                                    / 10);
                }

                if (shopTable[row][10
                        + (slot * 3)]
                        != 100) {
                    bonusTail
                            = String.valueOf(shopTable[row][10
                                    + (slot * 3)]);
                }

            }

            if ((itemStats[shopTable[row][8
                    + (slot * 3)]][9]
                    / 10) == 93005) {
                tag = texts[5932];
                tagValue = String.valueOf(
                        Math.abs(itemStats[shopTable[row][8
                                + (slot * 3)]][4])
                        / 10)
                        + "%";
            } else {
                if ((itemStats[shopTable[row][8
                        + (slot * 3)]][9]
                        / 10) == 93009) {
                    // The 93009 group shows only its name and tag, so the unit, label and chance
                    // set above are dropped.
                    bonusUnit = "";
                    bonusLabel = "";
                    bonusTail = "";
                    tag = texts[5933];
                    tagValue = String.valueOf(
                            Math.abs(itemStats[shopTable[row][8
                                    + (slot * 3)]][4])
                            / 10);
                }

            }

            // Stat 900004 hides a zero value; every other stat keeps the "0".
            if (value.equals("0")) {
                if (itemStats[shopTable[row][8
                        + (slot * 3)]][9]
                        == 900004) {
                    value
                            = "";
                } else {
                    value
                            = "0";
                }

            }

            // Lines are 17 pixels apart, starting at 237 for the first shown entry.
            count++;
            if (bonusLabel.equals("")) {
                drawWrappedText(g,
                        (texts[shopTable[row][8
                                        + (slot * 3)]
                                        + 199]
                                + value
                                + bonusUnit)
                        + tag
                        + tagValue,
                        80 + FONT_WIDTH * 5,
                        220 + (count * 17),
                        20, 16777215, 16777215, 20, 0, 4);
            } else {
                drawWrappedText(g,
                        ((((((texts[
                                shopTable[row][8
                                + (slot * 3)]
                                + 199]
                                + value)
                                + bonusUnit)
                                + bonusLabel)
                                + bonusTail)
                                + tag)
                                + tagValue), 80 + FONT_WIDTH * 5,
                                220 + (count * 17),
                                20, 16777215, 16777215, 9, 0, 4);
            }

        }
        if (shopTable[row][10]
                != 100) {
            // Placed one line below the last entry drawn, even when entries were skipped.
            drawWrappedText(g,
                    texts[5931]
                    + shopTable[row][10]
                    + "%",
                    80 + FONT_WIDTH * 5,
                    220 + ((count + 1) * 17),
                    20, 16777215, 16777215, 10, 0, 4);
        }

        drawLocalizedText(g, 5210, 80, 237, 20, 16625779,
                16625779, 10, 0, 4);
    }

    static void drawMarkAt(GameGraphics g, int x, int y) {
        // The layer is created on first use and then reused. hasPreviousFrame forces a single
        // refresh before the next draw.
        if (minimap
                == null) {
            minimap = new Layer(80, 80, 3,
                    menuImage, true);
        }

        if (hasPreviousFrame) {
            minimap.refresh();
            hasPreviousFrame = false;
        }

        minimap.setPosition(x, y);
        minimap.draw(g, 0, 0);
    }

    static void drawMarkBox(GameGraphics g, int index, int x, int y) {
        buildWeaponButton.drawFrame(g, x + 5, y + 0, 4);
        Item item = slots[4].next;
        if (item != null) {
            // Walks the list to the entry at position index. Quality 1 to 3 selects frames 32 to
            // 34, and any other quality keeps frame 31.
            int n = 0;
            while (item != null) {
                if (n == index) {
                    drawFrame(g,
                            skillTable[item.key][15],
                            skillTable[item.key][16], x + 44,
                            y + 45);
                    if (item.attachment
                            != null) {
                        int frame = 31;
                        switch (item.quality) {
                            case 1:
                                frame = 32;
                                break;
                            case 2:
                                frame = 33;
                                break;
                            case 3:
                                frame = 34;
                                break;
                            default:
                                break;
                        }
                        panelFrame.drawFrame(g, x + 44, y + 49, frame);
                    }
                    // A last digit other than 0 is drawn as a small number badge.
                    if ((item.id % 10) != 0) {
                        int digit = item.id % 10;
                        iconSprite.paintFrame(g, 102, x + 53, y + 76, 0);
                        drawNumber(g, 92, false,
                                digit, x + 71, y + 75, 24);
                    }
                    if (item.marked) {
                        buttonSprite.drawFrame(g, x + 7, y + 5, 158);
                    }
                }

                item = item.next;
                n++;
            }
        }
    }

    static void drawFrame2(GameGraphics g, int color, int x, int y, int w, int h) {
        // Draws three nested outlines inset by 1, 2 and 3 pixels: a width of 100 gives 98, 96 and
        // 94.
        drawPanel(g, color, x + 1, y + 1, w - 2, h - 2);
        drawPanel(g, color, x + 2, y + 2, w - 4, h - 4);
        drawPanel(g, color, x + 3, y + 3, w - 6, h - 6);
    }

    static void drawResults(GameGraphics g, Scene scene) {
        Scene first = scene.items[0];
        Scene second = scene.items[1];
        Scene third = scene.items[2];
        int boundsX = scene.bounds[1];
        int boundsY = scene.bounds[3];
        drawItemList(g, helpFile, 53, 117, 11);
        drawOutlinedText(g,
                new StringBuilder().append(pageIndex + 1).append("/").append(
                        (helpFile.itemCount % 11) == 0 ? helpFile.itemCount / 11
                        : (helpFile.itemCount / 11) + 1).toString(),
                160, 364, 17, 16777215, 0);
        if (buttonSprite != null) {
            buttonSprite.drawButton(g,
                    scene, first.bounds, 235, 396, 0, 1);
            // The paging buttons appear only when there is more than one page.
            if (helpFile.itemCount > 11) {
                buttonSprite.drawButton(g, scene,
                        second.bounds, 99, 361, 50, 1);
                buttonSprite.drawButton(g, scene,
                        third.bounds, 220, 361, 52, 1);
            }
        } else {
            // With no buttonSprite loaded, the buttons are drawn from the expedition sprite with
            // different frame numbers.
            ExpeditionController.buttonWonderland.drawButton(g,
                    scene, first.bounds, 235, 396, 6, 1);
            if (helpFile.itemCount > 11) {
                ExpeditionController.buttonWonderland.drawButton(g,
                        scene, second.bounds, 99, 361, 8, 1);
                ExpeditionController.buttonWonderland.drawButton(g,
                        scene, third.bounds, 220, 361, 10, 1);
            }
        }
    }

    static void applyItem(Layer player) {
        player.stats = new int[110];
        player.records = new int[199];
        player.counters = new int[counterTable.length];
        player.extraStats = new int[9];
        // Each equip slot starts empty, marked by key -1 and a formatted count of -1.
        player.firstEquip = Item.create();
        player.firstEquip.key = -1;
        player.firstEquip.countText = formatNumber(-1);
        player.secondEquip = Item.create();
        player.secondEquip.key = -1;
        player.secondEquip.countText = formatNumber(-1);
        player.thirdEquip = Item.create();
        player.thirdEquip.key = -1;
        player.thirdEquip.countText = formatNumber(-1);
    }

    static void applyCost(Item item) {
        if (item != null) {
            // amountText must parse as an int, or Integer.parseInt throws. A count of 5 and an
            // amount of 3 leave 2. An amount of 5 or more removes the item from its list instead.
            if ((countItems(
                    item.countText)
                    - Integer.parseInt(
                            amountText)) >= 1) {
                item.countText
                        = formatNumber(countItems(item.countText)
                                - Integer.parseInt(amountText));
            } else {
                item.unlink();
            }

            // The score rises by the full amount even when the item was removed.
            score
                    += Integer.parseInt(
                            amountText);
        }
    }

}
