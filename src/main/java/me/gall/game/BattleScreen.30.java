package me.gall.game;

import com.velmerio.pk.FriendListScreen2;
import com.app.base.grade.BeyondGradeManager;
import com.game.stage.ExpeditionController;
import com.engine.core.text.TextRenderer;
import com.engine.core.ui.BaseCanvas;
import com.engine.core.ui.GameGraphics;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    static int lockedUnit;
    static int effectCount;
    static int unitCount;
    public static String[] texts;
    static BattleAction pendingOrder;
    static short shakeX;
    static short shakeY;
    static int[][][] stageTable;
    public static Sprite panelFrame;
    public static Sprite[] iconSprites;
    public static int[][] cardTable;
    public static int[][] itemTable;
    public static int[][] skillTable;
    public static int[][] bonusTable2;
    public static int[][] shopTable;
    public static int[][] classTable;
    static UiWindow leftPanel = null;
    static UiWindow childPanel = null;
    static UiWindow secondaryMenu = null;
    static UiWindow hudPanel = null;
    static int stageIndex2 = 0;
    public static Sprite iconSprite;
    static Sprite[] effectSprites;
    static int effectSpriteCount;
    public static ResourceLoader helpFile;
    public static int touchX;
    public static int touchY;
    static int[] pairBuffer;
    static int fadeStep;
    static int actionCount;
    static int activeRow;
    static Sprite activeSprite;
    public static int phase;
    static int[] battleParams;
    static int chatScrollA;
    static Sprite[] units;
    static Sprite[][] cellGrid;
    static int activeMask;
    static int cachedMode;
    static int[] lastCooldowns;
    static int actionType;
    static int activeColumn;
    static int pendingAction;
    static int[] effectData;
    static int flags;
    public static int drawFlags;
    static int battleType;
    public static int[] eventTypes;
    static int chosenAction;
    static String amountText2;
    static String countText;
    public static Sprite buttonSprite;
    static int[] buffValues;

    static void drawFloatingEffects(GameGraphics graphics) {
        // Seven ints per effect: index 5 counts the frames drawn, index 1 moves up by 8 each frame.
        for (int index = 0; index < effectCount; index++) {
            int base = index * 7;
            // Only the first 12 frames are drawn, a rise of 96 pixels. Later records stay in
            // effectData and in effectCount but are skipped.
            if (effectData[base + 5] < 12) {
                int value = effectData[base + 6];
                switch (effectData[base + 4]) {
                    case 0:
                        {
                            drawNumber(graphics, effectData[base + 3], true, effectData[base + 2], effectData[base + 0], effectData[base + 1], value);
                            break;
                        }
                    case 1:
                        iconSprite.drawAt(graphics, effectData[base + 3], effectData[base + 0], effectData[base + 1], 0);
                        break;
                    default:
                        break;
                }
                effectData[base + 5]++;
                effectData[base + 1] -= 8;
            }
        }
    }

    static void drawConfirmDialog(GameGraphics graphics, UiWindow window) {
        UiWindow first = window.children[0];
        UiWindow second = window.children[1];
        // Cases 9 and 11 have no frame of their own for the second child in case 9. Unknown
        // arguments draw only the first button.
        switch (window.argument) {
            case 0:
                drawLocalizedText(graphics, 5247, 160, 240, 33, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 146, 1);
                break;
            case 1:
                drawLocalizedText(graphics, 5246, 160, 240, 33, 16777215, 16777215, 20, 0, 4);
                if (buttonSprite != null) {
                    buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 195, 1);
                    break;
                }
                ExpeditionController.buttonWonderland.drawFrame(graphics, window, second.bounds, 50, 270, 20, 1);
                break;
            case 2:
                drawLocalizedText(graphics, 5292, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 36, 1);
                // This case needs a third child.
                buttonSprite.drawFrame(graphics, window, window.children[2].bounds, 130, 270, 227, 1);
                break;
            case 3:
                drawLocalizedText(graphics, 5340, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 159, 1);
                break;
            case 4:
                drawLocalizedText(graphics, 5345, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 161, 1);
                break;
            case 5:
                drawWrappedText(graphics, TextRenderer.localize(5856, new String[]{String.valueOf(window.values[0])}), 160, 220, 17, 16777215, 16777215,
                        20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 185, 1);
                break;
            case 6:
                drawWrappedText(graphics, TextRenderer.localize(5274, new String[]{String.valueOf(window.values[0])}), 160, 225, 17, 16777215, 16777215,
                        20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 189, 1);
                break;
            case 7:
                drawLocalizedText(graphics, 5251, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 191, 1);
                break;
            case 8:
                drawLocalizedText(graphics, 5843, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 211, 1);
                break;
            case 9:
                {
                    drawOutlinedText(graphics, TextRenderer.localize(5455, new String[]{FriendListScreen2.selectedFriend.getName()}), 160, 220, 17, 16777215,
                            16777215);
                    int wins = FriendListScreen2.selectedFriend.getWins();
                    int losses = FriendListScreen2.selectedFriend.getLosses();
                    // With no games played, the rate is shown as 0 to avoid dividing by zero.
                    // Otherwise it is a truncated integer percentage: 2 wins and 1 loss give 200 /
                    // 3 = 66.
                    if (wins + losses == 0) {
                        drawOutlinedText(graphics, TextRenderer.localize(5456,
                                new String[]{String.valueOf(wins), String.valueOf(losses), String.valueOf(0)}), 160, 240, 17,
                                16777215, 16777215);
                        break;
                    }
                    drawOutlinedText(graphics, TextRenderer.localize(5456,
                            new String[]{String.valueOf(wins), String.valueOf(losses), String.valueOf(wins * 100 / (wins + losses))}),
                            160, 240, 17, 16777215, 16777215);
                    break;
                }
            case 10:
                drawLocalizedText(graphics, 5293, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 36, 1);
                break;
            case 11:
                if (BeyondGradeManager.pendingReward == 0) {
                    drawLocalizedText(graphics, 5893, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                } else if (BeyondGradeManager.pendingReward == 1) {
                    drawWrappedText(graphics, TextRenderer.localize(5890,
                            new String[]{""
                            + (7L - Math.abs((System.currentTimeMillis() / 60000L - BeyondGradeManager.gradeStartMinute) / 1440L) % 7L),
                            "" + (de(BeyondGradeManager.gradeLevel) - 1)}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                } else if (BeyondGradeManager.pendingReward == 2) {
                    drawLocalizedText(graphics, 5894, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                } else if (BeyondGradeManager.pendingReward == 3) {
                    drawLocalizedText(graphics, 5895, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                }
                buttonSprite.drawFrame(graphics, window, second.bounds, 50, 270, 185, 1);
                break;
            default:
                break;
        }
        // The first child's button is always drawn at x 210. A null buttonSprite switches to the
        // expedition sprite with its own frame.
        if (buttonSprite != null) {
            buttonSprite.drawFrame(graphics, window, first.bounds, 210, 270, 219, 1);
        } else {
            ExpeditionController.buttonWonderland.drawFrame(graphics, window, first.bounds, 210, 270, 14, 1);
        }
    }

    static void queueFollowUpActions(BattleAction action) {
        prepareBuffs(action.targets, action.targetIndex[0], action.arg1, action.arg2, action.rateSeed);
        action.reset();
        // buffValues is filled by prepareBuffs above and copied (199 entries) into the action and
        // both follow-ups. Each is reset before the copy, so the copy is the last write. All three
        // share the same targets array.
        System.arraycopy(buffValues, 0, action.effectValues, 0, 199);
        BattleAction copy = BattleAction.create();
        copy.setup(4, 1);
        copy.setTarget(action.targetIndex[0]);
        copy.targets = action.targets;
        copy.arg1 = action.arg1;
        copy.reset();
        System.arraycopy(buffValues, 0, copy.effectValues, 0, 199);
        // Two follow-ups are queued on the original: kind 4, then kind 6, both on the first
        // target.
        action.enqueue(copy);
        BattleAction third = BattleAction.create();
        third.setup(6, 1);
        third.setTarget(action.targetIndex[0]);
        third.targets = action.targets;
        third.arg1 = action.arg1;
        third.reset();
        System.arraycopy(buffValues, 0, third.effectValues, 0, 199);
        action.enqueue(third);
    }

    static void handleMenuEvent(UiWindow window) {
        // A negative cursor means nothing is selected, so the event is ignored.
        if (window.cursor >= 0) {
            switch (eventTypes[window.windowIndex]) {
                case 0:
                    tickCooldown();
                    break;
                case 1:
                    advanceSelection(helpFile, 11);
                    break;
                default:
                    break;
            }
        }
    }

    public static void refreshTimer(int[] timer) {
        // An all-zero timer is inactive and left untouched. Layout is {last seen, duration,
        // start}. A duration of 0 never expires and becomes 1440 on the next refresh.
        if (timer[0] != 0 || timer[1] != 0 || timer[2] != 0) {
            int now = currentTime();
            // Expires once duration has passed since start. With start 50, duration 1440 and now
            // 2000, 1950 >= 1440 clears it. With now 500 it survives and the last-seen slot
            // becomes 500.
            if (now - timer[2] >= timer[1] && timer[1] > 0) {
                timer[0] = 0;
                timer[1] = 0;
                timer[2] = 0;
            } else if (timer[0] >= timer[2] && now >= timer[2]) {
                timer[0] = now;
                if (timer[1] == 0) {
                    timer[1] = 1440;
                }
                if (timer[2] == 0) {
                    timer[2] = now;
                }
            } else {
                timer[0] = 0;
                timer[1] = 0;
                timer[2] = 0;
            }
        }
    }

    static void selectTargets(int index, boolean forward) {
        cachedMode = countTotal(cachedMode, index, forward);
        if (lockedUnit != -1 && lockedUnit != cachedMode) {}
        hudPanel.itemCount = 0;
        secondaryMenu.itemCount = 0;
        int count = countActiveUnits(units[cachedMode].stats[65]);
        // A positive battleType fixes the number of targets, overriding the active-unit count.
        if (battleType > 0) {
            count = battleType;
        }
        int cursor = cachedMode;
        int counted = 0;
        int offset = 0;
        // counted advances for every cursor step, including units whose bit in activeMask is
        // clear. Inactive units therefore use up slots. The loop ends early if countTotal returns
        // a negative cursor.
        for (; counted < count && cursor >= 0; cursor = countTotal(cursor, 1, forward), counted++) {
            if ((activeMask & 1 << cursor) != 0) {
                Sprite unit = units[cursor];
                switch (unit.stats[65]) {
                    case 1:
                        offset = 664;
                        break;
                    default:
                        break;
                }
                // hudPanel gets display values and secondaryMenu gets the matching unit indices,
                // in the same order.
                hudPanel.addValue(unit.stats[71] + offset);
                secondaryMenu.addValue(cursor);
            }
        }
    }

    static void drawCellGrid(GameGraphics graphics) {
        for (int row = 0; row < cellGrid.length; row++) {
            for (int column = 0; column < cellGrid[row].length; column++) {
                if (cellGrid[row][column] != null && !cellGrid[row][column].hidden) {
                    cellGrid[row][column].draw(graphics, 0, 0);
                }
            }
        }
    }

    static void drawItemUseDialog(GameGraphics graphics, UiWindow window) {
        UiWindow first = window.children[0];
        UiWindow second = window.children[1];
        UiWindow third = window.children[2];
        int index = findIndexInTable(window.argument, itemTable, 35);
        graphics.setClip(0, 0, 320, 480);
        buttonSprite.drawFrame(graphics, window, first.bounds, 208, 390, 0, 1);
        buttonSprite.drawFrame(graphics, window, third.bounds, 70, 340, 146, 1);
        buttonSprite.drawFrame(graphics, window, second.bounds, 190, 340, 18, 1);
        iconSprites[0].drawImage(graphics, 100, 190, 51);
        panelFrame.drawImage(graphics, 100, 190, 153);
        drawIcon(graphics, itemTable[index][11], itemTable[index][12], 100, 190);
        drawNameText(graphics, index + 935, 140, 185, 20, 16777215, 16777215);
        // Two item ids have dedicated messages. Others use the generic text with the item name.
        switch (window.argument) {
            case 830070:
                drawLocalizedText(graphics, 5341, 160, 240, 17, 16777215, 16777215, 16, 0, 4);
                break;
            case 830121:
                drawLocalizedText(graphics, 5351, 160, 240, 17, 16777215, 16777215, 16, 0, 4);
                break;
            default:
                drawWrappedText(graphics, TextRenderer.localize(5281, new String[]{texts[index + 935]}), 160, 240, 17, 16777215, 16777215, 20, 0, 4);
                break;
        }
        // Quantity controls appear only for items with column 31 above 1. window.cols is the
        // chosen quantity.
        if (itemTable[index][31] > 1) {
            buttonSprite.drawFrame(graphics, window, plusButtonRect, plusButtonRect[0] + 8, plusButtonRect[1] + 8, 42, 1);
            buttonSprite.drawFrame(graphics, window, minusButtonRect, minusButtonRect[0] + 8, minusButtonRect[1] + 8, 44, 1);
            drawOutlinedText(graphics, String.valueOf(window.cols), quantityLabelPos[0], quantityLabelPos[1] + 8, 17, 16777215, 16777215);
        }
    }

    static void spawnStatusEffect(BattleAction action) {
        Sprite unit = units[action.targetIndex[0]];
        int type = unit.stats[65];
        // Type-0 units get effects to their right, others to their left.
        int baseX = unit.x + (type == 0 ? 30 : -20);
        int baseY = unit.y - 60;
        int height;
        if (type == 0) {
            height = 24;
        } else {
            height = 20;
        }
        int step;
        // Step is a tenth of stats[67], with magnitude at least 1. For example, -35 gives -3,
        // while -5 gives 1. The sign only survives at 10 or more.
        if (Math.abs(unit.stats[67] / 10) > 0) {
            step = unit.stats[67] / 10;
        } else {
            step = 1;
        }
        // Effect kind 3 and unknown kinds add no effect.
        switch (unit.stats[68]) {
            case 0:
                if (unit.stats[67] < 0) {
                    addEffect(baseX + 0, baseY + 0, -step, 198, 0, height);
                    break;
                }
                addEffect(baseX + 0, baseY + 0, -step, 210, 0, height);
                break;
            case 1:
                // This case is placed from unit.x, not baseX, and also shows a text message.
                addEffect(unit.x - 20 - 10, baseY + 0, 0, 195, 1, height);
                Messages.showText(Messages.getText(2827));
                break;
            case 2:
                addEffect(type == 0 ? baseX + 40 : baseX - 40, baseY + 0, -step, 166, 0, height);
                break;
            case 4:
                if (action.effectValues[2] > 0) {
                    addEffect(baseX + 0, baseY + 0, -step, 210, 0, height);
                }
                break;
            case 5:
                if (unit.stats[67] > 0) {
                    addEffect(baseX + 0, baseY + 0, -step, 210, 0, height);
                    break;
                }
                addEffect(baseX + 0, baseY - 10, -step, 198, 0, height);
                break;
            default:
                break;
        }
    }

    static void onHelpSelected(UiWindow window) {
        showHelp(helpFile);
    }

    static int countUnitsOfType(int type, boolean flag) {
        int total = 0;
        for (int index = 0; index < unitCount; index++) {
            Sprite unit = units[index];
            // With flag set, units whose stats[66] has bit 0 set are left out.
            if ((!flag || (unit.stats[66] & 1) == 0) && unit.stats[65] == type) {
                total++;
            }
        }
        return total;
    }

    static int selectNextUnit(UiWindow window) {
        // chosenAction stays -1 unless the replayed command requests a stop.
        chosenAction = -1;
        // Replays the next recorded command pair, if any are left.
        if (actionCount > 0 && fadeStep < actionCount && window != null) {
            UiWindow.resetPending = true;
            UiWindow.cmdType = pairBuffer[fadeStep * 2];
            UiWindow.cmdArg = pairBuffer[fadeStep * 2 + 1];
            fadeStep++;
            window.applyCommand();
            if (UiWindow.stopRequested) {
                chosenAction = eventTypes[window.windowIndex];
            }
        }
        return eventTypes[window.windowIndex];
    }

    static void drawActiveCell(GameGraphics graphics) {
        // The grid column comes from shopTable column 23 of the active entry, not activeColumn
        // itself.
        int index = shopTable[activeColumn][23];
        if (cellGrid[activeRow][index] != null && !cellGrid[activeRow][index].hidden) {
            cellGrid[activeRow][index].draw(graphics, 0, 0);
        }
    }

    static void drawItemDetail(GameGraphics graphics, UiWindow window) {
        UiWindow first = window.children[0];
        UiWindow second = window.children[1];
        UiWindow third = window.children[2];
        UiWindow fourth = window.children[3];
        int index = findIndexInTable(window.argument, itemTable, 35);
        // Only category 3 items get the background frame.
        if (itemTable[index][1] == 3) {
            iconSprites[0].drawImage(graphics, 100, 140, 51);
        }
        drawIcon(graphics, itemTable[index][11], itemTable[index][12], 100, 140);
        drawNameText(graphics, index + 935, 150, 130, 20, 16777215, 16777215);
        drawLocalizedText(graphics, index + 1105, 80, 170, 20, 16777215, 16777215, 13, 0, 0);
        buttonSprite.drawFrame(graphics, window, first.bounds, 216, 405, 0, 1);
        int value = itemTable[index][14];
        // Column 1 picks the detail: 0 is a skill, 2 is a card, and 1 is a shop entry
        // (300000–399999) or a bonus entry (400000–499999). Other values show no detail.
        switch (itemTable[index][1]) {
            case 0:
                drawLevel(graphics, findIndexInTable(value, skillTable, 19));
                break;
            case 1:
                if (value < 400000 && value >= 300000) {
                    drawInfoPanel(graphics, findIndexInTable(value, shopTable, 30));
                    break;
                }
                if (value >= 400000 && value < 500000) {
                    drawCoinsAt(graphics, findIndexInTable(value, bonusTable2, 14));
                }
                break;
            case 2:
                drawLevel(graphics, findIndexInTable(value, cardTable, 57));
                break;
            default:
                break;
        }
        // Each of the three optional buttons shows only when its value is exactly 1.
        if (window.values[0] == 1) {
            buttonSprite.drawFrame(graphics, window, second.bounds, 200, 340, 10, 1);
        }
        if (window.values[1] == 1) {
            buttonSprite.drawFrame(graphics, window, third.bounds, 130, 340, 18, 1);
        }
        if (window.values[2] == 1) {
            buttonSprite.drawFrame(graphics, window, fourth.bounds, 60, 340, 22, 1);
        }
    }

    static void finishAction(BattleAction action) {
        // State 3 is the same finished state that updateChainAction sets.
        action.stateCode = 3;
    }

    static void paintBattle(GameGraphics graphics) {
        // Draw order is units, overlays and then the left panel, with mode-specific layers drawn
        // last on top.
        paintUnits(graphics, shakeX, shakeY);
        drawOverlays(graphics);
        if (leftPanel != null) {
            leftPanel.draw(graphics);
        }
        switch (chatScrollA) {
            case 1:
                if ((drawFlags & 8) != 0) {}
                break;
            case 5:
                drawCellGrid(graphics);
                break;
            case 6:
                drawFloatingEffects(graphics);
                break;
            case 10:
                drawActiveCell(graphics);
                break;
            default:
                break;
        }
    }

    static void drawCollectionDetail(GameGraphics graphics, UiWindow window) {
        int index = window.argument;
        iconSprites[0].drawImage(graphics, 100, 140, 51);
        drawIcon(graphics, 14, classTable[index][1], 100, 142);
        drawNameText(graphics, index + 4939, 150, 130, 20, 16777215, 16777215);
        drawLocalizedText(graphics, index + 5019, 80, 170, 20, 16777215, 16777215, 13, 0, 0);
        buttonSprite.drawFrame(graphics, window, window.children[0].bounds, 216, 405, 0, 1);
        // values[0] of 0 or 1 picks button frame 10 or 12. Any other value hides it.
        if (window.values[0] == 0) {
            buttonSprite.drawFrame(graphics, window, window.children[1].bounds, 200, 340, 10, 1);
        } else if (window.values[0] == 1) {
            buttonSprite.drawFrame(graphics, window, window.children[1].bounds, 200, 340, 12, 1);
        }
        // Frame 20 when values[1] is 1, else 8.
        buttonSprite.drawFrame(graphics, window, window.children[2].bounds, 130, 340, window.values[1] == 1 ? 20 : 8, 1);
        if (window.values[2] == 0) {
            buttonSprite.drawFrame(graphics, window, window.children[3].bounds, 60, 340, 22, 1);
        }
    }

    static void updateChainAction(BattleAction action) {
        // Two steps: wait until ready, queue a kind-8 action on the same target, then wait again
        // and finish with state 3.
        switch (action.stepCode) {
            case 0:
                if (action.isReady()) {
                    BattleAction next = BattleAction.create();
                    next.targetIndex[0] = action.targetIndex[0];
                    next.setup(8, 0);
                    action.enqueue(next);
                    action.stepCode = 1;
                }
                break;
            case 1:
                if (action.isReady()) {
                    action.stateCode = 3;
                }
                break;
            default:
                break;
        }
    }

    static void confirmSelection(UiWindow window) {
        int index;
        switch (UiWindow.mode) {
            case 0:
                hudPanel.visible = true;
                hudPanel.visible = false;
                addCoins(1);
                hudPanel.visible = false;
                return;
            case 1:
            case 2:
                {
                    drawFlags = 7;
                    selectNextUnit(window);
                    if (UiWindow.stopRequested) {
                        cachedMode = countTotal(cachedMode, eventTypes[window.windowIndex], true);
                        // A locked unit overrides whatever target the cursor moved to.
                        if (lockedUnit != -1 && lockedUnit != cachedMode) {
                            cachedMode = lockedUnit;
                        }
                        index = 1;
                        break;
                    }
                }
            default:
                index = 0;
                break;
        }
        // Touch is cleared for every mode except 0, which returns first.
        touchX = -1;
        touchY = -1;
        if (index != 0) {
            // A pending cooldown on a different unit opens the panel instead of issuing an order.
            if (lastCooldowns[2] >= 0 && cachedMode != lastCooldowns[2]) {
                openPanel();
            } else {
                hudPanel.itemCount = 0;
                int ok;
                switch (actionType) {
                    case 0:
                        pendingAction = activeSprite.stats[63];
                        ok = 1;
                        break;
                    case 1:
                        {
                            pendingAction = shopTable[activeColumn][24];
                            // Needs stageIndex2 >= 1, since the stage row is read at stageIndex2 -
                            // 1. The node's level is set one above its shop-table level.
                            ItemNode node = activeSprite.nodes.nodeAt(stageTable[stageIndex2 - 1][0][4] + 1);
                            node.level = (short) (shopTable[node.index][6] + 1);
                            ok = 1;
                            break;
                        }
                    case 2:
                        {
                            // Applies the skill to at most limit units, starting at the chosen
                            // one. A unit counts as hit only if it produced effects. The damage
                            // table is cleared after each unit so counts do not carry over.
                            int limit = battleType > 0 ? battleType : 5;
                            int cursor = cachedMode;
                            int min = Math.min(limit, countActiveUnits(activeSprite.stats[65]));
                            int hits = 0;
                            for (int step = 0; step < min; step++) {
                                Sprite unit = units[cursor];
                                applyBuffs(activeColumn, unit);
                                if (countEffects() > 0) {
                                    hits++;
                                }
                                clearDamageTable();
                                cursor = countTotal(cursor, 1, true);
                            }
                            if (hits > 0) {
                                ok = 1;
                                break;
                            }
                            addCoins(1);
                            childPanel.setupLayout(57, 90, IGM_MESSAGE_Y, 140, IGM_MESSAGE_H, true);
                            childPanel.stopScene();
                        }
                    default:
                        ok = 0;
                        break;
                }
                if (ok != 0) {
                    eventTypes[17] = 0;
                    pendingOrder = BattleAction.create();
                    pendingOrder.setup(0, 0);
                    // In stage type 4, a plain attack is recorded as order kind 10 instead of 0.
                    if (actionType == 0 && stageTable[stageIndex2 - 1][0][0] == 4) {
                        pendingOrder.setOrder(activeRow, 10, activeColumn, cachedMode, battleType);
                    } else {
                        pendingOrder.setOrder(activeRow, actionType, activeColumn, cachedMode, battleType);
                    }
                    pendingOrder.action = pendingAction;
                    // Each issued order costs 100 from stats[74].
                    activeSprite.stats[74] -= 100;
                    hudPanel.visible = true;
                    addCoins(6);
                }
            }
        }
    }

    static void drawOverlays(GameGraphics graphics) {
        // Effect sprites advance one update per drawn frame and only when battleParams[3] is 1.
        if (battleParams[3] == 1) {
            for (int index = 0; index < effectSpriteCount; index++) {
                effectSprites[index].update();
                effectSprites[index].draw(graphics, 0, 0);
            }
        }
        if ((flags & 0x40) != 0) {}
        // The HUD is hidden in phase 6. The party list is always drawn.
        if (phase != 6) {
            paintHud(graphics);
        }
        paintPartyList(graphics);
    }

    static void drawPurchaseDialog(GameGraphics graphics, UiWindow window) {
        graphics.setClip(0, 0, 320, 480);
        UiWindow first = window.children[0];
        UiWindow second = window.children[1];
        UiWindow third = window.children[2];
        UiWindow fourth = window.children[3];
        // The row index is kept as text in key and converted back through de for each use.
        String key = String.valueOf(findIndexInTable(window.argument, itemTable, 35));
        panelFrame.drawImage(graphics, 103, 156, 153);
        iconSprites[0].drawImage(graphics, 103, 156, 51);
        drawIcon(graphics, itemTable[de(key)][11], itemTable[de(key)][12], 103, 156);
        drawLocalizedText(graphics, de(key) + 935, 146, 152, 20, 16777215, 16777215, 10, 0, 6);
        drawLocalizedText(graphics, de(key) + 1105, 164, 194, 17, 16777215, 16777215, 16, 0, 8);
        buttonSprite.drawFrame(graphics, window, first.bounds, 215, 403, 0, 1);
        // Items with column 33 equal to 4 get no quantity buttons or count.
        if (itemTable[de(key)][33] != 4) {
            buttonSprite.drawFrame(graphics, window, second.bounds, 104, 308, 44, 1);
            buttonSprite.drawFrame(graphics, window, third.bounds, 209, 308, 42, 1);
            drawOutlinedText(graphics, "" + de(countText), 160, 310, 20, 16777215, 16777215);
        }
        buttonSprite.drawFrame(graphics, window, fourth.bounds, 128, 352, 2, 1);
        if (itemTable[de(key)][4] > 0) {
            panelFrame.drawImage(graphics, 150, 270, 21);
            // Price is column 4 (or column 3 if 4 is zero) times quantity times amount, divided by
            // 100 last to keep precision. For example, 50 * 3 * 80 / 100 = 120. The product is
            // formed in int, so it must stay below 2^31 before the division.
            drawOutlinedText(graphics, "" + itemTable[de(key)][4] * de(countText) * de(amountText2) / 100, 175, 270, 20, 16777215, 16777215);
        } else if (itemTable[de(key)][3] > 0) {
            panelFrame.drawImage(graphics, 150, 270, 22);
            drawOutlinedText(graphics, "" + itemTable[de(key)][3] * de(countText) * de(amountText2) / 100, 175, 270, 20, 16777215, 16777215);
        }
    }

    static void releaseUnit(BattleAction action) {
        Sprite unit = units[action.targetIndex[0]];
        // The unit is deactivated before its seed is replaced from the action.
        unit.active = false;
        unit.setSeed(action.rateSeed);
    }
}
