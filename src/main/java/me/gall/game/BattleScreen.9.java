package me.gall.game;

import com.engine.core.ui.BaseCanvas;
import com.engine.core.ui.GameGraphics;
import com.engine.core.ui.GameImage;
import engine.util.MathUtils;

import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.Vector;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable
{
    static int[] bonusItemIds;
    static int[] bonusItemCounts;
    static int bonusPick;
    public static String[] texts;
    static boolean isSpecialUnit;
    public static Sprite panelFrame;
    public static int[][] equipTable;
    public static int[][] equipExtraTable;
    public static int[][] itemTable;
    public static int[][] questTable;
    public static int[][] materialTable;
    public static int[][] skillTable;
    public static UiWindow eventQueue = null;
    public static ItemNode[] slots = new ItemNode[13];
    public static int stateTimer;
    static byte gameState;
    static GameImage[] images;
    public static Sprite iconSprite;
    public static Sprite[] players;
    public static boolean statePending;
    public static byte pendingState;
    public static int[][] rosterTable;
    static String[] rosterNames;
    static String[] rosterDescriptions;
    public static int[][] rewardTable;
    public static String[] rewardNames;
    public static String[] rewardDescriptions;
    static int[][] rewardItemIds;
    static int[][] rewardItemCounts;
    static int[] rewardStates;
    public static boolean forceTutorial;
    static int[] memberLooks;
    static int[] memberTypes;
    public static int phase;
    public static boolean exitRequested;
    static boolean showFirstReward;
    static boolean showSecondReward;
    static boolean showThirdReward;
    public static Sprite bonusSprite;
    static int selectedRow;
    static int selectedColumn;
    static int selectedItem;
    public static short[] tutorialFlags;
    public static int[][][] tutorialLayouts;

    static void drawResultPanels(final GameGraphics g, final UiWindow window1)
    {
        // The window needs at least three items; their boxes are drawn before any reward text.
        final UiWindow first = window1.items[0];
        final UiWindow second = window1.items[1];
        final UiWindow third = window1.items[2];
        final Sprite Sprite = BattleScreen.players[0];
        BattleScreen.bonusSprite.drawInBox(g, window1, first.bounds, 210, 390, 0, 1);
        BattleScreen.bonusSprite.drawInBox(g, window1, second.bounds, 80, 340, 146, 1);
        BattleScreen.bonusSprite.drawInBox(g, window1, third.bounds, 190, 340, 144, 1);
        // Each of the three panels shows the same count of item 830120 in slots[3] against the
        // threshold for its own upgrade level. The bound check keeps a level at or past the end of
        // rewardThresholds from indexing outside it, and hides that panel.
        if (BattleScreen.showFirstReward && Sprite.upgradeLevels[0] < BattleScreen.rewardThresholds.length)
        {
            drawLocalizedText(g, 5253, 75, 240, 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5335, 160, 180, 33, 16777215, 16777215, 13, 0, 4);
            BattleScreen.panelFrame.drawPanel(g, 130, 250, 153);
            drawFrame(g, BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][11], BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][12], 130, 250);
            drawLocalizedText(g, findIndexInTable(830120, BattleScreen.itemTable, 35) + 935, 165, 230, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            if (BattleScreen.slots[3].findItem(830120) != null)
            {
                drawWrappedText(g, BattleScreen.slots[3].findItem(830120).count + " / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[0]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
            else
            {
                drawWrappedText(g, "0 / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[0]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
        }
        if (BattleScreen.showSecondReward && Sprite.upgradeLevels[1] < BattleScreen.rewardThresholds.length)
        {
            drawLocalizedText(g, 5253, 75, 240, 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5337, 160, 180, 33, 16777215, 16777215, 13, 0, 4);
            BattleScreen.panelFrame.drawPanel(g, 130, 250, 153);
            drawFrame(g, BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][11], BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][12], 130, 250);
            drawLocalizedText(g, findIndexInTable(830120, BattleScreen.itemTable, 35) + 935, 165, 230, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            if (BattleScreen.slots[3].findItem(830120) != null)
            {
                drawWrappedText(g, BattleScreen.slots[3].findItem(830120).count + " / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[1]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
            else
            {
                drawWrappedText(g, "0 / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[1]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
        }
        if (BattleScreen.showThirdReward && Sprite.upgradeLevels[2] < BattleScreen.rewardThresholds.length)
        {
            drawLocalizedText(g, 5253, 75, 240, 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5336, 160, 180, 33, 16777215, 16777215, 13, 0, 4);
            BattleScreen.panelFrame.drawPanel(g, 130, 250, 153);
            drawFrame(g, BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][11], BattleScreen.itemTable[findIndexInTable(830120, BattleScreen.itemTable, 35)][12], 130, 250);
            drawLocalizedText(g, findIndexInTable(830120, BattleScreen.itemTable, 35) + 935, 165, 230, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "X", 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            if (BattleScreen.slots[3].findItem(830120) != null)
            {
                drawWrappedText(g, BattleScreen.slots[3].findItem(830120).count + " / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[2]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
            else
            {
                drawWrappedText(g, "0 / " + BattleScreen.rewardThresholds[Sprite.upgradeLevels[2]], BattleScreen.FONT_WIDTH + 165, 250, 20, 16777215, 16777215, 10, 0, 4);
            }
        }
    }

    static void resetPlayerTurn(final UiWindow UiWindow)
    {
        final UiWindow child = UiWindow.children[0];
        // On exit the window only gets stateCode -1. Otherwise scene 104 is started and stopped at
        // once on the first child.
        if (exitRequested)
        {
            UiWindow.stateCode = -1;
        }
        else
        {
            child.beginScene(104, -1);
            child.stopScene();
        }
    }

    static int computeCost(final int slot, final int rosterIndex, int lookId, final Sprite Sprite)
    {
        // All 17 state flags are cleared first so no flag from earlier use of this sprite
        // survives.
        for (int i = 0; i < 17; ++i)
        {
            Sprite.stateFlags[i] = 0;
        }
        BattleScreen.memberTypes[slot] = BattleScreen.rosterTable[rosterIndex][2];
        switch (BattleScreen.memberTypes[slot])
        {
            case 1:
                // Type 1 looks arrive one-based. After the decrement, 0 to 3 select image slots 35
                // to 38 and files "/png0" to "/png3"; any other value leaves imageSlot and the
                // image unchanged.
                lookId--;
                BattleScreen.memberLooks[slot] = lookId;
                Sprite.stateFlags[5] = 3;
                for (int i = 35; i <= 38; ++i)
                {
                    if (BattleScreen.memberLooks[slot] == i - 35)
                    {
                        Sprite.imageSlot = i;
                        final int imageId = i - 35;
                        // Images are loaded once and cached. A failed load is swallowed and leaves
                        // the slot null, and that null is still passed to setImage.
                        if (BattleScreen.images[i] == null)
                        {
                            try
                            {
                                BattleScreen.images[i] = GameImage.loadImage("/png" + imageId);
                            }
                            catch (Exception ex) {}
                        }
                        Sprite.attributes[85] = imageId;
                        Sprite.setImage(BattleScreen.images[i]);
                        break;
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // unknown equipment falls back to the default entry
                if ((lookId = findIndexInTable(lookId, BattleScreen.equipTable, 57)) == -1)
                {
                    lookId = findIndexInTable(299990, BattleScreen.equipTable, 57);
                }
                BattleScreen.memberLooks[slot] = BattleScreen.equipTable[lookId][6];
                // Always reads row 0 of the roster, not rosterIndex; its one-based value picks the
                // columns, e.g. 1 reads columns 52 and 48.
                Sprite.attributes[92] = BattleScreen.equipTable[lookId][BattleScreen.rosterTable[0][3] + 52 - 1];
                Sprite.attributes[93] = BattleScreen.equipTable[lookId][BattleScreen.rosterTable[0][3] + 48 - 1];
                // Types up to 2 are stored as they are and higher ones are shifted up by one, e.g.
                // 3 becomes 4, so equipment never produces the 3 that type 1 members get.
                Sprite.stateFlags[5] = (short)((BattleScreen.equipTable[lookId][47] <= 2) ? BattleScreen.equipTable[lookId][47] : (BattleScreen.equipTable[lookId][47] + 1));
                for (int i = 39; i <= 67; ++i)
                {
                    if (BattleScreen.memberLooks[slot] == i - 39)
                    {
                        Sprite.imageSlot = i;
                        // Equipment looks continue the file numbering after the four type 1
                        // images: look 0 at slot 39 loads "/png4" and look 28 at slot 67 loads
                        // "/png32".
                        final int imageId = i - 39 + 38 - 35 + 1;
                        if (BattleScreen.images[i] == null)
                        {
                            try
                            {
                                BattleScreen.images[i] = GameImage.loadImage("/png" + imageId);
                            }
                            catch (Exception ex2) {}
                        }
                        Sprite.attributes[85] = imageId;
                        Sprite.setImage(BattleScreen.images[i]);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // Type 1 returns the decremented look and equipment types return an equipTable row index;
        // other types return lookId untouched.
        return lookId;
    }

    public static int findIndexInTable(final int value, final int[][] array, final int column)
    {
        int row;
        // Returns the first matching row, or -1 when none matches. Every row needs more than
        // column entries.
        for (row = 0; row < array.length; ++row)
        {
            if (value == array[row][column])
            {
                return row;
            }
        }
        row = -1;
        return row;
    }

    /**
     * Draws the glyph frames in the given order starting at x n and returns the x after them.
     */
    private static int applyBonus(final GameGraphics g, int n, final int n2, final int... array)
    {
        // Glyphs are laid out left to right with no spacing, each advancing x by its own frame
        // width. An empty array returns n unchanged.
        for (int i = 0, length = array.length; i < length; ++i)
        {
            final int width = BattleScreen.iconSprite.frameWidth(array[i]);
            BattleScreen.iconSprite.drawGlyph(g, array[i], n, n2, 0);
            n += width;
        }
        return n;
    }

    public static int drawNumber(final GameGraphics g, final int value, final boolean addPrefix, final int n, int n2, int n3, final int n4)
    {
        int result = 0;
        final StringBuilder sb = new StringBuilder(Integer.toString(n));
        // With addPrefix, a non-negative number gets '+' and a negative one keeps its '-'. Without
        // it the '-' is removed, so -12 is drawn as "12" using frames value+1 and value+2.
        if (addPrefix && n >= 0)
        {
            sb.insert(0, '+');
        }
        else if (!addPrefix && n < 0)
        {
            sb.deleteCharAt(0);
        }
        final int length = sb.length();
        final int[] array = new int[length];
        int totalWidth = 0;
        for (int i = 0; i < length; ++i)
        {
            switch (sb.charAt(i))
            {
                // '-' (45) and '+' (43) use the two frames just before the digit-0 frame given by
                // value; digits use value plus the digit.
                case 45:
                    array[i] = value - 1;
                    break;
                case 43:
                    array[i] = value - 2;
                    break;
                default:
                    array[i] = Character.digit(sb.charAt(i), 10) + value;
                    break;
            }
            totalWidth += BattleScreen.iconSprite.frameWidth(array[i]);
        }
        // Anchor bits: 0x8 right-aligns at n2, otherwise 0x1 centres on it, and 0x8 wins if both
        // are set. 0x20 moves the top up by the height of the digit-0 frame.
        if ((n4 & 0x8) != 0x0)
        {
            n2 -= totalWidth;
        }
        else if ((n4 & 0x1) != 0x0)
        {
            n2 -= totalWidth >> 1;
        }
        if ((n4 & 0x20) != 0x0)
        {
            n3 -= BattleScreen.iconSprite.frameHeight(value);
        }
        // Returns the x just past the last glyph, so callers can keep drawing after the number.
        result = applyBonus(g, n2, n3, array);
        return result;
    }

    static int readCount(final DataInputStream dataInputStream, final int n)
    {
        int readUnsignedByte = 0;
        try
        {
            // Width codes: 0 signed byte, 1 signed short, 2 int, 3 unsigned byte, anything else
            // unsigned short.
            switch (n)
            {
                case 3:
                    readUnsignedByte = dataInputStream.readUnsignedByte();
                    break;
                case 1:
                    readUnsignedByte = dataInputStream.readShort();
                    break;
                case 2:
                    readUnsignedByte = dataInputStream.readInt();
                    break;
                case 0:
                    readUnsignedByte = dataInputStream.readByte();
                    break;
                default:
                    readUnsignedByte = dataInputStream.readUnsignedShort();
                    break;
            }
        }
        catch (Exception ex) {}
        // Any read failure, including end of stream, is swallowed and returns 0, which cannot be
        // told apart from a stored zero.
        return readUnsignedByte;
    }

    static int generateRewards(final int[][] table, final int base, int row, final boolean withExtras)
    {
        final int roll = MathUtils.getRandom(base, base + 1);
        BattleScreen.bonusPick = -1;
        fillRewardRow(BattleScreen.rewardTable, roll, row, 1, withExtras);
        int bonusCount;
        // Rolls of 5 to 9 add one bonus row and 10 or more add two. The bonus arrays are replaced
        // on every call and sized to this roll's count.
        if (roll >= 5 && roll < 10)
        {
            bonusCount = 1;
        }
        else if (roll >= 10)
        {
            bonusCount = 2;
        }
        else
        {
            bonusCount = 0;
        }
        BattleScreen.bonusItemIds = new int[bonusCount];
        BattleScreen.bonusItemCounts = new int[bonusCount];
        for (int i = 0; i < bonusCount; ++i)
        {
            row++;
            addBonusReward(row, roll, i, withExtras);
        }
        // With extras, one extra row is always added and a second one when the random value
        // exceeds 50.
        if (withExtras)
        {
            row++;
            addExtraReward(row, false);
            if (MathUtils.getRandom(0, 100) > 50)
            {
                row++;
                addExtraReward(row, true);
            }
        }
        // Returns the last row written, not the next free one.
        return row;
    }

    static int sumMatching(final int[][] keys, final int key, final int[][] values)
    {
        int total = 0;
        for (int i = 0; i < values.length; ++i)
        {
            for (int j = 0; j < values[i].length; ++j)
            {
                // Negative values are skipped, and keys must be at least as large as values in
                // both dimensions. No match gives 0.
                total = keys[i][j] == key && values[i][j] >= 0 ? total + values[i][j] : total;
            }
        }
        return total;
    }

    /**
     * Groups the Integer ids by first appearance into full-width-comma-prefixed "name*count"
     * entries ending in "!", e.g. [7, 7, 9] gives "，name7*2，name9*1!". An empty vector yields just
     * "!".
     */
    static String describeItems(final Vector vector)
    {
        int n = 0;
        final StringBuffer buffer = new StringBuffer("!");
        if (vector.size() != 0)
        {
            // Element 0 is counted up front. Each later element adds one only if its scan reaches
            // i-1 without meeting an equal earlier value.
            int distinct = 1;
            for (int i = 0; i < vector.size(); ++i)
            {
                final int value = (Integer) vector.elementAt(i);
                for (int j = 0; j < i && ((Integer) vector.elementAt(j)).intValue() != value; ++j)
                {
                    if (j == i - 1)
                    {
                        distinct++;
                    }
                }
            }
            final int[] ids = new int[distinct];
            final int[] counts = new int[distinct];
            int next = 0;
            for (int i = 0; i < vector.size(); ++i)
            {
                final int value = (Integer) vector.elementAt(i);
                int count = 1;
                for (int j = 0; j < vector.size(); ++j)
                {
                    if (((Integer) vector.elementAt(j)).intValue() == value)
                    {
                        // an earlier occurrence has already been counted
                        if (j < i)
                        {
                            break;
                        }
                        if (j > i)
                        {
                            count++;
                        }
                    }
                    // Only first occurrences reach the end of the scan, so each distinct id is
                    // written once, in order of first appearance.
                    if (j == vector.size() - 1)
                    {
                        ids[next] = value;
                        counts[next] = count;
                        next++;
                    }
                }
            }
            buffer.delete(0, buffer.length());
            for (; n < ids.length; ++n)
            {
                // Each id must exist in itemTable column 35; its name is the text at that row plus
                // 935.
                buffer.append("\uff0c" + BattleScreen.texts[findIndexInTable(ids[n], BattleScreen.itemTable, 35) + 935] + "*" + counts[n]);
                if (n == ids.length - 1)
                {
                    buffer.append("!");
                }
            }
        }
        return buffer.toString();
    }

    static String findItemLabel(final int[][] keys, final int key, final int[][][] values)
    {
        String label = "";
        for (int i = 0; i < values.length; ++i)
        {
            for (int j = 0; j < values[i].length; ++j)
            {
                if (keys[i][j] == key)
                {
                    for (int k = 0; k < values[i][j].length; ++k)
                    {
                        // Every match overwrites label, so the result comes from the last entry of
                        // the last matching key. Values above 10000 are resolved as item ids to
                        // names, smaller ones become " x n,", and no match returns the empty
                        // string.
                        label = values[i][j][k] > 10000 ? BattleScreen.texts[findIndexInTable(values[i][j][k], BattleScreen.itemTable, 35) + 935]
                                : " x " + values[i][j][k] + ",";
                    }
                }
            }
        }
        return label;
    }

    public static void setState(final byte state, final boolean deferred)
    {
        if (deferred)
        {
            // In deferred mode, states 3, 9, 20, 22 and 23 are only recorded as pending, leaving
            // gameState and stateTimer untouched. Every other state applies at once.
            switch (state)
            {
                case 3:
                case 9:
                case 20:
                case 22:
                case 23:
                    BattleScreen.statePending = true;
                    BattleScreen.pendingState = state;
                    return;
                default:
                    break;
            }
        }
        BattleScreen.gameState = state;
        switch (BattleScreen.gameState)
        {
            case 9:
                // Entering state 9 resets the row, column and item selection to -1.
                BattleScreen.selectedRow = -1;
                BattleScreen.selectedColumn = -1;
                BattleScreen.selectedItem = -1;
                break;
            default:
                break;
        }
        // Every applied change restarts the state timer.
        BattleScreen.stateTimer = 0;
    }

    static void initRewardTables(final int count, final byte mode, final int base, final boolean withExtras)
    {
        // rewardTable gets one column per rewardColumns entry; the item id and count rows hold 25
        // entries each.
        final int[] dims = { count, BattleScreen.rewardColumns.length };
        BattleScreen.rewardTable = (int[][]) Array.newInstance(int.class, dims);
        BattleScreen.rewardNames = new String[count];
        BattleScreen.rewardDescriptions = new String[count];
        final int[] dims1 = { count, 25 };
        BattleScreen.rewardItemIds = (int[][]) Array.newInstance(int.class, dims1);
        final int[] dims2 = { count, 25 };
        BattleScreen.rewardItemCounts = (int[][]) Array.newInstance(int.class, dims2);
        BattleScreen.rewardStates = new int[count];
        // Only modes 2, 3 and 4 fill rows. Other modes leave the tables zeroed and the name arrays
        // holding nulls.
        switch (mode)
        {
            case 2:
            {
                // the first half and the second half each cycle through ten tiers
                int tier = 0;
                int row = 0;
                // Each call returns the last row it wrote, so adding 1 gives the next free row.
                // The loop stops once that row reaches half the count minus two, e.g. count 40
                // stops at row 18.
                while (row < (count >> 1) - 2)
                {
                    int level;
                    if (tier == 0)
                    {
                        level = 1;
                    }
                    else
                    {
                        level = tier * 10;
                    }
                    level += 9;
                    row = generateRewards(BattleScreen.rewardTable, level, row, withExtras) + 1;
                    // At tier 9 the increment is 0, so the tier stops at 9 and does not wrap.
                    // Levels run 10, 19, 29 … 99 and then stay at 99 for every later group.
                    tier = (tier >= 9 ? 0 : 1) + tier;
                }
                int secondTier = 0;
                // The second half continues from wherever the first half stopped, restarts the
                // tiers at level 10, and stops once the next row reaches count minus two.
                while (row < count - 2)
                {
                    int level;
                    if (secondTier == 0)
                    {
                        level = 1;
                    }
                    else
                    {
                        level = secondTier * 10;
                    }
                    level += 9;
                    row = generateRewards(BattleScreen.rewardTable, level, row, withExtras) + 1;
                    // As in the first half, the tier holds at 9 once reached, so the level stays
                    // at 99.
                    secondTier = (secondTier >= 9 ? 0 : 1) + secondTier;
                }
                break;
            }
            case 3:
            case 4:
            {
                // Modes 3 and 4 make a single roll from base, written from row 0.
                generateRewards(BattleScreen.rewardTable, base, 0, withExtras);
                break;
            }
            default:
                break;
        }
    }

    static void setupSpriteState(final int side, final int slot, final int rosterIndex, final int equipIndex, final Sprite Sprite)
    {
        Sprite.mirrored = (side == 1);
        // memberLooks[slot] and attributes 92 and 93 are set by computeCost, so it must have run
        // for this slot before this call.
        Sprite.lookIndex = BattleScreen.memberLooks[slot];
        Sprite.setAction(0);
        Sprite.stateFlags[1] = 1;
        // Only the last decimal digit of column 11 picks the formation spot, e.g. 23 uses spot 3.
        final int position = BattleScreen.rosterTable[rosterIndex][11] % 10;
        if (BattleScreen.phase == 3)
        {
            // The x offset is subtracted for side 1 and added for side 0, while the y offset is
            // added on both sides. Phase 3 uses the wide position tables.
            Sprite.homeX = (short)((side == 1) ? (BattleScreen.wideRightX[position] - Sprite.attributes[92]) : (BattleScreen.wideLeftX[position] + Sprite.attributes[92]));
            Sprite.homeY = (short)((side == 1) ? (BattleScreen.wideRightY[position] + Sprite.attributes[93]) : (BattleScreen.wideLeftY[position] + Sprite.attributes[93]));
        }
        else
        {
            Sprite.homeX = (short)((side == 1) ? (BattleScreen.rightX[position] - Sprite.attributes[92]) : (BattleScreen.leftX[position] + Sprite.attributes[92]));
            Sprite.homeY = (short)((side == 1) ? (BattleScreen.rightY[position] + Sprite.attributes[93]) : (BattleScreen.leftY[position] + Sprite.attributes[93]));
        }
        Sprite.setPosition(Sprite.homeX, Sprite.homeY);
        Sprite.alive = true;
        Sprite.attributes[3] = BattleScreen.rosterTable[rosterIndex][8];
        Sprite.attributes[5] = BattleScreen.rosterTable[rosterIndex][9];
        Sprite.attributes[64] = BattleScreen.rosterTable[rosterIndex][4];
        Sprite.attributes[6] = BattleScreen.rosterTable[rosterIndex][5];
        Sprite.attributes[7] = BattleScreen.rosterTable[rosterIndex][6];
        Sprite.attributes[8] = BattleScreen.rosterTable[rosterIndex][7];
        Sprite.attributes[61] = BattleScreen.rosterTable[rosterIndex][10];
        Sprite.attributes[79] = BattleScreen.rosterTable[rosterIndex][2];
        Sprite.attributes[69] = BattleScreen.equipTable[equipIndex][35];
        Sprite.attributes[70] = 1;
        Sprite.attributes[84] = BattleScreen.rosterTable[rosterIndex][11];
        Sprite.attributes[65] = side;
        Sprite.attributes[66] = 0;
        Sprite.attributes[71] = equipIndex;
        Sprite.attributes[80] = slot;
        Sprite.attributes[72] = BattleScreen.equipTable[equipIndex][27];
        Sprite.attributes[73] = 0;
        // Type 1 members take this value from equipExtraTable, all others from equipTable column
        // 28.
        Sprite.attributes[63] = ((BattleScreen.rosterTable[rosterIndex][2] == 1) ? BattleScreen.equipExtraTable[equipIndex][31] : BattleScreen.equipTable[equipIndex][28]);
        Sprite.displayName = BattleScreen.rosterNames[rosterIndex];
        Sprite.description = BattleScreen.rosterDescriptions[rosterIndex];
    }

    public static void showBattleEntry(final int index, final int kind, final int amount, final int[] values, final int owner)
    {
        showBattleEntry(index, kind, amount, values, -1, owner);
    }

    static void showBattleEntry(final int index, final int kind, final int amount, final int[] values, final int extra, final int owner)
    {
        showBattleEntry(index, kind, amount, values, extra, owner, false);
    }

    static void showBattleEntry(final int index, final int kind, final int amount, final int[] values, final int extra, final int owner, final boolean flag)
    {
        showBattleEntry(index, kind, amount, values, extra, owner, flag, -1);
    }

    static void showBattleEntry(final int index, final int kind, final int amount, final int[] values, final int extra, final int owner, final boolean flag, final int questValue)
    {
        showBattleEntry(index, kind, amount, values, extra, owner, flag, questValue, -1);
    }

    static void showBattleEntry(final int index, final int kind, final int amount, final int[] values, final int extra, final int owner, final boolean flag, final int questValue, final int questLimit)
    {
        showBattleEntry(index, kind, amount, values, extra, owner, flag, questValue, questLimit, null);
    }

    static void showBattleEntry(final int index, int kind, final int amount, final int[] values, int extra, final int owner, final boolean flag, final int questValue, final int questLimit, final String[] labels)
    {
        int iconFrame = 0;
        int iconSheet = 0;
        int category = 0;
        int itemId = -1;
        int entryQuestLimit = -1;
        int[] entryValues = null;
        String[] entryLabels = null;
        int entryQuestValue = 0;
        boolean entryFlag = false;
        // The default is taken from the caller's kind before the item kinds overwrite kind with
        // the table's own value.
        final int defaultValue = getDefault(kind, index);
        int entryOwner;
        switch (kind)
        {
            case 0:
                // Counters are kept as strings. Counter 0 is clamped to 0..99999, and kinds 0 and
                // 1 never add a menu entry.
                BattleScreen.players[0].counters[0] = buildPath(BattleScreen.players[0].counters[0], "+", amount);
                if (parseInt(BattleScreen.players[0].counters[0]) > 99999)
                {
                    BattleScreen.players[0].counters[0] = String.valueOf(99999);
                    return;
                }
                if (parseInt(BattleScreen.players[0].counters[0]) < 0)
                {
                    BattleScreen.players[0].counters[0] = "0";
                }
                return;
            case 1:
                // Counter 1 is clamped to 0..9999. Any negative amount plays track 20, whether or
                // not clamping applied.
                BattleScreen.players[0].counters[1] = buildPath(BattleScreen.players[0].counters[1], "+", amount);
                if (parseInt(BattleScreen.players[0].counters[1]) > 9999)
                {
                    BattleScreen.players[0].counters[1] = String.valueOf(9999);
                }
                else if (parseInt(BattleScreen.players[0].counters[1]) < 0)
                {
                    BattleScreen.players[0].counters[1] = "0";
                }
                if (amount < 0)
                {
                    setMusicTrack(20);
                }
                return;
            case 2:
                category = 0;
                kind = BattleScreen.itemTable[index][1];
                entryValues = null;
                iconSheet = BattleScreen.itemTable[index][11];
                iconFrame = BattleScreen.itemTable[index][12];
                entryOwner = BattleScreen.itemTable[index][0];
                itemId = BattleScreen.itemTable[index][35];
                // Tutorial 3 starts only while unseen, once player attribute 64 reaches 5 or
                // forceTutorial is set. An equipped or incoming item whose equipment column 47 is
                // 3 swaps in an alternate step layout.
                if (BattleScreen.tutorialFlags[3] == 0 && (BattleScreen.players[0].attributes[64] >= 5 || BattleScreen.forceTutorial))
                {
                    if ((BattleScreen.slots[0].current != null && BattleScreen.equipTable[findIndexInTable(BattleScreen.slots[0].current.itemId, BattleScreen.itemTable, 35)][47] == 3) || BattleScreen.equipTable[findIndexInTable(BattleScreen.itemTable[index][14], BattleScreen.equipTable, 57)][47] == 3)
                    {
                        BattleScreen.tutorialLayouts[3][BattleScreen.tutorialLayouts[3].length - 3] = new int[] { 205, 290, 97, 157, 5, 195, 300, 39, 165, 120, 170 };
                    }
                    // If screen 74 is visible two levels down in eventQueue, its stage data and
                    // tab are switched before the tutorial shows. Each link in that chain may be
                    // null.
                    if (BattleScreen.eventQueue != null)
                    {
                        final UiWindow children = BattleScreen.eventQueue.children[0];
                        if (children != null)
                        {
                            final UiWindow children2 = children.children[0];
                            if (children2 != null && children2.screenId == 74 && children2.visible)
                            {
                                setStageData(3, 0, BattleScreen.tutorialLayouts[3][0].length - 1, 74);
                                selectTab(3, 1, 2);
                            }
                        }
                    }
                    showTutorial(3);
                }
                break;
            case 3:
                category = 1;
                kind = BattleScreen.itemTable[index][1];
                entryValues = null;
                iconSheet = BattleScreen.itemTable[index][11];
                iconFrame = BattleScreen.itemTable[index][12];
                entryOwner = BattleScreen.itemTable[index][0];
                itemId = BattleScreen.itemTable[index][35];
                if (BattleScreen.tutorialFlags[1] == 0)
                {
                    if (BattleScreen.eventQueue != null)
                    {
                        final UiWindow children3 = BattleScreen.eventQueue.children[0];
                        if (children3 != null)
                        {
                            final UiWindow children4 = children3.children[0];
                            if (children4 != null && children4.screenId == 74 && children4.visible)
                            {
                                setStageData(1, 0, BattleScreen.tutorialLayouts[1][0].length - 1, 74);
                                selectTab(1, 1, 2);
                            }
                        }
                    }
                    showTutorial(1);
                }
                break;
            case 4:
                category = 2;
                kind = BattleScreen.itemTable[index][1];
                entryValues = null;
                iconSheet = BattleScreen.itemTable[index][11];
                iconFrame = BattleScreen.itemTable[index][12];
                entryOwner = BattleScreen.itemTable[index][0];
                itemId = BattleScreen.itemTable[index][35];
                if (BattleScreen.tutorialFlags[2] == 0)
                {
                    // isSpecialUnit is only refreshed while tutorial 2 is unseen.
                    if (BattleScreen.itemTable[index][13] == 39)
                    {
                        BattleScreen.isSpecialUnit = true;
                    }
                    else
                    {
                        BattleScreen.isSpecialUnit = false;
                    }
                    if (BattleScreen.eventQueue != null)
                    {
                        final UiWindow children5 = BattleScreen.eventQueue.children[0];
                        if (children5 != null)
                        {
                            final UiWindow children6 = children5.children[0];
                            if (children6 != null && children6.screenId == 74 && children6.visible)
                            {
                                setStageData(2, 0, BattleScreen.tutorialLayouts[2][0].length - 1, 74);
                                selectTab(2, 1, 2);
                            }
                        }
                    }
                    showTutorial(2);
                }
                break;
            case 5:
                category = 3;
                kind = BattleScreen.itemTable[index][1];
                entryValues = null;
                iconSheet = BattleScreen.itemTable[index][11];
                iconFrame = BattleScreen.itemTable[index][12];
                entryOwner = BattleScreen.itemTable[index][0];
                itemId = BattleScreen.itemTable[index][35];
                break;
            case 7:
                category = 4;
                kind = -1;
                // Quest entries take extra from the quest table instead of the argument, and are
                // the only kind that passes values, questValue and questLimit through.
                extra = BattleScreen.questTable[index][11];
                iconSheet = BattleScreen.questTable[index][15];
                iconFrame = BattleScreen.questTable[index][16];
                entryOwner = BattleScreen.questTable[index][1];
                itemId = BattleScreen.questTable[index][19];
                entryQuestValue = questValue;
                entryValues = values;
                entryQuestLimit = questLimit;
                break;
            case 8:
                category = 5;
                kind = BattleScreen.equipTable[index][0];
                entryValues = null;
                extra = BattleScreen.equipTable[index][31];
                iconSheet = BattleScreen.equipTable[index][3];
                iconFrame = BattleScreen.equipTable[index][4];
                itemId = BattleScreen.equipTable[index][57];
                // flag and labels reach the entry only for kinds 8 and 9.
                entryFlag = flag;
                entryLabels = labels;
                entryOwner = 4;
                break;
            case 9:
                category = 6;
                kind = BattleScreen.equipTable[index][0];
                entryValues = null;
                extra = BattleScreen.equipTable[index][31];
                iconSheet = BattleScreen.equipTable[index][3];
                iconFrame = BattleScreen.equipTable[index][4];
                itemId = BattleScreen.equipTable[index][57];
                entryFlag = flag;
                entryLabels = labels;
                entryOwner = 4;
                break;
            case 10:
                category = 7;
                kind = -1;
                entryValues = null;
                extra = BattleScreen.skillTable[index][27];
                iconSheet = BattleScreen.skillTable[index][28];
                iconFrame = BattleScreen.skillTable[index][29];
                entryOwner = BattleScreen.skillTable[index][1];
                itemId = BattleScreen.skillTable[index][30];
                break;
            case 11:
                category = 8;
                kind = -1;
                entryValues = null;
                extra = BattleScreen.materialTable[index][11];
                iconSheet = BattleScreen.materialTable[index][12];
                iconFrame = BattleScreen.materialTable[index][13];
                itemId = BattleScreen.materialTable[index][14];
                entryOwner = 4;
                break;
            default:
                // Unknown kinds are added only when the caller's owner is -1, with category 0 and
                // no icon.
                entryOwner = -1;
                break;
        }
        // The slot entry is looked up even when no menu entry ends up being added.
        final ItemNode slotEntry = getSlotEntry(category, index);
        // owner 4 entries are shown regardless of the requested owner
        if (entryOwner == owner || entryOwner == 4)
        {
            addMenuEntryDetailed(slotEntry, null, index, kind, iconSheet, iconFrame, category, amount, 0, defaultValue, entryValues, extra, owner, itemId, entryFlag, entryQuestValue, entryQuestLimit, entryLabels, false);
        }
    }
}
