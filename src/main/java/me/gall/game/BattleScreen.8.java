package me.gall.game;

import com.game.stage.ExpeditionController;
import com.game.state.ProgressSync;
import com.game.sgp.service.FriendManager;
import com.game.sgp.service.PlayerManager;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.base.lib.ui.BaseCanvas;
import com.base.lib.ui.GameGraphics;
import com.base.lib.ui.GameImage;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {

    static boolean advanceCursor;
    static int pendingIndex;
    static char[] textBuffer;
    static boolean hasBonus2;
    static int chapterIndex;
    static boolean actionPending;
    static String costText;
    static boolean needsRecount;
    static boolean actionPending2;
    static int[] bonusStats;
    static int[] maxCounts;
    static long dispatchTimer;
    static long lastLoadTime;
    static boolean dirtyFlag;
    static boolean flagZ;
    static boolean hasMarkerB;
    static boolean textDone;
    static int textStart;
    static int textScroll;
    static int textWidth;
    static int visibleLine;
    static int lineCount;
    static int textState;
    static int openSlots;
    static int pageCount;
    static int currentPage;
    static int pageOffset;
    public static int[][] dropTable;
    public static int[][] cardData;
    public static String[] labelsA;
    public static String[] itemNames2;
    public static Sprite bannerA;
    public static Sprite bannerB;
    public static Sprite bannerC;
    public static Sprite bannerD;
    public static Sprite barSprite;
    public static Sprite centerOkButton;
    public static Sprite panelFrame;
    public static Sprite frameOverlay;
    public static Sprite footerButton;
    public static Sprite buttonSprite;
    public static Sprite headerFrame;
    public static Sprite badgeSprite;
    public static Sprite[] rowFrames;
    public static Sprite[] cellFrames;
    public static Sprite[] footFrames;
    public static Sprite[] actors;
    public static Sprite[] players;
    static Sprite[] enemies;
    public static Sprite iconSprite;
    public static boolean restored;
    public static boolean hasAlert;
    public static boolean hasPendingPrompt;
    public static boolean autoMode2;
    public static boolean hasBonus;
    public static int[][] cardTable;
    public static int[][] levelTable;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[] cardSlots;
    public static int[] counters2;
    public static int phase;
    public static int heroType;
    public static int battleLevel;
    public static int cursorCol;
    public static int[][] flagTable;
    public static int[][] memberStats;
    public static int[][] stageTable;
    public static int touchX;
    public static int touchY;
    public static ItemNode[] slots = new ItemNode[13];
    public static UiWindow mainScene = null;
    static byte menuState2;
    public static boolean canReturn;
    public static boolean battleRunning;
    public static boolean menuOpen;
    public static boolean cleanupPending;
    public static short[] unlockFlags;
    public static int[] eventTypes;
    public static Sprite[] buttons;
    public static DataPack[] dataRecords;
    static GameImage[] buttonsA;
    public static boolean pendingLoad;
    static boolean active;

    static void drawScene(GameGraphics g2d, final UiWindow root) {
        final UiWindow statPanel = root.items[0];
        final UiWindow skillPanel = root.items[1];
        final UiWindow bagPanel = root.items[2];
        final UiWindow titlePanel = root.items[3];
        final Sprite page = BattleScreen.players[0];
        BattleScreen.buttonSprite.drawAt(g2d, root, statPanel.bounds, 250, 225, 128, 1);
        BattleScreen.panelFrame.draw(g2d, 160, 101, page.stats[71] + 88 - 1);
        BattleScreen.panelFrame.draw(g2d, 195, 233, page.stats[61] + 42);
        drawNumber(g2d, 81, false, page.stats[5] / 10, 176, 254, 20);
        drawNumber(g2d, 113, false, page.stats[16] / 10, 265, 398, 20);

        for (int row = 0; row < 3; ++row) {
            // Each bar is 70 px per 1000 points, and every further 1000 draws an overlay frame
            // from 17 down to 15. For example, a total of 2350 clips the base to 164 px, frame 17
            // to 94 px and frame 16 to 24 px, and skips frame 15.
            g2d.setClip(169, row * 31 + 282, (page.stats[row + 6] + BattleScreen.bonusStats[row]) * 70 / 1000, 17);
            BattleScreen.panelFrame.draw(g2d, 169, row * 31 + 282, 18);
            // Each overlay is drawn if either the base stat alone or the base plus bonus reaches
            // the threshold.
            if (page.stats[row + 6] >= 1000
                    || page.stats[row + 6] + BattleScreen.bonusStats[row] >= 1000) {
                g2d.setClip(169,
                        row * 31 + 282, (page.stats[row + 6] + BattleScreen.bonusStats[row] - 1000) * 70 / 1000,
                        17);
                BattleScreen.panelFrame.draw(g2d, 169, row * 31 + 282, 17);
            }
            if (page.stats[row + 6] >= 2000
                    || page.stats[row + 6] + BattleScreen.bonusStats[row] >= 2000) {
                g2d.setClip(169,
                        row * 31 + 282, (page.stats[row + 6] + BattleScreen.bonusStats[row] - 2000) * 70 / 1000,
                        17);
                BattleScreen.panelFrame.draw(g2d, 169, row * 31 + 282, 16);
            }
            if (page.stats[row + 6] >= 3000
                    || page.stats[row + 6] + BattleScreen.bonusStats[row] >= 3000) {
                g2d.setClip(169,
                        row * 31 + 282, (page.stats[row + 6] + BattleScreen.bonusStats[row] - 3000) * 70 / 1000,
                        17);
                BattleScreen.panelFrame.draw(g2d, 169, row * 31 + 282, 15);
            }
            // The clip is reset before the numbers so that the text is not cut to the last bar
            // width.
            g2d.setClip(0, 0, 320, 480);

            drawNumber(g2d, 69, false,
                    (page.stats[row + 6] + BattleScreen.bonusStats[row]) / 10,
                    196, row * 31 + 282, 24);
            BattleScreen.drawOutlinedText(g2d, "+", 200, row * 31 + 282 - 3, 17, 0xffffff, 0xffffff);

            // This shows the points left to the row's maximum, in tenths, like the total beside
            // it.
            drawNumber(g2d, 69, false,
                    (BattleScreen.maxCounts[row] - (page.stats[row + 6] + BattleScreen.bonusStats[row])) / 10,
                    204, row * 31 + 282, 20);
        }

        g2d.setClip(0, 0, 320, 480);

        if (page.stats[16] != 0) {
            BattleScreen.buttonSprite.drawAt(g2d, root, bagPanel.bounds, 250, 278, 112, 1);
        }
        BattleScreen.buttonSprite.drawAt(g2d, root, skillPanel.bounds, 250, 341, 110, 1);
        BattleScreen.buttonSprite.drawAt(g2d, root, titlePanel.bounds, 17, 395, 156, 1);

        if (BattleScreen.restored) {
            BattleScreen.drawMarkAt(g2d, BattleScreen.iconPositions[6][0], BattleScreen.iconPositions[6][1]);
        }
        if (BattleScreen.players[1].stats[71] != 0) {
            BattleScreen.drawFrame(
                    g2d,
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[1].stats[71],
                            BattleScreen.cardTable, 57)][1],
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[1].stats[71],
                            BattleScreen.cardTable, 57)][2], 48, 185);
        }
        // When member 1 has no card, member 2's frame moves into the first position at x=48
        // instead of 103.
        if (BattleScreen.players[2].stats[71] != 0
                && BattleScreen.players[1].stats[71] != 0) {
            BattleScreen.drawFrame(
                    g2d,
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[2].stats[71],
                            BattleScreen.cardTable, 57)][1],
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[2].stats[71],
                            BattleScreen.cardTable, 57)][2], 103, 185);
        } else if (BattleScreen.players[2].stats[71] != 0
                && BattleScreen.players[1].stats[71] == 0) {
            BattleScreen.drawFrame(
                    g2d,
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[2].stats[71],
                            BattleScreen.cardTable, 57)][1],
                    BattleScreen.cardTable[BattleScreen.findIndexInTable(BattleScreen.players[2].stats[71],
                            BattleScreen.cardTable, 57)][2], 48, 185);
        }

        BattleScreen.actors[BattleScreen.cardSlots[0]].visible = false;
        BattleScreen.actors[BattleScreen.cardSlots[0]].setPosition(75, 340);
        BattleScreen.actors[BattleScreen.cardSlots[0]].draw(g2d, 0, 0);

        if (page.itemChain != null) {
            ItemNode itemChain = page.itemChain;
            // The loop starts at 1 and reads next.value, so it draws one frame fewer than count()
            // returns. Each frame shows the node after the current one, spaced 55 px from x=168.
            for (int i = 1; i < page.itemChain.count(); i++) {
                BattleScreen.drawFrame(
                        g2d,
                        BattleScreen.itemTable[BattleScreen.findIndexInTable(
                                itemChain.next.value, BattleScreen.itemTable, 19)][17],
                        BattleScreen.itemTable[BattleScreen.findIndexInTable(
                                itemChain.next.value, BattleScreen.itemTable, 19)][18],
                        (i - 1) * 55 + 168, 185);
                itemChain = itemChain.next;
            }
        }
    }

    static void updatePaging(UiWindow window) {
        if (BattleScreen.needsRecount) {
            int count = 0;
            for (int i = 0; i < BattleScreen.flagTable.length; i++) {
                if (BattleScreen.flagTable[i][0] > 0) {
                    count++;
                }
            }
            // four entries per page
            if (count % 4 == 0 && count / 4 <= 1) {
                BattleScreen.pageCount = 1;
            } else {
                BattleScreen.pageCount = count / 4 + (count % 4 != 0 ? 1 : 0);
            }
            BattleScreen.needsRecount = false;
        }
        // Paging reacts only while an item is hovered. Type 0 goes back and type 1 goes forward,
        // and currentPage stays within 1..pageCount.
        if (window.hoverIndex >= 0) {
            switch (BattleScreen.eventTypes[window.windowIndex]) {
                case 0:
                    if (BattleScreen.currentPage > 1) {
                        BattleScreen.currentPage--;
                    }
                    break;
                case 1:
                    if (BattleScreen.currentPage < BattleScreen.pageCount) {
                        BattleScreen.currentPage++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static boolean tryReturn(boolean confirmed) {
        boolean handled;
        if (BattleScreen.canReturn && confirmed) {
            // Pending touch coordinates are cleared so the confirming tap is not handled again.
            BattleScreen.touchX = -1;
            BattleScreen.touchY = -1;
            Texts.showMessage(Texts.getText(2901));
            // The confirmation message is shown for any confirmed return, but the town is entered
            // only in menu state 2.
            if (BattleScreen.menuState2 == 2) {
                returnToTown();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    // States: 0 = start a new text, 1 = scrolling, 2 = fully shown.
    static int advanceText(boolean pressed) {
        if (pressed) {
            if (BattleScreen.textState == 2) {
                BattleScreen.textDone = true;
            } else if (BattleScreen.textState == 1) {
                BattleScreen.textState = 2;
                // Skipping a scroll shows every line, plus one more when advanceCursor is set. The
                // flag is then consumed.
                BattleScreen.visibleLine = BattleScreen.advanceCursor ? BattleScreen.lineCount + 1 : BattleScreen.lineCount;
                BattleScreen.advanceCursor = false;
            } else if (BattleScreen.textState == 0) {
                BattleScreen.textBuffer = null;
                BattleScreen.textStart = 0;
                BattleScreen.textWidth = 320;
                BattleScreen.textScroll = 0;
                BattleScreen.visibleLine = 0;
                BattleScreen.lineCount = 0;
                // A press in state 0 clears the buffer and jumps straight to fully shown. It
                // returns 0, the state the press was handled in.
                BattleScreen.textState = 2;
                BattleScreen.textDone = false;
                return 0;
            }
        }
        return BattleScreen.textState;
    }

    public static void loadActor(int slot, int type) {
        if (BattleScreen.actors == null) {
            // The actor array is created on first use and shared by all slots.
            BattleScreen.actors = new Sprite[117];
        }
        int imageIndex = type + 87;
        if (BattleScreen.buttonsA[imageIndex] == null) {
            try {
                BattleScreen.buttonsA[imageIndex] = GameImage.createImage("/BA_WAIT" + type);
            } catch (Exception ex) {
                // the image stays unloaded
            }
        }
        // Actors are indexed by type, not by slot, and cardSlots[slot] records which type a slot
        // shows. If the image failed to load, the sprite is built with a null image. type + 87
        // must stay within buttonsA, and type must stay below 117.
        BattleScreen.actors[type] = new Sprite(type + 87, type + 87, 0, BattleScreen.buttonsA[imageIndex], true);
        BattleScreen.cardSlots[slot] = type;
    }

    static void drawRoster(GameGraphics g2d, UiWindow uiWindow) {
        BattleScreen.buttonSprite.drawAt(g2d, uiWindow, BattleScreen.headerBounds, 281, 77, 46, 1);
        BattleScreen.panelFrame.draw(g2d, 160, 240, 142);
        for (ItemNode iv = BattleScreen.slots[12].next; iv != null; iv = iv.next) {
            // The row position comes from the member's first stat, which is 1-based. The digit
            // shown is the node index modulo 10.
            final int i = BattleScreen.memberStats[iv.index][0] - 1;
            final int j = iv.index % 10;
            BattleScreen.iconSprite.drawAt(g2d, 230, BattleScreen.rowPositions[i][0], BattleScreen.rowPositions[i][1], 0);
            // drawNumber's result plus one is the x where the closing icon frame is drawn.
            final int k = drawNumber(
                    g2d,
                    69,
                    true,
                    j,
                    BattleScreen.rowPositions[i][0]
                            + BattleScreen.iconSprite.frameWidth(230) + 1,
                    BattleScreen.rowPositions[i][1], 20) + 1;
            BattleScreen.iconSprite.drawAt(g2d, 230, k, BattleScreen.rowPositions[i][1], 2);
        }
        BattleScreen.buttonSprite
                .drawAt(g2d,
                        uiWindow,
                        BattleScreen.footerBounds,
                        BattleScreen.footerBounds[0],
                        BattleScreen.footerBounds[1],
                        209, 1);
    }

    static void resetPaging(UiWindow window) {
        BattleScreen.pageCount = 1;
        BattleScreen.currentPage = 1;
        BattleScreen.pageOffset = 0;
        BattleScreen.refreshScreen();
    }

    static int pickCardIndex(boolean upgraded) {
        int offset = 0;
        int count = 0;
        for (int i = 0; i < BattleScreen.cardTable.length; i++) {
            if (BattleScreen.cardTable[i][0] == 2) {
                count++;
            }
        }
        int[] indices = new int[count];
        int n = 0;
        for (int i = 0; i < BattleScreen.cardTable.length; i++) {
            if (BattleScreen.cardTable[i][0] == 2) {
                indices[n] = i;
                n++;
            }
        }
        int slot = -1;
        // The fixed order maps pendingIndex 0..4 to the type-2 rows in positions 4, 2, 0, 1, 3.
        switch (BattleScreen.pendingIndex) {
            case 0:
                slot = 4;
                break;
            case 1:
                slot = 2;
                break;
            case 2:
                slot = 0;
                break;
            case 3:
                slot = 1;
                break;
            case 4:
                slot = 3;
                break;
            default:
                break;
        }
        // pendingIndex must be 0..4. Any other value leaves slot at -1, and the lookup then
        // indexes -1 when not upgraded. Upgraded picks add 5, so at least ten rows with type 2
        // must exist. offset is always 0 here.
        return indices[slot + (upgraded ? 5 : offset)];
    }

    static void updateEnemies(int index, int value) {
        updateSprites(index, value, BattleScreen.enemies);
    }

    static void drawInfo(GameGraphics g2d, UiWindow uiWindow) {
        Sprite sprite = players[0];
        int level = sprite.stats[64];
        if (!BattleScreen.dirtyFlag) {
            g2d.setClip(0, 0, 320, 480);
            BattleScreen.panelFrame.draw(g2d, 0, 0, 0);
            BattleScreen.badgeSprite.draw(g2d, 7, 5, sprite.stats[71] + 0 - 1);
            BattleScreen.panelFrame.draw(g2d, 53, 36, 145);
            BattleScreen.footerButton.draw(g2d, 234, 45, 1);
            BattleScreen.footerButton.draw(g2d, 275, 45, 2);
            if (sprite.stats[1] != 0) {
                // XP progress within the current level is scaled to 100 px. For example, 350 XP, a
                // previous threshold of 300 and 200 needed give 25 px. The level must be at least
                // 1 because row level - 1 is read.
                g2d.setClip(
                        116,
                        39,
                        (BattleScreen.parseInt(sprite.texts[2]) - BattleScreen.levelTable[level - 1][2])
                                * 100 / BattleScreen.levelTable[level][1], 15);
            }

            BattleScreen.panelFrame.draw(g2d, 116, 39, 1);

            // The stats[89] check keeps the division by the stamina cap from dividing by zero.
            if (BattleScreen.parseInt(sprite.texts[8]) != 0
                    && sprite.stats[89] != 0) {
                g2d.setClip(
                        117,
                        7,
                        BattleScreen.parseInt(sprite.texts[8]) * 197 / sprite.stats[89], 13);
            }

            BattleScreen.panelFrame.draw(g2d, 117, 7, 2);

            if (BattleScreen.dispatchTimer >= 0L) {
                // Elapsed ms over the period in ms, scaled to 197 px. For example, 90000 of a
                // 180000 period gives 98 px. A timer of exactly 0 still sets a zero-width clip.
                g2d.setClip(
                        117,
                        14,
                        (int) BattleScreen.dispatchTimer * 197
                                / ((BattleScreen.flagTable[7][0] <= 0 ? 180 : 180 / ProgressSync.levelNumbers[BattleScreen
                                .parseInt(ProgressSync.versionTag)]) * 1000), 3);
            }

            BattleScreen.panelFrame.draw(g2d, 117, 14, 146);

            if (BattleScreen.parseInt(sprite.texts[9]) != 0) {
                g2d.setClip(
                        117,
                        24,
                        BattleScreen.parseInt(sprite.texts[9]) * 197 / 100, 13);
            }

            BattleScreen.panelFrame.draw(g2d, 117, 24, 3);

            if (BattleScreen.lastLoadTime > 0L) {
                // lastLoadTime is measured against a 60000 ms span. For example, 30000 gives 98
                // px.
                g2d.setClip(117, 31, (int) BattleScreen.lastLoadTime * 197 / 60000, 3);
            }

            BattleScreen.panelFrame.draw(g2d, 117, 31, 146);
            g2d.setClip(0, 0, 320, 480);

            int l = String.valueOf(sprite.stats[64]).length();
            int w = iconSprite.frameWidth(69);
            // This centres the level digits on x=67 with a 2 px nudge for two or more digits. For
            // example, a frame width of 8 and two digits give 67 - 8 + 2 = 61.
            drawNumber(
                    g2d,
                    69,
                    false, sprite.stats[64], 67 - (w * l >> 1)
                    + (l > 1 ? 2 : 0), 36, 17);
            drawNumber(
                    g2d,
                    69,
                    false,
                    BattleScreen.parseInt(sprite.texts[2])
                            - BattleScreen.levelTable[level - 1][2], 155, 39, 24);
            BattleScreen.iconSprite.drawAt(g2d, 66, 155, 39);
            drawNumber(
                    g2d,
                    69,
                    false,
                    BattleScreen.levelTable[level][1], 163, 39, 20);
            drawNumber(
                    g2d,
                    69,
                    false,
                    BattleScreen.parseInt(sprite.texts[8]), 200, 6, 24);
            drawNumber(
                    g2d,
                    69,
                    false, sprite.stats[89], 216, 6, 20);
            BattleScreen.iconSprite.drawAt(g2d, 66, 205, 6);
            drawNumber(
                    g2d,
                    69,
                    false,
                    BattleScreen.parseInt(sprite.texts[9]), 200, 22, 24);
            drawNumber(g2d, 69, false, 100, 216, 22, 20);
            BattleScreen.iconSprite.drawAt(g2d, 66, 205, 22);
            BattleScreen.panelFrame.draw(g2d, 85, 59, 21);
            drawNumber(
                    g2d,
                    103,
                    false,
                    BattleScreen.parseInt(sprite.texts[1]), 106, 61, 20);
            BattleScreen.panelFrame.draw(g2d, 150, 59, 22);
            drawNumber(
                    g2d,
                    220,
                    false,
                    BattleScreen.parseInt(sprite.texts[0]), 172, 61, 20);
            drawWrappedText(
                    g2d, sprite.label, 40, 68, 33,
                    counters2[13] > 0 ? 0xff0000 : 0x000000,
                    BattleScreen.hasBonus ? 0xdcc602 : 0xffffff, 12, 0, 1);
            if (counters2[22] == 1) {
                drawMarkAt(g2d, BattleScreen.iconPositions[10][0], BattleScreen.iconPositions[10][1]);
            }

            if (!BattleScreen.dirtyFlag && !BattleScreen.active
                    && !BattleScreen.flagZ) {
                drawSlots(g2d);
            }
        }

        // The markers and sprite updates below run even when dirtyFlag skips the panel drawing.
        // This keeps the animations advancing.
        if (hasPending() || BattleScreen.hasAlert
                || BattleScreen.hasMarkerB) {
            drawMarkAt(g2d, BattleScreen.iconPositions[2][0], BattleScreen.iconPositions[2][1]);
        }
        if (BattleScreen.restored) {
            drawMarkAt(g2d, BattleScreen.iconPositions[1][0], BattleScreen.iconPositions[1][1]);
        }

        BattleScreen.rowFrames[0].update();
        BattleScreen.cellFrames[0].update();
        BattleScreen.footFrames[0].update();
        BattleScreen.centerOkButton.update();
        BattleScreen.bannerA.update();
        BattleScreen.bannerB.update();
        BattleScreen.bannerC.update();
        BattleScreen.bannerD.update();
        BattleScreen.frameOverlay.update();
    }

    static void onTrainClick(final UiWindow uiWindow) {
        final UiWindow window2 = uiWindow.children[0];
        if (uiWindow.hoverIndex >= 0) {
            BattleScreen.clearUiState();
            switch (BattleScreen.eventTypes[uiWindow.windowIndex]) {
                case 0: {
                    // Once the counter in counters2[3] reaches the limit in stats[81], scene 163
                    // variant 3 is shown and nothing else happens.
                    if (BattleScreen.counters2[3] >= BattleScreen.players[0].stats[81]) {
                        BattleScreen.mainScene.beginScene(163, 3);
                        BattleScreen.mainScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                        return;
                    }
                    // A cost of 60 or more closes the menu. Below 60, progress is synced and scene
                    // 163 variant 2 is shown.
                    if (BattleScreen.parseInt(BattleScreen.costText) >= 60) {
                        BattleScreen.menuOpen = false;
                        BattleScreen.cleanupPending = false;
                        BattleScreen.refreshScreen();
                        uiWindow.stateCode = -1;
                    } else {
                        ProgressSync.syncProgress();
                        BattleScreen.mainScene.beginScene(163, 2);
                        BattleScreen.mainScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                    }
                    return;
                }
                case 1: {
                    // The second entry is ignored when flagTable[7][0] is set and the version tag
                    // is 3 or higher.
                    if (BattleScreen.flagTable[7][0] > 0
                            && BattleScreen.parseInt(ProgressSync.versionTag) >= 3) {
                        return;
                    }
                    window2.configure(126, 0, 0, 0, 0, true);
                    window2.setSprite(BattleScreen.buttons[8]);
                    return;
                }
                default:
                    break;
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Levels are capped at 49. A result above 49 is clamped, and none of the level-up updates
     * below run. levelTable is read at the new level, so it needs rows up to index 49.
     */
    static void addLevels(int member, int amount) {
        Sprite sprite = BattleScreen.players[member];
        sprite.stats[64] += amount;
        if (sprite.stats[64] > 49) {
            sprite.stats[64] = 49;
        } else {
            sprite.stats[64] = Math.min(sprite.stats[64], 49);
            sprite.stats[16] += BattleScreen.levelTable[sprite.stats[64]][3];
            // The stamina cap grows by 6 per level from 294. For example, level 10 gives 10 * 6 +
            // 294 = 354.
            sprite.stats[89] = sprite.stats[64] * 6 + 294;
            // Stamina is refilled only when it is below the new cap. A refill also sets texts[7]
            // to "0" and restarts the regen timer.
            if (BattleScreen.parseInt(sprite.texts[8]) < sprite.stats[89]) {
                sprite.texts[8] = intToString(sprite.stats[89]);
                sprite.texts[7] = "0";
                if (BattleScreen.flagTable[7][0] <= 0) {
                    BattleScreen.dispatchTimer = 180000L;
                } else if (BattleScreen.parseInt(ProgressSync.versionTag) != 0) {
                    // Integer division happens before the multiply. For example, a levelNumbers
                    // entry of 4 gives 180 / 4 * 1000 = 45000 ms. A version tag of 0 falls through
                    // to the fixed 5000 ms.
                    BattleScreen.dispatchTimer = 180 / ProgressSync.levelNumbers[BattleScreen.parseInt(ProgressSync.versionTag)] * 1000;
                } else {
                    BattleScreen.dispatchTimer = 5000L;
                }
            }
            sprite.stats[90] = 100;
            if (BattleScreen.parseInt(sprite.texts[9]) < sprite.stats[90]) {
                sprite.texts[9] = intToString(sprite.stats[90]);
                sprite.texts[10] = "0";
                BattleScreen.lastLoadTime = 60000L;
            }
            recalcStats(member);
            saveProgress();
            if (BattleScreen.unlockFlags[0] == 0) {
                startTutorial(0);
            } else {
                prepareLevelUp();
                BattleScreen.hasPendingPrompt = true;
                refreshLayout();
                // Reaching level 12 opens expedition step 0. This happens only while that step is
                // still negative, so it is saved once.
                if (sprite.stats[64] >= 12 && ExpeditionController.stepStates[0] < 0) {
                    ExpeditionController.stepStates[0] = 0;
                    SaveManager.save(SaveManager.progressRecord);
                }
                if (BattleScreen.players[0].stats[16] != 0) {
                    BattleScreen.restored = true;
                }
            }
            updateQuests();
            Tracker.flush();
            RmsFiles.write(true, 18, true);
            RmsFiles.write(true, 18, true);
            PlayerManager.refresh();
        }
    }

    private static void drawBackdrop(GameGraphics g2d, final UiWindow uiWindow) {
        Sprite sprite2 = BattleScreen.players[0];
        BattleScreen.bannerA.draw(g2d, 0, 0);
        BattleScreen.bannerB.draw(g2d, 0, 0);
        BattleScreen.bannerD.draw(g2d, 0, 0);
        BattleScreen.rowFrames[0].draw(g2d, 0, 0);
        BattleScreen.barSprite.draw(g2d, 220, 430, 8);
        // One pip is drawn per count, 9 px apart, over each bar.
        for (int j = 0; j < sprite2.counts[0]; j++) {
            barSprite.draw(g2d, j * 9 + 203, 429, 15);
        }
        BattleScreen.cellFrames[0].draw(g2d, 0, 0);
        BattleScreen.barSprite.draw(g2d, 60, 425, 8);
        for (int k = 0; k < sprite2.counts[1]; k++) {
            barSprite.draw(g2d, k * 9 + 43, 424, 15);
        }
        BattleScreen.footFrames[0].draw(g2d, 0, 0);
        BattleScreen.barSprite.draw(g2d, 220, 400, 8);
        for (int i = 0; i < sprite2.counts[2]; i++) {
            barSprite.draw(g2d, i * 9 + 203, 399, 15);
        }
        BattleScreen.bannerC.draw(g2d, 0, 0);
        BattleScreen.centerOkButton.draw(g2d, 0, 0);
        BattleScreen.headerFrame.drawAt(g2d, uiWindow, 10, 75, 50, 30, 0, 75, 24, 1);
        BattleScreen.frameOverlay.draw(g2d, 0, 0);
        BattleScreen.headerFrame.drawAt(g2d, uiWindow, 86, 68, 54, 46, 100, 125, 16, 1);
        if (BattleScreen.parseInt(BattleScreen.costText) > 0) {
            drawMarkAt(g2d, BattleScreen.iconPositions[7][0], BattleScreen.iconPositions[7][1]);
        }
        if (BattleScreen.counters2[18] == 1) {
            drawMarkAt(g2d, BattleScreen.iconPositions[9][0], BattleScreen.iconPositions[9][1]);
        }
        if (BattleScreen.counters2[30] == 1
                || BattleScreen.counters2[33] == 1) {
            drawMarkAt(g2d, BattleScreen.iconPositions[13][0], BattleScreen.iconPositions[13][1]);
        }
        if (BattleScreen.counters2[31] == 1) {
            drawMarkAt(g2d, BattleScreen.iconPositions[14][0], BattleScreen.iconPositions[14][1]);
        }
        if (FriendManager.invitedPlayers != null
                && FriendManager.invitedPlayers.size() > 0) {
            drawMarkAt(g2d, BattleScreen.iconPositions[12][0], BattleScreen.iconPositions[12][1]);
        }
        if (BattleScreen.hasBonus2) {
            drawMarkAt(g2d, BattleScreen.iconPositions[8][0], BattleScreen.iconPositions[8][1]);
        }
        BattleScreen.updateTimers();
    }

    static void onTrainingConfirm(UiWindow window) {
        BattleScreen.battleRunning = false;
        if (BattleScreen.eventTypes[window.windowIndex] == 0) {
            BattleScreen.cursorCol = 0;
            for (int i = 0; i < 4; i++) {
                resetSlot(i);
            }
            if (BattleScreen.actors[BattleScreen.cardSlots[0]] == null) {
                loadActor(0, BattleScreen.players[0].stats[71] - 1);
            }
            // battleLevel must be at least 2, because both dataRecords and stageTable are indexed
            // at battleLevel - 2.
            applyDataPack(BattleScreen.dataRecords[BattleScreen.battleLevel - 2]);
            if (BattleScreen.parseInt(BattleScreen.costText) > 60) {
                BattleScreen.players[0].texts[8] = computeText(BattleScreen.players[0].texts[8], "-", 60);
            }
            BattleScreen.actionPending = true;
            BattleScreen.autoMode2 = false;
            BattleScreen.actionPending2 = false;
            refreshLayout();
            // A texts[7] of "0" means no regen countdown is running, so one is started at
            // regenMinutes() * 60.
            if (BattleScreen.players[0].texts[7].equals("0")) {
                BattleScreen.players[0].texts[7] = String.valueOf(regenMinutes() * 60);
            }
            BattleScreen.counters2[0]++;
            // These tables are cleared before the state change to 8. pendingLoad is reset with
            // them.
            BattleScreen.cardData = null;
            BattleScreen.labelsA = null;
            BattleScreen.itemNames2 = null;
            BattleScreen.pendingLoad = false;
            BattleScreen.phase = BattleScreen.stageTable[BattleScreen.battleLevel - 2][3] - 1;
            // stats[71] holds the hero class 1-based, with 0 meaning none. The class is stored
            // 0-based, as loadActor expects.
            BattleScreen.heroType = BattleScreen.players[0].stats[71] - 1;
            selectCursor(BattleScreen.cursorCol);
            setMenuState((byte) 9);
            setState(8);
            Tracker.send("Battle_Training");
        } else {
            BattleScreen.menuOpen = false;
            exitMenu(0);
            refreshScreen();
            hideMenu();
            BattleScreen.actors[BattleScreen.cardSlots[0]].visible = true;
            Transition transition = new Transition(7, 5, -1);
            transition.addFrameSlide(BattleScreen.panelFrame, 6, 355, 205, 275, 205);
            transition.addSpriteSlide(BattleScreen.actors[BattleScreen.cardSlots[0]], 353, 200, 273, 200);
            transition.addFrameSlide(BattleScreen.panelFrame, 7, -240, 50, 0, 50);
            transition.addFrameSlide(BattleScreen.panelFrame, 8, -160, 235, 0, 235);
            transition.addFrameSlide(BattleScreen.panelFrame, 8, 320, 235, 160, 235);
            refreshLayout();
            window.configure(68, 0, 0, 0, 0, true);
            window.setAnimation(transition);
        }
    }

    static boolean checkRewards(boolean mode) {
        boolean available = false;
        BattleScreen.openSlots = 3;
        for (int i = 0; i < BattleScreen.dropTable.length; i++) {
            // A drop row closes a slot when its column 11 is 10..19 and column 2 is 2. Its card
            // must also exist with type 0 or 1, and column 8 must not be positive.
            if (BattleScreen.dropTable[i][11] != 0 && BattleScreen.dropTable[i][11] / 10 - 1 == 0
                    && BattleScreen.dropTable[i][2] == 2) {
                int card = findIndexInTable(BattleScreen.dropTable[i][3], BattleScreen.cardTable, 57);
                if (card >= 0 && (BattleScreen.cardTable[card][0] == 0 || BattleScreen.cardTable[card][0] == 1)
                        && BattleScreen.dropTable[i][8] <= 0) {
                    BattleScreen.openSlots--;
                }
            }
        }
        // With fewer than two slots left nothing is available and the count is forced to 0.
        // Chapter 4, once unlocked, overrides this with all three slots.
        if (BattleScreen.openSlots >= 2) {
            available = true;
        } else {
            BattleScreen.openSlots = 0;
        }
        if (BattleScreen.chapterIndex == 4 && BattleScreen.unlockFlags[BattleScreen.chapterIndex] == 1) {
            BattleScreen.openSlots = 3;
            available = true;
        }
        return available;
    }

    public static int pickRandomSkill(boolean anyCost) {
        int[] candidates = new int[BattleScreen.skillTable.length];
        int count = 0;
        for (int i = 0; i < BattleScreen.skillTable.length; i++) {
            // certain skill ids are never picked
            if (BattleScreen.skillTable[i][1] == 1
                    && (BattleScreen.skillTable[i][0] == 4
                    || BattleScreen.skillTable[i][0] == BattleScreen.players[0].stats[71] - 1)
                    && (anyCost || BattleScreen.skillTable[i][13] == 40)
                    && (BattleScreen.skillTable[i][35] != 810008 && BattleScreen.skillTable[i][35] != 810108
                    && BattleScreen.skillTable[i][35] != 810308 && BattleScreen.skillTable[i][35] != 810003
                    && BattleScreen.skillTable[i][35] != 810100 && BattleScreen.skillTable[i][35] != 810205
                    && BattleScreen.skillTable[i][35] != 810300)) {
                candidates[count] = i;
                count++;
            }
        }
        // Only the first count entries of candidates are filled.
        return candidates[MathUtils.getRandom(0, count)];
    }

    static void setMarker(int member, int value) {
        // The value is narrowed to short, so anything outside the short range wraps.
        BattleScreen.players[member].attributes[12] = (short) value;
    }
}
