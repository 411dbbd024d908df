/*
 * syncProgress compares the current date with the one saved in BattleScreen.counters2. When the
 * date has advanced, it stores the new date and clears counters 4 and 44. Either way, it then
 * saves through SaveManager.applyState. The four static arrays each hold eleven entries.
 */
package com.game.state;

import com.game.data.storage.SaveManager;

import me.gall.game.BattleScreen;

public class ProgressSync {

    public static String versionTag = "0";

    public static final int VIPLVMAX=10;

    public static int[] levelNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,11};

    public static  boolean [] unlockedFlags = new boolean[]{false, false, false, true, true, true, true, true, true, true,true};

    public static int[] levelIndexes = new int[]{0,1,2,3,4,5,6,7,8,9,10};
    public static int[] levelThresholds = new int[]{0, 1, 3, 5, 7, 10, 15, 20, 30, 40,60};

    // Stores the current date when it is later than the saved one and clears counters 4 and 44;
    // otherwise clears them once while flag 62 is unset
    public static void syncProgress() {
        int[] date = BattleScreen.currentDate();
        // This condition holds when date[0], date[1] and date[2], compared as a tuple in that
        // order, are not later than counters2[46], [7] and [8]. For example, saved (5, 3, 10)
        // against current (5, 3, 11) fails the last part, so the else branch runs. date[3] and
        // date[4] are stored but never compared.
        if (date[0] <= BattleScreen.counters2[46] && (date[0] != BattleScreen.counters2[46] || date[1] <= BattleScreen.counters2[7])
                && (date[0] != BattleScreen.counters2[46] || date[1] != BattleScreen.counters2[7] || date[2] <= BattleScreen.counters2[8])) {
            // Flag 62 makes this reset happen at most once while it stays 1. The date branch below
            // never touches it.
            if (BattleScreen.counters2[62] == 0) {
                BattleScreen.counters2[62] = 1;
                BattleScreen.counters2[4] = 0;
                BattleScreen.counters2[44] = 0;
            }
        } else {
            BattleScreen.counters2[46] = date[0];
            BattleScreen.counters2[7] = date[1];
            BattleScreen.counters2[8] = date[2];
            BattleScreen.counters2[9] = date[3];
            BattleScreen.counters2[10] = date[4];
            BattleScreen.counters2[4] = 0;
            BattleScreen.counters2[44] = 0;
        }
        SaveManager.applyState(true, 12, true);
    }

}
