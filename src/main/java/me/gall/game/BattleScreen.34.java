package me.gall.game;

import com.game.core.cache.CacheManager;
import com.game.core.data.Session;
import com.game.core.gfx.BaseCanvas;
import com.game.core.gfx.GameGraphics;
import com.game.core.quest.QuestManager;
import com.game.core.quest.QuestTracker;
import com.game.core.screens.ScreenPainter;
import com.game.core.state.StateStore;
import engine.util.MathUtils;

/**
 * All battle state is static, so only one battle exists at a time. Every method reads and writes
 * these shared fields.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
   static UiWindow leftPanel = null;
   static UiWindow activeScene = null;
   public static UiWindow eventQueue = null;
   public static UiWindow bottomBar = null;
   public static UiWindow mainScene = null;
   static UiWindow gameScene = null;
   public static UiWindow dataSelectScreen = null;
   static int panelY = 0;
   public static GameGraphics graphics = null;
   static int[][][][] intTable4;
   static int[][][] frameData;
   static int stageIndex2 = 0;
   static int layerCount = 0;
   static int[][][] levelExtras;
   static int[][] extraCells;
   /**
    * Per-slot stage data for up to 10 slots. resetState sets the defaults and loadLevel fills in
    * the slots the stage lists.
    */
   static int[] baseValues = new int[10];
   static byte[] isCounter = new byte[10];
   static byte[] isAlive = new byte[10];
   static byte[] isCritical = new byte[10];
   static byte[] slotFlagsD = new byte[10];
   static byte[] slotFlagsE = new byte[10];
   static int[] attackBonus = new int[10];
   static int[] defenseBonus = new int[10];
   static byte[] slotFlagsF = new byte[10];
   static int[][][] stageTable;
   static int lockedUnit;
   static int[][] levelKeys;
   static int[] keyCodes;
   static int[][] itemStats;
   public static int[][] cardTable;
   public static int[][] itemTable;
   public static int[][] skillTable;
   public static int[][] bonusTable2;
   public static int[][] shopTable;
   public static int[][] classTable;
   static Sprite nextScreen2;
   static int unitCount;
   public static int actionCounter;
   static byte gameState;
   public static Sprite iconSprite;
   public static Sprite[] players;
   public static boolean paused3;
   public static boolean exitRequested3;
   public static boolean loadingDone2;
   public static boolean coverActive;
   public static int[] choiceState;
   static boolean allowStart;
   static int fadeStep;
   static int actionCount;
   static Sprite activeSprite;
   public static int phase;
   static int[] battleParams;
   static int chatScrollA;
   public static Sprite panelFrame;
   static Sprite[] units;
   static Sprite[][] cellGrid;
   static boolean bossFlag;
   static boolean bossMoving;
   static boolean hintShown;
   static int[] lastCooldowns;
   static int flags;
   public static int drawFlags;
   static int battleType;
   static boolean bonusPending;
   public static int[] eventTypes;
   public static boolean hasAlert;
   static boolean hasMarkerB;
   static boolean battleStarted;
   static boolean altIconFlag;
   static boolean active;
   static boolean dirtyFlag;
   static boolean flagZ;
   static BattleAction activeMenu;
   static boolean busyFlag;
   public static Sprite buttonSprite;
   static Sprite bannerSprite;
   static Sprite bossHeader;
   static byte menuState2;

   // Draws the screen of the current game state, then the overlays on top of it.
   static void paintState() {
      // Each screen painter runs in its own try. A failure there skips only the rest of that
      // screen, and the overlays below still draw. States not listed draw overlays only.
      switch (gameState) {
         case 0:
         case 1:
            try {
               paintField(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 3:
            try {
               paintActionPanel(graphics, actionCounter, 35);
               break;
            } catch (Exception ex) {
               break;
            }
         case 4:
            try {
               paintOptions();
               break;
            } catch (Exception ex) {
               break;
            }
         case 5:
            try {
               if (activeScene != null) {
                  activeScene.paint(graphics);
               }
               break;
            } catch (Exception ex) {
               break;
            }
         case 8:
            try {
               paintResult(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 9:
            try {
               paintStatus(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 12:
            try {
               paintInventory(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 20:
            try {
               ScreenPainter.paintList(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 21:
            try {
               if (dataSelectScreen != null) {
                  dataSelectScreen.paint(graphics);
               }
               break;
            } catch (Exception ex) {
               break;
            }
         case 22:
            try {
               ScreenPainter.paintDetail(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         case 23:
            try {
               ScreenPainter.paintSummary(graphics);
               break;
            } catch (Exception ex) {
               break;
            }
         default:
            break;
      }

      if (mainScene != null && mainScene.visible) {
         mainScene.paint(graphics);
      }

      if (menuState2 == 2) {
         paintPopup(graphics);
      }

      try {
         // The animation advances one frame per paint call, so its speed follows the paint rate.
         if (nextScreen2 != null && !nextScreen2.finished) {
            nextScreen2.nextFrame();
            nextScreen2.paint(graphics, 0, 0);
         }
      } catch (Exception ex) {
      }

      // Drawn last so the transition covers every other layer.
      if (paused3 || exitRequested3 || coverActive) {
         paintTransition();
      }
   }

   public static void finishBattle() {
      StateStore.update(true, 0, true);
      CacheManager.clear();
      QuestManager.refresh(1, null);
      if (players[0].stats[64] >= 1) {
         QuestTracker.reset();
      }

      setTab(0);
      setPage(0);
      eventQueue.close();
      bottomBar.close();
      // State 8 is set before exitRequested3, so the result screen paints under the exit
      // transition. players[0], eventQueue and bottomBar must already be set.
      setGameState((byte) 8);
      exitRequested3 = true;
      loadingDone2 = false;
      Messages.clear();
   }

   private static void handleChoiceTouch() {
      // The left tap zone is x 0 to 80 and sets both choice entries to 1. The right zone is x 240
      // to 320 and sets them to 0. Both zones span y 410 to 480. Any other tap leaves the state
      // unchanged.
      if (confirmTap(isTapInRect(0, 410, 80, 70))) {
         choiceState[1] = 1;
         choiceState[0] = 1;
         setGameState((byte) 1);
      } else if (confirmTap(isTapInRect(240, 410, 80, 70))) {
         choiceState[1] = 0;
         choiceState[0] = 0;
         setGameState((byte) 1);
      }
   }

   static void paintHud(GameGraphics g) {
      g.setClip(0, 0, 320, 480);
      // Starts the header animation once. bossMoving blocks restarts until the animation finishes,
      // which is noticed only in the branch below.
      if (bossFlag && !bossMoving && stageIndex2 < layerCount && parseInt(Session.versionTag) <= 2) {
         bossMoving = true;
         bossHeader.setAction(0);
      }

      if (stageIndex2 < layerCount) {
         panelFrame.paintFrame(g, 0, 480, 41);
      }

      if (allowStart && stageIndex2 >= layerCount && hintShown) {
         bannerSprite.paintRegion(g, null, 42, 324, 224, 108, 157, 385, 16, 1);
      }

      // Tags above 2 use frames 114/115 at x = -3. Others use frames 116/117 at x = 0, and only
      // those versions play the boss header.
      if (parseInt(Session.versionTag) > 2 && stageIndex2 < layerCount) {
         if (gateBc(bossFlag)) {
            buttonSprite.paintFrame(g, -3, 480, 115);
         } else {
            buttonSprite.paintFrame(g, -3, 480, 114);
         }
      } else {
         if (bossMoving) {
            bossHeader.paint(g, -40, -450);
            bossHeader.nextFrame();
            if (bossHeader.finished) {
               bossMoving = false;
            }
         }

         if (gateBc(bossFlag)) {
            buttonSprite.paintFrame(g, 0, 480, 117);
         } else {
            buttonSprite.paintFrame(g, 0, 480, 116);
         }
      }

      // Frame 122 shows only after every stage is loaded, with start allowed or phase 2 to 5.
      // Otherwise frame 124 is shown.
      if ((allowStart || phase == 3 || phase == 4 || phase == 5 || phase == 2) && stageIndex2 >= layerCount) {
         buttonSprite.paintRegion(g, null, 230, 435, 85, 44, 320, 480, 122, 1);
      } else {
         buttonSprite.paintRegion(g, null, 230, 435, 85, 44, 320, 480, 124, 1);
      }
   }

   static void paintSpriteList(GameGraphics g, UiWindow window) {
      int startX = window.bounds[0];
      int startY = window.bounds[1];
      int cellWidth = window.bounds[2];
      int cellHeight = window.bounds[3];
      int eventType = eventTypes[window.windowIndex];
      ItemNode node = window.cursorNode;
      g.setClip(0, 0, 320, 480);

      // The outer loop runs window.cols times and the inner loop window.rows times. One list node
      // is consumed per cell. Cells past the end of the list still advance the position but draw
      // nothing.
      for (int row = 0; row < window.cols; ++row) {
         int lastx = window.bounds[0];

         for (int col = 0; col < window.rows; ++col) {
            if (node != null) {
               if (node.itemId >= 80000 && node.itemId < 90000) {
                  int value2 = node.tableIndex;
                  drawFrame(g, 14, classTable[value2][1], lastx, startY);
                  int value2h = value2 % 10;
                  if (value2h > 0) {
                     drawNumber(g, 69, true, value2h, lastx + 22, startY + 8, 24);
                  }
               } else {
                  if (node.itemId >= 100000 && node.itemId < 200000) {
                     // Skill icons are drawn only for parent screens 98 and 65, each using its own
                     // pair of columns. Other screens show no skill icon.
                     if (window.parent.screenId == 98) {
                        drawFrame(g, skillTable[node.tableIndex][17], skillTable[node.tableIndex][18], lastx, startY);
                     } else if (window.parent.screenId == 65) {
                        drawFrame(g, skillTable[node.tableIndex][15], skillTable[node.tableIndex][16], lastx, startY);
                     }
                  } else if (node.itemId >= 200000 && node.itemId < 300000) {
                     drawFrame(g, cardTable[node.tableIndex][3], cardTable[node.tableIndex][4], lastx, startY);
                  } else if (node.itemId >= 300000 && node.itemId < 400000) {
                     drawFrame(g, shopTable[node.tableIndex][28], shopTable[node.tableIndex][29], lastx, startY);
                  } else if (node.itemId >= 400000 && node.itemId < 500000) {
                     drawFrame(g, bonusTable2[node.tableIndex][12], bonusTable2[node.tableIndex][13], lastx, startY);
                  } else if (node.itemId >= 800000 && node.itemId < 900000) {
                     drawFrame(g, itemTable[node.tableIndex][11], itemTable[node.tableIndex][12], lastx, startY);
                  }

                  if (active && !battleStarted) {
                     if (node.owner != null) {
                        byte frame;
                        switch (node.grade) {
                           case 1:
                              frame = 32;
                              break;
                           case 2:
                              frame = 33;
                              break;
                           case 3:
                              frame = 34;
                              break;
                           default:
                              frame = 31;
                        }

                        panelFrame.paintFrame(g, lastx, startY, frame);
                     } else {
                        panelFrame.paintFrame(g, lastx, startY, 31);
                     }
                  }

                  if ((node.itemId == 830064 || node.itemId == 830065 || node.itemId == 830066 || node.itemId == 860002) && hasMarkerB) {
                     drawMarkAt(g, lastx + 20, startY - 20);
                  }

                  if (node.itemId >= 830130 && node.itemId <= 830136 && hasAlert) {
                     drawMarkAt(g, lastx + 20, startY - 20);
                  }

                  if (busyFlag && node.owner != null) {
                     switch (node.grade) {
                        case 1:
                           drawBorder(g, 945876, lastx - 20, startY - 20, 40, 40);
                           break;
                        case 2:
                           drawBorder(g, 11492607, lastx - 20, startY - 20, 40, 40);
                           break;
                        case 3:
                           drawBorder(g, 16481294, lastx - 20, startY - 20, 40, 40);
                     }
                  }

                  if (flagZ && !battleStarted) {
                     int power = findIndexInTable(node.itemId, cardTable, 57);
                     if (node.marked) {
                        buttonSprite.paintFrame(g, lastx - 15, startY - 30, 150);
                     }

                     drawLabel(g, power + 398, lastx + 1, startY + 56, 17, 16777215, 16777215, 10, 0, 4);
                     if (node.progress != null) {
                        // Fill width scales progress[0]/progress[1] to 70 pixels. For example, 3
                        // of 6 gives 35. progress[1] must be nonzero, or the division throws
                        // ArithmeticException.
                        int width = parseInt(node.progress[0]) * 70 / parseInt(node.progress[1]);
                        g.setClip(lastx - 35, startY + 75, width, 14);
                     }

                     panelFrame.paintFrame(g, lastx - 35, startY + 75, 112);
                  }

                  if (active && !battleStarted && node.marked) {
                     buttonSprite.paintFrame(g, lastx - 25, startY - 30, 158);
                  }

                  if (node.blinking) {
                     // Resetting before painting keeps blinkFrame between 0 and 4, so the frames
                     // cycle from 119 to 123, one step per paint.
                     if (node.blinkFrame > 4) {
                        node.blinkFrame = 0;
                     }

                     panelFrame.paintFrame(g, lastx - 5, startY - 32, 119 + node.blinkFrame);
                     ++node.blinkFrame;
                  }

                  if (dirtyFlag && !altIconFlag) {
                     // When the last digit of itemId is nonzero, it is drawn as a number. For
                     // example, 830064 shows 4. The first matching flag in this chain picks the
                     // offsets.
                     if (node.itemId % 10 != 0) {
                        int nrs = node.itemId % 10;
                        iconSprite.paintFrameAt(g, 102, lastx + 22 - 15, startY + 8 + 2, 0);
                        drawNumber(g, 92, false, nrs, lastx + 22, startY + 8, 24);
                     }
                  } else if (busyFlag) {
                     if (node.itemId % 10 != 0) {
                        int nrs = node.itemId % 10;
                        iconSprite.paintFrameAt(g, 102, lastx + 22 - 15, startY + 8 + 2, 0);
                        drawNumber(g, 92, false, nrs, lastx + 22, startY + 8, 24);
                     }
                  } else if (active && !altIconFlag) {
                     if (node.itemId % 10 != 0) {
                        int nrs = node.itemId % 10;
                        iconSprite.paintFrameAt(g, 102, lastx + 22 - 9, startY + 8 + 19, 0);
                        drawNumber(g, 92, false, nrs, lastx + 22 + 6, startY + 8 + 17, 24);
                     }
                  } else if (flagZ && !altIconFlag) {
                     if (node.itemId % 10 != 0) {
                        int nrs = node.itemId % 10;
                        iconSprite.paintFrameAt(g, 102, lastx + 22 - 49, startY + 8 + 19, 0);
                        drawNumber(g, 92, false, nrs, lastx + 22 - 34, startY + 8 + 17, 24);
                     }
                  } else if (node.tableIndex >= 0 && countItems(node.countText) > 0 && countItems(node.countText) < 9999) {
                     drawNumber(g, 92, false, countItems(node.countText), lastx + 22, startY + 8, 24);
                  }
               }

               node = node.next;
            }

            lastx += cellWidth;
         }

         startY += cellHeight;
      }

      int lastx = window.bounds[0];
      int lastY = window.bounds[1];
   }

   static void updateMonster(BattleAction step) {
      int sprId1 = step.targets[0];
      Sprite spr1 = units[sprId1];
      int sprId2 = step.actorIndex;
      Sprite spr2 = units[sprId2];
      spr1.posX = spr1.homeX;
      spr1.posY = spr1.homeY;
      // A unit is down when stats[3] <= 0 and bit 0 of stats[66] is clear. Units with that bit set
      // are only moved back home, and their visibility and action stay as they were.
      if (spr1.stats[3] <= 0 && (spr1.stats[66] & 1) == 0) {
         // A nonzero status[4] revives the unit in place and hides its cell overlay. Otherwise the
         // unit is removed and hidden.
         if (spr1.status[4] != 0) {
            cellGrid[sprId1][1].setAction(0);
            cellGrid[sprId1][1].setPosition(spr1.posX, spr1.posY);
            cellGrid[sprId1][1].visible = false;
            resetUnitState(spr1, spr1.status[4]);
            spr1.visible = true;
            spr1.setAction(0);
            Messages.show(Messages.getText(2813));
         } else {
            resetUnit(spr1);
            spr1.setAction(4);
            if (spr1.stats[79] < 3) {
               Messages.show(Messages.getUnitText(spr1.stats[85]));
            }

            spr1.visible = false;
            // slots[1] is cleared unless stats[79] is exactly 1.
            if (spr1.stats[79] != 1) {
               spr1.slots[1] = 0;
            }
         }
      } else if ((spr1.stats[66] & 1) == 0) {
         spr1.visible = true;
         // Integer division: with stats[5] = 100, the low-value action starts at stats[3] <= 33.
         if (spr1.stats[3] <= spr1.stats[5] / 3) {
            spr1.setAction(3);
         } else {
            spr1.setAction(0);
         }
      }

   }

   static void resetSprite(UiWindow windowm) {
      drawFlags = 0;
      windowm.stateCode = -1;
      windowm.reset();
      windowm.visible = false;
   }

   /**
    * Loads the stage at stageIndex2. It queues that stage type's opening pairs, fills the per-slot
    * arrays and cell tables, then switches UiWindow.mode to 2, so tickStage stops choosing
    * actions.
    */
   static boolean loadLevel() {
      actionCount = 0;
      fadeStep = 0;
      lockedUnit = -1;
      pushPair(4, 0);
      battleType = (byte)stageTable[stageIndex2][0][1];
      int i;
      switch (stageTable[stageIndex2][0][0]) {
         case 0:
         case 4:
            pushPair(1, 0);
            pushPair(2, 0);
            pushPair(1, indexOfUnitId(stageTable[stageIndex2][0][3]));
            findSlot(0, stageIndex2);
            pushPair(2, 0);

            // Only rows whose column 6 is >= 0 overwrite a slot. Other slots keep their old
            // values, so resetState must run first to restore the defaults. The stage can have at
            // most 10 rows, matching the slot arrays.
            for (i = 0; i < stageTable[stageIndex2].length; ++i) {
               if (stageTable[stageIndex2][i][6] >= 0) {
                  baseValues[i] = stageTable[stageIndex2][i][6];
                  isAlive[i] = (byte)stageTable[stageIndex2][i][5];
                  isCounter[i] = (byte)stageTable[stageIndex2][i][8];
                  isCritical[i] = (byte)stageTable[stageIndex2][i][7];
                  slotFlagsD[i] = (byte)stageTable[stageIndex2][i][9];
                  defenseBonus[i] = stageTable[stageIndex2][i][10];
                  attackBonus[i] = stageTable[stageIndex2][i][11];
                  slotFlagsE[i] = (byte)stageTable[stageIndex2][i][13];
                  slotFlagsF[i] = (byte)stageTable[stageIndex2][i][12];
               }
            }
            break;
         case 1:
            pushPair(1, 1);
            pushPair(2, 0);

            for (i = 0; i < stageTable[stageIndex2][0][4]; ++i) {
               pushPair(1, i + 1);
            }

            pushPair(2, 0);
            pushPair(1, indexOfUnitId(stageTable[stageIndex2][0][3]));
            findSlot(0, stageIndex2);
            pushPair(2, 0);

            for (i = 0; i < stageTable[stageIndex2].length; ++i) {
               if (stageTable[stageIndex2][i][6] >= 0) {
                  baseValues[i] = stageTable[stageIndex2][i][6];
                  isAlive[i] = (byte)stageTable[stageIndex2][i][5];
                  isCounter[i] = (byte)stageTable[stageIndex2][i][8];
                  isCritical[i] = (byte)stageTable[stageIndex2][i][7];
                  slotFlagsD[i] = (byte)stageTable[stageIndex2][i][9];
                  defenseBonus[i] = stageTable[stageIndex2][i][10];
                  attackBonus[i] = stageTable[stageIndex2][i][11];
                  slotFlagsE[i] = (byte)stageTable[stageIndex2][i][13];
                  slotFlagsF[i] = (byte)stageTable[stageIndex2][i][12];
               }
            }
            break;
         case 2:
         case 3:
            for (i = 0; i < stageTable[stageIndex2].length; ++i) {
               if (stageTable[stageIndex2][i][6] >= 0) {
                  baseValues[i] = stageTable[stageIndex2][i][6];
                  isAlive[i] = (byte)stageTable[stageIndex2][i][5];
                  isCounter[i] = (byte)stageTable[stageIndex2][i][8];
                  isCritical[i] = (byte)stageTable[stageIndex2][i][7];
                  slotFlagsD[i] = (byte)stageTable[stageIndex2][i][9];
                  defenseBonus[i] = stageTable[stageIndex2][i][10];
                  attackBonus[i] = stageTable[stageIndex2][i][11];
                  slotFlagsE[i] = (byte)stageTable[stageIndex2][i][13];
                  slotFlagsF[i] = (byte)stageTable[stageIndex2][i][12];
               }
            }
      }

      for (i = 0; i < intTable4[stageIndex2].length; ++i) {
         for (int l = 0; l < intTable4[stageIndex2][i].length; ++l) {
            if (intTable4[stageIndex2][i][l][0] > 0) {
               // A cell stores the table index minus 91. Empty cells (id <= 0) store -91 in both
               // fields. frameData must be at least as large as this stage's intTable4 block in
               // both dimensions.
               frameData[i][l][0] = findIndexInTable(intTable4[stageIndex2][i][l][0], itemStats, 9) - 91;
               frameData[i][l][1] = intTable4[stageIndex2][i][l][1];
            } else {
               frameData[i][l][0] = -91;
               frameData[i][l][1] = -91;
            }
         }
      }

      for (i = 0; i < levelKeys[stageIndex2].length; ++i) {
         keyCodes[i] = findIndexInTable(levelKeys[stageIndex2][i], itemStats, 9) - 91;
      }

      for (i = 0; i < levelExtras[stageIndex2].length; ++i) {
         if (levelExtras[stageIndex2][i][0] > 0) {
            extraCells[i][0] = findIndexInTable(levelExtras[stageIndex2][i][0], itemStats, 9) - 91;
            extraCells[i][1] = levelExtras[stageIndex2][i][1];
         } else {
            extraCells[i][0] = -91;
            extraCells[i][1] = -91;
         }
      }

      pushPair(5, 0);
      eventTypes[17] = 0;
      UiWindow.mode = 2;
      // The stage is read at the current index and the index is advanced after. Once stageIndex2
      // reaches layerCount, the HUD treats every stage as loaded.
      ++stageIndex2;
      // The result is always false.
      return false;
   }

   static void resetState() {
      int j;
      // Default per slot: baseValues -1, isAlive 1, everything else 0. loadLevel overwrites only
      // the slots its stage lists.
      for (j = 0; j < 10; ++j) {
         baseValues[j] = -1;
         isCounter[j] = 0;
         isAlive[j] = 1;
         isCritical[j] = 0;
         slotFlagsD[j] = 0;
         slotFlagsE[j] = 0;
         attackBonus[j] = 0;
         defenseBonus[j] = 0;
         slotFlagsF[j] = 0;
      }

      eventTypes[gameScene.windowIndex] = 0;

      for (j = 0; j < 4; ++j) {
         // Sets the cooldowns to -1. openPanel later passes lastCooldowns[3], so it gets -1 until
         // something sets it.
         lastCooldowns[j] = -1;
      }

      panelY = 212;
      // Mode 2 and a zeroed stats[73] are in place before renderSprite draws the sprite.
      setLoadingPhase();
      activeSprite.stats[73] = 0;
      renderSprite(activeSprite);
      enterPhaseTen();
   }

   static void tickStage() {
      // Actions are chosen only in mode 1. Coins are added on every tick regardless.
      if (UiWindow.mode == 1) {
         chooseAction();
      }

      addCoins(1);
   }

   static void releaseMenu() {
      if (activeMenu != null) {
         activeMenu.release();
         activeMenu = null;
      }

   }

   static int noneIndex() {
      return -1;
   }

   // Picks the active unit's action and target and queues it.
   static void chooseAction() {
      int slot = -1;
      int roll = MathUtils.getRandom(0, 100);
      int targetCount = activeSprite.getTargetCount();
      int activeUnits;
      int actionType;
      if (activeSprite.status[6] <= 0) {
         int index = 0;
         while (true) {
            if (index >= targetCount) {
               activeUnits = 0;
               actionType = 0;
               break;
            }

            if (roll < 0) {
               slot = index;
               actionType = 1;
               activeUnits = 0;
               break;
            }

            ++index;
         }
      } else {
         activeUnits = countActiveUnits(activeSprite.stats[65]);
         actionType = 0;
      }

      // Picks which side countActiveUnits counts. With stats[65] == 0 the argument is 0 when
      // status[6] > 0 and more than one unit is active, else 1. With stats[65] != 0 the two values
      // swap.
      int target = MathUtils.getRandom(0,
            countActiveUnits(activeSprite.stats[65] == 0 ? activeSprite.status[6] > 0 && activeUnits > 1 ? 0 : 1 : (activeSprite.status[6] > 0 && activeUnits > 1 ? 1 : 0)));
      actionCount = 0;
      fadeStep = 0;
      // Type 0 queues (4,0) (1,0) (2,0) (1,target) (2,0). Type 1 adds (1,1) as the first choice
      // and (1,slot) (2,0) before the target, so the queue format depends on the action type.
      switch (actionType) {
         case 0:
            pushPair(4, 0);
            pushPair(1, 0);
            pushPair(2, 0);
            pushPair(1, target);
            pushPair(2, 0);
            break;
         case 1:
            pushPair(4, 0);
            pushPair(1, 1);
            pushPair(2, 0);
            pushPair(1, slot);
            pushPair(2, 0);
            pushPair(1, target);
            pushPair(2, 0);
      }

      eventTypes[17] = 0;
   }

   static void updateTimers2() {
      // Reassigned on every call, so any bits set elsewhere are lost at the next update.
      flags = 287;
      // The game scene updates only while chatScrollA is 1. The left panel updates whenever it
      // exists.
      if (gameScene != null && chatScrollA == 1) {
         gameScene.update();
      }

      if (leftPanel != null) {
         leftPanel.update();
      }

   }

   static void openPanel() {
      activeMenu = BattleAction.obtain();
      activeMenu.setup(11, 0);
      activeMenu.argument = lastCooldowns[3];
      battleParams[3] = 0;
      BattleAction.stage = 1;
      addCoins(11);
   }

   static void refreshAll() {
      for (int i = 0; i < unitCount; ++i) {
         units[i].stats[67] = 0;
         units[i].setPosition(units[i].homeX, units[i].homeY);
      }

      activeSprite.resetTurn();
      // Applied after resetTurn, so the +2 is added on top of whatever resetTurn leaves. It is
      // applied once, then cleared.
      if (bonusPending) {
         activeSprite.stats[2] += 2;
         bonusPending = false;
      }

   }

   static void setLoadingPhase() {
      UiWindow.mode = 2;
   }

   static void updateAfterTurn() {
      // Set before execute so execute can clear it. The left panel closes only if the flag is
      // still set afterwards, or if there is no menu to run.
      BattleAction.pending = true;
      // && binds tighter than ||, so this reads as !allowStart || ((phase is 3, 4 or 5) && every
      // stage is loaded). Phase 2 does not qualify here, although paintHud counts it.
      if (!allowStart || (phase == 3 || phase == 5 || phase == 4) && stageIndex2 >= layerCount) {
         if (activeMenu != null) {
            activeMenu.execute();
         }

         if (BattleAction.pending && leftPanel != null) {
            leftPanel.close();
         }
      }

   }
}
