package me.gall.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

import com.engine.lib.boss.BossData;
import com.engine.lib.gfx.BaseCanvas;
import com.engine.lib.gfx.GameImage;
import com.app.base.grade.BeyondGradeManager;
import com.engine.lib.panel.VipPanel;
import com.engine.lib.state.DirtyFlags;
import com.engine.lib.vip.VipStatus;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static String indexFileName;
    static int[] indexOffsets;
    static int indexCount;
    static DataInputStream indexStream;
    static int actorCount;
    public static String[] texts;
    static int tutorialId;
    static int tutorialStep;
    public static int[][] monsterTable;
    public static int[][] itemTable;
    public static int[][] taskTable;
    public static UiWindow eventQueue = null;
    public static UiWindow bottomBar = null;
    public static ItemNode[] slots = new ItemNode[13];
    public static Sprite[] players;
    public static int[][] battlerTable;
    static String[] battlerNames;
    static String[] battlerTexts;
    static int[][] battlerSkills;
    static int[][] battlerPassives;
    static int[][] battlerAttributes;
    static long bytesRead;
    public static int[] counters;
    static int[] primaryMarks;
    static int[] secondaryMarks;
    static int currentActor;
    static byte[] turnOrder;
    static int turnOrderSize;
    public static int battleMode;
    static int currentState;
    static int previousState;
    static Sprite[] actors;
    static int allyCount;
    static int enemyCount;
    public static boolean bonusMode;
    static int secondaryListSize;
    static ListEntry[] primaryList1;
    static ListEntry[] primaryList2;
    static ListEntry[] primaryList3;
    static ListEntry[] primaryList4;
    static ListEntry[] primaryList5;
    static ListEntry[] primaryList6;
    static ListEntry[] primaryList7;
    static ListEntry[] secondaryList1;
    static ListEntry[] secondaryList2;
    static ListEntry[] secondaryList3;
    static ListEntry[] secondaryList4;
    static ListEntry[] secondaryList5;
    static ListEntry[] secondaryList6;
    public static int[] activeTasks;
    static int currentPage;
    static String[][] pageRecords;
    static int[] recordOrder;
    static boolean taskChanged;
    static int lastTaskCode;
    public static int[][] timedBonuses;
    static GameImage tutorialImage;
    static Sprite tutorialSprite;
    public static short[] tutorialStates;
    private static int[] tutorialQueue;
    static byte tutorialActive;
    public static int[][][] tutorialScripts;

    /**
     * Joins the typeIds of lists 1 to 7 in order and skips null lists. count must be at least
     * their combined length.
     */
    static int[] collectPrimaryIds(int count) {
        int index = 0;
        int[] ids = new int[count];
        int pos;
        if (primaryList1 != null) {
            pos = 0;
            for (int i = 0; i < primaryList1.length; i++) {
                ids[pos] = primaryList1[i].typeId;
                pos++;
            }
        } else {
            pos = 0;
        }
        if (primaryList2 != null) {
            for (int i = 0; i < primaryList2.length; i++) {
                ids[pos] = primaryList2[i].typeId;
                pos++;
            }
        }
        if (primaryList3 != null) {
            for (int i = 0; i < primaryList3.length; i++) {
                ids[pos] = primaryList3[i].typeId;
                pos++;
            }
        }
        if (primaryList4 != null) {
            for (int i = 0; i < primaryList4.length; i++) {
                ids[pos] = primaryList4[i].typeId;
                pos++;
            }
        }
        if (primaryList5 != null) {
            for (int i = 0; i < primaryList5.length; i++) {
                ids[pos] = primaryList5[i].typeId;
                pos++;
            }
        }
        if (primaryList6 != null) {
            for (int i = 0; i < primaryList6.length; i++) {
                ids[pos] = primaryList6[i].typeId;
                pos++;
            }
        }
        if (primaryList7 != null) {
            for (; index < primaryList7.length; index++) {
                ids[pos] = primaryList7[index].typeId;
                pos++;
            }
        }
        return ids;
    }

    static int[] collectSecondaryIds(int mode) {
        int index = 0;
        // The result length is secondaryListSize, which must cover lists 1 to 6 together.
        int[] ids = new int[secondaryListSize];
        int pos;
        if (secondaryList1 != null) {
            pos = 0;
            for (int i = 0; i < secondaryList1.length; i++) {
                ids[pos] = secondaryList1[i].typeId;
                pos++;
            }
        } else {
            pos = 0;
        }
        if (secondaryList2 != null) {
            for (int i = 0; i < secondaryList2.length; i++) {
                ids[pos] = secondaryList2[i].typeId;
                pos++;
            }
        }
        if (secondaryList3 != null) {
            for (int i = 0; i < secondaryList3.length; i++) {
                ids[pos] = secondaryList3[i].typeId;
                pos++;
            }
        }
        if (secondaryList4 != null) {
            for (int i = 0; i < secondaryList4.length; i++) {
                ids[pos] = secondaryList4[i].typeId;
                pos++;
            }
        }
        if (secondaryList5 != null) {
            for (int i = 0; i < secondaryList5.length; i++) {
                ids[pos] = secondaryList5[i].typeId;
                pos++;
            }
        }
        if (secondaryList6 != null) {
            for (; index < secondaryList6.length; index++) {
                ids[pos] = secondaryList6[index].typeId;
                pos++;
            }
        }
        return ids;
    }

    public static int[] findTaskCodes(int group) {
        int[] codes = null;
        int count = 0;
        for (int row = 0; row < taskTable.length; row++) {
            // Only codes ending in 0 are collected, in table order. The result is null when no row
            // matches and grows by one element for each match.
            if (taskTable[row][0] == group && taskTable[row][7] % 10 == 0) {
                if (codes == null) {
                    codes = new int[1];
                }
                if (count >= codes.length) {
                    int[] grown = new int[codes.length + 1];
                    for (int i = 0; i < codes.length; i++) {
                        grown[i] = codes[i];
                    }
                    codes = grown;
                }
                codes[count] = taskTable[row][7];
                count++;
            }
        }
        return codes;
    }

    // Task record columns: 0 progress, 1 requirement, 2 cap, 3 task code, 4 max claims, 5 claims done
    public static void advanceTaskProgress(int code) {
        String group = "" + taskTable[findRow(code, taskTable, 7)][0];
        String slot;
        // The record slot comes from the code's hundreds and tens digits: code 230 gives slot 23,
        // and code 30 gives slot 3.
        if (code / 100 % 10 != 0) {
            slot = "" + (code / 100 % 10 * 10 + code / 10 % 10);
        } else {
            slot = "" + code / 10 % 10;
        }
        String required = "" + taskTable[findRow(code, taskTable, 7)][1];
        String cap = "" + getTaskLimits(code, -1)[0];
        String maxClaims = "" + players[0].taskRecords[toInt(group)][toInt(slot)][4];
        // Progress only grows while it is below the cap, so extra calls at the cap change nothing.
        if (toInt("" + players[0].taskRecords[toInt(group)][toInt(slot)][0]) < toInt(cap)) {
            players[0].taskRecords[toInt(group)][toInt(slot)][0] = stepString(players[0].taskRecords[toInt(group)][toInt(slot)][0], "++");
            String progress = players[0].taskRecords[toInt(group)][toInt(slot)][0];
            players[0].taskRecords[toInt(group)][toInt(slot)][1] = required;
            players[0].taskRecords[toInt(group)][toInt(slot)][2] = cap;
            players[0].taskRecords[toInt(group)][toInt(slot)][3] = "" + code;
            players[0].taskRecords[toInt(group)][toInt(slot)][4] = maxClaims;
            players[0].taskRecords[toInt(group)][toInt(slot)][5] = players[0].taskRecords[toInt(group)][toInt(slot)][5];
        }
    }

    static int getTaskProgress(int code) {
        return toInt(players[0].taskRecords[taskTable[findRow(code, taskTable, 7)][0]][code / 10 % 10][0]);
    }

    static int getTaskRequirement(int code) {
        return taskTable[findRow(code, taskTable, 7)][1];
    }

    /**
     * Moves to the next code only when column 6 is not -1 and the new code does not end in 0, so
     * 239 stays 239 rather than running into the 240 series. Progress is kept, the claim count
     * goes up by one, and pageRecords then points at this group's records.
     */
    static int upgradeTask(int code) {
        int nextCode;
        if (taskTable[findRow(code, taskTable, 7)][6] != -1) {
            nextCode = code + 1;
        } else {
            nextCode = code;
        }
        if (nextCode % 10 != 0) {
            code = nextCode;
        }
        int group = taskTable[findRow(code, taskTable, 7)][0];
        int slot;
        if (code / 100 % 10 != 0) {
            slot = code / 100 % 10 * 10 + code / 10 % 10;
        } else {
            slot = code / 10 % 10;
        }
        int required = taskTable[findRow(code, taskTable, 7)][1];
        int cap = getTaskLimits(code, -1)[0];
        int maxClaims = toInt(players[0].taskRecords[group][slot][4]);
        players[0].taskRecords[group][slot][0] = players[0].taskRecords[group][slot][0];
        players[0].taskRecords[group][slot][1] = "" + required;
        players[0].taskRecords[group][slot][2] = "" + cap;
        players[0].taskRecords[group][slot][3] = "" + code;
        players[0].taskRecords[group][slot][4] = "" + maxClaims;
        players[0].taskRecords[group][slot][5] = stepString(players[0].taskRecords[group][slot][5], "++");
        pageRecords = (String[][]) null;
        pageRecords = players[0].taskRecords[group];
        return code;
    }

    static void grantTaskReward(int code) {
        if (taskTable[findRow(code, taskTable, 7)][2] > 0) {
            addPartyExp(0, taskTable[findRow(code, taskTable, 7)][2], false);
        }
        if (taskTable[findRow(code, taskTable, 7)][3] > 0) {
            giveReward(0, 0, taskTable[findRow(code, taskTable, 7)][3], null);
        }
        // The item's category in itemTable column 1 picks the reward type: 0 gives 3, 1 gives 4, 2
        // gives 2 and 3 gives 5. Any other category grants nothing for the item.
        if (taskTable[findRow(code, taskTable, 7)][4] > 0) {
            switch (itemTable[taskTable[findRow(code, taskTable, 7)][4]][1]) {
                case 0:
                    giveReward(taskTable[findRow(code, taskTable, 7)][4], 3, taskTable[findRow(code, taskTable, 7)][5], null);
                    break;
                case 1:
                    giveReward(taskTable[findRow(code, taskTable, 7)][4], 4, taskTable[findRow(code, taskTable, 7)][5], null);
                    break;
                case 2:
                    giveReward(taskTable[findRow(code, taskTable, 7)][4], 2, taskTable[findRow(code, taskTable, 7)][5], null);
                    break;
                case 3:
                    giveReward(taskTable[findRow(code, taskTable, 7)][4], 5, taskTable[findRow(code, taskTable, 7)][5], null);
                    break;
                default:
                    break;
            }
        }
    }

    // Three records are shown per page
    static int pageCount(int total) {
        int pages;
        if (pageRecords != null) {
            pages = total / 3;
            if (total % 3 != 0) {
                pages++;
            }
        } else {
            pages = 0;
        }
        return pages;
    }

    static int itemsOnPage(int total) {
        int items = 3;
        if (pageRecords != null) {
            // The last page, or any later one, holds the remainder, so 7 records leave 1 on page
            // 3.
            if (total % 3 != 0 && pageCount(total) - currentPage <= 0) {
                items = total % 3;
            }
        } else {
            items = 0;
        }
        return items;
    }

    public static void openEvent(int id) {
        triggerEvent(id, 1);
    }

    private static void claimTaskReward(int slot) {
        if (itemsOnPage(pageRecords.length) >= slot) {
            // The slot is 1-based within the current 1-based page, so page 2, slot 3 reads
            // recordOrder[5].
            int progress = toInt(pageRecords[recordOrder[(currentPage - 1) * 3 + slot - 1]][0]);
            int required = toInt(pageRecords[recordOrder[(currentPage - 1) * 3 + slot - 1]][1]);
            int taskCode = toInt(pageRecords[recordOrder[(currentPage - 1) * 3 + slot - 1]][3]);
            int maxClaims = toInt(pageRecords[recordOrder[(currentPage - 1) * 3 + slot - 1]][4]);
            int claimed = toInt(pageRecords[recordOrder[(currentPage - 1) * 3 + slot - 1]][5]);
            int index;
            // The exact task code is looked for first. If it is missing, the loop below matches
            // the series with the last digit cleared, so 1234 matches 1230. A task of that series
            // must be in activeTasks, since that loop has no bound.
            for (index = 0; activeTasks[index] != taskCode && index < activeTasks.length - 1; index++) {}
            if (index == activeTasks.length - 1 && activeTasks[index] != taskCode) {
                // No exact match: fall back to the task of the same series
                for (index = 0; activeTasks[index] / 10 * 10 != taskCode / 10 * 10; index++) {}
            }
            // A reward is paid only when progress has reached the requirement and fewer claims
            // than the maximum have been made. The reward uses the active code, and the upgrade
            // uses the code stored in the record.
            if (progress >= required && claimed < maxClaims) {
                grantTaskReward(activeTasks[index]);
                lastTaskCode = activeTasks[index];
                activeTasks[index] = upgradeTask(taskCode);
                taskChanged = true;
                MessageBox.show(MessageBox.getString(2907));
            }
            DirtyFlags.mark(true, 0, true);
        }
    }

    static void applyPurchase(int product) {
        switch (product) {
            case 0:
                giveReward(0, 0, 1088, null);
                Analytics.send("CashDX_Money");
                break;
            case 1:
                Analytics.send("CashDX_Override");
                BeyondGradeManager.refresh();
                // The tutorial is queued only if it has never been started (state 0).
                if (slots[0].equipment != null && tutorialStates[3] == 0) {
                    if (itemTable[findRow(slots[0].equipment.code, itemTable, 35)][13] == 42) {
                        tutorialScripts[3][tutorialScripts[3].length - 2] = new int[]{11, 46, 77, 146, 2, 90, 195, 39, 165, 303, 70};
                    }
                    if (bottomBar != null) {
                        UiWindow first = eventQueue.children[0];
                        if (first.typeId == 74 && first.enabled) {
                            setTutorialTarget(3, 0, tutorialScripts[3][0].length - 1, 74);
                            setTutorialStage(3, 1);
                        }
                    }
                    startTutorial(3);
                }
                break;
            case 2:
                giveReward(0, 1, 158, null);
                Analytics.send("CashDX_Token_Grade1");
                break;
            case 3:
                giveReward(0, 1, 208, null);
                Analytics.send("CashDX_Token_Grade2");
                break;
            case 4:
                giveReward(0, 1, 468, null);
                Analytics.send("CashDX_Token_Grade3");
                break;
            case 5:
                // The first VIP purchase sets level 1 and stamps timedBonuses[7]. Each later one
                // adds a level, capped at 10.
                if (timedBonuses[7][0] != 0) {
                    VipStatus.level = applyStringOp(VipStatus.level, "+", 1);
                    if (toInt(VipStatus.level) > 10) {
                        VipStatus.level = String.valueOf(10);
                    }
                } else {
                    VipStatus.level = "1";
                    counters[61] = 1;
                    timedBonuses[7][0] = currentTime();
                    timedBonuses[7][1] = 9527;
                    timedBonuses[7][2] = 830101;
                }
                counters[61] = toInt(VipStatus.level);
                Analytics.send("CashDX_VIP_" + VipStatus.level);
                VipPanel.update();
                break;
            case 6:
                giveReward(0, 1, 4088, null);
                // counters[60] becomes the tier value when it is 0 and otherwise keeps the smaller
                // of the two values. With 75 stored, tier 80 leaves 75 and tier 60 sets 60. The
                // same holds in the cases below.
                if (counters[60] == 0) {
                    counters[60] = 80;
                } else {
                    counters[60] = counters[60] >= 80 ? 80 : counters[60];
                }
                timedBonuses[9][0] = currentTime();
                timedBonuses[9][1] = 43200;
                timedBonuses[9][2] = 999998;
                Analytics.send("CashDX_Token_Grade4");
                break;
            case 7:
                giveReward(0, 1, 14088, null);
                if (counters[60] == 0) {
                    counters[60] = 70;
                } else {
                    counters[60] = counters[60] >= 70 ? 70 : counters[60];
                }
                timedBonuses[9][0] = currentTime();
                timedBonuses[9][1] = 43200;
                timedBonuses[9][2] = 999998;
                Analytics.send("CashDX_Token_Grade5");
                break;
            case 8:
                giveReward(0, 1, 27088, null);
                if (counters[60] == 0) {
                    counters[60] = 60;
                } else {
                    counters[60] = counters[60] >= 60 ? 60 : counters[60];
                }
                timedBonuses[9][0] = currentTime();
                timedBonuses[9][1] = 43200;
                timedBonuses[9][2] = 999998;
                Analytics.send("CashDX_Token_Grade6");
                break;
            case 9:
                giveReward(0, 1, 66666, null);
                if (counters[60] == 0) {
                    counters[60] = 50;
                } else {
                    counters[60] = counters[60] >= 50 ? 50 : counters[60];
                }
                timedBonuses[9][0] = currentTime();
                timedBonuses[9][1] = 43200;
                timedBonuses[9][2] = 999998;
                Analytics.send("CashDX_Token_Grade7");
                break;
            case 10:
                giveReward(0, 1, 300, null);
                timedBonuses[10][0] = currentTime();
                timedBonuses[10][1] = 43200;
                timedBonuses[10][2] = 999997;
                Analytics.send("monthCard");
                break;
            default:
                break;
        }
        // This runs for every product number, including unknown ones.
        counters[43]++;
        DirtyFlags.mark(true, 0, true);
    }

    static int textColumns(int index) {
        // Rounds down to whole font widths.
        return textWidth(index) / FONT_WIDTH;
    }

    public static String getText(int index) {
        // A negative index yields an empty string.
        return index >= 0 ? texts[index] : "";
    }

    // A '/' escapes the following character, which is not measured
    static int textWidth(int index) {
        char[] chars = texts[index].toCharArray();
        int width = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '/') {
                i++;
            } else {
                width += font.charWidth(chars[i]);
            }
        }
        return width;
    }

    /**
     * The state becomes 1 even when the queue has no free (-1) slot, in which case the id is not
     * queued. When no tutorial is running, the id starts at once and is taken off the queue head
     * if it is there.
     */
    public static void startTutorial(int id) {
        int index = 0;
        tutorialStates[id] = 1;
        if (tutorialActive > 0) {
            for (; index < tutorialQueue.length; index++) {
                if (tutorialQueue[index] < 0) {
                    tutorialQueue[index] = id;
                    break;
                }
            }
        } else {
            tutorialActive = 1;
            tutorialId = id;
            tutorialStep = 0;
            if (tutorialQueue[0] == id) {
                for (; index < tutorialQueue.length - 1; index++) {
                    tutorialQueue[index] = tutorialQueue[index + 1];
                }
                tutorialQueue[tutorialQueue.length - 1] = -1;
            }
            // The image is loaded once and shared by queued tutorials. A load failure leaves it
            // null.
            if (tutorialImage == null) {
                try {
                    tutorialImage = GameImage.loadImage("/Tutorial");
                    tutorialSprite = new Sprite(20, 20, -1, tutorialImage, true);
                } catch (IOException e) {}
            }
        }
        DirtyFlags.mark(true, 12, true);
    }

    static void finishTutorial(int id) {
        tutorialActive = 0;
        tutorialStates[id] = 2;
        DirtyFlags.mark(true, 12, true);
        // The next queued tutorial starts straight away, and the image is released only when the
        // queue is empty.
        if (tutorialQueue[0] >= 0) {
            startTutorial(tutorialQueue[0]);
        } else if (tutorialImage != null) {
            tutorialImage = null;
            tutorialSprite.dispose();
            tutorialSprite = null;
        }
    }

    static Sprite loadMonsterSprite(int monster) {
        int imageIndex = monsterTable[monster][6];
        Sprite sprite;
        try {
            // The file number is imageIndex + 4 and the sprite id is imageIndex + 39, so index 2
            // loads "/png6" as sprite 41. The method returns null if loading fails.
            GameImage image = GameImage.loadImage("/png" + (imageIndex + 39 - 35));
            sprite = new Sprite(imageIndex + 39, imageIndex + 39, 0, image, true);
        } catch (IOException e) {
            e.printStackTrace();
            sprite = null;
        }
        return sprite;
    }

    static int defaultSelection(int index) {
        return -1;
    }

    public static void refreshPlayer(int index) {
        initPlayer(players[index], index);
    }

    /**
     * Rows with column 11 / 10 - 1 equal to the team are placed. Ally rows carry 1x and enemy rows
     * 2x, so 23 is an enemy at position 3.
     */
    static void setupBattlers(int side) {
        if (side == 1) {
            enemyCount = 0;
        } else {
            allyCount = 0;
        }
        for (int i = 0; i < primaryMarks.length; i++) {
            primaryMarks[i] = -1;
            secondaryMarks[i] = -1;
        }
        // Column 11 holds team * 10 + position; neighbours of one team are put in order
        for (int i = 0; battlerTable[i][11] > 0 && i < battlerTable.length - 1; i++) {
            if (battlerTable[i][11] % 10 > battlerTable[i + 1][11] % 10 && battlerTable[i][11] / 10 == battlerTable[i + 1][11] / 10) {
                swapRows(battlerTable, i, i + 1);
                swapEntries(battlerNames, i, i + 1);
                swapEntries(battlerTexts, i, i + 1);
                swapRows(battlerSkills, i, i + 1);
                swapRows(battlerPassives, i, i + 1);
                swapRows(battlerAttributes, i, i + 1);
            }
        }
        int placed = 0;
        for (int row = 0; row < battlerTable.length; row++) {
            int team = side == 1 ? 1 : 0;
            int battlerId;
            if (battlerTable[row][11] / 10 - 1 == team) {
                battlerId = battlerTable[row][3];
            } else {
                battlerId = -1;
            }
            if (battlerId >= 0) {
                if (side == 1) {
                    enemyCount++;
                } else {
                    allyCount++;
                }
                Sprite battler = actors[row];
                battler.stats = new int[110];
                placeBattler(side, placed, row, loadBattler(placed, row, battlerId, battler), battler);
                battler.clearSkills();
                for (int i = 0; i < battlerSkills[row].length; i++) {
                    if (battlerSkills[row][i] >= 0) {
                        battler.addSkill(battlerSkills[row][i], 1, 0);
                    }
                }
                // The bound is the skill row's length, so each passive row must be at least that
                // long.
                for (int i = 0; i < battlerSkills[row].length; i++) {
                    if (battlerPassives[row][i] >= 0) {
                        battler.addSkill(battlerPassives[row][i], 1, 1);
                    }
                }
                battler.attributes = new int[attributeNames.length];
                for (int i = 0; i < battlerAttributes[row].length; i++) {
                    if (battlerAttributes[row][i] >= 0) {
                        battler.attributes[i] = battlerAttributes[row][i];
                    }
                }
                // Here the boss damage is indexed by row - allyCount. This counts on ally rows
                // coming first and on allyCount being set by an earlier ally call.
                if (battleMode == 3 && side == 1) {
                    battler.stats[3] = battler.stats[5] - BossData.damage[row - allyCount];
                    if (battler.stats[3] <= 0) {
                        markDefeated(battler);
                    }
                }
                battler.refreshStats();
                actorCount++;
                placed++;
            }
        }
    }

    // Reads the entry count and the varint-coded entry sizes of a packed resource
    static final void loadIndex(String path) {
        bytesRead = 0L;
        try {
            indexStream = new DataInputStream(MIDPHelper.d("".getClass(), path));
            indexCount = indexStream.readByte();
            bytesRead += 1L;
            int headerSize = 1;
            indexOffsets = new int[indexCount + 1];
            for (int i = 0; i < indexCount; i++) {
                int shift = 0;
                int value;
                do {
                    value = indexStream.readUnsignedByte() & 0xff;
                    headerSize++;
                    bytesRead += 1L;
                    // Each size is a little-endian varint of 7 bits per byte, and a set high bit
                    // means another byte follows. For example, bytes 0x96 0x01 give 0x16 + (1 <<
                    // 7) = 150. Slot i + 1 holds the size of entry i, not a running offset.
                    indexOffsets[i + 1] += (value & 0x7f) << shift * 7;
                    shift++;
                } while ((value & 0x80) != 0);
            }
            // Slot 0 gets the header length: the count byte plus every size byte. Two entries of
            // sizes 150 and 5 take 1 + 2 + 1 = 4 bytes.
            indexOffsets[0] = headerSize;
            // Any exception ends the read with no report, and the name is set only after the whole
            // header has been read.
            indexFileName = path;
        } catch (Exception e) {}
    }

    public static int toInt(String text) {
        // Null or empty text reads as 0, and any other non-number throws.
        return Integer.parseInt(text == null || text.equals("") ? "0" : text);
    }

    /**
     * Keeps turnOrder sorted by stats[75], highest first. The test is strict, so an actor with an
     * equal value goes behind those already queued. The actor index must fit in a byte, and the
     * array needs room for one more entry.
     */
    static void enqueueActor(int actor) {
        Sprite sprite = actors[actor];
        for (int i = 0; i < turnOrderSize; i++) {
            if (sprite.stats[75] > actors[turnOrder[i]].stats[75]) {
                for (int k = turnOrderSize; k > i; k--) {
                    turnOrder[k] = turnOrder[k - 1];
                }
                turnOrder[i] = (byte) actor;
                turnOrderSize++;
                return;
            }
        }
        turnOrder[turnOrderSize] = (byte) actor;
        turnOrderSize++;
    }

    public static int parseOrMax(String text) {
        // Unparsable or null text gives Integer.MAX_VALUE.
        int value = Integer.MAX_VALUE;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {}
        return value;
    }

    static void changeState(int state) {
        // Only one earlier state is remembered.
        previousState = currentState;
        currentState = state;
    }

    static int findActorIndex(int id) {
        int index;
        for (index = 0; index < actorCount && actors[index].stats[84] != id; index++) {}
        // Returns actorCount when no actor's stats[84] matches.
        return index;
    }

    static void resetStandingPoses(int teamMask) {
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].flags[1] == 1 && (actors[i].stats[66] & 1) == 0 && (actors[i].stats[65] & teamMask) != 0) {
                // Actors below a third of stats[5] take pose 3, and the rest take pose 0.
                if (actors[i].stats[3] < actors[i].stats[5] / 3) {
                    actors[i].setState(3);
                } else {
                    actors[i].setState(0);
                }
            }
        }
    }

    /**
     * Type 1 gives member 0 20 exp, or none in bonus mode, and no currency. Type 4 gives members 1
     * and 2 exp and no currency. Any other type pays 16 currency, or 20 in bonus mode, plus 4 or 6
     * when timedBonuses[7][0] is set. That makes 20 or 26.
     */
    public static void grantDailyReward(int type) {
        int reward = 20;
        switch (type) {
            case 1:
                {
                    if (bonusMode) {
                        reward = 0;
                    }
                    addPartyExp(0, reward, false);
                    reward = 0;
                    break;
                }
            case 4:
                for (int member = 1; member < 3; member++) {
                    addPartyExp(member, bonusMode ? 20 : 10, false);
                }
                reward = 0;
                break;
            default:
                for (int member = 0; member < 3; member++) {
                    addPartyExp(member, bonusMode ? 50 : 25, false);
                }
                if (!bonusMode) {
                    reward = 16;
                }
                if (timedBonuses[7][0] > 0) {
                    reward += bonusMode ? 6 : 4;
                }
                break;
        }
        giveReward(0, 0, reward, null);
        DirtyFlags.mark(true, 18, true);
        DirtyFlags.mark(true, 13, true);
    }

    // Returns a bit mask of the actors that pass the given filter bits
    static int selectTargets(int filter) {
        int team = actors[currentActor].stats[65];
        int mask = 0;
        for (int i = 0; i < actorCount; i++) {
            Sprite actor = actors[i];
            mask |= 1 << i;
            if ((filter & 0x20) != 0 && (actor.stats[66] & 1) != 0) {
                mask &= ~(1 << i);
            } else if ((filter & 4) != 0 && i != currentActor) {
                mask &= ~(1 << i);
            } else if ((filter & 8) != 0 && i == currentActor) {
                mask &= ~(1 << i);
            } else if ((filter & 1) != 0 && actor.stats[65] != team) {
                mask &= ~(1 << i);
            } else if ((filter & 2) != 0 && actor.stats[65] == team) {
                mask &= ~(1 << i);
            }
        }
        return mask;
    }

    static int countAliveInTeam(int team) {
        int count = 0;
        for (int i = 0; i < actorCount; i++) {
            // Actors whose stats[66] bit 0 is set are not counted.
            if ((actors[i].stats[66] & 1) == 0 && actors[i].stats[65] == team) {
                count++;
            }
        }
        return count;
    }

    static int countInTeam(int team) {
        int count = 0;
        for (int i = 0; i < actorCount; i++) {
            if (actors[i].stats[65] == team) {
                count++;
            }
        }
        return count;
    }
}
