package me.gall.game;

import com.game.sgp.service.AnnouncementLoader;
import com.game.engine.skin.UiSkin;
import com.game.stage.ExpeditionController;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.engine.text.TextRenderer;
import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GameGraphics;

public class BattleScreen extends BaseCanvas
implements Runnable,
Updatable {
    static int rewardIndex;
    public static boolean firstRewardPending;
    public static String[] texts;
    public static Sprite panelSprite;
    public static Sprite frameBackdrop;
    public static Sprite[] slideAnimations;
    public static int[][] gearTable;
    public static int[][] cardTable;
    public static int[][] consumableTable;
    public static int[][] fragmentTable;
    public static int[][] materialTable;
    public static int[][] rankingTable;
    public static int[][] currencyTable;
    public static SlotRepositories screenManager = null;
    public static Sprite iconSprite;
    public static Sprite numberSprite;
    public static Sprite[] heroes;
    public static int[][] localEntries;
    public static String[] localNames;
    public static int[][] rankingEntries;
    public static String[] rankingNames;
    static int[] drawOrder;
    static int contestRound;
    public static boolean menuActive;
    public static int[] actorIndexMap;
    static boolean requestPending;
    public static boolean dataReceived;
    public static int[] flags;
    public static Sprite[] actors;
    static int contestState;
    static int expeditionState;
    public static int activeScreen;
    static int selectedRow;
    static int selectedColumn;
    static boolean dataMissing;
    static int layoutIndex;
    static int pageIndex2;
    public static int tabIndex;
    static boolean expeditionStarted;
    public static int rankingOffset;
    public static boolean popupVisible;
    static boolean autoRunning;
    static int minerResult;
    static StringBuffer creditsText;
    public static int spectatorTick;
    static boolean minerActive;
    static boolean extraLoaded;
    static boolean exited;
    static int frameCounter;
    static boolean matchFound;
    static int opponentIndex;
    static int opponentSlot;
    static String nameInput;
    static int[] nameChars;
    public static boolean waitingResponse;
    static int selectedTarget;
    public static Sprite buttonWonderland;
    public static Sprite badgeSprite;
    public static Sprite dialogImage;
    static int rewardCount;
    static Item[] pendingRewards;
    public static boolean contestJoined;

    /** Resets the state of the screen that is being closed. */
    static void endRun(UiWindow uiWindow) {
        // Each case clears only the state owned by the screen being closed. The shared reset after
        // the switch runs for every screen, including ones with no case here.
        switch (activeScreen) {
            case 0: 
            case 1: 
            case 2: {
                menuActive = false;
                uiWindow.parent.handleExit();
                exited = true;
                selectedRow = -1;
                selectedColumn = -1;
                break;
            }
            case 9: 
            case 10: {
                autoRunning = false;
                frameCounter = 0;
                break;
            }
            case 19: {
                frameCounter = 0;
                spectatorTick = 0;
                selectedTarget = -1;
                autoRunning = false;
                break;
            }
            case 23: {
                autoRunning = false;
                minerActive = false;
                selectedTarget = -1;
                frameCounter = 0;
                minerResult = 0;
                break;
            }
            case 39: {
                waitingResponse = false;
                popupVisible = false;
                menuActive = false;
                break;
            }
            case 46: {
                extraLoaded = true;
                break;
            }
            case 78: {
                switch (contestState) {
                    // There is no break after this case. Closing in state 200 sets track 11 and
                    // then also runs the state-201 registration check below.
                    case 200: {
                        setMusicTrack(11);
                    }
                    case 201: {
                        // The flag is cleared before saving and sending, so one set flag produces
                        // exactly one save and one "Contest_Register" message.
                        if (flags[33] == 1) {
                            flags[33] = 0;
                            SaveManager.applyState(true, 12, true);
                            Network.send("Contest_Register");
                        }
                        break;
                    }
                    default:
                        break;
                }
                menuActive = false;
                contestState = 0;
                matchFound = false;
                contestJoined = false;
                opponentIndex = -1;
                opponentSlot = -1;
                waitingResponse = false;
                popupVisible = false;
                break;
            }
            case 79: {
                switch (expeditionState) {
                    // Only state 101 marks the expedition as started. Any other state just returns
                    // to 0.
                    case 101: {
                        expeditionStarted = true;
                        break;
                    }
                    default:
                        break;
                }
                expeditionState = 0;
                break;
            }
            case 106: {
                // Every slot of nameChars is zeroed and the text emptied, so the next visit starts
                // with a blank name.
                for (int i = 0; i < nameChars.length; ++i) {
                    nameChars[i] = 0;
                }
                nameInput = "";
                break;
            }
            default:
                break;
        }
        // Every exit path ends with no active screen and no hovered item.
        activeScreen = -1;
        uiWindow.hoverIndex = -1;
    }

    static void drawBattle(GameGraphics g, UiWindow uiWindow) {
        drawBackdrop(g, uiWindow);
    }

    static void handleTouch(UiWindow uiWindow) {
        uiWindow.display.handleInput();
    }

    /**
     * Draws an eight-slot bracket in one of three layouts chosen by layoutIndex. Each layout also
     * has its own panel frame, layoutIndex + 61.
     */
    static void drawLoadingScreen(GameGraphics g, UiWindow uiWindow) {
        UiWindow closeItem = uiWindow.items[0];
        UiWindow leftItem = uiWindow.items[1];
        UiWindow rightItem = uiWindow.items[2];
        UiWindow slot1Item = uiWindow.items[3];
        UiWindow slot2Item = uiWindow.items[4];
        UiWindow slot3Item = uiWindow.items[5];
        UiWindow slot4Item = uiWindow.items[6];
        UiWindow infoItem = uiWindow.items[7];
        panelSprite.drawFrame(g, 0, 55, layoutIndex + 61);
        buttonWonderland.drawButton(g, uiWindow, infoItem.bounds, 136, 389, 40, 1);
        buttonWonderland.drawButton(g, uiWindow, closeItem.bounds, 237, 426, 0, 1);
        buttonWonderland.drawButton(g, uiWindow, leftItem.bounds, 112, 390, 50, 1);
        buttonWonderland.drawButton(g, uiWindow, rightItem.bounds, 210, 390, 52, 1);
        // Rows are gathered into fixed arrays of 8. Extra source rows are dropped once count
        // reaches 8.
        int count = 0;
        int[][] entries = new int[8][columnLayout.length];
        String[] names = new String[8];
        // Rows are gathered only after a finished request has delivered data. Otherwise names
        // stays all null and only the fallback header text is drawn.
        if (!requestPending && dataReceived) {
            for (int i = 0; i < rankingEntries.length; ++i) {
                // When ranking names exist, every ranking row is copied. Otherwise only rows whose
                // column 2 in rankingEntries is 1 are taken, and their values and names come from
                // the local arrays.
                if (rankingNames[0] != null) {
                    if (count < entries.length) {
                        for (int col = 0; col < columnLayout.length; ++col) {
                            entries[count][col] = rankingEntries[i][col];
                            names[count] = rankingNames[i];
                        }
                        ++count;
                    }
                } else if (rankingEntries[i][2] == 1 && count < entries.length) {
                    for (int col = 0; col < columnLayout.length; ++col) {
                        entries[count][col] = localEntries[i][col];
                        names[count] = localNames[i];
                    }
                    ++count;
                }
            }
            // Slots fill in order, so a name in both the first and the last slot means all eight
            // were filled. A partial bracket is not drawn.
            if (names[0] != null && names[7] != null) {
                switch (layoutIndex) {
                    case 0: {
                        int row = 0;
                        int y = 107;
                        while (row < entries.length) {
                            drawOutlinedText(g, names[row], 95, y + 32 * row, 17, 0xFFFFFF, 0xFFFFFF);
                            // Column 3 of an entry is a 1-based frame number, so it is shifted
                            // down by one. The same applies to every numberSprite frame below.
                            numberSprite.drawFrame(g, 20, y - 5 + 32 * row, entries[row][3] - 1);
                            drawOutlinedText(g, names[row + 1], 95, y + (row + 1) * 32, 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 20, y - 5 + (row + 1) * 32, entries[row + 1][3] - 1);
                            row += 2;
                            // Rows are drawn in pairs 32 px apart, and each later pair shifts 5 px
                            // further down. Rows 0 and 1 sit at 107 and 139; rows 2 and 3 sit at
                            // 112 + 64 = 176 and 112 + 96 = 208.
                            y += 5;
                        }
                        int pair = 0;
                        int pairY = 122;
                        // entries.length >> 1 is 4, so this runs for pair 0 and 2. It places
                        // drawOrder[0..3] 70 px apart, with pairY dropping 5 per step (122, then
                        // 117).
                        while (pair < entries.length >> 1) {
                            drawOutlinedText(g, names[drawOrder[pair]], 252, 70 * pair + (pairY + 1), 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 179, pairY - 2 + 70 * pair, entries[drawOrder[pair]][3] - 1);
                            drawOutlinedText(g, names[drawOrder[pair + 1]], 252, pairY + (pair + 1) * 70, 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 179, pairY - 3 + (pair + 1) * 70, entries[drawOrder[pair + 1]][3] - 1);
                            pair += 2;
                            pairY -= 5;
                        }
                        buttonWonderland.drawButton(g, uiWindow, slot1Item.bounds, 225, 147, 34, 1);
                        buttonWonderland.drawButton(g, uiWindow, slot2Item.bounds, 225, 215, 34, 1);
                        buttonWonderland.drawButton(g, uiWindow, slot3Item.bounds, 225, 283, 34, 1);
                        buttonWonderland.drawButton(g, uiWindow, slot4Item.bounds, 225, 351, 34, 1);
                        break;
                    }
                    case 1: {
                        int pair = 0;
                        int pairY = 122;
                        while (pair < entries.length >> 1) {
                            drawOutlinedText(g, names[drawOrder[pair]], 95, 70 * pair + (pairY + 2), 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 19, pairY - 3 + 70 * pair, entries[drawOrder[pair]][3] - 1);
                            drawOutlinedText(g, names[drawOrder[pair + 1]], 95, (pair + 1) * 70 + (pairY + 2), 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 19, pairY - 5 + (pair + 1) * 70, entries[drawOrder[pair + 1]][3] - 1);
                            pair += 2;
                            pairY -= 5;
                        }
                        // entries.length >> 2 is 2 and i steps by 2, so this runs once. It draws
                        // drawOrder[4] at y 156 and drawOrder[5] at y 291.
                        for (int i = 0; i < entries.length >> 2; i += 2) {
                            drawOutlinedText(g, names[drawOrder[(entries.length >> 1) + i]], 259, 156 + 135 * i, 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 186, 135 * i + 151, entries[drawOrder[(entries.length >> 1) + i]][3] - 1);
                            drawOutlinedText(g, names[drawOrder[(entries.length >> 1) + i + 1]], 257, 156 + (i + 1) * 135, 17, 0xFFFFFF,
                                    0xFFFFFF);
                            numberSprite.drawFrame(g, 186, (i + 1) * 135 + 153, entries[drawOrder[(entries.length >> 1) + i + 1]][3] - 1);
                        }
                        buttonWonderland.drawButton(g, uiWindow, slot2Item.bounds, 225, 190, 34, 1);
                        buttonWonderland.drawButton(g, uiWindow, slot4Item.bounds, 225, 325, 34, 1);
                        break;
                    }
                    case 2: {
                        for (int i = 0; i < entries.length >> 2; i += 2) {
                            drawOutlinedText(g, names[drawOrder[(entries.length >> 1) + i]], 108, 135 * i + 152, 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 32, 135 * i + 147, entries[drawOrder[(entries.length >> 1) + i]][3] - 1);
                            drawOutlinedText(g, names[drawOrder[(entries.length >> 1) + i + 1]], 108, (i + 1) * 135 + 150, 17, 0xFFFFFF, 0xFFFFFF);
                            numberSprite.drawFrame(g, 32, (i + 1) * 135 + 147, entries[drawOrder[(entries.length >> 1) + i + 1]][3] - 1);
                        }
                        // entries.length >> 3 is 1, so this runs once. It draws drawOrder[4 +
                        // layoutIndex], which is drawOrder[6] in this layout.
                        for (int i = 0; i < entries.length >> 3; i += 2) {
                            drawOutlinedText(g, names[drawOrder[(entries.length >> 1) + layoutIndex]], 252, 243 + 0 * i, 17, 0xFFFFFF, 0xFFFFFF);
                            // Badge frames are offset by 4 from the 1-based value in column 3. A
                            // value of 1 gives frame 4.
                            badgeSprite.drawFrame(g, 221, (i + 1) * 0 + 199, entries[drawOrder[(entries.length >> 1) + layoutIndex]][3] + 4 - 1);
                        }
                        buttonWonderland.drawButton(g, uiWindow, slot3Item.bounds, 225, 275, 34, 1);
                        break;
                    }
                    default:
                        break;
                }
            } else if (!dataMissing) {
                // Set once and never cleared here, so this stays latched across later frames.
                dataMissing = true;
            }
        }
        // With a full bracket the round number sits between two text pieces. Otherwise a single
        // fallback line is shown.
        if (names[0] != null && names[7] != null) {
            drawWrappedText(g, texts[5766] + contestRound + texts[5768], 160, 68, 17, 0xFFFFFF, 0, 10, 0, 1);
        } else {
            drawWrappedText(g, texts[5769], 160, 68, 17, 0xFFFFFF, 0, 10, 0, 1);
        }
    }

    static void checkCache(UiWindow uiWindow) {
        AnnouncementLoader.currentAnnouncement = null;
    }

    /**
     * Shows two entries per page on one of two tabs. Both tabs share the close, back and page
     * buttons.
     */
    static void drawSharePanel(GameGraphics g, UiWindow uiWindow) {
        UiWindow closeItem = uiWindow.items[0];
        UiWindow leftItem = uiWindow.items[3];
        UiWindow rightItem = uiWindow.items[4];
        UiWindow backItem = uiWindow.items[5];
        UiWindow firstTabItem = uiWindow.items[6];
        UiWindow secondTabItem = uiWindow.items[7];
        int[][] secondStats = new int[10][5];
        int[][] firstStats = new int[10][5];
        int[][] secondEntries = new int[10][columnLayout.length];
        int[][] firstEntries = new int[10][columnLayout.length];
        String[] secondNames = new String[10];
        String[] firstNames = new String[10];
        panelSprite.drawFrame(g, 0, 52, 60);
        buttonWonderland.drawButton(g, uiWindow, firstTabItem.bounds, 160, 90, 56, 0);
        buttonWonderland.drawButton(g, uiWindow, secondTabItem.bounds, 160, 90, 58, 0);
        // Draws the highlighted frame over the tab buttons: 57 for tab 0, 59 for tab 1.
        buttonWonderland.drawFrame(g, 160, 90, tabIndex * 2 + 57);
        buttonWonderland.drawButton(g, uiWindow, closeItem.bounds, 238, 447, 0, 1);
        buttonWonderland.drawButton(g, uiWindow, backItem.bounds, 23, 408, 40, 1);
        buttonWonderland.drawButton(g, uiWindow, leftItem.bounds, 105, 410, 50, 1);
        buttonWonderland.drawButton(g, uiWindow, rightItem.bounds, 216, 410, 52, 1);
        if (flags[32] == 1) {
            drawMarkAt(g, markPositions[15][0], markPositions[15][1]);
        }
        // Until data has arrived, the local arrays keep their zero and null defaults, and the
        // per-slot checks below skip drawing.
        if (!requestPending && dataReceived) {
            fillTabEntries(secondStats, firstStats, secondEntries, firstEntries, secondNames, firstNames);
        }
        switch (tabIndex) {
            case 0: {
                for (int column = 0; column < 2; ++column) {
                    // Page n shows slots 2n and 2n + 1. For example, pageIndex2 = 2 shows slots 4
                    // and 5. Slots 10 and above are not drawn.
                    int slot = pageIndex2 * 2 + column;
                    if (!requestPending && dataReceived && slot < firstStats.length) {
                        if (localNames != null && localNames[0] != null) {
                            // When local names exist, a slot counts as filled when column 3 is at
                            // least 1. Without them, the check falls to column 2 below.
                            if (firstEntries[slot][3] >= 1) {
                                dialogImage.drawFrame(g, column * 137 + 27, 101, firstEntries[slot][3] - 1);
                                // Column 3 is a 1-based portrait number. actorIndexMap turns it
                                // into the index of the animated actor, which is advanced one
                                // frame per draw.
                                actors[actorIndexMap[firstEntries[slot][3] - 1]].setPosition(column * 137 + 90, 250);
                                actors[actorIndexMap[firstEntries[slot][3] - 1]].draw(g, 0, 0);
                                actors[actorIndexMap[firstEntries[slot][3] - 1]].nextFrame();
                                panelSprite.drawFrame(g, column * 137 - 5, 85, 107);
                                iconSprite.drawFrame(g, column * 137 + 28, 102, slot + 55);
                                drawOutlinedText(g, firstNames[slot], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                            } else {
                                // Frame 4 with texts[5732] stands in for a slot that has no entry.
                                dialogImage.drawFrame(g, column * 137 + 27, 101, 4);
                                drawOutlinedText(g, texts[5732], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                            }
                        } else if (firstEntries[slot][2] >= 1) {
                            dialogImage.drawFrame(g, column * 137 + 27, 101, firstEntries[slot][3] - 1);
                            actors[actorIndexMap[firstEntries[slot][3] - 1]].setPosition(column * 137 + 90, 250);
                            actors[actorIndexMap[firstEntries[slot][3] - 1]].draw(g, 0, 0);
                            actors[actorIndexMap[firstEntries[slot][3] - 1]].nextFrame();
                            panelSprite.drawFrame(g, column * 137 - 5, 85, 107);
                            iconSprite.drawFrame(g, column * 137 + 28, 102, slot + 55);
                            drawBox(g, column * 137 + 27, 240, 132, 50);
                            drawOutlinedText(g, firstNames[slot], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                        } else {
                            dialogImage.drawFrame(g, column * 137 + 27, 101, 4);
                            panelSprite.drawFrame(g, column * 137 - 5, 85, 107);
                            drawBox(g, column * 137 + 27, 240, 132, 50);
                            iconSprite.drawFrame(g, column * 137 + 28, 102, slot + 55);
                            drawOutlinedText(g, texts[5732], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                        }
                        panelSprite.drawButton(g, uiWindow, secondTabItem.bounds, column * 140 + 101, 313, 21, 0);
                        drawNumber(g, 103, false, firstStats[slot][3] * 10 / 10, column * 140 + 128, 316, 20);
                        panelSprite.drawButton(g, uiWindow, secondTabItem.bounds, column * 140 + 101, 338, 21, 0);
                        // The second stat row reads rankingTable at rankingOffset + slot, column 5
                        // on this tab and column 4 on the other. rankingOffset + 9 must stay
                        // inside rankingTable.
                        drawNumber(g, 103, false, rankingTable[rankingOffset + slot][5], column * 140 + 128, 341, 20);
                        buttonWonderland.drawButton(g, uiWindow, uiWindow.items[column + 1].bounds, column * 137 + 52, 356, 28, 1);
                    }
                }
                break;
            }
            case 1: {
                for (int column = 0; column < 2; ++column) {
                    int slot = pageIndex2 * 2 + column;
                    if (!requestPending && dataReceived && slot < secondStats.length) {
                        if (localNames != null && localNames[0] != null) {
                            if (secondEntries[slot][3] >= 1) {
                                // On this tab, filled slots with local names show a badge instead
                                // of a portrait. Badges are spaced 85 px apart rather than 137.
                                badgeSprite.drawFrame(g, column * 85 + 56, 174, secondEntries[slot][3] + 4 - 1);
                                drawOutlinedText(g, secondNames[slot], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                            } else {
                                drawOutlinedText(g, texts[5732], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                            }
                        } else if (secondEntries[slot][2] >= 1) {
                            dialogImage.drawFrame(g, column * 137 + 27, 101, secondEntries[slot][3] - 1);
                            actors[actorIndexMap[secondEntries[slot][3] - 1]].setPosition(column * 137 + 90, 250);
                            actors[actorIndexMap[secondEntries[slot][3] - 1]].draw(g, 0, 0);
                            actors[actorIndexMap[secondEntries[slot][3] - 1]].nextFrame();
                            panelSprite.drawFrame(g, column * 137 - 5, 85, 107);
                            iconSprite.drawFrame(g, column * 137 + 28, 102, slot + 55);
                            drawBox(g, column * 137 + 27, 240, 132, 50);
                            drawOutlinedText(g, secondNames[slot], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                        } else {
                            dialogImage.drawFrame(g, column * 137 + 27, 101, 4);
                            panelSprite.drawFrame(g, column * 137 - 5, 85, 107);
                            iconSprite.drawFrame(g, column * 137 + 28, 102, slot + 55);
                            drawBox(g, column * 137 + 27, 240, 132, 50);
                            drawOutlinedText(g, texts[5732], column * 137 + 92, 245, 17, 0xFFFFFF, 0xFFFFFF);
                        }
                        panelSprite.drawButton(g, uiWindow, secondTabItem.bounds, column * 140 + 101, 313, 22, 0);
                        drawNumber(g, 103, false, secondStats[slot][4] * 10 / 10, column * 140 + 128, 316, 20);
                        panelSprite.drawButton(g, uiWindow, secondTabItem.bounds, column * 140 + 101, 338, 22, 0);
                        drawNumber(g, 103, false, rankingTable[rankingOffset + slot][4], column * 140 + 128, 341, 20);
                        buttonWonderland.drawButton(g, uiWindow, uiWindow.items[column + 1].bounds, column * 137 + 52, 356, 28, 1);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /** Hands out the pending reward (argument 7000) or the default first reward. */
    static void runCheatInput(UiWindow uiWindow) {
        // Nothing is granted unless an item is hovered. The state code is reset only when
        // something was granted.
        if (uiWindow.hoverIndex >= 0) {
            switch (uiWindow.argument) {
                case 7000: {
                    // Gold, gems and experience are each skipped when zero, so a reward may carry
                    // any subset of them.
                    if (pendingRewards[rewardIndex].goldAmount != 0) {
                        drawBarArray(0, 0, pendingRewards[rewardIndex].goldAmount, null);
                    }
                    if (pendingRewards[rewardIndex].gemAmount != 0) {
                        drawBarArray(0, 1, pendingRewards[rewardIndex].gemAmount, null);
                    }
                    if (pendingRewards[rewardIndex].expAmount != 0) {
                        adjustUnitCount(0, pendingRewards[rewardIndex].expAmount, false);
                    }
                    if (pendingRewards[rewardIndex].itemRewards != null) {
                        // Item rewards are copied as (id, amount) pairs.
                        int[][] rewards = new int[pendingRewards[rewardIndex].itemRewards.length][2];
                        for (int row = 0; row < pendingRewards[rewardIndex].itemRewards.length; ++row) {
                            for (int col = 0; col < pendingRewards[rewardIndex].itemRewards[row].length; ++col) {
                                rewards[row][col] = pendingRewards[rewardIndex].itemRewards[row][col];
                            }
                        }
                        for (int row = 0; row < rewards.length; ++row) {
                            // Rows with id 0 are empty and skipped.
                            if (rewards[row][0] != 0) {
                                // Granted items are scaled by the level of the first hero, stored
                                // 1-based in stat 71.
                                int level = heroes[0].stats[71] - 1;
                                // Tables are tried in a fixed order, and the first one giving an
                                // index above 0 wins. Index 0 is treated as not found, and an id
                                // found in no table grants nothing.
                                if (findIndexInTable(rewards[row][0], consumableTable, 19) > 0) {
                                    drawBattleText(findIndexInTable(rewards[row][0], consumableTable, 19), 7, rewards[row][1], null, level);
                                } else if (findIndexInTable(rewards[row][0], gearTable, 57) > 0) {
                                    // Column 0 equal to 1 selects grant type 9. Any other value
                                    // selects type 8.
                                    if (gearTable[findIndexInTable(rewards[row][0], gearTable, 57)][0] == 1) {
                                        drawBattleText(findIndexInTable(rewards[row][0], gearTable, 57), 9, rewards[row][1], null, level);
                                    } else {
                                        drawBattleText(findIndexInTable(rewards[row][0], gearTable, 57), 8, rewards[row][1], null, level);
                                    }
                                } else if (findIndexInTable(rewards[row][0], materialTable, 30) > 0) {
                                    drawBattleText(findIndexInTable(rewards[row][0], materialTable, 30), 10, rewards[row][1], null, level);
                                } else if (findIndexInTable(rewards[row][0], fragmentTable, 14) > 0) {
                                    drawBattleText(findIndexInTable(rewards[row][0], fragmentTable, 14), 11, rewards[row][1], null, level);
                                } else if (findIndexInTable(rewards[row][0], cardTable, 35) > 0) {
                                    // Card column 1 picks the grant type: 0 to 3, 1 to 4, 2 to 2,
                                    // 3 to 5. Other values grant nothing.
                                    switch (cardTable[findIndexInTable(rewards[row][0], cardTable, 35)][1]) {
                                        case 0: {
                                            drawBattleText(findIndexInTable(rewards[row][0], cardTable, 35), 3, rewards[row][1], null, level);
                                            break;
                                        }
                                        case 1: {
                                            drawBattleText(findIndexInTable(rewards[row][0], cardTable, 35), 4, rewards[row][1], null, level);
                                            break;
                                        }
                                        case 2: {
                                            drawBattleText(findIndexInTable(rewards[row][0], cardTable, 35), 2, rewards[row][1], null, level);
                                            break;
                                        }
                                        case 3: {
                                            drawBattleText(findIndexInTable(rewards[row][0], cardTable, 35), 5, rewards[row][1], null, level);
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                } else if (findIndexInTable(rewards[row][0], currencyTable, 11) > 0) {
                                    showMessage(rewards[row][0], formatNumber(rewards[row][1]));
                                }
                            }
                        }
                    }
                    // Progress is saved after each single reward, before the index moves. A closed
                    // session then never loses a reward that was already shown.
                    SaveManager.applyState(true, 18, true);
                    screenManager.saveDefaultSlots();
                    // The last reward resets the queue and marks rewards claimed. With rewardCount
                    // 3, indexes 0 and 1 advance and index 2 resets. A rewardCount of 0 or 1
                    // resets on the first claim.
                    if (rewardIndex >= rewardCount - 1) {
                        rewardIndex = 0;
                        pendingRewards = null;
                        Item.setRewardsClaimed(true);
                        break;
                    }
                    ++rewardIndex;
                    break;
                }
                default: {
                    // Grants card 860001 as type 5, amount 1, level 4. Flag 29 and the saves
                    // record that the first reward was taken.
                    drawBattleText(findIndexInTable(860001, cardTable, 35), 5, 1, null, 4);
                    firstRewardPending = false;
                    flags[29] = 1;
                    SaveManager.syncSection(true, 10);
                    SaveManager.applyState(true, 12, true);
                    screenManager.saveDefaultSlots();
                    break;
                }
            }
            uiWindow.stateCode = -1;
        }
    }

    static void drawBattleResult(GameGraphics g, UiWindow uiWindow) {
        UiWindow closeItem = uiWindow.items[0];
        UiWindow backItem = uiWindow.items[6];
        // The clip is widened to the full 320x480 screen first, so the canvas and full-screen
        // frames are not cut by an earlier clip.
        g.setClip(0, 0, 320, 480);
        drawToCanvas(g);
        frameBackdrop.drawButton(g, uiWindow, closeItem.bounds, 320, 480, 31, 1);
        frameBackdrop.drawButton(g, uiWindow, backItem.bounds, 0, 480, 29, 1);
        // Frame 0 goes under the slide and frame argument + 1 over it. argument therefore also
        // indexes slideAnimations, and each draw advances that animation by one frame.
        frameBackdrop.drawFrame(g, 0, 0, 0);
        slideAnimations[uiWindow.argument].draw(g, 0, 0);
        slideAnimations[uiWindow.argument].nextFrame();
        frameBackdrop.drawFrame(g, 0, 0, uiWindow.argument + 1);
    }

    static void tickBattleResult(UiWindow uiWindow) {
    }

    static void drawCredits(GameGraphics g, UiWindow uiWindow) {
        buttonWonderland.drawButton(g, uiWindow, okButtonBounds, 233, 347, 0, 1);
        UiSkin.panelSprite.drawFrame(g, textBoxBounds[0], textBoxBounds[1], 55);
        drawOutlinedText(g, texts[5939], 160, 180, 17, 0, 0);
        drawOutlinedText(g, texts[5940], 160, 200, 17, 0, 0);
        TextRenderer.drawWrapped(g, creditsText.toString(), textBoxBounds[0] + 5, textBoxBounds[1] + 5, textBoxBounds[2] - 5, 0xFFFFFF, 0xFFFFFF, true);
        // Without this class's button sprite, the close button falls back to the expedition
        // sprite, which uses frame 12 instead of 16.
        if (buttonWonderland != null) {
            buttonWonderland.drawButton(g, uiWindow, closeButtonBounds, closeButtonBounds[0], closeButtonBounds[1], 16, 1);
        } else {
            ExpeditionController.buttonWonderland.drawButton(g, uiWindow, closeButtonBounds, closeButtonBounds[0], closeButtonBounds[1], 12, 1);
        }
    }
}
