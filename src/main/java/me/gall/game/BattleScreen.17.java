package me.gall.game;

import com.app.engine.graphics.BaseCanvas;
import com.app.engine.graphics.GameGraphics;
import com.app.base.grade.BeyondGradeManager;
import com.game.data.storage.SaveManager;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    public static String[] texts;
    public static Sprite panelFrame;
    public static int[][] cardTable;
    public static int[][] skillTable;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static ItemNode[] slots = new ItemNode[13];
    public static Sprite iconSprite;
    public static Sprite[] buttons;
    public static Sprite[] players;
    public static boolean actionPending;
    static boolean paused;
    public static boolean dataLoaded;
    public static boolean hasBonus;
    static int selectedIndex;
    static boolean bossFlag2;
    static int selectedId;
    static int selectedItem;
    static int actionMode;
    static boolean canAct;
    static boolean acquireRequested;
    static boolean toggleRequested;
    static String[] labels;
    static boolean actionPending2;
    public static int displayMode;
    public static boolean hasTrap;
    public static boolean altHintFlag;
    public static boolean menuOpen;
    public static boolean hasAlert;
    static boolean hasMarkerB;
    static boolean dirty2;
    static int actionCode;
    static int level;
    static int pageCount;
    static int itemCount;
    static int[] itemIds;
    static boolean dirtyFlag;
    static boolean selectionFlag;
    public static Sprite buttonSprite;
    public static Sprite headerFrame;
    public static boolean battleRunning;

    static void handleInput2(UiWindow window) {
        UiWindow overlay0 = window.overlays[0];
        UiWindow overlay1 = window.overlays[1];
        UiWindow child = window.children[0];
        Sprite player = players[0];
        // This is cleared on every call and set again only when a detail panel opens or an acquire
        // succeeds below.
        menuOpen = false;
        // While the first overlay is in state 4 or 5 no input is handled, and the else branch at
        // the end sets that state back to 0, so it lasts for only one call.
        if (overlay0.stateCode != 4 && overlay0.stateCode != 5) {
            // The second overlay is checked first, so if both overlays report a click in the same
            // call, only the second one's is handled. Its item runs with mode 1 and code 42; the
            // first overlay's runs with mode 0 and code 41.
            if (overlay1.hoverIndex >= 0 && overlay1.headNode != null && overlay1.stateCode == 7) {
                menuOpen = true;
                actionPending = true;
                // The branch needs state 7 and a hover index of 0 or more, so resetting both stops
                // the same click from reopening the panel on the next call.
                overlay1.stateCode = 0;
                overlay1.hoverIndex = -1;
                actionMode = 1;
                child.values[0] = overlay1.headNode.id;
                selectedId = overlay1.headNode.id;
                actionCode = 42;
                canAct = overlay1.headNode.enabled;
                // The id is used to pick a cardTable row (searched with column 57) without any
                // check, so selectedId must be an id that the table holds.
                hidePanel(1, cardTable[findIndexInTable(selectedId, cardTable, 57)][6] + 5);
                // Both request flags are cleared so that a request made on an earlier panel cannot
                // fire against this newly selected item.
                acquireRequested = false;
                toggleRequested = false;
                labels[0] = overlay1.headNode.names[0];
                labels[1] = overlay1.headNode.names[1];
                selectedItem = overlay1.headNode.id;
                bossFlag2 = overlay1.headNode.enabled;
                selectionFlag = false;
                child.setupLayout(97, 20, 35, 280, 420, true);
                child.enterScene(-1, Layout.anchor(child, 5, 6), Layout.anchor(child, -5, 6));
            } else if (overlay0.hoverIndex >= 0 && overlay0.headNode != null && overlay0.stateCode == 7) {
                menuOpen = true;
                actionPending = true;
                overlay0.stateCode = 0;
                overlay0.hoverIndex = -1;
                actionMode = 0;
                child.values[0] = overlay0.headNode.id;
                selectedId = overlay0.headNode.id;
                actionCode = 41;
                canAct = overlay0.headNode.enabled;
                hidePanel(1, cardTable[findIndexInTable(selectedId, cardTable, 57)][6] + 5);
                acquireRequested = false;
                toggleRequested = false;
                labels[0] = overlay0.headNode.names[0];
                labels[1] = overlay0.headNode.names[1];
                bossFlag2 = overlay0.headNode.enabled;
                selectedItem = overlay0.headNode.id;
                selectionFlag = false;
                child.setupLayout(97, 20, 35, 280, 420, true);
                child.enterScene(-1, Layout.anchor(child, 5, 6), Layout.anchor(child, -5, 6));
            } else {
                // If both requests are pending they can run in the same call, and the acquire runs
                // before the toggle.
                if (child.hoverIndex >= 0 && acquireRequested) {
                    refreshScreen();
                    switch (actionMode) {
                        case 0:
                            actionCode = 41;
                            selectedIndex = selectedId;
                            // On success the overlay's list is cleared and rebuilt from its slot.
                            // On failure the panel shows scene 118/5320 instead.
                            if (canAfford(actionCode, selectedIndex)) {
                                overlay0.stateCode = 0;
                                overlay0.hoverIndex = -1;
                                actionPending = true;
                                child.setupLayout(99, 0, 0, 320, 480, true);
                                child.attachSprite(buttons[6]);
                                menuOpen = true;
                                clearSlot(0);
                                pushListSlot(-1, overlay0, slots[5], 0);
                                break;
                            }
                            child.beginScene(118, 5320);
                            child.enterScene(-1, buttons[0], buttons[1]);
                            break;
                        case 1:
                            actionCode = 42;
                            selectedIndex = selectedId;
                            if (canAfford(actionCode, selectedIndex)) {
                                overlay1.stateCode = 0;
                                overlay1.hoverIndex = -1;
                                actionPending = true;
                                child.setupLayout(99, 0, 0, 320, 480, true);
                                child.attachSprite(buttons[6]);
                                menuOpen = true;
                                clearSlot(1);
                                pushListSlot(-1, overlay1, slots[6], 1);
                                break;
                            }
                            child.beginScene(118, 5320);
                            child.enterScene(-1, buttons[0], buttons[1]);
                            break;
                        default:
                            break;
                    }
                    acquireRequested = false;
                    // The state is passed to the save manager after every acquire attempt, whether
                    // or not it succeeded.
                    SaveManager.applyState(true, 0, true);
                }
                if (child.hoverIndex >= 0 && toggleRequested) {
                    refreshScreen();
                    switch (actionMode) {
                        case 0:
                            // When canAct is true the item is being put into a slot; when it is
                            // false it is being taken out (see the code after this block).
                            if (canAct) {
                                // stats[64] sets how many slots are open: under 5 gives none, 5 to
                                // 9 gives only the players[1] slot, and 10 or more gives both.
                                // With hasBonus, gradeLevel times 10 is added first. For example,
                                // stats 3 with gradeLevel "1" gives 3 + 10 = 13.
                                if (players[0].stats[64] < 5 && !hasBonus || hasBonus && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 < 5) {
                                    child.beginScene(163, 7);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                // This tier only applies without hasBonus. With hasBonus, once the
                                // check above passes, this case always goes on to the two-slot
                                // path.
                                if (players[0].stats[64] >= 5 && players[0].stats[64] < 10 && !hasBonus) {
                                    if (players[1].stats[71] == 0) {
                                        GameUtil.showMessage(GameUtil.getMessage(2907));
                                        setNodeFlag(getSlotEntry(5, overlay0.headNode.index), 5, overlay0.headNode.id, canAct);
                                        if (players[1].stats[71] == 0) {
                                            players[1].stats[71] = overlay0.headNode.id;
                                            setSlotItem(overlay0.headNode.id, 0);
                                        }
                                        dirty2 = true;
                                        break;
                                    }
                                    child.beginScene(163, 7);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                if (players[0].stats[64] < 10 && !hasBonus) {
                                    break;
                                }
                                // When both slots already hold an item, scene 118/5251 is shown
                                // and nothing changes.
                                if (players[1].stats[71] != 0 && players[2].stats[71] != 0) {
                                    child.beginScene(118, 5251);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                GameUtil.showMessage(GameUtil.getMessage(2907));
                                setNodeFlag(getSlotEntry(5, overlay0.headNode.index), 5, overlay0.headNode.id, canAct);
                                // players[1] is filled before players[2], and setSlotItem receives
                                // the matching 0 or 1.
                                if (players[1].stats[71] == 0) {
                                    players[1].stats[71] = overlay0.headNode.id;
                                    setSlotItem(overlay0.headNode.id, 0);
                                } else if (players[2].stats[71] == 0) {
                                    players[2].stats[71] = overlay0.headNode.id;
                                    setSlotItem(overlay0.headNode.id, 1);
                                }
                                dirty2 = true;
                                break;
                            }
                            // Removal clears whichever slot holds this id, checking players[1]
                            // first, and resets that stat row. If neither slot holds it, only the
                            // node flag changes.
                            setNodeFlag(getSlotEntry(5, overlay0.headNode.index), 5, overlay0.headNode.id, canAct);
                            if (players[1].stats[71] == overlay0.headNode.id) {
                                players[1].stats[71] = 0;
                                resetStatRow(0);
                            } else if (players[2].stats[71] == overlay0.headNode.id) {
                                players[2].stats[71] = 0;
                                resetStatRow(1);
                            }
                            dirty2 = true;
                            break;
                        case 1:
                            if (canAct) {
                                if (players[0].stats[64] < 5 && !hasBonus || hasBonus && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 < 5) {
                                    child.beginScene(163, 7);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                // Unlike mode 0, this one-slot tier also applies with hasBonus
                                // when stats[64] + gradeLevel*10 is from 5 to 9. For example,
                                // stats 7 with gradeLevel "0" gives 7.
                                if (players[0].stats[64] >= 5 && players[0].stats[64] < 10 && !hasBonus || hasBonus
                                        && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 >= 5
                                        && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 < 10) {
                                    if (players[1].stats[71] == 0) {
                                        GameUtil.showMessage(GameUtil.getMessage(2907));
                                        setNodeFlag(getSlotEntry(6, overlay1.headNode.index), 6, overlay1.headNode.id, canAct);
                                        if (players[1].stats[71] == 0) {
                                            players[1].stats[71] = overlay1.headNode.id;
                                            setSlotItem(overlay1.headNode.id, 0);
                                        }
                                        dirty2 = true;
                                        break;
                                    }
                                    child.beginScene(163, 7);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                if (players[0].stats[64] < 10 && !hasBonus) {
                                    break;
                                }
                                if (players[1].stats[71] != 0 && players[2].stats[71] != 0) {
                                    child.beginScene(118, 5251);
                                    child.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                GameUtil.showMessage(GameUtil.getMessage(2907));
                                setNodeFlag(getSlotEntry(6, overlay1.headNode.index), 6, overlay1.headNode.id, canAct);
                                if (players[1].stats[71] == 0) {
                                    players[1].stats[71] = overlay1.headNode.id;
                                    setSlotItem(overlay1.headNode.id, 0);
                                } else if (players[2].stats[71] == 0) {
                                    players[2].stats[71] = overlay1.headNode.id;
                                    setSlotItem(overlay1.headNode.id, 1);
                                }
                                dirty2 = true;
                                break;
                            }
                            setNodeFlag(getSlotEntry(6, overlay1.headNode.index), 6, overlay1.headNode.id, canAct);
                            if (players[1].stats[71] == overlay1.headNode.id) {
                                players[1].stats[71] = 0;
                                resetStatRow(0);
                            } else if (players[2].stats[71] == overlay1.headNode.id) {
                                players[2].stats[71] = 0;
                                resetStatRow(1);
                            }
                            dirty2 = true;
                            break;
                        default:
                            break;
                    }
                    toggleRequested = false;
                    // Every toggle, including one that was refused, ends by passing the state to
                    // the save manager.
                    SaveManager.applyState(true, 0, true);
                }
                // After any slot change both lists are rebuilt from slots 5 and 6, and the
                // selection is cleared so the next call starts fresh.
                if (dirty2) {
                    clearSlot(0);
                    if (selectedId < 201000 && selectedId > 0) {
                        pushListSlot(-1, overlay0, slots[5], 0);
                    } else {
                        pushListSlot(-1, overlay0, slots[5], 0);
                    }
                    clearSlot(1);
                    pushListSlot(-1, overlay1, slots[6], 1);
                    dirty2 = false;
                    selectedId = 0;
                    actionPending2 = false;
                }
            }
        } else {
            overlay0.stateCode = 0;
        }
    }

    static String pickRandomString(int a, int b) {
        int i = MathUtils.getRandom(a, b);
        // The index comes straight from MathUtils.getRandom(a, b), so every value it can return
        // must be a valid index into texts.
        return texts[i];
    }

    static void drawOverlay(GameGraphics g, UiWindow window) {
        // The window must have at least 8 items. Item i uses frame i*2 of headerFrame, so the
        // frames used are 0, 2, 4 … 14.
        for (int i = 0; i < 8; i++) {
            UiWindow item = window.items[i];
            headerFrame.drawInWindow(g, window, item.bounds, item.bounds[0] + 25, item.bounds[1] + 50, i * 2 + 0, 1);
        }
        // Marker 0 shows for pending state, and marker 3 shows when either alert flag is set.
        if (hasPending()) {
            drawMarkAt(g, markerPositions[0][0], markerPositions[0][1]);
        }
        if (hasAlert || hasMarkerB) {
            drawMarkAt(g, markerPositions[3][0], markerPositions[3][1]);
        }
    }

    static void reset2(UiWindow window) {
        dirtyFlag = false;
        battleRunning = false;
        menuOpen = false;
        actionPending = false;
        displayMode = 0;
        selectedId = 0;
        // Setting the mode to -1 makes the next acquire or toggle request match no case until an
        // item is selected again.
        actionMode = -1;
        loadCenterImage(0);
        initLevelData();
        refreshScreen();
    }

    static int percent(int value, int pct) {
        // Integer math that truncates toward zero, so percent(7, 50) is 3. value * pct must fit in
        // an int before the division.
        return value * pct / 100;
    }

    static void drawPanel2(GameGraphics g, UiWindow window) {
        UiWindow item0 = window.items[0];
        UiWindow item1 = window.items[1];
        UiWindow item2 = window.items[2];
        UiWindow item3 = window.items[3];
        UiWindow item4 = window.items[4];
        UiWindow item5 = window.items[5];
        // Each page shows three rows and level is counted from 1. For example, level 2 gives base
        // 3, so itemIds entries 3, 4 and 5 are drawn.
        int base = (level - 1) * 3;
        panelFrame.drawBox(g, 160, 240, 185);
        buttonSprite.drawInWindow(g, window, item0.bounds, 237, 414, 0, 1);
        buttonSprite.drawInWindow(g, window, item4.bounds, 86, 370, 50, 1);
        buttonSprite.drawInWindow(g, window, item5.bounds, 229, 370, 52, 1);
        drawNumber(g, 69, false, level, 150, 377, 24);
        iconSprite.drawFrame(g, 66, 152, 377);
        drawNumber(g, 69, false, pageCount, 160, 377, 20);
        // While paused or before the data is loaded, text 5451 is shown instead of the list.
        if (!paused && dataLoaded) {
            if (itemCount != 0) {
                // A row is drawn only while its index is below itemCount, so the last page can
                // show one or two rows.
                if (base + 0 < itemCount) {
                    drawLocalizedText(g, itemIds[base + 0], base + 0, 50, 100, 4, 18, 16777215, 0);
                    // Only ids 2001 and 2002 get the extra button at the right of their row.
                    if (itemIds[base + 0] == 2001 || itemIds[base + 0] == 2002) {
                        buttonSprite.drawInWindow(g, window, item1.bounds, 238, 130, 34, 1);
                    }
                    panelFrame.drawBox(g, 50, 83, 72);
                }
                if (base + 1 < itemCount) {
                    drawLocalizedText(g, itemIds[base + 1], base + 1, 50, 192, 4, 18, 16777215, 0);
                    if (itemIds[base + 1] == 2001 || itemIds[base + 1] == 2002) {
                        buttonSprite.drawInWindow(g, window, item2.bounds, 238, 224, 34, 1);
                    }
                    panelFrame.drawBox(g, 50, 195, 72);
                }
                if (base + 2 < itemCount) {
                    drawLocalizedText(g, itemIds[base + 2], base + 2, 50, 284, 4, 18, 16777215, 0);
                    if (itemIds[base + 2] == 2001 || itemIds[base + 2] == 2002) {
                        buttonSprite.drawInWindow(g, window, item3.bounds, 238, 319, 34, 1);
                    }
                    panelFrame.drawBox(g, 50, 277, 72);
                }
            } else if (hasTrap | altHintFlag) {
                drawLocalizedText(g, 5764, 160, 200, 17, 16777215, 16777215, 18, 0, 2);
            } else {
                drawLocalizedText(g, 5765, 50, 200, 20, 16777215, 16777215, 18, 0, 2);
            }
        } else {
            drawLocalizedText(g, 5451, 160, 200, 17, 16777215, 16777215, 18, 0, 2);
        }
    }

    static void handleCommand(UiWindow window) {
        UiWindow child = window.children[0];
        // Hover 0 rebuilds list 2 and hover 1 rebuilds list 3, both into the same child layout.
        // Any other hover does nothing.
        switch (window.hoverIndex) {
            case 0:
                clearSlot(0);
                rebuildLists(2);
                child.setupLayout(171, 0, 158, 320, 164, true);
                child.enterScene(-1, null, null);
                break;
            case 1:
                clearSlot(0);
                rebuildLists(3);
                child.setupLayout(171, 0, 158, 320, 164, true);
                child.enterScene(-1, null, null);
                break;
            default:
                break;
        }
    }

    static void drawNothing2(GameGraphics g, UiWindow window) {}

    static void clearState(UiWindow window) {
        dirtyFlag = false;
        battleRunning = false;
        menuOpen = false;
        actionPending = false;
        displayMode = 0;
        selectedId = 0;
        actionMode = -1;
        initLevelData();
        refreshScreen();
        loadCenterImage(0);
    }

    // True when the slot for this kind holds the item itself or its linked entry from the table.
    static boolean canAfford(int kind, int id) {
        boolean found = false;
        switch (kind) {
            case 38:
                if (slots[1].entries != null) {
                    // The row index from findIndexInTable is used without a check, so id must
                    // exist in the table for that kind. Each table is searched on its own column,
                    // and the linked id is read from column 11, 11, 27 or 31.
                    if (slots[1].findEntry(skillTable[findIndexInTable(id, skillTable, 19)][11]) != null) {
                        found = true;
                    }
                    if (slots[1].findEntry(id) != null) {
                        found = true;
                    }
                }
                break;
            case 39:
                if (slots[2].entries != null) {
                    if (slots[2].findEntry(bonusTable2[findIndexInTable(id, bonusTable2, 14)][11]) != null) {
                        found = true;
                    }
                    if (slots[2].findEntry(id) != null) {
                        found = true;
                    }
                }
                break;
            case 40:
                if (slots[2].entries != null) {
                    if (slots[2].findEntry(shopTable[findIndexInTable(id, shopTable, 30)][27]) != null) {
                        found = true;
                    }
                    if (slots[2].findEntry(id) != null) {
                        found = true;
                    }
                }
                break;
            case 41:
            case 42:
                if (slots[0].entries != null) {
                    boolean found1 = slots[0].findEntry(cardTable[findIndexInTable(id, cardTable, 57)][31]) != null;
                    found = slots[0].findEntry(id) != null ? true : found1;
                }
                break;
            default:
                break;
        }
        return found;
    }

    static void drawBlankLayer(GameGraphics g, UiWindow window) {}
}
