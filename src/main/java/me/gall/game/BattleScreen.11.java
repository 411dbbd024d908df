package me.gall.game;

import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GameGraphics;
import com.game.engine.ui.GameImage;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
   static GameImage alphaBgImage;
   public static String[] texts;
   public static Sprite panelFrame;
   public static int[][] growthTable;
   public static int[][] levelTable;
   public static int[][] itemTable;
   public static int[][] skillTable;
   public static int[][] passiveTable;
   public static ItemNode[] slots = new ItemNode[13];
   public static int pageIndex;
   static Sprite buffSprite;
   public static Sprite buttonSprite;
   static Item[] group2001;
   static Item[] armorList;
   static Item[] gemItems;
   static Item[] bootList;
   static Item[] badgeItems;
   static Item[] charmList;
   static int lastScore;

   static void drawPageIndex(GameGraphics g, int x, int y, int anchor, int color, int outlineColor, int page, int pageCount) {
      // page is zero-based but shown one-based, e.g. page 0 of 3 prints "(1/3)".
      drawOutlinedText(g, "(" + (page + 1) + "/" + pageCount + ")", x, y, anchor, color, outlineColor);
   }

   // Item indices run across all item groups in order, so the sizes of the preceding groups are subtracted first.
   static void drawItemDetails(GameGraphics g, int category, int index, int x, int y, int maxLines, int charsPerLine, int color, int outlineColor) {
      String specialLabel = "";
      String defText = "";
      String spdText = "";
      String atkText = "";
      String extraText = "";
      String nameText = "";
      String effectText = "";
      String specialDesc = "";
      String scoreText = "";
      String suffix = "";
      String tail;
      String[] parts;
      switch(category) {
      case 2001:
         if(group2001[index].bonusAtk != 0) {
            atkText = texts[5208] + group2001[index].bonusAtk;
         }

         if(group2001[index].bonusDef != 0) {
            defText = texts[5206] + group2001[index].bonusDef * 10 / 10;
         }

         if(group2001[index].bonusSpd != 0) {
            spdText = texts[5207] + group2001[index].bonusSpd * 10 / 10;
         }

         if(group2001[index].special != 0) {
            specialLabel = texts[5770];
            specialDesc = texts[5771];
         }

         if(group2001[index].statLine != null) {
            // This group and the next need at least five comma-separated fields; field 3 must
            // parse as an int or parseInt throws NumberFormatException.
            parts = group2001[index].statLine.split(",");
            nameText = parts[0] + ",";
            scoreText = texts[5766] + parts[3] + texts[5768];
            extraText = texts[5766] + parts[4] + texts[5767];
            // lastScore is only updated for the first two groups; the other groups leave the
            // previous value in place.
            lastScore = Integer.parseInt(parts[3]);
         }

         if(group2001[index].effects != null) {
            int[][] effectGrid = new int[group2001[index].effects.length][2];
            int row = 0;

            while(true) {
               if(row >= group2001[index].effects.length) {
                  tail = "";
                  break;
               }

               for(int col = 0; col < group2001[index].effects[row].length; ++col) {
                  // Effect values above 100 are looked up through findIndexInTable with itemTable
                  // and 35, and shown as the text at that result plus 935. Values from 1 to 100
                  // are shown as a count. Zero and negative values add nothing.
                  if(group2001[index].effects[row][col] > 100) {
                     effectText = effectText + texts[findIndexInTable(group2001[index].effects[row][col], itemTable, 35) + 935];
                  } else if(group2001[index].effects[row][col] > 0) {
                     effectText = effectText + " x " + group2001[index].effects[row][col] + " ";
                  }
               }

               ++row;
            }
         } else {
            tail = "";
         }
         break;
      case 2002:
         if(group2001 != null) {
            // Only groups that are loaded are subtracted; a null group counts as zero entries.
            // Case 2001 uses the index unchanged because its group comes first.
            index -= group2001.length;
         }

         if(armorList[index].statLine != null) {
            parts = armorList[index].statLine.split(",");
            nameText = parts[0];
            scoreText = texts[5766] + parts[3] + texts[5768];
            extraText = texts[5766] + parts[4] + texts[5767];
            lastScore = Integer.parseInt(parts[3]);
         }

         if(armorList[index].special != 0) {
            specialLabel = texts[5772];
            specialDesc = texts[5773];
            tail = "";
         } else {
            tail = "";
         }
         break;
      case 2011:
         if(group2001 != null) {
            index -= group2001.length;
         }

         if(armorList != null) {
            index -= armorList.length;
         }

         if(gemItems[index].bonusAtk != 0) {
            atkText = texts[5208] + gemItems[index].bonusAtk;
         }

         if(gemItems[index].bonusDef != 0) {
            defText = texts[5206] + gemItems[index].bonusDef * 10 / 10;
         }

         if(gemItems[index].bonusSpd != 0) {
            spdText = texts[5207] + gemItems[index].bonusSpd * 10 / 10;
         }

         if(gemItems[index].special != 0) {
            specialLabel = texts[5774];
            specialDesc = texts[5771];
         }

         if(gemItems[index].statLine != null) {
            // This group only reads field 3, so four fields are enough and the value is not
            // parsed.
            parts = gemItems[index].statLine.split(",");
            scoreText = texts[5766] + parts[3] + texts[5768];
         }

         if(gemItems[index].effects != null) {
            int[][] effectGrid = new int[gemItems[index].effects.length][2];
            int row = 0;

            while(true) {
               if(row >= gemItems[index].effects.length) {
                  tail = "";
                  break;
               }

               for(int col = 0; col < gemItems[index].effects[row].length; ++col) {
                  if(gemItems[index].effects[row][col] > 100) {
                     effectText = effectText + texts[findIndexInTable(gemItems[index].effects[row][col], itemTable, 35) + 935];
                  } else if(gemItems[index].effects[row][col] > 0) {
                     effectText = effectText + " x " + gemItems[index].effects[row][col];
                  }
               }

               ++row;
            }
         } else {
            tail = "";
         }

         suffix = texts[5778];
         break;
      case 2012:
         if(group2001 != null) {
            index -= group2001.length;
         }

         if(armorList != null) {
            index -= armorList.length;
         }

         if(gemItems != null) {
            index -= gemItems.length;
         }

         if(bootList[index].bonusAtk != 0) {
            atkText = texts[5208] + bootList[index].bonusAtk;
         }

         if(bootList[index].bonusDef != 0) {
            defText = texts[5206] + bootList[index].bonusDef * 10 / 10;
         }

         if(bootList[index].bonusSpd != 0) {
            spdText = texts[5207] + bootList[index].bonusSpd * 10 / 10;
         }

         if(bootList[index].special != 0) {
            specialLabel = texts[5775];
            specialDesc = texts[5771];
         }

         if(bootList[index].statLine != null) {
            parts = bootList[index].statLine.split(",");
            scoreText = texts[5766] + parts[3] + texts[5768];
         }

         if(bootList[index].effects != null) {
            int[][] effectGrid = new int[bootList[index].effects.length][2];
            int row = 0;

            while(true) {
               if(row >= bootList[index].effects.length) {
                  tail = "";
                  break;
               }

               for(int col = 0; col < bootList[index].effects[row].length; ++col) {
                  if(bootList[index].effects[row][col] > 100) {
                     effectText = effectText + texts[findIndexInTable(bootList[index].effects[row][col], itemTable, 35) + 935];
                  } else if(bootList[index].effects[row][col] > 0) {
                     effectText = effectText + " x " + bootList[index].effects[row][col];
                  }
               }

               ++row;
            }
         } else {
            tail = "";
         }

         suffix = texts[5778];
         break;
      case 2013:
         if(group2001 != null) {
            index -= group2001.length;
         }

         if(armorList != null) {
            index -= armorList.length;
         }

         if(gemItems != null) {
            index -= gemItems.length;
         }

         if(bootList != null) {
            index -= bootList.length;
         }

         if(badgeItems[index].bonusAtk != 0) {
            atkText = texts[5208] + badgeItems[index].bonusAtk;
         }

         if(badgeItems[index].bonusDef != 0) {
            defText = texts[5206] + badgeItems[index].bonusDef * 10 / 10;
         }

         if(badgeItems[index].bonusSpd != 0) {
            spdText = texts[5207] + badgeItems[index].bonusSpd * 10 / 10;
         }

         if(badgeItems[index].special != 0) {
            specialLabel = texts[5776];
            specialDesc = texts[5771];
         }

         if(badgeItems[index].statLine != null) {
            parts = badgeItems[index].statLine.split(",");
            scoreText = texts[5766] + parts[3] + texts[5768];
         }

         if(badgeItems[index].effects != null) {
            int[][] effectGrid = new int[badgeItems[index].effects.length][2];
            int row = 0;

            while(true) {
               if(row >= badgeItems[index].effects.length) {
                  tail = "";
                  break;
               }

               for(int col = 0; col < badgeItems[index].effects[row].length; ++col) {
                  if(badgeItems[index].effects[row][col] > 100) {
                     effectText = effectText + texts[findIndexInTable(badgeItems[index].effects[row][col], itemTable, 35) + 935];
                  } else if(badgeItems[index].effects[row][col] > 0) {
                     effectText = effectText + " x " + badgeItems[index].effects[row][col];
                  }
               }

               ++row;
            }
         } else {
            tail = "";
         }

         suffix = texts[5778];
         break;
      case 2014:
         if(group2001 != null) {
            index -= group2001.length;
         }

         if(armorList != null) {
            index -= armorList.length;
         }

         if(gemItems != null) {
            index -= gemItems.length;
         }

         if(bootList != null) {
            index -= bootList.length;
         }

         if(badgeItems != null) {
            index -= badgeItems.length;
         }

         if(charmList[index].bonusAtk != 0) {
            atkText = texts[5208] + charmList[index].bonusAtk;
         }

         if(charmList[index].bonusDef != 0) {
            defText = texts[5206] + charmList[index].bonusDef * 10 / 10;
         }

         if(charmList[index].bonusSpd != 0) {
            spdText = texts[5207] + charmList[index].bonusSpd * 10 / 10;
         }

         if(charmList[index].special != 0) {
            specialLabel = texts[5777];
            specialDesc = texts[5771];
         }

         if(charmList[index].statLine != null) {
            parts = charmList[index].statLine.split(",");
            scoreText = texts[5766] + parts[3] + texts[5768];
         }

         if(charmList[index].effects != null) {
            int[][] effectGrid = new int[charmList[index].effects.length][2];
            int row = 0;

            while(true) {
               if(row >= charmList[index].effects.length) {
                  tail = "";
                  break;
               }

               for(int col = 0; col < charmList[index].effects[row].length; ++col) {
                  if(charmList[index].effects[row][col] > 100) {
                     effectText = effectText + texts[findIndexInTable(charmList[index].effects[row][col], itemTable, 35) + 935];
                  } else if(charmList[index].effects[row][col] > 0) {
                     effectText = effectText + " x " + charmList[index].effects[row][col];
                  }
               }

               ++row;
            }
         } else {
            tail = "";
         }

         suffix = texts[5778];
         break;
      default:
         tail = "";
      }

      // The pieces are concatenated in a fixed order and wrapped as one block, so any piece left
      // empty adds no characters.
      drawWrappedText(g, scoreText + extraText + specialLabel + nameText + specialDesc + atkText + defText + spdText + effectText + suffix + tail, x, y, 20, color, outlineColor, charsPerLine, 0, maxLines);
   }

   public static void drawLocalizedText(GameGraphics g, int textId, int x, int y, int anchor, int color, int outlineColor, int charsPerLine, int start, int maxLines) {
      drawWrappedText(g, texts[textId], x, y, anchor, color, outlineColor, charsPerLine, start, maxLines);
   }

   public static void drawLocalizedTextSized(GameGraphics g, int textId, int x, int y, int width, int height, int anchor, int color, int outlineColor, int mode, int offset) {
      drawAlignedText(g, texts[textId], x, y, width, height, anchor, color, outlineColor, mode, offset);
   }

   // Either tiles the background image inside the rectangle or covers the screen area around it.
   public static void drawPanelFrame(GameGraphics g, int x, int y, int width, int height, boolean tiled) {
      if(tiled) {
         g.setClip(x, y, width, height);
         if(alphaBgImage != null) {
            int tileWidth = alphaBgImage.getWidth();
            int tileHeight = alphaBgImage.getHeight();
            // Ceiling division so a partial last tile still covers the edge, e.g. width 100 with
            // 32-wide tiles gives 4 columns and the clip trims the overflow.
            int columns = width % tileWidth == 0?width / tileWidth:width / tileWidth + 1;
            int rows = height % tileHeight == 0?height / tileHeight:height / tileHeight + 1;

            for(int col = 0; col < columns; ++col) {
               for(int row = 0; row < rows; ++row) {
                  g.drawImage(alphaBgImage, tileWidth * col + x, tileHeight * row + y, 0);
               }
            }
         }

         // The clip is restored to the full 320x480 area that the other draw calls assume.
         g.setClip(0, 0, 320, 480);
      } else {
         // The four boxes cover the strips above, below, left and right of the rectangle, leaving
         // its inside uncovered.
         drawBox(g, 0, 0, 320, y);
         drawBox(g, 0, y + height, 320, 480 - y - height);
         drawBox(g, 0, y, x, height);
         drawBox(g, x + width, y, 320 - x - width, height);
      }

   }

   public static void drawOutlinedText(GameGraphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
      // A negative outlineColor, or one equal to color, skips the outline. The outline is drawn
      // first so the main text lands on top.
      if(outlineColor >= 0 && color != outlineColor) {
         g.setColor(outlineColor);
         g.drawString(text, x + 1, y, anchor);
         g.drawString(text, x, y + 1, anchor);
         g.drawString(text, x - 1, y, anchor);
         g.drawString(text, x, y - 1, anchor);
      }

      g.setColor(color);
      g.drawString(text, x, y, anchor);
   }

   public static void drawWrappedText(GameGraphics g, String text, int x, int y, int anchor, int color, int outlineColor, int charsPerLine, int start, int maxLines) {
      int length = text.length();
      int lineChars = charsPerLine;
      if(maxLines <= 0) {
         // A non-positive maxLines means "as many lines as the text needs", e.g. 25 chars at 10
         // per line gives 3. charsPerLine must be non-zero here.
         maxLines = length / charsPerLine + 1;
      }

      int line = 0;

      for(int pos = start; line < maxLines && pos < length; ++line) {
         // The last line is cut to the characters that remain so drawSubstring never reads past
         // the end.
         if(pos + lineChars >= length) {
            lineChars = length - pos;
         }

         // Unlike drawOutlinedText, a negative outlineColor does not suppress the outline here;
         // only equal colors do.
         if(color != outlineColor) {
            g.setColor(outlineColor);
            g.drawSubstring(text, pos, lineChars, x - 1, y + FONT_HEIGHT * line, anchor);
            g.drawSubstring(text, pos, lineChars, x + 1, y + FONT_HEIGHT * line, anchor);
            g.drawSubstring(text, pos, lineChars, x, FONT_HEIGHT * line + y - 1, anchor);
            g.drawSubstring(text, pos, lineChars, x, FONT_HEIGHT * line + y + 1, anchor);
         }

         g.setColor(color);
         g.drawSubstring(text, pos, lineChars, x, y + FONT_HEIGHT * line, anchor);
         pos += charsPerLine;
      }

   }

   static void drawAlignedText(GameGraphics g, String text, int x, int y, int width, int height, int anchor, int color, int outlineColor, int mode, int offset) {
      g.setClip(x, y, width, height);
      // The anchor bits move x and y to the matching edge or centre of the box, so the anchor then
      // applies within it. Any other mode draws nothing but still sets and resets the clip.
      if((anchor & 8) != 0) {
         x += width;
      } else if((anchor & 1) != 0) {
         x += width >> 1;
      }

      if((anchor & 32) != 0) {
         y += height;
      } else if((anchor & 2) != 0) {
         y += height >> 1;
      }

      switch(mode) {
      case 0:
         drawOutlinedText(g, text, x - offset, y, anchor, color, outlineColor);
         break;
      case 1:
         // Characters per line come from the box width, e.g. width 120 at FONT_WIDTH 8 gives 15.
         // The offset scrolls the wrapped text upward.
         drawWrappedText(g, text, x, y - offset, anchor, color, outlineColor, width / FONT_WIDTH, 0, 0);
      }

      g.setClip(0, 0, 320, 480);
   }

   static void drawBuffIcons(GameGraphics g, Sprite unit, int offsetX, int offsetY) {
      int drawn = 0;

      for(int slot = 0; slot < 10; ++slot) {
         // Buff values sit in values[65..74]. Nothing is drawn while bit 0 of stats[66] is set.
         int buff = unit.values[slot + 65];
         if(buff > 0 && (unit.stats[66] & 1) == 0) {
            // When stats[65] is 1 the icons start 40 px left of the unit and grow leftward;
            // otherwise they start 40 px right and grow rightward, 22 px apart. Only drawn icons
            // advance the position.
            int baseX = unit.x - (unit.stats[65] == 1?40:-40);
            Sprite icons = buffSprite;
            int iconX = (unit.stats[65] == 1?baseX - drawn * 22:baseX + drawn * 22) - offsetX;
            int iconY = unit.y - 12 - offsetY;
            int frame = buff + 10;
            // The frame is buff + 10 - 65, e.g. buff 60 draws frame 5.
            icons.draw(g, iconX, iconY, frame - 65);
            ++drawn;
         }
      }

   }

   private static void drawTextList(GameGraphics g, ResourceLoader loader, int x, int y, int pageSize) {
      drawTextList(g, loader, x, y, pageSize, 0, 0);
   }

   private static void drawTextList(GameGraphics g, ResourceLoader loader, int x, int y, int pageSize, int color, int outlineColor) {
      // Shows only the current page, e.g. pageSize 5, pageIndex 2 and count 12 draw entries 10 and
      // 11. Rows are spaced one and a half font widths apart.
      int first = pageSize * pageIndex;
      int end = (pageIndex + 1) * pageSize >= loader.count?loader.count:(pageIndex + 1) * pageSize;

      for(int entry = first + 0; entry < end; ++entry) {
         drawOutlinedText(g, loader.lookup("" + entry, " "), x, y + (FONT_WIDTH + (FONT_WIDTH >> 1)) * (entry - first), 0, color, outlineColor);
      }

   }

   static void drawFormationSlots(GameGraphics g, UiWindow window) {
      UiWindow first = window.items[0];
      UiWindow second = window.items[1];
      UiWindow third = window.items[2];
      UiWindow confirm = window.items[3];
      panelFrame.draw(g, 160, 95, 124);
      panelFrame.drawInRect(g, window, first.bounds, 60, 305, 82, 1);
      panelFrame.drawInRect(g, window, second.bounds, 130, 305, 84, 1);
      panelFrame.drawInRect(g, window, third.bounds, 200, 305, 86, 1);
      buttonSprite.drawInRect(g, window, confirm.bounds, 253, 376, 0, 1);

      // Rows come from items 4 to 7 and their flags from values[0..3], so the window needs at
      // least eight items and four values. A flag of 1 draws frame 69 over frame 68.
      for(int slot = 0; slot < 4; ++slot) {
         UiWindow row = window.items[slot + 4];
         panelFrame.draw(g, row.bounds[0] + 10, row.bounds[1] + (row.bounds[3] >> 1) - 15, 68);
         if(window.values[slot] == 1) {
            panelFrame.draw(g, 10 + row.bounds[0], row.bounds[1] + (row.bounds[3] >> 1) - 15, 69);
         }

         switch(slot) {
         case 0:
            panelFrame.draw(g, 45 + row.bounds[0], row.bounds[1] + (row.bounds[3] >> 1) - 15, 115);
            break;
         case 1:
            panelFrame.draw(g, 45 + row.bounds[0], row.bounds[1] + (row.bounds[3] >> 1) - 15, 116);
            break;
         case 2:
            panelFrame.draw(g, 45 + row.bounds[0], row.bounds[1] + (row.bounds[3] >> 1) - 15, 139);
            break;
         case 3:
            panelFrame.draw(g, 45 + row.bounds[0], row.bounds[1] + (row.bounds[3] >> 1) - 15, 141);
         }
      }

   }

   static void drawLabeledSprite(GameGraphics g, UiWindow window, int[] rect, Sprite sprite, int frame, String label) {
      drawLabeledSpriteAligned(g, window, rect, sprite, frame, label, 0, 0);
   }

   static void drawLabeledSpriteAligned(GameGraphics g, UiWindow window, int[] rect, Sprite sprite, int frame, String label, int color, int outlineColor) {
      sprite.drawInRect(g, window, rect, rect[0], rect[1], frame, 1);
      // The label shifts one pixel right and down when no item has focus and matchCombo accepts
      // the rect.
      if(window.focusIndex == -1 && matchCombo(rect)) {
         // Shift binds looser than minus, so this is (height - FONT_HEIGHT) >> 1, e.g. 40 and 16
         // give a 12 px top offset.
         drawOutlinedText(g, label, rect[0] + (rect[2] >> 1) + 1, rect[1] + (rect[3] - FONT_HEIGHT >> 1) + 1, 17, color, outlineColor);
      } else {
         drawOutlinedText(g, label, rect[0] + (rect[2] >> 1), rect[1] + (rect[3] - FONT_HEIGHT >> 1), 17, color, outlineColor);
      }

   }

   static void resetUnitState(Sprite unit, int hp) {
      // The restored hp is capped at stats[5]. values[91..198] are cleared as well.
      unit.stats[3] = Math.min(hp, unit.stats[5]);
      unit.stats[66] = 0;
      unit.values[4] = 0;

      for(int slot = 91; slot < 199; ++slot) {
         unit.values[slot] = 0;
      }

   }

   static void recalcUnitStats(Sprite unit, int level, int classId, int primaryStat, int secondaryStat, int tertiaryStat) {
      int[] bonus = new int[12];
      unit.stats[0] = levelTable[level][2];
      // At level 998 or above the next-level value would index past the table, so the current
      // level's value is reused.
      unit.stats[1] = level + 1 < 999?levelTable[level + 1][2]:levelTable[level][2];
      unit.texts[2] = formatNumber(Math.min(countItems(unit.texts[2]), unit.stats[1]));
      // The max is applied after the min, so if the two bounds cross, the lower bound from
      // levelTable wins.
      unit.texts[2] = formatNumber(Math.max(countItems(unit.texts[2]), levelTable[level][2]));
      // Integer arithmetic runs left to right, so growthTable[classId][2] * primaryStat is divided
      // by 10 before adding, e.g. 3 * 25 / 10 = 7. The whole sum is then scaled by stats[26] as a
      // percentage, e.g. 200 * 150 / 100 = 300.
      unit.stats[5] = (growthTable[classId][0] + growthTable[classId][1] * level + growthTable[classId][2] * primaryStat / 10 + unit.stats[17] + countItems(unit.texts[6])) * unit.stats[26] / 100;
      // Unlike stats[5], these derived stats multiply by two factors directly with no division by
      // 100, and their stat terms are divided by 40 rather than 10.
      unit.stats[53] = (growthTable[classId][3] + growthTable[classId][4] * level + growthTable[classId][5] * primaryStat / 10 + unit.stats[18] + unit.stats[36]) * unit.stats[45] * unit.stats[27];
      unit.stats[57] = (growthTable[classId][9] + growthTable[classId][10] * level + growthTable[classId][11] * primaryStat / 40 + unit.stats[20] + unit.stats[38]) * unit.stats[47] * unit.stats[29];
      unit.stats[54] = (growthTable[classId][6] + growthTable[classId][7] * level + growthTable[classId][8] * secondaryStat / 40 + unit.stats[19] + unit.stats[37]) * unit.stats[46] * unit.stats[28];
      unit.stats[56] = (growthTable[classId][12] + growthTable[classId][13] * level + growthTable[classId][14] * secondaryStat / 40 + unit.stats[21] + unit.stats[39]) * unit.stats[48] * unit.stats[30];
      unit.stats[55] = (growthTable[classId][15] + growthTable[classId][16] * level + growthTable[classId][17] * secondaryStat / 40 + unit.stats[22] + unit.stats[40]) * unit.stats[49] * unit.stats[31];
      unit.stats[60] = (growthTable[classId][18] + growthTable[classId][19] * level + growthTable[classId][20] * tertiaryStat / 40 + unit.stats[23] + unit.stats[41]) * unit.stats[50] * unit.stats[32];
      unit.stats[59] = (growthTable[classId][21] + growthTable[classId][22] * level + growthTable[classId][23] * tertiaryStat / 40 + unit.stats[24] + unit.stats[42]) * unit.stats[51] * unit.stats[33];
      unit.stats[58] = (growthTable[classId][24] + growthTable[classId][25] * level + growthTable[classId][26] * tertiaryStat / 40 + unit.stats[25] + unit.stats[43]) * unit.stats[52] * unit.stats[34];
      // bonus is a fresh all-zero array here, so stats[70] gets 1 from this line.
      unit.stats[70] = bonus[9] > 0?bonus[9]:1;
      // Recomputing the maximum can leave the current value above it, so both pairs are clamped
      // down here.
      unit.stats[3] = Math.min(unit.stats[3], unit.stats[5]);
      unit.stats[2] = Math.min(unit.stats[2], unit.stats[4]);
   }

   public static void queueEffect(Sprite unit, int itemId, int target, int[] targets, boolean flag, int priority, int type) {
      ItemNode node = ItemNode.obtain();
      node.itemId = itemId;
      node.label = formatNumber(1);
      node.target = target;
      node.targets = targets;
      node.flag = flag;
      node.priority = priority;
      switch(type) {
      case 1:
         // A type of 1 reads skillTable; any other type reads passiveTable. If the id is not
         // found, the node is not queued.
         node.index = findIndexInTable(itemId, skillTable, 19);
         if(node.index >= 0) {
            node.effectMin = skillTable[node.index][15];
            node.effectMax = skillTable[node.index][16];
            // A non-negative target replaces the passed targets with those of entry target in
            // slots[4].
            if(target >= 0) {
               node.targets = slots[4].get(target).targets;
            }

            unit.eventQueue.getList().add(node);
         }
         break;
      default:
         node.index = findIndexInTable(itemId, passiveTable, 14);
         if(node.index >= 0) {
            node.effectMax = passiveTable[node.index][13];
            unit.eventQueue.getList().add(node);
         }
      }

   }
}
