package me.gall.game;

import com.app.base.grade.BeyondGradeManager;
import com.game.data.storage.SaveManager;
import com.game.sgp.service.BattleServices;
import com.engine.lib.text.TextRenderer;
import com.engine.lib.ui.BaseCanvas;
import com.engine.lib.ui.GameGraphics;
import engine.util.MathUtils;

/**
 * All state is static, so every instance shares one selection, amount and pair of move flags.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    public static String[] texts;
    public static Layer panelDrawer;
    public static int[][] cardTable;
    public static int[][] skillTable;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static int[][] levelTable2;
    /**
     * Thirteen fixed slots. Index 3 supplies the cost item, 7 the held item and 8 the equipped
     * item.
     */
    public static Item[] slots = new Item[13];
    public static Layer[] buttons;
    public static Layer[] players;
    static int[][] actionTable;
    public static boolean actionPending;
    public static int[] counters2;
    public static boolean hasBonus;
    public static int[] eventTypes;
    static int selectedIndex;
    static boolean bossFlag2;
    static int cardLevel;
    public static int musicId;
    static int animFrom;
    static int animTo;
    static int stepCount;
    static boolean moveLeft;
    static boolean moveRight;
    static String amountText;
    static boolean helpShown;
    static int selectedId;
    static int selectedItem;
    public static boolean menuOpen;
    static boolean dirty2;
    static int actionCode;
    static boolean selectionActive;
    public static int[] soundIds;

    static void stepMenu(Scene scene) {
        Scene listScene = scene.children[0];
        Scene popupScene = scene.children[1];
        Layer player = players[0];
        // States 4 and 5 are consumed here: they are reset to 0 and nothing else happens this
        // step.
        if (listScene.stateCode == 4 || listScene.stateCode == 5) {
            listScene.stateCode = 0;
        } else if (listScene.hoverIndex < 0 || listScene.headNode == null || listScene.stateCode != 7) {
            if (scene.hoverIndex >= 0) {
                Item curItem = slots[3].findById(830090);
                switch (eventTypes[scene.windowIndex]) {
                    case 0:
                        if (!helpShown) {
                            switch (actionCode) {
                                case 38:
                                    int num38 = findIndexInTable(selectedIndex, skillTable, 19);
                                    // Affordability is checked against the target row (the index
                                    // in column 9 of the current row), not the current row. With
                                    // hasBonus, stats[64] plus ten times addGold of the grade
                                    // level also counts as enough.
                                    if (players[0].stats[64] >= skillTable[skillTable[num38][9]][2]
                                            || (hasBonus && players[0].stats[64] + ((addGold(BeyondGradeManager.gradeLevel)) * 10) >= skillTable[skillTable[num38][9]][2])) {
                                        // Success threshold is the first slot value plus 10 per
                                        // unit of amountText plus twice bonuses[0]. For example,
                                        // 40 + 2 * 10 + 5 * 2 = 70, so any roll above 70 takes
                                        // this branch and the level does not go up. A threshold of
                                        // 100 or more can never be exceeded.
                                        if (MathUtils.getRandom(0, 100) > getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[0] * 2) {
                                            // When neither move flag is set, a roll over the
                                            // threshold drops the row one step through column 10.
                                            // When a flag is set, only the count in column 11 is
                                            // reduced and animFrom equals animTo, so the level
                                            // stays.
                                            if (!moveRight && !moveLeft) {
                                                applyUpgrade(1, 4, skillTable, num38, 11, 10);
                                                // bossFlag2 makes the bag item at cardLevel follow
                                                // the new level exactly once. It is cleared here so
                                                // later attempts leave that item alone.
                                                if (bossFlag2) {
                                                    players[0].bag.itemAt(cardLevel).level = selectedIndex - 1;
                                                    bossFlag2 = false;
                                                }
                                                // Text indices are a per-table base plus the row
                                                // index. The broadcast reads texts[animTo - 1] and
                                                // texts[animTo], so animTo must be at least 1 and
                                                // within texts.
                                                animFrom = 1655 + num38;
                                                animTo = 1655 + skillTable[num38][10];
                                                musicId = 1;
                                            } else {
                                                decrementCount(1, skillTable, num38, 11);
                                                animFrom = 1655 + num38;
                                                animTo = animFrom;
                                                musicId = 2;
                                            }
                                            // Whichever move flag is set is charged on both
                                            // outcomes of the roll. Cases 4 and 5 ensure at most
                                            // one flag is ever true.
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                        } else {
                                            applyUpgrade(1, 4, skillTable, num38, 11, 9);
                                            if (bossFlag2) {
                                                players[0].bag.itemAt(cardLevel).level = selectedIndex + 1;
                                                bossFlag2 = false;
                                            }
                                            animFrom = 1655 + num38;
                                            animTo = 1655 + skillTable[num38][9];
                                            // Example: num38 = 17 gives 18 % 10 = 8, which reaches
                                            // the broadcast limit below. A row whose index ends in
                                            // 9 wraps to 0.
                                            stepCount = (num38 + 1) % 10;
                                            setMapFlag(soundIds[11], skillTable[skillTable[num38][9]][19] % 10);
                                            musicId = 0;
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                            if (stepCount >= 8) {
                                                BattleServices.pushSystemMessage(1120,
                                                        TextRenderer.format(5793, new String[]{players[0].name, texts[animTo - 1], texts[animTo]}));
                                            }
                                            setMusicTrack(17);
                                        }
                                        // The cost item is consumed after every roll, whether the
                                        // step went up, down or stayed. curItem is looked up by id
                                        // from slots[3] and may be null.
                                        applyCost(curItem);
                                        listScene.stateCode = 0;
                                        listScene.hoverIndex = -1;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        // Resetting the list state before opening the result popup
                                        // stops the next step from handling the same selection
                                        // again.
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    } else {
                                        // Popup 163/5 shows the required amount from the target
                                        // row; nothing is charged and no roll is made.
                                        popupScene.beginScene(163, 5);
                                        popupScene.allocValues(1);
                                        popupScene.setValue(0, skillTable[skillTable[num38][9]][2]);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    }
                                    // dirty2 is set on every path through this action, including
                                    // when the player could not pay.
                                    dirty2 = true;
                                    break;
                                case 39:
                                    int num39 = findIndexInTable(selectedIndex, bonusTable2, 14);
                                    if (players[0].stats[64] < bonusTable2[bonusTable2[num39][9]][2] && (!hasBonus || players[0].stats[64] + ((addGold(BeyondGradeManager.gradeLevel)) * 10) < bonusTable2[bonusTable2[num39][9]][2])) {
                                        popupScene.beginScene(163, 5);
                                        popupScene.allocValues(1);
                                        popupScene.setValue(0, bonusTable2[bonusTable2[num39][9]][2]);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    } else {
                                        // Same roll as the skill table, but the threshold uses
                                        // bonuses[2].
                                        if (MathUtils.getRandom(0, 100) > getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[2] * 2) {
                                            if (!moveRight && !moveLeft) {
                                                applyUpgrade(2, 8, bonusTable2, num39, 11, 10);
                                                // applyStatDelta receives the old level and then the
                                                // new one.
                                                applyStatDelta(selectedIndex, selectedIndex - 1);
                                                animFrom = 2775 + num39;
                                                animTo = 2775 + bonusTable2[num39][10];
                                                musicId = 1;
                                            } else {
                                                decrementCount(2, bonusTable2, num39, 11);
                                                animFrom = 2775 + num39;
                                                animTo = animFrom;
                                                musicId = 2;
                                            }
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                        } else {
                                            applyUpgrade(2, 8, bonusTable2, num39, 11, 9);
                                            animFrom = 2775 + num39;
                                            animTo = 2775 + bonusTable2[num39][9];
                                            stepCount = (num39 + 1) % 10;
                                            setMapFlag(soundIds[13], bonusTable2[bonusTable2[num39][9]][14] % 10);
                                            applyStatDelta(selectedIndex, selectedIndex + 1);
                                            musicId = 0;
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                            if (stepCount >= 8) {
                                                BattleServices.pushSystemMessage(1121,
                                                        TextRenderer.format(5794, new String[]{players[0].name, texts[animTo - 1], texts[animTo]}));
                                            }
                                            setMusicTrack(17);
                                        }
                                        applyCost(curItem);
                                        // After the cost is taken the equipped item reference is
                                        // set to slots[8].
                                        player.equippedItem = slots[8];
                                        listScene.stateCode = 0;
                                        listScene.hoverIndex = -1;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    }
                                    dirty2 = true;
                                    break;
                                case 40:
                                    int num40 = findIndexInTable(selectedIndex, shopTable, 30);
                                    if (players[0].stats[64] < shopTable[shopTable[num40][25]][2] && (!hasBonus || players[0].stats[64] + ((addGold(BeyondGradeManager.gradeLevel)) * 10) < shopTable[shopTable[num40][25]][2])) {
                                        popupScene.beginScene(163, 5);
                                        popupScene.allocValues(1);
                                        popupScene.setValue(0, shopTable[shopTable[num40][25]][2]);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    } else {
                                        // Shop rows keep the next-row index in column 25, the
                                        // previous-row index in column 26 and the count in column
                                        // 27. These are different columns from the other tables.
                                        if (MathUtils.getRandom(0, 100) > getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[2] * 2) {
                                            if (!moveRight && !moveLeft) {
                                                applyUpgrade(2, 7, shopTable, num40, 27, 26);
                                                animFrom = 3075 + num40;
                                                animTo = 3075 + shopTable[num40][26];
                                                musicId = 1;
                                            } else {
                                                decrementCount(2, shopTable, num40, 27);
                                                animFrom = 3075 + num40;
                                                animTo = animFrom;
                                                musicId = 2;
                                            }
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                        } else {
                                            applyUpgrade(2, 7, shopTable, num40, 27, 25);
                                            animFrom = 3075 + num40;
                                            animTo = 3075 + shopTable[num40][25];
                                            stepCount = (num40 + 1) % 10;
                                            setMapFlag(soundIds[13], shopTable[shopTable[num40][25]][30] % 10);
                                            musicId = 0;
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                            if (stepCount >= 8) {
                                                BattleServices.pushSystemMessage(1121,
                                                        TextRenderer.format(5794, new String[]{players[0].name, texts[animTo - 1], texts[animTo]}));
                                            }
                                            setMusicTrack(17);
                                        }
                                        applyCost(curItem);
                                        // After the cost is taken the held item reference is set
                                        // to slots[7].
                                        player.heldItem = slots[7];
                                        listScene.stateCode = 0;
                                        listScene.hoverIndex = -1;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    }
                                    dirty2 = true;
                                    break;
                                case 41:
                                    int num41 = findIndexInTable(selectedIndex, cardTable, 57);
                                    if (players[0].stats[64] < cardTable[cardTable[num41][29]][7] && (!hasBonus || players[0].stats[64] + ((addGold(BeyondGradeManager.gradeLevel)) * 10) < cardTable[cardTable[num41][29]][7])) {
                                        popupScene.beginScene(163, 5);
                                        popupScene.allocValues(1);
                                        popupScene.setValue(0, cardTable[cardTable[num41][29]][7]);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                        // This break leaves the action switch early, so dirty2 is
                                        // not set here. The save below still runs.
                                        break;
                                    } else if (hasMatchingPair(actionCode, selectedIndex)) {
                                        if (MathUtils.getRandom(0, 100) > getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[1] * 2) {
                                            if (!moveRight && !moveLeft) {
                                                applyUpgrade(0, 5, cardTable, num41, 31, 30);
                                                if (bossFlag2) {
                                                    // Both gear slots holding the old card id move down
                                                    // with it. Each gear slot's column 1 drops by one,
                                                    // and columns 2 and 3 are refilled from column 8 of
                                                    // the new row.
                                                    for (int m = 0; m < 2; m++) {
                                                        if (players[0].gear[m][0] == selectedIndex) {
                                                            players[0].gear[m][0] = selectedIndex - 1;
                                                            players[0].gear[m][1] = players[0].gear[m][1] - 1;
                                                            players[0].gear[m][2] = cardTable[findIndexInTable(selectedIndex - 1, cardTable, 57)][8];
                                                            players[0].gear[m][3] = cardTable[findIndexInTable(selectedIndex - 1, cardTable, 57)][8];
                                                        }
                                                    }
                                                    // Companions at players[1] and players[2] that
                                                    // reference the old card id through stats[71] are
                                                    // moved to the new id as well.
                                                    if (players[1].stats[71] == selectedIndex) {
                                                        players[1].stats[71] = selectedIndex - 1;
                                                    }
                                                    if (players[2].stats[71] == selectedIndex) {
                                                        players[2].stats[71] = selectedIndex - 1;
                                                    }
                                                    bossFlag2 = false;
                                                }
                                                animFrom = 398 + num41;
                                                animTo = 398 + cardTable[num41][30];
                                                musicId = 1;
                                                dirty2 = true;
                                            } else {
                                                decrementCount(0, cardTable, num41, 31);
                                                animFrom = 398 + num41;
                                                animTo = animFrom;
                                                musicId = 2;
                                            }
                                            // The list id is read from the row as it was before
                                            // the change. The lists are then rebuilt after slot 0
                                            // is cleared.
                                            int listId = cardTable[num41][47];
                                            clearSlot(0);
                                            rebuildLists(listId);
                                        } else {
                                            applyUpgrade(0, 5, cardTable, num41, 31, 29);
                                            if (bossFlag2) {
                                                for (int n = 0; n < 2; n++) {
                                                    if (players[0].gear[n][0] == selectedIndex) {
                                                        players[0].gear[n][0] = selectedIndex + 1;
                                                        players[0].gear[n][1] = players[0].gear[n][1] + 1;
                                                        // On a successful step the gear slot's column 2
                                                        // starts at 0, while column 3 takes column 8 of the
                                                        // new row.
                                                        players[0].gear[n][2] = 0;
                                                        players[0].gear[n][3] = cardTable[findIndexInTable(selectedIndex + 1, cardTable, 57)][8];
                                                    }
                                                }
                                                if (players[1].stats[71] == selectedIndex) {
                                                    players[1].stats[71] = selectedIndex + 1;
                                                }
                                                if (players[2].stats[71] == selectedIndex) {
                                                    players[2].stats[71] = selectedIndex + 1;
                                                }
                                                bossFlag2 = false;
                                            }
                                            animFrom = 398 + num41;
                                            animTo = 398 + cardTable[num41][29];
                                            stepCount = (num41 + 1) % 10;
                                            // The map flag value is the last digit of column 57 of
                                            // the new card row.
                                            setMapFlag(soundIds[12], cardTable[cardTable[num41][29]][57] % 10);
                                            musicId = 0;
                                            // Both selection fields follow the card to its new id,
                                            // so the list rebuilt below can point at the upgraded
                                            // entry.
                                            selectedId = selectedIndex + 1;
                                            selectedItem = selectedIndex + 1;
                                            int listId = cardTable[num41][47];
                                            clearSlot(0);
                                            rebuildLists(listId);
                                            if (stepCount >= 8) {
                                                BattleServices.pushSystemMessage(1122,
                                                        TextRenderer.format(5795, new String[]{players[0].name, texts[animTo - 1], texts[animTo]}));
                                            }
                                            setMusicTrack(17);
                                            Messenger.reportUpgrade();
                                        }
                                        if (moveLeft) {
                                            drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                        }
                                        if (moveRight) {
                                            drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                        }
                                        applyCost(curItem);
                                        listScene.stateCode = 0;
                                        listScene.hoverIndex = -1;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    } else {
                                        musicId = 46;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    }
                                    dirty2 = true;
                                    break;
                                case 42:
                                    int num42 = findIndexInTable(selectedIndex, cardTable, 57);
                                    if (players[0].stats[64] < cardTable[cardTable[num42][29]][7] && (!hasBonus || players[0].stats[64] + ((addGold(BeyondGradeManager.gradeLevel)) * 10) < cardTable[cardTable[num42][29]][7])) {
                                        popupScene.beginScene(163, 5);
                                        popupScene.allocValues(1);
                                        popupScene.setValue(0, cardTable[cardTable[num42][29]][7]);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                        break;
                                    } else if (hasMatchingPair(actionCode, selectedIndex)) {
                                        if (MathUtils.getRandom(0, 100) > getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[1] * 2) {
                                            if (!moveRight && !moveLeft) {
                                                applyUpgrade(0, 6, cardTable, num42, 31, 30);
                                                if (bossFlag2) {
                                                    for (int n2 = 0; n2 < 2; n2++) {
                                                        if (players[0].gear[n2][0] == selectedIndex) {
                                                            players[0].gear[n2][0] = selectedIndex - 1;
                                                            players[0].gear[n2][1] = players[0].gear[n2][1] - 1;
                                                            players[0].gear[n2][2] = 0;
                                                            players[0].gear[n2][3] = cardTable[findIndexInTable(selectedIndex - 1, cardTable, 57)][8];
                                                        }
                                                    }
                                                    if (players[1].stats[71] == selectedIndex) {
                                                        players[1].stats[71] = selectedIndex - 1;
                                                    }
                                                    if (players[2].stats[71] == selectedIndex) {
                                                        players[2].stats[71] = selectedIndex - 1;
                                                    }
                                                    bossFlag2 = false;
                                                }
                                                animFrom = 398 + num42;
                                                animTo = 398 + cardTable[num42][30];
                                                musicId = 1;
                                            } else {
                                                decrementCount(0, cardTable, num42, 31);
                                                animFrom = 398 + num42;
                                                animTo = animFrom;
                                                musicId = 2;
                                            }
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                            int listId = cardTable[num42][47];
                                            clearSlot(0);
                                            rebuildLists(listId);
                                        } else {
                                            applyUpgrade(0, 6, cardTable, num42, 31, 29);
                                            if (bossFlag2) {
                                                for (int n3 = 0; n3 < 2; n3++) {
                                                    if (players[0].gear[n3][0] == selectedIndex) {
                                                        players[0].gear[n3][0] = selectedIndex + 1;
                                                        players[0].gear[n3][1] = players[0].gear[n3][1] + 1;
                                                        players[0].gear[n3][2] = 0;
                                                        players[0].gear[n3][3] = cardTable[findIndexInTable(selectedIndex + 1, cardTable, 57)][8];
                                                    }
                                                }
                                                if (players[1].stats[71] == selectedIndex) {
                                                    players[1].stats[71] = selectedIndex + 1;
                                                }
                                                if (players[2].stats[71] == selectedIndex) {
                                                    players[2].stats[71] = selectedIndex + 1;
                                                }
                                                bossFlag2 = false;
                                            }
                                            animFrom = 398 + num42;
                                            animTo = 398 + cardTable[num42][29];
                                            stepCount = (num42 + 1) % 10;
                                            setMapFlag(soundIds[12], cardTable[cardTable[num42][29]][57] % 10);
                                            musicId = 0;
                                            if (moveLeft) {
                                                drawBarArray(0, 0, -getSlotSecond(selectedIndex), null);
                                            }
                                            if (moveRight) {
                                                drawBarArray(0, 1, -getSlotThird(selectedIndex), null);
                                            }
                                            selectedId = selectedIndex + 1;
                                            selectedItem = selectedIndex + 1;
                                            int listId = cardTable[num42][47];
                                            clearSlot(0);
                                            rebuildLists(listId);
                                            Messenger.reportEnhance();
                                            if (stepCount >= 8) {
                                                BattleServices.pushSystemMessage(1122,
                                                        TextRenderer.format(5795, new String[]{players[0].name, texts[animTo - 1], texts[animTo]}));
                                            }
                                            setMusicTrack(17);
                                        }
                                        applyCost(curItem);
                                        listScene.stateCode = 0;
                                        listScene.hoverIndex = -1;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    } else {
                                        musicId = 46;
                                        popupScene.setupLayout(100, 0, 0, 0, 0, true);
                                        popupScene.enterScene(-1, buttons[0], buttons[1]);
                                    }
                                    dirty2 = true;
                                    break;
                            }
                            // Runs for every action code while help is not shown, including codes
                            // that match no case above.
                            SaveManager.applyState(true, 0, true);
                        } else {
                            popupScene.beginScene(118, 5450);
                            popupScene.enterScene(-1, buttons[0], buttons[1]);
                        }
                        break;
                    case 1:
                        popupScene.setupLayout(133, 0, 0, 0, 0, true);
                        popupScene.setImageBank(buttons[8]);
                        break;
                    case 2:
                        if (!helpShown) {
                            if (curItem != null) {
                                // The amount can only rise while more matching items are owned
                                // than the current amount. A missing cost item shows popup
                                // 118/5439.
                                if (countItems(curItem.itemCode) > Integer.parseInt(amountText)) {
                                    // Stops raising the amount once the threshold would reach 100.
                                    // For example, with a first slot value of 70 and no bonus,
                                    // amount 3 gives 100, so it stays at 3.
                                    if (getSlotFirst(selectedIndex) + (Integer.parseInt(amountText) * 10) + player.bonuses[1] * 2 < 100) {
                                        amountText = String.valueOf(Integer.parseInt(amountText) + 1);
                                    }
                                } else {
                                    popupScene.beginScene(118, 5439);
                                    popupScene.enterScene(-1, buttons[0], buttons[1]);
                                }
                            } else {
                                popupScene.beginScene(118, 5439);
                                popupScene.enterScene(-1, buttons[0], buttons[1]);
                            }
                            break;
                        } else {
                            // While help is shown, this returns immediately and nothing else in
                            // this step runs.
                            return;
                        }
                    case 3:
                        // The amount never goes below 0.
                        if (!helpShown && Integer.parseInt(amountText) > 0) {
                            amountText = String.valueOf(Integer.parseInt(amountText) - 1);
                        }
                        break;
                    case 4:
                        if (!helpShown) {
                            // Turning the flag on is undone if addGold of the currency is not
                            // strictly above the cost. Turning it on also clears the other flag,
                            // so only one is ever set.
                            moveRight = !moveRight;
                            if (moveRight && addGold(player.currencies[1]) <= getSlotThird(selectedIndex)) {
                                moveRight = false;
                                popupScene.beginScene(163, 0);
                                popupScene.enterScene(-1, buttons[0], buttons[1]);
                            }
                            if (moveRight) {
                                moveLeft = false;
                            }
                        }
                        break;
                    case 5:
                        if (!helpShown) {
                            moveLeft = !moveLeft;
                            if (moveLeft && addGold(player.currencies[0]) <= getSlotSecond(selectedIndex)) {
                                moveLeft = false;
                                popupScene.beginScene(163, 1);
                                popupScene.enterScene(-1, buttons[0], buttons[1]);
                            }
                            if (moveLeft) {
                                moveRight = false;
                            }
                        }
                        break;
                }
            }
        } else {
            listScene.stateCode = 0;
            listScene.hoverIndex = -1;
            selectionActive = false;
            popupScene.setupLayout(97, 20, 35, 280, 420, true);
            popupScene.enterScene(-1, Layout.createButton(popupScene, 5, 6), Layout.createButton(popupScene, -5, 6));
            // The popup and the selection both take the head node's child index, so the two stay
            // in step.
            popupScene.values[0] = listScene.headNode.childIndex;
            selectedId = listScene.headNode.childIndex;
        }
    }

    /**
     * Rounds the quotient away from zero whenever there is a remainder, taking the sign from val
     * only. With div > 0: ceilDiv(7, 2) gives 3 + 1 = 4, and ceilDiv(-7, 2) gives -3 - 1 = -4,
     * because Java's division truncates toward zero. A val of 0 returns 0, and a div of 0 throws
     * ArithmeticException.
     */
    static int ceilDiv(int val, int div) {
        int sign = val > 0 ? 1 : -1;
        int quotient = val / div;
        int remainder = val % div;
        return quotient + (remainder == 0 ? 0 : sign);
    }

    static void drawTabs(GameGraphics g, Scene st) {
        Scene tab0 = st.items[0];
        Scene tab1 = st.items[1];
        Scene tab2 = st.items[2];
        int dy = 352;
        int dx = 104;
        // Tabs are stacked 35 pixels apart at x 104, at y 282, 317 and 352, using frames 0, 2 and
        // 4.
        panelDrawer.drawBox(g, st, tab0.bounds, dx, dy - 70, 0, 1);
        panelDrawer.drawBox(g, st, tab1.bounds, dx, dy - 35, 2, 1);
        panelDrawer.drawBox(g, st, tab2.bounds, dx, dy, 4, 1);
    }

    static void resetSettings(Scene st) {
        // amountText must stay a decimal integer string; Integer.parseInt reads it on every roll
        // and on cases 2 and 3.
        amountText = "0";
        moveLeft = false;
        moveRight = false;
        actionPending = false;
        if (helpShown) {
            helpShown = false;
        }
        menuOpen = false;
        dirty2 = true;
        bossFlag2 = false;
        // A hover index of -1 means no entry is hovered, which keeps stepMenu out of the switch.
        st.hoverIndex = -1;
    }

    /**
     * Builds firstCount + secondCount rows of five columns. For example, 2 and 3 give five rows:
     * rows 0 and 1 both copy levelTable2[2], and rows 2 to 4 copy levelTable2[2] to
     * levelTable2[4]. levelTable2 must therefore hold at least firstCount + max(secondCount, 1)
     * rows. Column 0 is never set.
     */
    static void buildActionTable(int firstCount, int secondCount) {
        actionTable = new int[firstCount + secondCount][5];
        for (int row = 0; row < firstCount; row++) {
            // Every first-group row reads the same row, levelTable2[firstCount], and fills column
            // 4. Column 3 stays 0.
            actionTable[row][1] = 2;
            actionTable[row][2] = levelTable2[firstCount][11];
            actionTable[row][4] = levelTable2[firstCount][6];
        }
        // rows of the second group follow those of the first
        for (int row = 0; row < secondCount; row++) {
            // Second-group rows fill column 3 from column 8, and column 4 stays 0.
            actionTable[firstCount + row][1] = 1;
            actionTable[firstCount + row][2] = levelTable2[firstCount + row][11];
            actionTable[firstCount + row][3] = levelTable2[firstCount + row][8];
        }
    }

    static void drawPanels(GameGraphics g, Scene st) {
        Scene panel0 = st.items[0];
        Scene panel1 = st.items[1];
        Scene panel2 = st.items[2];
        Scene panel3 = st.items[3];
        int dy = 259;
        int dx = 164;
        // The drawing order differs from the order on screen. Panels 0 to 3 sit at y 154, 189, 224
        // and 259 and use frames 0, 6, 8 and 4.
        panelDrawer.drawBox(g, st, panel0.bounds, dx, dy - 105, 0, 1);
        panelDrawer.drawBox(g, st, panel3.bounds, dx, dy, 4, 1);
        panelDrawer.drawBox(g, st, panel1.bounds, dx, dy - 70, 6, 1);
        panelDrawer.drawBox(g, st, panel2.bounds, dx, dy - 35, 8, 1);
        // The marker is drawn only when counter 33 is exactly 1.
        if (counters2[33] == 1) {
            drawMarker(g, anchorPoints[16][0], anchorPoints[16][1]);
        }
    }
}
