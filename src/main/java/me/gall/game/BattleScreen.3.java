package me.gall.game;

import com.framework.core.ui.BaseCanvas;
import com.framework.core.ui.GameGraphics;
import com.game.state.ProgressSync;
import com.game.data.storage.SlotRepositories;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
    public static SlotRepositories app = null;

    static byte[] flagStates;
    static byte[] flagCounters;

    public static ItemNode[] slots = new ItemNode[13];
    public static int[] eventTypes;
    public static int[][] skillTable;
    public static int[][] cardTable;
    public static int[][] classTable;
    public static Sprite[] buttons;
    public static Sprite buttonSprite;

    public BattleScreen() {
        // The flag arrays are static, so each new screen replaces them with 20 zeroed entries.
        setFullScreenMode(true);
        flagStates = new byte[20];
        flagCounters = new byte[20];
    }

    static boolean dirty;

    static void paintScene(GameGraphics graphics, StackScreen screen) {
        StackScreen first = screen.items[0];
        StackScreen second = screen.items[1];
        StackScreen third = screen.items[2];
        // Clears the whole 320 by 480 frame, and the backdrop is drawn at its centre, 160 by 240.
        fillFrame(graphics, 0, 0, 0, 320, 480);
        backdrop.paint(graphics, 160, 240, 4);
        backdrop.paintRegion(graphics, screen, first.bounds, 0, 0, 67, 1);
        // Both the flag and the parsed versionTag must pass for the single button to replace the
        // pair.
        if( flagTable[7][0] > 0 && parseInt(ProgressSync.versionTag) > 2 ) {
            buttonSprite.paintRegion(graphics, screen, second.bounds, 162, 240, 221, 1);
        } else {
            buttonSprite.paintRegion(graphics, screen, second.bounds, 161, 239, 140, 1);
            buttonSprite.paintRegion(graphics, screen, third.bounds, 160, 400, 197, 1);
        }
    }


    static void paintOverlay(GameGraphics graphics, StackScreen screen) {
    }

    static void handleInput(StackScreen screen) {
        StackScreen child = screen.children[0];
        int argument = screen.argument ;
        if (screen.hoverIndex >= 0) {
            // a matching class in the slot list opens a confirmation and skips the rest of the case
            dispatch:
            switch(eventTypes[screen.windowIndex]){
                case 0 :
                    if( screen.values[0] == 0 ) {
                        child.setupLayout(138, 0, 0, 0, 320, 480, true);
                        child.allocValues(2);
                        child.addValue(argument);
                        child.addValue(-1);
                        // The amount shown resets to "0" before the amount scene opens.
                        amountText = "0";
                        child.pushScene(buttons[6]);
                    } else  if( screen.values[0] == 1 ){
                        child.beginScene(118,5840);
                        child.enterScene(-1,buttons[0],buttons[1]);
                    }
                    break;
                case 1 :
                    if (screen.values[1] == 1) {
                        // slots[12] acts as a list head, so the scan starts at its next node.
                        ItemNode node = slots[12].next;
                        while( node != null ) {
                             if( classTable[node.index][0] == classTable[argument][0]) {
                                 child.beginScene(152,5841);
                                 child.allocValues(2);
                                 child.addValue(node.index);
                                 child.addValue(argument);
                                 child.enterScene(-1,buttons[0],buttons[1]);
                                 break dispatch;
                             }
                            node = node.next;
                        }
                        // Reached only when no slotted node shares the argument's class; the
                        // labeled break skips this and the save below.
                        sendToReserve(argument);
                        screen.stateCode = -1;
                    } else {
                        insertSorted(argument);
                        screen.stateCode = -1;
                    }
                    // Saves only after a direct reserve move or sorted insert, not when a
                    // confirmation opened.
                    app.saveDefaultSlots();
                    break;
                case 2:
                    if( screen.values[2] == 0 ) {
                        child.beginScene(152,5280);
                        child.allocValues(3);
                        child.addValue(argument + 4939);
                        child.addValue(classTable[argument][4]);
                        child.addValue(11);
                        costIndex = argument;
                        child.enterScene(-1, buttons[0],buttons[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static void assignTarget(int level, int cardIndex , int mode) {
        if( mode == 1 ) {
            int[] candidates = new int[10];
            int count = 0;
            // skillTable is read in blocks of 10 rows, and a block qualifies when its column 1
            // plus one equals column 3 of the card's cardData row.
            for( int start = 0; start < skillTable.length - 10; start += 10 ) {
                if( skillTable[start][1] + 1 == cardData[cardIndex][3] ) {
                    int row = start;
                    // Stops on the first row whose column-2 threshold exceeds level; with
                    // thresholds 1, 5, 10 and level 6 it stops two rows into the block.
                    while( row < skillTable.length && row < start + 10 && level >= skillTable[row][2] ) {
                        row += 1;
                    }
                    candidates[count] = skillTable[row][19];
                    ++count;
                }
            }

            lastIndexes[cardIndex] = candidates[MathUtils.getRandom(0, candidates.length - 1)];
        } else {
            // Passive cards take column 14 of the passiveTable row named in cardTable column 26.
            int passiveIndex = cardTable[cardIndex][26];
            int passiveValue = passiveTable[passiveIndex][14];
             lastIndexes[cardIndex] = passiveValue;
        }

    }

    public static int[][] costTable2;
    public static int[][] flagTable;


    public static int[][] passiveTable;
    static int[] lastIndexes;

    public static int[][] cardData;

    static int costIndex;

    static String amountText;

    static Sprite backdrop;

    static void markDone(BattleAction action) {
        if (action.isFinished()) {
            // Unfinished actions keep their stateCode.
            action.stateCode = 3;
        }
    }

    static int findMapIndex(int i, int x, int y) {
        int id = -1;
        for (int k = 0; k < BattleScreen.costTable2.length; k++) {
            // Row x * 3 + y must exist in costTable2; the last matching k wins and -1 means none
            // matched.
            if (BattleScreen.costTable2[k][0] == i && BattleScreen.costTable2[x * 3 + y][1] == k) {
                id = findIndexInTable(BattleScreen.costTable2[k][19], BattleScreen.costTable2, 19);
            }
        }
        return id;
    }


    static void enterScreen(StackScreen screen){
        BattleScreen.dirty = true;
        BattleScreen.clearCounter(0);
        // Event type 1 with values[1] set opens its scene on entry instead of waiting for input.
        if (BattleScreen.eventTypes[screen.windowIndex] == 1 && screen.values[1] == 1) {
            screen.beginScene(163, 8);
            screen.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
    }

     // opcodes 0-5 compare and yield 1 or 0, 6-11 assign or do arithmetic, others keep the value
     static int applyOpcode(int value, int opcode, int operand) {
        int result = value;
        switch (opcode) {
            case 0:
                if (result != operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 1:
                if (result == operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 2:
                if (result >= operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 3:
                if (result <= operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 4:
                if (result > operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 5:
                if (result < operand) {
                    result = 0;
                } else {
                    result = 1;
                }
                break;
            case 6:
                result = operand;
                break;
            case 7:
                result += operand;
                break;
            case 8:
                result -= operand;
                break;
            case 9:
                result *= operand;
                break;
            case 10:
                // Opcodes 10 and 11 need a nonzero operand, since Java integer division by zero
                // throws ArithmeticException.
                result /= operand;
                break;
            case 11:
                // The remainder keeps the dividend's sign, so applyOpcode(-7, 11, 3) is -1.
                result %= operand;
        }
         return result;
     }
}
