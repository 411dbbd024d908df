package me.gall.game;

import com.app.base.grade.BeyondGradeManager;
import com.game.sgp.service.BattleServices;
import com.game.data.storage.SaveManager;
import com.game.data.text.TextRenderer;
import com.game.data.ui.BaseCanvas;
import java.io.IOException;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
   public static UiWindow mainScene = null;
   /**
    * Thirteen slot groups; this class reads groups 0 to 9.
    */
   public static ItemNode[] slots = new ItemNode[13];
   public static Sprite[] buttons;
   public static Sprite[] players;
   static ResourceLoader aboutFile;
   public static int touchX;
   public static int touchY;
   public static int[] counters2;
   public static boolean hasBonus;
   public static int[] eventTypes;
   public static int musicId;
   public static boolean autoMode2;
   public static String pendingMessage;
   /**
    * -1 means no pending index.
    */
   static int pendingIndex3 = -1;
   static boolean hasSavedEvent;
   static boolean busy2;
   static int counter;
   static boolean dirty;
   static boolean dirty2;
   static int eventId;
   static int mode;
   static boolean busyFlag;
   public static boolean cleanupPending;
   static int menuChoice;
   static int costIndex;
   static String costText2;
   static Item[] group2001;
   static Item[] armorList;
   static boolean retried;
   public static int[] soundIds;
   static boolean[] flags2;
   static int listPage;
   static String[][] currentList;
   static int[] currentListLength;
   static int listKind;
   public static String[][] codeTable;
   static String[] codeNames;
   static byte lockMode;
   static boolean hasBonus2;
   public static String[] texts;
   static int selectedUnit;
   public static int[][] cardTable;
   public static int[][] itemTable;
   public static int[][] skillTable;
   public static int[][] bonusTable2;
   public static int[][] shopTable;
   public static int[][] routeTable;
   public static int[][] eventTable;
   static int[][] itemStats;
   static int[] cardStats;
   static int selectedIndex;
   static boolean slotLocked;
   static int lastPurchaseId;
   static boolean awaitingChoice;
   static int[] claimedIds;

   // True when the touch point lies on the same side of every edge as the opposite vertex.
   static boolean crossesSegment(float x1, float y1, float x2, float y2, float x3, float y3) {
      // touchX and touchY must be set before the call. Vertical edges are tested by x alone, which
      // also keeps the slope division off a zero denominator.
      float slope;
      if(x1 != x2) {
         slope = (y1 - y2) / (x1 - x2);
         float intercept = y1 - slope * x1;
         // A touch point exactly on an edge's line compares like one below it, so it passes that
         // edge only when the opposite vertex lies below the line.
         if(slope * x3 + intercept > y3 ^ slope * touchX + intercept > touchY) {
            return false;
         }
      } else if(x3 > x1 ^ touchX > x1) {
         return false;
      }

      if(x2 != x3) {
         slope = (y2 - y3) / (x2 - x3);
         float intercept = y2 - slope * x2;
         if(slope * x1 + intercept > y1 ^ slope * touchX + intercept > touchY) {
            return false;
         }
      } else if(x1 > x2 ^ touchX > x2) {
         return false;
      }

      if(x3 != x1) {
         slope = (y3 - y1) / (x3 - x1);
         float intercept = y3 - slope * x3;
         if(slope * x2 + intercept > y2 ^ slope * touchX + intercept > touchY) {
            return false;
         }
      } else if(x2 > x3 ^ touchX > x3) {
         return false;
      }

      return true;
   }

   /**
    * Rectangles are x, y, width, height with exclusive far edges: a at x 0 width 10 and b at x 10
    * share an edge but do not overlap.
    */
   static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
      return (ax < bx?ax + aw > bx:bx + bw > ax) && (ay < by?ay + ah > by:by + bh > ay);
   }

   /**
    * rect is {x, y, width, height} and every edge is excluded, so for {10, 20, 30, 40} px must be
    * 11 to 39 and py 21 to 59.
    */
   public static boolean pointInRect(int px, int py, int[] rect) {
      return px > rect[0] && px < rect[0] + rect[2] && py > rect[1] && py < rect[1] + rect[3];
   }

   /**
    * Rows come in three groups: column 0 at least column 1 with column 4 above column 5, then
    * column 0 below column 1 with column 4 above column 5, then column 0 at least column 1 with
    * column 4 not above column 5. Rows in none of these are left out, and the unused tail stays 0.
    * Every row needs six columns.
    */
   static int[] sortIndices(String[][] table) {
      int[] result = new int[table.length];
      int count = 0;

      int i;
      for(i = 0; i < table.length; ++i) {
         if(parseInt(table[i][0]) >= parseInt(table[i][1]) && parseInt(table[i][4]) > parseInt(table[i][5])) {
            result[count] = i;
            ++count;
         }
      }

      for(i = 0; i < table.length; ++i) {
         if(parseInt(table[i][0]) < parseInt(table[i][1]) && parseInt(table[i][4]) > parseInt(table[i][5])) {
            result[count] = i;
            ++count;
         }
      }

      // The third pass runs only while positions remain.
      if(count < table.length) {
         for(i = 0; i < table.length; ++i) {
            if(parseInt(table[i][0]) >= parseInt(table[i][1]) && parseInt(table[i][4]) <= parseInt(table[i][5])) {
               result[count] = i;
               ++count;
            }
         }
      }

      return result;
   }

   /**
    * A count of 0 gives an empty array.
    */
   static Item[] newSlots(Item[] existing, int count) {
      Item[] created = new Item[count];

      for(int i = 0; i < count; ++i) {
         created[i] = new Item();
      }

      return created;
   }

   /**
    * Copies into the objects already in target instead of replacing them, so target must be at
    * least as long as source with no null entries.
    */
   static Item[] copySlots(Item[] source, Item[] target) {
      for(int i = 0; i < source.length; ++i) {
         target[i].copyFrom(source[i]);
      }

      return target;
   }

   /**
    * Kinds 2001 and 2002 share one index space, group2001 first and then armorList. The data
    * string needs at least three comma-separated fields; the third becomes pendingMessage.
    */
   static void selectUnit(int kind, int index) {
      switch(kind) {
      case 2001:
         if(group2001[index].data != null) {
            pendingMessage = group2001[index].data.split(",")[2];
            BattleServices.fetchBattleReport();
         }
         break;
      case 2002:
         if(group2001 != null) {
            // When group2001 is null the index is used as given.
            index -= group2001.length;
         }

         if(armorList[index].data != null) {
            pendingMessage = armorList[index].data.split(",")[2];
            BattleServices.fetchBattleReport();
         }
      }

   }

   /**
    * Acts only while an entry is hovered. eventTypes maps the window index to one of four
    * backdrops; other values do nothing.
    */
   static void drawSceneBackdrop(UiWindow window) throws IOException {
      UiWindow child = window.children[0];
      if(window.hoverIndex >= 0) {
         switch(eventTypes[window.windowIndex]) {
         case 0:
            child.setupLayout(47, 0, 0, 320, 480, true);
            child.enterScene(buttons[8]);
            break;
         case 1:
            child.setupLayout(48, 0, 0, 320, 480, true);
            child.enterScene(buttons[8]);
            break;
         case 2:
            // The About file is opened before the layout that shows it is set up.
            aboutFile.openFile("/About.bin");
            child.setupLayout(49, 0, 0, 320, 480, true);
            child.enterScene(buttons[17]);
            break;
         case 3:
            // Case 3 acts on mainScene, not the child window.
            mainScene.beginScene(152, 5805);
            mainScene.enterScene(-1, buttons[0], buttons[1]);
            break;
         default:
            break;
         }
      }

   }

   static void updateMenuState(UiWindow window) {
      UiWindow child = window.children[0];
      if(window.hoverIndex >= 0) {
         cleanupPending = true;
         switch(eventTypes[window.windowIndex]) {
         // Case 1 falls through to the shared break.
         case 1:
            resetPanels();
            child.setupLayout(114, 0, 0, 320, 480, true);
            child.stopScene();
         case 0:
         default:
            break;
         case 2:
            hasPending();
            // flags2[0] takes priority and selects tab 0; otherwise flags2[1] selects tab 1, then
            // flags2[2] tab 2. Each choice recomputes the row order and restarts at page 1.
            if(flags2[1] && !flags2[0]) {
               listKind = 1;
               currentList = (String[][])null;
               currentList = players[0].tabRows[1];
               currentListLength = sortIndices(currentList);
               listPage = 1;
            } else if(flags2[2] && !flags2[0] && !flags2[1]) {
               listKind = 7;
               if(listKind == 7) {
                  listKind = 2;
               }

               currentList = (String[][])null;
               currentList = players[0].tabRows[2];
               currentListLength = sortIndices(currentList);
               listPage = 1;
            } else {
               listKind = 0;
               currentList = (String[][])null;
               currentList = players[0].tabRows[0];
               currentListLength = sortIndices(currentList);
               listPage = 1;
            }

            child.setupLayout(89, 0, 0, 320, 480, true);
            child.stopScene();
         }
      }

      // Once the child reports -1, cleanupPending follows autoMode2, overriding the true set
      // above.
      if(child.stateCode == -1) {
         if(!autoMode2) {
            cleanupPending = false;
         } else {
            cleanupPending = true;
         }
      }

   }

   /**
    * Returns {column 1 of the chain's last row, rows in the chain}. primary is an id looked up
    * through column 7 and wins over secondary, a direct row index. With both -1 the result is {0,
    * 0}.
    */
   static int[] findTextRange(int primary, int secondary) {
      int[] range = new int[2];
      if(primary != -1) {
         int last;
         // A column 6 of -1 ends a chain. Ids step by one, so a chain from id 5 that ends at id 7
         // has length 3.
         for(last = primary; routeTable[findIndexInTable(last, routeTable, 7)][6] != -1; ++last) {
            ;
         }

         range[0] = routeTable[findIndexInTable(last, routeTable, 7)][1];
         range[1] = last - primary + 1;
      } else if(secondary != -1) {
         int last;
         // Here rows, not ids, are stepped.
         for(last = secondary; routeTable[last][6] != -1; ++last) {
            ;
         }

         range[0] = routeTable[last][1];
         range[1] = last - secondary + 1;
      }

      return range;
   }

   static void setMapFlag(int x, int y) {
      applyCharge(x, y, false);
   }

   /**
    * A stateCode of -1 closes the window. lockMode picks the rule case 1 applies.
    */
   static void checkSceneExit(UiWindow window) {
      if(window.hoverIndex >= 0) {
         switch(eventTypes[window.windowIndex]) {
         case 0:
            if(lockMode == 0) {
               // lockMode 0 needs an item in range 4; any other mode needs one in range 5, 6, 7 or
               // 8.
               if(hasItemsInRange(itemTable[selectedUnit][14], 4)) {
                  window.stateCode = -1;
               }
            } else if(hasItemsInRange(itemTable[selectedUnit][14], 5) || hasItemsInRange(itemTable[selectedUnit][14], 6) || hasItemsInRange(itemTable[selectedUnit][14], 8) || hasItemsInRange(itemTable[selectedUnit][14], 7)) {
               window.stateCode = -1;
            }
            break;
         case 1:
            if(lockMode == 0) {
               busy2 = true;
               window.stateCode = -1;
            } else if(lockMode == 3) {
               // Columns 13 and 32 must both be nonzero, else nothing happens. If stat 64 is
               // short, the child shows the required amount and the window stays open.
               if(itemTable[selectedUnit][13] != 0 && itemTable[selectedUnit][32] != 0) {
                  if(players[0].stats[64] >= itemTable[selectedUnit][2]) {
                     busy2 = true;
                     window.stateCode = -1;
                  } else {
                     window.children[0].beginScene(118, 5317);
                     window.children[0].allocValues(1);
                     window.children[0].setValue(0, itemTable[selectedUnit][2]);
                     window.children[0].enterScene(-1, buttons[0], buttons[1]);
                  }
               }
            } else if(lockMode == 2) {
               // The bonus lets grade level stand in for stat 64 at 10 per level: stat 40 with
               // gradeLevel "3" gives 70, enough for a requirement of 65.
               if(players[0].stats[64] >= itemTable[selectedUnit][2] || hasBonus && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 >= itemTable[selectedUnit][2]) {
                  // With the requirement met, only kinds 980003 and 980004 close the window, and
                  // only while the matching range holds no item. Any other kind leaves it open.
                  switch(itemStats[itemTable[selectedUnit][13]][9]) {
                  case 980003:
                     if(!hasItemsInRange(itemTable[selectedUnit][14], 5)) {
                        busy2 = true;
                        window.stateCode = -1;
                     }
                     break;
                  case 980004:
                     if(!hasItemsInRange(itemTable[selectedUnit][14], 6)) {
                        busy2 = true;
                        window.stateCode = -1;
                     }
                  }
               } else {
                  // When the requirement is not met, counter carries the required value and
                  // retried is cleared so handleSceneAction shows the shortfall dialog once.
                  counter = itemTable[selectedUnit][2];
                  busy2 = true;
                  retried = false;
                  window.stateCode = -1;
               }
            } else if(lockMode == 1) {
               if(players[0].stats[64] >= itemTable[selectedUnit][2]) {
                  switch(itemStats[itemTable[selectedUnit][13]][9]) {
                  case 980001:
                     if(!hasItemsInRange(itemTable[selectedUnit][14], 8)) {
                        busy2 = true;
                        window.stateCode = -1;
                     }
                     break;
                  case 980002:
                     if(!hasItemsInRange(itemTable[selectedUnit][14], 7)) {
                        busy2 = true;
                        window.stateCode = -1;
                     }
                  }
               } else {
                  // These four ids leave counter at 0, which makes handleSceneAction show layout
                  // 100 with the column 2 value instead of scene 163/6 with the counter.
                  switch(itemTable[selectedUnit][14]) {
                  case 300030:
                  case 300100:
                  case 300250:
                  case 300300:
                     counter = 0;
                     break;
                  default:
                     counter = itemTable[selectedUnit][2];
                  }

                  busy2 = true;
                  retried = false;
                  window.stateCode = -1;
               }
            }
            break;
         case 2:
            if(itemTable[selectedUnit][5] != 0) {
               window.stateCode = -1;
            }
         }
      }

   }

   static void tagPriceRow(int row, int amount) {
      int eventRow = findIndexInTable(row + 1, eventTable, 1);
      // The offset is the count of codeTable[row][1], reduced by one once it reaches the count of
      // codeNames[row], so it stops at the last entry. With 3 names, counts 1, 2, 3 give offsets
      // 1, 2, 2.
      eventRow += countItems(codeTable[row][1]) >= countItems(codeNames[row])?countItems(codeTable[row][1]) - 1:countItems(codeTable[row][1]);
      if(row != 0 && row != 1 && row != 2 && row != 3 && row != 4 && row != 5 && row != 6) {
         codeTable[row][0] = buildPath(codeTable[row][0], "+", amount);
      } else {
         // Rows 0 to 6 share one running total: adding to any of them adds the same amount to all
         // seven. Other rows change only their own entry.
         for(int i = 0; i <= 6; ++i) {
            codeTable[i][0] = buildPath(codeTable[i][0], "+", amount);
         }
      }

      // State is saved after the totals change and before the bonus check.
      SaveManager.applyState(true, 16, true);
      // hasBonus2 is raised only while some names remain unclaimed and the column 0 total has
      // reached column 2 of that event row.
      if(countItems(codeTable[row][0]) >= eventTable[eventRow][2] && countItems(codeTable[row][1]) < countItems(codeNames[row])) {
         hasBonus2 = true;
      }

   }

   /**
    * dirty is set and the screen refreshed before any branch. Column 13 picks the mode: 39 gives
    * 3, 40 gives 4, 41 gives 0, 42 gives 1; other kinds leave mode as it was.
    */
   static void handleSceneAction(UiWindow window) {
      dirty = true;
      refreshScreen();
      UiWindow overlay = window.parent.overlays[0];
      switch(eventTypes[window.windowIndex]) {
      case 0:
         switch(overlay.headNode.phase) {
         case 0:
            overlay.hoverIndex = -1;
            mode = 2;
            selectedIndex = eventId;
            releaseMenuSlot();
            copyEntries(4, 9, window.values[0]);
            busyFlag = true;
            dirty2 = false;
            hasSavedEvent = false;
            window.setupLayout(98, 28, 110, 264, 260, true);
            window.enterScene(-1, Layout.anchorPos(window, 5, 6), Layout.anchorPos(window, -5, 6));
            clearSlot(2);
            pushListSlot(-1, overlay, slots[9], 2);
            break;
         case 1:
            switch(itemTable[window.values[0]][13]) {
            case 39:
               mode = 3;
               overlay.hoverIndex = -1;
               window.setupLayout(99, 0, 0, 320, 480, true);
               window.enterScene(buttons[6]);
               window.values[0] = findSlotValue(overlay.headNode.slotBase, 8);
               selectedIndex = findSlotValue(overlay.headNode.slotBase, 8);
               dirty = true;
               break;
            case 40:
               mode = 4;
               overlay.hoverIndex = -1;
               window.setupLayout(99, 0, 0, 320, 480, true);
               window.enterScene(buttons[6]);
               window.values[0] = findSlotValue(overlay.headNode.slotBase, 7);
               selectedIndex = findSlotValue(overlay.headNode.slotBase, 7);
               dirty = true;
            }
            break;
         case 2:
            switch(itemTable[window.values[0]][13]) {
            case 41:
               mode = 0;
               window.values[0] = findSlotValue(overlay.headNode.slotBase, 5);
               selectedIndex = findSlotValue(overlay.headNode.slotBase, 5);
               slotLocked = slots[5].slotAt(selectedIndex).locked;
               overlay.hoverIndex = -1;
               window.setupLayout(99, 0, 0, 320, 480, true);
               window.enterScene(buttons[6]);
               dirty = true;
               break;
            case 42:
               mode = 1;
               window.values[0] = findSlotValue(overlay.headNode.slotBase, 6);
               selectedIndex = findSlotValue(overlay.headNode.slotBase, 6);
               slotLocked = slots[6].slotAt(selectedIndex).locked;
               overlay.hoverIndex = -1;
               window.setupLayout(99, 0, 0, 320, 480, true);
               window.enterScene(buttons[6]);
               dirty = true;
            }
         }

         window.hoverIndex = -1;
         break;
      case 1:
         window.hoverIndex = -1;
         if(cardStats != null) {
            cardStats = null;
         }

         switch(overlay.headNode.phase) {
         case 0:
            // The counter in counters2[2] and the count in slot 4 must both stay within stats[82].
            // Only a failed slot check shows a dialog; an exceeded counter does nothing.
            if(counters2[2] <= players[0].stats[82]) {
               if(slots[4].totalCount() <= players[0].stats[82]) {
                  lastPurchaseId = itemTable[window.values[0]][14];
                  prepareStatBuffers();
                  showBattleEntry(findIndexInTable(itemTable[window.values[0]][14], skillTable, 19), 7, 1, cardStats, window.values[0], itemTable[window.values[0]][0], false, counters2[16], pendingIndex3, null);
                  setMusicTrack(16);
                  drawBattleText(window.values[0], 3, -1, null, itemTable[window.values[0]][0]);
                  // counters2[16] goes to the entry before it is incremented, and pendingIndex3 is
                  // used once and then reset to -1.
                  counters2[16]++;
                  pendingIndex3 = -1;
                  clearSlot(2);
                  pushListSlot(0, overlay, slots[1], 2);
                  clearUiState();
                  if(claimedIds != null) {
                     // Gold is charged the first time, and again only when claimId returns more
                     // ids than were stored. An equal or shorter result charges nothing.
                     if(claimedIds.length < claimId(itemTable[window.values[0]][14]).length) {
                        deductGold(soundIds[8]);
                        claimedIds = claimId(itemTable[window.values[0]][14]);
                     }
                  } else {
                     claimedIds = claimId(itemTable[window.values[0]][14]);
                     deductGold(soundIds[8]);
                  }

                  counters2[2]++;
                  checkTriggers(4);
               } else {
                  busy2 = false;
                  window.beginScene(163, 4);
                  window.enterScene(-1, buttons[0], buttons[1]);
               }
            }

            dirty = true;
            break;
         case 1:
            switch(itemTable[window.values[0]][13]) {
            case 39:
               if(!hasItemsInRange(itemTable[window.values[0]][14], 8)) {
                  addBattleEntry(findIndexInTable(itemTable[window.values[0]][14], bonusTable2, 14), 11, 1, null, window.values[0], itemTable[window.values[0]][0] - 1);
                  drawBarArray(window.values[0], 4, -1, null);
                  players[0].equipSlot = slots[8];
                  applyStatDelta(-1, itemTable[window.values[0]][14]);
                  clearSlot(2);
                  pushListWrap(1, overlay, slots[2], 2, eventId, true);
                  clearUiState();
                  deductGold(soundIds[10]);
                  checkTriggers(8);
                  break;
               }

               busy2 = false;
               break;
            case 40:
               if(!hasItemsInRange(itemTable[window.values[0]][14], 7) && players[0].stats[64] >= itemTable[window.values[0]][2]) {
                  addBattleEntry(findIndexInTable(itemTable[window.values[0]][14], shopTable, 30), 10, 1, null, window.values[0], itemTable[window.values[0]][0]);
                  drawBattleText(window.values[0], 4, -1, null, itemTable[window.values[0]][0]);
                  players[0].accessorySlot = slots[7];
                  clearSlot(2);
                  pushListWrap(1, overlay, slots[2], 2, eventId, true);
                  clearUiState();
                  deductGold(soundIds[10]);
                  checkTriggers(7);
                  break;
               }

               // busy2 stays set when stat 64 is short, so the shortfall dialog at the end of this
               // method runs. When the item is already held, the action ends without a dialog.
               if(players[0].stats[64] >= itemTable[window.values[0]][2]) {
                  busy2 = false;
               }

               break;
            }

            dirty = true;
            break;
         case 2:
            // Same stat 64 rule as checkSceneExit, grade bonus included. When it fails, busy2
            // stays set and the shortfall dialog below runs.
            if(players[0].stats[64] >= itemTable[selectedUnit][2] || hasBonus && players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 >= itemTable[selectedUnit][2]) {
               switch(itemTable[window.values[0]][13]) {
               case 41:
                  if(!hasItemsInRange(itemTable[window.values[0]][14], 5)) {
                     String[] entryTexts = new String[]{"0", "" + cardTable[findIndexInTable(itemTable[window.values[0]][14], cardTable, 57)][8]};
                     showBattleEntry(findIndexInTable(itemTable[window.values[0]][14], cardTable, 57), 8, 1, null, window.values[0], itemTable[window.values[0]][0], false, -1, -1, entryTexts);
                     drawBarArray(window.values[0], 2, -1, null);
                     clearSlot(2);
                     pushListSlot(2, overlay, slots[0], 2);
                     clearUiState();
                     deductGold(soundIds[9]);
                     checkTriggers(5);
                  } else {
                     busy2 = false;
                  }
                  break;
               case 42:
                  if(!hasItemsInRange(itemTable[window.values[0]][14], 6)) {
                     String[] entryTexts = new String[]{"0", "" + cardTable[findIndexInTable(itemTable[window.values[0]][14], cardTable, 57)][8]};
                     showBattleEntry(findIndexInTable(itemTable[window.values[0]][14], cardTable, 57), 9, 1, null, window.values[0], itemTable[window.values[0]][0], false, -1, -1, entryTexts);
                     drawBarArray(window.values[0], 2, -1, null);
                     clearSlot(2);
                     pushListSlot(2, overlay, slots[0], 2);
                     clearUiState();
                     deductGold(soundIds[9]);
                     checkTriggers(6);
                     // Kind 42 also posts a system message with the player's name and the card
                     // text at offset 398.
                     BattleServices.pushSystemMessage(1111, TextRenderer.localize(5791, new String[]{players[0].name, texts[findIndexInTable(itemTable[window.values[0]][14], cardTable, 57) + 398]}));
                  } else {
                     busy2 = false;
                  }
               }
            }

            dirty = true;
            break;
         case 3:
            if(isAllowedId(eventId)) {
               // These event ids open their own screen instead of applying the event.
               switch(eventId) {
               case 830067:
               case 830071:
               case 830121:
               case 830122:
               case 830160:
               case 830180:
               case 830181:
                  busy2 = false;
                  openScreen(eventId, window);
                  break;
               default:
                  applyEvent(eventId);
                  drawBattleText(window.values[0], 5, -1, null, itemTable[window.values[0]][0]);
                  clearSlot(2);
                  pushListWrap(3, overlay, slots[3], 2, eventId, true);
                  clearUiState();
               }
            } else {
               // An id that is not allowed shows scene 118/5785.
               busy2 = false;
               window.beginScene(118, 5785);
               window.enterScene(-1, buttons[0], buttons[1]);
            }
            break;
         }

         // Every case 1 phase ends with a save, even one that changed nothing.
         SaveManager.applyState(true, 0, true);
         break;
      case 2:
         switch(overlay.headNode.phase) {
         case 0:
            // The four phases differ only in menuChoice: phase 0 gives 1, 1 gives 2, 2 gives 0, 3
            // gives 3. costText2 restarts at "1".
            costText2 = "1";
            costIndex = selectedUnit;
            menuChoice = 1;
            overlay.stateCode = 0;
            overlay.hoverIndex = -1;
            window.stateCode = 0;
            window.hoverIndex = -1;
            window.setupLayout(101, 60, 110, 208, 255, true);
            window.enterScene(-1, Layout.anchorPos(window, 5, 6), Layout.anchorPos(window, -5, 6));
            break;
         case 1:
            costText2 = "1";
            costIndex = selectedUnit;
            menuChoice = 2;
            overlay.stateCode = 0;
            overlay.hoverIndex = -1;
            window.stateCode = 0;
            window.hoverIndex = -1;
            window.setupLayout(101, 60, 110, 208, 255, true);
            window.enterScene(-1, Layout.anchorPos(window, 5, 6), Layout.anchorPos(window, -5, 6));
            break;
         case 2:
            costText2 = "1";
            costIndex = selectedUnit;
            menuChoice = 0;
            overlay.stateCode = 0;
            overlay.hoverIndex = -1;
            window.stateCode = 0;
            window.hoverIndex = -1;
            window.setupLayout(101, 60, 110, 208, 255, true);
            window.enterScene(-1, Layout.anchorPos(window, 5, 6), Layout.anchorPos(window, -5, 6));
            break;
         case 3:
            costText2 = "1";
            costIndex = selectedUnit;
            menuChoice = 3;
            overlay.stateCode = 0;
            overlay.hoverIndex = -1;
            window.stateCode = 0;
            window.hoverIndex = -1;
            window.setupLayout(101, 60, 110, 208, 255, true);
            window.enterScene(-1, Layout.anchorPos(window, 5, 6), Layout.anchorPos(window, -5, 6));
         }
         break;
      default:
         window.hoverIndex = -1;
      }

      // Still being set here means the action did not finish. The event id groups are checked
      // before awaitingChoice, so those ids always get their own dialog whatever counter or
      // retried hold.
      if(busy2) {
         if(eventId != 830050 && eventId != 830051 && eventId != 830052) {
            if(eventId != 830062 && eventId != 830060 && eventId != 830061 && eventId != 830063) {
               if(awaitingChoice) {
                  musicId = 23;
                  window.setupLayout(100, 0, 0, 0, 0, true);
                  window.allocValues(1);
                  window.setValue(0, counter);
                  window.enterScene(-1, buttons[0], buttons[1]);
               } else if(!retried) {
                  // A counter of 0 shows the selected unit's column 2 value in layout 100. Any
                  // other counter is shown in scene 163/6 and then zeroed.
                  if(counter == 0) {
                     musicId = 23;
                     window.setupLayout(100, 0, 0, 0, 0, true);
                     window.allocValues(1);
                     window.setValue(0, itemTable[selectedUnit][2]);
                     window.enterScene(-1, buttons[0], buttons[1]);
                  } else {
                     window.beginScene(163, 6);
                     window.allocValues(1);
                     window.setValue(0, counter);
                     window.enterScene(-1, buttons[0], buttons[1]);
                     counter = 0;
                  }

                  busy2 = false;
                  retried = true;
               } else {
                  musicId = 9;
                  window.setupLayout(100, 0, 0, 0, 0, true);
                  window.enterScene(-1, buttons[0], buttons[1]);
               }
            } else {
               musicId = 19;
               window.setupLayout(100, 0, 0, 0, 0, true);
               window.enterScene(-1, buttons[0], buttons[1]);
            }
         } else {
            window.beginScene(118, 5260);
            window.enterScene(-1, buttons[0], buttons[1]);
         }
      }

   }

}
