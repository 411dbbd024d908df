package me.gall.game;

import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.core.graphics.BaseCanvas;
import com.game.core.graphics.GameGraphics;
import com.game.core.graphics.GameImage;
import com.game.ui.select.CreateRoleScene;
import com.game.sgp.service.CheckinManager;
import com.game.sgp.service.SgpManager;
import engine.util.MathUtils;
import engine.util.json.JSONArray;
import java.util.Vector;

/**
 * Static draw and click handlers for the menu scenes. The STAT_IDX constants index
 * players[0].stats, except TODAY and VIP_TIER, which index counters2.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static final int STAT_IDX_GEM = 81;
    static final int STAT_IDX_TODAY = 22;
    static final int STAT_IDX_VIP_TIER = 43;
    static final int STAT_IDX_GOLD = 16;
    static final int RES_NAME_OFFSET = 935;
    static final int RES_DESC_OFFSET = 1105;
    static final int UI_DEFAULT = 27;
    static final int VIP_LOCKED = 5821;
    static final int VIP_NO_MONEY = 5822;
    static final int VIP_NO_POINTS = 5823;
    static final int MONEY_CAP = 99999;
    static final int POINT_CAP = 9999;
    static final int SALARY_POPUP_MONEY = 5441;
    static final int SALARY_POPUP_BOTH = 5442;
    static boolean battleMode;
    static byte lockMode;
    static boolean hasBonus2;
    static int jobType;
    public static Layer panelFrame;
    public static Layer[] iconSprites;
    public static int[][] cardTable;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static SlotRepositories screenManager = null;
    static GameImage[] buttonsA;
    public static Layer iconSprite;
    public static Layer[] buttons;
    public static Layer[] players;
    public static int[] cardSlots;
    static boolean gateFlag;
    public static int[] counters2;
    public static Layer[] actors;
    public static int[] eventTypes;
    static int savedCoins;
    static int goldCount;
    static int salaryBonus;
    static Vector drawnIds;
    public static boolean restored;
    public static boolean hasAlert;
    static boolean hasMarkerB;
    static int lastTab;
    static int headerCount;
    static boolean coinsDirty;
    static int[] bonusStats;
    static int currentRow;
    public static Layer buttonSprite;
    public static Layer headerFrame;
    public static int[][] flagTable;

    /**
     * Stages stat points in 10-unit steps. Gold moves into or out of bonusStats without touching
     * the real stats until case 6 commits the change. savedCoins holds the gold from before the
     * first staged step, so cancelPending can roll back to it.
     */
    static void applyUpgrade(Scene scene) {
        Scene child = scene.children[0];
        Layer player = players[0];
        // Zero means "no snapshot yet". The snapshot is taken once per staging session and cleared
        // by cancelPending.
        if (savedCoins == 0) {
            savedCoins = player.stats[STAT_IDX_GOLD];
        }
        if (scene.hoverIndex >= 0) {
            switch (eventTypes[scene.windowIndex]) {
                case 0:
                case 1:
                case 2:
                    for (int i = 0; i <= 2; i++) {
                        // Only the index equal to the event type matches, so each click moves
                        // exactly one stat by 10.
                        if (i == eventTypes[scene.windowIndex] && bonusStats[i + 0] > 0) {
                            bonusStats[i + 0] -= 10;
                            player.stats[STAT_IDX_GOLD] += 10;
                            // false marks uncommitted staging. cancelPending then restores gold
                            // from savedCoins.
                            coinsDirty = false;
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    for (int i = 3; i <= 5; i++) {
                        if (i == eventTypes[scene.windowIndex] && player.stats[STAT_IDX_GOLD] != 0) {
                            bonusStats[i - 3] += 10;
                            player.stats[STAT_IDX_GOLD] -= 10;
                            coinsDirty = false;
                        }
                    }
                    break;
                case 6:
                    // With nothing staged, confirming does nothing: no save and no popup.
                    if (bonusStats[0] == 0 && bonusStats[1] == 0 && bonusStats[2] == 0) {
                        break;
                    }
                    // stats 6..8 receive bonusStats 0..2 in order.
                    for (int i = 6; i <= 8; i++) {
                        player.stats[i] += bonusStats[i - 6];
                        bonusStats[i - 6] = 0;
                    }
                    clearCounter(0);
                    // Set before the save so a later cancelPending keeps the committed gold. The
                    // snapshot is also moved to the new gold total.
                    coinsDirty = true;
                    savedCoins = player.stats[STAT_IDX_GOLD];
                    SaveManager.applyState(true, 18, true);
                    child.beginScene(118, 5289);
                    child.setButtons(-1, buttons[0], buttons[1]);
                    break;
                default:
                    break;
            }
        }
    }

    static void drawNothing(GameGraphics gg, Scene scene) {}

    /**
     * Rolls back staged gold and bonus only while changes are uncommitted. restored reports
     * whether that rollback happened. savedCoins is always cleared, so the next staging session
     * takes a fresh snapshot.
     */
    static void cancelPending(Scene scene) {
        restored = false;
        if (!coinsDirty) {
            players[0].stats[STAT_IDX_GOLD] = savedCoins;
            bonusStats[0] = 0;
            bonusStats[1] = 0;
            bonusStats[2] = 0;
            restored = true;
        }
        savedCoins = 0;
        refreshScreen();
    }

    static void drawWorkPanel(GameGraphics gg, Scene scene) {
        Scene item0 = scene.items[0];
        Scene item6 = scene.items[6];
        Scene item7 = scene.items[7];
        buttonSprite.paintButton(gg, scene, item6.bounds, 23, 446, 172, 1);
        buttonSprite.paintButton(gg, scene, item7.bounds, 110, 446, 195, 1);
        // Tabs sit 55px apart from x=14. Tabs after lastTab shift 8px right, so with lastTab 2 tab
        // 3 lands at 3*55+14+8=187. The selected tab is then drawn again with the next frame on
        // top.
        for (int i = 0; i <= 4; i++) {
            if (i > lastTab) {
                buttonSprite.paintButton(gg, scene, scene.items[i + 1].bounds, i * 55 + 14 + 8, 49, i * 2 + 72, 0);
            } else {
                buttonSprite.paintButton(gg, scene, scene.items[i + 1].bounds, i * 55 + 14, 49, i * 2 + 72, 0);
            }
        }
        buttonSprite.paint(gg, lastTab * 55 + 14, 49, lastTab * 2 + 73);
        scene.listView.draw(gg);
        buttonSprite.paintButton(gg, scene, item0.bounds, 240, 444, 0, 1);
    }

    static void onWorkClick(Scene scene) {
        Scene child = scene.children[0];
        if (scene.hoverIndex >= 0 && isAllowedId(830100)) {
            // Tier 10 and above shows VIP_LOCKED instead of entering the job. The same gate opens
            // the other job clicks in this class.
            if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                child.beginScene(118, VIP_LOCKED);
                child.setButtons(-1, buttons[0], buttons[1]);
            } else {
                jobType = 5;
                child.setupLayout(UI_DEFAULT, 0, 0, 320, 480, false);
                child.enterScene(buttons[17]);
            }
        }
    }

    static void drawOptionsPanel(GameGraphics gg, Scene scene) {
        Scene item0 = scene.items[0];
        Scene item1 = scene.items[1];
        Scene item2 = scene.items[2];
        Scene item3 = scene.items[3];
        Scene item4 = scene.items[4];
        panelFrame.paint(gg, 222, 426, 67);
        buttonSprite.paintButton(gg, scene, item0.bounds, 249, 133, 0, 1);
        headerFrame.paintButton(gg, scene, item1.bounds, 222, 178, 8, 1);
        headerFrame.paintButton(gg, scene, item2.bounds, 222, 238, 10, 1);
        headerFrame.paintButton(gg, scene, item3.bounds, 222, 308, 12, 1);
        headerFrame.paintButton(gg, scene, item4.bounds, 222, 378, 14, 1);
    }

    static void onOptionClick(Scene scene) {
        Scene child = scene.children[0];
        if (scene.hoverIndex >= 0) {
            switch (scene.hoverIndex) {
                case 0:
                    if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                        child.beginScene(118, VIP_LOCKED);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else if (addCoins(players[0].prices[0]) >= MONEY_CAP) {
                        child.beginScene(118, VIP_NO_MONEY);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else {
                        jobType = 0;
                        child.setupLayout(UI_DEFAULT, 0, 0, 320, 480, false);
                        child.enterScene(buttons[17]);
                    }
                    break;
                case 1:
                    if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                        child.beginScene(118, VIP_LOCKED);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else {
                        if (addCoins(players[0].prices[1]) >= POINT_CAP) {
                            // 5823 is VIP_NO_POINTS.
                            child.beginScene(118, 5823);
                            child.setButtons(-1, buttons[0], buttons[1]);
                            break;
                        }
                        child.setupLayout(132, 0, 0, 320, 480, false);
                        child.stopScene();
                    }
                    break;
                case 2:
                    if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                        child.beginScene(118, VIP_LOCKED);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else {
                        jobType = 1;
                        child.setupLayout(UI_DEFAULT, 0, 0, 320, 480, false);
                        child.enterScene(buttons[17]);
                    }
                    break;
                case 3:
                    // A value of 1 means today's salary is unclaimed. It is set to 0 only after a
                    // full payout, so a failed or empty config leaves the claim open to retry.
                    if (counters2[STAT_IDX_TODAY] == 1) {
                        // If the service is not ready this falls through to the break with no
                        // popup of its own.
                        if (SgpManager.isSgpReady(child)) {
                            try {
                                String value = SgpManager.sgpApi.getValue("CUSTOM_SALARY");
                                if (value == null || value.equals("")) {
                                    child.beginScene(118, 5451);
                                    child.setButtons(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                // The config is an array of three arrays: gold range, bonus range,
                                // then item draw. Each holds its lower bound under "mix" at index
                                // 1 and "max" at index 2. The third array also carries the ids
                                // under "eid" at index 3 and the weights under "w" at index 4.
                                JSONArray array = new JSONArray(value);
                                JSONArray array1 = array.optJSONArray(0);
                                goldCount = MathUtils.getRandom(array1.optJSONObject(1).getInt("mix"),
                                        array1.optJSONObject(2).getInt("max"));
                                // When the flag is nonzero the gold is scaled, so a roll of 50
                                // pays 500.
                                if (flagTable[10][0] != 0) {
                                    goldCount *= 10;
                                }
                                JSONArray array2 = array.optJSONArray(1);
                                salaryBonus = MathUtils.getRandom(array2.optJSONObject(1).getInt("mix"),
                                        array2.optJSONObject(2).getInt("max"));
                                if (drawnIds == null) {
                                    drawnIds = new Vector();
                                }
                                JSONArray array3 = array.optJSONArray(2);
                                int count = MathUtils.getRandom(array3.optJSONObject(1).getInt("mix"),
                                        array3.optJSONObject(2).getInt("max"));
                                JSONArray jsonArray = array3.optJSONObject(3).getJSONArray("eid");
                                int[] ids = new int[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ids[i] = jsonArray.getInt(i);
                                }
                                JSONArray jsonArray1 = array3.optJSONObject(4).getJSONArray("w");
                                int[] weights = new int[jsonArray1.length()];
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    weights[i] = jsonArray1.getInt(i);
                                }
                                for (int i = 0; i < count; i++) {
                                    // weighted pick: walk the cumulative weights until they pass the roll
                                    int roll = MathUtils.getRandom(0, 10);
                                    int sum = weights[0];
                                    int idx = 0;
                                    while (roll >= sum) {
                                        if (++idx >= weights.length) {
                                            idx = -1;
                                            break;
                                        }
                                        sum += weights[idx];
                                    }
                                    // A draw is skipped when the roll ran past the total or landed
                                    // on a zero weight, so a round can yield fewer than count ids.
                                    // The weights index ids, so the two lists are read as
                                    // parallel.
                                    if (idx == -1 || weights[idx] == 0) {
                                        continue;
                                    }
                                    drawnIds.add(ids[idx]);
                                    drawLevelIcon(findIndexInTable(ids[idx], itemTable, 35), 1);
                                }
                                drawBarArray(0, 1, goldCount, null);
                                drawBarArray(0, 0, salaryBonus, null);
                                // Both amounts nonzero selects SALARY_POPUP_BOTH and a zero bonus
                                // selects 5440. Otherwise SALARY_POPUP_MONEY is used, which
                                // includes the case of zero gold with a nonzero bonus.
                                if (salaryBonus != 0 && goldCount != 0) {
                                    child.beginScene(118, SALARY_POPUP_BOTH);
                                } else if (salaryBonus == 0) {
                                    child.beginScene(118, 5440);
                                } else {
                                    child.beginScene(118, SALARY_POPUP_MONEY);
                                }
                                child.setButtons(-1, buttons[0], buttons[1]);
                                counters2[STAT_IDX_TODAY] = 0;
                                screenManager.saveDefaultSlots();
                                SaveManager.applyState(true, 18, true);
                                SaveManager.applyState(true, 12, true);
                                Messenger.send("GET_SALARY");
                            } catch (Throwable ex) {
                                child.beginScene(118, 5451);
                                child.setButtons(-1, buttons[0], buttons[1]);
                            }
                        }
                        break;
                    }
                    child.beginScene(118, 5443);
                    child.setButtons(-1, buttons[0], buttons[1]);
                    break;
                case 4:
                    jobType = 10;
                    child.setupLayout(UI_DEFAULT, 0, 0, 320, 480, false);
                    child.enterScene(buttons[17]);
                    break;
            }
        }
    }

    static void drawBonusPanel(GameGraphics gg, Scene scene) {
        panelFrame.paint(gg, 162, 426, 27);
        buttonSprite.paintButton(gg, scene, closePos, closePos[0] + 7, closePos[1] + 7, 0, 1);
        headerFrame.paintButton(gg, scene, bonusPos, bonusPos[0], bonusPos[1], 16, 1);
        headerFrame.paintButton(gg, scene, levelPos, levelPos[0], levelPos[1], 6, 1);
        // Marks flag pending items, bonusTable2 state, and an unclaimed daily check-in.
        if (hasPending()) {
            drawMarkAt(gg, markPos[0][0], markPos[0][1]);
        }
        if (hasBonus2) {
            drawMarkAt(gg, markPos[8][0], markPos[8][1]);
        }
        if (!CheckinManager.checkedInToday) {
            drawMarkAt(gg, markPos[17][0], markPos[17][1]);
        }
    }

    static void onRewardClick(Scene scene) {
        Scene child = scene.children[0];
        if (scene.hoverIndex >= 0) {
            switch (scene.argument) {
                case 0:
                    switch (scene.hoverIndex) {
                        case 0:
                            child.setupLayout(132, 0, 0, 320, 480, false);
                            child.stopScene();
                            break;
                        case 1:
                            if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                                child.beginScene(118, VIP_LOCKED);
                                child.setButtons(-1, buttons[0], buttons[1]);
                            } else {
                                if (addCoins(players[0].prices[1]) >= POINT_CAP) {
                                    child.beginScene(118, 5823);
                                    child.setButtons(-1, buttons[0], buttons[1]);
                                    break;
                                }
                                child.setupLayout(132, 0, 0, 320, 480, false);
                                child.stopScene();
                            }
                            break;
                    }
                    break;
                case 1:
                    switch (scene.hoverIndex) {
                        case 0:
                            child.setupPrompt(112, 830100, 40, 130, 240, 260, true);
                            child.setButtons(-1, Layout.makeButton(child, 5, 6), Layout.makeButton(child, -5, 6));
                            break;
                    }
                    break;
            }
        }
    }

    static void drawDetail(GameGraphics gg, Scene scene) {
        Scene child = scene.items[0];
        Scene item1 = scene.items[1];
        Scene item2 = scene.items[2];
        Scene item3 = scene.items[3];
        if (itemTable[scene.values[0]][1] == 3) {
            iconSprites[0].paint(gg, 100, 140, 51);
        }
        panelFrame.paint(gg, 100, 140, 153);
        drawFrame(gg, itemTable[scene.values[0]][11], itemTable[scene.values[0]][12], 100, 140);
        drawLocalizedText(gg, scene.values[0] + RES_NAME_OFFSET, 150, 130, 20, 16777215, 16777215, 10, 0, 1);
        drawLocalizedText(gg, scene.values[0] + RES_DESC_OFFSET, 80, 170, 20, 16777215, 16777215, 13, 0, 0);
        buttonSprite.paintButton(gg, scene, child.bounds, 216, 405, 0, 1);
        // Which table the id is looked up in depends on its range: 1xxxxx skills, 2xxxxx cards,
        // 3xxxxx shop, 4xxxxx bonusTable2. Ids outside 100000..499999 draw nothing here.
        int itemId = itemTable[currentRow][14];
        if (itemId < 200000 && itemId >= 100000) {
            drawLevel(gg, findIndexInTable(itemId, skillTable, 19));
        } else if (itemId < 300000 && itemId >= 200000) {
            drawIcon(gg, findIndexInTable(itemId, cardTable, 57));
        } else if (itemId < 400000 && itemId >= 300000) {
            drawInfoPanel(gg, findIndexInTable(itemId, shopTable, 30));
        } else if (itemId >= 400000 && itemId < 500000) {
            drawCoinsAt(gg, findIndexInTable(itemId, bonusTable2, 14));
        }
        // With lockMode 0, button 1 is drawn only when items exist in range 4. Otherwise it is
        // drawn when any of ranges 5 to 8 has items, and button 2 is drawn only when none does and
        // column 32 is nonzero.
        if (lockMode == 0) {
            if (hasItemsInRange(itemTable[currentRow][14], 4)) {
                buttonSprite.paintButton(gg, scene, item1.bounds, 200, 340, 10, 1);
                buttonSprite.paintButton(gg, scene, item2.bounds, 130, 340, 18, 1);
            } else {
                buttonSprite.paintButton(gg, scene, item2.bounds, 130, 340, 18, 1);
            }
        } else if (!hasItemsInRange(itemTable[currentRow][14], 5) && !hasItemsInRange(itemTable[currentRow][14], 6)
                && !hasItemsInRange(itemTable[currentRow][14], 8) && !hasItemsInRange(itemTable[currentRow][14], 7)) {
            if (itemTable[currentRow][32] != 0) {
                buttonSprite.paintButton(gg, scene, item2.bounds, 130, 340, 18, 1);
            }
        } else {
            buttonSprite.paintButton(gg, scene, item1.bounds, 200, 340, 10, 1);
        }
        if (itemTable[currentRow][5] != 0) {
            buttonSprite.paintButton(gg, scene, item3.bounds, 60, 340, 22, 1);
        }
    }

    static void onDetailClick(Scene scene) {
    }

    static void drawHeader(GameGraphics gg, Scene scene) {
        Scene overlay0 = scene.overlays[0];
        Scene item0 = scene.items[0];
        Scene item5 = scene.items[5];
        panelFrame.paint(gg, 0, 105, 38);
        buttonSprite.paintButton(gg, scene, item0.bounds, 241, 409, 0, 1);
        // Same tab layout as drawWorkPanel, with 10px base and frames from 64. The selected tab
        // takes its x from headerXs.
        for (int i = 0; i < 4; i++) {
            if (i > headerCount) {
                buttonSprite.paintButton(gg, scene, scene.items[i + 1].bounds, i * 55 + 10 + 8, 107, i * 2 + 64, 0);
            } else {
                buttonSprite.paintButton(gg, scene, scene.items[i + 1].bounds, i * 55 + 10, 107, i * 2 + 64, 0);
            }
        }
        buttonSprite.paint(gg, headerXs[headerCount], 105, headerCount * 2 + 65);
        buttonSprite.paintButton(gg, scene, overlay0.decorParams, 90, 370, 50, 2);
        buttonSprite.paintButton(gg, scene, overlay0.decorParams, 230, 370, 52, 3);
        int offset;
        // Below 200 gems an extra button is drawn and the counters shift 5px left to fit beside
        // it.
        if (players[0].stats[STAT_IDX_GEM] < 200) {
            buttonSprite.paintButton(gg, scene, item5.bounds, 185, 373, 54, 1);
            offset = -5;
        } else {
            offset = 0;
        }
        drawNumber(gg, 69, false, counters2[3], offset + 152, 378, 24);
        iconSprite.paintFrame(gg, 66, offset + 152 + 2, 378);
        drawNumber(gg, 69, false, players[0].stats[STAT_IDX_GEM], offset + 152 + 10, 378, 20);
        if (hasAlert || hasMarkerB) {
            drawMarkAt(gg, markPos[4][0], markPos[4][1]);
        }
    }

    static void onHeaderClick(Scene scene) {
        Scene child = scene.children[0];
        if (scene.hoverIndex >= 0) {
            switch (scene.hoverIndex) {
                case 0:
                    if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                        child.beginScene(118, VIP_LOCKED);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else {
                        if (addCoins(players[0].prices[0]) >= 99999) {
                            child.beginScene(118, VIP_NO_MONEY);
                            child.setButtons(-1, buttons[0], buttons[1]);
                            break;
                        }
                        jobType = 0;
                        child.setupLayout(27, 0, 0, 320, 480, false);
                        child.enterScene(buttons[17]);
                    }
                    break;
                case 1:
                    if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                        child.beginScene(118, VIP_LOCKED);
                        child.setButtons(-1, buttons[0], buttons[1]);
                    } else {
                        if (addCoins(players[0].prices[1]) >= 9999) {
                            child.beginScene(118, 5823);
                            child.setButtons(-1, buttons[0], buttons[1]);
                            break;
                        }
                        child.setupLayout(132, 0, 0, 320, 480, false);
                        child.stopScene();
                    }
                    break;
            }
        }
    }

    /**
     * True only when battleMode is set and the caller's flag is true.
     */
    public static boolean gateBattle(boolean flag) {
        return battleMode && flag;
    }

    /**
     * spriteId is 1-based. The image sits at buttonsA[spriteId + 34] and the layer at
     * actors[spriteId - 1], so with arrays of 117, spriteId runs from 1 to 117. An image is loaded
     * once and then reused. A load exception is swallowed, and the layers are built with whatever
     * the slot holds.
     */
    public static void loadPngIntoCache(int slot, int spriteId) {
        if (actors == null) {
            actors = new Layer[117];
        }
        if (CreateRoleScene.spareButtons == null) {
            CreateRoleScene.spareButtons = new Layer[117];
        }
        int index = spriteId - 1;
        if (buttonsA[index + 35] == null) {
            try {
                buttonsA[index + 35] = GameImage.loadImage("/png" + index);
            } catch (Exception ex) {
            }
        }
        actors[index] = new Layer(index + 35, index + 35, 0, buttonsA[index + 35], true);
        CreateRoleScene.spareButtons[index] = new Layer(index + 35, index + 35, 5, buttonsA[index + 35], true);
        cardSlots[slot] = index;
    }

    static void drawFooter(GameGraphics gg, Scene scene) {
        Scene item0 = scene.items[0];
        panelFrame.paint(gg, 0, 80, 9);
        buttonSprite.paintButton(gg, scene, item0.bounds, 238, 438, 0, 1);
    }

    static void onUpgradeClick(Scene scene) {
        Scene child = scene.children[0];
        if (scene.hoverIndex >= 0) {
            if (counters2[STAT_IDX_VIP_TIER] >= 10) {
                child.beginScene(118, VIP_LOCKED);
                child.setButtons(-1, buttons[0], buttons[1]);
            } else if (addCoins(players[0].prices[1]) >= POINT_CAP) {
                child.beginScene(118, VIP_NO_POINTS);
                child.setButtons(-1, buttons[0], buttons[1]);
            } else {
                // Event types map to job types as 0..2 to 2..4, 3 to 9, 4 to 6, 5 to 7 and 6 to 8.
                // Any other type keeps the previous jobType.
                switch (eventTypes[scene.windowIndex]) {
                    case 0:
                        jobType = 2;
                        break;
                    case 1:
                        jobType = 3;
                        break;
                    case 2:
                        jobType = 4;
                        break;
                    case 3:
                        jobType = 9;
                        break;
                    case 4:
                        jobType = 6;
                        break;
                    case 5:
                        jobType = 7;
                        break;
                    case 6:
                        jobType = 8;
                        break;
                }
                child.setupLayout(UI_DEFAULT, 0, 0, 0, 0, true);
                child.enterScene(buttons[17]);
            }
        }
    }

    public static boolean gateBc(boolean flag) {
        return gateFlag && flag;
    }

    /**
     * Same caching as loadPngIntoCache, but CreateRoleScene.spareButtons is not filled.
     */
    static void hidePanel(int slot, int spriteId) {
        if (actors == null) {
            actors = new Layer[117];
        }
        int index = spriteId - 1;
        if (buttonsA[index + 35] == null) {
            try {
                buttonsA[index + 35] = GameImage.loadImage("/png" + index);
            } catch (Exception ex) {
            }
        }
        actors[index] = new Layer(index + 35, index + 35, 0, buttonsA[index + 35], true);
        cardSlots[slot] = index;
    }
}
