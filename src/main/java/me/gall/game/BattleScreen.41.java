package me.gall.game;

import com.app.base.grade.BeyondGradeManager;
import com.game.stage.ExpeditionController;
import com.game.state.ProgressSync;
import com.game.core.ui.BaseCanvas;
import com.game.core.ui.GameGraphics;

/**
 * Canvas for the battle screen. It also runs the repaint loop on its own thread and keeps most of
 * its UI state in statics shared by the helper methods below.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
  public static LoadingScreen mainScreen;
  static long lastFrameMillis;
  static int frameRate;
  static long totalTicks;
  static boolean battleMode;
  public static String[] texts;
  static int[][] itemStats;

  public static int[][] costTable2;

  public static int[][] cardTable;

  public static int[][] itemTable;

  public static int[][] passiveTable;
  public static int[][] shopTable;
  
  static UiWindow leftPanel = null;
  public static GameGraphics graphics = null;
  public static boolean soundOn;
  public static boolean vibrateOn;
  static byte gameState;

  public static Sprite iconSprite;
  static Sprite nextScreen2;

  public static Sprite[] buttons;

  public static Sprite[] players;

  public static int[][] cardData;

  public static String[] labelsA;

  public static String[] itemNames2;
  static int[][] choiceTable;

  static int[][] levelTableB;
  static int[] lastIndexes;

  public static int[] choiceState;
  public static int touchX;

  public static int touchY;

  public static int lastColIndex;

  public static int lastPageIndex;

  static boolean dragging;

  public static boolean canReturn;
  static boolean gateFlag;

  public static int[] counters2;
  public static boolean hasBonus;
  public static int phase;

  public static int[] eventTypes;
  static int maxPage;
  static int page;
  static int pageBase;
  static boolean dirty;

  public static Sprite buttonSprite;
  public static int[][] flagTable;


  /**
   * Reacts to a confirmed choice only while an entry is hovered. The case comes from
   * eventTypes[windowIndex]. window.argument must exist in column 35 of itemTable, because the
   * found index is used directly.
   */
  static void updateChoiceState(UiWindow window) {
    UiWindow child = window.children[0];
    int itemIndex = findIndexInTable(window.argument, itemTable, 35);
    if (window.hoverIndex >= 0) {
      switch (eventTypes[window.windowIndex]) {
        case 0:
          if (window.values[0] == 1)
            window.stateCode = -1;
          break;
        case 1:
          if (window.values[1] == 1) {
            // The requirement in column 2 is checked against stats[64]. With hasBonus set,
            // gradeLevel times 10 is also allowed. For example, stats 30 and grade "2" give 50,
            // which clears a requirement of 45. Otherwise a child notice showing the requirement
            // is opened.
            if (players[0].stats[64] < itemTable[itemIndex][2] && (!hasBonus || players[0].stats[64] + parseInt(BeyondGradeManager.gradeLevel) * 10 < itemTable[itemIndex][2])) {
              child.beginScene(163, 6);
              child.allocValues(1);
              child.setValue(0, itemTable[itemIndex][2]);
              child.enterScene(-1, buttons[0], buttons[1]);
            } else {
              window.stateCode = -1;
            }
          }
          break;
        case 2:
          if (window.values[2] == 1)
            window.stateCode = -1;
          break;
      }
    }
  }

  /**
   * Rebuilds all per-card arrays for the stage slot. sub must be 0 to 3, since the row is
   * group*4+sub. A negative slot leaves the previous arrays in place.
   */
  static void loadCardTable(int group, int sub, int index) {
    int slot = ExpeditionController.stageSlotTable[group * 4 + sub][index];


    if (slot >= 0) {
      int count = 0;


      // Counts the non-negative card ids in columns 4 to 8, so at most 5 cards. The ids must be
      // packed from column 4. For example, 12, 7, -1, -1, -1 gives count 2, and only columns 4 and
      // 5 are read below.
      for (int n = 4; n <= 8; n++) {
        count = (costTable2[slot][n] >= 0) ? (count + 1) : count;
      }


      cardData = new int[count][cardColumns.length];
      labelsA = new String[count];
      itemNames2 = new String[count];
      choiceTable = new int[count][25];
      levelTableB = new int[count][25];
      lastIndexes = new int[count];


      for (int n = 0; n < count; n++) {
        int cardId = costTable2[slot][n + 4];
        cardData[n][2] = 2;
        cardData[n][3] = cardTable[cardId][57];
        cardData[n][4] = (cardTable[cardId])[5];
        cardData[n][10] = (cardTable[cardId])[9];
        cardData[n][9] = (cardTable[cardId])[13];
        // Column 8 starts as a copy of column 9.
        cardData[n][8] = cardData[n][9];
        cardData[n][5] = (cardTable[cardId])[10];
        cardData[n][6] = (cardTable[cardId])[11];
        cardData[n][7] = (cardTable[cardId])[12];
        labelsA[n] = String.valueOf(cardData[n][3]);
        itemNames2[n] = describeRank(cardData[n][3]);
        cardData[n][11] = 1;

        // In phase 3 the squad also mirrors each card's table index and its column-9 value.
        if (phase == 3) {
          ExpeditionController.squadStats[n][0] = findIndexInTable(cardData[n][3], cardTable, 57);
          ExpeditionController.squadStats[n][2] = cardData[n][9];
        }



        int cardIndex = findIndexInTable(cardData[n][3], cardTable, 57);
        if (cardIndex >= 0 && cardTable[cardIndex][24] >= 0) {
          int shopValue = shopTable[cardTable[cardIndex][24]][30];
          choiceTable[n][0] = shopValue;
        }

        int passiveId = cardTable[n][26];
        if (passiveId >= 0) {
          int lastIdx = passiveTable[passiveId][14];
          lastIndexes[n] = lastIdx;
        }
      }
    }
  }


  /**
   * Draws up to 4 entries per page. Only entries with column 0 above 0 count. Each row is 55 px
   * lower: title at 140, time at 160, frame at 157. Row 2, for example, has its title at 250, time
   * at 270 and frame at 267.
   */
  static void drawFlagEntries(GameGraphics gfx, UiWindow win) {
    UiWindow panelA = win.items[0];
    UiWindow panelB = win.items[1];
    UiWindow panelC = win.items[2];
    if (page == 1) {
      int shown = 0;
      for (int idx = 0; idx < flagTable.length; idx++) {
        // Once 4 entries are shown, later entries are still scanned but skipped.
        if (flagTable[idx][0] > 0 && shown < 4) {
          // Ids 999999, 999998 and 999997 have fixed frames. Any other id is looked up in
          // itemTable by column 35, so it must be present there.
          if (flagTable[idx][2] != 999999) {
            if (flagTable[idx][2] == 999998) {
              drawFrame(gfx, 11, 34, 75, shown * 55 + 157);
              // Only the values 50, 60, 70 and 80 draw a title. Any other value leaves the title
              // line empty.
              switch (counters2[60]) {
                case 50:
                  drawWrappedText(gfx, texts[5977], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 60:
                  drawWrappedText(gfx, texts[5976], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 70:
                  drawWrappedText(gfx, texts[5975], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 80:
                  drawWrappedText(gfx, texts[5973], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
              }
              // formatTimeLeft must return at least three parts. They are joined with the
              // separator texts.
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else if (flagTable[idx][2] == 999997) {
              drawFrame(gfx, 11, 33, 75, shown * 55 + 157);
              drawWrappedText(gfx, texts[5974], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else {
              drawFrame(gfx, 11, (itemStats[(itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]])[7], 75, shown * 55 + 157);
              // Ids 830100 to 830102 show an "LV" prefix and the fixed "永久" line instead of a
              // countdown.
              if (flagTable[idx][2] != 830102 && flagTable[idx][2] != 830100 && flagTable[idx][2] != 830101) {
                drawWrappedText(gfx, texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              } else {
                drawWrappedText(gfx, "LV" + ProgressSync.versionTag + texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                drawWrappedText(gfx, texts[5286] + "  永久", 105, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              }
            }
          } else {
            drawFrame(gfx, 11, 32, 75, shown * 55 + 157);
            drawWrappedText(gfx, texts[5928] + BeyondGradeManager.gradeLevel, 105, shown * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
            drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, shown * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
          }


          shown++;
          if (shown == 4) {
            // Records the raw index of the fourth shown entry, so page 2 resumes just after it.
            pageBase = idx;
          }
        }
      }

      // The placeholder text appears only when no entry qualifies.
      if (shown == 0) {
        drawLocalizedText(gfx, 5287, 165, 225, 33, 16777215, 16777215, 25, 0, 4);
      }
    } else if (page == 2) {
      // Continues from the entry after the one recorded on page 1.
      int idx = pageBase + 1, row = 0;
      for (;
          idx < flagTable.length; idx++) {
        if (flagTable[idx][0] > 0 && row < 4) {
          if (flagTable[idx][2] != 999999) {
            if (flagTable[idx][2] == 999998) {
              drawFrame(gfx, 11, 34, 75, row * 55 + 157);
              switch (counters2[60]) {
                case 50:
                  drawWrappedText(gfx, texts[5977], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 60:
                  drawWrappedText(gfx, texts[5976], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 70:
                  drawWrappedText(gfx, texts[5975], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 80:
                  drawWrappedText(gfx, texts[5973], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
              }
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else if (flagTable[idx][2] == 999997) {
              drawFrame(gfx, 11, 33, 75, row * 55 + 157);
              drawWrappedText(gfx, texts[5974], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else {
              drawFrame(gfx, 11, (itemStats[(itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]])[7], 75, row * 55 + 157);
              if (flagTable[idx][2] != 830102 && flagTable[idx][2] != 830100 && flagTable[idx][2] != 830101) {
                drawWrappedText(gfx, texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, row * 55 + 140, 20, 16777215, 16777215, 14, 0, 4);
                drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              } else {
                drawWrappedText(gfx, "LV" + ProgressSync.versionTag + texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, row * 55 + 140, 20, 16777215, 16777215, 16, 0, 4);
                drawWrappedText(gfx, texts[5286] + "  永久", 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              }
            }
          } else {
            drawFrame(gfx, 11, 32, 75, row * 55 + 157);
            drawWrappedText(gfx, texts[5928] + BeyondGradeManager.gradeLevel, 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
            drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
          }


          row++;
          if (row == 8) {
            pageBase = idx;
          }
        }
      }
    } else if (page == 3) {
      // Page 3 starts at raw index 8, not at a recorded position.
      int idx = (page - 1) * 4, row = 0;
      for (;
          idx < flagTable.length; idx++) {
        if (flagTable[idx][0] > 0 && row < 4) {
          if (flagTable[idx][2] != 999999) {
            if (flagTable[idx][2] == 999998) {
              drawFrame(gfx, 11, 34, 75, row * 55 + 157);
              switch (counters2[60]) {
                case 50:
                  drawWrappedText(gfx, texts[5977], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 60:
                  drawWrappedText(gfx, texts[5976], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 70:
                  drawWrappedText(gfx, texts[5975], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
                case 80:
                  drawWrappedText(gfx, texts[5973], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
                  break;
              }
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else if (flagTable[idx][2] == 999997) {
              drawFrame(gfx, 11, 33, 75, row * 55 + 157);
              drawWrappedText(gfx, texts[5974], 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
              drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
            } else {
              drawFrame(gfx, 11, (itemStats[(itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]])[7], 75, row * 55 + 157);
              if (flagTable[idx][2] != 830102 && flagTable[idx][2] != 830100 && flagTable[idx][2] != 830101) {
                drawWrappedText(gfx, texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, row * 55 + 140, 20, 16777215, 16777215, 14, 0, 4);
                drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              } else {
                drawWrappedText(gfx, "LV" + ProgressSync.versionTag + texts[((itemTable[findIndexInTable(flagTable[idx][2], itemTable, 35)])[16]) + 199], 105, row * 55 + 140, 20, 16777215, 16777215, 16, 0, 4);
                drawWrappedText(gfx, texts[5286] + "  永久", 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
              }
            }
          } else {
            drawFrame(gfx, 11, 32, 75, row * 55 + 157);
            drawWrappedText(gfx, texts[5928] + BeyondGradeManager.gradeLevel, 105, row * 55 + 140, 20, 16777215, 16777215, 25, 0, 4);
            drawWrappedText(gfx, texts[5286] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[0] + texts[5925] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[1] + texts[5927] + (formatTimeLeft(flagTable[idx][0], flagTable[idx][1]))[2] + texts[5926], 105, row * 55 + 160, 20, 16777215, 16777215, 14, 0, 4);
          }


          row++;
        }
      }
    }
    // The footer is drawn on every page: three buttons and "page / maxPage".
    buttonSprite.drawButton(gfx, win, panelA.bounds, 215, 400, 0, 1);
    buttonSprite.drawButton(gfx, win, panelB.bounds, 115, 355, 50, 1);
    buttonSprite.drawButton(gfx, win, panelC.bounds, 205, 355, 52, 1);
    drawNumber(gfx, 69, false, page, 145, 362, 24);
    iconSprite.draw(gfx, 66, 157, 362);
    drawNumber(gfx, 69, false, maxPage, 170, 362, 20);
  }

  /**
   * Opens one layout per call while no panel is active and advances layoutIndex. The next layout
   * waits until leftPanel is null again. Status 3 is set only after all layouts are used and the
   * action reports done.
   */
  static void updateLoading(BattleAction action) {
    if (leftPanel == null) {
      if (action.layoutIndex < action.layoutCount) {
        leftPanel = UiWindow.obtain();
        leftPanel.setupLayout(action.layouts[action.layoutIndex], 0, 100, 320, 240, true);
        leftPanel.dirty = true;
        action.layoutIndex++;
      } else {
        if (action.isDone()) {
          action.status = 3;
        }
      }
    } else {
      leftPanel.update();
    }
  }


  /**
   * Every event type marks the screen dirty.
   */
  static void markDirtyState(UiWindow window) {
    switch (eventTypes[window.windowIndex]) {
      default:
        dirty = true;
        break;
    }
  }

  @Override
  protected void hideNotify() {
    // This flag makes paint show the overlay text instead of the game. The next pointer release
    // clears it.
    vibrateOn = true;
    Messages.stopMusic();
  }

  @Override
  protected void keyPressed(int keyCode) {
    incrementCounter(keyCode);
  }

  @Override
  protected void keyReleased(int keyCode) {
    negateCounter(keyCode);
  }

  @Override
  protected void keyRepeated(int keyCode) {}

  @Override
  public void paint(GameGraphics g) {
    graphics = g;
    graphics.setFont(defaultFont);
    try {
      // An exception during a frame is caught and ignored, so the run loop keeps going and the
      // next frame tries again.
      if (!vibrateOn) {
        if (mainScreen != null && mainScreen.isRunning()) {
          mainScreen.draw(g);
        } else {
          runStateAction();
          renderFrame();
          advanceTick();
        }
      } else {
        fillFrame(graphics, 0, 0, 0, 320, 480);
        drawOutlinedText(graphics, texts[5908], 160, 210, 17, 16777215, 16777215);
      }
    } catch (Exception ex) {}
  }



  @Override
  protected void pointerDragged(int x, int y) {
    // A move counts as a drag only past 5 px on either axis. The reference point moves with each
    // accepted step, so the threshold is relative to the last accepted point, not the press.
    if (Math.abs(touchX - x) > 5 || Math.abs(touchY - y) > 5) {
      touchX = x;
      touchY = y;
      lastColIndex = x;
      lastPageIndex = y;
      battleMode = true;
    }
  }

  @Override
  protected void pointerPressed(int x, int y) {
    touchX = x;
    touchY = y;
    lastColIndex = x;
    lastPageIndex = y;
    dragging = true;
    canReturn = false;
    // The touch sound plays only once more than 7 ticks have accumulated, then the count restarts.
    // Rapid taps stay silent.
    if (totalTicks > 7L) {
      totalTicks = 0L;
      Messages.playSound(Messages.loadSound(2900));
    }
    if (nextScreen2 != null) {
      nextScreen2.setTouchPoint(touchX, touchY);
      nextScreen2.handleTouch();
    }
  }

  @Override
  protected void pointerReleased(int x, int y) {
    // The press or drag point is passed here, not the release coordinates.
    UiWindow.setPointer(touchX, touchY);
    gateFlag = false;
    dragging = false;
    canReturn = true;
    battleMode = false;
    lastColIndex = x;
    lastPageIndex = y;
    // The first release after the overlay only dismisses it. Music resumes only when
    // choiceState[0] is 1 and gameState is above 4.
    if (vibrateOn) {
      vibrateOn = !vibrateOn;
      if ((choiceState[0]) == 1 && gameState > 4) {
        Messages.playMusic(Messages.currentMusic);
      } else {
        Messages.stopMusic();
      }
      // All touch coordinates are reset to -1 after the overlay is dismissed.
      touchX = touchY = lastColIndex = lastPageIndex = -1;
    }
  }

  @Override
  public void run() {
    lastFrameMillis = System.currentTimeMillis();
    // The loop runs until soundOn is cleared, then the app quits.
    while (soundOn) {
      try {
        repaint();
        serviceRepaints();
      } catch (Exception ex) {}
      // Busy-wait until at least 40 ms have passed since the last frame
      long now;
      do {
        now = System.currentTimeMillis();
      } while (now - lastFrameMillis < 40L);
      // The gap is at least 40 ms, so there is no division by zero and the rate is at most 25. A
      // 50 ms frame gives 20.
      frameRate = (int) (1000L / (now - lastFrameMillis));
      lastFrameMillis = now;
    }
    IMARPGAndroid.instance.quit();
  }


  @Override
  protected void showNotify() {}
}
