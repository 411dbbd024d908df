package me.gall.game;

import com.gamelib.core.ui.BaseCanvas;
import com.gamelib.core.ui.GameGraphics;

/**
 * All state is static and shared by the draw and input handlers below. They read and write these
 * fields directly, so a handler's changes carry over to the next frame.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static Sprite mainMenuStartButton;
    static Sprite mainMenuButton;
    public static String[] texts;
    static int[] cardStats;
    static Sprite bgSpriteA;
    static Sprite bgSpriteB;
    static int[][] itemStats;
    public static int[][] cardTable;
    public static int[][] skillTable;
    /**
     * Thirteen slot lists; the handlers here use indexes 4 to 8.
     */
    public static ItemNode[] slots = new ItemNode[13];
    public static Sprite[] buttons;
    public static Sprite[] players;
    static boolean canTrain;
    public static boolean actionPending;
    public static int[] cardSlots;
    public static int phase;
    public static Sprite[] actors;
    public static boolean compact;
    public static int[] eventTypes;
    static int selectedIndex;
    static boolean bossFlag2;
    static int cardLevel;
    static int selectedId;
    static boolean canAct;
    static String[] labels;
    static boolean card1Flag;
    static boolean card2Flag;
    static int cardIcon;
    static int cardRank;
    static boolean actionPending2;
    static ItemNode selectedCard;
    public static int displayMode;
    public static boolean menuOpen;
    static boolean dirty2;
    static int actionCode;
    static boolean active;
    static boolean secondaryView;
    static int currentRow;
    static int currentBuilding;
    static boolean canConfirm;
    static int highlightColor;
    static boolean doneFlag;
    public static Sprite buttonSprite;
    static boolean messageFlag;
    static String selectedTitle;
    public static int[][] bonusTable;
    public static boolean battleRunning;

    static void drawSlot(final GameGraphics g, final UiWindow uiWindow) {
        final UiWindow card1 = uiWindow.children[0];
        final UiWindow card2 = uiWindow.children[1];
        final UiWindow card3 = uiWindow.children[2];
        final UiWindow card4 = uiWindow.children[3];
        // Nothing at all is drawn when cardIcon is not found in column 19 of skillTable.
        final int index = findIndexInTable(BattleScreen.cardIcon, BattleScreen.skillTable, 19);
        if (index != -1) {
            BattleScreen.buttonSprite.drawButton(g, uiWindow, card1.bounds, 212, 405, 0, 1);
            // When card2Flag is set, no action buttons are drawn. card1Flag replaces the pair of
            // variants 22 and 20 with variant 8 alone.
            if (!BattleScreen.card2Flag) {
                if (BattleScreen.card1Flag) {
                    BattleScreen.buttonSprite.drawButton(g, uiWindow, card3.bounds, 130, 345, 8, 1);
                } else {
                    BattleScreen.buttonSprite.drawButton(g, uiWindow, card2.bounds, 60, 345, 22, 1);
                    BattleScreen.buttonSprite.drawButton(g, uiWindow, card3.bounds, 130, 345, 20, 1);
                }
                if (BattleScreen.canConfirm) {
                    BattleScreen.buttonSprite.drawButton(g, uiWindow, card4.bounds, 200, 345, 10, 1);
                } else {
                    BattleScreen.buttonSprite.drawButton(g, uiWindow, card4.bounds, 200, 345, 12, 1);
                }
            }
            drawLocalizedText(g, 1655 + index, 70, 120, 20, BattleScreen.highlightColor, BattleScreen.highlightColor, 10, 0, 4);
            drawLocalizedText(g, 5209, 70, 150, 20, 16625779, 16625779, 10, 0, 4);
            int id = -1;
            // Values outside 0 to 3 leave id at -1, and the text is skipped.
            switch (BattleScreen.skillTable[index][1]) {
                case 0: {
                    id = 5224;
                    break;
                }
                case 1: {
                    id = 5225;
                    break;
                }
                case 2: {
                    id = 5226;
                    break;
                }
                case 3: {
                    id = 5227;
                    break;
                }
            }
            if (id >= 0) {
                drawLocalizedText(g, id, 5 * BaseCanvas.FONT_WIDTH + 70, 150, 20, 16777215, 16777215, 10, 0, 4);
            }
            drawLocalizedText(g, 5215, 70, 170, 20, 16625779, 16625779, 10, 0, 4);
            // Range ends are stored at ten times the shown value, and integer division truncates,
            // so 155 shows as 15.
            drawWrappedText(g, BattleScreen.skillTable[index][4] / 10 + "  ~  " + BattleScreen.skillTable[index][6] / 10, 5 * BaseCanvas.FONT_WIDTH + 70, 170, 20, 16777215, 16777215, 16, 0, 4);
            drawLocalizedText(g, 5216, 70, 190, 20, 16625779, 16625779, 10, 0, 4);
            // Stats with a positive itemStats column 0 are shown with a percent sign.
            final String s = (BattleScreen.itemStats[BattleScreen.skillTable[index][7]][0] > 0) ? "%" : "";
            int n = skillTable[index][8] / 10;
            // For stats whose itemStats column 9 is 900028 or 900029, only the last two digits of
            // the value are shown: 12340 becomes 1234, drawn as 34.
            if (BattleScreen.itemStats[BattleScreen.skillTable[index][7]][9] == 900028 || BattleScreen.itemStats[BattleScreen.skillTable[index][7]][9] == 900029) {
                n = skillTable[index][8] / 10 % 100;
            }
            // Stat names sit in texts from index 199 on, offset by the stat id. The bonus rows
            // below use the same offset.
            drawWrappedText(g, BattleScreen.texts[199 + BattleScreen.skillTable[index][7]] + n + s, 5 * BaseCanvas.FONT_WIDTH + 70, 190, 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5217, 70, 210, 20, 16625779, 16625779, 20, 0, 4);
            if (BattleScreen.cardStats != null) {
                int n2 = 0;
                // each bonus takes four entries: the stat id followed by three factors
                for (int n3 = 0; n3 < BattleScreen.cardStats.length; ++n3) {
                    drawLocalizedText(g, 199 + BattleScreen.cardStats[n3], 5 * BaseCanvas.FONT_WIDTH + 70, n2 + 210, 20, 16777215, 16777215, 16, 0, 4);
                    final String s2 = (BattleScreen.itemStats[BattleScreen.cardStats[n3]][0] > 0) ? "%" : "";
                    final int textId = 199 + BattleScreen.cardStats[n3];
                    // n3 moves on three times in the body and once more in the loop header, so
                    // cardStats.length must be a multiple of four. A shorter tail reads past the
                    // end of the array and throws.
                    ++n3;
                    final int n4 = BattleScreen.cardStats[n3];
                    final int n5 = BattleScreen.skillTable[index][19];
                    final int n6 = n4;
                    ++n3;
                    final int n7 = BattleScreen.cardStats[n3];
                    ++n3;
                    final int n11 = n5 % 10;
                    // The sum equals the product of the three factors times (10 + 5 × (n5 % 10)),
                    // because n11 * 10 / 2 is exactly n11 * 5. For example, factors 100, 50 and 40
                    // with n5 ending in 4 give 200000 × 30 = 6000000. That is drawn as "6.0": the
                    // whole part is n12 / 1000000 and the digit after the dot is (n12 / 1000) %
                    // 10.
                    final int n12 = BattleScreen.cardStats[n3] * n7 * n6 * 10 + n6 * (n7 * BattleScreen.cardStats[n3]) * (n11 * 10 / 2);
                    drawWrappedText(g, n12 / 1000000 + "." + (n12 / 1000) % 10 + s2, 5 * BaseCanvas.FONT_WIDTH + 70 + TextMeasure.stringWidth(BattleScreen.texts[textId]), n2 + 210, 20, 16777215, 16777215, 16, 0, 4);
                    n2 += 20;
                }
            }
            else {
                drawWrappedText(g, BattleScreen.texts[5897], 5 * BaseCanvas.FONT_WIDTH + 70, 210, 20, 16777215, 16777215, 16, 0, 4);
            }
            drawLocalizedText(g, 5211, 70, 270, 20, 16625779, 16625779, 10, 0, 4);
            drawLocalizedText(g, 5214, 5 * BaseCanvas.FONT_WIDTH + 70, 270, 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "" + BattleScreen.skillTable[index][2], 8 * BaseCanvas.FONT_WIDTH + 70, 270, 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, index + 2055, 70, 290, 20, 16777215, 16777215, 16, 0, 4);
        }
    }

    static void onSlotClick(final UiWindow uiWindow) {
        BattleScreen.battleRunning = false;
        if (BattleScreen.cardStats != null) {
            BattleScreen.cardStats = null;
        }
        initLevelData();
        BattleScreen.displayMode = 0;
        BattleScreen.currentRow = -1;
        BattleScreen.active = false;
        loadCenterImage(0);
        refreshScreen();
    }

    static int getItemValue(final int n, final int n2) {
        final ItemNode slotEntry = getSlotEntry(0, n);
        int value = 0;
        // Returns 0 when there is no slot entry for n.
        if (slotEntry != null) {
            value = addCoins(slotEntry.amountText);
        }
        return value;
    }

    static void drawDetails(final GameGraphics g, final UiWindow uiWindow) {
        final UiWindow card1 = uiWindow.children[0];
        final UiWindow card2 = uiWindow.children[1];
        final UiWindow card3 = uiWindow.children[2];
        final UiWindow card4 = uiWindow.children[3];
        final UiWindow card5 = uiWindow.children[4];
        // Only selectedId is tested below, while index is used directly as a row, so any
        // selectedId other than -1 must be present in column 57 of cardTable.
        final int index = findIndexInTable(BattleScreen.selectedId, BattleScreen.cardTable, 57);
        if (BattleScreen.selectedId != -1) {
            BattleScreen.buttonSprite.drawButton(g, uiWindow, card1.bounds, 236, 454, 0, 1);
            BattleScreen.buttonSprite.drawButton(g, uiWindow, card5.bounds, 35, 395, 169, 1);
            if (BattleScreen.canAct) {
                BattleScreen.buttonSprite.drawButton(g, uiWindow, card3.bounds, 132, 395, 4, 1);
            }
            else {
                BattleScreen.buttonSprite.drawButton(g, uiWindow, card3.bounds, 132, 395, 24, 1);
            }
            if (BattleScreen.labels[0].equals(BattleScreen.labels[1])) {
                BattleScreen.buttonSprite.drawButton(g, uiWindow, card4.bounds, 230, 395, 10, 1);
            }
            else {
                BattleScreen.buttonSprite.drawButton(g, uiWindow, card4.bounds, 230, 395, 12, 1);
            }
            drawLocalizedText(g, 398 + index, 70, rowY[0], 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, BattleScreen.texts[5218], 70, rowY[1], 20, 16625779, 16625779, 10, 0, 4);
            drawWrappedText(g, BattleScreen.labels[0] + " / " + BattleScreen.labels[1], 3 * BaseCanvas.FONT_WIDTH + 70, rowY[1], 20, 16777215, 16777215, 20, 0, 4);
            drawLocalizedText(g, 5219, 70, rowY[2], 20, 16625779, 16625779, 10, 0, 4);
            int n = -1;
            // Values outside 0 to 4 leave n at -1, and the text is skipped.
            switch (BattleScreen.cardTable[index][9]) {
                case 0: {
                    n = 5229;
                    break;
                }
                case 1: {
                    n = 5230;
                    break;
                }
                case 2: {
                    n = 5231;
                    break;
                }
                case 3: {
                    n = 5232;
                    break;
                }
                case 4: {
                    n = 5233;
                    break;
                }
            }
            if (n >= 0) {
                drawLocalizedText(g, n, 4 * BaseCanvas.FONT_WIDTH + 70, rowY[2], 20, 16777215, 16777215, 10, 0, 4);
            }
            drawLocalizedText(g, 5220, 70, rowY[3], 20, 16625779, 16625779, 10, 0, 4);
            drawLocalizedText(g, 5234, 3 * BaseCanvas.FONT_WIDTH + 70, rowY[3], 20, 16777215, 16777215, 10, 0, 4);
            for (int i = 0; i < 3; ++i) {
                drawLocalizedText(g, i + 5235, i * 5 * BaseCanvas.FONT_WIDTH + 70, rowY[4], 20, 16777215, 16777215, 10, 0, 4);
            }
            drawWrappedText(g, "" + BattleScreen.cardTable[index][13] / 10, 6 * BaseCanvas.FONT_WIDTH + 70, rowY[3], 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "" + BattleScreen.cardTable[index][10] / 10, 5 * BaseCanvas.FONT_WIDTH / 2 + 70, rowY[4], 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "" + BattleScreen.cardTable[index][11] / 10, 5 * BaseCanvas.FONT_WIDTH / 2 + 70 + 5 * BaseCanvas.FONT_WIDTH, rowY[4], 20, 16777215, 16777215, 10, 0, 4);
            drawWrappedText(g, "" + BattleScreen.cardTable[index][12] / 10, 5 * BaseCanvas.FONT_WIDTH / 2 + 70 + 10 * BaseCanvas.FONT_WIDTH, rowY[4], 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5221, 70, rowY[5], 20, 16625779, 16625779, 10, 0, 4);
            drawLocalizedText(g, 2455 + BattleScreen.cardTable[index][26], 3 * BaseCanvas.FONT_WIDTH + 70, rowY[5], 20, 16777215, 16777215, 10, 0, 4);
            drawLocalizedText(g, 5222, 70, rowY[6], 20, 16625779, 16625779, 10, 0, 4);
            drawLocalizedText(g, 3596 + BattleScreen.cardTable[index][24], 3 * BaseCanvas.FONT_WIDTH + 70, rowY[6], 20, 16777215, 16777215, 16, 0, 4);
            // A negative column 25 means there is no second entry, and the rows below move up by
            // one rowY slot.
            if (BattleScreen.cardTable[index][25] >= 0) {
                drawLocalizedText(g, 3596 + BattleScreen.cardTable[index][25], 3 * BaseCanvas.FONT_WIDTH + 70, rowY[7], 20, 16777215, 16777215, 10, 0, 4);
                drawWrappedText(g, "" + BattleScreen.cardTable[index][7], 5 * BaseCanvas.FONT_WIDTH + 70, rowY[8], 20, 16777215, 16777215, 10, 0, 4);
                drawLocalizedText(g, 5223, 70, rowY[8], 20, 16625779, 16625779, 10, 0, 4);
                drawLocalizedText(g, 5214, 3 * BaseCanvas.FONT_WIDTH + 70, rowY[8], 20, 16777215, 16777215, 10, 0, 4);
                drawLocalizedText(g, index + 664, 70, rowY[9], 20, 16777215, 16777215, 16, 0, 4);
            }
            else {
                drawWrappedText(g, "" + BattleScreen.cardTable[index][7], 5 * BaseCanvas.FONT_WIDTH + 70, rowY[7], 20, 16777215, 16777215, 10, 0, 4);
                drawLocalizedText(g, 5223, 70, rowY[7], 20, 16625779, 16625779, 10, 0, 4);
                drawLocalizedText(g, 5214, 3 * BaseCanvas.FONT_WIDTH + 70, rowY[7], 20, 16777215, 16777215, 10, 0, 4);
                drawLocalizedText(g, index + 664, 70, rowY[8], 20, 16777215, 16777215, 16, 0, 4);
            }
        }
        // The actor is drawn even when no card is selected. cardSlots[1] must be a valid index
        // into actors.
        if (BattleScreen.actors[BattleScreen.cardSlots[1]] != null) {
            BattleScreen.actors[BattleScreen.cardSlots[1]].shown = true;
            BattleScreen.actors[BattleScreen.cardSlots[1]].setPosition(246, 180);
            BattleScreen.actors[BattleScreen.cardSlots[1]].draw(g, 0, 0);
            BattleScreen.actors[BattleScreen.cardSlots[1]].shown = true;
        }
    }

    static void selectItem(final UiWindow uiWindow) {
        final UiWindow uiWindow2 = uiWindow.popups[0];
        final Sprite sprite = BattleScreen.players[0];
        if (BattleScreen.dirty2) {}
        if (uiWindow.clickedIndex >= 0) {
            // The focused event type (0 to 2) also serves as the index into both the player's
            // inventory and the children of slots[4]. If either list is too short, the click is
            // ignored.
            switch (BattleScreen.eventTypes[uiWindow.focusIndex]) {
                case 0:
                case 1:
                case 2: {
                    if (sprite.inventory.children == null) {
                        return;
                    }
                    if (BattleScreen.eventTypes[uiWindow.focusIndex] >= sprite.inventory.children.count()) {
                        return;
                    }
                    final ItemNode entries = BattleScreen.slots[4].children;
                    if (entries == null || BattleScreen.eventTypes[uiWindow.focusIndex] > entries.count() - 1) {
                        return;
                    }
                    final ItemNode entry = BattleScreen.slots[4].getAt(BattleScreen.eventTypes[uiWindow.focusIndex]);
                    // bossFlag2 and card1Flag both take the entry's equipped state.
                    BattleScreen.bossFlag2 = (BattleScreen.card1Flag = entry.equipped);
                    BattleScreen.canConfirm = entry.enabled;
                    BattleScreen.menuOpen = true;
                    uiWindow2.setup(96, 39, 93, 242, 312, true);
                    uiWindow2.setButtons(-1, Layout.makeButton(uiWindow2, 5, 6), Layout.makeButton(uiWindow2, -5, 6));
                    BattleScreen.selectedCard = (ItemNode)(BattleScreen.selectedCard = entry);
                    BattleScreen.cardLevel = BattleScreen.selectedCard.level;
                    BattleScreen.cardStats = BattleScreen.selectedCard.bonuses;
                    uiWindow2.params[0] = BattleScreen.selectedCard.id;
                    BattleScreen.cardIcon = BattleScreen.selectedCard.id;
                    BattleScreen.cardRank = BattleScreen.selectedCard.level;
                    // Quality 1 to 3 picks the highlight colour for the name; any other quality
                    // draws white.
                    switch (BattleScreen.selectedCard.quality) {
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
                    break;
                }
            }
        }
        // Input is passed on to the owner window whether or not an item was clicked.
        uiWindow.owner.handleInput();
    }

    static int getDefault(final int n, final int n2) {
        return 0;
    }

    static void drawByMode(final GameGraphics g, final UiWindow uiWindow) {
        final UiWindow uiWindow2 = uiWindow.children[0];
        // The origin is 50 left of and 80 below the window's corner, and x is further shifted by
        // half the window width.
        final int n = uiWindow.bounds[0] - 50;
        final int n2 = uiWindow.bounds[1] + 80;
        final int n3 = uiWindow.bounds[2];
        // Phase 2 draws no background. Otherwise bgSpriteB takes over once bgSpriteA's animation
        // has finished.
        if (BattleScreen.phase != 2) {
            if (BattleScreen.bgSpriteA.animationDone) {
                BattleScreen.bgSpriteB.nextFrame();
                BattleScreen.bgSpriteB.draw(g, 0, 0);
            }
            else {
                BattleScreen.bgSpriteA.nextFrame();
                BattleScreen.bgSpriteA.draw(g, 0, 0);
            }
        }
        switch (BattleScreen.phase) {
            case 0: {
                // Compact mode gives 20, 50 and 12; otherwise the values are 16, 25 and 6. n6 is a
                // quarter of n5, rounded down.
                final int n4 = BattleScreen.compact ? 20 : 16;
                final int n5 = BattleScreen.compact ? 50 : 25;
                final int n6 = n5 >> 2;
                int n7;
                // A positive bonusTable[7][0] adds 6 in compact mode and 4 otherwise, and also
                // draws text 5941 beside the number.
                if (BattleScreen.bonusTable[7][0] > 0) {
                    n7 = n4 + (BattleScreen.compact ? 6 : 4);
                }
                else {
                    n7 = n4;
                }
                BattleScreen.bgSpriteA.drawFrame(g, (n3 >> 1) + n, n2, 11);
                drawNumber(g, 92, false, n7, (n3 >> 1) + n + 65, n2 + 7, 20);
                if (BattleScreen.bonusTable[7][0] > 0) {
                    drawOutlinedText(g, BattleScreen.texts[5941], (n3 >> 1) + n + 65 + 20, n2 + 4, 20, 16711680, 16777215);
                }
                BattleScreen.bgSpriteA.drawFrame(g, (n3 >> 1) + n, n2 + 30, 12);
                drawNumber(g, 92, false, n5, (n3 >> 1) + n + 65, n2 + 36, 20);
                // The third row appears only when one of the player's two equip slots has a
                // nonzero id in column 0.
                if (BattleScreen.players[0].equipSlots[0][0] > 0 || BattleScreen.players[0].equipSlots[1][0] > 0) {
                    BattleScreen.bgSpriteA.drawFrame(g, (n3 >> 1) + n, n2 + 60, 13);
                    drawNumber(g, 92, false, n6, (n3 >> 1) + n + 125, n2 + 65, 20);
                }
                if (BattleScreen.canTrain) {
                    BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 14, 1);
                    break;
                }
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 16, 1);
                break;
            }
            case 1: {
                if (!BattleScreen.compact) {
                    BattleScreen.bgSpriteA.drawFrame(g, (n3 >> 1) + n, n2 + 20, 12);
                    drawNumber(g, 92, false, 20, (n3 >> 1) + n + 60, n2 + 26, 20);
                }
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 14, 1);
                break;
            }
            case 2: {
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 16, 1);
                break;
            }
            case 3: {
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 16, 1);
                break;
            }
            case 4: {
                // A quarter, rounded down: 20 gives 5 in compact mode, and 10 gives 2 otherwise.
                final int n8 = (BattleScreen.compact ? 20 : 10) >> 2;
                if (BattleScreen.players[0].equipSlots[0][0] > 0 || BattleScreen.players[0].equipSlots[1][0] > 0) {
                    BattleScreen.bgSpriteA.drawFrame(g, (n3 >> 1) + n, n2 + 40, 13);
                    drawNumber(g, 92, false, n8, (n3 >> 1) + n + 120, n2 + 46, 20);
                }
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 16, 1);
                break;
            }
            case 5: {
                BattleScreen.bgSpriteA.drawButton(g, uiWindow, uiWindow2.bounds, 157, 385, 16, 1);
                break;
            }
        }
    }

    /**
     * Performs the same reset as onSlotClick, but also drops selectedCard and loads the center
     * image before the level data rather than after.
     */
    static void clearSelection(final UiWindow uiWindow) {
        BattleScreen.selectedCard = null;
        loadCenterImage(0);
        BattleScreen.battleRunning = false;
        if (BattleScreen.cardStats != null) {
            BattleScreen.cardStats = null;
        }
        initLevelData();
        BattleScreen.displayMode = 0;
        BattleScreen.currentRow = -1;
        BattleScreen.active = false;
        refreshScreen();
    }

    static void setSlotItem(final int n, final int n2) {
        final Sprite sprite = BattleScreen.players[0];
        // Only slots 0 and 1 are filled, and only while column 0 is 0, so an occupied slot is
        // never overwritten.
        if (n2 > -1 && n2 < 2 && sprite.equipSlots[n2][0] == 0) {
            sprite.equipSlots[n2][0] = n;
            // Column 1 holds the last decimal digit of the id: 200915 gives 5.
            sprite.equipSlots[n2][1] = n % 10;
            // Ids above 200900 are looked up in slots[6] and other positive ids in slots[5], and
            // the id must be present there. An id of 0 or less leaves columns 2 and 3 unchanged.
            if (n > 200900) {
                sprite.equipSlots[n2][2] = parseInt(BattleScreen.slots[6].findById(n).valueTexts[0]);
                sprite.equipSlots[n2][3] = parseInt(BattleScreen.slots[6].findById(n).valueTexts[1]);
            }
            else if (n > 0) {
                sprite.equipSlots[n2][2] = parseInt(BattleScreen.slots[5].findById(n).valueTexts[0]);
                sprite.equipSlots[n2][3] = parseInt(BattleScreen.slots[5].findById(n).valueTexts[1]);
            }
        }
    }

    static void drawTitle(final GameGraphics g, final UiWindow uiWindow) {
        final UiWindow uiWindow2 = uiWindow.children[0];
        final UiWindow uiWindow3 = uiWindow.children[1];
        drawWrappedText(g, BattleScreen.selectedTitle, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
        BattleScreen.buttonSprite.drawButton(g, uiWindow, uiWindow2.bounds, 210, 270, 16, 1);
        if (BattleScreen.messageFlag) {
            BattleScreen.buttonSprite.drawButton(g, uiWindow, uiWindow3.bounds, 50, 270, 34, 1);
        }
    }

    static void handleInput3(final UiWindow uiWindow) {
        final UiWindow uiWindow2 = uiWindow.lists[0];
        final UiWindow uiWindow3 = uiWindow.popups[0];
        BattleScreen.menuOpen = false;
        // After dirty2, the list is rebuilt and scrolled to the top: from slots[7] in display mode
        // 0, from slots[8] otherwise. Both pending flags are then cleared.
        if (BattleScreen.dirty2) {
            if (BattleScreen.displayMode == 0) {
                setListScroll(0);
                pushList(-1, uiWindow2, BattleScreen.slots[7]);
            }
            else {
                setListScroll(0);
                pushList(-1, uiWindow2, BattleScreen.slots[8]);
            }
            final boolean bool = false;
            BattleScreen.dirty2 = bool;
            BattleScreen.actionPending2 = bool;
        }
        // List states 4 and 5 are only reset. Only state 7 with a clicked, non-null entry opens
        // the detail popup.
        if (uiWindow2.state == 4 || uiWindow2.state == 5) {
            uiWindow2.state = 0;
        }
        else if (uiWindow2.clickedIndex >= 0 && uiWindow2.selectedEntry != null && uiWindow2.state == 7) {
            uiWindow2.state = 0;
            uiWindow2.clickedIndex = -1;
            final boolean confirm = false;
            // Each popup opens with canConfirm false. The affordable branch below goes ahead only
            // once it is true.
            BattleScreen.canConfirm = confirm;
            BattleScreen.menuOpen = true;
            uiWindow3.setup(95, 43, 120, 242, 210, true);
            uiWindow3.setButtons(-1, Layout.makeButton(uiWindow3, 5, 6), Layout.makeButton(uiWindow3, -5, 6));
            uiWindow3.params[0] = uiWindow2.selectedEntry.id;
            final int currentBuilding = uiWindow2.selectedEntry.id;
            BattleScreen.currentBuilding = currentBuilding;
        }
        else {
            if (uiWindow3.clickedIndex >= 0) {
                refreshScreen();
                switch (BattleScreen.displayMode) {
                    case 0: {
                        // With doneFlag set, the list is rebuilt by pushListRange for
                        // currentBuilding. currentBuilding is then reset to -1 and the popup click
                        // is used up.
                        if (BattleScreen.doneFlag) {
                            refreshScreen();
                            pushListRange(-1, uiWindow2, BattleScreen.slots[7], 0, BattleScreen.currentBuilding);
                            BattleScreen.currentBuilding = -1;
                            final boolean bool2 = false;
                            BattleScreen.doneFlag = bool2;
                            uiWindow3.clickedIndex = -1;
                            break;
                        }
                        // Mode 0 checks canAfford with action code 40 and mode 1 with 39. When the
                        // check fails, a message with buttons[0] and buttons[1] replaces the
                        // dialog.
                        BattleScreen.actionCode = 40;
                        BattleScreen.selectedIndex = BattleScreen.currentBuilding;
                        if (canAfford(BattleScreen.actionCode, BattleScreen.selectedIndex)) {
                            if (BattleScreen.canConfirm) {
                                uiWindow2.state = 0;
                                uiWindow2.clickedIndex = -1;
                                final boolean actionPending = true;
                                BattleScreen.actionPending = actionPending;
                                // The popup becomes a full 320 × 480 layer over buttons[6], with
                                // actionPending set true and passed as the setup flag.
                                uiWindow3.setup(99, 0, 0, 320, 480, actionPending);
                                uiWindow3.setBackground(BattleScreen.buttons[6]);
                                BattleScreen.menuOpen = true;
                                refreshScreen();
                                pushList(-1, uiWindow2, BattleScreen.slots[7]);
                                break;
                            }
                            break;
                        }
                        else {
                            uiWindow3.showMessage(118, 5321);
                            uiWindow3.setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                            break;
                        }
                    }
                    case 1: {
                        if (BattleScreen.doneFlag) {
                            refreshScreen();
                            pushListRange(-1, uiWindow2, BattleScreen.slots[8], 0, BattleScreen.currentBuilding);
                            BattleScreen.currentBuilding = -1;
                            final boolean bool3 = false;
                            BattleScreen.doneFlag = bool3;
                            uiWindow3.clickedIndex = -1;
                            break;
                        }
                        BattleScreen.actionCode = 39;
                        BattleScreen.selectedIndex = BattleScreen.currentBuilding;
                        if (canAfford(BattleScreen.actionCode, BattleScreen.selectedIndex)) {
                            if (BattleScreen.canConfirm) {
                                uiWindow2.state = 0;
                                uiWindow2.clickedIndex = -1;
                                final boolean actionPending2 = true;
                                BattleScreen.actionPending = actionPending2;
                                uiWindow3.setup(99, 0, 0, 320, 480, actionPending2);
                                uiWindow3.setBackground(BattleScreen.buttons[6]);
                                BattleScreen.menuOpen = true;
                                refreshScreen();
                                pushList(-1, uiWindow2, BattleScreen.slots[8]);
                                break;
                            }
                            break;
                        }
                        else {
                            uiWindow3.showMessage(118, 5321);
                            uiWindow3.setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                            break;
                        }
                    }
                }
            }
            // Tab 0 shows slots[7] and tab 1 shows slots[8]; other event types do nothing.
            if (uiWindow.clickedIndex >= 0) {
                switch (BattleScreen.eventTypes[uiWindow.focusIndex]) {
                    case 0: {
                        BattleScreen.displayMode = 0;
                        refreshScreen();
                        pushList(-1, uiWindow2, BattleScreen.slots[7]);
                        break;
                    }
                    case 1: {
                        BattleScreen.displayMode = 1;
                        refreshScreen();
                        pushList(-1, uiWindow2, BattleScreen.slots[8]);
                        break;
                    }
                }
            }
        }
    }

    /**
     * n is the time of the last step in seconds, on the same scale as currentTimeMillis() / 1000,
     * and n2 is the number of seconds per step. stats[8] rises by one per elapsed step and never
     * passes attributes[89]. stats[7] gathers the seconds used up and is set to "0" once the cap
     * is reached. n is a local copy, so the caller's value does not move. For example, with n2 =
     * 60 and 700 seconds elapsed well under the cap, one block of ten steps (600 s) runs, then one
     * single step (60 s), leaving 40 s unused: stats[8] rises by 11 and stats[7] by 660. With n2
     * of zero no pass uses up any time, so the counter runs straight up to the cap.
     */
    static void tickTimerA(int n, final int n2) {
        Long n3 = System.currentTimeMillis() / 1000L;
        // catch up on elapsed intervals, first in steps of ten, then one at a time
        while (n2 * 10 - (n3 - n) <= 0L && parseInt(BattleScreen.players[0].stats[8]) + 10 < BattleScreen.players[0].attributes[89]) {
            // A block of ten is taken only while the counter plus ten stays below the cap, so the
            // last steps before the cap go through the single-step loop below.
            BattleScreen.players[0].stats[8] = buildPath(BattleScreen.players[0].stats[8], "+", 10);
            if (parseInt(BattleScreen.players[0].stats[8]) < BattleScreen.players[0].attributes[89]) {
                n += n2 * 10;
                BattleScreen.players[0].stats[7] = buildPath(BattleScreen.players[0].stats[7], "+", n2 * 10);
            }
            else {
                BattleScreen.players[0].stats[7] = "0";
            }
            updatePriceLabel();
        }
        // Time left over that is shorter than ten steps is used one step at a time. The step that
        // reaches the cap zeroes stats[7] and ends the loop.
        while (n2 - (n3 - n) <= 0L && parseInt(BattleScreen.players[0].stats[8]) < BattleScreen.players[0].attributes[89]) {
            BattleScreen.players[0].stats[8] = adjustNumber(BattleScreen.players[0].stats[8], "++");
            if (parseInt(BattleScreen.players[0].stats[8]) < BattleScreen.players[0].attributes[89]) {
                n += n2;
                BattleScreen.players[0].stats[7] = buildPath(BattleScreen.players[0].stats[7], "+", n2);
            }
            else {
                BattleScreen.players[0].stats[7] = "0";
            }
            updatePriceLabel();
        }
    }

    static void drawOverlay2(final GameGraphics g, final UiWindow uiWindow) {
        // Nothing is drawn while the first popup is a visible window of type 109.
        if (uiWindow.popups[0].windowType != 109 || !uiWindow.popups[0].visible) {
            drawToCanvas(g);
            BattleScreen.mainMenuButton.nextFrame();
            BattleScreen.mainMenuButton.draw(g, 0, 0);
            if (uiWindow.activeChild == -1) {
                BattleScreen.mainMenuStartButton.nextFrame();
                BattleScreen.mainMenuStartButton.draw(g, 0, 0);
                // The frame comes from the focused event type, two frames apart: type 1 gives
                // frame 26.
                BattleScreen.mainMenuStartButton.drawButton(g, uiWindow, BattleScreen.footerBounds, 160, 430, BattleScreen.eventTypes[uiWindow.focusIndex] * 2 + 24, 1);
            }
        }
    }

    static void resetView2(final UiWindow uiWindow) {
        BattleScreen.battleRunning = false;
        BattleScreen.secondaryView = false;
        BattleScreen.displayMode = 0;
        loadCenterImage(0);
        initLevelData();
        refreshScreen();
    }

    /**
     * Follows tickTimerA, but the time comes from currentTime(), stats[9] is the counter with a
     * fixed cap of 100, and stats[10] gathers the time used up.
     */
    static void tickTimerB(int n, final int n2) {
        int i = currentTime();
        while (n2 * 10 - (i - n) <= 0 && parseInt(BattleScreen.players[0].stats[9]) + 10 < 100) {
            BattleScreen.players[0].stats[9] = buildPath(BattleScreen.players[0].stats[9], "+", 10);
            if (parseInt(BattleScreen.players[0].stats[9]) < 100) {
                n += n2 * 10;
                BattleScreen.players[0].stats[10] = buildPath(BattleScreen.players[0].stats[10], "+", n2 * 10);
            }
            else {
                BattleScreen.players[0].stats[10] = "0";
            }
            updatePriceLabel();
        }
        while (n2 - (i - n) <= 0 && parseInt(BattleScreen.players[0].stats[9]) < 100) {
            BattleScreen.players[0].stats[9] = adjustNumber(BattleScreen.players[0].stats[9], "++");
            if (parseInt(BattleScreen.players[0].stats[9]) < 100) {
                n += n2;
                BattleScreen.players[0].stats[10] = buildPath(BattleScreen.players[0].stats[10], "+", n2);
            }
            else {
                BattleScreen.players[0].stats[10] = "0";
            }
            updatePriceLabel();
        }
    }
}
