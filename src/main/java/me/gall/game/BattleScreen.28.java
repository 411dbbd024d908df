package me.gall.game;

import com.game.sgp.service.PlayerManager;
import com.game.sgp.ui.BaseCanvas;
import com.game.sgp.ui.GameGraphics;
import com.game.sgp.ui.GameImage;
import com.game.sgp.util.ByteUtils;
import java.io.DataInputStream;
import java.lang.reflect.Array;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static byte currentKey;
    static byte nextScreen;

    static boolean frameReady;
    static Sprite[] fieldButtons;
    public static Sprite[] players;
    public static Sprite sprite;
    public static UiWindow bottomBar = null;
    static int loadOffsetB;
    static int flashTimer;
    public static int bonusPercent;
    static int effectCount;
    static int queueHead;

    public static int[][] serverData;
    static String amountText2;
    static int frontCount;
    public static int[][] itemTable;

    public static ItemNode[] slots = new ItemNode[13];
    static int[] cursorPath;
    public static int[][] classTable;
    static Sprite[][] cellGrid;
    public static short[] unlockFlags;

    public static String[] texts;
    static byte[] musicBuffer;
    public static int[][] bonusTable2;
    public static int[] counters2;
    static byte[] shortBuffer;

    static GameImage background;
    public static boolean hasBonus;

    static ResourceLoader aboutFile;
    static int allyCount;
    public static int drawFlags;

    static int[][] itemStats;
    static int[] effectData;

    public static int[][][] bagTables;

    static void showMessage(int type, String msg) {
        ItemNode inode = ItemNode.obtain();
        inode.type = type;
        inode.iconId = classTable[type][11];
        inode.text = new String(msg);
        ItemNode temp = slots[11].next;
        // While unlockFlags[6] is 0, a message may first switch a visible window 74 to stage 6 and
        // show tutorial 6.
        if (unlockFlags[6] == 0) {
            if (bottomBar != null) {
                UiWindow w = bottomBar.children[0];
                if (w.typeId == 74 && w.visible) {
                    setStageData(6, 0, bagTables[6][0].length - 1, 74);
                    enterStage(6, 1);
                }
            }
            if ((me.gall.game.BattleScreen.players[0].attrs[64] >= 12) || hasBonus) {
                showTutorial(6);
            }
        }
        // Keep the list ordered by type
        while (temp != null) {
            if (temp.type > type) {
                temp.prev.insertAfter(inode);
                return;
            }
            if (temp.next == null) {
                temp.insertAfter(inode);
                return;
            }
            temp = temp.next;
        }
        slots[11].insertAfter(inode);

    }

    static void pushKey(byte v) {
        // The previous key is kept in nextScreen before it is replaced.
        nextScreen = currentKey;
        currentKey = v;
    }

    static void addEffect(int icon, int x, int y, int tx, int ty, int xs) {
        // Effects past 32 are dropped. effectData must hold 32 * 7 = 224 ints.
        if (effectCount >= 32) return;
        // Each effect takes seven slots
        int base = effectCount * 7;
        effectData[base + 0] = icon;
        effectData[base + 1] = x;
        effectData[base + 2] = y;
        effectData[base + 3] = tx;
        effectData[base + 4] = ty;
        // Slot 5 always starts at 0 for a new effect.
        effectData[base + 5] = 0;
        effectData[base + 6] = xs;
        effectCount++;
    }

    static void applyCharge(int type, int count, boolean dup) {
        if (dup) {
            // getSlotValue is re-read on every pass, so dup makes at most count deductions. It
            // skips passes where the slot value has reached count. Without dup there is at most
            // one.
            if ((count - getSlotValue(type)) > 0) {
                for (int i = 0; i < count; i++) {
                    if (count > getSlotValue(type)) {
                        deductGold(type);
                    }
                }
            }
        } else {
            if (count > getSlotValue(type)) {
                deductGold(type);
            }
        }
    }

    static void markStuck(BattleAction action) {
        // Blocked once no living unit is left in the action's column
        boolean blocked = true;
        // With rowCount 0 the action counts as blocked and moves to state 3.
        for (int i = 0; i < action.rowCount; i++) {
            if (cellGrid[i][action.column] != null && !cellGrid[i][action.column].isDead) {
                blocked = false;
                break;
            }
        }
        if (blocked) {
            action.state = 3;
        }
    }

    static void ignore(UiWindow x) {
    }

    static boolean loadSprite(DataInputStream in) {
        boolean isLoaded = false;
        try {
            if (in.available() > 0) {
                int sid = readCount(in, 3);
                if (sid == 0xff) {
                    return false;
                }
                //Load Sprite...
                int tmp = readCount(in, 4);

                // Each sprite record starts with an id, and 0xff ends the stream with false.
                // Module data is four bytes per module. Any exception also returns false, leaving
                // arrays for this id partly filled.
                Sprite.modules[sid] = readBlock(in, tmp << 2);

                int Count0 = 0;

                tmp = readCount(in, 3);
                int Count1 = tmp;


                // Frame starts are running byte offsets with entry 0 left at 0. Each count is
                // scaled by 4, so counts 2 and 3 give starts 0, 8, 20. The short cast caps totals
                // at 32767.
                Sprite.frameStarts[sid] = new short[Count1 + 1];

                for (int i = 1; i <= Count1; i++) {

                    Count0 += readCount(in, 3) << 2;
                    Sprite.frameStarts[sid][i] = (short) Count0;
                }
                Sprite.frames[sid] = readBlock(in, Count0);

                tmp = readCount(in, 3);
                int Count2 = tmp;

                // Sequence starts are running frame counts, unscaled. Offsets take two values per
                // sequence frame, hence Count0 << 1.
                Sprite.sequenceStarts[sid] = new short[Count2 + 1];
                Count0 = 0;
                for (int i = 1; i <= Count2; i++) {
                    int mFramesTotalCount = readCount(in, 3);
                    Count0 += mFramesTotalCount;
                    Sprite.sequenceStarts[sid][i] = (short) Count0;
                }
                Sprite.sequenceFrames[sid] = readArray(in, Count0);
                Sprite.sequenceDelays[sid] = readArray(in, Count0);
                Sprite.sequenceOffsets[sid] = readArray(in, Count0 << 1);
                isLoaded = true;
            }
        } catch (Exception ex) {
        }
        return isLoaded;
    }

    static void paintScrollText(GameGraphics g, UiWindow win) {
        int ax = win.bounds[0];
        int ay = win.bounds[1];
        int max = win.bounds[2];
        String msg = "";

        for (int i = 0; i < win.itemCount; i++) {
            msg += "  ";
            msg += getText(win.itemIds[i]);
        }

        int len = msg.length() * FONT_WIDTH;
        if (len > max) {
            // Overlong text scrolls 2 px per paint until the offset reaches 1.5x the text width,
            // then restarts from 0. For len 200 it wraps after 300. queueHead is shared by every
            // window painted here.
            queueHead += (queueHead < ((len * 3) >> 1)) ? 2 : -queueHead;
            g.setClip(ax + 5, ay + 2, max - 10, FONT_HEIGHT);
            // An offset of 0 places the text's start at the right edge, so it moves in from the
            // right. The clip trims 5 px on each side.
            drawOutlinedText(g, msg, ax + max - queueHead, ay + 2, 20, 0, 0xFFFFFF);
        } else {
            // Text that fits is drawn at the box's horizontal midpoint and does not scroll.
            drawOutlinedText(g, msg, ax + (max >> 1), ay + 2, 17, 0, 0xFFFFFF);
        }
    }

    static void clearScreen(GameGraphics g) {
        // This only resets the clip to the full 320x480 screen. Nothing is drawn.
        g.setClip(0, 0, 320, 480);
    }

    static void updateStage(UiWindow win) {
        resetSelection(aboutFile);
    }

    static void drawCoinsTag(GameGraphics g, int tag, int x, int y) {
        int index = cursorPath[tag];
        sprite.paintFrame(g, 17, y, 108);
        drawFrame(g, itemTable[index][11], itemTable[index][12], x + 25, y + 24);
        drawLocalizedText(g, index + 935, x + 60, y + 15, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 6);
        // Column 3 prices use frame 22. Otherwise column 4 is shown with frame 21.
        if (itemTable[index][3] > 0) {
            // Below 100, amountText2 acts as a price percent. The old price is shown grey and
            // struck through, and the new one is truncated. For 200 at 80 the new price is 160.
            if (parseInt(amountText2) < 100) {
                sprite.paintFrame(g, x + 222, y + 18, 22);
                drawWrappedText(g, "" + itemTable[index][3], x + 257, y + 22 - 13, 17, 0xC6CFCE, 0xC6CFCE, 10, 0, 6);
                g.setColor(0xC6CFCE);
                g.drawLine(x + 257 - 15, y + 22 - 6, x + 257 + 15, y + 22 - 6);
                drawWrappedText(g, "" + itemTable[index][3] * parseInt(amountText2) / 100, x + 257, y + 22, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 6);
            } else {
                sprite.paintFrame(g, x + 222, y + 18, 22);
                drawWrappedText(g, "" + itemTable[index][3], x + 257, y + 22 - 5, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 6);
            }
        } else {
            if (parseInt(amountText2) < 100) {
                sprite.paintFrame(g, x + 222, y + 18, 21);
                drawWrappedText(g, "" + itemTable[index][4], x + 257, y + 22 - 13, 17, 0xC6CFCE, 0xC6CFCE, 10, 0, 6);
                g.setColor(0xC6CFCE);
                g.drawLine(x + 257 - 15, y + 22 - 6, x + 257 + 15, y + 22 - 6);
                drawWrappedText(g, "" + itemTable[index][4] * parseInt(amountText2) / 100, x + 257, y + 22, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 6);
            } else {
                sprite.paintFrame(g, x + 222, y + 18, 21);
                drawWrappedText(g, "" + itemTable[index][4], x + 257, y + 22 - 5, 17, 0xFFFFFF, 0xFFFFFF, 10, 0, 6);
            }
        }
    }

    static void drawCoinsBox(GameGraphics g, int x, int y) {
        // refresh runs once per set of frameReady, not on every paint.
        if (frameReady) {
            sprite.refresh();
            frameReady = false;
        }
        sprite.setPosition(x, y);
        sprite.paint(g, 0, 0);
    }

    public static void drawCoins(GameGraphics g) {
        //frame
        drawBox(g, 0, 0, 320, 480);
    }

    static void drawCoinsAt(GameGraphics g, int index) {

        drawLocalizedText(g, 5213, 80, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        drawLocalizedText(g, index + 2775, 80 + FONT_WIDTH * 5, 220, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
        String str = "";
        if (bonusTable2[index][3] > 0) {
            str += texts[199 + bonusTable2[index][3]];
            // The stat value is stored in tenths, so 125 shows as 12. A percent sign is added only
            // when itemStats for that stat has a positive column 0.
            str += (itemStats[bonusTable2[index][3]][0] > 0)
                    ? (bonusTable2[index][4] / 10 + "%")
                    : (bonusTable2[index][4] / 10 + "");
            drawWrappedText(g, str, 80 + FONT_WIDTH * 5, 220 + 17, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
            str = "";
        }
        if (bonusTable2[index][6] > 0) {
            str += texts[199 + bonusTable2[index][6]];
            str += (bonusTable2[index][7] / 10 + "");
            drawWrappedText(g, str, 80 + FONT_WIDTH * 5, 220 + 17 * 2, 20, 0xFFFFFF, 0xFFFFFF, 10, 0, 4);
        }

        // This label sits on the second line, beside the first stat drawn above.
        drawLocalizedText(g, 5210, 80, 220 + 17, 20, 0xFDB073, 0xFDB073, 10, 0, 4);

    }

    static void loadStrings(DataInputStream in) {
        try {
            // The layout is a short count, then a two-byte length per string, then the UTF-8 bytes
            // back to back. Strings are appended at loadOffsetB, so later calls continue after
            // earlier ones.
            int Count1 = in.readShort();
            in.read(shortBuffer, 0, Count1 << 1);
            for (int i = 0; i < Count1; i++) {
                int mTextI = ByteUtils.readShort(shortBuffer, i << 1);
                in.read(musicBuffer, 0, mTextI);
                texts[me.gall.game.BattleScreen.loadOffsetB] = new String(musicBuffer, 0, mTextI, "UTF-8");
                me.gall.game.BattleScreen.loadOffsetB++;
            }
        } catch (Exception ex) {
        }
    }

    static void initUnit(Sprite player) {
        player.attrs[64] = 1;
        player.attrs[79] = 1;
        // With attrs[64] set to 1 just above, this is 0. A value of 3 would give 80.
        player.attrs[16] = (((player.attrs[64] - 1) << 2) * 10);
        player.stringAttrs[0] = "1000";
        player.stringAttrs[1] = "0";
        player.attrs[26] = 100;
        player.attrs[12] = 100;
        player.attrs[13] = 100;
        player.attrs[14] = 100;
        player.attrs[81] = 20;
        player.attrs[82] = 9;
        player.attrs[83] = 10;
        player.attrs[89] = 300;
        player.stringAttrs[8] = formatNumber(player.attrs[89]);
        player.attrs[90] = 100;
        player.stringAttrs[9] = formatNumber(player.attrs[90]);
        player.stringAttrs[10] = "" + 0;
        player.stringAttrs[7] = "" + 0;
        // This stores bonusPercent/100 truncated, so 250 gives "2".
        player.stringAttrs[3] = (bonusPercent * 1 / 100) + "";
        drawBattleText(findIndexInTable(830130, me.gall.game.BattleScreen.itemTable, 35), 5, 1, null, player.attrs[71] - 1);
        player.counters = new int[3];
        for (int k = 0; k < player.counters.length; k++) {
            player.counters[k] = 0;
        }

        me.gall.game.BattleScreen.initTableData();
        int[] key = {2, 4};
        player.records = (int[][]) Array.newInstance(Integer.TYPE, key);
        for (int k = 0; k < player.records.length; k++) {
            for (int j = 0; j < player.records[k].length; j++) {
                player.records[k][j] = 0;
            }
        }
        counters2[14] = 0;
        player.playerId = PlayerManager.currentPlayer.getId();

        clearCounter(0);
    }

    static void checkFinished(BattleAction action) {
        boolean s = true;

        // State 3 is set exactly when the action reports finished.
        if (!action.isFinished()) {
            s = false;
        }
        if (s) {
            action.state = 3;
        }
    }

    public static void openScreen(byte v) {
        setScreenState(v, false);
    }

    static String describeReward(int[] conf) {
        String rewardText = "";
        String goldText = "";
        String expText = "";
        String gemText = "";
        String itemText = "";
        if (conf[0] != 0) {
            goldText += conf[0] + texts[5208];
        }
        if (conf[1] != 0) {
            expText += "," + conf[1] + texts[5206];
        }

        if (conf[2] != 0) {
            gemText += "," + conf[2] + texts[5207];
        }
        if (conf[3] != 0) {
            // Only tiers 1 to 4 add an item list. Any other value adds nothing.
            switch (conf[3]) {
                case 1:
                    itemText += "," + texts[5788] + texts[findIndexInTable(830050, itemTable, 35) + 935] + " x 1" + "。";
                    break;
                case 2:
                    itemText += "," + texts[5788] + texts[findIndexInTable(830050, itemTable, 35) + 935] + " x 2" + "，" + texts[findIndexInTable(830070, itemTable, 35) + 935] + " x 1。";
                    break;
                case 3:
                    itemText += "," + texts[5788] + texts[findIndexInTable(830050, itemTable, 35) + 935] + " x 2" + "，";
                    itemText += texts[findIndexInTable(830070, itemTable, 35) + 935] + " x 2，" + texts[findIndexInTable(830051, itemTable, 35) + 935] + " x 1" + "，";
                    itemText += texts[findIndexInTable(830062, itemTable, 35) + 935] + " x 1。";
                    break;
                case 4:
                    itemText += "," + texts[5788] + texts[findIndexInTable(830050, itemTable, 35) + 935] + " x 2，";
                    itemText += texts[findIndexInTable(830070, itemTable, 35) + 935] + " x 2，" + texts[findIndexInTable(830051, itemTable, 35) + 935] + " x 2，";
                    itemText += texts[findIndexInTable(830062, itemTable, 35) + 935] + " x 2，";
                    itemText += texts[findIndexInTable(830090, itemTable, 35) + 935] + " x 1，";
                    itemText += texts[findIndexInTable(830080, itemTable, 35) + 935] + " x 1。";
                    break;
            }
        }
        rewardText = texts[5787] + goldText + expText + gemText + itemText;
        return rewardText;
    }

    public static boolean matchCombo(int[] t) {
        return isTapInRect(t[0], t[1], t[2], t[3]);
    }

    static void paintUnits(GameGraphics g, int rx, int ry) {
        // drawFlags bit 1 draws the background twice, the second copy at rx + 160 with transform
        // 2. Without it, a running flash fills the screen instead.
        if ((drawFlags & 1) != 0) {
            g.drawImage(background, rx, ry, 20);
            g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 2, rx + 160, ry, 20);
        } else if (flashTimer > 0) {
            fillFrame(g, 0, 0, 0, 320, 480);
        }
        setFieldButton(0, frontCount - 1);


        for (int i = 0; i < frontCount; i++) {

            if (fieldButtons[i].status[1] == 1) {

                if ((drawFlags & 2) != 0) {
                    // Units with attrs[66] bit 0 set are painted only when attrs[79] is 1. Others
                    // are painted whenever status[1] is 1 and drawFlags bit 2 is on.
                    if ((fieldButtons[i].attrs[66] & 1) == 0) fieldButtons[i].paint(g, rx, ry);
                    else if (fieldButtons[i].attrs[79] == 1) fieldButtons[i].paint(g, rx, ry);
                }
            }
        }

        for (int i = 0; i < frontCount; i++) {
            // attrs[84] packs a 1-based row in the tens digit and a column in the units digit. For
            // 23 with allyCount 4, the index is (2-1)*4+3 = 7.
            drawCount(g, rx, ry, ((fieldButtons[i].attrs[84] / 10) - 1) * allyCount + fieldButtons[i].attrs[84] % 10);
            if ((drawFlags & 4) != 0) {
                drawBuffIcons(g, fieldButtons[i], rx, ry);
            }
        }

    }

    static void paintRewardInfo(GameGraphics g, int index) {
        drawLocalizedText(g, 5209, 80, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        // Types 0 to 3 map to labels 5224 to 5227. Other types draw no label.
        int str = (serverData[index][1] == 0) ? 5224
                : ((serverData[index][1] == 1) ? 5225
                : ((serverData[index][1] == 2) ? 5226
                : ((serverData[index][1] == 3) ? 5227 : -1)));
        if (str >= 0) {
            drawLocalizedText(g, str, 80 + FONT_WIDTH * 5, 220, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
        }

        int row = 0;
        // Up to five stats sit in triples from column 8 (8, 11, 14, 17, 20). Only positive ids
        // take a row, and rows pack with no gaps.
        for (int i = 0; i < 5; i++) {
            if (serverData[index][8 + i * 3] > 0) {
                row++;
                drawWrappedText(g, texts[199 + serverData[index][8 + i * 3]] + serverData[index][8 + i * 3 + 1] / 10, 80 + FONT_WIDTH * 5, 220 + 17 * row, 20, 0xFFFFFF, 0xFFFFFF, 20, 0, 4);
            }
        }

        drawLocalizedText(g, 5210, 80, 220 + 17, 20, 0xFDB073, 0xFDB073, 10, 0, 4);
    }

}
