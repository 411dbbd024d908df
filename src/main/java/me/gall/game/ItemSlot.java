// One record of a server-sent item group (reward, mail or report entry), filled by BattleScreen.applyOverrides.
package me.gall.game;

import com.game.data.storage.SlotRepositories;

public class ItemSlot {
    /** Group code of the record (1010.., 2001.., 7000, ...); 0 while the slot is unused. */
    public int itemId;
    /** Money amount ("gp"). */
    public int secondaryAmount;
    /** Token amount ("tp"). */
    public int primaryAmount;
    /** Experience amount ("ep"). */
    public int bonusAtk;
    /** Comma-separated record text ("te"). */
    public String info;
    /** The "cc" text. */
    public String key;
    /** Rows of {item id, count} ("im"); effects, skillPairs and itemRewards are this same array. */
    public int[][] blocks;
    public int[][] effects;
    public int[][] skillPairs;
    public int[][] itemRewards;
    public int special;

    /**
     * Saves the command store, after a reward is claimed or a pick is taken; also called as
     * setFlag, setPending and setRewardsClaimed.
     */
    public static void clearCache(boolean save) { SlotRepositories.applyPersistence(save); }

    /**
     * Static like clearCache: the flag is passed on unchanged, and no slot's fields are read.
     */
    public static void setFlag(boolean save) { clearCache(save); }

    public static void setPending(boolean save) { clearCache(save); }

    public static void setRewardsClaimed(boolean save) { clearCache(save); }

    /** Gives the record count empty {id, count} rows. */
    public void allocBlocks(int count) {
        // Every row starts as {0, 0}; the previous array is replaced under all four names, not
        // cleared. Example: allocBlocks(3) gives three rows of length 2.
        setBlocks(new int[count][2]);
    }

    private void setBlocks(int[][] rows) {
        // One chained assignment keeps the four names on the same array; assigning one public
        // field directly would leave the other three on the old rows.
        blocks = effects = skillPairs = itemRewards = rows;
    }

    /**
     * A shallow copy: both records share the rows array and the texts, so editing a row through
     * one record changes the other.
     */
    public void copyFrom(ItemSlot other) {
        itemId = other.itemId;
        secondaryAmount = other.secondaryAmount;
        primaryAmount = other.primaryAmount;
        bonusAtk = other.bonusAtk;
        info = other.info;
        key = other.key;
        setBlocks(other.blocks);
        special = other.special;
    }
}
