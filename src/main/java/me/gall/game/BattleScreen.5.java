package me.gall.game;

import com.gamekit.core.message.NoticeBoard;
import com.game.data.storage.SaveManager;
import com.gamekit.core.system.StateStore;
import com.gamekit.core.text.TextFormat;
import com.gamekit.core.ui.BaseCanvas;
import com.gamekit.core.ui.GameGraphics;
import engine.util.MathUtils;

/**
 * All screen state is static, so every update and draw handler here shares the same fields. Each
 * bags entry is a linked list of Item nodes joined through next.
 */
public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
    public static Layer equipPanel;
    public static Layer equipSpriteA;
    public static Layer equipSpriteB;
    public static Layer listPanel;
    public static Layer headerAnim;
    public static short[] specialBuyCounts;
    public static String[] texts;
    static int[] selectedGems;
    public static Layer uiSprite;
    public static int[][] equipTable;
    public static int[][] itemTable;
    public static int[][] cardTable;
    public static int[][] refineTable;
    public static int[][] levelTable;
    public static StateStore stateStore = null;
    public static Item[] bags = new Item[13];
    public static int menuTick;
    public static Layer numberSprite;
    public static Layer[] dialogSprites;
    public static Layer[] players;
    public static int[] avatarIds;
    static int[] attributeValues;
    static int[] pendingAction;
    public static Layer[] characterSprites;
    public static int[] buttonActions;
    static int selectedItemCode;
    static boolean selectedItemEquipped;
    static boolean detailOpen;
    static int selectedItemValue;
    /**
     * Kept as a decimal string and parsed on every use. resetRefine puts it back to "0".
     */
    static String luckStoneCount;
    static boolean refreshPending;
    public static int currentTab;
    public static boolean[] memberFlags;
    public static int[][] memberStats;
    public static String[] memberNames;
    static String priceRate;
    static boolean closing;
    static boolean forceClose;
    static int shopMode;
    static int[] pendingGains;
    static boolean shopOpen;
    /**
     * Kept as a decimal string and changed only through adjustNumber.
     */
    static String buyQuantity;
    public static int rankThreshold;
    static String[] memberRanks;
    public static String scoreText;
    public static Layer menuSprite;
    public static Layer portraitSprite;
    public static int[] configValues;
    public static int[][][] rowGroups;

    static void onBuyAction(Scene scene) {
        int index = 0;
        Scene popup = scene.popups[0];
        String row = String.valueOf(findIndexInTable(scene.dataId, itemTable, 35));
        if (scene.selection >= 0) {
            switch (buttonActions[scene.focus]) {
                case 0:
                    // Rows with column 33 equal to 4 keep a fixed quantity. Other rows keep
                    // buyQuantity between 1 and 99.
                    if (itemTable[parseInt(row)][33] != 4 && parseInt(buyQuantity) < 99) {
                        buyQuantity = adjustNumber(buyQuantity, "++");
                    }
                    break;
                case 1:
                    if (itemTable[parseInt(row)][33] != 4 && parseInt(buyQuantity) > 1) {
                        buyQuantity = adjustNumber(buyQuantity, "--");
                    }
                    break;
                case 2:
                    // Column 4 holds the price in the second currency, column 3 the price in the first one
                    if (itemTable[parseInt(row)][4] > 0 && parseInt(buyQuantity) > 0) {
                        // Integer math truncates. Example: price 50, quantity 3 and priceRate 80
                        // give 50 * 3 * 80 / 100 = 120.
                        String cost = String.valueOf(itemTable[parseInt(row)][4] * parseInt(buyQuantity) * parseInt(priceRate) / 100);
                        if (parseInt(cost) <= parseInt(players[0].currencies[1])) {
                            drawBarArray(0, 1, -parseInt(cost), null);
                            drawLevelIcon(parseInt(row), parseInt(buyQuantity));
                            if (itemTable[parseInt(row)][33] == 4) {
                                int count = 0;
                                // The slot in specialBuyCounts is the item's position among rows
                                // whose column 33 is 4. If such rows are 2, 5 and 9, buying row 9
                                // bumps slot 2.
                                for (; index < parseInt(row); index++) {
                                    if (itemTable[index][33] == 4) {
                                        count++;
                                    }
                                }
                                specialBuyCounts[count]++;
                                SaveManager.applyState(true, 12, true);
                            }
                            deductGold(configValues[7]);
                            Purchases.onBought(scene.dataId);
                            SaveManager.applyState(true, 18, true);
                            stateStore.commit();
                            // A successful buy closes the scene. The break leaves the switch, so
                            // the price-1 branch below is not reached.
                            scene.state = -1;
                            break;
                        }
                        popup.setMessage(163, 0);
                        popup.open(-1, dialogSprites[0], dialogSprites[1]);
                        break;
                    }
                    if (itemTable[parseInt(row)][3] > 0) {
                        String cost = String.valueOf(itemTable[parseInt(row)][3] * parseInt(buyQuantity) * parseInt(priceRate) / 100);
                        if (parseInt(cost) <= parseInt(players[0].currencies[0])) {
                            drawBarArray(0, 0, -parseInt(cost), null);
                            drawLevelIcon(parseInt(row), parseInt(buyQuantity));
                            if (itemTable[parseInt(row)][33] == 4) {
                                int count = 0;
                                for (; index < parseInt(row); index++) {
                                    if (itemTable[index][33] == 4) {
                                        count++;
                                    }
                                }
                                specialBuyCounts[count]++;
                                SaveManager.applyState(true, 12, true);
                            }
                            deductGold(configValues[7]);
                            Purchases.onBought(scene.dataId);
                            SaveManager.applyState(true, 18, true);
                            stateStore.commit();
                            scene.state = -1;
                            break;
                        }
                        popup.setMessage(163, 1);
                        popup.open(-1, dialogSprites[0], dialogSprites[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static void queueAction(int kind, int first, int second) {
        // Slots 0 and 1 hold the arguments, slot 2 the kind, and slot 3 set to 1 marks the action
        // as pending.
        pendingAction[2] = kind;
        pendingAction[0] = first;
        pendingAction[1] = second;
        pendingAction[3] = 1;
        pushKey((byte) 2);
        menuTick = 0;
    }

    static void drawPager(GameGraphics g, Scene scene) {
        Scene list = scene.lists[0];
        Scene okButton = scene.buttons[0];
        menuSprite.paintFrame(g, 79, 384, 178);
        menuSprite.drawButton(g, scene, okButton.bounds, 256, 442, 0, 1);
        menuSprite.paintFrame(g, 111, 18, 100);
        menuSprite.paintFrame(g, 111, 205, 98);
        menuSprite.drawButton(g, scene, list.pagerBounds, 68, 385, 50, 2);
        menuSprite.drawButton(g, scene, list.pagerBounds, 170, 385, 52, 3);
        // page counts from 0 and is shown from 1.
        drawNumber(g, 69, false, list.page + 1, 110, 392, 24);
        drawNumber(g, 69, false, list.pageCount, 130, 392, 20);
        numberSprite.paintFrame(g, 120, 392, 66);
    }

    static void onHintAction(Scene scene) {
        if (buttonActions[scene.focus] == 2) {
            scene.setMessage(118, 5301);
            scene.open(-1, dialogSprites[0], dialogSprites[1]);
        }
    }

    // Appends a copy of every item with the given id in one bag to the end of another bag
    static void copyMatchingItems(int fromBag, int toBag, int itemId) {
        for (Item item = bags[fromBag]; item != null; item = item.next) {
            if (itemId == item.itemId) {
                Item copy = Item.obtain();
                copy.copyFrom(item);
                switch (shopMode) {
                    case 2:
                        // In shop mode 2, the copy's icon comes from the cardTable row whose
                        // column 19 matches the item's column 14. Here itemTable is indexed
                        // directly by itemId.
                        copy.iconSet = cardTable[findIndexInTable(itemTable[itemId][14], cardTable, 19)][17];
                        copy.iconIndex = cardTable[findIndexInTable(itemTable[itemId][14], cardTable, 19)][18];
                        break;
                    default:
                        break;
                }
                // bags[toBag] must be a non-null list, because copies are added after its last
                // node.
                bags[toBag].last().append(copy);
            }
        }
    }

    static void drawEquipPreview(GameGraphics g, Scene scene) {
        Scene okButton = scene.buttons[0];
        Layer player = players[0];
        drawBackdrop(g, 2);
        equipPanel.paintFrame(g, 160, 25, 0);
        equipPanel.paintFrame(g, 160, 167, 2);
        menuSprite.drawButton(g, scene, okButton.bounds, 257, 450, 0, 1);
        equipPanel.paintFrame(g, 60, 95, 3);
        equipPanel.paintFrame(g, 14, 292, 1);
        equipPanel.paintFrame(g, 192, 235, 4);
        equipPanel.paintFrame(g, 210, 292, 1);
        // The item in slot 1 is drawn before the character and 90 px below it. The slot 0 item is
        // drawn after it and 90 px above, so it overlaps the character.
        if (equipSpriteB != null) {
            // Automatic animation is off, so each draw advances exactly one frame through
            // nextFrame.
            equipSpriteB.autoAnimate = false;
            // stats[71] counts from 1. A value of 2 reads the X offset from column 53 and the Y
            // offset from column 49 of the equipment's row.
            int offsetX = equipTable[findIndexInTable(player.equipment[1][0], equipTable, 57)][player.stats[71] - 1 + 52];
            int offsetY = equipTable[findIndexInTable(player.equipment[1][0], equipTable, 57)][player.stats[71] - 1 + 48];
            equipSpriteB.setPosition(offsetX + 162, offsetY + 215 + 90);
            equipSpriteB.paint(g, 0, 0);
            equipSpriteB.nextFrame();
            drawFrame(g, equipTable[findIndexInTable(player.equipment[1][0], equipTable, 57)][3],
                    equipTable[findIndexInTable(player.equipment[1][0], equipTable, 57)][4], 258, 367);
            // The last decimal digit of an equipment id is its grade. Grade 0 draws no badge.
            if (player.equipment[1][0] % 10 != 0) {
                int grade = player.equipment[1][0] % 10;
                numberSprite.drawFrameAnchored(g, 102, 272, 423, 0);
                drawNumber(g, 92, false, grade, 292, 422, 24);
            }
        }
        characterSprites[avatarIds[0]].autoAnimate = false;
        characterSprites[avatarIds[0]].setPosition(162, 215);
        characterSprites[avatarIds[0]].paint(g, 0, 0);
        characterSprites[avatarIds[0]].nextFrame();
        if (equipSpriteA != null) {
            equipSpriteA.autoAnimate = false;
            int offsetX = equipTable[findIndexInTable(player.equipment[0][0], equipTable, 57)][player.stats[71] - 1 + 52];
            int offsetY = equipTable[findIndexInTable(player.equipment[0][0], equipTable, 57)][player.stats[71] - 1 + 48];
            equipSpriteA.setPosition(offsetX + 162, offsetY + 215 - 90);
            equipSpriteA.paint(g, 0, 0);
            equipSpriteA.nextFrame();
            drawFrame(g, equipTable[findIndexInTable(player.equipment[0][0], equipTable, 57)][3],
                    equipTable[findIndexInTable(player.equipment[0][0], equipTable, 57)][4], 62, 367);
            if (player.equipment[0][0] % 10 != 0) {
                int grade = player.equipment[0][0] % 10;
                numberSprite.drawFrameAnchored(g, 102, 80, 423, 0);
                drawNumber(g, 92, false, grade, 100, 422, 24);
            }
        }
    }

    static void onRefineAction(Scene scene) {
        Scene popup = scene.popups[0];
        Layer player = players[0];
        int code = scene.params[0];
        int stones = Integer.parseInt(luckStoneCount);
        if (scene.selection >= 0) {
            switch (scene.selection) {
                case 0:
                    {
                        // params[1] is the chosen currency: 0 charges the first one (column 1), 1
                        // charges the second (column 2), and -1 charges nothing.
                        if (scene.params[1] == 0) {
                            drawBarArray(0, 0, -refineTable[code % 10][1], null);
                        } else if (scene.params[1] == 1) {
                            drawBarArray(0, 1, -refineTable[code % 10][2], null);
                        }
                        if (stones > 0) {
                            drawLevelIcon(findIndexInTable(830090, itemTable, 35), -stones);
                        }
                        // An item with this code must be in bag 11, or this throws before any
                        // roll. The upgrade and downgrade paths look in bag 12 first and fall back
                        // to bag 11.
                        bags[11].findByCode(code).setChanged(true);
                        // Each luck stone adds ten points to the base success rate
                        if (MathUtils.getRandom(0, 100) < stones * 10 + refineTable[code % 10][0]) {
                            Item item = bags[12].findByCode(code);
                            if (item == null) {
                                item = bags[11].findByCode(code);
                            }
                            item.level++;
                            item.code = levelTable[item.level][11];
                            popup.setMessage(118, 5258);
                            popup.beginArgs(2);
                            popup.addArg(code);
                            popup.addArg(code + 1);
                            popup.open(-1, dialogSprites[0], dialogSprites[1]);
                            // Only results whose last digit reaches 8 or 9 are posted to the
                            // notice board. Its two text arguments are texts[code + 4939] and
                            // texts[code + 4940].
                            if ((code + 1) % 10 >= 8) {
                                String[] args = new String[3];
                                args[0] = player.name;
                                args[1] = texts[code + 4939];
                                String[] allTexts = texts;
                                code += 4939;
                                args[2] = allTexts[code + 1];
                                NoticeBoard.post(1123, TextFormat.format(5796, args));
                            }
                            setMusicTrack(17);
                        } else if (scene.params[1] > -1) {
                            popup.setMessage(118, 5259);
                            popup.open(-1, dialogSprites[0], dialogSprites[1]);
                        } else {
                            Item item = bags[12].findByCode(code);
                            if (item == null) {
                                item = bags[11].findByCode(code);
                            }
                            item.level--;
                            item.code = levelTable[item.level][11];
                            popup.setMessage(118, 5257);
                            popup.beginArgs(2);
                            popup.addArg(code);
                            popup.addArg(code - 1);
                            popup.open(-1, dialogSprites[0], dialogSprites[1]);
                        }
                        SaveManager.applyState(true, 0, true);
                        break;
                    }
                case 1:
                    popup.setup(133, 0, 0, 0, 0, true);
                    popup.setSkin(dialogSprites[8]);
                    break;
                case 2:
                    // A stone is added only while the rate is under 100 and fewer stones are
                    // chosen than the stack holds. With base 70, the third stone brings the rate
                    // to 100 and then stops further adds.
                    if (refineTable[code % 10][0] + stones * 10 < 100) {
                        Item stoneStack = bags[3].findById(830090);
                        if (stoneStack != null && stones < parseInt(stoneStack.count)) {
                            luckStoneCount = String.valueOf(Integer.parseInt(luckStoneCount) + 1);
                            break;
                        }
                        popup.setMessage(118, 5439);
                        popup.open(-1, dialogSprites[0], dialogSprites[1]);
                    }
                    break;
                case 3:
                    if (stones > 0) {
                        luckStoneCount = String.valueOf(Integer.parseInt(luckStoneCount) - 1);
                    }
                    break;
                case 4:
                    // Pressing the already-chosen currency again clears the choice to -1. Choosing
                    // one requires the player to hold at least its refine price now, and it is
                    // charged again on confirm.
                    if (scene.params[1] == 1) {
                        scene.params[1] = -1;
                        break;
                    }
                    if (parseInt(player.currencies[1]) < refineTable[code % 10][2]) {
                        popup.setMessage(163, 0);
                        popup.open(-1, dialogSprites[0], dialogSprites[1]);
                        break;
                    }
                    scene.params[1] = 1;
                    break;
                case 5:
                    if (scene.params[1] == 0) {
                        scene.params[1] = -1;
                        break;
                    }
                    if (parseInt(player.currencies[0]) < refineTable[code % 10][1]) {
                        popup.setMessage(163, 1);
                        popup.open(-1, dialogSprites[0], dialogSprites[1]);
                        break;
                    }
                    scene.params[1] = 0;
                    break;
                default:
                    break;
            }
        }
    }

    // Removes count rows starting at start from the given row group
    static void removeRows(int group, int start, int count) {
        // Requires start + count to be no more than the group's length. Example: 5 rows with start
        // 1 and count 2 keep rows 0, 3 and 4.
        int[][] rows = new int[rowGroups[group].length - count][];
        System.arraycopy(rowGroups[group], 0, rows, 0, start);
        System.arraycopy(rowGroups[group], start + count, rows, start, rows.length - start);
        // The group is replaced by a new array, so anyone still holding the old array keeps seeing
        // the removed rows.
        rowGroups[group] = rows;
    }

    static void drawListBackground(GameGraphics g, Scene scene) {
        drawBox(g, 0, 135, 330, 214);
        listPanel.paintFrame(g, 157, 130, 2);
        listPanel.paintFrame(g, 157, 240, 1);
        scene.textArea.paint(g);
    }

    static void resetRefine(Scene scene) {
        luckStoneCount = "0";
        clearCounter(0);
    }

    static void drawCardBag(GameGraphics g, Scene scene) {
        Scene closeButton = scene.buttons[3];
        drawBackdrop(g, 2);
        listPanel.paintFrame(g, 160, 190, 3);
        listPanel.paintFrame(g, 160, 27, 0);
        headerAnim.setPosition(51, 103);
        headerAnim.paint(g, 0, 0);
        headerAnim.nextFrame();
        menuSprite.drawButton(g, scene, closeButton.bounds, 249, 415, 0, 1);
        Layer player = players[0];
        // The walk starts at bags[4].next, so the head node itself is never drawn.
        Item node = bags[4].next;
        int slot = 0;
        // Only equipped cards take a button slot, so scene.buttons needs one entry per equipped
        // card. Every slot uses the Y of button 0, which puts them all on one row.
        while (node != null) {
            if (node.equipped) {
                drawFrame(g, cardTable[node.level][15], cardTable[node.level][16], scene.buttons[slot].bounds[0] + 39, scene.buttons[0].bounds[1] + 52);
                if (node.gems != null) {
                    int frame = 31;
                    // Quality 1, 2 and 3 select frames 5, 6 and 7. Any other quality keeps frame
                    // 31.
                    switch (node.quality) {
                        case 1:
                            frame = 5;
                            break;
                        case 2:
                            frame = 6;
                            break;
                        case 3:
                            frame = 7;
                            break;
                        default:
                            break;
                    }
                    listPanel.paintFrame(g, scene.buttons[slot].bounds[0] + 7, scene.buttons[slot].bounds[1] + 5, frame);
                    if (node.code % 10 != 0) {
                        int grade = node.code % 10;
                        numberSprite.drawFrameAnchored(g, 102, scene.buttons[slot].bounds[0] + 39 + 11, scene.buttons[0].bounds[1] + 52 + 31, 0);
                        drawNumber(g, 92, false, grade, scene.buttons[slot].bounds[0] + 39 + 29, scene.buttons[0].bounds[1] + 52 + 30, 24);
                    }
                }
                node = node.next;
                slot++;
                continue;
            }
            node = node.next;
        }
        drawBox(g, 0, 250, 330, 154);
        listPanel.paintFrame(g, 157, 245, 2);
        listPanel.paintFrame(g, 157, 295, 1);
        scene.textArea.paint(g);
    }

    static void onCardBagUpdate(Scene scene) {
        Scene list = scene.lists[0];
        Scene popup = scene.popups[0];
        // List states 4 and 5 are reset to 0 and consumed, so nothing else happens in that update.
        if (list.state != 4 && list.state != 5) {
            if (list.selection >= 0 && list.selectedItem != null && list.state == 7) {
                // The selection is cleared so the detail popup does not reopen on the next update.
                // The chosen item's fields are kept in statics for the popup to read.
                list.selection = -1;
                popup.setup(99, 0, 0, 320, 480, true);
                popup.setSkin(dialogSprites[6]);
                detailOpen = true;
                popup.params[0] = list.selectedItem.code;
                selectedGems = list.selectedItem.gems;
                selectedItemEquipped = list.selectedItem.equipped;
                selectedItemValue = list.selectedItem.value;
                selectedItemCode = list.selectedItem.code;
            } else if (scene.state == -1 || forceClose) {
                currentTab = 0;
                shopMode = -1;
                forceClose = false;
                closing = true;
                // closing was set just above, so refreshPending always becomes true here.
                if (closing) {
                    refreshPending = true;
                }
                shopOpen = false;
                releaseMenuSlot();
                refreshScreen();
                scene.close();
            }
        } else {
            list.state = 0;
        }
    }

    static void drawTabbedList(GameGraphics g, Scene scene) {
        Scene list = scene.lists[0];
        Scene okButton = scene.buttons[0];
        Scene leftTab = scene.buttons[1];
        Scene rightTab = scene.buttons[2];
        drawBackdrop(g, 2);
        uiSprite.paintFrame(g, 0, 120, 29);
        menuSprite.drawButton(g, scene, okButton.bounds, 221, 410, 0, 1);
        menuSprite.drawButton(g, scene, leftTab.bounds, 160, 120, 60, 0);
        menuSprite.drawButton(g, scene, rightTab.bounds, 160, 120, 62, 0);
        // Each tab has its own header frame at currentTab * 2 + 61, so tab 1 uses frame 63. Page
        // numbers are drawn only for tabs 0 and 1.
        menuSprite.paintFrame(g, 160, 120, currentTab * 2 + 61);
        menuSprite.drawButton(g, scene, list.pagerBounds, 100, 372, 50, 2);
        menuSprite.drawButton(g, scene, list.pagerBounds, 224, 372, 52, 3);
        switch (currentTab) {
            case 0:
            case 1:
                {
                    drawNumber(g, 69, false, list.page + 1, 152, 376, 24);
                    numberSprite.drawFrame(g, 66, 154, 376);
                    drawNumber(g, 69, false, list.pageCount, 162, 376, 20);
                    break;
                }
            default:
                break;
        }
    }

    static void closeOnSelect(Scene scene) {
        if (scene.selection >= 0) {
            scene.state = -1;
        }
    }

    static void drawTeamStatus(GameGraphics g, Scene scene) {
        Scene backButton = scene.buttons[1];
        Scene okButton = scene.buttons[0];
        Scene infoButton = scene.buttons[4];
        Layer player = players[0];
        // Each attribute bar is drawn in layers, one more layer for every full thousand points
        for (int row = 0; row < 3; row++) {
            // The base layer is 143 px per thousand points. Each higher layer widens by 43 px per
            // thousand above its own threshold. Example: 1500 points with no pending gain draws a
            // second layer (500) * 43 / 1000 = 21 px wide.
            g.setClip(55, row * 21 + 103, player.stats[row + 6] * 143 / 1000, 17);
            uiSprite.paintFrame(g, 55, row * 21 + 103, 11);
            if (player.stats[row + 6] >= 1000 || player.stats[row + 6] + pendingGains[row] >= 1000) {
                g.setClip(55, row * 21 + 103, (player.stats[row + 6] + pendingGains[row] - 1000) * 43 / 1000, 17);
                uiSprite.paintFrame(g, 55, row * 21 + 103, 12);
            }
            if (player.stats[row + 6] >= 2000 || player.stats[row + 6] + pendingGains[row] >= 2000) {
                g.setClip(55, row * 21 + 103, (player.stats[row + 6] + pendingGains[row] - 2000) * 43 / 1000, 17);
                uiSprite.paintFrame(g, 55, row * 21 + 103, 13);
            }
            if (player.stats[row + 6] >= 3000 || player.stats[row + 6] + pendingGains[row] >= 3000) {
                g.setClip(55, row * 21 + 103, (player.stats[row + 6] + pendingGains[row] - 3000) * 43 / 1000, 17);
                uiSprite.paintFrame(g, 55, row * 21 + 103, 14);
            }
            // setClip replaces the clip, so it is reset to the full 320x480 screen before numbers
            // are drawn.
            g.setClip(0, 0, 320, 480);
            drawNumber(g, 69, false, attributeValues[row] / 10, 123, row * 21 + 103 - 1, 17);
        }
        // memberFlags sets the member count. memberStats, memberNames and memberRanks need at
        // least that many entries, and avatarIds needs two more.
        for (int member = 0; member < memberFlags.length; member++) {
            int level = memberStats[member][4];
            String memberName = memberNames[member];
            // Avatar ids above 66 are shifted down by 67 before the +4. Example: id 68 uses frame
            // 5, while id 10 uses frame 14.
            if (avatarIds[member + 2] > 66) {
                portraitSprite.paintFrame(g, member * 160 + 13, 258, avatarIds[member + 2] + 4 - 67);
            } else {
                portraitSprite.paintFrame(g, member * 160 + 13, 258, avatarIds[member + 2] + 4);
            }
            uiSprite.paintFrame(g, member * 160 + 53, 293, 145);
            int digits;
            if (level > 9) {
                digits = 2;
            } else {
                digits = 1;
            }
            // The level is centred by subtracting half its digit width. Two-digit levels get an
            // extra 2 px.
            drawNumber(g, 69, false, level, member * 160 + 67 - (numberSprite.frameWidth(69) * digits >> 1) + (digits > 1 ? 2 : 0), 293, 17);
            drawStyledText(g, memberName, member * 160 + 115, 257, 17, memberStats[member][12] == 1 ? 16711680 : 0, memberStats[member][13] == 1 ? 14468610 : 16777215,
                    10, 0, 4);
            // A rank of 0 or less is shown as a question mark instead of a number.
            if (parseInt(memberRanks[member]) > 0) {
                drawNumber(g, 103, false, parseInt(memberRanks[member]), member * 162 + 131, 287, 17);
            } else {
                drawText(g, "\uff1f", member * 162 + 131, 285, 17, 16768274, 0);
            }
            for (int bar = 0; bar < 3; bar++) {
                // Member bars use 68 px per thousand points for every layer.
                g.setClip(member * 160 + 60, bar * 23 + 324, memberStats[member][bar + 5] * 68 / 1000, 17);
                uiSprite.paintFrame(g, member * 160 + 60, bar * 23 + 324, 149);
                if (memberStats[member][bar + 5] >= 1000) {
                    g.setClip(member * 160 + 60, bar * 23 + 324, (memberStats[member][bar + 5] - 1000) * 68 / 1000, 17);
                    uiSprite.paintFrame(g, member * 160 + 60, bar * 23 + 324, 150);
                }
                if (memberStats[member][bar + 5] >= 2000) {
                    g.setClip(member * 160 + 60, bar * 23 + 324, (memberStats[member][bar + 5] - 2000) * 68 / 1000, 17);
                    uiSprite.paintFrame(g, member * 160 + 60, bar * 23 + 324, 151);
                }
                if (memberStats[member][bar + 5] >= 3000) {
                    g.setClip(member * 160 + 60, bar * 23 + 324, (memberStats[member][bar + 5] - 3000) * 68 / 1000, 17);
                    uiSprite.paintFrame(g, member * 160 + 60, bar * 23 + 324, 152);
                }
                g.setClip(0, 0, 320, 480);
                if (memberStats[member][bar + 5] / 10 > 99) {
                    drawNumber(g, 69, false, memberStats[member][bar + 5] / 10, member * 160 + 99, bar * 23 + 323, 17);
                } else if (memberStats[member][bar + 5] / 10 > 9) {
                    drawNumber(g, 69, false, memberStats[member][bar + 5] / 10, member * 160 + 97, bar * 23 + 323, 17);
                } else {
                    drawNumber(g, 69, false, memberStats[member][bar + 5] / 10, member * 160 + 95, bar * 23 + 323, 17);
                }
            }
        }
        menuSprite.drawButton(g, scene, infoButton.bounds, 220, 65, 46, 1);
        menuSprite.drawButton(g, scene, backButton.bounds, 0, 409, 38, 1);
        menuSprite.drawButton(g, scene, okButton.bounds, 245, 409, 0, 1);
        // Example: a rankThreshold of 5000 hides the value behind question marks once currency 3
        // reaches 50.
        if (parseInt(player.currencies[3]) >= rankThreshold * 1 / 100) {
            drawText(g, "\uff1f\uff1f", 65, 163, 20, 16768274, 0);
        } else {
            drawNumber(g, 103, false, parseInt(player.currencies[3]), 65, 168, 20);
        }
        drawNumber(g, 113, false, parseInt(scoreText), 110, 186, 20);
        g.setClip(0, 0, 320, 480);
        characterSprites[avatarIds[0]].paint(g, 10, 10);
    }
}
