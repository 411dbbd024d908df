package me.gall.game;

import com.app.base.grade.BeyondGradeManager;
import com.engine.core.graphics.BaseCanvas;
import com.engine.core.graphics.GameGraphics;
import com.game.data.storage.SaveManager;

/**
 * All fields are static, so every handler reads and writes one shared screen state. The window
 * passed in only supplies the widgets.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
  static int lockedUnit;
  static int unitCount;
  public static Sprite bossItemA;
  public static Sprite bossItemB;
  public static String[] texts;
  static int stageTable[][][];
  static ItemNode cardPile;
  static int[] cardStats;
  public static Sprite panelFrame;
  static int itemStats[][];
  public static int cardTable[][];
  public static int itemTable[][];
  public static int bonusTable2[][];
  public static int shopTable[][];
  public static ItemNode[] slots = new ItemNode[13];
  public static Sprite[] buttons;
  public static Sprite[] players;
  public static boolean actionPending;
  public static boolean hasBonus;
  static Sprite[] units;
  static int currentTarget;
  public static int[] eventTypes;
  static int selectedIndex;
  static boolean selectedEquipped;
  static int cardLevel;
  static int selectedId;
  static int actionMode;
  static boolean canAct;
  static boolean upgradeRequested;
  static boolean equipRequested;
  static boolean card1Flag;
  static boolean card2Flag;
  static int cardIcon;
  static int cardRank;
  static boolean actionPending2;
  public static int displayMode;
  public static boolean menuOpen;
  static boolean dirty2;
  static int actionCode;
  static int costIndex;
  static String costText2;
  static int currentBuilding;
  static boolean buttonPressed;
  static int highlightColor;
  public static Sprite buttonSprite;

  /**
   * Handles at most one upgrade request and one equip request per call. Each request flag is
   * cleared once handled and the state is saved, so a request never runs twice. Hover 0 or 1 exits
   * before either is looked at, leaving pending requests untouched.
   */
  static void updateTurn(UiWindow w) {
    UiWindow container = w.children[0];
    Sprite player = players[0];
    switch (w.hoverIndex) {
    case 0:
    case 1:
      w.handleExit();
      return;
    }

    int index2, type;
    // actionMode 0 pairs with action 41 and slot list 5, mode 1 with action 42 and list 6.
    // hasMatchingPair and the equip branch below use the same pairing.
    if (upgradeRequested) {
      switch (actionMode) {
      case 0:
        actionCode = 41;
        selectedIndex = selectedId;

        if(canAfford(actionCode, selectedIndex)) {
          actionPending = true;
          container.setupLayout(99, 0, 0, 320, 480, true);

          container.enterScene(buttons[6]);
          menuOpen = true;
        }
        else {
          container.beginScene(118, 5320);
          container.showDialog(-1, buttons[0], buttons[1]);
        }

        break;
      case 1:
        actionCode = 42;
        selectedIndex = selectedId;

        if(canAfford(actionCode, selectedIndex)) {
          actionPending = true;
          container.setupLayout(99, 0, 0, 320, 480, true);
          container.enterScene(buttons[6]);
          menuOpen = true;
        }
        else {
          container.beginScene(118, 5320);
          container.showDialog(-1, buttons[0], buttons[1]);
        }

        break;
      }

      upgradeRequested = false;
      SaveManager.applyState(true, 0, true);
    }

    // canAct true equips and false unequips. state[71] of players[1] or players[2] holds the
    // equipped card id, with 0 meaning empty. Type 2 goes to players[1] and stat row 0; any other
    // type goes to players[2] and row 1.
    if (equipRequested) {
      index2 = findIndexInTable(selectedId, cardTable, 57);
      type = cardTable[index2][47];
      switch (actionMode) {
      case 0:
        Sprite selected;
        // The effective level is state[64], plus gradeLevel*10 when hasBonus is set. Since &&
        // binds tighter than ||, each test reads "(no bonus and base in range) or (bonus and base
        // plus bonus in range)". Below 5 nothing can be equipped. From 5 to 9 only an empty holder
        // of the card's type is accepted. From 10 up, one of the two holders must also be empty.
        // Example: base 3 with hasBonus and gradeLevel "1" gives 13, the top band.
        if (canAct) {
          if(player.state[64] < 5 && !hasBonus ||
              hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 < 5) {
            container.beginScene(163, 7);
            container.showDialog(-1, buttons[0], buttons[1]);
          }
          else if(player.state[64] >= 5 && player.state[64] < 10 && !hasBonus ||
              hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 >= 5 &&
              player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 < 10) {

            if (type == 2) {
              selected = players[1];
            } else {
              selected = players[2];
            }
            if (selected.state[71] == 0) {
              GameUtil.playSound(GameUtil.getText(2907));
              // index2 still holds the selected card's row here. The icon refresh below reassigns
              // it, so this call has to stay before that refresh.
              setNodeFlag(getSlotEntry(5, index2), 5, selectedId, true);
              selected.state[71] = selectedId;
              setSlotItem(selectedId, type == 2 ? 0 : 1);
              dirty2 = true;
              if (type == 2) {
                // The old icon sprite is reset and dropped before reloading from players[0].links.
                // If the link is 0 the icon stays null. Only types 2 and 3 refresh an icon.
                if (bossItemA != null) {
                  bossItemA.reset();
                  bossItemA = null;
                }
                if (players[0].links[0][0] > 0) {
                  index2 = findIndexInTable(players[0].links[0][0], cardTable, 57);
                  bossItemA = loadIcon(index2);
                }
              } else if (type == 3) {
                if (bossItemB != null) {
                  bossItemB.reset();
                  bossItemB = null;
                }
                if (players[0].links[1][0] > 0) {
                  index2 = findIndexInTable(players[0].links[1][0], cardTable, 57);
                  bossItemB = loadIcon(index2);
                }
              }
              cardPile.getCard(selectedId).flagged = true;
            } else {
              container.beginScene(163, 7);
              container.showDialog(-1, buttons[0], buttons[1]);
            }
          }
          else if(player.state[64] >= 10 || hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 >= 10) {

            if (players[1].state[71] == 0 || players[2].state[71] == 0) {
              if (type == 2) {
                selected = players[1];
              } else {
                selected = players[2];
              }
              if (selected.state[71] == 0) {
                GameUtil.playSound(GameUtil.getText(2907));
                setNodeFlag(getSlotEntry(5, findIndexInTable(selectedId, cardTable, 57)), 5, selectedId, canAct);
                selected.state[71] = selectedId;
                setSlotItem(selectedId, type == 2 ? 0 : 1);

                if (type == 2) {
                  if (bossItemA != null) {
                    bossItemA.reset();
                    bossItemA = null;
                  }
                  if (players[0].links[0][0] > 0) {
                    index2 = findIndexInTable(players[0].links[0][0], cardTable, 57);
                    bossItemA = loadIcon(index2);
                  }
                } else if (type == 3) {
                  if (bossItemB != null) {
                    bossItemB.reset();
                    bossItemB = null;
                  }
                  if (players[0].links[1][0] > 0) {
                    index2 = findIndexInTable(players[0].links[1][0], cardTable, 57);
                    bossItemB = loadIcon(index2);
                  }
                }

                cardPile.getCard(selectedId).flagged = true;
              } else {
                container.beginScene(118, 5251);
                container.showDialog(-1, buttons[0], buttons[1]);
              }
              dirty2 = true;
            } else {
              container.beginScene(118, 5251);
              container.showDialog(-1, buttons[0], buttons[1]);
            }
          }
        }
        else {
          // Unequipping clears the holder, its stat row and its icon with no level check.
          setNodeFlag(getSlotEntry(5, findIndexInTable(selectedId, cardTable, 57)), 5, selectedId, false);
          selected = type == 2 ? players[1]: players[2];
          selected.state[71] = 0;
          resetStatRow(type == 2 ? 0 : 1);

          if (type == 2) {
            if (bossItemA != null) {
              bossItemA.reset();
              bossItemA = null;
            }
          } else if(type == 3) {
            if (bossItemB != null) {
              bossItemB.reset();
              bossItemB = null;
            }
          }

          cardPile.getCard(selectedId).flagged = false;
          dirty2 = true;
        }
        break;

      case 1:
        if (canAct) {
          if(player.state[64] < 5 && !hasBonus ||
              hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 < 5) {
            container.beginScene(163, 7);
            container.showDialog(-1, buttons[0], buttons[1]);
          }
          else if(player.state[64] >= 5 && player.state[64] < 10 && !hasBonus ||
              hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 >= 5 &&
              player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 < 10) {
                    if (type == 2) {
                      selected = players[1];
                    } else {
                      selected = players[2];
                    }
            if (selected.state[71] == 0) {
              GameUtil.playSound(GameUtil.getText(2907));
              setNodeFlag(getSlotEntry(6, index2), 6, selectedId, true);
              selected.state[71] = selectedId;
              setSlotItem(selectedId, type == 2 ? 0 : 1);
              dirty2 = true;
              if (type == 2) {
                if (bossItemA != null) {
                  bossItemA.reset();
                  bossItemA = null;
                }
                if (players[0].links[0][0] > 0) {
                  index2 = findIndexInTable(players[0].links[0][0], cardTable, 57);
                  bossItemA = loadIcon(index2);
                }
              } else if (type == 3) {
                if (bossItemB != null) {
                  bossItemB.reset();
                  bossItemB = null;
                }
                if (players[0].links[1][0] > 0) {
                  index2 = findIndexInTable(players[0].links[1][0], cardTable, 57);
                  bossItemB = loadIcon(index2);
                }
              }
              cardPile.getCard(selectedId).flagged = true;
            } else {
              container.beginScene(163, 7);
              container.showDialog(-1, buttons[0], buttons[1]);
            }
          }
          else if(player.state[64] >= 10 || hasBonus && player.state[64] + parseInt(BeyondGradeManager.gradeLevel)*10 >= 10) {

            if (players[1].state[71] == 0 || players[2].state[71] == 0) {
              if (type == 2) {
                selected = players[1];
              } else {
                selected = players[2];
              }
              if (selected.state[71] == 0) {
                GameUtil.playSound(GameUtil.getText(2907));
                setNodeFlag(getSlotEntry(6, findIndexInTable(selectedId, cardTable, 57)), 6, selectedId, canAct);
                selected.state[71] = selectedId;
                setSlotItem(selectedId, type == 2 ? 0 : 1);

                if (type == 2) {
                  if (bossItemA != null) {
                    bossItemA.reset();
                    bossItemA = null;
                  }
                  if (players[0].links[0][0] > 0) {
                    index2 = findIndexInTable(players[0].links[0][0], cardTable, 57);
                    bossItemA = loadIcon(index2);
                  }
                } else if (type == 3) {
                  if (bossItemB != null) {
                    bossItemB.reset();
                    bossItemB = null;
                  }
                  if (players[0].links[1][0] > 0) {
                    index2 = findIndexInTable(players[0].links[1][0], cardTable, 57);
                    bossItemB = loadIcon(index2);
                  }
                }

                cardPile.getCard(selectedId).flagged = true;
              }
            } else {
              container.beginScene(118, 5251);
              container.showDialog(-1, buttons[0], buttons[1]);
            }
          }
        }
        else {
          setNodeFlag(getSlotEntry(6, findIndexInTable(selectedId, cardTable, 57)), 6, selectedId, false);
          selected = type == 2 ? players[1] : players[2];
          selected.state[71] = 0;
          resetStatRow(type == 2 ? 0 : 1);

          if (type == 2) {
            if (bossItemA != null) {
              bossItemA.reset();
              bossItemA = null;
            }
          } else if (type == 3) {
            if (bossItemB != null) {
              bossItemB.reset();
              bossItemB = null;
            }
          }

          cardPile.getCard(selectedId).flagged = false;
          dirty2 = true;
        }
        break;
      }

      equipRequested = false;
      SaveManager.applyState(true, 0, true);
    }

    // Any equip change clears selectedId, so the next request needs a fresh selection.
    if(dirty2) {
      dirty2 = false;

      selectedId = 0;
      actionPending2 = false;
    }
    w.listView.handleInput();
  }

  /**
   * Only actions 41 and 42 can match, against slot lists 5 and 6; every other type returns false.
   * A match means the card's first two labels are equal.
   */
  static boolean hasMatchingPair(int type, int selectedId) {
    switch (type) {
    case 41:
      return slots[5].entries != null && (slots[5].getCard(selectedId).labels[0].equals(slots[5].getCard(selectedId).labels[1]));

    case 42:
      return slots[6].entries != null && (slots[6].getCard(selectedId).labels[0].equals(slots[6].getCard(selectedId).labels[1]));
    }

    return false;
  }

  /**
   * The last unit whose state[84] equals the stage entry wins. With no match, lockedUnit keeps its
   * previous value.
   */
  static void findSlot(int flag, int index1) {
    for (int index = 0; index < unitCount; index++) {
      int temp = stageTable[index1][flag][3];

      if (temp == units[index].state[84])
        lockedUnit = index;
    }
  }

  static void paintLevelInfo(GameGraphics g, UiWindow w) {
    UiWindow child = w.items[0];
    UiWindow child2 = w.items[1];
    UiWindow child3 = w.items[2];
    UiWindow child4 = w.items[3];
    g.setClip(0, 0, 320, 480);
    buttonSprite.draw(g, w, child.bounds, 206, 364, 0, 1);
    buttonSprite.draw(g, w, child2.bounds, 135, 310, 22, 1);
    buttonSprite.draw(g, w, child3.bounds, 210, 270, 42, 1);
    buttonSprite.draw(g, w, child4.bounds, 95, 270, 44, 1);
    panelFrame.paint(g, 120, 230, 22);
    // Label ids are offset from 935 by costIndex.
    drawFrame(g, itemTable[costIndex][11], itemTable[costIndex][12], 125, 180);
    drawLabel(g, costIndex + 935, 200, 170, 17, 16777215, 16777215);
    drawOutlinedText(g, "" + costText2, 160, 270, 20, 16777215, 16777215);
    // The total is the count times the unit price in column 5, e.g. 3 items at 20 shows 60.
    drawOutlinedText(g, "" + countItems(costText2) * itemTable[costIndex][5], 160, 230, 20, 16777215,
        16777215);
    drawLabel(g, 5254, 160, 120, 17, 16777215, 16777215);
  }

  static void resetView(UiWindow w) {
    clearSlot(0);
  }

  /**
   * Kind 0 always gives 34. Kind 1 derives flags from shop row b. Kind 2 also resets currentTarget
   * as a side effect.
   */
  static int unitFlags(int a, int b) {
    switch (a) {
    case 0:
      return 34;

    case 1:
      int flags;
      switch (shopTable[b][4]) {
      case 0:
        flags = 34;
        break;

      case 1:
        flags = 33;
        break;

      case 2:
        flags = 36;
        break;

      default:
        flags = 0;
        break;
      }
      // any effect of kind 4 sets bit 16 and clears bit 32
      for (int i = 8; i <= 20; i += 2) {
        if (shopTable[b][i] == 4) {
          flags |= 16;
          flags &= ~32;
          break;
        }
      }
      // Example: base 34 with a kind-4 effect in columns 8, 10 … 20 returns 18 (34|16 = 50, then
      // 32 cleared). 33 becomes 17 and 36 becomes 20.
      return flags;

    case 2:
      currentTarget = 0;
      return 0;

    default:
      return 0;
    }
  }

  /**
   * Draws only while currentBuilding is not -1. displayMode 1 reads bonusTable2 (key column 14)
   * and mode 0 reads shopTable (key column 30). Text ids are offset by the row index found.
   */
  static void paintUnitInfo(GameGraphics g, UiWindow w) {
    g.setClip(0, 0, 320, 480);
    UiWindow child = w.items[0];
    UiWindow child2 = w.items[1];
    int rowIdx = 0;
    int index = 0;
    if (currentBuilding != -1) {
      buttonSprite.draw(g, w, child.bounds, 215, 329, 0, 1);
      if (buttonPressed) {
        buttonSprite.draw(g, w, child2.bounds, 200, 275, 10, 1);
      } else {
        buttonSprite.draw(g, w, child2.bounds, 200, 275, 12, 1);
      }
      drawLocalizedText(g, 5209, 70, 160, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      if (displayMode == 1) {
        index = findIndexInTable(currentBuilding, bonusTable2, 14);
        drawLocalizedText(g, 5228, 70 + 5 * FONT_WIDTH, 160, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, index + 2775, 70, 130, 20, 16777215, 16777215, 10, 0, 4);
        drawWrappedText(g, "" + bonusTable2[index][2], 70 + 8 * FONT_WIDTH, 245, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, index + 2925, 70, 270, 20, 16777215, 16777215, 10, 0, 4);
        // A positive column 0 in itemStats for the stat kind marks the value as a percentage.
        String percentSign = itemStats[bonusTable2[index][3]][0] > 0 ? "%" : "";
        drawWrappedText(g, texts[199 + bonusTable2[index][3]] + bonusTable2[index][4] / 10 + percentSign,
            70 + 5 * FONT_WIDTH, 180, 20, 16777215, 16777215, 10, 0, 4);
      }
      if (displayMode == 0) {
        index = findIndexInTable(currentBuilding, shopTable, 30);
        int labelId = 0;
        switch (shopTable[index][1]) {
        case 0:
          labelId = 5224;
          break;

        case 1:
          labelId = 5225;
          break;

        case 2:
          labelId = 5226;
          break;

        case 3:
          labelId = 5227;
          break;

        default:
          labelId = -1;
          break;
        }
        if (labelId >= 0) {
          drawLocalizedText(g, labelId, 70 + 5 * FONT_WIDTH, 160, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
        }
        drawLocalizedText(g, index + 3075, 70, 130, 20, 16777215, 16777215, 10, 0, 4);
        drawWrappedText(g, "" + shopTable[index][2], 70 + 8 * FONT_WIDTH, 245, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, index + 3596, 70, 270, 20, 16777215, 16777215, 10, 0, 4);
        // Each shop row holds up to five effects as triples from column 8: kind, amount, chance
        // percent. A triple with kind <= 0, or kind 34 with amount 0, is skipped and takes no
        // line. Drawn lines sit 15 px apart from y 180.
        for (int i = 0; i < 5; i++) {
          if (shopTable[index][i * 3 + 8] <= 0 || shopTable[index][i * 3 + 8] == 34
              && shopTable[index][i * 3 + 9] == 0) {
            continue;
          }
          String percentSign = itemStats[shopTable[index][i * 3 + 8]][0] > 0 ? "%" : "";
          String valueText = "";
          String rateText = "";
          String chanceText = "";
          String extraLabel = "";
          String extraValue = "";
          if (itemStats[shopTable[index][i * 3 + 8]][1] > 0) {
            if (percentSign.equals("%")) {
              // Percent values are stored in tenths, so 125 prints "12.5" and 120 prints "12".
              if (itemStats[shopTable[index][i * 3 + 8]][2] % 10 != 0) {
                valueText = String.valueOf(itemStats[shopTable[index][i * 3 + 8]][2] / 10) + "."
                    + String.valueOf(itemStats[shopTable[index][i * 3 + 8]][2] % 10);
              } else {
                valueText = String.valueOf(itemStats[shopTable[index][i * 3 + 8]][2] / 10);
              }
            } else if (itemStats[shopTable[index][i * 3 + 8]][9] / 10 == 93005) {
              valueText = "";
            } else {
              valueText = String.valueOf(itemStats[shopTable[index][i * 3 + 8]][2]);
            }
            rateText = texts[5929] + String.valueOf(shopTable[index][i * 3 + 9]) + texts[5930];
            // A chance of exactly 100 is left out.
            if (shopTable[index][i * 3 + 10] != 100) {
              chanceText = texts[5931] + String.valueOf(shopTable[index][i * 3 + 10]) + "%";
            }
          } else {
            if (percentSign.equals("%")) {
              int rawValue = shopTable[index][i * 3 + 9];
              // Amounts of 1000 and above carry an offset of 1000, so 1250 prints "25".
              if (rawValue >= 1000) {
                rawValue -= 1000;
              }
              valueText = String.valueOf(rawValue / 10);
            } else {
              valueText = String.valueOf(shopTable[index][i * 3 + 9] / 10);
              if (valueText.equals("0")) {
                valueText = "";
              }
            }
            if (shopTable[index][i * 3 + 10] != 100) {
              chanceText = String.valueOf(shopTable[index][i * 3 + 10]);
            }
          }
          // Two special stat kinds, keyed by itemStats column 9 divided by 10, show a magnitude
          // from column 4 in tenths. The second of them also drops the percent, rate and chance
          // parts.
          if (itemStats[shopTable[index][i * 3 + 8]][9] / 10 == 93005) {
            extraLabel = texts[5932];
            extraValue = String.valueOf(Math.abs(itemStats[shopTable[index][i * 3 + 8]][4]) / 10) + "%";
            valueText = ",";
          } else if (itemStats[shopTable[index][i * 3 + 8]][9] / 10 == 93009) {
            percentSign = "";
            rateText = "";
            chanceText = "";
            extraLabel = texts[5933];
            extraValue = String.valueOf(Math.abs(itemStats[shopTable[index][i * 3 + 8]][4]) / 10);
          }
          if (valueText.equals("0")) {
            valueText = "0";
          }
          if (rateText.equals("")) {
            drawWrappedText(g, texts[199 + shopTable[index][i * 3 + 8]] + valueText + percentSign + extraLabel + extraValue,
                70 + 5 * FONT_WIDTH, 180 + rowIdx * 15, 20, 16777215, 16777215, 10, 0, 4);
          } else {
            drawWrappedText(g, texts[199 + shopTable[index][i * 3 + 8]] + valueText + percentSign + rateText + chanceText
                + extraLabel + extraValue,
                70 + 5 * FONT_WIDTH, 180 + rowIdx * 15, 20, 16777215, 16777215, 10, 0, 4);
          }
          rowIdx++;
        }
      }
      // After the rows, the chance column of the first effect is printed again when it is not 100.
      if (shopTable[index][10] != 100 && displayMode == 0) {
        drawWrappedText(g, texts[5931] + shopTable[index][10] + "%", 70 + 5 * FONT_WIDTH,
            180 + rowIdx * 15, 20, 16777215, 16777215, 10, 0, 4);
      }
      drawLocalizedText(g, 5210, 70, 180, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      drawLocalizedText(g, 5211, 70, 245, 20, 0xfdb073, 0xfdb073, 10, 0, 4);
      drawLocalizedText(g, 5214, 70 + 5 * FONT_WIDTH, 245, 20, 16777215, 16777215, 10, 0, 4);
    }
  }

  /**
   * Runs per frame. menuOpen is cleared first and set again only when a slotA card is picked.
   */
  static void handleEvents(UiWindow screen) {
    UiWindow slotA = screen.overlays[0];
    UiWindow slotB = screen.overlays[1];
    UiWindow container = screen.children[0];
    Sprite player = players[0];

    menuOpen = false;

    // Rebuilds both lists. slotA comes from slots[4], limited by cardLevel when it is positive,
    // and slotB from the player's cards. cardLevel then goes back to -1.
    if (dirty2) {
      clearSlot(0);
      if (cardLevel > 0) {
        pushListFull(-1, slotA, slots[4], 0, 0, false, cardLevel);
      } else {
        pushListSlot(-1, slotA, slots[4], 0);
      }
      clearSlot(1);
      pushListSlot(-1, slotB, player.cards, 1);
      dirty2 = false;
      card2Flag = false;
      cardLevel = -1;
      container.hoverIndex = -1;
      actionPending2 = false;
    }
    // State codes 4 and 5 on slotA are consumed here and nothing else runs this frame.
    if (slotA.stateCode == 4 || slotA.stateCode == 5) {
      slotA.stateCode = 0;
    } else {
      // State 7 with a hovered head node counts as a pick. slotA is checked before slotB, so at
      // most one card opens per frame.
      if (slotA.hoverIndex >= 0 && slotA.headNode != null && slotA.stateCode == 7) {
        slotA.stateCode = 0;
        slotA.hoverIndex = -1;
        card1Flag = slotA.headNode.flagged;
        selectedEquipped = slotA.headNode.flagged;
        cardLevel = slotA.headNode.rank;
        buttonPressed = false;
        menuOpen = true;
        container.setupLayout(96, 39, 93, 242, 312, true);
        container.setPosition(-1, Layout.anchor(container, 5, 6), Layout.anchor(container, -5, 6));
        cardStats = slotA.headNode.stats;
        container.values[0] = slotA.headNode.icon;
        cardIcon = slotA.headNode.icon;
        cardRank = slotA.headNode.rank;
        // Tiers 1 to 3 pick a highlight colour; any other tier is white (16777215 is 0xFFFFFF).
        switch (slotA.headNode.tier) {
        case 1:
          highlightColor = 0x84ff;
          break;

        case 2:
          highlightColor = 10751739;
          break;

        case 3:
          highlightColor = 16481294;
          break;

        default:
          highlightColor = 16777215;
          break;
        }
      } else if (slotB.hoverIndex >= 0 && slotB.headNode != null && slotB.stateCode == 7) {
        slotB.stateCode = 0;
        slotB.hoverIndex = -1;
        // A slotB pick sets card2Flag and leaves menuOpen false, unlike a slotA pick.
        card2Flag = true;
        card1Flag = slotB.headNode.flagged;
        buttonPressed = false;
        container.setupLayout(96, 39, 93, 242, 312, true);
        container.setPosition(-1, Layout.anchor(container, 5, 6), Layout.anchor(container, -5, 6));
        cardStats = slotB.headNode.stats;
        container.values[0] = slotB.headNode.icon;
        cardIcon = slotB.headNode.icon;
        cardRank = slotB.headNode.rank;
        switch (slotB.headNode.tier) {
        case 1:
          highlightColor = 0x84ff;
          break;

        case 2:
          highlightColor = 10751739;
          break;

        case 3:
          highlightColor = 16481294;
          break;

        default:
          highlightColor = 16777215;
          break;
        }
      } else if (screen.hoverIndex >= 0) {
        refreshScreen();
        switch (eventTypes[screen.windowIndex]) {
        case 2:
          // The dialog opens only while player state[82] is below 54. It also marks the lists for
          // a rebuild on the next frame.
          if (player.state[82] < 54) {

            dirty2 = true;
            container.setupStyledLayout(112, 830122, 40, 130, 240, 260, true);
            container.setPosition(-1, Layout.anchor(container, 5, 6), Layout.anchor(container, -5, 6));
          }
          break;
        }
      }
    }
  }

  /**
   * A negative launchType draws nothing. Category column 1 values 0 to 3 map to flags 3, 4, 2, 5;
   * any other value passes -1.
   */
  public static void drawLevelIcon(int launchType, int x) {
    if (launchType < 0) {
      return;
    }
    int flag_id = -1;

    switch (itemTable[launchType][1]) {
    case 0:
      flag_id = 3;
      break;

    case 1:
      flag_id = 4;
      break;

    case 2:
      flag_id = 2;
      break;

    case 3:
      flag_id = 5;
      break;
    }
    drawBattleText(launchType, flag_id, x, null, itemTable[launchType][0]);
  }
}
