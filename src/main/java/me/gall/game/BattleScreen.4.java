package me.gall.game;

import com.platform.engine.ui.BaseCanvas;
import com.platform.engine.ui.GameGraphics;

/**
 * Canvas that also runs as a Runnable and an Updatable. The statics here are shared tables and UI
 * state that drawUpgrade reads on every call.
 */
public class BattleScreen extends BaseCanvas
        implements Runnable, Updatable {
    /**
     * Read in groups of four ints per entry, so its length must be a multiple of 4 or the loop
     * reads past the end.
     */
    static int[] cardStats;
    public static Layer[] iconSprites;
    static int[][] itemStats;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[][] shopTable;
    public static Layer[] players;
    static int selectedIndex;
    static boolean moveLeft;
    static boolean moveRight;
    static String amountText;
    static boolean helpShown;
    static int actionCode;
    public static Layer buttonSprite;
    public static Layer panelFrame;
    public static String[] texts;
    public static int[][] cardTable;
    public static int[][] bonusTable2;

    /**
     * Draws the upgrade panel for the entry at selectedIndex. actionCode picks the table: 38
     * skills, 39 bonusTable2, 40 shops, 41 and 42 cards. The current entry fills the top half and
     * the next entry sits 125 px lower. Any other code draws only the buttons and arrows. w.items
     * needs at least 7 entries, since slots 0 to 3 and 6 are read.
     */
    static void drawUpgrade(final GameGraphics g, final UiWindow w) {
        final UiWindow[] items = w.items;
        final UiWindow item0 = items[0];
        final UiWindow item1 = items[1];
        final UiWindow item2 = items[2];
        final UiWindow item3 = items[3];
        final UiWindow item6 = items[6];
        final Layer power = players[0];
        buttonSprite.drawSprite(g, w, item0.bounds, 21, 448, 108, 1);
        buttonSprite.drawSprite(g, w, item1.bounds, 232, 369, 136, 1);
        buttonSprite.drawSprite(g, w, item2.bounds, 276, 311, 42, 1);
        buttonSprite.drawSprite(g, w, item3.bounds, 203, 311, 44, 1);
        buttonSprite.drawSprite(g, w, item6.bounds, 240, 448, 0, 1);
        // Each arrow frame is drawn only while its move flag is set.
        if (moveLeft) {
            panelFrame.draw(g, 192, 353, 69);
        }
        if (moveRight) {
            panelFrame.draw(g, 192, 384, 69);
        }

        switch (actionCode) {
            case 38: {
                final int index = findIndexInTable(selectedIndex, skillTable, 19);
                panelFrame.draw(g, 63, 95, 153);
                drawFrame(g, skillTable[index][17], skillTable[index][18], 63, 95);
                drawLocalizedText(g, index + 1655, 58, 130, 17, 255, 255, 10, 0, 4);
                // Columns 4 and 6 are stored in tenths and shown as a whole-number range, so 125
                // and 180 show as "12 ~ 18".
                final String s = skillTable[index][4] / 10 + " ~ " + (skillTable[index][6] / 10);
                drawWrappedText(g, s, DRAW_GOODS_UPGRADE_TITLE_X, 65, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                // A positive itemStats column 0 marks a percent stat, which gets a "%" suffix. The
                // same test recurs throughout.
                final String percent = itemStats[skillTable[index][7]][0] > 0 ? "%" : "";
                int value;
                // Kinds 900028 and 900029 keep only the last two digits of the tenths value: 12345
                // becomes 1234 and then 34.
                if (itemStats[skillTable[index][7]][9] == 900028 || itemStats[skillTable[index][7]][9] == 900029) {
                    value = skillTable[index][8] / 10 % 100;
                } else {
                    value = skillTable[index][8] / 10;
                }
                drawWrappedText(g, texts[skillTable[index][7] + 199] + value + percent, DRAW_GOODS_UPGRADE_TITLE_X, 81, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                int lineOffset;
                if (cardStats != null) {
                    lineOffset = 0;
                    int i = 0;
                    // each bonus entry holds a stat id followed by three factors
                    while (i < cardStats.length) {
                        // Rows are 18 px apart, so each group of four ints adds one line below y
                        // 98.
                        drawLocalizedText(g, cardStats[i] + 199, DRAW_GOODS_UPGRADE_TITLE_X, lineOffset + 98, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                        final String statPercent = itemStats[cardStats[i]][0] > 0 ? "%" : "";
                        final int textId = cardStats[i] + 199;
                        final int factor1 = cardStats[i + 1];
                        // Level is the last decimal digit of column 19. For non-negative values
                        // the bonus multiplier therefore runs from 10 at level 0 to 55 at level 9.
                        final int level = skillTable[index][19] % 10;
                        final int factor2 = cardStats[i + 2];
                        final int factor3 = cardStats[i + 3];
                        // Both terms share factor1*factor2*factor3, and level*10/2 is exactly
                        // level*5, so bonus = product * (10 + 5*level). With factors 20, 10 and
                        // 100 at level 4, the product is 20000 and bonus is 20000 * 30 = 600000.
                        // The product times at most 55 has to fit in an int.
                        final int bonus = factor3 * factor2 * factor1 * 10 + factor1 * (factor2 * factor3) * (level * 10 / 2);
                        // The bonus is shown in millionths with one decimal digit. 600000 shows as
                        // "0.6" and 1250000 as "1.2", and everything below the thousands digit is
                        // dropped.
                        final String bonusText = bonus / 1000000 + "." + bonus / 1000 % 10 + statPercent;
                        drawWrappedText(g, bonusText, TextMeasure.textWidth(texts[textId]) + DRAW_GOODS_UPGRADE_TITLE_X, lineOffset + 98, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                        i += 4;
                        lineOffset += 18;
                    }
                } else {
                    // A fixed string stands in when there are no bonus entries.
                    drawWrappedText(g, "无", DRAW_GOODS_UPGRADE_TITLE_X, 98, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    lineOffset = 0;
                }
                drawLocalizedText(g, 5214, DRAW_GOODS_UPGRADE_TITLE_X, 149, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, "" + skillTable[index][2], FONT_WIDTH * 6 + 103, 149, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                // The row labels are drawn a second time, 125 px lower, only when a next-level
                // entry exists.
                for (int row = 0; row < (skillTable[index][9] != -1 ? 2 : 1); ++row) {
                    drawLocalizedText(g, 5239, 103, row * 125 + 65, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5240, 103, row * 125 + 81, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5241, 103, row * 125 + 98, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5242, 103, row * 125 + 149, 20, 0, 0, 10, 0, 4);
                }
                // Column 9 holds the row index of the next-level skill, and -1 means none. In that
                // case text 5450 and zeroed numbers are drawn instead.
                if (skillTable[index][9] != -1) {
                    panelFrame.draw(g, 63, 220, 153);
                    iconSprites[0].draw(g, 63, 220, 51);
                    drawFrame(g, skillTable[skillTable[index][9]][17], skillTable[index + 1][18], 63, 220);
                    drawLocalizedText(g, skillTable[index][9] + 1655, 63, 255, 17, 255, 255, 10, 0, 4);
                    final String s2 = skillTable[skillTable[index][9]][4] / 10 + " ~ " + (skillTable[skillTable[index][9]][6] / 10);
                    drawWrappedText(g, s2, DRAW_GOODS_UPGRADE_TITLE_X, 190, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    if (cardStats != null) {
                        int i = 0;
                        int nextLineOffset = 0;
                        while (i < cardStats.length) {
                            drawLocalizedText(g, cardStats[i] + 199, DRAW_GOODS_UPGRADE_TITLE_X, nextLineOffset + 223 + 0, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                            final String statPercent = itemStats[cardStats[i]][0] > 0 ? "%" : "";
                            final int textId = cardStats[i] + 199;
                            final int factor1 = cardStats[i + 1];
                            final int level = skillTable[skillTable[index][9]][19] % 10;
                            final int factor2 = cardStats[i + 2];
                            final int factor3 = cardStats[i + 3];
                            final int bonus = factor3 * factor2 * factor1 * 10 + factor1 * (factor2 * factor3) * (level * 10 / 2);
                            final String bonusText = bonus / 1000000 + "." + bonus / 1000 % 10 + statPercent;
                            drawWrappedText(g, bonusText, TextMeasure.textWidth(texts[textId]) + DRAW_GOODS_UPGRADE_TITLE_X, nextLineOffset + 223 + 0, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                            i += 4;
                            nextLineOffset += 18;
                        }
                    } else {
                        // cardStats is null in both checks on this path, so lineOffset is still 0
                        // from the else branch above.
                        drawWrappedText(g, texts[5897], DRAW_GOODS_UPGRADE_TITLE_X, lineOffset + 223, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    }
                    final String nextPercent = itemStats[skillTable[skillTable[index][9]][7]][0] > 0 ? "%" : "";
                    int nextValue;
                    if (itemStats[skillTable[index][7]][9] == 900028 || itemStats[skillTable[index][7]][9] == 900029) {
                        nextValue = skillTable[skillTable[index][9]][8] / 10 % 100;
                    } else {
                        nextValue = skillTable[skillTable[index][9]][8] / 10;
                    }
                    drawWrappedText(g, texts[skillTable[skillTable[index][9]][7] + 199] + nextValue + nextPercent, DRAW_GOODS_UPGRADE_TITLE_X, 206, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawLocalizedText(g, 5214, DRAW_GOODS_UPGRADE_TITLE_X, 274, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    // The cost turns red when player stat 64 is below the next level's cost in
                    // column 2.
                    final int costColor = players[0].stats[64] >= skillTable[skillTable[index][9]][2] ? 0xFFFFFF : 0xFF0000;
                    drawWrappedText(g, "" + skillTable[skillTable[index][9]][2], FONT_WIDTH * 6 + 103, 274, 20, costColor, costColor, 10, 0, 4);
                    // The 830090 lookup runs twice per call on each path. Columns 11 and 12 of
                    // that row choose the frame drawn at (171, 321).
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    // amountText must hold a decimal integer, or Integer.parseInt throws
                    // NumberFormatException. It is parsed again for the chance below.
                    drawNumber(g, 103, false, Integer.parseInt(amountText), 255, 316, 24);
                    // The chance is the slot's first value, plus 10 per unit in amountText, plus 2
                    // per level of upgrade track 0, capped at 100. With 30, 3 units and level 5
                    // that is 30 + 30 + 10 = 70. With 6 units it reaches 100, and this branch
                    // draws 100.
                    if (getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10 + power.upgradeLevels[0] * 2 >= 100) {
                        drawNumber(g, 113, false, 100, 81, 314, 20);
                    } else {
                        final int base = getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10;
                        drawNumber(g, 113, false, power.upgradeLevels[0] * 2 + base, 81, 314, 20);
                    }
                    drawNumber(g, 103, false, getSlotSecond(selectedIndex), 120, 357, 20);
                    drawNumber(g, 103, false, getSlotThird(selectedIndex), 120, 390, 20);
                } else {
                    drawLocalizedText(g, 5450, 160, 220, 17, 0xFFFFFF, 0xFFFFFF, 16, 0, 4);
                    drawNumber(g, 113, false, 0, 106, 314, 17);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, 0, 255, 316, 24);
                    drawNumber(g, 103, false, 0, 120, 357, 24);
                    drawNumber(g, 103, false, 0, 120, 390, 20);
                    // helpShown is only set here, once a view with no next entry has been drawn.
                    if (!helpShown) {
                        helpShown = true;
                    }
                }
            }
            break;
            case 39: {
                final int index = findIndexInTable(selectedIndex, bonusTable2, 14);
                panelFrame.draw(g, 63, 95, 153);
                drawFrame(g, bonusTable2[index][12], bonusTable2[index][13], 63, 95);
                drawLocalizedText(g, index + 2775, 62, 130, 17, 255, 255, 10, 0, 4);
                drawLocalizedText(g, 5210, 103, 65, 20, 0, 0, 10, 0, 4);
                drawLocalizedText(g, 5211, 103, 98, 20, 0, 0, 10, 0, 4);
                drawLocalizedText(g, 5214, FONT_WIDTH * 5 + 103, 98, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, "" + bonusTable2[index][2], FONT_WIDTH * 8 + 103, 98, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                // A stat id of 0 or below means the entry has no stat line.
                if (bonusTable2[index][3] > 0) {
                    final String s3 = itemStats[bonusTable2[index][3]][0] > 0 ? "%" : "";
                    drawWrappedText(g, texts[bonusTable2[index][3] + 199] + bonusTable2[index][4] / 10 + s3, FONT_WIDTH * 5 + 103, 65, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
                }
                // Column 9 holds the row index of the next bonus entry, and -1 means none.
                if (bonusTable2[index][9] != -1) {
                    panelFrame.draw(g, 63, 220, 153);
                    drawFrame(g, bonusTable2[bonusTable2[index][9]][12], bonusTable2[index][13], 63, 220);
                    drawLocalizedText(g, bonusTable2[index][9] + 2775, 67, 255, 17, 255, 255, 10, 0, 4);
                    drawLocalizedText(g, 5210, 103, 190, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5211, 103, 223, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5214, FONT_WIDTH * 5 + 103, 223, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    // The cost is compared against the next entry's column 2, as in the other
                    // views.
                    final int costColor = players[0].stats[64] >= bonusTable2[bonusTable2[index][9]][2] ? 0xFFFFFF : 0xFF0000;
                    drawWrappedText(g, "" + bonusTable2[bonusTable2[index][9]][2], FONT_WIDTH * 8 + 103, 223, 20, costColor, costColor, 10, 0, 4);
                    if (bonusTable2[bonusTable2[index][9]][3] > 0) {
                        final String s6 = itemStats[bonusTable2[bonusTable2[index][9]][3]][0] > 0 ? "%" : "";
                        drawWrappedText(g, texts[bonusTable2[bonusTable2[index][9]][3] + 199] + bonusTable2[bonusTable2[index][9]][4] / 10 + s6, FONT_WIDTH * 5 + 103, 190, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
                    }
                    iconSprites[0].draw(g, 171, 321, 51);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, Integer.parseInt(amountText), 255, 316, 24);
                    // Same chance formula as the skill view, but using upgrade track 2. The
                    // uncapped number is drawn at (99, 314), not where the capped 100 goes.
                    if (getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10 + power.upgradeLevels[2] * 2 >= 100) {
                        drawNumber(g, 113, false, 100, 81, 314, 20);
                    } else {
                        final int base = getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10;
                        drawNumber(g, 113, false, power.upgradeLevels[2] * 2 + base, 99, 314, 17);
                    }
                    drawNumber(g, 103, false, getSlotSecond(selectedIndex), 120, 357, 20);
                    drawNumber(g, 103, false, getSlotThird(selectedIndex), 120, 390, 20);
                } else {
                    drawLocalizedText(g, 5450, 160, 220, 17, 0xFFFFFF, 0xFFFFFF, 16, 0, 4);
                    drawNumber(g, 113, false, 0, 106, 314, 17);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, 0, 255, 316, 24);
                    drawNumber(g, 103, false, 0, 120, 357, 20);
                    drawNumber(g, 103, false, 0, 120, 390, 20);
                    if (!helpShown) {
                        helpShown = true;
                    }
                }
            }
            break;
            case 40: {
                final int index = findIndexInTable(selectedIndex, shopTable, 30);
                int line = 0;
                panelFrame.draw(g, 63, 95, 153);
                drawFrame(g, shopTable[index][28], shopTable[index][29], 63, 95);
                drawLocalizedText(g, index + 3075, 63, 130, 17, 255, 255, 10, 0, 4);
                drawLocalizedText(g, 5210, 103, 65, 20, 0, 0, 10, 0, 4);
                drawLocalizedText(g, 5211, 103, 149, 20, 0, 0, 10, 0, 4);
                drawLocalizedText(g, 5214, FONT_WIDTH * 5 + 103, 149, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, "" + shopTable[index][2], FONT_WIDTH * 8 + 103, 149, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);

                for (int slot = 0; slot < 5; ++slot) {
                    // Each shop row holds five effect slots of three columns starting at column 8:
                    // stat id, amount and rate. Slot 0 uses columns 8 to 10 and slot 4 uses 20 to
                    // 22. A slot is skipped when its stat id is 0 or below, or when it is stat 34
                    // with amount 0. Only drawn slots advance line, so the lines stay packed 17 px
                    // apart.
                    if ((shopTable[index][slot * 3 + 8] != 34 || shopTable[index][slot * 3 + 9] != 0) && shopTable[index][slot * 3 + 8] > 0) {
                        String percent = itemStats[shopTable[index][slot * 3 + 8]][0] > 0 ? "%" : "";
                        String value;
                        String rangeText;
                        String rateText;
                        if (itemStats[shopTable[index][slot * 3 + 8]][1] > 0) {
                            if (percent.equals("%")) {
                                if (itemStats[shopTable[index][slot * 3 + 8]][2] % 10 != 0) {
                                    // For percent stats with a positive itemStats column 1, the
                                    // value comes from itemStats column 2 in tenths, not from the
                                    // slot. 125 shows as "12.5" and 120 as "12".
                                    value = itemStats[shopTable[index][slot * 3 + 8]][2] / 10 + "." + itemStats[shopTable[index][slot * 3 + 8]][2] % 10;
                                } else {
                                    value = "" + itemStats[shopTable[index][slot * 3 + 8]][2] / 10;
                                }
                            } else if (itemStats[shopTable[index][slot * 3 + 8]][9] / 10 == 93005) {
                                value = "";
                            } else {
                                value = "" + itemStats[shopTable[index][slot * 3 + 8]][2];
                            }

                            // The raw slot amount goes between texts 5929 and 5930. The rate is
                            // appended only when it differs from 100.
                            rangeText = texts[5929] + shopTable[index][slot * 3 + 9] + texts[5930];

                            if (shopTable[index][slot * 3 + 10] != 100) {
                                rateText = texts[5931] + shopTable[index][slot * 3 + 10] + "%";
                            } else {
                                rateText = "";
                            }
                        } else {
                            if (percent.equals("%")) {
                                if (itemStats[shopTable[index][slot * 3 + 8]][9] == 900003) {
                                    value = "" + shopTable[index][slot * 3 + 9] / 10;
                                } else {
                                    // Other percent stats store the slot amount offset by 1000, in
                                    // tenths, so 1250 shows as "25". Kind 900003 skips the offset.
                                    value = "" + (shopTable[index][slot * 3 + 9] - 1000) / 10;
                                }
                            } else {
                                value = "" + shopTable[index][slot * 3 + 9] / 10;
                            }
                            rangeText = "";
                            if (shopTable[index][slot * 3 + 10] != 100) {
                                // Without a range, the rate is appended as a bare number with no
                                // label or percent sign.
                                rateText = "" + shopTable[index][slot * 3 + 10];
                            } else {
                                rateText = "";
                            }
                        }
                        String extraLabel = "";
                        String extraValue = "";
                        if (itemStats[shopTable[index][slot * 3 + 8]][9] / 10 == 93005) {
                            extraLabel = texts[5932];
                            // The extra value is the absolute column-4 figure in tenths, so -150
                            // shows as "15%".
                            extraValue = "" + Math.abs(itemStats[shopTable[index][slot * 3 + 8]][4]) / 10 + "%";
                        } else if (itemStats[shopTable[index][slot * 3 + 8]][9] / 10 == 93009) {
                            // Kinds 930090 to 930099 show only their label and extra value.
                            // Percent, range and rate are cleared even if they were set above.
                            percent = "";
                            rangeText = "";
                            rateText = "";
                            extraLabel = texts[5933];
                            extraValue = "" + Math.abs(itemStats[shopTable[index][slot * 3 + 8]][4]) / 10;
                        }
                        // A zero value is hidden only for kind 900004. Every other kind keeps the
                        // literal "0".
                        if (value.equals("0")) {
                            if (itemStats[shopTable[index][slot * 3 + 8]][9] == 900004) {
                                value = "";
                            } else {
                                value = "0";
                            }
                        }
                        if (rangeText.equals("")) {
                            drawWrappedText(g, texts[shopTable[index][slot * 3 + 8] + 199] + value + percent + extraLabel + extraValue, FONT_WIDTH * 5 + 103, line * 17 + 65, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
                        } else {
                            drawWrappedText(g, texts[shopTable[index][slot * 3 + 8] + 199] + value + percent + rangeText + rateText + extraLabel + extraValue, FONT_WIDTH * 5 + 103, line * 17 + 65, 20, 0xFFFFFF, 0xFFFFFF, 9, 0, 4);
                        }
                        ++line;
                    }
                }

                // Column 10 is the same cell as slot 0's rate. This line therefore appears, after
                // the last drawn slot, whenever slot 0's rate is not 100.
                if (shopTable[index][10] != 100) {
                    drawWrappedText(g, texts[5931] + shopTable[index][10] + "%", FONT_WIDTH * 5 + 103, line * 17 + 65, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                }
                // Column 25 holds the row index of the next shop entry, and -1 means none. The
                // next entry follows the same slot rules 125 px lower.
                if (shopTable[index][25] != -1) {
                    panelFrame.draw(g, 63, 220, 153);
                    drawFrame(g, shopTable[shopTable[index][25]][28], shopTable[index][29], 63, 220);
                    drawLocalizedText(g, shopTable[index][25] + 3075, 63, 255, 17, 255, 255, 10, 0, 4);
                    drawLocalizedText(g, 5210, 103, 190, 20, 0, 0, 10, 0, 4);
                    int nextLine = 0;
                    int slot = 0;
                    while (slot < 5) {
                        if ((shopTable[shopTable[index][25]][slot * 3 + 8] != 34 || shopTable[shopTable[index][25]][slot * 3 + 9] != 0) && shopTable[shopTable[index][25]][slot * 3 + 8] > 0) {
                            String percent = itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][0] > 0 ? "%" : "";
                            String value;
                            String rangeText;
                            String rateText;
                            if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][1] > 0) {
                                if (percent.equals("%")) {
                                    if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][2] % 10 != 0) {
                                        value = itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][2] / 10 + "." + itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][2] % 10;
                                    } else {
                                        value = "" + itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][2] / 10;
                                    }
                                } else if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][9] / 10 == 93005) {
                                    value = "";
                                } else {
                                    value = "" + itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][2];
                                }
                                rangeText = texts[5929] + shopTable[shopTable[index][25]][slot * 3 + 9] + texts[5930];
                                if (shopTable[shopTable[index][25]][slot * 3 + 10] != 100) {
                                    rateText = texts[5931] + shopTable[shopTable[index][25]][slot * 3 + 10] + "%";
                                } else {
                                    rateText = "";
                                }
                            } else {
                                if (percent.equals("%")) {
                                    if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][9] == 900003) {
                                        value = "" + shopTable[shopTable[index][25]][slot * 3 + 9] / 10;
                                    } else {
                                        value = "" + (shopTable[shopTable[index][25]][slot * 3 + 9] - 1000) / 10;
                                    }
                                } else {
                                    value = "" + shopTable[shopTable[index][25]][slot * 3 + 9] / 10;
                                }
                                rangeText = "";
                                if (shopTable[shopTable[index][25]][slot * 3 + 10] != 100) {
                                    rateText = "" + shopTable[shopTable[index][25]][slot * 3 + 10];
                                } else {
                                    rateText = "";
                                }
                            }
                            String extraLabel = "";
                            String extraValue = "";
                            if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][9] / 10 == 93005) {
                                extraLabel = texts[5932];
                                extraValue = "" + Math.abs(itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][4]) / 10 + "%";
                            } else if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][9] / 10 == 93009) {
                                percent = "";
                                rangeText = "";
                                rateText = "";
                                extraLabel = texts[5933];
                                extraValue = "" + Math.abs(itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][4]) / 10;
                            }
                            if (value.equals("0")) {
                                if (itemStats[shopTable[shopTable[index][25]][slot * 3 + 8]][9] == 900004) {
                                    value = "";
                                } else {
                                    value = "0";
                                }
                            }
                            if (rangeText.equals("")) {
                                drawWrappedText(g, texts[shopTable[shopTable[index][25]][slot * 3 + 8] + 199] + value + percent + extraLabel + extraValue, FONT_WIDTH * 5 + 103, nextLine * 17 + 65 + 125, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
                            } else {
                                drawWrappedText(g, texts[shopTable[shopTable[index][25]][slot * 3 + 8] + 199] + value + percent + rangeText + rateText + extraLabel + extraValue, FONT_WIDTH * 5 + 103, nextLine * 17 + 65 + 125, 20, 0xFFFFFF, 0xFFFFFF, 9, 0, 4);
                            }
                            ++nextLine;
                        }
                        ++slot;
                    }

                    if (shopTable[shopTable[index][25]][10] != 100) {
                        drawWrappedText(g, texts[5931] + shopTable[shopTable[index][25]][10] + "%", FONT_WIDTH * 5 + 103, nextLine * 17 + 65 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    }

                    drawLocalizedText(g, 5211, 103, 274, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5214, FONT_WIDTH * 5 + 103, 274, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    final int costColor = players[0].stats[64] >= shopTable[shopTable[index][25]][2] ? 0xFFFFFF : 0xFF0000;
                    drawWrappedText(g, "" + shopTable[shopTable[index][25]][2], FONT_WIDTH * 8 + 103, 274, 20, costColor, costColor, 10, 0, 4);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, Integer.parseInt(amountText), 255, 316, 24);
                    // Shop entries use upgrade track 2, like the bonus view.
                    if (getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10 + power.upgradeLevels[2] * 2 >= 100) {
                        drawNumber(g, 113, false, 100, 81, 314, 20);
                    } else {
                        final int base = getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10;
                        drawNumber(g, 113, false, power.upgradeLevels[2] * 2 + base, 81, 314, 20);
                    }
                    drawNumber(g, 103, false, getSlotSecond(selectedIndex), 120, 357, 20);
                    drawNumber(g, 103, false, getSlotThird(selectedIndex), 120, 390, 20);
                } else {
                    drawLocalizedText(g, 5450, 160, 220, 17, 0xFFFFFF, 0xFFFFFF, 16, 0, 4);
                    drawNumber(g, 113, false, 0, 106, 314, 17);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, 0, 255, 316, 24);
                    drawNumber(g, 103, false, 0, 120, 357, 20);
                    drawNumber(g, 103, false, 0, 120, 390, 20);
                    if (!helpShown) {
                        helpShown = true;
                    }
                }
            }
            break;
            // Both codes share one layout keyed by cardTable.
            case 42:
            case 41: {
                final int index = findIndexInTable(selectedIndex, cardTable, 57);
                panelFrame.draw(g, 63, 95, 153);
                drawFrame(g, cardTable[index][1], cardTable[index][2], 63, 95);
                drawLocalizedText(g, index + 398, 58, 130, 17, 255, 255, 10, 0, 4);
                int typeTextId = -1;
                // Type codes 0 to 4 map to texts 5229 to 5233. Any other code leaves typeTextId at
                // -1, which is passed on as is.
                switch (cardTable[index][9]) {
                    case 0:
                        typeTextId = 5229;
                        break;
                    case 1:
                        typeTextId = 5230;
                        break;
                    case 2:
                        typeTextId = 5231;
                        break;
                    case 3:
                        typeTextId = 5232;
                        break;
                    case 4:
                        typeTextId = 5233;
                        break;
                }
                drawLocalizedText(g, typeTextId, DRAW_GOODS_UPGRADE_TITLE_X, 65, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawLocalizedText(g, 5234, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                for (int column = 0; column < 3; ++column) {
                    drawLocalizedText(g, column + 5235, column * 5 * FONT_WIDTH + 103, FONT_HEIGHT * 2 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                }
                drawWrappedText(g, cardTable[index][13] / 10 + "", FONT_WIDTH * 10 + 70, FONT_HEIGHT + 65 + 1, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, cardTable[index][10] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 2 + 65 + 1, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, cardTable[index][11] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X + FONT_WIDTH * 5, FONT_HEIGHT * 2 + 65 + 1, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawWrappedText(g, cardTable[index][12] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X + FONT_WIDTH * 10, FONT_HEIGHT * 2 + 65 + 1, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawLocalizedText(g, cardTable[index][26] + 2455, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 3 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                // Columns 24 and 25 use the same +3075 offset as shop entry names. Column 25 is
                // drawn only when it is 0 or more.
                drawLocalizedText(g, cardTable[index][24] + 3075, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 4 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                if (cardTable[index][25] >= 0) {
                    drawLocalizedText(g, cardTable[index][25] + 3075, FONT_WIDTH * 8 + 103, FONT_HEIGHT * 4 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                }
                drawWrappedText(g, "" + cardTable[index][7], FONT_WIDTH * 6 + 103, FONT_HEIGHT * 5 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                drawLocalizedText(g, 5214, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 5 + 65 + 1, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                for (int row = 0; row < (cardTable[index][29] != -1 ? 2 : 1); ++row) {
                    drawLocalizedText(g, 5244, 103, row * 125 + 65, 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5240, 103, row * 125 + (FONT_HEIGHT + 65 + 1), 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5221, 103, row * 125 + (FONT_HEIGHT * 3 + 65 + 1), 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5245, 103, row * 125 + (FONT_HEIGHT * 4 + 65 + 1), 20, 0, 0, 10, 0, 4);
                    drawLocalizedText(g, 5242, 103, row * 125 + (FONT_HEIGHT * 5 + 65 + 1), 20, 0, 0, 10, 0, 4);
                }
                // Column 29 holds the row index of the next card, and -1 means none.
                if (cardTable[index][29] != -1) {
                    panelFrame.draw(g, 63, 220, 153);
                    iconSprites[0].draw(g, 63, 220, 51);
                    drawFrame(g, cardTable[cardTable[index][29]][1], cardTable[index][2], 63, 220);
                    drawLocalizedText(g, cardTable[index][29] + 398, 63, 255, 17, 255, 255, 10, 0, 4);
                    // An unmatched code here keeps the id chosen for the current card above.
                    switch (cardTable[cardTable[index][29]][9]) {
                        case 0:
                            typeTextId = 5229;
                            break;
                        case 1:
                            typeTextId = 5230;
                            break;
                        case 2:
                            typeTextId = 5231;
                            break;
                        case 3:
                            typeTextId = 5232;
                            break;
                        case 4:
                            typeTextId = 5233;
                            break;
                    }
                    drawLocalizedText(g, typeTextId, DRAW_GOODS_UPGRADE_TITLE_X, 190, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawLocalizedText(g, 5234, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    for (int column = 0; column < 3; ++column) {
                        drawLocalizedText(g, column + 5235, column * 5 * FONT_WIDTH + 103, FONT_HEIGHT * 2 + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    }
                    drawWrappedText(g, cardTable[cardTable[index][29]][13] / 10 + "", FONT_WIDTH * 10 + 70, FONT_HEIGHT + 65 + 1 + 125, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawWrappedText(g, cardTable[cardTable[index][29]][10] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 2 + 65 + 1 + 125, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawWrappedText(g, cardTable[cardTable[index][29]][11] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X + FONT_WIDTH * 5, FONT_HEIGHT * 2 + 65 + 1 + 125, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawWrappedText(g, cardTable[cardTable[index][29]][12] / 10 + "", DRAW_GOODS_UPGRADE_TITLE_X + FONT_WIDTH * 10, FONT_HEIGHT * 2 + 65 + 1 + 125, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawLocalizedText(g, cardTable[cardTable[index][29]][26] + 2455, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 3 + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    drawLocalizedText(g, cardTable[cardTable[index][29]][24] + 3075, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 4 + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    if (cardTable[index][25] >= 0) {
                        drawLocalizedText(g, cardTable[cardTable[index][29]][25] + 3075, FONT_WIDTH * 8 + 103, FONT_HEIGHT * 4 + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    }
                    // The cost comes from the next card's column 7 and turns red when player stat
                    // 64 is lower.
                    final int costColor = players[0].stats[64] >= cardTable[cardTable[index][29]][7] ? 0xFFFFFF : 0xFF0000;
                    drawWrappedText(g, "" + cardTable[cardTable[index][29]][7], FONT_WIDTH * 6 + 103, FONT_HEIGHT * 5 + 65 + 1 + 125, 20, costColor, costColor, 10, 0, 4);
                    drawLocalizedText(g, 5214, DRAW_GOODS_UPGRADE_TITLE_X, FONT_HEIGHT * 5 + 65 + 1 + 125, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
                    iconSprites[0].draw(g, 171, 321, 51);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, Integer.parseInt(amountText), 255, 316, 24);
                    // Cards use upgrade track 1, and both branches draw at the same position.
                    if (getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10 + power.upgradeLevels[1] * 2 >= 100) {
                        drawNumber(g, 113, false, 100, 100, 314, 17);
                    } else {
                        final int base = getSlotFirst(selectedIndex) + Integer.parseInt(amountText) * 10;
                        drawNumber(g, 113, false, power.upgradeLevels[1] * 2 + base, 100, 314, 17);
                    }
                    drawNumber(g, 103, false, getSlotSecond(selectedIndex), 120, 357, 20);
                    drawNumber(g, 103, false, getSlotThird(selectedIndex), 120, 390, 20);
                } else {
                    drawLocalizedText(g, 5450, 160, 220, 17, 0xFFFFFF, 0xFFFFFF, 16, 0, 4);
                    drawNumber(g, 113, false, 0, 106, 314, 17);
                    drawFrame(g, itemTable[findIndexInTable(830090, itemTable, 35)][11], itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
                    drawNumber(g, 103, false, 0, 255, 316, 24);
                    drawNumber(g, 103, false, 0, 120, 357, 20);
                    drawNumber(g, 103, false, 0, 120, 390, 20);
                    if (!helpShown) {
                        helpShown = true;
                    }
                }
            }
            break;
        }
    }

}
