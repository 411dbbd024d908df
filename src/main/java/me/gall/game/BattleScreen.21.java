package me.gall.game;

import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.stage.ExpeditionController;
import com.game.ui.BaseCanvas;
import com.game.ui.GameGraphics;
import com.game.ui.GameImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Nearly all state is static, so selection, paging and reward progress are shared by every caller
 * of this screen.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
   public static String[] texts;
   public static SlotRepositories screenManager = null;
   public static ItemNode[] slots = new ItemNode[13];
   static ItemNode cardPile;
   static GameImage background2;
   public static int[][] cardData;
   public static int[][] cardTable;
   public static int[][] skillTable2;
   public static int[][] classTable;
   static int[][] itemStats;
   static int[] dirtyFlags;
   static int[][] extraCells;
   public static int[] soundIds;
   public static int[] counters2;
   static String[] labels;
   static int[] statTotals;
   static int[] buffValues;
   static Item[] bagSlotsA;
   static Item[] bagSlotsB;
   static Item[] bagSlotsC;
   static Item[] bagSlotsD;
   static Item[] bagSlotsE;
   static Item[] bagSlotsF;
   static Item[] bagSlotsG;
   static Item[] items1020;
   static Item[] armorItems;
   static Item[] helmetItems;
   static Item[] bootItems;
   static Item[] items1024;
   static Item[] amuletItems;
   static Item[] charmItems;
   static int[] eventCodes;
   static int[] pendingHitsA;
   static int[] pendingHitsB;
   public static ResourceLoader currentPage;
   public static Layer buttonSprite;
   public static boolean actionPending;
   public static int pageIndex;
   public static boolean menuOpen;
   public static int touchX;
   static int hoverIndex;
   static boolean firstRun;
   public static int elapsedTicks;
   static int selectedId;
   static int selectedItem;
   static int eventCount;
   static int buffFlags;
   static int actionMode;
   static boolean canAct;
   static boolean itemMarked;
   static boolean confirmPending;
   static boolean swapPending;
   static int lastTab;
   static boolean dirty2;
   static int actionCode;
   static boolean layoutReady;
   static boolean firstRewardGranted;
   static boolean secondRewardGranted;
   static boolean messageFlag;
   static String lastName;

   static void openScreen(int id, UiWindow window) {
      runAction(id, 1, window);
   }

   static void resetSelection(UiWindow window) {
      dirty2 = true;
      lastTab = 0;
   }

   public static void drawLocalizedLabel(GameGraphics g, int textIdx, int x, int y, int w, int h, int align) {
      drawOutlinedText(g, texts[textIdx], x, y, w, h, align);
   }

   public static void drawBackground2(GameGraphics g, int layer) {
      // The whole 320x480 screen is cleared to black first, so a missing background still leaves a
      // clean frame. The point 160,240 is the screen centre.
      fillFrame(g, 0, 0, 0, 320, 480);
      if (background2 != null) {
         switch (layer) {
            // Only layer 2 draws the image twice, the second time through drawRegion with the
            // layer value passed as its transform argument.
            case 2 -> {
               g.drawImage(background2, 160, 240, 10);
               g.drawRegion(background2, 0, 0, background2.getWidth(), background2.getHeight(), layer, 160, 240, 6);
            }
            default -> g.drawImage(background2, 160, 240, 3);
         }
      }
   }

   public static void fillFrame(GameGraphics g, int color, int x, int y, int w, int h) {
      g.setColor(color);
      g.setClip(x, y, w, h);
      g.fillRect(x, y, w, h);
      // The clip is reset to the full screen, because leaving the frame clip would cut off
      // everything drawn afterwards.
      g.setClip(0, 0, 320, 480);
   }

   static void drawLocalizedTextFull(GameGraphics g, int textIdx, int x, int y, int w, int h, int align, int pad, int color, int lines) {
      drawFramedText(g, texts[textIdx], x, y, w, h, align, pad, color, lines);
   }

   static void drawShadowedText(GameGraphics g, String text, int x, int y, int w, int h, int align) {
      drawOutlinedText(g, text, x, y, w, h, align);
      // The underline sits a quarter of the font height above y and spans two characters fewer
      // than the text. A 10-character text gives a line 8 English-character widths long.
      g.drawLine(x, y - (FONT_HEIGHT >> 2), x + (text.length() - 2) * FONT_EN_WIDTH, y - (FONT_HEIGHT >> 2));
   }

   static void drawFramedText(GameGraphics g, String text, int x, int y, int width, int height, int align, int pad, int color, int lines) {
      int lineWidth = width / FONT_WIDTH;
      int maxLines = height / FONT_HEIGHT;
      g.setClip(x, y, width, height);
      // Bit 8 anchors x at the right edge and bit 1 at the horizontal centre. Bit 32 anchors y at
      // the bottom and bit 2 at the vertical middle. Right and bottom take precedence.
      if ((align & 8) != 0) {
         x += width;
      } else if ((align & 1) != 0) {
         x += width >> 1;
      }

      if ((align & 32) != 0) {
         y += height;
      } else if ((align & 2) != 0) {
         y += height >> 1;
      }

      // The character budget is characters per line times visible lines times the lines factor.
      // With 12 per line, 4 visible lines and a factor of 2, that allows 96 characters.
      drawWrappedText(g, text, x, y, align, pad, color, lineWidth, lineWidth * maxLines * lines, maxLines);
      // The clip is restored to the full 320x480 screen so that later drawing is not confined to
      // this box.
      g.setClip(0, 0, 320, 480);
   }

   static void drawPageButtons(GameGraphics g, UiWindow window) {
      int x = window.bounds[0];
      int width = window.bounds[2];
      int y = window.bounds[1];
      int height = window.bounds[3];
      UiWindow area = window.items[0];
      drawItemList(g, currentPage, 53, 117, 11);
      // This is the page count rounded up, 11 items per page. 22 items give 2 pages and 23 give 3.
      int pages = currentPage.itemCount % 11 == 0 ? currentPage.itemCount / 11 : currentPage.itemCount / 11 + 1;
      // Evaluated left to right, so the addition happens before string concatenation, and page
      // index 0 shows as "1".
      String label = pageIndex + 1 + "/" + pages;
      drawOutlinedText(g, label, 160, 364, 17, 16777215, 0);
      // Without the screen's own button sprite, the shared button is drawn at a different x
      // position with different arguments.
      if (buttonSprite != null) {
         buttonSprite.drawButton(g, window, area.bounds, 235, 396, 0, 1);
      } else {
         ExpeditionController.buttonWonderland.drawButton(g, window, area.bounds, 99, 396, 6, 1);
      }

   }

   static void computeStats(Layer layer, int parm2) {
      // attrs[64] and attrs[71] are 1-based, so they are shifted to 0-based indexes here.
      int levelIndex = layer.attrs[64] - 1;
      int gradeIndex = layer.attrs[71] - 1;
      ItemNode node = slots[12].next;
      int passiveEnhance = 0;

      while(node != null) {
         // Entries in the list after slots[12] whose class skill, column 2, is of type 15 add
         // their column 3 value as a flat bonus. That bonus is applied equally to attack, defence
         // and agility.
         if (skillTable2[classTable[node.dataIndex][2]][0] == 15) {
            passiveEnhance += classTable[node.dataIndex][3];
         }

         node = node.next;
      }

      // Integer percentage scaling that truncates. A base of 200 at 150 percent gives 300, while 7
      // at 50 percent gives 3.
      int atkPer = layer.attrs[6] * layer.attrs[12] / 100;
      int defPer = layer.attrs[7] * layer.attrs[13] / 100;
      int agiPer = layer.attrs[8] * layer.attrs[14] / 100;
      int atk = atkPer + layer.attrs[9] + passiveEnhance;
      int def = defPer + layer.attrs[10] + passiveEnhance;
      int agi = agiPer + layer.attrs[11] + passiveEnhance;
      statTotals[0] = atk;
      statTotals[1] = def;
      statTotals[2] = agi;
      recalcUnitStats(layer, levelIndex, gradeIndex, atk, def, agi);
   }

   static void applyBuffs(int i, Layer layer) {
      buffFlags = 0;
      clearDamageTable();

      for(int slot = 8; slot <= 18; slot += 2) {
         buffValues[0] = 0;
      }

      // Buff slot 4 survives only while bit 0 of attrs[66] is set; when it is cleared, flag bit 1
      // records it.
      if (buffValues[4] > 0 && (layer.attrs[66] & 1) == 0) {
         buffValues[4] = 0;
         buffFlags |= 1;
      }

      if (buffValues[1] > 0 || buffValues[3] > 0) {
         // The flat amount plus the percentage of the maximum is capped so current plus healing
         // never passes attrs[5]. With a maximum of 1000, current 900, flat 50 and 10 percent, 50
         // + 100 + 900 = 1050, so the flat part becomes 100 and the percentage is dropped.
         if (buffValues[1] + buffValues[3] * layer.attrs[5] / 100 + layer.attrs[3] > layer.attrs[5]) {
            buffValues[1] = layer.attrs[5] - layer.attrs[3];
            buffValues[3] = 0;
         }

         // A unit already at or above its maximum gets no healing at all, and flag bit 2 records
         // that the heal was cancelled.
         if (layer.attrs[3] >= layer.attrs[5]) {
            buffValues[1] = 0;
            buffValues[3] = 0;
            buffFlags |= 2;
         }
      }

   }

   static void layoutGrid(int[][] table, int columns, int rows, int startRow) {
      int secondStart = -1;
      int firstStart = 0;
      int firstCount;
      int secondCount;
      switch (columns) {
         case 0 -> {
            // Groups starting at 0, 2 or 4 take two thirds of the rows, rounded down, and the
            // second group takes the remainder. With 10 rows that is 6 and 4.
            firstCount = rows * 2 / 3;
            secondCount = rows - firstCount;
         }
         case 2 -> {
            firstCount = rows * 2 / 3;
            secondCount = rows - firstCount;
            firstStart = 2;
         }
         case 4 -> {
            firstCount = rows * 2 / 3;
            secondCount = rows - firstCount;
            firstStart = 4;
         }
         case 6 -> {
            // Groups starting at 6, 8 or 10 take a third, rounded down, for the second group and
            // give the rest to the first. With 10 rows that is 3 and 7.
            secondCount = rows / 3;
            firstCount = rows - secondCount;
            firstStart = -1;
            secondStart = 6;
         }
         case 8 -> {
            secondCount = rows / 3;
            firstCount = rows - secondCount;
            firstStart = -1;
            secondStart = 8;
         }
         case 10 -> {
            secondCount = rows / 3;
            firstCount = rows - secondCount;
            firstStart = -1;
            secondStart = 10;
         }
         // Column 12 puts every row in the first group. Any unlisted column value produces no rows
         // in either group.
         case 12 -> {
            secondCount = 0;
            firstCount = rows;
            firstStart = -1;
         }
         default -> {
            secondCount = 0;
            firstCount = 0;
            firstStart = -1;
         }
      }

      randomizeDistribution(table, firstCount, secondCount, firstStart, secondStart, startRow);
   }

   static void applyExtraCells(Layer layer, BattleAction action) {
      for(int i = 0; i < extraCells.length; ++i) {
         int idx = extraCells[i][0];
         int val = extraCells[i][1];
         // Entries with a negative index are skipped.
         if (idx >= 0) {
            dirtyFlags[idx] = val;

            for(int j = 1; j < 5; j += 2) {
               // Item stat rows for these cells start 91 rows into itemStats. Only columns 1 and 3
               // are checked, and the first code in 65 to 74 is marked in the effects array.
               int fxCode = itemStats[idx + 91][j];
               if (fxCode >= 65 && fxCode <= 74) {
                  layer.effects[fxCode] = fxCode;
                  break;
               }
            }
         }
      }

   }

   public static void setSlotFlag(ItemNode node, int slot, int index, boolean marked) {
      slots[slot].childAt(index).marked = marked;
      if (marked) {
         moveMenuNode(slots[slot], false, -1, index);
      } else {
         moveMenuNode(slots[slot], true, -1, index);
      }

   }

   static void sendEffect(BattleAction action) {
      BattleAction copy = BattleAction.obtain();
      // The copy carries only the first target, so the action needs at least one target.
      copy.set(action.source, action.kind, action.value, action.targets[0], action.param);
      copy.setType(2, 0);
      copy.tag = action.tag;
      action.addChild(copy);
      BattleAction targetAction = BattleAction.obtain();
      targetAction.setType(9, 1);
      // Kind 10 aims the follow-up at the first target, while every other kind aims it back at the
      // source.
      if (action.kind == 10) {
         targetAction.setTarget(action.targets[0]);
      } else {
         targetAction.setTarget(action.source);
      }

      targetAction.mode = 3;
      action.addChild(targetAction);
   }

   static void clearEvent(UiWindow window) {
   }

   static void selectCard(UiWindow window, int index) {
      // An empty pile counts as 0 cards, so any index is rejected before the list is dereferenced.
      if (index < (cardPile.next != null ? cardPile.next.count() : 0)) {
         ItemNode card = cardPile.lookup(cardPile.next.nodeAt(index));
         int row = findIndexInTable(card.itemId, cardTable, 57);
         int type = cardTable[row][0];
         menuOpen = true;
         actionPending = true;
         window.values[0] = card.itemId;
         selectedId = card.itemId;
         canAct = card.marked;
         confirmPending = false;
         swapPending = false;
         labels[0] = card.captions[0];
         labels[1] = card.captions[1];
         selectedItem = card.itemId;
         itemMarked = card.marked;
         // Card type 0 or 1 picks the action mode and code. Other types leave the previous mode
         // and code in place but still reset the layout.
         switch (type) {
            case 0:
               actionMode = 0;
               actionCode = 41;
               openPanel(1, cardTable[findIndexInTable(selectedId, cardTable, 57)][6] + 5);
               break;
            case 1:
               actionMode = 1;
               actionCode = 42;
               openPanel(1, cardTable[findIndexInTable(selectedId, cardTable, 57)][6] + 5);
               break;
            default:
               break;
         }

         layoutReady = false;
         window.setupLayout(97, 20, 35, 280, 420, true);
         window.setAnchors(-1, Layout.anchor(window, 5, 6), Layout.anchor(window, -5, 6));
      }
   }

   static String buildMessage(int mode, int parm2) {
      String result = "";
      int count1 = 0;
      int count2 = 0;
      int money1 = 0;
      int count1a = 0;
      int total1 = 0;
      // Only 1 and 2 select a suffix text. Any other value leaves it empty, and mode is not read.
      if (parm2 == 1) {
         result = texts[5207];
      } else if (parm2 == 2) {
         result = texts[5206];
      }

      boolean hasBonusEntry = false;
      // Shared by bagSlotsD and bootItems
      int indexA = 0;
      int fIndex = 0;
      int gIndex = 0;
      int dIndex = 0;
      int indexG = 0;
      int items1024Index = 0;
      int indexI = 0;
      int armorIndex = 0;
      int charmIndex = 0;

      String m2 = "", kp_name = "", toDel = "", tip = "", soul_info = "";
      String[] kind;

      if (eventCodes != null) {
         int total2 = 0;
         int stage = 0;
         // Codes 1010-1016 use the first counter and amounts, codes 1020-1026 the second ones.
         for(int el = 0; el < eventCount; ++el) {
            switch (eventCodes[el]) {
               case 1010:
                  if (bagSlotsA[0].info != null) {
                     kind = bagSlotsA[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  kp_name = result + texts[5735];
                  soul_info = "";
                  stage = 1;
                  toDel = "";
                  break;
               case 1011:
                  if (bagSlotsB[0].info != null) {
                     kind = bagSlotsB[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (bagSlotsB[dIndex].primaryAmount != 0) {
                     // Multiplying by 10 and dividing by 10 gives back the amount itself, for
                     // example 37 becomes 370 and then 37 again.
                     total1 += bagSlotsB[dIndex].primaryAmount * 10 / 10;
                     drawBarArray(0, 1, bagSlotsB[dIndex].primaryAmount * 10 / 10, null);
                  }

                  // The running count is seeded from the stored counter only on first use in this
                  // call. Later events of the same group keep incrementing the local copy.
                  if (count1 == 0) {
                     count1 = counters2[26];
                  }

                  ++count1;
                  kp_name = result + texts[5736] + count1;
                  toDel = texts[5737] + total1 + result + texts[5738];
                  dIndex++;
                  soul_info = "";
                  stage = 2;
                  break;
               case 1012:
                  if (bagSlotsC[0].info != null) {
                     kind = bagSlotsC[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  kp_name = result + texts[5739];
                  soul_info = "";
                  toDel = "";
                  break;
               case 1013:
                  if (count1 == 0) {
                     count1 = counters2[26];
                  }

                  if (bagSlotsD[indexA].info != null) {
                     kind = bagSlotsD[indexA].info.split(",");
                     tip = kind[0];
                     lastName = kind[2];
                     m2 = texts[5733] + kind[4] + texts[5734];
                     if (count1 > 1) {
                        if (bagSlotsD[indexA].primaryAmount != 0) {
                           total1 = bagSlotsD[indexA].primaryAmount * 10 / 10 + total1;
                           drawBarArray(0, 1, bagSlotsD[indexA].primaryAmount * 10 / 10, null);
                        }

                        kp_name = result + texts[5740] + count1;
                        toDel = texts[5741] + total1 + result + texts[5742];
                        soul_info = texts[5743];
                     } else {
                        toDel = result + texts[5744];
                        soul_info = texts[5745];
                        kp_name = "";
                     }
                     firstRewardGranted = true;
                     hasBonusEntry = true;
                     stage = 3;
                  }
                  indexA++;
                  break;
               case 1014:
                  // Codes 1014 and 1024 add text only while no earlier event in this call has set
                  // a stage. Codes 1012 and 1022 never set one, so they do not block it.
                  if (stage == 0) {
                     if (bagSlotsE[0].info != null) {
                        kind = bagSlotsE[0].info.split(",");
                        m2 = texts[5733] + kind[4] + texts[5734];
                     }

                     if (bagSlotsE[fIndex].primaryAmount != 0) {
                        count1a = bagSlotsE[fIndex].primaryAmount * 10 / 10;
                     }

                     kp_name = result + texts[5746];
                     if (count1a > 0) {
                        toDel = count1a + result;
                        drawBarArray(0, 1, count1a, null);
                        soul_info = "";
                     }
                  }
                  fIndex++;
                  break;
               case 1015:
                  if (bagSlotsF[gIndex].primaryAmount != 0) {
                     count1a = bagSlotsF[gIndex].primaryAmount * 10 / 10;
                  }

                  if (bagSlotsF[0].info != null) {
                     kind = bagSlotsF[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (total1 != 0) {
                     kp_name = result + texts[5747] + count1;
                     toDel = texts[5748] + total1 + result;
                     soul_info = "";
                  } else {
                     kp_name = result + texts[5944];
                     toDel = "";
                     soul_info = "";
                  }

                  if (count1a > 0) {
                     soul_info = texts[5749] + count1a + result + texts[5750];
                     drawBarArray(0, 1, count1a, null);
                     Effects.start(Effects.get(2902));
                  }

                  firstRewardGranted = true;
                  gIndex++;
                  stage = 4;
                  break;
               case 1016:
                  if (bagSlotsG[indexG].primaryAmount != 0) {
                     count1a = bagSlotsG[indexG].primaryAmount * 10 / 10;
                  }

                  if (bagSlotsG[0].info != null) {
                     kind = bagSlotsG[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (total1 != 0) {
                     kp_name = result + texts[5736] + count1;
                     toDel = texts[5756] + total1 + result + "。";
                  } else {
                     m2 = "";
                     kp_name = "";
                     toDel = "";
                  }

                  if (count1a > 0) {
                     soul_info = texts[5757] + count1a + result + texts[5758];
                     drawBarArray(0, 1, count1a, null);
                  }

                  firstRewardGranted = true;
                  indexG++;
                  tip = "";
                  stage = 5;
                  break;
               case 1020:
                  if (items1020[0].info != null) {
                     kind = items1020[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  kp_name = result + texts[5735];
                  soul_info = "";
                  stage = 1;
                  toDel = "";
                  break;
               case 1021:
                  if (armorItems[0].info != null) {
                     kind = armorItems[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (armorItems[armorIndex].secondaryAmount != 0) {
                     total2 = armorItems[armorIndex].secondaryAmount * 10 / 10 + total2;
                     drawBarArray(0, 0, armorItems[armorIndex].secondaryAmount * 10 / 10, null);
                  }

                  if (count2 == 0) {
                     count2 = counters2[34];
                  }

                  ++count2;
                  kp_name = result + texts[5736] + count2;
                  toDel = texts[5737] + total2 + result + texts[5738];
                  armorIndex++;
                  soul_info = "";
                  stage = 2;
                  break;
               case 1022:
                  if (helmetItems[0].info != null) {
                     kind = helmetItems[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  kp_name = result + texts[5739];
                  soul_info = "";
                  toDel = "";
                  break;
               case 1023:
                  if (count2 == 0) {
                     count2 = counters2[34];
                  }

                  if (bootItems[0].info != null) {
                     kind = bootItems[0].info.split(",");
                     tip = kind[0];
                     lastName = kind[2];
                     m2 = texts[5733] + kind[4] + texts[5734];
                     if (count2 > 1) {
                        if (bootItems[0].secondaryAmount != 0) {
                           total2 += bootItems[0].secondaryAmount * 10 / 10;
                           drawBarArray(0, 0, bootItems[0].secondaryAmount * 10 / 10, null);
                        }

                        kp_name = result + texts[5740] + count2;
                        toDel = texts[5741] + total2 + result + texts[5742];
                        soul_info = texts[5743];
                     } else {
                        kp_name = "";
                        toDel = result + texts[5744];
                        soul_info = texts[5745];
                     }
                     secondRewardGranted = true;
                     hasBonusEntry = true;
                     stage = 3;
                  }
                  indexA++;
                  break;
               case 1024:
                  if (stage == 0) {
                     if (items1024[0].info != null) {
                        kind = items1024[0].info.split(",");
                        m2 = texts[5733] + kind[4] + texts[5734];
                     }

                     if (items1024[items1024Index].secondaryAmount != 0) {
                        money1 = items1024[items1024Index].secondaryAmount * 10 / 10;
                     }

                     kp_name = result + texts[5746];
                     if (money1 > 0) {
                        toDel = money1 + result;
                        drawBarArray(0, 0, money1, null);
                        soul_info = "";
                     }
                  }
                  items1024Index++;
                  break;
               case 1025:
                  if (amuletItems[indexI].secondaryAmount != 0) {
                     money1 = amuletItems[indexI].secondaryAmount * 10 / 10;
                  }

                  if (amuletItems[0].info != null) {
                     kind = amuletItems[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (total2 != 0) {
                     kp_name = result + texts[5747] + count2;
                     toDel = texts[5748] + total2 + result;
                     soul_info = "";
                  } else {
                     kp_name = result + texts[5944];
                     toDel = "";
                     soul_info = "";
                  }

                  if (money1 > 0) {
                     soul_info = texts[5749] + money1 + result + texts[5750];
                     drawBarArray(0, 0, money1, null);
                     Effects.start(Effects.get(2902));
                  }

                  secondRewardGranted = true;
                  indexI++;
                  stage = 4;
                  break;
               case 1026:
                  if (charmItems[charmIndex].secondaryAmount != 0) {
                     money1 = charmItems[charmIndex].secondaryAmount * 10 / 10;
                  }

                  if (charmItems[0].info != null) {
                     kind = charmItems[0].info.split(",");
                     m2 = texts[5733] + kind[4] + texts[5734];
                  }

                  if (total2 != 0) {
                     kp_name = result + texts[5736] + count2;
                     toDel = texts[5756] + total2 + result + "。";
                  } else {
                     m2 = "";
                     kp_name = "";
                     toDel = "";
                  }

                  if (money1 > 0) {
                     soul_info = texts[5757] + money1 + result + texts[5758];
                     drawBarArray(0, 0, money1, null);
                  }

                  secondRewardGranted = true;
                  tip = "";
                  charmIndex++;
                  stage = 5;
                  break;
               default:
                  break;
            }
         }

         // Counters are written back and saved only when there were event codes to process;
         // otherwise the stored state is left unchanged.
         counters2[26] = count1;
         counters2[34] = count2;
         storeValue(soundIds[3], counters2[26], true);
         storeValue(soundIds[3], counters2[34], true);
         SaveManager.applyState(true, 12, true);
         screenManager.saveDefaultSlots();
         SaveManager.applyState(true, 18, true);
      }

      // The flag is true only when a 1013 or 1023 event found item info.
      messageFlag = hasBonusEntry;
      // The parts are always joined in this fixed order, and unset parts contribute empty strings.
      return m2 + kp_name + toDel + tip + soul_info;
   }

   public static void drawBarArray(int mode, int type, int count, int[] container) {
      drawBattleText(mode, type, count, container, 4);
   }

   static void drawBar(int side, int slotPref, int len, boolean mirror) {
      int s = chooseSlot(slotPref, len, mirror);

      while(len > 0 && (pendingHitsA[len - 1] == pendingHitsA[len] || pendingHitsB[len - 1] == pendingHitsB[len])) {
         s = chooseSlot(slotPref, len, mirror);
      }

      initUnitSlot(cardData, s, side, 2, false);
      buildTeamTables(s, side, 2, false);
      assignTarget(s, side, 2);
   }

   static int buildKey(String s, String op, int delta) {
      if (s == null || s.equals("")) {
         s = "0";
      }

      int result = -100;
      // A null or empty input is replaced by "0" before parsing. An operator other than + - * /
      // returns -100.
      if (op.equals("+")) {
         result = parseInt(s) + delta;
      } else if (op.equals("-")) {
         result = parseInt(s) - delta;
      } else if (op.equals("*")) {
         result = parseInt(s) * delta;
      } else if (op.equals("/")) {
         // Integer division truncates toward zero, so "7" / 2 gives 3, and a delta of 0 throws
         // ArithmeticException.
         result = parseInt(s) / delta;
      }

      return result;
   }

   static void drawSprites(int i1, int i2, Layer[] layers) {
      // This swaps the two entries in place, and equal indexes leave the array unchanged.
      Layer layer = layers[i1];
      layers[i1] = layers[i2];
      layers[i2] = layer;
   }

   static int computeCost(int centerX, int top, int gap, int rectWidth, int rectHeight) {
      hoverIndex = -1;
      int half = gap / 2;
      int delta = touchX - centerX;
      // The left rectangle ends half the gap left of centre and the right one starts half the gap
      // right of it. For centre 160, gap 20 and width 60 these are 90 to 150 and 170 to 230.
      int leftX = centerX - half - rectWidth;
      int rectX = half + centerX;
      // A touch exactly at the centre tests the left rectangle.
      if (delta <= 0) {
         rectX = leftX;
      }

      if (cancelIfConfirmed(isTapInRect(rectX, top, rectWidth, rectHeight))) {
         firstRun = false;
         hoverIndex = delta >= 0 ? 1 : 3;
      } else if (!cancelIfConfirmed(isTapInRect(rectX, top, rectWidth, rectHeight)) || !isTapInRect(rectX, top, rectWidth, rectHeight)) {
         return -1;
      }

      return hoverIndex;
   }

   public static int getPriceFor(String str, int width, int type) {
      int total = 0;
      int textW = str.length();
      switch (type) {
         // Type 0 gives a single-line width and type 1 the height of the wrapped text. Any other
         // type yields 0.
         case 0:
            total = textW * FONT_WIDTH;
            break;
         case 1:
            // The width must hold at least one character, otherwise pageCap is 0 and the division
            // throws. With room for 10 characters per line, 25 characters need 3 lines, giving 3 *
            // FONT_HEIGHT.
            int pageCap = width / FONT_WIDTH;
            int pageCount = textW / pageCap;
            boolean hasRemain = textW % pageCap != 0;
            int remain = hasRemain ? 1 : 0;
            total = pageCount + remain;
            total *= FONT_HEIGHT;
      }

      return total;
   }

   static ItemNode mergeRects(ItemNode dest, ItemNode src) {
      // The next link is cleared explicitly after reset, so src becomes the only chain appended to
      // dest.
      dest.reset();
      dest.next = null;
      dest.append(src);
      return dest;
   }

   static String readAllText(DataInputStream dis) throws IOException {
      byte[] bytes = new byte[2048];
      // Bytes are collected first so that characters split between two reads decode correctly.
      ByteArrayOutputStream collected = new ByteArrayOutputStream();
      int bytesRead = 0;

      while(true) {
         // Reading continues until the stream reports its end with a negative count.
         int len = dis.read(bytes, 0, bytes.length);
         if (len < 0) {
            String text = new String(collected.toByteArray(), "UTF-8").trim();
            // The character count of the trimmed text is kept, not the byte count.
            elapsedTicks = text.length();
            return text;
         }

         bytesRead += len;
         collected.write(bytes, 0, len);
      }
   }
}
