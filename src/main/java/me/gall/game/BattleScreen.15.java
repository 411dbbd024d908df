package me.gall.game;
import com.game.stage.ExpeditionController;
import com.game.engine.graphics.BaseCanvas;
import com.game.engine.graphics.GameGraphics;
import com.game.engine.graphics.GameImage;
import com.game.sgp.service.AnnouncementLoader;
import com.game.sgp.service.BattleServices;
import com.game.sgp.service.UserHolder;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import java.util.ArrayList;

/**
 * Screen for the battle map and its menus. Almost all state is static, so every handler here reads
 * and writes the same fields and shares one set of players, buttons and tables.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static int activeIndex;
    public static Sprite bossItemA;
    public static Sprite bossItemB;
    static GameImage sceneLoader;
    static Sprite pendingScene;
    public static ArrayList rewardList;
    public static Sprite panelFrame;
    public static Sprite panelDrawer;
    public static int[][] cardTable;
    public static int[][] itemTable;
    public static SlotRepositories screenManager = null;
    public static UiWindow mainScene = null;
    public static ItemNode[] slots = new ItemNode[13];
    public static Sprite[] buttons;
    public static Sprite[] players;
    public static boolean coverActive;
    public static int nextSceneId;
    public static UiWindow activeScreen;
    public static boolean popupShown;
    public static int[] cardSlots;
    static boolean roundActive;
    public static boolean hasPendingPrompt;
    static int[] pager;
    static int actionCount;
    public static int lastSelectedSlot;
    public static int inputKeyA;
    public static int[] counters2;
    public static boolean hasBonus;
    public static Sprite[] actors;
    static int tickCount;
    public static int[] eventTypes;
    public static int musicId;
    static boolean needsRecount;
    public static boolean exitRequested;
    static boolean allowStart;
    public static boolean[] lockedFlags;
    public static boolean autoMode2;
    public static int[][] memberStats;
    public static boolean closeRequested;
    static boolean modeFlag;
    public static boolean friendPaused;
    public static boolean itemsOpen;
    public static boolean menuOpen;
    public static boolean hasPrompt;
    static int delay;
    static boolean dialogFlagA;
    static boolean dialogFlagB;
    static boolean dialogFlagC;
    static boolean startBattle;
    static boolean subMenuOpen;
    static int battleChoice;
    static int choiceIndex;
    static boolean active;
    static boolean dirtyFlag;
    static boolean flagZ;
    public static boolean cleanupPending;
    static int menuChoice;
    static int costIndex;
    static String costText2;
    public static Sprite headerFrame;
    static ItemGroup[] armorList;
    static ItemGroup[] gemItems;
    static ItemGroup[] bootList;
    static ItemGroup[] badgeItems;
    static ItemGroup[] charmList;
    static ItemGroup[] group2001;
    static ItemGroup[] items7000;
    static StringBuffer nameBuf;
    static StringBuffer passBuf;
    static StringBuffer inputBuf;
    static StringBuffer confirmBuf;
    static StringBuffer hintBuf;
    public static int[][] flagTable;
    public static boolean battleRunning;
    static byte menuState;

    /**
     * Handles a touch on the map window, working on its first child as the popup dialog. Every
     * branch that opens a message either returns or ends the switch, so at most one popup is
     * started from each menu branch per call.
     */
    static void handleMapTouch(UiWindow window) {
        final UiWindow dialog = window.children[0];
        final Sprite player = players[0];
        // Key codes above 7 go straight to handleEvent and skip all of the map handling below,
        // including the announcement check.
        if (inputKeyA > 7) {
            handleEvent(inputKeyA, dialog);
        } else {
            if (menuState == 0) {
                headerFrame.refresh();
                // In menu state 0 a pending announcement comes first: its screen opens and the
                // method returns before the dialog state is read, so nothing else runs this call.
                if (AnnouncementLoader.currentAnnouncement != null) {
                    mainScene.startScreen(153);
                    mainScene.setSoftKey(buttons[8]);
                    return;
                }
            }
            // A stateCode of -1 marks the dialog as closed. Setting it back to 0 makes the reset
            // run once, not on every later touch.
            if (dialog.stateCode == -1) {
                itemsOpen = false;
                friendPaused = false;
                cleanupPending = false;
                dialog.stateCode = 0;
                resetMenu();
                if (!autoMode2) {
                    cleanupPending = false;
                }
            } else {
                updateFrame();
                // flagTable is applied before updateTimers runs. Row 7 must exist, and a zero in
                // its first column clears counters2[13].
                if (modeFlag) {
                    if (!hasPrompt) {
                        hasPrompt = true;
                    }
                    applyTable(flagTable);
                    applyTableEffects();
                    if (flagTable[7][0] == 0) {
                        counters2[13] = 0;
                    }
                }
                updateTimers();
                if (menuState == 0) {
                    // The flag is cleared before the scene opens so the prompt shows only once.
                    // The scene argument depends on player stat 64. For 5 and 10, hasBonus
                    // switches to 5294, the same argument the default case uses.
                    if (hasPendingPrompt) {
                        hasPendingPrompt = false;
                        switch (player.stats[64]) {
                            case 5: {
                                if (!hasBonus) {
                                    mainScene.beginScene(118, 5360);
                                } else {
                                    mainScene.beginScene(118, 5294);
                                }
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            case 8: {
                                mainScene.beginScene(118, 5359);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            case 15: {
                                mainScene.beginScene(118, 5358);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            case 10: {
                                if (!hasBonus) {
                                    mainScene.beginScene(118, 5361);
                                } else {
                                    mainScene.beginScene(118, 5294);
                                }
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            case 7: {
                                mainScene.beginScene(118, 5362);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            case 12: {
                                mainScene.beginScene(118, 5357);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                            default: {
                                mainScene.beginScene(118, 5294);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                return;
                            }
                        }
                    } else if (items7000 != null && items7000[activeIndex] != null && items7000[activeIndex].data != null) {
                        mainScene.beginScene(154, 7000);
                        mainScene.enterScene(-1, buttons[0], buttons[1]);
                    }
                }
                // startBattle is reset here so the battle layout is set up once per request.
                if (startBattle) {
                    popupShown = true;
                    menuOpen = true;
                    startBattle = false;
                    musicId = 39;
                    dialog.setupLayout(100, 0, 0, 0, 0, true);
                    dialog.enterScene(-1, buttons[0], buttons[1]);
                } else if (dialog.hoverIndex >= 0 && subMenuOpen) {
                    switch (eventTypes[dialog.windowIndex]) {
                        case 0: {
                            switch (battleChoice) {
                                case 0: {
                                    active = true;
                                    battleRunning = true;
                                    activeScreen = dialog;
                                    nextSceneId = 169;
                                    coverActive = true;
                                    break;
                                }
                                case 1: {
                                    dirtyFlag = true;
                                    battleRunning = true;
                                    prepareTeam();
                                    // The team is prepared before the boss icons load. An equipped
                                    // id of zero or below is an empty slot: no icon loads and the
                                    // earlier bossItemA or bossItemB stays.
                                    hidePanel(0, players[0].stats[71]);
                                    if (players[0].equippedItems[0][0] > 0) {
                                        bossItemA = loadIcon(findIndexInTable(players[0].equippedItems[0][0], cardTable, 57));
                                    }
                                    if (players[0].equippedItems[1][0] > 0) {
                                        bossItemB = loadIcon(findIndexInTable(players[0].equippedItems[1][0], cardTable, 57));
                                    }
                                    activeScreen = dialog;
                                    nextSceneId = 170;
                                    coverActive = true;
                                    break;
                                }
                                case 2: {
                                    flagZ = true;
                                    battleRunning = true;
                                    activeScreen = dialog;
                                    nextSceneId = 71;
                                    coverActive = true;
                                    break;
                                }
                                case 3: {
                                    menuOpen = false;
                                    lastSelectedSlot = 1;
                                    BattleServices.syncChampionship(mainScene, dialog);
                                    break;
                                }
                            }
                            break;
                        }
                        case 1: {
                            menuOpen = false;
                            switch (choiceIndex) {
                                case 0: {
                                    // A level at or past upgradeTable.length has no next step, so
                                    // a message opens in place of the upgrade dialog. Choices 0, 1
                                    // and 2 each test their own upgradeLevels index and set their
                                    // own dialog flag.
                                    if (player.upgradeLevels[0] >= upgradeTable.length) {
                                        mainScene.beginScene(118, 5249);
                                        mainScene.enterScene(-1, buttons[0], buttons[1]);
                                        break;
                                    }
                                    dialogFlagA = true;
                                    popupShown = true;
                                    menuOpen = true;
                                    dialog.setupLayout(106, 40, 130, 240, 260, true);
                                    dialog.enterScene(-1, ButtonMaker.create(dialog, 5, 6), ButtonMaker.create(dialog, -5, 6));
                                    break;
                                }
                                case 1: {
                                    if (player.upgradeLevels[1] >= upgradeTable.length) {
                                        mainScene.beginScene(118, 5249);
                                        mainScene.enterScene(-1, buttons[0], buttons[1]);
                                        break;
                                    }
                                    dialogFlagB = true;
                                    popupShown = true;
                                    menuOpen = true;
                                    dialog.setupLayout(106, 40, 130, 240, 260, true);
                                    dialog.enterScene(-1, ButtonMaker.create(dialog, 5, 6), ButtonMaker.create(dialog, -5, 6));
                                    break;
                                }
                                case 2: {
                                    if (player.upgradeLevels[2] >= upgradeTable.length) {
                                        mainScene.beginScene(118, 5249);
                                        mainScene.enterScene(-1, buttons[0], buttons[1]);
                                        break;
                                    }
                                    dialogFlagC = true;
                                    popupShown = true;
                                    menuOpen = true;
                                    dialog.setupLayout(106, 40, 130, 240, 260, true);
                                    dialog.enterScene(-1, ButtonMaker.create(dialog, 5, 6), ButtonMaker.create(dialog, -5, 6));
                                    break;
                                }
                                case 3: {
                                    BattleServices.startArenaBattle(dialog);
                                    break;
                                }
                            }
                            break;
                        }
                        case 2: {
                            menuOpen = false;
                            closeRequested = true;
                            dialog.setupLayout(150, 0, 0, 0, 0, true);
                            dialog.stopScene();
                            break;
                        }
                    }
                    // After any submenu branch the selection is reset, so a choice cannot fire
                    // again on the next touch.
                    subMenuOpen = false;
                    battleChoice = -1;
                    choiceIndex = -1;
                } else {
                    // Reached only when no submenu choice is pending. It reads the outer window's
                    // hover and index, not the dialog's.
                    if (window.hoverIndex >= 0) {
                        switch (eventTypes[window.windowIndex]) {
                            case 1: {
                                // A negative first selected id means nothing is selected, and the
                                // message below opens instead of switching state.
                                if (ExpeditionController.selectedIds[0] >= 0) {
                                    if (counters2[18] == 1) {}
                                    switchState((byte) 20, true);
                                    break;
                                }
                                mainScene.beginScene(118, 5352);
                                mainScene.enterScene(-1, buttons[0], buttons[1]);
                                break;
                            }
                            case 2: {
                                // Player stat 64 must be at least 8 before a friend challenge
                                // starts.
                                if (players[0].stats[64] < 8) {
                                    mainScene.beginScene(118, 5355);
                                    mainScene.enterScene(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                lastSelectedSlot = 4;
                                BattleServices.challengeFriend(mainScene, dialog);
                                break;
                            }
                            case 12: {
                                itemsOpen = false;
                                subMenuOpen = true;
                                menuOpen = true;
                                dialog.setupLayout(115, 152, 318, 100, 119, true);
                                dialog.enterScene(-1, ButtonMaker.create(dialog, 3, 6), ButtonMaker.create(dialog, -3, 6));
                                break;
                            }
                            case 14: {
                                itemsOpen = false;
                                subMenuOpen = true;
                                menuOpen = true;
                                dialog.setupLayout(117, 96, 275, 99, 119, true);
                                dialog.enterScene(-1, ButtonMaker.create(dialog, 3, 6), ButtonMaker.create(dialog, -3, 6));
                                break;
                            }
                            case 3: {
                                // Both flags are set first so that openBattleIntro reloads buttons
                                // 2 and 3 from memberStats for this fight.
                                lockedFlags[0] = true;
                                lockedFlags[1] = true;
                                BattleServices.setupSameLevelFight(dialog, dialog);
                                refreshSlots();
                                break;
                            }
                            case 13: {
                                itemsOpen = false;
                                subMenuOpen = true;
                                menuOpen = true;
                                dialog.setupLayout(116, 81, 301, 99, 119, true);
                                dialog.enterScene(-1, ButtonMaker.create(dialog, 3, 6), ButtonMaker.create(dialog, -3, 6));
                                break;
                            }
                            case 17: {
                                itemsOpen = false;
                                menuOpen = true;
                                dialog.setupLayout(168, 100, 100, 100, 100, true);
                                dialog.enterScene(-1, buttons[15], buttons[16]);
                                break;
                            }
                            case 15: {
                                itemsOpen = false;
                                subMenuOpen = true;
                                menuOpen = true;
                                prepareDetailView();
                                dialog.setupLayout(139, 155, 148, 100, 154, true);
                                dialog.enterScene(-1, ButtonMaker.create(dialog, 5, 6), ButtonMaker.create(dialog, -5, 6));
                                break;
                            }
                            case 19: {
                                // Entries 18 to 21 open their views only while dirtyFlag is false.
                                // After battle choice 1 has set it, they only clear friendPaused
                                // and cleanupPending.
                                if (!dirtyFlag) {
                                    needsRecount = true;
                                    dialog.setupLayout(111, 40, 90, 240, 310, true);
                                    dialog.enterScene(-1, ButtonMaker.create(dialog, 5, 6), ButtonMaker.create(dialog, -5, 6));
                                    break;
                                }
                                friendPaused = false;
                                cleanupPending = false;
                                break;
                            }
                            case 20: {
                                if (!dirtyFlag) {
                                    dialog.setupLayout(128, 0, 0, 320, 480, true);
                                    dialog.setSoftKey(buttons[19]);
                                    break;
                                }
                                friendPaused = false;
                                cleanupPending = false;
                                break;
                            }
                            case 21: {
                                if (!dirtyFlag) {
                                    dialog.setupLayout(126, 0, 0, 0, 0, true);
                                    dialog.setSoftKey(buttons[8]);
                                    break;
                                }
                                friendPaused = false;
                                cleanupPending = false;
                                break;
                            }
                            case 22: {
                                prepareListView();
                                dialog.setupLayout(114, 0, 0, 320, 480, true);
                                dialog.stopScene();
                                break;
                            }
                            case 18: {
                                if (!dirtyFlag) {
                                    dialog.setupMessageLayout(73, 157, 0, 0, 320, 480, true);
                                    dialog.stopScene();
                                    break;
                                }
                                friendPaused = false;
                                cleanupPending = false;
                                break;
                            }
                        }
                    }
                    // Checked only with no focused item and dirtyFlag false. The tap test on the
                    // rectangle 10, 75, 50, 30 passes through cancelIfConfirmed. A player stat 64
                    // below 1 shows a message instead of layout 140.
                    if (!dirtyFlag && window.focusIndex == -1 && cancelIfConfirmed(isTapInRect(10, 75, 50, 30))) {
                        if (players[0].stats[64] < 1) {
                            dialog.beginScene(118, 5356);
                            dialog.enterScene(-1, buttons[0], buttons[1]);
                        } else {
                            dialog.setupLayout(140, 0, 0, 320, 480, true);
                            dialog.setSoftKey(buttons[12]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the intro before a battle. Each of the two members whose lockedFlags entry is set
     * gets button index+2 reloaded from memberStats[index][3] - 1. The flag is then cleared, so
     * the reload happens once per fight. A stored value of 1 loads index 0.
     */
    public static void openBattleIntro(final UiWindow window) {
        for (int index = 0; index < 2; ++index) {
            if (lockedFlags[index]) {
                loadButton(index + 2, memberStats[index][3] - 1);
                lockedFlags[index] = false;
            }
        }
        releaseCached(0);
        // Button 0 follows the same offset: stat 71 equal to 3 loads index 2.
        loadButton(0, players[0].stats[71] - 1);
        actors[cardSlots[0]].visible = true;
        actors[cardSlots[0]].setPosition(273, 200);
        // Three panels slide in. The first moves from x -240 to 0 at y 50. The second moves from
        // -160 to 0 at y 235. The third moves from 320 to 160 at y 235.
        final SpriteGroup group = new SpriteGroup(3, 5, -1);
        group.addSpriteAnimatedMoving(panelFrame, 7, -240, 50, 0, 50);
        group.addSpriteAnimatedMoving(panelFrame, 8, -160, 235, 0, 235);
        group.addSpriteAnimatedMoving(panelFrame, 8, 320, 235, 160, 235);
        prepareIntro();
        window.setupLayout(68, 0, 0, 0, 0, true);
        window.setAnimation(group);
        battleRunning = true;
    }

    /**
     * Hover 0 to 2 edit the three buffers. Hover 3 validates them in order and shows only the
     * first failing check: each buffer must be non-empty, then confirmBuf must equal hintBuf. For
     * example "abc" against "abd" stops at the last check. Only inputBuf and confirmBuf are passed
     * on. hintBuf is used only for the comparison.
     */
    static void handleTextInput(final UiWindow window) {
        if (window.hoverIndex >= 0) {
            switch (window.hoverIndex) {
                case 0: {
                    Dialogs.showTextInput(inputBuf, 16, 0);
                    break;
                }
                case 1: {
                    Dialogs.showTextInput(confirmBuf, 16, 0);
                    break;
                }
                case 2: {
                    Dialogs.showTextInput(hintBuf, 16, 0);
                    break;
                }
                case 3: {
                    if (inputBuf.length() == 0) {
                        window.children[0].setupMessageLayout(118, 5609, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    if (confirmBuf.length() == 0) {
                        window.children[0].setupMessageLayout(118, 5610, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    if (hintBuf.length() == 0) {
                        window.children[0].setupMessageLayout(118, 5611, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    if (!confirmBuf.toString().equals(hintBuf.toString())) {
                        window.children[0].setupMessageLayout(118, 5612, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    UserHolder.updateUserInfo(window, inputBuf, confirmBuf);
                    break;
                }
            }
        }
    }

    /**
     * Only event type 3 opens a message. Any other type leaves the window as is.
     */
    static void checkTileType(final UiWindow window) {
        if (eventTypes[window.windowIndex] == 3) {
            window.beginScene(118, 5868);
            window.enterScene(-1, buttons[0], buttons[1]);
        }
    }

    /**
     * Hover indices differ from handleTextInput: 1 submits, and 2 and 3 edit. Submission needs
     * both nameBuf and passBuf to be non-empty. The empty-buffer checks use the same scene
     * arguments as the first two checks there.
     */
    static void handleNameEntry(final UiWindow window) {
        if (window.hoverIndex >= 0) {
            switch (window.hoverIndex) {
                case 0: {
                    window.children[0].startScreen(90);
                    window.children[0].setSoftKey(buttons[13]);
                    break;
                }
                case 1: {
                    if (nameBuf.length() == 0) {
                        window.children[0].setupMessageLayout(118, 5609, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    if (passBuf.length() == 0) {
                        window.children[0].setupMessageLayout(118, 5610, 0, 100, 320, 240, true);
                        window.children[0].enterScene(-1, buttons[0], buttons[1]);
                        break;
                    }
                    UserHolder.updateUserRemark(window, nameBuf, passBuf);
                    break;
                }
                case 2: {
                    Dialogs.showTextInput(nameBuf, 16, 0);
                    break;
                }
                case 3: {
                    Dialogs.showTextInput(passBuf, 16, 0);
                    break;
                }
            }
        }
    }

    /**
     * The pending scene is released before the event type is read, so it is cleared for every
     * type. pendingScene must be non-null on entry. For type 1, argument 1 wins over rewards. A
     * non-empty rewardList opens a list sized to it, and an empty or null list opens the other
     * message.
     */
    static void finishTrade(final UiWindow window) {
        pendingScene.reset();
        pendingScene = null;
        sceneLoader = null;
        if (eventTypes[window.windowIndex] == 1) {
            if (window.argument == 1) {
                window.beginScene(118, 5869);
                window.enterScene(-1, buttons[0], buttons[1]);
            } else if (rewardList != null && rewardList.size() > 0) {
                window.startScreen(92);
                window.totalItems = rewardList.size();
                window.setSoftKey(buttons[12]);
            } else {
                window.beginScene(118, 5866);
                window.enterScene(-1, buttons[0], buttons[1]);
            }
        }
    }

    /**
     * costText2 holds a count stepped between 1 and the count in item.amountText. For example,
     * with an amount of 5 and a cost of 5, a further "++" is ignored. slots[menuChoice] must be
     * non-null, because the item is looked up before the hover check.
     */
    static void handleCounterMenu(final UiWindow window) {
        final UiWindow dialog = window.children[0];
        final ItemNode item = slots[menuChoice].child(costIndex);
        if (window.hoverIndex >= 0) {
            switch (eventTypes[window.windowIndex]) {
                case 0: {
                    dialog.beginScene(152, 5280);
                    dialog.allocValues(3);
                    // The row is found by matching delay in column 35 of itemTable. The second
                    // value is the count times column 5 of that row: a count of 3 and a column
                    // value of 40 give 120.
                    dialog.addValue(findIndexInTable(delay, itemTable, 35) + 935);
                    dialog.addValue(countItems(costText2) * itemTable[findIndexInTable(delay, itemTable, 35)][5]);
                    dialog.addValue(menuChoice);
                    dialog.enterScene(-1, buttons[0], buttons[1]);
                    break;
                }
                case 1: {
                    if (countItems(costText2) < countItems(item.amountText)) {
                        costText2 = adjustNumber(costText2, "++");
                        break;
                    }
                    break;
                }
                case 2: {
                    if (countItems(costText2) > 1) {
                        costText2 = adjustNumber(costText2, "--");
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * The value is narrowed to short, so anything outside -32768 to 32767 wraps. For example,
     * 40000 is stored as -25536.
     */
    static void setSlotValue(final int slot, final int value) {
        players[slot].attributes[13] = (short) value;
    }

    /**
     * The window must have at least three items. Rows are drawn at x 160 and y 325, 360 and 395,
     * which are 35 apart, using frames 0, 2 and 4.
     */
    static void drawPartyRows(final GameGraphics g, final UiWindow window) {
        final UiWindow first = window.items[0];
        final UiWindow second = window.items[1];
        final UiWindow third = window.items[2];
        panelDrawer.drawRow(g, window, first.bounds, 160, 325, 0, 1);
        panelDrawer.drawRow(g, window, second.bounds, 160, 360, 2, 1);
        panelDrawer.drawRow(g, window, third.bounds, 160, 395, 4, 1);
    }

    /**
     * Clears the round flags and the tick count, and resets screenManager, before the saved state
     * is applied. screenManager must be set by then.
     */
    static void startRound(final UiWindow window) {
        allowStart = true;
        exitRequested = false;
        roundActive = true;
        tickCount = 0;
        screenManager.reset();
        SaveManager.applyState(true, 4, true);
    }

    /**
     * Drops the six item-group caches only when clear is true. A false argument does nothing.
     */
    static void clearTileCaches(final boolean clear) {
        if (clear) {
            if (armorList != null) {
                armorList = null;
            }
            if (gemItems != null) {
                gemItems = null;
            }
            if (bootList != null) {
                bootList = null;
            }
            if (badgeItems != null) {
                badgeItems = null;
            }
            if (charmList != null) {
                charmList = null;
            }
            if (group2001 != null) {
                group2001 = null;
            }
        }
    }

    // Stores the pair in the next free slot of the flat pair buffer.
    static void pushPair(final int first, final int second) {
        // pager must hold at least 2 * (actionCount + 1) entries, because no bound is checked
        // here. With actionCount 2, the pair goes to pager[4] and pager[5] and the count becomes
        // 3.
        pager[actionCount * 2] = first;
        pager[actionCount * 2 + 1] = second;
        ++actionCount;
    }

    /**
     * Same row layout as drawPartyRows but shifted to x 90 and y 308, 343 and 378. Again the
     * window needs three items.
     */
    static void drawFooterRows(final GameGraphics g, final UiWindow window) {
        final UiWindow first = window.items[0];
        final UiWindow second = window.items[1];
        final UiWindow third = window.items[2];
        panelDrawer.drawRow(g, window, first.bounds, 90, 308, 0, 1);
        panelDrawer.drawRow(g, window, second.bounds, 90, 343, 2, 1);
        panelDrawer.drawRow(g, window, third.bounds, 90, 378, 4, 1);
    }
}
