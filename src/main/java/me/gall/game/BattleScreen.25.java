package me.gall.game;

import com.game.sgp.service.PlayerManager;
import com.game.state.ProgressSync;
import com.game.core.view.BaseCanvas;
import engine.util.MathUtils;

/**
 * Battle state lives in static fields shared by every instance, and the methods here read and
 * write them directly. Table rows are found with findIndexInTable, keyed on column 35 for
 * itemTable and column 14 for bonusTable2.
 */
public class BattleScreen extends BaseCanvas implements Runnable, GameListener {

    public static ItemNode[] slots = new ItemNode[13];
    public static Layer[] players;
    public static int[] counters2;
    public static boolean eventActive;
    static boolean hasMarkerB;
    static int counter;
    public static int levelNum;
    public static int petIndex;
    static boolean awaitingChoice;
    static int[] costBuffer;
    static int[] bonusStats;
    static Item[] bagSlotsA;
    static Item[] bagSlotsB;
    static Item[] bagSlotsC;
    static Item[] bagSlotsD;
    static Item[] bagSlotsE;
    static Item[] bagSlotsF;
    static Item[] bagSlotsG;

    public static int[] soundIds;
    /**
     * Each flagTable row holds a start time from currentTime() in [0], an amount from column 18 in
     * [1] and the event id in [2]. A [0] of 0 marks the row free, and any other value marks it
     * taken.
     */
    public static int[][] flagTable;
    public static int[][] itemTable;
    public static int[][] bonusTable2;

