package me.gall.game;

import com.engine.core.graphics.BaseCanvas;
import com.engine.core.graphics.GameGraphics;
import com.engine.core.graphics.GameImage;
import com.game.sgp.service.PlayerManager;
import com.game.data.storage.SaveManager;
import com.game.ui.select.CreateRoleScene;
import com.game.state.ProgressSync;
import engine.util.MathUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class BattleScreen extends BaseCanvas implements Runnable, GameListener
{
    public static boolean loadingDone2;
    public static int[][] cardData;
    public static int[][] cardTable;
    public static int[][] itemTable;
    public static ItemNode[] slots = new ItemNode[13];
    public static Sprite[] players;
    public static Sprite[] actors;
    public static int[] counters2;
    public static boolean menuOpen;
    public static Sprite buttonSprite;
    public static boolean refreshPending;
    public static int[] soundIds;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static int[][] spawnTable;
    static int stageIndex2 = 0;
    static int[][] choiceTable;
    static int[][] levelTableB;
    static ResourceLoader aboutFile;
    static int randomSlot;
    static String statusText2;
    static boolean pendingUiRefresh;
    static boolean dirtyFlag2;
    static GameImage background2;
    static GameImage alphaBgImage;
    static boolean card1Flag;
    static boolean bossFlag2;
    static int cardLevel;
    static boolean cardActiveFlag;
    static int cardIcon;
    static int cardRank;
    static ItemNode selectedCard;
    static int[] cardStats;
    static int highlightColor;
    static String packPath;
    static int[] resourceOffsets;
    static int resourceCount;
    static DataInputStream resourceStream;
    static long byteCounter;
    static Sprite[] units;
    static Sprite fallbackUnit = null;
    static Sprite[][] cellGrid;
    static int lockedUnit;
    static int activeSide;
    static int[][] damageDealt;
    static byte[] flagStates;
    static byte[] counters3;

    /**
     * Fills choiceTable and levelTableB for one card. In mode 1, shopTable and bonusTable2 are
     * read in groups of 10 rows, and a group never starts in the last 10 rows.
     */
    static void buildTeamTables(int level, int cardIndex, int mode, boolean force) {
        int slot = 0;
        if (mode == 1) {
            int choices = 0;
            for (int i = 0; i < BattleScreen.shopTable.length - 10; i += 10) {
                // Column 1 of a group's first row is one less than the card's type in cardData
                // column 3.
                if (BattleScreen.shopTable[i][1] + 1 == BattleScreen.cardData[cardIndex][3]) {
                    boolean ok;
                    // some entries are only offered above level 30
                    switch (BattleScreen.cardData[cardIndex][3]) {
                        case 1: {
                            ok = (!(BattleScreen.shopTable[i][30] == 300030 & level <= 30) & true);
                            break;
                        }
                        case 2: {
                            ok = (!(BattleScreen.shopTable[i][30] == 300100 & level <= 30) & true);
                            break;
                        }
                        case 3: {
                            ok = (!(BattleScreen.shopTable[i][30] == 300250 & level <= 30) & true);
                            break;
                        }
                        case 4: {
                            ok = (!(BattleScreen.shopTable[i][30] == 300300 & level <= 30) & true);
                            break;
                        }
                        default: {
                            ok = true;
                            break;
                        }
                    }
                    if (ok) {
                        int last;
                        // Advances while the level reaches the next row's requirement, at most to
                        // row i + 9. last ends on the row just before the first requirement not
                        // met. last + 1 stays in bounds because i is below length - 10.
                        for (last = i; last < BattleScreen.shopTable.length && last < i + 9 && level >= BattleScreen.shopTable[last + 1][2]; ++last) {}
                        BattleScreen.choiceTable[cardIndex][choices] = BattleScreen.shopTable[last][30];
                        ++choices;
                    }
                }
            }
            // Level bonuses are filled only from level 10 on, unless force is set.
            if (level >= 10 || force) {
                int pos = 0;
                while (slot < BattleScreen.bonusTable2.length - 10) {
                    int last;
                    // Unlike the shop loop, this tests the current row. last ends on the first row
                    // of the group whose requirement exceeds level, or on slot + 9.
                    for (last = slot; last < BattleScreen.bonusTable2.length && last < slot + 9 && level >= BattleScreen.bonusTable2[last][2]; ++last) {}
                    BattleScreen.levelTableB[cardIndex][pos] = BattleScreen.bonusTable2[last][14];
                    ++pos;
                    slot += 10;
                }
            }
        }
        else {
            final int matchIndex = findIndexInTable(BattleScreen.cardData[cardIndex][3], BattleScreen.cardTable, 57);
            // No match leaves choiceTable as it was. cardTable column 24 holds a shopTable row
            // index.
            if (matchIndex >= 0) {
                final int itemId = BattleScreen.shopTable[BattleScreen.cardTable[matchIndex][24]][30];
                BattleScreen.choiceTable[cardIndex][0] = itemId;
            }
        }
    }

    static void drawIcon(final GameGraphics g, final int card) {
        drawLocalizedText(g, 5219, 80, 220, 20, 16625779, 16625779, 10, 0, 4);
        int iconId;
        // Column 9 values 0 to 4 pick consecutive labels. Any other value draws no label.
        switch (BattleScreen.cardTable[card][9]) {
            case 0: {
                iconId = 5229;
                break;
            }
            case 1: {
                iconId = 5230;
                break;
            }
            case 2: {
                iconId = 5231;
                break;
            }
            case 3: {
                iconId = 5232;
                break;
            }
            case 4: {
                iconId = 5233;
                break;
            }
            default: {
                iconId = -1;
                break;
            }
        }
        if (iconId >= 0) {
            drawLocalizedText(g, iconId, 80 + FONT_WIDTH * 4, 220, 20, 16777215, 16777215, 10, 0, 4);
        }
        drawLocalizedText(g, 5220, 80, 235, 20, 16625779, 16625779, 10, 0, 4);
        drawLocalizedText(g, 5234, 80 + FONT_WIDTH * 3, 235, 20, 16777215, 16777215, 10, 0, 4);
        for (int idx = 0; idx < 3; ++idx) {
            drawLocalizedText(g, idx + 5235, 80 + idx * 5 * FONT_WIDTH, 250, 20, 16777215, 16777215, 10, 0, 4);
        }
        // Stats are stored at ten times the shown value and truncated when shown, e.g. 157 shows
        // as 15.
        drawWrappedText(g, "" + BattleScreen.cardTable[card][13] / 10, 80 + FONT_WIDTH * 6, 235, 20, 16777215, 16777215, 10, 0, 4);
        drawWrappedText(g, "" + BattleScreen.cardTable[card][10] / 10, 80 + FONT_WIDTH * 5 / 2, 250, 20, 16777215, 16777215, 10, 0, 4);
        drawWrappedText(g, "" + BattleScreen.cardTable[card][11] / 10, 80 + FONT_WIDTH * 5 / 2 + FONT_WIDTH * 5, 250, 20, 16777215, 16777215, 10, 0, 4);
        drawWrappedText(g, "" + BattleScreen.cardTable[card][12] / 10, 80 + FONT_WIDTH * 5 / 2 + FONT_WIDTH * 10, 250, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, 5221, 80, 265, 20, 16625779, 16625779, 10, 0, 4);
        drawLocalizedText(g, BattleScreen.cardTable[card][26] + 2455, 80 + FONT_WIDTH * 3, 265, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, 5222, 80, 280, 20, 16625779, 16625779, 10, 0, 4);
        drawLocalizedText(g, BattleScreen.cardTable[card][24] + 3075, 80 + FONT_WIDTH * 3, 280, 20, 16777215, 16777215, 10, 0, 4);
        // A negative column 25 means there is no second entry.
        if (BattleScreen.cardTable[card][25] >= 0) {
            drawLocalizedText(g, BattleScreen.cardTable[card][25] + 3075, 80 + FONT_WIDTH * 8, 280, 20, 16777215, 16777215, 10, 0, 4);
        }
    }

    private static void drawIconAt(final GameGraphics g, final int mode, final int index) {
        // A new pick is made for mode 0, or when none has been made yet (-1). Otherwise the last
        // pick is reused, so the text stays the same across calls.
        if (mode == 0 || BattleScreen.randomSlot == -1) {
            if (!BattleScreen.pendingUiRefresh) {
                // pick a random entry whose required level the player has reached
                do {
                    // At least one row must have column 0 at or below the player's attrs[64] (1
                    // when there are no players), or this loop never ends.
                    BattleScreen.randomSlot = MathUtils.getRandom(0, BattleScreen.spawnTable.length);
                } while (BattleScreen.spawnTable[BattleScreen.randomSlot][0] > ((BattleScreen.players == null) ? 1 : BattleScreen.players[0].attrs[64]));
                // The stored value is the row plus 5136 and is drawn as a text id below.
                BattleScreen.randomSlot += 5136;
            }
        }
        if (BattleScreen.pendingUiRefresh) {
            // Nothing is drawn until loadingDone2 is set.
            if (BattleScreen.loadingDone2) {
                drawBackground(g, 0);
                drawLocalizedText(g, 5857, 160, 400, 33, 16777215, 16777215, 20, 0, 2);
            }
        }
        else if (BattleScreen.loadingDone2) {
            drawBackground(g, 0);
            drawLocalizedText(g, BattleScreen.randomSlot, 160, 400, 33, 16777215, 16777215, 20, 0, 2);
        }
    }

    static void drawCount(final GameGraphics g, final int x, final int y, final int row) {
        for (int col = 0; col < BattleScreen.cellGrid[row].length; ++col) {
            // Draws only cells that exist, are not hidden and have stateFlags[1] equal to 1.
            if (BattleScreen.cellGrid[row][col] != null && !BattleScreen.cellGrid[row][col].hidden && BattleScreen.cellGrid[row][col].stateFlags[1] == 1) {
                BattleScreen.cellGrid[row][col].draw(g, x, y);
            }
        }
    }

    public static void drawBox(final GameGraphics g, final int x, final int y, final int w, final int h) {
        drawPanelFrame(g, x, y, w, h, true);
    }

    public static void drawPanel(final GameGraphics g, final int color, final int x, final int y, final int w, final int h) {
        g.setColor(color);
        // Resets the clip to the full 320 x 480 area, dropping any earlier clip. The clip stays
        // reset after return.
        g.setClip(0, 0, 320, 480);
        g.fillRect(x, y, w, h);
    }

    static void drawPidInfo(final GameGraphics g, final UiWindow window) {
        final int x0 = window.bounds[0];
        final int x2 = window.bounds[2];
        final int y0 = window.bounds[1];
        final int y2 = window.bounds[3];
        drawItemList(g, BattleScreen.aboutFile, 53, 167, 11);
        if (PlayerManager.currentPlayer != null) {
            // Places the line below the about text, at 1.5 font heights per line plus 177. With
            // FONT_HEIGHT 16 and 10 lines, y is 417.
            drawWrappedText(g, "Pid: " + PlayerManager.currentPlayer.getId(), 53, BattleScreen.aboutFile.lineCount * (FONT_HEIGHT + (FONT_HEIGHT >> 1)) + 177, 20, 16711680, 16711680, 30, 0, 0);
        }
        BattleScreen.buttonSprite.drawInWindow(g, window, 209, 325, 104, 58, 238, 348, 0, 1);
    }

    static void parseIntList(final String text, final int[] out) {
        int idx = 0;
        if (text != null) {
            // Parts fill out in order. Extra parts are dropped once out is full, and elements not
            // reached keep their values. A null text changes nothing, but a non-null text needs
            // out to have at least one element.
            final String[] parts = text.split("\\-");
            int outPos = 0;
            while (idx < parts.length) {
                out[outPos] = countItems(parts[idx]);
                ++outPos;
                if (out.length <= outPos) {
                    return;
                }
                ++idx;
            }
        }
    }

    static void resetUnit(final Sprite unit) {
        unit.attrs[3] = 0;
        unit.attrs[75] = 0;
        final int[] attrs = unit.attrs;
        final int n = 66;
        // Sets bit 0 of attrs[66] and leaves its other bits alone. statusValues must hold at least
        // 91 entries.
        attrs[n] |= 0x1;
        for (int i = 0; i < 91; ++i) {
            unit.statusValues[i] = 0;
        }
    }

    /**
     * Builds the steps of action in this order: one start step, one (7,1) step per target, then
     * one (5,0) step per target. Every (7,1) step comes before every (5,0) step.
     */
    static void buildActions(final BattleAction action) {
        final int defaultY = 20;
        final int count = action.targetCount;
        final BattleAction first = BattleAction.obtain();
        first.setType(3, 1);
        first.setActor(action.actorIndex);
        first.actionType = action.actionType;
        first.phase = 3;
        action.addStep(first);
        action.cursor = 0;
        // For action type 1, each target comes from findSlot, which leaves its result in
        // lockedUnit. For other types, targets[0] must already be set, and each later target is
        // derived from the one before it.
        if (action.actionType == 1) {
            for (int i = 0; i < count; ++i) {
                findSlot(i, BattleScreen.stageIndex2 - 1);
                action.targets[i] = BattleScreen.lockedUnit;
            }
        }
        else {
            for (int i = 0; i < count - 1; ++i) {
                action.targets[i + 1] = countTotal(action.targets[i], 1, true);
            }
        }
        for (int i = 0; i < count; ++i) {
            final BattleAction step = BattleAction.obtain();
            step.setType(7, 1);
            step.actorIndex = action.actorIndex;
            step.targetIndex = action.targets[i];
            if (action.actionType == 1) {
                step.effectKind = BattleScreen.shopTable[action.skillRow][23];
                step.itemId = BattleScreen.shopTable[action.skillRow][30];
            }
            else {
                // Only actors whose attrs[71] is 1 get an effect here. Others keep the defaults
                // from obtain().
                switch (BattleScreen.units[action.actorIndex].attrs[71]) {
                    case 1: {
                        step.effectKind = 2;
                        step.itemId = BattleScreen.shopTable[action.skillRow][30];
                        break;
                    }
                }
            }
            step.actionType = action.actionType;
            step.setActor(action.actorIndex);
            step.phase = 3;
            action.addStep(step);
        }
        for (int i = 0; i < count; ++i) {
            final BattleAction step = BattleAction.obtain();
            step.init(action.actorIndex, action.actionType, action.skillRow, action.targets[i], 1);
            step.setType(5, 0);
            // targetIndex here is the target's position i, not the unit index passed to init.
            step.targetIndex = i;
            action.addStep(step);
        }
        // Damage totals are cleared for the whole action before any step runs.
        for (int i = 0; i < BattleScreen.damageDealt.length; ++i) {
            for (int j = 0; j < BattleScreen.damageDealt[i].length; ++j) {
                BattleScreen.damageDealt[i][j] = 0;
            }
        }
        BattleScreen.activeSide = 0;
        final Sprite unit = BattleScreen.units[action.actorIndex];
        if (action.actionType == 10) {
            int x = unit.posX - 30;
            int y = unit.posY - 60;
            // The effect is placed 40 left of and 60 above the unit. The value named defaultY is
            // used as a size: 24 when attrs[65] is 0, 20 otherwise.
            final int size = (unit.attrs[65] == 0) ? 24 : defaultY;
            x -= (int)10;
            y += 0;
            addEffect(x, y, 0, 232, 1, size);
        }
        else if (action.actionType == 7) {
            int x = unit.posX - 30;
            int y = unit.posY - 60;
            final int size = (unit.attrs[65] == 0) ? 24 : defaultY;
            x -= (int)10;
            y += 0;
            addEffect(x, y, 0, 231, 1, size);
        }
        action.targetCount = count;
    }

    static void checkEventFlag(final UiWindow window) {
        // Cleared before saving, so the save runs once each time the flag is set.
        if (BattleScreen.counters2[32] == 1) {
            BattleScreen.counters2[32] = 0;
            SaveManager.applyState(true, 12, true);
        }
    }

    static void selectCard2(final UiWindow window, final int index) {
        final ItemNode first = BattleScreen.slots[4].children;
        final ItemNode list = BattleScreen.slots[4].children;
        // An index outside the child list leaves the selection unchanged.
        if (list != null && index < list.size() - 0) {
            final ItemNode item = BattleScreen.slots[4].getChild(index + 0);
            BattleScreen.selectedCard = item;
            // card1Flag and bossFlag2 both take marked. cardLevel and cardRank both take level.
            BattleScreen.card1Flag = item.marked;
            BattleScreen.bossFlag2 = item.marked;
            BattleScreen.cardLevel = item.level;
            BattleScreen.cardActiveFlag = item.active;
            BattleScreen.menuOpen = true;
            window.setupLayout(96, 39, 93, 242, 312, true);
            window.enterScene(-1, Layout.offset(window, 5, 6), Layout.offset(window, -5, 6));
            BattleScreen.cardStats = item.stats;
            window.values[0] = item.iconId;
            BattleScreen.cardIcon = item.iconId;
            BattleScreen.cardRank = item.level;
            // text colour by item quality
            switch (item.quality) {
                case 1: {
                    BattleScreen.highlightColor = 34047;
                    break;
                }
                case 2: {
                    BattleScreen.highlightColor = 10751739;
                    break;
                }
                case 3: {
                    BattleScreen.highlightColor = 16481294;
                    break;
                }
                default: {
                    BattleScreen.highlightColor = 16777215;
                    break;
                }
            }
        }
    }

    public static void checkExpiredBuffs(final int[][] table) {
        // now is read before updateTime(), so expiry is judged against the time before this
        // refresh.
        final int now = currentTime();
        final Sprite player = BattleScreen.players[0];
        updateTime();
        for (int i = 0; i < table.length; ++i) {
            // Each row holds {start, duration, extra}, and start 0 marks an unused row. A row
            // expires once the elapsed time exceeds its duration: with start 1000 and duration 300
            // it expires at now 1301, not at 1300.
            if (table[i][1] - (now - table[i][0]) < 0 && table[i][0] != 0) {
                table[i][0] = 0;
                table[i][1] = 0;
                table[i][2] = 0;
                switch (i) {
                    case 0: {
                        BattleScreen.counters2[11] = 0;
                        BattleScreen.players[3].attrs[71] = 0;
                        break;
                    }
                    case 1: {
                        BattleScreen.counters2[12] = 0;
                        BattleScreen.players[4].attrs[71] = 0;
                        break;
                    }
                    case 2: {
                        final Sprite sprite = player;
                        final int n = 12;
                        // Undoes the boost by removing the item's bonus and adding 100 back. The
                        // bonus is column 14 of the row whose column 35 holds the id, so a bonus
                        // of 120 lowers the stat by 20 in total. The id must be present in
                        // itemTable, since a negative index throws.
                        sprite.attrs[n] -= itemTable[findIndexInTable(830040, itemTable, 35)][14];
                        final Sprite sprite2 = player;
                        final int n2 = 12;
                        sprite2.attrs[n2] += 100;
                        break;
                    }
                    case 3: {
                        final Sprite sprite3 = player;
                        final int n3 = 13;
                        sprite3.attrs[n3] -= itemTable[findIndexInTable(830041, itemTable, 35)][14];
                        final Sprite sprite4 = player;
                        final int n4 = 13;
                        sprite4.attrs[n4] += 100;
                        break;
                    }
                    case 4: {
                        final Sprite sprite5 = player;
                        final int n5 = 14;
                        sprite5.attrs[n5] -= itemTable[findIndexInTable(830042, itemTable, 35)][14];
                        final Sprite sprite6 = player;
                        final int n6 = 14;
                        sprite6.attrs[n6] += 100;
                        break;
                    }
                    case 5: {
                        final Sprite sprite7 = player;
                        final int n7 = 26;
                        sprite7.attrs[n7] -= itemTable[findIndexInTable(830043, itemTable, 35)][14];
                        final Sprite sprite8 = player;
                        final int n8 = 26;
                        sprite8.attrs[n8] += 100;
                        break;
                    }
                    case 6: {
                        // This one item undoes four stats, each by the same rule.
                        final Sprite sprite9 = player;
                        final int n9 = 12;
                        sprite9.attrs[n9] -= itemTable[findIndexInTable(830048, itemTable, 35)][14];
                        final Sprite sprite10 = player;
                        final int n10 = 12;
                        sprite10.attrs[n10] += 100;
                        final Sprite sprite11 = player;
                        final int n11 = 13;
                        sprite11.attrs[n11] -= itemTable[findIndexInTable(830048, itemTable, 35)][14];
                        final Sprite sprite12 = player;
                        final int n12 = 13;
                        sprite12.attrs[n12] += 100;
                        final Sprite sprite13 = player;
                        final int n13 = 14;
                        sprite13.attrs[n13] -= itemTable[findIndexInTable(830048, itemTable, 35)][14];
                        final Sprite sprite14 = player;
                        final int n14 = 14;
                        sprite14.attrs[n14] += 100;
                        final Sprite sprite15 = player;
                        final int n15 = 26;
                        sprite15.attrs[n15] -= itemTable[findIndexInTable(830048, itemTable, 35)][14];
                        final Sprite sprite16 = player;
                        final int n16 = 26;
                        sprite16.attrs[n16] += 100;
                        break;
                    }
                    case 7: {
                        PlayerManager.updatePlayerAsync();
                        break;
                    }
                    case 9: {
                        BattleScreen.counters2[60] = 100;
                        break;
                    }
                }
                clearCounter(0);
                BattleScreen.dirtyFlag2 = true;
            }
        }
        // Saves once after the loop, however many rows expired. A dirtyFlag2 set elsewhere also
        // triggers this save.
        if (BattleScreen.dirtyFlag2) {
            BattleScreen.dirtyFlag2 = false;
            SaveManager.applyState(true, 0, true);
        }
    }

    public static boolean adjustUnitCount(final int unitIndex, final int delta, final boolean notify) {
        boolean changed = false;
        final Sprite unit = BattleScreen.players[unitIndex];
        if (delta != 0) {
            // When attrs[79] is 1, the amount is kept as text in textValues[2] and changed by
            // string arithmetic. Otherwise it is kept in the first player's slotStates.
            if (unit.attrs[79] == 1) {
                if (delta < 0) {
                    unit.textValues[2] = buildPath(unit.textValues[2], "-", delta);
                    changed = false;
                    // The level changes one step at a time while the parsed amount reaches the
                    // threshold: attrs[0] when lowering, attrs[1] when raising. Both loops stop at
                    // level 49.
                    while (parseInt(unit.textValues[2]) >= unit.attrs[0] && unit.attrs[64] < 49) {
                        raiseLevel(unitIndex, -1);
                        changed = true;
                    }
                }
                else {
                    unit.textValues[2] = buildPath(unit.textValues[2], "+", delta);
                    while (parseInt(unit.textValues[2]) >= unit.attrs[1] && unit.attrs[64] < 49) {
                        raiseLevel(unitIndex, 1);
                        changed = true;
                    }
                }
                if (changed) {
                    // However many levels changed, attrs[3] is reset to attrs[5] and deductGold is
                    // charged only once.
                    unit.attrs[3] = unit.attrs[5];
                    if (notify) {
                        noneIndex(unitIndex);
                    }
                    deductGold(BattleScreen.soundIds[2]);
                }
            }
            else {
                // unitIndex must be at least 1 here, because slot states are indexed from
                // unitIndex - 1.
                final int prev = unitIndex - 1;
                if (BattleScreen.players[0].slotStates[prev][0] != 0) {
                    final int typeIndex = findIndexInTable(unit.attrs[71], BattleScreen.cardTable, 57);
                    if (typeIndex >= 0) {
                        final int cardType = BattleScreen.cardTable[typeIndex][0];
                        final int cap = BattleScreen.cardTable[typeIndex][8];
                        switch (cardType) {
                            default: {
                                break;
                            }
                            case 0:
                            case 1: {
                                final int[] array = BattleScreen.players[0].slotStates[prev];
                                final int n = 2;
                                // Only a quarter of delta is added, rounded toward negative
                                // infinity: 10 adds 2 and -10 adds -3. The result is then capped
                                // at column 8 of the card row, with no lower bound.
                                array[n] += delta >> 2;
                                final int[] states = BattleScreen.players[0].slotStates[prev];
                                final int n2 = 2;
                                states[n2] = Math.min(cap, BattleScreen.players[0].slotStates[prev][2]);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Always false when the amount is kept in slotStates.
        return changed;
    }

    static short[] readShortArray(final DataInputStream stream, final int count) {
        final short[] values = new short[count];
        int i = 0;
        // Stops at the first failed read. The array keeps length count and unread entries stay 0.
        while (i < count) {
            try {
                values[i] = stream.readShort();
                ++i;
                continue;
            }
            catch (Exception e) {}
            break;
        }
        return values;
    }

    // Reads a table stored column by column; each column has its own value width.
    static final int[][] readIntMatrix(final DataInputStream stream) {
        final int[] dims = new int[2];
        // The header is the column count, then the row count, both read with width kind 1. After
        // them comes one kind byte per column.
        final int cols = readCount(stream, 1);
        final int rows = readCount(stream, 1);
        dims[0] = rows;
        dims[1] = cols;
        // Array.newInstance with {rows, cols} gives int[rows][cols], so matrix is indexed
        // [row][col].
        final int[][] matrix = (int[][])Array.newInstance(Integer.TYPE, dims);
        final byte[] kinds = new byte[cols];
        // If reading the kind bytes throws, kinds stays zero and every column is read with width
        // kind 0.
        try {
            stream.read(kinds);
        }
        catch (Exception ex) {}
        for (int col = 0; col < cols; ++col) {
            // Values are stored column by column: every row of column 0, then every row of column
            // 1, and so on.
            for (int row = 0; row < rows; ++row) {
                // A kind other than 0, 1 or 2 reads nothing for that column and leaves it all
                // zeros.
                switch (kinds[col]) {
                    case 0: {
                        matrix[row][col] = readCount(stream, 0);
                        break;
                    }
                    case 1: {
                        matrix[row][col] = readCount(stream, 1);
                        break;
                    }
                    case 2: {
                        matrix[row][col] = readCount(stream, 2);
                        break;
                    }
                }
            }
        }
        return matrix;
    }

    public static void loadCenterImage(final int index) {
        // Cleared first, so a failed load leaves no old image behind.
        BattleScreen.background2 = null;
        loadResourceFile("/center.pak");
        // index must name an existing entry. Otherwise readPackChunk returns null and data.length
        // below throws.
        final byte[] data = readPackChunk(index);
        BattleScreen.background2 = GameImage.createImage(data, 0, data.length);
        closeResourceStream();
    }

    public static void releaseCached(final int index) {
        if (index >= 0) {
            // A negative index is ignored. Each slot is released and then nulled, so it is not
            // released twice.
            if (BattleScreen.actors != null && BattleScreen.actors[index] != null) {
                BattleScreen.actors[index].release();
                BattleScreen.actors[index] = null;
            }
            if (CreateRoleScene.spareButtons != null && CreateRoleScene.spareButtons[index] != null) {
                CreateRoleScene.spareButtons[index].release();
                CreateRoleScene.spareButtons[index] = null;
            }
        }
    }

    private static void loadAlphaBackground(final int index) {
        // Loaded only once. A failed load leaves it null, and it is tried again on the next call.
        if (BattleScreen.alphaBgImage == null) {
            try {
                BattleScreen.alphaBgImage = GameImage.loadImage("/Alpha_bg.png");
            }
            catch (Exception e) {}
        }
    }

    static void incrementCounter(final int flag) {
        final int code = codeToIndex(flag);
        // flag is a code and goes through codeToIndex. Only a counter at or below 0 changes: a
        // negative one is reset to 0, then becomes 1. A positive counter is left as it is.
        if (BattleScreen.counters3[code] <= 0) {
            if (BattleScreen.counters3[code] < 0) {
                BattleScreen.counters3[code] = 0;
            }
            if (BattleScreen.counters3[code] < 126) {
                final byte[] counters3 = BattleScreen.counters3;
                final int n = code;
                ++counters3[n];
            }
        }
    }

    static void negateCounter(final int flag) {
        final int code = codeToIndex(flag);
        // Flips a positive counter to negative, e.g. 1 becomes -1. incrementCounter later turns
        // any such value back into 1.
        if (BattleScreen.counters3[code] > 0) {
            final byte[] counters3 = BattleScreen.counters3;
            final int n = code;
            counters3[n] *= -1;
        }
    }

    /**
     * Maps one bit flag to its code. 16 gives 4, and any flag not listed gives 0. indexToFlag is
     * the inverse and codeToIndex uses the same codes, so all three must change together.
     */
    static int flagToIndex(final int flag) {
        int result = 4;
        if (flag == 2) {
            result = 1;
        }
        else if (flag == 8) {
            result = 3;
        }
        else if (flag != 16) {
            result = ((flag == 4) ? 2 : ((flag == 131072) ? 35 : ((flag == 65536) ? 42 : ((flag == 64) ? 48 : ((flag == 128) ? 49 : ((flag == 256) ? 50 : ((flag == 512) ? 51 : ((flag == 1024) ? 52 : ((flag == 2048) ? 53 : ((flag == 4096) ? 54 : ((flag == 8192) ? 55 : ((flag == 16384) ? 56 : ((flag == 32768) ? 57 : ((flag == 262144) ? 6 : ((flag == 524288) ? 7 : ((flag == 32) ? 5 : 0))))))))))))))));
        }
        return result;
    }

    static int codeToIndex(final int code) {
        // The sign is dropped, so a negative code shares its slot with the positive code. Code 1
        // gives slot 1, and unknown codes give slot 0.
        final int abs = Math.abs(code);
        if (abs != 1) {
            return (abs == 3) ? 3 : ((abs == 4) ? 4 : ((abs == 2) ? 2 : ((abs == 35) ? 17 : ((abs == 42) ? 16 : ((abs == 48) ? 6 : ((abs == 49) ? 7 : ((abs == 50) ? 8 : ((abs == 51) ? 9 : ((abs == 52) ? 10 : ((abs == 53) ? 11 : ((abs == 54) ? 12 : ((abs == 55) ? 13 : ((abs == 56) ? 14 : ((abs == 57) ? 15 : ((abs == 6) ? 18 : ((abs == 7) ? 19 : ((abs == 5) ? 5 : 0)))))))))))))))));
        }
        return 1;
    }

    static int indexToFlag(final int index) {
        // Inverse of flagToIndex: 35 gives 131072 and 1 gives 2. An unknown code, 0 included,
        // gives 1, so an unknown flag does not map back to itself.
        final int abs = Math.abs(index);
        if (abs != 1) {
            return (abs == 3) ? 8 : ((abs == 4) ? 16 : ((abs == 2) ? 4 : ((abs == 35) ? 131072 : ((abs == 42) ? 65536 : ((abs == 48) ? 64 : ((abs == 49) ? 128 : ((abs == 50) ? 256 : ((abs == 51) ? 512 : ((abs == 52) ? 1024 : ((abs == 53) ? 2048 : ((abs == 54) ? 4096 : ((abs == 55) ? 8192 : ((abs == 56) ? 16384 : ((abs == 57) ? 32768 : ((abs == 6) ? 262144 : ((abs == 7) ? 524288 : ((abs == 5) ? 32 : 1)))))))))))))))));
        }
        return 2;
    }

    static final boolean anyFlagPositive(final int mask) {
        boolean result = true;
        // Bits 1 to 19 cover every flag flagToIndex accepts, from 2 up to 524288. Bit 0 and bits
        // 20 and up of mask are ignored. flagStates is indexed by bit position, so mask 6 checks
        // flagStates[1] and flagStates[2].
        for (int bit = 1; bit < 20; ++bit) {
            if ((1 << bit & mask) != 0x0 && BattleScreen.flagStates[bit] > 0) {
                return result;
            }
        }
        result = false;
        return result;
    }

    static final boolean anyFlagOne(final int mask) {
        boolean result = true;
        // Same scan as anyFlagPositive, but a state matches only when it is exactly 1.
        for (int bit = 1; bit < 20; ++bit) {
            if ((1 << bit & mask) != 0x0 && BattleScreen.flagStates[bit] == 1) {
                return result;
            }
        }
        result = false;
        return result;
    }

    static final boolean anyFlagNegative(final int mask) {
        boolean result = true;
        // Same scan as anyFlagPositive, but a state matches when it is negative.
        for (int bit = 1; bit < 20; ++bit) {
            if ((1 << bit & mask) != 0x0 && BattleScreen.flagStates[bit] < 0) {
                return result;
            }
        }
        result = false;
        return result;
    }

    static final byte[] readPackChunk(final int index) {
        byte[] bs;
        // Returns null when index is at or beyond resourceCount or the seek throws.
        if (!seekPackIndex(index)) {
            bs = null;
        }
        else {
            // The size of entry index is element index + 1, the same layout seekPackIndex sums.
            // Adding size to byteCounter means reading entry index + 1 next needs no skip.
            final int size = BattleScreen.resourceOffsets[index + 1];
            bs = new byte[size];
            try {
                BattleScreen.resourceStream.read(bs);
                BattleScreen.byteCounter += size;
            }
            catch (Exception ex) {}
        }
        return bs;
    }

    // Moves the pack stream to the given entry, reopening the pack when it has to go back.
    static final boolean seekPackIndex(final int index) {
        boolean ok = false;
        if (index < BattleScreen.resourceCount) {
            // resourceOffsets[0] is where the first entry starts, and resourceOffsets[k + 1] is
            // the size of entry k. Entry index therefore starts at the sum of elements 0 to index.
            // With {8, 100, 50}, entry 0 starts at 8 and entry 1 starts at 108.
            long target = 0L;
            for (int k = 0; k < index + 1; ++k) {
                target += BattleScreen.resourceOffsets[k];
            }
            try {
                // byteCounter has to match the stream position. A forward gap is skipped. A target
                // behind the current position reopens the pack and skips from its start, because
                // the stream cannot move back.
                if (target != BattleScreen.byteCounter) {
                    if (target - BattleScreen.byteCounter > 0L) {
                        BattleScreen.resourceStream.skip(target - BattleScreen.byteCounter);
                        final long byteCounter = BattleScreen.byteCounter;
                        // Net effect: byteCounter becomes target.
                        BattleScreen.byteCounter = target - BattleScreen.byteCounter + byteCounter;
                    }
                    else {
                        closeResourceStream();
                        loadResourceFile(BattleScreen.packPath);
                        BattleScreen.resourceStream.skip(target);
                        BattleScreen.byteCounter = target;
                    }
                }
                ok = true;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    static Sprite getUnitByIndex(final int index) {
        Sprite unit = null;
        // Negative indexes name players: -1 to -5 give players[0] to players[4], and anything
        // lower gives fallbackUnit. Zero and above give null.
        if (index < 0) {
            final int i = Math.abs(index) - 1;
            unit = ((i < 5) ? BattleScreen.players[i] : BattleScreen.fallbackUnit);
        }
        return unit;
    }

    static boolean isAllowedId(final int id) {
        // Any other id is always allowed. These three are allowed only while the parsed versionTag
        // is below 10.
        return id != 830101 && id != 830100 && id != 830102 || parseInt(ProgressSync.versionTag) < 10;
    }

    public static String makeTimeoutNotice(final int delta) {
        BattleScreen.statusText2 = "\u8d85\u65f6";
        // True only when getRandom returns 10 or less and the raised level is at least 5.
        final boolean flag = MathUtils.getRandom(0, 100) <= 10 && BattleScreen.players[0].attrs[64] + delta >= 5;
        initTables(5, (byte)3, BattleScreen.players[0].attrs[64] + delta, flag);
        BattleScreen.refreshPending = true;
        return new Calc().getResult();
    }
}
