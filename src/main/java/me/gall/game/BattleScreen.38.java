package me.gall.game;

import com.framework.core.ui.BaseCanvas;
import com.framework.core.ui.GameGraphics;

/**
 * All item tables, counters and slot arrays are static, so they are shared by every instance of
 * this screen.
 */
public class BattleScreen extends BaseCanvas
        implements Runnable, Updatable {

    /**
     * Whenever dataCodes is set, its first row must hold at least one element, because
     * allocateItems reads dataCodes[0][0] as the presence marker.
     */
    static int[][] dataCodes;
    static int[][] dataIndexes;
    static int[][] dataOffsets;
    static int[][] bonusTable;
    static String[][] dataNames;
    static String[][] dataKeys;
    static int[][][] dataBlocks;

    /**
     * Each countNNNN holds how often code NNNN occurred in dataCodes at the last allocateItems
     * call. writeItems uses it as the number of slots to add to that code's array.
     */
    public static int count1010;
    static int count1011;
    static int count1012;
    static int count1013;
    public static int count1014;
    static int count1015;
    static int count1016;
    static int count1020;
    static int count1021;
    static int count1022;
    static int count1023;
    static int count1024;
    static int count1025;
    static int count1026;
    static int count2001;
    static int count2002;
    static int count2011;
    static int count2012;
    static int count2013;
    static int count2014;
    static int count4001;
    static int count4002;
    static int count4003;
    static int count4004;
    static int count9000;
    static int count7000;

    /**
     * There is one slot array per data code. allocateItems sets its length to the code's count,
     * and writeItems may grow it further. A null array means the code has not been seen.
     */
    static ItemSlot[] bagSlotsA;
    static ItemSlot[] bagSlotsB;
    static ItemSlot[] bagSlotsC;
    static ItemSlot[] bagSlotsD;
    static ItemSlot[] bagSlotsE;
    static ItemSlot[] bagSlotsF;
    static ItemSlot[] bagSlotsG;
    static ItemSlot[] items1020;
    static ItemSlot[] armorItems;
    static ItemSlot[] helmetItems;
    static ItemSlot[] bootItems;
    static ItemSlot[] items1024;
    static ItemSlot[] amuletItems;
    static ItemSlot[] charmItems;
    static ItemSlot[] group2001;
    static ItemSlot[] armorList;
    static ItemSlot[] gemItems;
    static ItemSlot[] bootList;
    static ItemSlot[] badgeItems;
    static ItemSlot[] charmList;
    static ItemSlot[] items4001;
    static ItemSlot[] items4002;
    static ItemSlot[] items4003;
    public static ItemSlot[] items4004;
    static ItemSlot[] items9000;
    static ItemSlot[] items7000;
    /**
     * This is set while counting codes 2001 and 2002, and it is cleared by the first of their
     * allocation blocks that runs.
     */
    static boolean pendingFlag;
    /**
     * This is scratch space that writeItems uses while growing a group.
     */
    static ItemSlot[] tempItems;

    public static void allocateItems() {
        int i = 0;
        // A zero in the first cell is treated as no data. In that case the counters and slot
        // arrays keep their values from the previous call.
        if ((dataCodes == null) || (dataCodes[0][0] == 0)) {
            return;
        }
        // Counts are reset on each call, so they reflect only the current dataCodes and never a
        // running total across calls.
        count1010 = 0;
        count1011 = 0;
        count1012 = 0;
        count1013 = 0;
        count1014 = 0;
        count1015 = 0;
        count1016 = 0;
        count1020 = 0;
        count1021 = 0;
        count1022 = 0;
        count1023 = 0;
        count1024 = 0;
        count1025 = 0;
        count1026 = 0;
        count2001 = 0;
        count2002 = 0;
        count2011 = 0;
        count2012 = 0;
        count2013 = 0;
        count2014 = 0;
        count4001 = 0;
        count4002 = 0;
        count4003 = 0;
        count4004 = 0;
        count9000 = 0;
        count7000 = 0;
        // Every row of dataCodes is scanned, not just the first. Codes outside the listed cases
        // are ignored.
        for (i = 0; i < dataCodes.length; i++) {
            for (int j = 0; j < dataCodes[i].length; j++) {
                switch (dataCodes[i][j]) {
                    case 1010:
                        count1010++;
                        break;
                    case 1011:
                        count1011++;
                        break;
                    case 1012:
                        count1012++;
                        break;
                    case 1013:
                        count1013++;
                        break;
                    case 1014:
                        count1014++;
                        break;
                    case 1015:
                        count1015++;
                        break;
                    case 1016:
                        count1016++;
                        break;
                    case 1020:
                        count1020++;
                        break;
                    case 1021:
                        count1021++;
                        break;
                    case 1022:
                        count1022++;
                        break;
                    case 1023:
                        count1023++;
                        break;
                    case 1024:
                        count1024++;
                        break;
                    case 1025:
                        count1025++;
                        break;
                    case 1026:
                        count1026++;
                        break;
                    case 2001:
                        count2001++;
                        pendingFlag = true;
                        break;
                    case 2002:
                        count2002++;
                        pendingFlag = true;
                        break;
                    case 2011:
                        count2011++;
                        break;
                    case 2012:
                        count2012++;
                        break;
                    case 2013:
                        count2013++;
                        break;
                    case 2014:
                        count2014++;
                        System.out.println("我是冠军 我是冠军 我是冠军 我是冠军 我是冠军 我是冠军");
                        break;
                    case 4001:
                        count4001++;
                        break;
                    case 4002:
                        count4002++;
                        break;
                    case 4003:
                        count4003++;
                        break;
                    case 4004:
                        count4004++;
                        break;
                    case 9000:
                        count9000++;
                        break;
                    case 7000:
                        count7000++;
                }
            }
        }
        // An array is allocated only while it is still null and its code was seen at least once.
        // An existing array keeps its old length even if the count changed, and a zero count
        // leaves it null. The & on 0/1 values works as a logical and here.
        if (((bagSlotsA == null ? 1 : 0) & (count1010 == 0 ? 0 : 1)) != 0) {

            bagSlotsA = new ItemSlot[count1010];
            for (i = 0; i < count1010; i++) {
                bagSlotsA[i] = new ItemSlot();
            }
        }
        if (((bagSlotsB == null ? 1 : 0) & (count1011 == 0 ? 0 : 1)) != 0) {

            bagSlotsB = new ItemSlot[count1011];
            for (i = 0; i < count1011; i++) {
                bagSlotsB[i] = new ItemSlot();
            }
        }
        if (((bagSlotsC == null ? 1 : 0) & (count1012 == 0 ? 0 : 1)) != 0) {

            bagSlotsC = new ItemSlot[count1012];
            for (i = 0; i < count1012; i++) {
                bagSlotsC[i] = new ItemSlot();
            }
        }
        if (((bagSlotsD == null ? 1 : 0) & (count1013 == 0 ? 0 : 1)) != 0) {

            bagSlotsD = new ItemSlot[count1013];
            for (i = 0; i < count1013; i++) {
                bagSlotsD[i] = new ItemSlot();
            }
        }
        if (((bagSlotsE == null ? 1 : 0) & (count1014 == 0 ? 0 : 1)) != 0) {

            bagSlotsE = new ItemSlot[count1014];
            for (i = 0; i < count1014; i++) {
                bagSlotsE[i] = new ItemSlot();
            }
        }
        if (((bagSlotsF == null ? 1 : 0) & (count1015 == 0 ? 0 : 1)) != 0) {

            bagSlotsF = new ItemSlot[count1015];
            for (i = 0; i < count1015; i++) {
                bagSlotsF[i] = new ItemSlot();
            }
        }
        if (((bagSlotsG == null ? 1 : 0) & (count1016 == 0 ? 0 : 1)) != 0) {

            bagSlotsG = new ItemSlot[count1016];
            for (i = 0; i < count1016; i++) {
                bagSlotsG[i] = new ItemSlot();
            }
        }
        if (((items1020 == null ? 1 : 0) & (count1020 == 0 ? 0 : 1)) != 0) {

            items1020 = new ItemSlot[count1020];
            for (i = 0; i < count1020; i++) {
                items1020[i] = new ItemSlot();
            }
        }
        if (((armorItems == null ? 1 : 0) & (count1021 == 0 ? 0 : 1)) != 0) {

            armorItems = new ItemSlot[count1021];
            for (i = 0; i < count1021; i++) {
                armorItems[i] = new ItemSlot();
            }
        }
        if (((helmetItems == null ? 1 : 0) & (count1022 == 0 ? 0 : 1)) != 0) {

            helmetItems = new ItemSlot[count1022];
            for (i = 0; i < count1022; i++) {
                helmetItems[i] = new ItemSlot();
            }
        }
        if (((bootItems == null ? 1 : 0) & (count1023 == 0 ? 0 : 1)) != 0) {

            bootItems = new ItemSlot[count1023];
            for (i = 0; i < count1023; i++) {
                bootItems[i] = new ItemSlot();
            }
        }
        if (((items1024 == null ? 1 : 0) & (count1024 == 0 ? 0 : 1)) != 0) {

            items1024 = new ItemSlot[count1024];
            for (i = 0; i < count1024; i++) {
                items1024[i] = new ItemSlot();
            }
        }
        if (((amuletItems == null ? 1 : 0) & (count1025 == 0 ? 0 : 1)) != 0) {

            amuletItems = new ItemSlot[count1025];
            for (i = 0; i < count1025; i++) {
                amuletItems[i] = new ItemSlot();
            }
        }
        if (((charmItems == null ? 1 : 0) & (count1026 == 0 ? 0 : 1)) != 0) {

            charmItems = new ItemSlot[count1026];
            for (i = 0; i < count1026; i++) {
                charmItems[i] = new ItemSlot();
            }
        }
        // The 2001 to 2014 groups are rebuilt with fresh slots whenever their code appears, even
        // if the array already exists, so their earlier contents are dropped on each call. Every
        // other group keeps an existing array and is only grown later, in writeItems.
        if ((count2001 != 0 ? 1 : 0) != 0) {

            // pendingFlag is true here only if 2001 or 2002 was counted, and it is reset right
            // after this call. So when both codes appear, clearBitmapField receives true in this
            // block and false in the 2002 block.
            clearBitmapField(pendingFlag);
            pendingFlag = false;

            group2001 = new ItemSlot[count2001];
            for (i = 0; i < count2001; i++) {
                group2001[i] = new ItemSlot();
            }
        }
        if ((count2002 != 0 ? 1 : 0) != 0) {

            // This receives true only when count2001 was zero, since otherwise the 2001 block has
            // already cleared the flag.
            clearBitmapField(pendingFlag);
            pendingFlag = false;

            armorList = new ItemSlot[count2002];
            for (i = 0; i < count2002; i++) {
                armorList[i] = new ItemSlot();
            }
        }
        if ((count2011 != 0 ? 1 : 0) != 0) {

            gemItems = new ItemSlot[count2011];
            for (i = 0; i < count2011; i++) {
                gemItems[i] = new ItemSlot();
            }
        }
        if ((count2012 != 0 ? 1 : 0) != 0) {

            bootList = new ItemSlot[count2012];
            for (i = 0; i < count2012; i++) {
                bootList[i] = new ItemSlot();
            }
        }
        if ((count2013 != 0 ? 1 : 0) != 0) {

            badgeItems = new ItemSlot[count2013];
            for (i = 0; i < count2013; i++) {
                badgeItems[i] = new ItemSlot();
            }
        }
        if ((count2014 != 0 ? 1 : 0) != 0) {

            charmList = new ItemSlot[count2014];
            for (i = 0; i < count2014; i++) {
                charmList[i] = new ItemSlot();
            }
        }
        if (((items4001 == null ? 1 : 0) & (count4001 == 0 ? 0 : 1)) != 0) {

            items4001 = new ItemSlot[count4001];
            for (i = 0; i < count4001; i++) {
                items4001[i] = new ItemSlot();
            }
        }
        if (((items4002 == null ? 1 : 0) & (count4002 == 0 ? 0 : 1)) != 0) {

            items4002 = new ItemSlot[count4002];
            for (i = 0; i < count4002; i++) {
                items4002[i] = new ItemSlot();
            }
        }
        if (((items4003 == null ? 1 : 0) & (count4003 == 0 ? 0 : 1)) != 0) {

            items4003 = new ItemSlot[count4003];
            for (i = 0; i < count4003; i++) {
                items4003[i] = new ItemSlot();
            }
        }
        if (((items4004 == null ? 1 : 0) & (count4004 == 0 ? 0 : 1)) != 0) {

            items4004 = new ItemSlot[count4004];
            for (i = 0; i < count4004; i++) {
                items4004[i] = new ItemSlot();
            }
        }
        if (((items9000 == null ? 1 : 0) & (count9000 == 0 ? 0 : 1)) != 0) {

            items9000 = new ItemSlot[count9000];
            for (i = 0; i < count9000; i++) {
                items9000[i] = new ItemSlot();
            }
        }
        // This last check returns early instead of nesting. Any step placed after it would run
        // only when items7000 was just allocated.
        if (((items7000 == null ? 1 : 0) & (count7000 == 0 ? 0 : 1)) == 0) {
            return;
        }

        items7000 = new ItemSlot[count7000];
        for (i = 0; i < count7000; i++) {
            items7000[i] = new ItemSlot();
        }
    }

    // When a group's first slot is already in use, the group is grown through tempItems before being written.
    public static void writeItems() {
        // Only dataCodes is checked here. The countNNNN values come from the last allocateItems
        // call, so that call must run first for the grown sizes to match the current data.
        if (dataCodes == null) {
            return;
        }
        if (bagSlotsA != null) {
            // Index 0 always exists for arrays built by allocateItems, because they are created
            // only for a nonzero count. A nonzero itemId in the first slot is taken to mean the
            // group already holds items from an earlier pass.
            if (bagSlotsA[0].itemId != 0) {

                // tempItems is a single scratch array shared by every group. It is resized and
                // overwritten for each group in turn, so after the call it holds only the entries
                // of the last group that was grown.
                tempItems = newSlots(tempItems, bagSlotsA.length);
                tempItems = copySlots(bagSlotsA, tempItems);
                // The new length is the current count plus the saved length. For example, 4 slots
                // already held plus 3 new codes asks for 7 slots.
                bagSlotsA = newSlots(bagSlotsA, count1010 + tempItems.length);
                bagSlotsA = copySlots(tempItems, bagSlotsA);

                applyOverrides(1010, count1010, bagSlotsA);
            } else {

                // Both branches end in the same applyOverrides call. They differ only in whether
                // the array is grown first.
                applyOverrides(1010, count1010, bagSlotsA);
            }
        }
        if (bagSlotsB != null) {
            if (bagSlotsB[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsB.length);
                tempItems = copySlots(bagSlotsB, tempItems);
                bagSlotsB = newSlots(bagSlotsB, count1011 + tempItems.length);
                bagSlotsB = copySlots(tempItems, bagSlotsB);

                applyOverrides(1011, count1011, bagSlotsB);
            } else {

                applyOverrides(1011, count1011, bagSlotsB);
            }
        }
        if (bagSlotsC != null) {
            if (bagSlotsC[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsC.length);
                tempItems = copySlots(bagSlotsC, tempItems);
                bagSlotsC = newSlots(bagSlotsC, count1012 + tempItems.length);
                bagSlotsC = copySlots(tempItems, bagSlotsC);

                applyOverrides(1012, count1012, bagSlotsC);
            } else {

                applyOverrides(1012, count1012, bagSlotsC);
            }
        }
        if (bagSlotsD != null) {
            if (bagSlotsD[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsD.length);
                tempItems = copySlots(bagSlotsD, tempItems);
                bagSlotsD = newSlots(bagSlotsD, count1013 + tempItems.length);
                bagSlotsD = copySlots(tempItems, bagSlotsD);

                applyOverrides(1013, count1013, bagSlotsD);
            } else {

                applyOverrides(1013, count1013, bagSlotsD);
            }
        }
        if (bagSlotsE != null) {
            if (bagSlotsE[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsE.length);
                tempItems = copySlots(bagSlotsE, tempItems);
                bagSlotsE = newSlots(bagSlotsE, count1014 + tempItems.length);
                bagSlotsE = copySlots(tempItems, bagSlotsE);

                applyOverrides(1014, count1014, bagSlotsE);
            } else {

                applyOverrides(1014, count1014, bagSlotsE);
            }
        }
        if (bagSlotsF != null) {
            if (bagSlotsF[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsF.length);
                tempItems = copySlots(bagSlotsF, tempItems);
                bagSlotsF = newSlots(bagSlotsF, count1015 + tempItems.length);
                bagSlotsF = copySlots(tempItems, bagSlotsF);

                applyOverrides(1015, count1015, bagSlotsF);
            } else {

                applyOverrides(1015, count1015, bagSlotsF);
            }
        }
        if (bagSlotsG != null) {
            if (bagSlotsG[0].itemId != 0) {

                tempItems = newSlots(tempItems, bagSlotsG.length);
                tempItems = copySlots(bagSlotsG, tempItems);
                bagSlotsG = newSlots(bagSlotsG, count1016 + tempItems.length);
                bagSlotsG = copySlots(tempItems, bagSlotsG);

                applyOverrides(1016, count1016, bagSlotsG);
            } else {

                applyOverrides(1016, count1016, bagSlotsG);
            }
        }
        if (items1020 != null) {
            if (items1020[0].itemId != 0) {

                tempItems = newSlots(tempItems, items1020.length);
                tempItems = copySlots(items1020, tempItems);
                items1020 = newSlots(items1020, count1020 + tempItems.length);
                items1020 = copySlots(tempItems, items1020);

                applyOverrides(1020, count1020, items1020);
            } else {

                applyOverrides(1020, count1020, items1020);
            }
        }
        if (armorItems != null) {
            if (armorItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, armorItems.length);
                tempItems = copySlots(armorItems, tempItems);
                armorItems = newSlots(armorItems, count1021 + tempItems.length);
                armorItems = copySlots(tempItems, armorItems);

                applyOverrides(1021, count1021, armorItems);
            } else {

                applyOverrides(1021, count1021, armorItems);
            }
        }
        if (helmetItems != null) {
            if (helmetItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, helmetItems.length);
                tempItems = copySlots(helmetItems, tempItems);
                helmetItems = newSlots(helmetItems, count1022 + tempItems.length);
                helmetItems = copySlots(tempItems, helmetItems);

                applyOverrides(1022, count1022, helmetItems);
            } else {

                applyOverrides(1022, count1022, helmetItems);
            }
        }
        if (bootItems != null) {
            if (bootItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, bootItems.length);
                tempItems = copySlots(bootItems, tempItems);
                bootItems = newSlots(bootItems, count1023 + tempItems.length);
                bootItems = copySlots(tempItems, bootItems);

                applyOverrides(1023, count1023, bootItems);
            } else {

                applyOverrides(1023, count1023, bootItems);
            }
        }
        if (items1024 != null) {
            if (items1024[0].itemId != 0) {

                tempItems = newSlots(tempItems, items1024.length);
                tempItems = copySlots(items1024, tempItems);
                items1024 = newSlots(items1024, count1024 + tempItems.length);
                items1024 = copySlots(tempItems, items1024);

                applyOverrides(1024, count1024, items1024);
            } else {

                applyOverrides(1024, count1024, items1024);
            }
        }
        if (amuletItems != null) {
            if (amuletItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, amuletItems.length);
                tempItems = copySlots(amuletItems, tempItems);
                amuletItems = newSlots(amuletItems, count1025 + tempItems.length);
                amuletItems = copySlots(tempItems, amuletItems);

                applyOverrides(1025, count1025, amuletItems);
            } else {

                applyOverrides(1025, count1025, amuletItems);
            }
        }
        if (charmItems != null) {
            if (charmItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, charmItems.length);
                tempItems = copySlots(charmItems, tempItems);
                charmItems = newSlots(charmItems, count1026 + tempItems.length);
                charmItems = copySlots(tempItems, charmItems);

                applyOverrides(1026, count1026, charmItems);
            } else {

                applyOverrides(1026, count1026, charmItems);
            }
        }
        if (group2001 != null) {
            if (group2001[0].itemId != 0) {

                tempItems = newSlots(tempItems, group2001.length);
                tempItems = copySlots(group2001, tempItems);
                group2001 = newSlots(group2001, count2001 + tempItems.length);
                group2001 = copySlots(tempItems, group2001);

                applyOverrides(2001, count2001, group2001);
            } else {

                applyOverrides(2001, count2001, group2001);
            }
        }
        if (armorList != null) {
            if (armorList[0].itemId != 0) {

                tempItems = newSlots(tempItems, armorList.length);
                tempItems = copySlots(armorList, tempItems);
                armorList = newSlots(armorList, count2002 + tempItems.length);
                armorList = copySlots(tempItems, armorList);

                applyOverrides(2002, count2002, armorList);
            } else {

                applyOverrides(2002, count2002, armorList);
            }
        }
        if (gemItems != null) {
            if (gemItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, gemItems.length);
                tempItems = copySlots(gemItems, tempItems);
                gemItems = newSlots(gemItems, count2011 + tempItems.length);
                gemItems = copySlots(tempItems, gemItems);

                applyOverrides(2011, count2011, gemItems);
            } else {

                applyOverrides(2011, count2011, gemItems);
            }
        }
        if (bootList != null) {
            if (bootList[0].itemId != 0) {

                tempItems = newSlots(tempItems, bootList.length);
                tempItems = copySlots(bootList, tempItems);
                bootList = newSlots(bootList, count2012 + tempItems.length);
                bootList = copySlots(tempItems, bootList);

                applyOverrides(2012, count2012, bootList);
            } else {

                applyOverrides(2012, count2012, bootList);
            }
        }
        if (badgeItems != null) {
            if (badgeItems[0].itemId != 0) {

                tempItems = newSlots(tempItems, badgeItems.length);
                tempItems = copySlots(badgeItems, tempItems);
                badgeItems = newSlots(badgeItems, count2013 + tempItems.length);
                badgeItems = copySlots(tempItems, badgeItems);

                applyOverrides(2013, count2013, badgeItems);
            } else {

                applyOverrides(2013, count2013, badgeItems);
            }
        }
        if (charmList != null) {
            if (charmList[0].itemId != 0) {

                tempItems = newSlots(tempItems, charmList.length);
                tempItems = copySlots(charmList, tempItems);
                charmList = newSlots(charmList, count2014 + tempItems.length);
                charmList = copySlots(tempItems, charmList);

                applyOverrides(2014, count2014, charmList);
            } else {

                applyOverrides(2014, count2014, charmList);
            }
        }
        if (items4001 != null) {
            if (items4001[0].itemId != 0) {

                tempItems = newSlots(tempItems, items4001.length);
                tempItems = copySlots(items4001, tempItems);
                items4001 = newSlots(items4001, count4001 + tempItems.length);
                items4001 = copySlots(tempItems, items4001);

                applyOverrides(4001, count4001, items4001);
            } else {

                applyOverrides(4001, count4001, items4001);
            }
        }
        if (items4002 != null) {
            if (items4002[0].itemId != 0) {

                tempItems = newSlots(tempItems, items4002.length);
                tempItems = copySlots(items4002, tempItems);
                items4002 = newSlots(items4002, count4002 + tempItems.length);
                items4002 = copySlots(tempItems, items4002);

                applyOverrides(4002, count4002, items4002);
            } else {

                applyOverrides(4002, count4002, items4002);
            }
        }
        if (items4003 != null) {
            if (items4003[0].itemId != 0) {

                tempItems = newSlots(tempItems, items4003.length);
                tempItems = copySlots(items4003, tempItems);
                items4003 = newSlots(items4003, count4003 + tempItems.length);
                items4003 = copySlots(tempItems, items4003);

                applyOverrides(4003, count4003, items4003);
            } else {

                applyOverrides(4003, count4003, items4003);
            }
        }
        if (items4004 != null) {
            if (items4004[0].itemId != 0) {

                tempItems = newSlots(tempItems, items4004.length);
                tempItems = copySlots(items4004, tempItems);
                items4004 = newSlots(items4004, count4004 + tempItems.length);
                items4004 = copySlots(tempItems, items4004);

                applyOverrides(4004, count4004, items4004);
            } else {

                applyOverrides(4004, count4004, items4004);
            }
        }
        if (items9000 != null) {
            if (items9000[0].itemId != 0) {

                tempItems = newSlots(tempItems, items9000.length);
                tempItems = copySlots(items9000, tempItems);
                items9000 = newSlots(items9000, count9000 + tempItems.length);
                items9000 = copySlots(tempItems, items9000);

                applyOverrides(9000, count9000, items9000);
            } else {

                applyOverrides(9000, count9000, items9000);
            }
        }
        // This last check returns early instead of nesting. Any step placed after the 7000 block
        // would run only when items7000 exists.
        if (items7000 == null) {
            return;
        }
        if (items7000[0].itemId != 0) {

            tempItems = newSlots(tempItems, items7000.length);
            tempItems = copySlots(items7000, tempItems);
            items7000 = newSlots(items7000, count7000 + tempItems.length);
            items7000 = copySlots(tempItems, items7000);

            applyOverrides(7000, count7000, items7000);
        } else {

            applyOverrides(7000, count7000, items7000);
        }
    }

    /**
     * Only the source tables are dropped; counters and slot arrays keep their contents. Both
     * allocateItems and writeItems return at once until dataCodes is set again.
     */
    public static void clearData() {
        dataCodes = null;
        dataIndexes = null;
        dataOffsets = null;
        bonusTable = null;
        dataNames = null;
        dataKeys = null;
        dataBlocks = null;
    }

    /**
     * This is the total slot count across the 1010 to 1016 arrays. A null array counts as zero.
     */
    static int countFirstGroup() {
        int i = 0;
        if (bagSlotsA != null) {
            i = 0 + bagSlotsA.length;
        }
        if (bagSlotsB != null) {
            i += bagSlotsB.length;
        }
        if (bagSlotsC != null) {
            i += bagSlotsC.length;
        }
        if (bagSlotsD != null) {
            i += bagSlotsD.length;
        }
        if (bagSlotsE != null) {
            i += bagSlotsE.length;
        }
        if (bagSlotsF != null) {
            i += bagSlotsF.length;
        }
        if (bagSlotsG != null) {
            i += bagSlotsG.length;
        }
        return i;
    }

    /**
     * This is the same total for the 1020 to 1026 arrays.
     */
    static int countSecondGroup() {
        int i = 0;
        if (items1020 != null) {
            i = 0 + items1020.length;
        }
        if (armorItems != null) {
            i += armorItems.length;
        }
        if (helmetItems != null) {
            i += helmetItems.length;
        }
        if (bootItems != null) {
            i += bootItems.length;
        }
        if (items1024 != null) {
            i += items1024.length;
        }
        if (amuletItems != null) {
            i += amuletItems.length;
        }
        if (charmItems != null) {
            i += charmItems.length;
        }
        return i;
    }

    // Orders by the first key descending, then by the second key ascending.
    static int compareOrder(int order, int i, int order2, int i2) {
        // Returns -1 when the first pair sorts first and 1 otherwise. It never returns 0, so two
        // pairs that are equal on both keys give -1. Examples: (5,9) against (3,1) gives -1, (3,4)
        // against (3,2) gives 1, and (3,2) against (3,2) gives -1.
        int j = 1;
        if (order >= order2) {
            if (order > order2) {
                j = -1;
            } else if (i <= i2) {
                j = i <= i2 ? -1 : 0;
            }
        }
        return j;
    }

    static void drawLoadingScreen(GameGraphics g) {

        // The frame is filled first so the text below is drawn over it. The x of 160 used for the
        // text is the middle of this 320 width.
        fillFrame(g, 0, 0, 0, 320, 480);

        drawOutlinedText(g, "正在进入游戏...", 160,
                240, 33, 16777215, 16777215);

        // This line sits 20 below the first line, at the same centre x.
        drawOutlinedText(g, "网络不好可能导致进入游戏缓慢，请耐心等待哦~", 160,
                260, 33, 16777215, 16777215);
    }
}