    /**
     * This applies one event id to players[0] and the shared tables. Ids come in families that
     * share a code path and differ only in the row, stat or threshold they use.
     */
    static void applyEvent(int eventId) {
        Layer layer = players[0];
        switch (eventId) {
            case 830000:
            case 830001:
                // This passes ten times column 14, so a value of 5 becomes 50.
                layer.texts[6] = buildPath(layer.texts[6], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][14] * 10);

                break;
            case 830010:
                // Row 0 is not checked for being taken: ids 830010 to 830014 always overwrite and
                // restart it. Each sets players[3].stats[71] to 210000 plus (eventId - 830010), so
                // 830012 gives 210002.
                counters2[11] = eventId;
                flagTable[0][0] = currentTime();
                flagTable[0][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[0][2] = eventId;
                players[3].stats[71] = 210000;

                break;
            case 830011:
                counters2[11] = eventId;
                flagTable[0][0] = currentTime();
                flagTable[0][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[0][2] = eventId;
                players[3].stats[71] = 210001;

                break;
            case 830012:
                counters2[11] = eventId;
                flagTable[0][0] = currentTime();
                flagTable[0][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[0][2] = eventId;
                players[3].stats[71] = 210002;

                break;
            case 830013:
                counters2[11] = eventId;
                flagTable[0][0] = currentTime();
                flagTable[0][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[0][2] = eventId;
                players[3].stats[71] = 210003;

                break;
            case 830014:
                counters2[11] = eventId;
                flagTable[0][0] = currentTime();
                flagTable[0][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[0][2] = eventId;
                players[3].stats[71] = 210004;

                break;
            case 830020:
                // The same pattern applies to 830020 to 830024, using row 1, counters2[12] and
                // players[4]; 830023 gives 210013.
                counters2[12] = eventId;
                flagTable[1][0] = currentTime();
                flagTable[1][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[1][2] = eventId;
                players[4].stats[71] = 210010;

                break;
            case 830021:
                counters2[12] = eventId;
                flagTable[1][0] = currentTime();
                flagTable[1][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[1][2] = eventId;
                players[4].stats[71] = 210011;

                break;
            case 830022:
                counters2[12] = eventId;
                flagTable[1][0] = currentTime();
                flagTable[1][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[1][2] = eventId;
                players[4].stats[71] = 210012;

                break;
            case 830023:
                counters2[12] = eventId;
                flagTable[1][0] = currentTime();
                flagTable[1][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[1][2] = eventId;
                players[4].stats[71] = 210013;

                break;
            case 830024:
                counters2[12] = eventId;
                flagTable[1][0] = currentTime();
                flagTable[1][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[1][2] = eventId;
                players[4].stats[71] = 210014;

                break;
            case 830030:
                // stats[61] is overwritten, not added to, so a later id from 830030 to 830034
                // replaces an earlier one.
                layer.stats[61] = itemTable[findIndexInTable(eventId, itemTable, 35)][14];
                deductGold(soundIds[6]);

                break;
            case 830031:
                layer.stats[61] = itemTable[findIndexInTable(eventId, itemTable, 35)][14];
                deductGold(soundIds[6]);

                break;
            case 830032:
                layer.stats[61] = itemTable[findIndexInTable(eventId, itemTable, 35)][14];
                deductGold(soundIds[6]);

                break;
            case 830033:
                layer.stats[61] = itemTable[findIndexInTable(eventId, itemTable, 35)][14];
                deductGold(soundIds[6]);

                break;
            case 830034:
                layer.stats[61] = itemTable[findIndexInTable(eventId, itemTable, 35)][14];
                deductGold(soundIds[6]);

                break;
            case 830040:
                // While the row is taken, a repeat only adds column 18 to [1], and the stat bonus
                // is not applied a second time.
                if (flagTable[2][0] != 0) {
                    flagTable[2][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                // Column 14 carries a base of 100: a value of 125 adds 25, 100 adds nothing and
                // anything below 100 lowers the stat.
                layer.stats[12] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[2][0] = currentTime();
                flagTable[2][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[2][2] = eventId;

                break;
            case 830041:
                if (flagTable[3][0] != 0) {
                    flagTable[3][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[13] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[3][0] = currentTime();
                flagTable[3][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[3][2] = eventId;

                break;
            case 830042:
                if (flagTable[4][0] != 0) {
                    flagTable[4][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[14] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[4][0] = currentTime();
                flagTable[4][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[4][2] = eventId;

                break;
            case 830043:
                if (flagTable[5][0] != 0) {
                    flagTable[5][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[26] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[5][0] = currentTime();
                flagTable[5][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[5][2] = eventId;

                break;
            case 830048:
                // This id has row 6 to itself, and it adds the same column 14 minus 100 to all
                // four stats 12, 13, 14 and 26.
                if (flagTable[6][0] != 0) {
                    flagTable[6][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[12] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                layer.stats[13] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                layer.stats[14] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                layer.stats[26] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[6][0] = currentTime();
                flagTable[6][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[6][2] = eventId;

                break;
            case 830050:
                levelNum = MathUtils.getRandom(itemTable[findIndexInTable(eventId, itemTable, 35)][14], itemTable[findIndexInTable(eventId, itemTable, 35)][17] + 1);
                drawBarArray(0, 0, levelNum, null);

                break;
            case 830051:
                levelNum = MathUtils.getRandom(itemTable[findIndexInTable(eventId, itemTable, 35)][14], itemTable[findIndexInTable(eventId, itemTable, 35)][17] + 1);
                drawBarArray(0, 0, levelNum, null);

                break;
            case 830052:
                levelNum = MathUtils.getRandom(itemTable[findIndexInTable(eventId, itemTable, 35)][14], itemTable[findIndexInTable(eventId, itemTable, 35)][17] + 1);
                drawBarArray(0, 0, levelNum, null);

                break;
            case 830060:
                int index1 = petSlotA();
                petIndex = itemTable[index1][35];
                drawBattleText(index1, 3, 1, null, itemTable[index1][0]);

                break;
            case 830061:
                int index2 = petSlotB();
                petIndex = itemTable[index2][35];
                drawBattleText(index2, 2, 1, null, itemTable[index2][0]);

                break;
            case 830062:
                // 830010 to 830014 are the ids handled above, and the drawn id is looked up again
                // as a row key.
                int randomEvent = MathUtils.getRandom(830010, 830015);
                petIndex = randomEvent;
                drawBattleText(findIndexInTable(randomEvent, itemTable, 35), 5, 1, null, 4);

                break;
            case 830063:
                int targetIndex = pickRandomTarget(false);
                petIndex = itemTable[targetIndex][35];
                drawBattleText(targetIndex, 4, 1, null, itemTable[targetIndex][0]);

                break;
            case 830064:
                for (int i = 0; i < 5; i++) {
                    // i * 3 + 14 walks columns 14, 17, 20, 23 and 26. A 0 in one of those columns
                    // marks an empty entry, which is skipped.
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                    }
                }
                // 830064 and 830065 clear hasMarkerB, while 830066 and 860001 leave it unchanged.
                hasMarkerB = false;

                break;
            case 830065:
                for (int i = 0; i < 5; i++) {
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                    }
                }
                hasMarkerB = false;

                break;
            case 830066:
                // With six entries, column 29 is also read as an id, whereas the five-entry cases
                // use column 29 as the amount added to texts[8].
                for (int i = 0; i < 6; i++) {
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                    }
                }

                break;
            case 830068:
                // Each triple in the row holds a target id and, right after it, its level
                for (int i = 13; i < 28; i += 3) {
                    // i - 13 + 14 maps i = 13, 16, 19, 22 and 25 to columns 14, 17, 20, 23 and 26,
                    // and each level comes from the column right after.
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i - 13 + 14] != 0) {
                        drawLevelIcon(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i - 13 + 14], itemTable, 35), itemTable[findIndexInTable(eventId, itemTable, 35)][i - 13 + 15]);
                    }
                }

                break;
            case 830080:
                layer.texts[8] = buildPath(layer.texts[8], "+", 60);
                updatePriceLabel();

                break;
            case 830100:
                // When row 7 is taken, the tag and counters2[61] rise together and both are held
                // at 10, so a tag that would reach 11 is set back to 10. When row 7 is free, both
                // restart at 1 and the row is stamped.
                if (flagTable[7][0] != 0) {
                    ProgressSync.versionTag = adjustNumber(ProgressSync.versionTag, "++");
                    counters2[61]++;
                    if (parseInt(ProgressSync.versionTag) > 10) {
                        ProgressSync.versionTag = String.valueOf(10);
                        counters2[61] = 10;
                    }
                } else {
                    ProgressSync.versionTag = "1";
                    counters2[61] = 1;
                    flagTable[7][0] = currentTime();
                    flagTable[7][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    flagTable[7][2] = eventId;
                }
                // The player update and the price label refresh run on both branches.
                PlayerManager.updatePlayerAsync();
                updatePriceLabel();

                break;
            case 830101:
                if (flagTable[7][0] != 0) {
                    ProgressSync.versionTag = adjustNumber(ProgressSync.versionTag, "++");
                    counters2[61]++;
                    if (parseInt(ProgressSync.versionTag) > 10) {
                        ProgressSync.versionTag = String.valueOf(10);
                        counters2[61] = 10;
                    }
                } else {
                    ProgressSync.versionTag = "1";
                    counters2[61] = 1;
                    flagTable[7][0] = currentTime();
                    flagTable[7][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    flagTable[7][2] = eventId;
                }
                PlayerManager.updatePlayerAsync();
                updatePriceLabel();

                break;
            case 830102:
                if (flagTable[7][0] != 0) {
                    ProgressSync.versionTag = adjustNumber(ProgressSync.versionTag, "++");
                    counters2[61]++;
                    if (parseInt(ProgressSync.versionTag) > 10) {
                        ProgressSync.versionTag = String.valueOf(10);
                        counters2[61] = 10;
                    }
                } else {
                    ProgressSync.versionTag = "1";
                    counters2[61] = 1;
                    flagTable[7][0] = currentTime();
                    flagTable[7][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    flagTable[7][2] = eventId;
                }
                PlayerManager.updatePlayerAsync();
                updatePriceLabel();

                break;
            case 830110:
                // Moves stats 6..8 into stat 16 and clears them
                int index3 = 6;
                // bonusStats[0] to bonusStats[2] are zeroed along with stats 6 to 8.
                for (int i = 0; i <= 2; i++) {
                    layer.stats[16] += layer.stats[index3];
                    layer.stats[index3] = 0;
                    bonusStats[i] = 0;
                    index3++;
                }
                deductGold(soundIds[5]);

                break;
            case 830123:
                layer.stats[83] += itemTable[findIndexInTable(eventId, itemTable, 35)][14];

                break;
            case 830130:
                for (int i = 0; i < 5; i++) {
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                    }
                }
                if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                    layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                    updatePriceLabel();
                }
                // 830130 has no threshold and always records 1 in counters2[14].
                counters2[14] = 1;
                eventActive = false;

                break;
            case 830131:
                // The stats[64] threshold rises by 5 per id, from 5 for 830131 to 30 for 830136.
                // Below it, eventActive is left as it was, awaitingChoice is set and counter takes
                // the threshold value.
                if (layer.stats[64] >= 5) {
                    for (int i = 0; i < 5; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                        layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                        updatePriceLabel();
                    }
                    counters2[14] = 2;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 5;
                }

                break;
            case 830132:
                if (layer.stats[64] >= 10) {
                    for (int i = 0; i < 5; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                        layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                        updatePriceLabel();
                    }
                    counters2[14] = 3;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 10;
                }

                break;
            case 830133:
                if (layer.stats[64] >= 15) {
                    for (int i = 0; i < 5; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                        layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                        updatePriceLabel();
                    }
                    counters2[14] = 4;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 15;
                }

                break;
            case 830134:
                if (layer.stats[64] >= 20) {
                    for (int i = 0; i < 5; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                        layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                        updatePriceLabel();
                    }
                    counters2[14] = 5;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 20;
                }

                break;
            case 830135:
                if (layer.stats[64] >= 25) {
                    for (int i = 0; i < 5; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][29] != 0) {
                        layer.texts[8] = buildPath(layer.texts[8], "+", itemTable[findIndexInTable(eventId, itemTable, 35)][29]);
                        updatePriceLabel();
                    }
                    counters2[14] = 6;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 25;
                }

                break;
            case 830136:
                if (layer.stats[64] >= 30) {
                    for (int i = 0; i < 6; i++) {
                        if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                            drawBattleText(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 5, 1, null, 4);
                        }
                    }
                    // 830136 records 1000 in counters2[14], not 7, and adds nothing to texts[8].
                    counters2[14] = 1000;
                    eventActive = false;
                } else {
                    drawBattleText(findIndexInTable(eventId, itemTable, 35), 5, 1, null, 4);
                    awaitingChoice = true;
                    counter = 30;
                }

                break;
            case 830140:
                // Rows 2 to 5 are shared with 830040 to 830043, so either id extends a bonus the
                // other one started.
                if (flagTable[2][0] != 0) {
                    flagTable[2][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[12] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[2][0] = currentTime();
                flagTable[2][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[2][2] = eventId;

                break;
            case 830141:
                if (flagTable[3][0] != 0) {
                    flagTable[3][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[13] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[3][0] = currentTime();
                flagTable[3][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[3][2] = eventId;

                break;
            case 830142:
                if (flagTable[4][0] != 0) {
                    flagTable[4][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[14] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[4][0] = currentTime();
                flagTable[4][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[4][2] = eventId;

                break;
            case 830143:
                if (flagTable[5][0] != 0) {
                    flagTable[5][1] += itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                    break;
                }
                layer.stats[26] += itemTable[findIndexInTable(eventId, itemTable, 35)][14] - 100;
                flagTable[5][0] = currentTime();
                flagTable[5][1] = itemTable[findIndexInTable(eventId, itemTable, 35)][18];
                flagTable[5][2] = eventId;

                break;
            case 860001:
                for (int i = 0; i < 6; i++) {
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawLevelIcon(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 1);
                    }
                }

                break;
            case 860002:
                for (int i = 0; i < 6; i++) {
                    if (itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14] != 0) {
                        drawLevelIcon(findIndexInTable(itemTable[findIndexInTable(eventId, itemTable, 35)][i * 3 + 14], itemTable, 35), 1);
                    }
                }
                hasMarkerB = false;

                break;
        }
        // This runs after every id, including ids that no case handles.
        clearCounter(0);
    }

    // Returns the buffered ids with id appended unless it is already there; the buffer field itself is not replaced
    static int[] claimId(int id) {
        int[] destProductS2;
        boolean created = false;
        if (costBuffer == null) {
            costBuffer = new int[1];
            created = true;
        }
        // Only on the first call, when costBuffer was null, is the id written into the field
        // itself. Later calls return a longer copy and leave costBuffer as it was. A duplicate
        // returns the field array itself, so writes into that result change costBuffer.
        int[] productS = costBuffer;
        for (int i = 0; i < productS.length; i++) {
            if (productS[i] == id) {
                return productS;
            }
        }
        if (created == true) {
            productS[0] = id;
            destProductS2 = productS;
        } else {
            destProductS2 = new int[productS.length + 1];
            int index2 = 0;
            for (int i = 0; i < productS.length; i++) {
                destProductS2[index2] = productS[i];
                index2++;
            }
            // For example, with costBuffer {3, 7}, claimId(5) returns {3, 7, 5}, while claimId(7)
            // returns the {3, 7} array unchanged.
            destProductS2[destProductS2.length - 1] = id;
        }
        productS = destProductS2;
        return productS;
    }

    static int countItems(int id) {
        int result = 0;
        // slots[11] and slots[12] serve as list heads: counting starts at their next node, so a
        // head's own itemId is never counted. Both heads must be non-null.
        ItemNode node = slots[11].next;
        while(node != null) {
            if (node.itemId == id) {
                result++;
            }
            node = node.next;
        }
        node = slots[12].next;
        while (node != null) {
            if (node.itemId == id) {
                result++;
            }
            node = node.next;
        }
        return result;
    }

    // key / 10 selects the stats; a non-zero last digit adds only the step from the previous level
    static void applyEffect(int key) {
        // For example, key 400023 gives 40002, so stats[11] grows by row 400023's column 4 minus
        // row 400022's. If column 4 holds 10, 15 and 22 for levels 0 to 2, applying 400020, 400021
        // and 400022 in turn adds 10, 5 and 7, for the level-2 total of 22. A non-zero level needs
        // a row for key - 1, and skipping a level leaves the stat short by that step.
        int c = key / 10;
        Layer layer = players[0];

        // Any other value of key / 10 changes no stat, but clearCounter(0) still runs.
        switch (c) {
            case 40000:
                if (key % 10 != 0) {
                    layer.stats[9] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    break;
                }
                layer.stats[9] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];

                break;
            case 40001:
                if (key % 10 != 0) {
                    layer.stats[10] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    break;
                }
                layer.stats[10] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];

                break;
            case 40002:
                if (key % 10 != 0) {
                    layer.stats[11] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    break;
                }
                layer.stats[11] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];

                break;
            case 40003:
                if (key % 10 != 0) {
                    layer.stats[17] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    break;
                }
                layer.stats[17] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];

                break;
            // This group raises stats 9, 10 and 11 together by the same amount.
            case 40004:
                if (key % 10 != 0) {
                    layer.stats[9] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    layer.stats[10] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    layer.stats[11] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4] - bonusTable2[findIndexInTable(key - 1, bonusTable2, 14)][4];
                    break;
                }
                layer.stats[9] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];
                layer.stats[10] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];
                layer.stats[11] += bonusTable2[findIndexInTable(key, bonusTable2, 14)][4];

                break;
        }
        clearCounter(0);
    }

    // Gathers the keys of all bag groups, in group order, into an array of the given length
    static int[] collectSlotKeys(int length) {
        int[] productS2;
        // length must be at least the combined size of all non-null groups, or the copy runs past
        // the end. Positions beyond that total stay 0. A null group is skipped, but a null entry
        // inside a group throws.
        productS2 = new int[length];
        int length2 = 0;
        if (bagSlotsA != null) {
            for (int i = 0; i < bagSlotsA.length; i++) {
                productS2[length2] = bagSlotsA[i].screenId;
                length2++;
            }
        }
        if (bagSlotsB != null) {
            for (int i = 0; i < bagSlotsB.length; i++) {
                productS2[length2] = bagSlotsB[i].screenId;
                length2++;
            }
        }
        if (bagSlotsC != null) {
            for (int i = 0; i < bagSlotsC.length; i++) {
                productS2[length2] = bagSlotsC[i].screenId;
                length2++;
            }
        }
        if (bagSlotsD != null) {
            for (int i = 0; i < bagSlotsD.length; i++) {
                productS2[length2] = bagSlotsD[i].screenId;
                length2++;
            }
        }
        if (bagSlotsE != null) {
            for (int i = 0; i < bagSlotsE.length; i++) {
                productS2[length2] = bagSlotsE[i].screenId;
                length2++;
            }
        }
        if (bagSlotsF != null) {
            for (int i = 0; i < bagSlotsF.length; i++) {
                productS2[length2] = bagSlotsF[i].screenId;
                length2++;
            }
        }
        if (bagSlotsG != null) {
            for (int i = 0; i < bagSlotsG.length; i++) {
                productS2[length2] = bagSlotsG[i].screenId;
                length2++;
            }
        }
        return productS2;
    }
}
