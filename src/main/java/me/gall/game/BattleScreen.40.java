package me.gall.game;

import com.game.stage.ExpeditionController;
import com.app.core.graphics.BaseCanvas;
import com.app.core.graphics.GameGraphics;
import com.game.sgp.service.BattleServices;
import com.game.sgp.service.FriendManager;
import com.game.sgp.service.PlayerManager;
import com.game.sgp.service.ReportManager;
import com.game.state.ProgressSync;
import com.velmerio.pk.FriendListScreen2;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable
{
	public static SlotRepositories screenManager = null;
	public static UiWindow mainScene = null;
	public static UiWindow dataSelectScreen = null;
	/**
	 * Indexed by slot number: onEvent2 uses slots[4] for cards and slots[values[2]] otherwise, and
	 * onUnitEvent reads slots[3].
	 */
	public static ItemNode[] slots = new ItemNode[13];
	public static GameGraphics graphics = null;
	public static int touchX;
	public static int touchY;
	public static boolean compact;
	public static Sprite panelFrame;
	public static Sprite buttonSprite;
	static Sprite cursorDrawer;
	public static Sprite[] players;
	public static Sprite[] buttons;
	public static int[][] itemTable;
	public static short[] unlockFlags;
	public static int[] eventTypes;
	public static Sprite footerButton;
	public static int[][][] bagTables;
	public static int phase;
	public static int[] counters2;
	static int costIndex;
	public static Sprite cashButton2;
	public static Sprite cashButton;
	static int hoverIndex;
	public static int[][] costTable2;
	static int jobType;
	static int chapterIndex;
	static Sprite[] units;
	static boolean exitRequested2;
	static int stageIndex;
	static int pendingCost;
	static int cardRank;
	static boolean card1Flag;
	static String costText2;
	private static int[] fogBuffer;
	public static int tabIndex;
	static boolean firstRun;
	static int pendingState;
	static boolean canTrain;
	static StringBuffer textBuffer2;
	static int allyCount;
	static boolean dirty;
	static int pendingBonus;
	static int flaggedCountB;

    static void onEvent2(UiWindow win) {
        int subEvent = eventTypes[win.windowIndex];
        if (subEvent == 1) {
            switch (win.argument) {
                case 5280:
                    switch (win.values[2]) {
                        // Card slot. The linked item is flagged and dropped from the player's
                        // inventory only when card1Flag is set, but the card at cardRank is always
                        // removed and counters2[2] lowered.
                        case 4: {
                            UiWindow linkedWindow = win.parent.parent.linked[0];
                            if (card1Flag) {
                                setSlotFlag(getSlotEntry(4, linkedWindow.item.category), 4, linkedWindow.item.slot, card1Flag);
                                players[0].inventory.nodeAt(linkedWindow.item.slot).remove();
                            }
                            slots[4].nodeAt(cardRank).remove();
                            counters2[2]--;
                            break;
                        }
                        default: {
                            ItemNode entry = slots[win.values[2]].entryAt(costIndex);
                            // Uses the slot entry's count minus the cost count. If nothing would
                            // remain, the entry is marked removed instead of being left at zero or
                            // below.
                            if (countItems(entry.amountText) - countItems(costText2) > 0) {
                                entry.amountText = buildPath(entry.amountText, "-", countItems(costText2));
                            } else {
                                entry.setRemoved(true);
                            }
                            clearUiState();
                            break;
                        }
                    }
                    win.parent.stateCode = -1;
                    drawBarArray(0, 0, win.values[1], null);
                    SaveManager.applyState(true, 0, true);
                    break;
                case 5780:
                    // Tab 0 is checked against stats[1] and tab 1 against stats[0]. Any other
                    // tabIndex does nothing. On failure, scene 163 gets the tab number as its
                    // argument.
                    if (tabIndex == 0) {
                        if (parseInt(players[0].stats[1]) >= pendingCost) {
                            SaveManager.applyState(true, 12, true);
                            SaveManager.applyState(true, 18, true);
                            screenManager.saveDefaultSlots();
                            Network.logGemPurchase();
                            BattleServices.fetchAnnouncement();
                            resetAfterPurchase();
                        } else {
                            win.beginScene(163, 0);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        }
                    } else if (tabIndex == 1) {
                        if (parseInt(players[0].stats[0]) >= pendingCost) {
                            SaveManager.applyState(true, 12, true);
                            SaveManager.applyState(true, 18, true);
                            screenManager.saveDefaultSlots();
                            Network.logGoldPurchase();
                            BattleServices.fetchAnnouncement();
                            resetAfterPurchase();
                        } else {
                            win.beginScene(163, 1);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        }
                    }
                    break;
                case 5781:
                    if (parseInt(players[0].stats[1]) >= pendingBonus) {
                        // Each bonus purchase is limited per version: counters2[44] must stay
                        // below the threshold indexed by ProgressSync.versionTag.
                        if (counters2[44] < ProgressSync.levelThresholds[parseInt(ProgressSync.versionTag)]) {
                            drawBarArray(0, 1, -pendingBonus, null);
                            // Adds 60 and then caps the result at 100, so 70 becomes 130 and is
                            // then stored as "100".
                            players[0].stats[9] = buildPath(players[0].stats[9], "+", 60);
                            if (parseInt(players[0].stats[9]) >= 100) {
                                players[0].stats[9] = "100";
                            }
                            pendingBonus = 0;
                            counters2[44]++;
                            SaveManager.applyState(true, 12, true);
                        } else {
                            win.beginScene(152, 5315);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        }
                    } else {
                        win.beginScene(163, 0);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5313:
                    if (parseInt(players[0].stats[1]) >= win.values[0]) {
                        // 5313 and 5314 share the counters2[4] limit. 5313 adds 60 to stats[8],
                        // while 5314 sets stats[8] straight from attributes[89].
                        if (counters2[4] < ProgressSync.levelIndexes[parseInt(ProgressSync.versionTag)]) {
                            players[0].stats[8] = buildPath(players[0].stats[8], "+", 60);
                            drawBarArray(0, 1, -win.values[0], null);
                            // counters2[4] is raised before updatePriceLabel runs. The 5313 price
                            // that onShopEvent offers is derived from this count.
                            counters2[4]++;
                            updatePriceLabel();
                            SaveManager.applyState(true, 18, true);
                            SaveManager.applyState(true, 12, true);
                            Network.send("Buy_TrainingChance");
                            win.beginScene(118, 5290);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        } else {
                            win.beginScene(152, 5315);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        }
                    } else {
                        win.beginScene(163, 0);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5314:
                    if (parseInt(players[0].stats[1]) >= win.values[0]) {
                        if (counters2[4] < ProgressSync.levelIndexes[parseInt(ProgressSync.versionTag)]) {
                            players[0].stats[8] = String.valueOf(players[0].attributes[89]);
                            drawBarArray(0, 1, -win.values[0], null);
                            counters2[4]++;
                            updatePriceLabel();
                            SaveManager.applyState(true, 18, true);
                            SaveManager.applyState(true, 12, true);
                            Network.send("Buy_TrainingChanceTotal");
                            win.beginScene(118, 5290);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        } else {
                            win.beginScene(152, 5315);
                            win.enterScene(-1, buttons[0], buttons[1]);
                        }
                    } else {
                        win.beginScene(163, 0);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5818:
                    // The nickname is taken from textBuffer2, and the buffer is then replaced so
                    // the next entry starts empty.
                    players[0].nickname = textBuffer2.toString();
                    drawBarArray(findIndexInTable(830160, itemTable, 35), 5, -1, null);
                    PlayerManager.updatePlayerAsync();
                    BattleServices.uploadRole();
                    textBuffer2 = new StringBuffer();
                    SaveManager.applyState(true, 17, true);
                    screenManager.saveDefaultSlots();
                    win.beginScene(118, 5819);
                    win.enterScene(-1, buttons[0], buttons[1]);
                    break;
                case 5315:
                    win.setupLayout(126, 0, 0, 0, 0, true);
                    win.enterScene(buttons[8]);
                    break;
                case 5454:
                    // Lowers stats[9] by 10 before the challenge request is sent.
                    players[0].stats[9] = buildPath(players[0].stats[9], "-", 10);
                    BattleServices.challengeUser(win, FriendListScreen2.selectedFriend);
                    break;
                case 5461:
                    FriendManager.sendFriendRequest(win, FriendListScreen2.selectedFriend);
                    break;
                case 5806:
                    PlayerManager.loadPlayer(win);
                    break;
                case 5863:
                    // Closing empties the unit group and zeroes spawnCount before the close event,
                    // which is picked by stepIndex.
                    dataSelectScreen.children[0].stateCode = -1;
                    ExpeditionController.unitGroup.clear();
                    ExpeditionController.unitGroup.owner = null;
                    ExpeditionController.spawnCount = 0;
                    Network.send(Network.closeEvents[ExpeditionController.stepIndex]);
                    break;
                case 5878:
                    ReportManager.reportPlayer(win, units[allyCount].accountId);
                    break;
                case 5864:
                    // The cost is the table value divided by ten with integer division, so 95
                    // costs 9. The check and the deduction below must use the same expression.
                    if (parseInt(players[0].stats[1]) >= costTable2[ExpeditionController.slotTable[ExpeditionController.chapterIndex][ExpeditionController.slotIndex][ExpeditionController.stepIndex]][3] / 10) {
                        drawBarArray(0, 1, -costTable2[ExpeditionController.slotTable[ExpeditionController.chapterIndex][ExpeditionController.slotIndex][ExpeditionController.stepIndex]][3] / 10, null);
                        phase = 3;
                        openScreen((byte) 23);
                        setMusicTrack(9);
                        Network.send(Network.payEvents[ExpeditionController.stepIndex]);
                    } else {
                        win.beginScene(163, 0);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5353:
                    if (parseInt(players[0].stats[1]) >= 0) {
                        drawBarArray(0, 1, 0, null);
                        SaveManager.applyState(true, 18, true);
                        openScreen((byte) 20);
                    } else {
                        win.beginScene(163, 0);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5805:
                    openScreen((byte) 18);
                    break;
                case 5804:
                    if (parseInt(players[0].stats[0]) >= costTable2[ExpeditionController.stageSlotTable[ExpeditionController.chapterIndex][ExpeditionController.stepIndex]][3]) {
                        // On success the step index is reset from stageCleared for the current
                        // chapter, not advanced by one.
                        ExpeditionController.stepIndex = ExpeditionController.stageCleared[ExpeditionController.chapterIndex];
                        setScreenState((byte) 23, true);
                        setMusicTrack(9);
                    } else {
                        // Steps the expedition index back on failure, but only for screen 123 in
                        // compact mode. The cancel branch of 5804 below does the same.
                        if (dataSelectScreen.children[0].screenId == 123 && compact) {
                            ExpeditionController.stepIndex--;
                        }
                        win.beginScene(163, 1);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 5841:
                    insertSorted(win.values[0]);
                    sendToReserve(win.values[1]);
                    screenManager.saveDefaultSlots();
                    win.parent.stateCode = -1;
                    break;
                default:
                    break;
            }
        } else {
            switch (win.argument) {
                case 5804:
                    if (dataSelectScreen.children[0].screenId == 123 && compact) {
                        ExpeditionController.stepIndex--;
                    }
                    break;
                case 5864:
                    phase = 3;
                    openScreen((byte) 23);
                    setMusicTrack(9);
                    // Declining clears the same expedition state as 5863 and sends the decline
                    // event for the current step.
                    ExpeditionController.unitGroup.clear();
                    ExpeditionController.unitGroup.owner = null;
                    ExpeditionController.spawnCount = 0;
                    Network.send(Network.declineEvents[ExpeditionController.stepIndex]);
                    break;
                default:
                    break;
            }
        }
    }

    public static void drawStrip(int x, int y, int w, int h) {
        // Draws the same fog buffer in bands of 10 rows with stride w. When h is not a multiple of
        // 10, the last band runs past h: h=25 draws bands at 0, 10 and 20, covering rows up to 29.
        for (int offset = 0; offset < h; offset += 10) {
            graphics.drawRGB(fogBuffer, 0, w, x, y + offset, w, 10, true);
        }
    }

    static void drawStageFrame(GameGraphics gfx) {
        // Draws three nested outlines, each inset by 1 pixel on every side, so a width of 100
        // draws at 100, 98 and 96.
        drawPanelFrame(gfx, bagTables[chapterIndex][stageIndex][0], bagTables[chapterIndex][stageIndex][1], bagTables[chapterIndex][stageIndex][2], bagTables[chapterIndex][stageIndex][3], false);
        drawPanel(gfx, 0xFF0000, bagTables[chapterIndex][stageIndex][0], bagTables[chapterIndex][stageIndex][1], bagTables[chapterIndex][stageIndex][2], bagTables[chapterIndex][stageIndex][3]);
        drawPanel(gfx, 0xFF0000, bagTables[chapterIndex][stageIndex][0] + 1, bagTables[chapterIndex][stageIndex][1] + 1, bagTables[chapterIndex][stageIndex][2] - 2, bagTables[chapterIndex][stageIndex][3] - 2);
        drawPanel(gfx, 0xFF0000, bagTables[chapterIndex][stageIndex][0] + 2, bagTables[chapterIndex][stageIndex][1] + 2, bagTables[chapterIndex][stageIndex][2] - 4, bagTables[chapterIndex][stageIndex][3] - 4);
        // Entry 4 being non-negative enables the cursor animation. Entry 7, when non-negative, is
        // a frame drawn at entries 8 and 9.
        if (bagTables[chapterIndex][stageIndex][4] >= 0) {
            cursorDrawer.resetAnimation();
            cursorDrawer.draw(gfx, 0, 0);
        }
        if (bagTables[chapterIndex][stageIndex][7] >= 0) {
            cursorDrawer.drawFrame(gfx, bagTables[chapterIndex][stageIndex][8], bagTables[chapterIndex][stageIndex][9], bagTables[chapterIndex][stageIndex][7]);
        }
    }

    static void drawStageInfo(GameGraphics gfx, UiWindow win) {
    	int lastTextId;
    	int firstTextId;
        UiWindow upperWindow = win.sections[0];
        UiWindow lowerWindow = win.sections[1];
        buttonSprite.drawButton(gfx, win, upperWindow.bounds, 253, 376, 0, 1);
        footerButton.drawFrame(gfx, 160, 95, 6);
        // Only versions below 10 list stage text. Each version maps to an id range, and lastTextId
        // - firstTextId lines are drawn from firstTextId. Version 0 draws 4 lines, 5371 to 5374,
        // and version 2 draws 5.
        if (parseInt(ProgressSync.versionTag) < 10) {
            switch (parseInt(ProgressSync.versionTag)) {
                case 0:
                    lastTextId = 5375;
                    firstTextId = 5371;
                    break;
                case 1:
                    lastTextId = 5381;
                    firstTextId = 5377;
                    break;
                case 2:
                    lastTextId = 5388;
                    firstTextId = 5383;
                    break;
                case 3:
                    lastTextId = 5395;
                    firstTextId = 5390;
                    break;
                case 4:
                    lastTextId = 5402;
                    firstTextId = 5397;
                    break;
                case 5:
                    lastTextId = 5409;
                    firstTextId = 5404;
                    break;
                case 6:
                    lastTextId = 5416;
                    firstTextId = 5411;
                    break;
                case 7:
                    lastTextId = 5423;
                    firstTextId = 5418;
                    break;
                case 8:
                    lastTextId = 5430;
                    firstTextId = 5425;
                    break;
                case 9:
                    lastTextId = 5437;
                    firstTextId = 5432;
                    break;
                default:
                    lastTextId = 5375;
                    firstTextId = 5371;
                    break;
            }
            for (int i = 0; i < lastTextId - firstTextId; i++) {
                // Lines are spaced FONT_HEIGHT + 3 apart, starting at y 155.
                drawLocalizedText(gfx, firstTextId + i, 50, (FONT_HEIGHT + 3) * i + 155, 20, 0, 0, 28, 0, 4);
            }
            drawLocalizedText(gfx, 5370, 50, 135, 20, 0, 0, 20, 0, 4);
            // The lower button's y position grows by one for each text line drawn: 250 plus the
            // line count.
            buttonSprite.drawButton(gfx, win, lowerWindow.bounds, 160, lastTextId - firstTextId + 250, 183, 1);
        } else {
            drawLocalizedText(gfx, 5786, 160, 220, 33, 0, 0, 20, 0, 4);
        }
    }

    static void onMenuOpen(BattleAction action) {
        BattleAction unitList = BattleAction.obtain();
        unitList.beginScene(14, 0);
        action.add(unitList);
        BattleAction commandList = BattleAction.obtain();
        commandList.beginScene(15, 1);
        action.add(commandList);
        BattleAction modeList = BattleAction.obtain();
        modeList.beginScene(16, 0);
        action.add(modeList);
        int kind = action.kind;
        switch (kind) {
            case 0:
                unitList.unitState = 5;
                modeList.unitState = 6;
                // Lists only units whose attributes[66] has bit 0 clear.
                for (int i = 0; i < flaggedCountB; i++) {
                    if ((units[i].attributes[66] & 1) == 0) {
                        unitList.addItem(i);
                    }
                }
                commandList.addItem(40);
                // In kind 0, phase 0 offers training only when checkReady passes. Phase 1 always
                // offers it and sets pendingState to 2. Other phases leave canTrain unchanged.
                if (phase == 0 || phase == 1) {
                    if (phase == 0) {
                        canTrain = checkReady(true);
                        if (canTrain) {
                            commandList.addItem(103);
                        }
                    } else {
                        pendingState = 2;
                        commandList.addItem(103);
                    }
                }
                break;
            case 1:
                modeList.unitState = 7;
                commandList.addItem(40);
                if (phase == 0 || phase == 1) {
                    // In kind 1, training is offered in phase 1, or in phase 0 only for chapter 4
                    // with unlockFlags[4] equal to 1.
                    if (phase != 1 && (chapterIndex != 4 || unlockFlags[chapterIndex] != 1)) {
                        canTrain = false;
                    } else {
                        commandList.addItem(103);
                        canTrain = true;
                    }
                }
                break;
        }
        // The window mode is reset after every menu open, whatever the kind.
        UiWindow.mode = 0;
    }

    static void clearEventFlag(UiWindow win) {
        // Any non-negative focus clears stateCode whatever the argument is. A negative focus
        // leaves it untouched.
        int focus = win.focusIndex;
        if (focus >= 0) {
            int argument = win.argument;
            switch (argument) {
                case 1:
                case 5:
                case 6:
                case 7:
                    win.stateCode = -1;
                    break;
                default:
                    win.stateCode = -1;
                    break;
            }
        }
    }

    static void setStageData(int chapter, int stage, int slot, int value) {
        bagTables[chapter][stage][slot] = value;
    }

    static void drawShopPanel(GameGraphics gfx, UiWindow win) {
        cashButton2.drawFrame(gfx, cashOrigin[0], cashOrigin[1] - 20, 0);
        buttonSprite.drawButton(gfx, win, frameRect, 253, 401, 0, 1);
        // Only i from 0 to 4 are drawn, at 55-pixel steps, using frames 1, 3, 5, 7 and 9.
        for (int i = 0; i < 6; i++) {
            if (i != 5) {
                cashButton2.drawButtonArea(gfx, win, cashRect[0], cashRect[1] + i * 55 - 25, cashRect[2], cashRect[3], cashLabelPos[0], cashLabelPos[1] + i * 55 - 25, (i << 1) + 1, 1);
            }
        }
        if (counters2[22] == 1) {
            drawMarkAt(gfx, markerPos[11][0], markerPos[11][1]);
        }
    }

    static void refreshGroup(BattleAction action) {
        BattleAction second = action.actions[1];
        // The second action advances only on frame 10 exactly, not on every frame after it.
        if (action.frame == 10) {
            second.advance();
        }
        if (action.isFinished()) {
            action.stateCode = 3;
        }
    }

    static void onShopEvent(UiWindow win) {
        int subEvent = eventTypes[win.windowIndex];
        if (subEvent == 2 || subEvent == 1) {
            switch (win.argument) {
                case 11:
                case 5:
                case 6:
                case 7:
                    // Once counters2[43] reaches 10, arguments 11, 5, 6, 7, 0 and 1 show message
                    // 5821 instead of opening their screens.
                    if (counters2[43] >= 10) {
                        win.beginScene(118, 5821);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    } else {
                        // jobType is 1 for arguments 11, 5, 6 and 7, and 0 for argument 1. Both
                        // then open the same layout.
                        jobType = 1;
                        win.setupLayout(27, 0, 0, 320, 480, false);
                        win.enterScene(buttons[17]);
                    }
                    break;
                case 2:
                    if (eventTypes[win.windowIndex] == 1) {
                        win.beginScene(152, 5314);
                        win.allocValues(1);
                        win.addValue(50);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    } else if (eventTypes[win.windowIndex] == 2) {
                        win.beginScene(152, 5313);
                        win.allocValues(1);
                        // Price grows with the training purchases made so far: counters2[4]=3
                        // gives (3+9)*10/10 = 12.
                        win.addValue((counters2[4] + 9) * 10 / 10);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    }
                    break;
                case 0:
                    if (counters2[43] >= 10) {
                        win.beginScene(118, 5821);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    } else {
                        win.setupLayout(132, 0, 0, 0, 0, true);
                        win.stopScene();
                    }
                    break;
                case 1:
                    if (counters2[43] >= 10) {
                        win.beginScene(118, 5821);
                        win.enterScene(-1, buttons[0], buttons[1]);
                    } else {
                        jobType = 0;
                        win.setupLayout(27, 0, 0, 320, 480, false);
                        win.enterScene(buttons[17]);
                    }
                    break;
                case 3:
                    win.setupLayout(112, 830121, 40, 130, 240, 260, true);
                    win.enterScene(-1, Layout.softKey(win, 5, 6), Layout.softKey(win, -5, 6));
                    break;
                case 4:
                    win.setupLayout(112, 830122, 40, 130, 240, 260, true);
                    win.enterScene(-1, Layout.softKey(win, 5, 6), Layout.softKey(win, -5, 6));
                    break;
                case 8:
                    win.parent.stateCode = -1;
                    exitRequested2 = true;
                    break;
                case 10:
                    ProgressSync.syncProgress();
                    mainScene.beginScene(152, 5781);
                    mainScene.enterScene(-1, buttons[0], buttons[1]);
            }
        } else {
            // For other event types only argument 4 has an effect: it marks the state dirty.
            switch (win.argument) {
                case 4:
                    dirty = true;
                    break;
                default:
                    break;
            }
        }
    }

    static void drawOptionPanel(GameGraphics gfx, UiWindow win) {
        cashButton2.drawFrame(gfx, cashOrigin[0], cashOrigin[1], 0);
        buttonSprite.drawButton(gfx, win, frameRect, statusPos[0], statusPos[1], 0, 1);
        switch (win.argument) {
            case 0:
                cashButton2.drawButtonArea(gfx, win, cashRect[0], cashRect[1] + 55, cashRect[2], cashRect[3], cashLabelPos[0], cashLabelPos[1] + 55, 13, 1);
                cashButton2.drawButtonArea(gfx, win, cashRect[0], cashRect[1] + 110, cashRect[2], cashRect[3], cashLabelPos[0], cashLabelPos[1] + 110, 11, 1);
                break;
            // Argument 1 draws frame 207 in both rows and then falls into default, which does
            // nothing.
            case 1:
                cashButton2.drawButtonArea(gfx, win, cashRect[0], cashRect[1] + 55, cashRect[2], cashRect[3], cashLabelPos[0], cashLabelPos[1] + 55, 207, 1);
                cashButton2.drawButtonArea(gfx, win, cashRect[0], cashRect[1] + 110, cashRect[2], cashRect[3], cashLabelPos[0], cashLabelPos[1] + 110, 207, 1);
            default:
                break;
        }
    }

    static void setUnitState(BattleAction action) {
        for (int i = 0; i < action.count; i++) {
            Sprite unit = units[i];
            unit.setAction(action.unitState);
            // Units are highlighted only in state 5, the state onMenuOpen gives the unit list in
            // kind 0.
            if (action.unitState == 5) {
                unit.highlighted = true;
            } else {
                unit.highlighted = false;
            }
        }
    }

    static void onUnitEvent(UiWindow win) {
        UiWindow child = win.children[0];
        // row is only needed by case 2. The cols range it bounds is 1 to itemTable[row][31].
        int row = findIndexInTable(win.argument, itemTable, 35);
        if (win.focusIndex < 0) {
            return;
        }
        switch (eventTypes[win.windowIndex]) {
            case 0:
                child.setupLayout(131, win.argument, 43, 93, 242, 312, true);
                child.enterScene(-1, Layout.softKey(child, 5, 6), Layout.softKey(child, -5, 6));
                break;
            case 1:
                // Closes the window only when slot 3 holds at least cols of the item. Otherwise
                // message 5248 is shown.
                if (slots[3].findEntry(win.argument) != null && countItems(slots[3].findEntry(win.argument).amountText) >= win.cols) {
                    win.stateCode = -1;
                    break;
                } else {
                    child.beginScene(118, 5248);
                    child.enterScene(-1, buttons[0], buttons[1]);
                    break;
                }
            case 2:
                if (win.cols < itemTable[row][31]) {
                    win.cols++;
                }
                break;
            case 3:
                if (win.cols > 1) {
                    win.cols--;
                }
                break;
        }
    }

    /**
     * Sets hoverIndex to a direction only when the touch lies within the circle: squared distance
     * is compared with radiusSq, so a radius of 30 needs 900. Outside it, hoverIndex stays -1 and
     * firstRun keeps its value.
     */
    private static void computeSwipeDirection(int px, int py, int radiusSq) {
        int direction;
        hoverIndex = -1;
        int dx = touchX - px;
        int dy = touchY - py;
        if (dx * dx + dy * dy <= radiusSq) {
            firstRun = false;
            // When |dx| equals |dy| the vertical branch wins. For example, dx=5 and dy=-5 gives
            // direction 0.
            if (Math.abs(dx) > Math.abs(dy)) {
                if (dx >= 0) {
                    direction = 1;
                } else {
                    direction = 3;
                }
                hoverIndex = direction;
            } else {
                if (dy >= 0) {
                    direction = 2;
                } else {
                    direction = 0;
                }
                hoverIndex = direction;
            }
        }
    }

    static void drawTrainingPanel(GameGraphics gfx, UiWindow win) {
        cashButton2.drawFrame(gfx, cashOrigin[0], cashOrigin[1] + 4, 0);
        buttonSprite.drawButton(gfx, win, frameRect, 253, 376, 0, 1);
        // Two buttons 100 pixels apart, using frames 1 and 3.
        for (int i = 0; i < 2; i++) {
            cashButton2.drawButtonArea(gfx, win, listRect[0], listRect[1] + i * 100, listRect[2], listRect[3], listPos[0], listPos[1] + i * 100, (i << 1) + 1, 1);
        }
    }

    /**
     * Stops at the first unit that is not ready. A count of zero counts as all ready, so only
     * isFinished then decides.
     */
    static void checkAllUnitsReady(BattleAction action) {
        boolean allReady = false;
        int index = 0;
        while (index < action.count) {
            if (!units[index].ready) {
                break;
            }
            index++;
        }
        allReady = index >= action.count;
        if (allReady && action.isFinished()) {
            action.stateCode = 3;
        }
    }

    static void onStageEvent(UiWindow win) {
        if (eventTypes[win.windowIndex] == 1) {
            runAction(win.argument, win.cols, win);
        }
    }

    /**
     * Null or empty input is treated as "0". "++" and "+1" add one, "--" and "-1" subtract one,
     * and any other op returns "-100". For example, "5" with "++" gives "6".
     */
    static String adjustNumber(String value, String op) {
        if (value == null || value.equals("")) {
            value = "0";
        }
        String result = "-100";
        if (op.equals("++") || op.equals("+1")) {
            result = "" + (parseInt(value) + 1);
        } else if (op.equals("--") || op.equals("-1")) {
            result = "" + (parseInt(value) - 1);
        }
        return result;
    }

    public static void showScreen(int screen, int mode, int flags) {
        // Screen flags are applied before the Calc result is computed and parsed.
        applyScreenFlags(screen, mode, flags);
        Calc calc = new Calc();
        JsonCodec.parseJson(calc.compute(), 0);
    }

    static void drawListPanel(GameGraphics gfx, UiWindow win) {
        panelFrame.drawFrame(gfx, 160, 240, 135);
        buttonSprite.drawButton(gfx, win, panelRect, panelPos[0], panelPos[1], 0, 1);
        // Three buttons 100 pixels apart horizontally, using frames 12, 14 and 16.
        for (int i = 0; i < 3; i++) {
            cashButton.drawButtonArea(gfx, win, optRect[0] + i * 100, optRect[1], optRect[2], optRect[3], optPos[0] + i * 100, optPos[1], (i << 1) + 12, 1);
        }
    }

    static void resetScroll(BattleAction action) {
        action.scrollOffset = 0;
    }

}
