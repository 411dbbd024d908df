package me.gall.game;

import com.game.data.storage.SlotRepositories;
import com.gamebase.engine.ui.BaseCanvas;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {

    static int pendingIndex;
    static int currentUnitIndex;
    static int activeSide;
    static BattleAction activeMenu;
    static byte[] byteCache;
    static short[] scriptWaits;
    static int[][][] stageTable;
    static int[][][][] intTable4;
    static int[][] levelKeys;
    static int[][][] levelExtras;
    static int[] cardStats;
    static int[][] itemStats;
    public static int[][] cardTable;
    public static int[][] growthTable;
    public static int[][] actionTable;
    public static int[][] enemyTable;
    public static ItemNode[] slots = new ItemNode[13];
    static int stageIndex2 = 0;
    static int layerCount = 0;
    static byte[] isCounter = new byte[10];
    static byte[] isAlive = new byte[10];
    static byte[] isCritical = new byte[10];
    static int[][][] frameData;
    static int[] dirtyFlags;
    public static int actionCounter;
    public static Sprite[] players;
    public static int[][] cardTable2;
    static String[] itemNames;
    static String[] itemDescs;
    static int[][] costTable;
    static int[][] itemPrices;
    static int[][] itemLevels;
    public static int[][] dropTable;
    static String[] hintTable;
    static String[] hintTableB;
    public static int[][] cardData;
    public static String[] labelsA;
    public static String[] defaultNames;
    static int[][] levelTableB;
    static int[][] counters;
    static String[] counterNames;
    static int[][] actionTable2;
    public static int[] choiceState;
    public static int pageIndex;
    static int activeRow;
    public static int phase;
    static Sprite[] units;
    static int activeMask;
    static int cachedMode;
    static int battleSide;
    static int activeCount;
    public static boolean compact;
    static String currentMapName;
    static boolean pendingLoad;
    static boolean hintShown;
    static int activeColumn;
    static int currentTarget;
    static int[][] damageDealt;
    static int leftLinkId;
    static int rightLinkId;
    public static int partySize;
    static String[] labelStrings;
    static int[] buffValues;
    public static int[] soundIds;

    static void addMenuEntry(ItemNode menu, ItemNode store, int itemId, int type, int iconId, int frameId, int slotIndex
            , int amount, int quality, int maxAmount, int[] params) {
        // Owner, group, link, stack key and flags are all -1, so these entries merge with a passed
        // node whose stackKey is -1.
        addMenuEntryDetailed(menu, store, itemId, type, iconId, frameId, slotIndex
                , amount, quality, maxAmount, params,
                -1,
                -1,
                -1, false,
                -1,
                -1,
                (String[]) null,
                false
        );
    }

    static void addMenuEntryDetailed(ItemNode menu, ItemNode store, int itemId, int type, int iconId, int frameId, int slotIndex, int amount
            , int quality, int maxAmount, int[] params, int ownerId, int groupId,
                                     int linkId, boolean equipped, int stackKey, int flags
            , String[] descriptions, boolean quiet) {
        // With no node given, a fresh one is appended to slots[slotIndex], so slotIndex must be
        // below 13.
        if (menu == null) {
            menu = ItemNode.obtain();
            menu.type = (byte) type;
            menu.itemId = itemId;
            menu.amount = BattleScreen.formatNumber(amount);
            menu.quality = quality;
            menu.params = params;
            menu.iconId = iconId;
            menu.frameId = frameId;
            menu.ownerId = ownerId;
            menu.linkId = linkId;
            menu.groupId = groupId;
            menu.equipped = equipped;
            menu.stackKey = stackKey;
            menu.flags = flags;
            menu.descriptions = descriptions;
            menu.selected = false;
            BattleScreen.slots[slotIndex].head().append(menu);

        } else if (menu.stackKey == stackKey) {
            // same stack: add to the existing amount
            menu.amount = BattleScreen.buildPath(menu.amount, "+", amount);
        } else {
            // A different stackKey never merges. A new node joins the slot's list and the passed
            // node stays where it is.
            menu = ItemNode.obtain();
            menu.type = (byte) type;
            menu.itemId = itemId;
            menu.amount = BattleScreen.formatNumber(amount);
            menu.quality = quality;
            menu.params = params;
            menu.iconId = iconId;
            menu.frameId = frameId;
            menu.ownerId = ownerId;
            menu.linkId = linkId;
            menu.groupId = groupId;
            menu.equipped = equipped;
            menu.stackKey = stackKey;
            menu.flags = flags;
            menu.descriptions = descriptions;
            menu.selected = false;
            BattleScreen.slots[slotIndex].head().append(menu);
        }
        // This applies to new and merged entries alike. A count of zero or below removes and
        // releases the node. A positive maxAmount caps it, so 12 with a cap of 10 becomes 10; 0 or
        // less means no cap.
        if (BattleScreen.countItems(menu.amount) <= 0) {
            menu.detach();
            menu.release();
        } else if (maxAmount > 0) {
            menu.amount = BattleScreen.formatNumber(Math.min(BattleScreen.countItems(menu.amount), maxAmount));
        }
        // cardStats is dropped after every entry change, whether the node was kept or released.
        if (BattleScreen.cardStats != null) {
            BattleScreen.cardStats = null;
        }
    }

    static void moveMenuNode(ItemNode menu, boolean isFirst, int targetIndex, int sourceIndex) {
        // The anchor is the head when isFirst, otherwise the node keyed -100. The target is found
        // by id, or by position when targetIndex is -1.
        ItemNode sourceNode = isFirst ? menu.head() : menu
                .findByKey(-100);
        ItemNode targetNode = targetIndex != -1 ? menu.findById(targetIndex) : menu.getAt
                (sourceIndex);

        ItemNode targetCopy = ItemNode.obtain();
        // The copy is taken before the original is detached and released, because its fields are
        // read here.
        targetCopy.copyFrom(targetNode);

        ItemNode.insert(sourceNode, targetCopy);
        targetNode.detach();
        targetNode.release();
    }

    static void applyStatEffects(Sprite source, int multiplier, int[] statValues, int activeSide2, int targetIndex) {
        int maxHp = source.attrs[5];
        int currentHp = source.attrs[3];
        int delta = 0;
        // statValues must have at least 65 entries. Each non-zero stat is handled once, in index
        // order.
        for (int stat2 = 0; stat2 < 65; stat2++) {
            if (statValues[stat2] != 0) {
                switch (stat2) {
                    case 1:
                        int attackValue = (statValues[stat2] * multiplier) / 100;
                        // damageDealt keeps a running total per target and stat that lasts beyond
                        // this call.
                        damageDealt[targetIndex][stat2] += attackValue;
                        if (activeSide > 1) {
                            if (activeSide2 == activeSide) {
                                if (attackValue > 0) {
                                    // This correction only runs when activeSide is above 1, the
                                    // caller passes that same side and the value is positive. It
                                    // pulls the running total back toward the base stat. With base
                                    // 40 at multiplier 50 each call gives 20: the first call
                                    // totals 20, so 20 + 20 = 40; the second totals 40, so 20; the
                                    // third totals 60, so 20 - 20 = 0.
                                    attackValue = statValues[stat2] - damageDealt[targetIndex][stat2]
                                            > 0 ? (attackValue + ((statValues[stat2] - damageDealt[targetIndex][stat2]
                                    ))) : attackValue - (damageDealt[targetIndex][stat2] - statValues[stat2]);
                                }
                            }
                        }
                        delta += attackValue;
                        break;
                    case 2: {
                        int magicValue = (statValues[stat2] * multiplier) / 100;
                        damageDealt[targetIndex][stat2] += magicValue;
                        if (activeSide > 1) {
                            if (activeSide2 == activeSide) {
                                if (magicValue > 0) {
                                    magicValue = statValues[stat2] - damageDealt[targetIndex][stat2]
                                            > 0 ? (magicValue + ((statValues[stat2] - damageDealt[targetIndex][stat2]
                                    ))) : magicValue - (damageDealt[targetIndex][stat2] - statValues[stat2]);
                                }
                            }
                        }
                        // Stat 2 goes to attrs[67] and does not change HP here.
                        source.attrs[67] = magicValue;
                        break;
                    }
                    case 3: {
                        // Stat 3 is a percentage of max HP, then scaled by the multiplier,
                        // truncating at each step. Stat 20, max HP 500 and multiplier 150 give 20
                        // * 500 / 100 = 100, then 100 * 150 / 100 = 150.
                        int hpValue = (((statValues[stat2] * maxHp)) /
                                100 * multiplier) / 100;
                        damageDealt[targetIndex][stat2] += hpValue;
                        if (activeSide > 1) {
                            if (activeSide2 == activeSide) {
                                if (hpValue > 0) {
                                    hpValue = statValues[stat2] - damageDealt[targetIndex][stat2]
                                            > 0 ? (hpValue + ((statValues[stat2] - damageDealt[targetIndex][stat2]
                                    ))) : hpValue - (damageDealt[targetIndex][stat2] - statValues[stat2]);
                                }
                            }
                        }
                        delta += hpValue;
                        break;
                    }
                    case 4:
                        source.attrs[66] = 0;
                        break;
                    case 9:
                        if (source.attrs[65] == 0) {
                            source.flipped = false;
                        } else {
                            source.flipped = true;
                        }
                        break;
                    case 24:
                        break;
                }
            }
        }
        // Uses the HP and max HP read before the loop and clamps to 0..maxHp. Only stats 1 and 3
        // move it.
        source.attrs[3] = Math.max(0, 	Math.min(delta + currentHp, maxHp));
    }

    static void initHitChances(Sprite source, Sprite target) {
        BattleScreen.clearDamageTable();
        // buffValues must reach index 162.
        for (int eI = 91; eI <= 162; eI++) {
            int random = MathUtils.getRandom(0, 100);
            switch (eI) {
                case 0:
                    break;
                default:
                    if (random < 100) {
                        buffValues[eI] = 50;
                    }
                    break;
            }
        }
    }

    static void setUnitAction(Sprite target, Sprite target2, int slotIndex, int actionType, int damage) {
        // Only outside mode 2 is the critical flag re-rolled. In mode 2 the stored isCritical is
        // used as it is.
        if (UiWindow.mode != 2) {
            isCritical[slotIndex] = (byte) (MathUtils.getRandom(0, 100) > 50 ? 1 : 0);
        }

        // A critical needs both isCritical and isAlive, and actions 8 and 9 never show one.
        if (isCritical[slotIndex] == 1 && isAlive[slotIndex] == 1) {
            switch (actionType) {
                case 8:
                case 9:
                    target2.attrs[73] = 0;
                    break;
                default:
                    target2.attrs[73] = 3;
                    Messages.play(Messages.lookup(2828));
                    break;
            }
        } else {
            target2.attrs[73] = 0;
        }


        // The codes written to attrs[68] are the cases playHitReaction switches on: 1 for a dead
        // slot, 2 for a counter, 5 for an absorbed hit. In a normal hit, actions 3 to 6 keep the
        // previous code.
        if (UiWindow.mode == 2) {
            if (isAlive[slotIndex] == 0) {
                target2.attrs[67] = 0;
                target2.attrs[68] = 1;
            } else if (isCounter[slotIndex] == 1 && actionType != 9 && actionType != 8) {
                target2.attrs[68] = 2;
            } else if (target2.buffs[3] == 0 || target2.buffs[4] != 0) {
                switch (actionType) {
                    case 0:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        target2.attrs[68] = 0;
                        break;
                    case 1:
                        target2.attrs[68] = 4;
                        break;
                    case 2:
                        target2.attrs[68] = 3;
                        break;
                }
            } else {
                // A shield in buffs[3], unless buffs[4] is set, turns into healing with code 5. It
                // is used up along with buff ranges 173-182 and 185-194.
                target2.attrs[67] = -target2.buffs[3];
                target2.attrs[68] = 5;
                target2.buffs[3] = 0;
                for (int eI = 173; eI <= 182; eI++) {
                    target2.buffs[eI] = 0;
                }
                for (int eI = 185; eI <= 194; eI++) {
                    target2.buffs[eI] = 0;
                }
            }

            // A negative attrs[67] from an absorbed hit raises HP, still capped at the maximum.
            // Action 8 never leaves HP below 1: 30 HP taking 50 ends at 1.
            target2.attrs[3] -= target2.attrs[67];
            target2.attrs[3] = Math.min(target2.attrs[3], target2.attrs[5]);
            switch (actionType) {
                case 8:
                    target2.attrs[3] = Math.max(target2.attrs[3], 1);
                    break;
                default:
                    target2.attrs[3] = Math.max(target2.attrs[3], 0);
                    break;
            }

        }

    }

    static void applyTriggers(Sprite target, BattleAction action) {
        int activeTarget = action.targetGroup;
        for (int eI = 0; eI < frameData[activeTarget].length; eI++) {
            // Each row holds a type and a value. The type maps to index type + 91, so buffs and
            // itemStats must reach that index.
            int triggerType = frameData[activeTarget][eI][0];
            int triggerValue = frameData[activeTarget][eI][1];
            if (triggerType >= 0) {
                dirtyFlags[triggerType] = 0;
                target.buffs[triggerType + 91] = (triggerType + 91);
                if (triggerValue > 0) {
                    // A trigger with a positive value is spent. Both fields become -92, so the
                    // type check skips it on later calls, and its value goes to dirtyFlags.
                    frameData[activeTarget][eI][0] = -92;
                    frameData[activeTarget][eI][1] = -92;
                    dirtyFlags[triggerType] = triggerValue;
                }
                for (int ii = 1; ii < 5; ii += 2) {
                    int statVal = itemStats[triggerType + 91][ii];
                    // Of columns 1 and 3, the first stat id in 65 to 74 is set as a buff.
                    if (statVal < 65 || statVal > 74) {
                        continue;
                    }
                    target.buffs[statVal] = statVal;
                    break;
                }
                switch ((triggerType + 91)) {
                    // Trigger type 92 flips facing and toggles attrs[65] to match.
                    case 183:
                        if (target.attrs[65] == 0) {
                            target.flipped = true;
                            target.attrs[65] = 1;
                        } else {
                            target.flipped = false;
                            target.attrs[65] = 0;
                        }
                        break;
                }


            }
        }
    }

    public static void loadGameData(DataPack pack) {
        byteCache = pack.getByteCache();
        scriptWaits = pack.getScriptWaits();
        stageTable = pack.getStageTable();
        intTable4 = pack.getIntTable4();
        levelKeys = pack.getLevelKeys();
        levelExtras = pack.getLevelExtras();
        stageIndex2 = pack.getStageIndex();
        layerCount = pack.getLayerCount();
        activeCount = pack.getActiveCount();
        cardTable2 = pack.getCardTable();
        itemDescs = pack.getItemDescs();
        itemNames = pack.getItemNames();
        costTable = pack.getCostTable();
        itemPrices = pack.getItemPrices();
        itemLevels = pack.getItemLevels();
        dropTable = pack.getDropTable();
        hintTable = pack.getHintTable();
        hintTableB = pack.getHintTableB();
        compact = pack.isCompact();
        currentMapName = pack.getMapName();


    }

    public static void setNodeFlag(ItemNode node, int slotIndex, int nodeId, boolean state) {
        // The flag is set before the move, which replaces the node with a copy. True moves it to
        // the -100 node, false to the head.
        BattleScreen.slots[slotIndex].findById(nodeId).equipped = state;
        if (state) {
            moveMenuNode(BattleScreen.slots[slotIndex], false, nodeId, -1);
        } else {
            moveMenuNode(BattleScreen.slots[slotIndex], true, nodeId, -1);
        }

    }

    // Chooses the defender's reaction animation from the hit result.
    static void playHitReaction(BattleAction action) {
        Sprite attacker = units[action.attackerIndex];
        Sprite defender = units[action.targetIndices[0]];
        defender.busy = false;
        switch (defender.attrs[68]) {
            case 0:
            case 2:
            case 4:
                // A negative results[2], or zero when both units share attrs[65], plays action 20
                // instead of a hit reaction.
                if (action.results[2] <= 0 && (action.results[2] != 0 || defender.attrs[65] == attacker.attrs[65])) {
                    defender.setAction(20);
                    break;
                }
                // An attrs[73] of 3 is the critical mark set by setUnitAction.
                if (defender.attrs[73] != 3) {
                    defender.setAction(1);
                    // The voice plays only while attrs[79] is below 3.
                    if (defender.attrs[79] < 3) {
                        Messages.play(Messages.lookupVoice(defender.attrs[85]));
                    }
                    break;
                }
                defender.setAction(7);
                break;
            case 1:
                defender.setAction(2);
                break;
            case 3:
                defender.setAction(20);
                break;
            case 5:
                if (defender.attrs[67] > 0) {
                    defender.setAction(1);
                    if (defender.attrs[79] < 3) {
                        Messages.play(Messages.lookupVoice(defender.attrs[85]));
                    }
                    break;
                }
                defender.setAction(20);
                break;
            default:
                defender.setAction(20);
                break;
        }
    }

    private static void resetSelection(ResourceLoader loader) {
        pageIndex = 0;
        if (loader != null) {
            loader.reset();
        }
    }

    private static void advanceSelection(ResourceLoader loader, int pageSize) {
        // pageIndex stops at the last page. With total 25 and page size 10 it reaches 2, since 3 *
        // 10 is not below 25. loader must not be null.
        if ((pageIndex + 1) * pageSize < loader.total) {
            pageIndex++;
        }
    }

    static void runCommand(UiWindow window) {
        // children must hold at least one window, because the first is read before the switch.
        UiWindow firstChild = window.children[0];
        switch (window.hoverIndex) {
            case 0:
                // Sound changes only when the first choice differs. The copy below then overwrites
                // choiceState[0] anyway.
                if (choiceState[0] != window.values[0]) {
                    if (window.values[0] == 1) {
                        choiceState[0] = 1;
                        Messages.enable();
                    } else {
                        Messages.disable();
                    }
                }

                System.arraycopy(window.values, 0, choiceState, 0, window.valueCount);
                SlotRepositories.applyPersistence(true);
                window.stateCode = -1;
                break;
            case 1:
                for (int i = 0; i < window.valueCount; i++) {
                    window.setValue(i, 1);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Hover rows 2 to 5 toggle values 0 to 3 between 0 and 1.
                int idx = window.hoverIndex - 2;
                window.setValue(idx, window.values[idx] == 0 ? 1 : 0);
                break;
        }
    }

    static void updateLinkIndices(UiWindow window, int selectedId) {
        ItemNode node = (((window)).headNode
        );
        // Selection 0 means none, and the link ids stay as they are.
        if (selectedId == 0 || node == null) {
            return;
        }
        if (node.next != null && node.prev != null) {
            if (node.linkId == selectedId) {
                leftLinkId = node.prev.linkId;
                rightLinkId = node.next.linkId;
            }
        } else if (node.next == null && node.prev != null) {
            if (node.linkId == selectedId) {
                leftLinkId = node.prev.linkId;
                rightLinkId = 0;
            }
        } else if (node.next != null && node.prev == null) {
            if (node.linkId == selectedId) {
                leftLinkId = 0;
                rightLinkId = node.next.linkId;
            }
        } else {
            // With no neighbours, both ids reset whether or not the head matches. In the other
            // cases they change only on a match.
            leftLinkId = 0;
            rightLinkId = 0;
        }
    }

    static void startBattleTurn(UiWindow menuWindow, UiWindow infoWindow) {
        // A negative column is clamped before it feeds unitFlags.
        if (activeColumn < 0) {
            activeColumn = 0;
        }

        currentTarget = unitFlags(1, activeColumn);
        activeMask = buildUnitMask(currentTarget);
        cachedMode = activeRow;
        menuWindow.handleExit();
        menuWindow.clearChildren();
        menuWindow.clearOverlays();
        if (units[currentUnitIndex].attrs[3] <= 0) {
            startAdvance();
        } else {
            selectNextUnit(1, true);
            addCoins(2);
        }
    }

    static void setBattleMode(boolean enemyMode, boolean noActionState) {
        // enemyMode takes precedence when both flags are set.
        if (enemyMode) {
            hintShown = true;
            applyEnemyTable();
            // pendingLoad is consumed here, so the gold deduction runs once until the flag is set
            // again.
            if (pendingLoad) {
                deductGold(soundIds[0]);
                // The label swap needs a partySize of at least 2.
                if (parseInt(players[0].texts[3]) > 3) {
                    players[0].texts[3] = (labelStrings[partySize - 2]);
                }

                pendingLoad = false;
            }

            battleSide = 0;
            activeMenu = BattleAction.obtain();
            activeMenu.setCommand(13, 0);
            activeMenu.side = (battleSide);
            stageIndex2 = layerCount;
            if (phase == 6) {
                loadCenterImage(0);
                refreshScreen();
                if (activeMenu != null) {
                    releaseMenu();
                    pushKey((byte) 6);
                    actionCounter = 0;
                }

            } else {
                addCoins(3);
            }

        } else if (noActionState) {
            hintShown = true;
            applyEnemyTable();
            if (pendingLoad) {
                deductGold(soundIds[1]);
                pendingLoad = false;
            }

            battleSide = 1;
            activeMenu = BattleAction.obtain();
            activeMenu.setCommand(13, 0);
            activeMenu.side = (battleSide);
            stageIndex2 = layerCount;
            if (phase == 6) {
                // Unlike the enemy branch, this one resets phase to -1 before loading the centre
                // image.
                phase = -1;
                loadCenterImage(0);
                refreshScreen();
                if (activeMenu != null) {
                    releaseMenu();
                    pushKey((byte) 6);
                    actionCounter = 0;
                }

            } else {
                addCoins(3);
            }

        } else {
            hintShown = false;
            cancelActiveUnit();
        }

    }

    static void swapStrings(String[] values, int first, int second) {
        String tmp = values[first];
        values[first] = values[second];
        values[second] = tmp;
    }

    public static void saveGameData(DataPack[] packs, int index) {
        // This writes the same fields loadGameData reads, so a field added to one needs adding to
        // the other.
        packs[index] = new DataPack(byteCache, scriptWaits,
                stageTable, intTable4, levelKeys, levelExtras,
                stageIndex2, layerCount, activeCount);
        packs[index].setItemTables(cardTable2, itemNames, itemDescs, costTable, itemPrices,
                itemLevels);
        packs[index].setDropTables(dropTable, hintTable, hintTableB);
        packs[index].setCompact(compact);
        packs[index].setMapName(currentMapName);
    }

    static void clearEffects(Item[] items) {

    }

    static void swapRows(int[][] rows, int first, int second) {
        int[] tmp = rows[first];
        rows[first] = rows[second];
        rows[second] = tmp;
    }

    // Splits the points into the row's columns 5, 6 and 7, at random or by the given mode.
    static void randomizeDistribution(int[][] ratios, int totalUnits, int maxVal, int rand1,
                                      int rand2, int slotIndex) {
        int firstShare = 0;
        int secondShare = 0;
        int thirdShare = 0;
        if (rand1 < 0 && rand2 < 0) {
            // The loop runs totalUnits + 1 times, so totalUnits 4 hands out 5 points.
            for (int i = totalUnits; i >= 0; i--) {
                int rnd = MathUtils.getRandom(1, 3);
                switch (rnd) {
                    case 1:
                        firstShare += 1;
                        break;
                    case 2:
                        secondShare += 1;
                        break;
                    case 3:
                        thirdShare += 1;
                        break;
                }
            }
        } else if (rand2 < 0) {
            // Modes 0, 2 and 4 fix one share at totalUnits and split maxVal between the other two.
            // rand2 modes 6, 8 and 10 fix one share at maxVal and split totalUnits. Any other
            // mode, or both set, leaves every share at 0.
            switch (rand1) {
                case 0:
                    secondShare = MathUtils.getRandom(0, maxVal);
                    thirdShare = maxVal - secondShare;
                    firstShare = totalUnits;
                    break;
                case 2:
                    firstShare = MathUtils.getRandom(0, maxVal);
                    thirdShare = maxVal - firstShare;
                    secondShare = totalUnits;
                    break;
                case 4:
                    firstShare = MathUtils.getRandom(0, maxVal);
                    secondShare = maxVal - firstShare;
                    thirdShare = totalUnits;
                    break;
            }
        } else if (rand1 < 0) {
            switch (rand2) {
                case 6:
                    firstShare = MathUtils.getRandom(0, totalUnits);
                    secondShare = totalUnits - firstShare;
                    thirdShare = maxVal;
                    break;
                case 8:
                    firstShare = MathUtils.getRandom(0, totalUnits);
                    thirdShare = totalUnits - firstShare;
                    secondShare = maxVal;
                    break;
                case 10:
                    secondShare = MathUtils.getRandom(0, totalUnits);
                    thirdShare = totalUnits - secondShare;
                    firstShare = maxVal;
                    break;
            }
        }
        // Shares are stored times ten, so 2, 1 and 2 become 20, 10 and 20.
        ratios[slotIndex][5] = firstShare * 10;
        ratios[slotIndex][6] = secondShare * 10;
        ratios[slotIndex][7] = thirdShare * 10;
    }

    static void initUnitSlot(int[][] stagesTable2, int level, int slotIndex, int teamType, boolean usePool) {
        cardData[slotIndex][2] = teamType;

        switch (teamType) {
            case 1: {
                int enemyIdx = findIndexInTable(enemyTable[MathUtils.getRandom(0, BattleScreen.enemyTable.length)][14],
                        BattleScreen.enemyTable, 14);
                cardData[slotIndex][3] = growthTable[enemyIdx][33];
                cardData[slotIndex][4] = level;
                cardData[slotIndex][10] = MathUtils.getRandom(0, 4);
                cardData[slotIndex][12] = usePool ? 1 : 0;
                pendingIndex = cardData[slotIndex][10];
                // Shift binds looser than minus, so this is (level - 1) * 4. Level 3 gives 8, and
                // level 1 gives 0, which skips the grid roll.
                int levelTierA = level - 1 << 2;
                if (levelTierA > 0) {
                    int roll = MathUtils.getRandom(0, 1000);
                    for (int tierA = 0; tierA < 14; tierA += 2) {
                        int rangLow = BattleScreen.enemyTable[enemyIdx][tierA];
                        int rangHigh = BattleScreen.enemyTable[enemyIdx][tierA + 1];
                        // Ranges in the column pairs 0-1 through 12-13 are inclusive, and the
                        // first pair holding the roll wins. If none holds it, no grid is laid out.
                        if (roll >= rangLow && roll <= rangHigh) {
                            layoutGrid(stagesTable2, tierA, levelTierA, slotIndex);
                            break;
                        }
                    }
                }
                if (level > 5 || usePool) {
                    buildTeamTables(level, slotIndex, 1, usePool);
                } else {
                    pickRandomCard(slotIndex);
                }
                // assignTarget runs when the pool is used or level is at least 10.
                if (usePool) {
                    assignTarget(level, slotIndex, 1);
                } else if (level < 10) {
                } else {
                    assignTarget(level, slotIndex, 1);
                }

                if (usePool) {
                    // The 1.25 boost happens before defaultPower reads column 5, so the power
                    // below includes it. The cast truncates: 37 becomes 46.
                    BattleScreen.cardData[slotIndex][5] = (int) ((double) BattleScreen.cardData[slotIndex][5] * 1.25D);
                    BattleScreen.cardData[slotIndex][6] = (int) ((double) BattleScreen.cardData[slotIndex][6] * 1.25D);
                    BattleScreen.cardData[slotIndex][7] = (int) ((double) BattleScreen.cardData[slotIndex][7] * 1.25D);
                }
                int defaultPower = cardData[slotIndex][5];
                for (int tierA = 0; tierA < levelTableB[slotIndex].length; tierA++) {
                    int itemId = levelTableB[slotIndex][tierA];
                    if (itemId <= 0) {
                        continue;
                    }
                    for (int ii = 3; ii <= 6; ii++) {
                        int itemIdx = findIndexInTable(itemId, actionTable, 14);
                        // Only effect code 12 counts, adding the value in the next column. When ii
                        // is 6 that is column 7.
                        switch (actionTable[itemIdx][ii]) {
                            case 12:
                                defaultPower += actionTable[itemIdx][ii + 1];
                                break;
                        }
                    }
                }
                int levelTierB = MathUtils.getRandom(0, level) * 10;

                // With levelTierB 20, power 50, growth columns 0, 1 and 2 of 100, 5 and 12, and
                // level 4: 20 + 50 * 12 / 10 + (100 + 5 * 4) = 200. The pool boost makes it 250.
                BattleScreen.cardData[slotIndex][9] = levelTierB + (defaultPower
                        * growthTable[enemyIdx][2] / 10 + (growthTable[enemyIdx][0] +
                        growthTable[enemyIdx][1] * level));
                if (usePool) {
                    BattleScreen.cardData[slotIndex][9] = (int) ((double) BattleScreen.cardData[slotIndex][9] * 1.25D);
                }

                // Column 8 copies column 9 after the boost, so both start equal.
                BattleScreen.cardData[slotIndex][8] = BattleScreen.cardData[slotIndex][9];
                labelsA[slotIndex] = (String.valueOf(slotIndex));
                defaultNames[slotIndex] = describeRank(enemyIdx + 1);
                break;
            }
            case 2:
            case 3:
            case 4:
                // Teams 2 to 4 index cardTable by level, so level must be a valid row there.
                cardData[slotIndex][3] = BattleScreen.cardTable[level][57];
                cardData[slotIndex][4] = BattleScreen.cardTable[level][5];
                cardData[slotIndex][10] = BattleScreen.cardTable[level][9];
                cardData[slotIndex][8] = BattleScreen.cardTable[level][13];
                cardData[slotIndex][5] = BattleScreen.cardTable[level][10];
                cardData[slotIndex][6] = BattleScreen.cardTable[level][11];
                cardData[slotIndex][7] = BattleScreen.cardTable[level][12];
                cardData[slotIndex][12] = 0;
                labelsA[slotIndex] = (String.valueOf(cardData[slotIndex][3]));
                defaultNames[slotIndex] = describeRank(cardData[slotIndex][3]);
                break;
        }

        // A team type outside 1 to 4 sets only columns 2 and 11.
        cardData[slotIndex][11] = 1;
    }

    private static void splitUnitLists(int[][] stagesTable2, int[][] stagesTable3, int[][] targetSlots, int[][] enemySlots,
                                       String[] targetGroups, String[] enemyGroups) {
        int targetCount = 0;
        int enemyCount = 0;
        for (int i = 0; i < BattleScreen.actionTable2.length; i++) {
            // Rows whose column 1 is 1 go to stagesTable3, all others to stagesTable2. Only the
            // first five columns are copied.
            if (actionTable2[i][1] == 1) {
                for (int ii = 0; ii < 5; ii++) {
                    stagesTable3[enemyCount][ii] = actionTable2[i][ii];
                }
                enemyCount++;
            } else {
                for (int ii = 0; ii < 5; ii++) {
                    stagesTable2 [targetCount][ii] = actionTable2[i][ii];
                }
                targetCount++;
            }
        }

        // Team-1 cards fill targetSlots first and overflow into enemySlots, and any beyond both
        // are dropped. Without names, counters fill them the same way.
        if (defaultNames != null && defaultNames[0] != null) {
            targetCount = 0;
            enemyCount = 0;
            for (int i = 0; i < BattleScreen.cardData.length; i++) {
                if (cardData[i][2] == 1) {
                    if (targetCount < targetSlots.length) {
                        for (int ii = 0; ii < BattleScreen.cardFields.length; ii++) {
                            targetSlots[targetCount][ii] = cardData[i][ii];
                            targetGroups[targetCount] = defaultNames[i];
                        }
                        targetCount++;
                    } else if (enemyCount < enemySlots.length) {
                        for (int ii = 0; ii < BattleScreen.cardFields.length; ii++) {
                            enemySlots[enemyCount][ii] = cardData[i][ii];
                            enemyGroups[enemyCount] = defaultNames[i];
                        }
                        enemyCount++;
                    }
                }
            }

        } else {
            targetCount = 0;
            enemyCount = 0;
            for (int i = 0; i < BattleScreen.counters.length; i++) {
                if (targetCount < targetSlots.length) {
                    for (int ii = 0; ii < BattleScreen.cardFields.length; ii++) {
                        targetSlots[targetCount][ii] = counters[i][ii];
                        targetGroups[targetCount] = counterNames[i];
                    }
                    targetCount++;
                } else if (enemyCount < enemySlots.length) {
                    for (int ii = 0; ii < BattleScreen.cardFields.length; ii++) {
                        enemySlots[enemyCount][ii] = counters[i][ii];
                        enemyGroups[enemyCount] = counterNames[i];
                    }
                    enemyCount++;
                }
            }

        }

    }

}
