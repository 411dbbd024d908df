/*
 * Builds, draws and handles taps for a result window that shows an exp line, an optional dropped
 * item and up to five squad rows with progress bars. All state is read from static fields of
 * ExpeditionController and BattleScreen. initStageOver must run first: it creates either one
 * button or two, and drawStageOver and handleStageOverTouch both expect wnd.itemCount == 1 for the
 * one-button layout. handleStageOverTouch first checks two one-shot flags, and only when neither
 * is set does it act on wnd.hoverIndex.
 */
package com.game.stage;

import com.game.data.storage.RmsFiles;
import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;
import me.gall.game.UiWindow;

public class StageOverScreen {
   public static final int STAGE_OVER_SHOW_AWARD_X = 239;
   public static final int STAGE_OVER_SHOW_AWARD_Y = 113;
   public static final int STAGE_OVER_SHOW_BTN_NEXTTIME_X = 100;
   public static final int STAGE_OVER_SHOW_BTN_NEXTTIME_Y = 428;
   public static final int STAGE_OVER_CONTINUE = 0;
   public static final int STAGE_OVER_ENEMY_OFFY = 53;
   public static final int STAGE_OVER_NEXT = 1;
   public static final int STAGE_OVER_CHECK_BAG = 2;
   public static final int[] HEADER_POS = new int[]{0, 20};
   /**
    * Each rect is x, y, width and height, used both for the touch areas made in initStageOver and
    * for the button drawing in drawStageOver.
    */
   public static final int[] BAG_BTN_RECT = new int[]{0, 416, 108, 51};
   public static final int[] BTN_RECT_ALT = new int[]{30, 400, 110, 40};
   public static final int[] NEXT_BTN_RECT = new int[]{209, 416, 108, 51};
   public static final int[] AWARD_POS = new int[]{222, 83};
   public static final int[] SCORE_POS = new int[]{160, 42};
   public static final int[] ICON_POS = new int[]{124, 9};
   public static final int[] EXP_ICON_POS = new int[]{50, 90};
   public static final int[] STAT_POS_A = new int[]{182, 92};
   public static final int[] EXP_TEXT_POS = new int[]{61, 121};
   public static final int[] STAT_POS_B = new int[]{182, 110};
   public static final int[] COUNT_TEXT_POS = new int[]{61, 146};
   public static final int[] RETRY_BTN_RECT = new int[]{35, 300, 100, 40};
   public static final int[] MENU_POS_A = new int[]{60, 245};
   public static final int[] MENU_POS_B = new int[]{35, 270};
   public static final int[] LEVEL_TEXT_POS = new int[]{238, 144};
   public static final int[] MENU_POS_C = new int[]{60, 315};
   public static final int[] MENU_POS_D = new int[]{35, 340};
   public static final int[] HINT_POS = new int[]{100, 310};
   public static final int[] TITLE_POS = new int[]{70, 220};
   /**
    * ROW_X and ROW_Y are read as pairs: squad row i is drawn at (ROW_X[i], ROW_Y[i]). Both arrays
    * hold five entries, which matches the five-row limit of the loop in drawStageOver.
    */
   public static final int[] ROW_X = new int[]{57, 191, 122, 57, 191};
   public static final int[] ROW_Y = new int[]{249, 249, 307, 362, 362};
   public static final int[] FOOTER_POS_A = new int[]{110, 210};
   public static final int[] FOOTER_POS_B = new int[]{110, 190};
   /**
    * Only entries 2 and 3 are read, as the full bar width (62) and height (13); the bar position
    * comes from the row instead.
    */
   public static final int[] PROGRESS_BAR_RECT = new int[]{105, 230, 62, 13};
   public static final int[] FOOTER_POS_C = new int[]{160, 370};

   /**
    * Only one action happens per call. The music flag comes first, then the pending prompt, and
    * only then the hovered button.
    */
   public static void handleStageOverTouch(UiWindow wnd) {
      // The flag is cleared before the scene starts, so this branch fires once for each time the
      // flag is set true, and never in compact mode.
      if (ExpeditionController.musicEnabled && !BattleScreen.compact) {
         ExpeditionController.musicEnabled = false;
         // slot4File is saved right after the flag is cleared.
         RmsFiles.saveFiles(RmsFiles.slot4File);
         BattleScreen.mainScene.beginScene(118, 5366);
         BattleScreen.mainScene.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      } else if (BattleScreen.hasPendingPrompt) {
         // The flag is reset so that the prompt scene opens only once.
         BattleScreen.hasPendingPrompt = false;
         BattleScreen.mainScene.beginScene(118, 5294);
         BattleScreen.mainScene.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
      } else {
         // Only hover indices 0 and 1 do anything; any other value leaves the window as it is.
         switch (wnd.hoverIndex) {
            case 0:
               // In compact mode stepIndex advances before scene 5804 starts. initStageOver picks
               // the one-button layout when stepIndex is 2.
               if (BattleScreen.compact) {
                  ExpeditionController.stepIndex++;
               }

               BattleScreen.mainScene.beginScene(152, 5804);
               BattleScreen.mainScene.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
               break;
            case 1:
               if (ExpeditionController.spawnCount > 0) {
                  // Only the compact one-button layout applies the pending group here. A node of
                  // type 0 goes to drawLevelIcon and a node of type 1 goes to showNotice; any
                  // other type is skipped. Slots are then saved, and the group and spawnCount are
                  // reset so the same nodes cannot be applied a second time.
                  if (BattleScreen.compact && wnd.itemCount == 1) {
                     for (ItemNode node = ExpeditionController.unitGroup.next; node != null; node = node.next) {
                        if (node.type == 0) {
                           BattleScreen.drawLevelIcon(node.index, 1);
                        } else if (node.type == 1) {
                           BattleScreen.showNotice(node.index);
                        }
                     }

                     BattleScreen.screenManager.saveDefaultSlots();
                     ExpeditionController.unitGroup.clear();
                     ExpeditionController.unitGroup.next = null;
                     ExpeditionController.spawnCount = 0;
                     wnd.stateCode = -1;
                  } else {
                     // In any other layout, a scene starts and the group is left untouched.
                     BattleScreen.mainScene.beginScene(152, 5863);
                     BattleScreen.mainScene.setCursor(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                  }
               } else {
                  // With nothing spawned, no scene starts and only stateCode is set to -1.
                  wnd.stateCode = -1;
               }
         }
      }
   }

   /**
    * Draws in a fixed order: header panel, buttons, title icon, exp and count text, the drop, and
    * then the squad rows, each drawn over the previous ones.
    */
   public static void drawStageOver(UiWindow wnd) {
      BattleScreen.panelFrame.drawPanel(BattleScreen.graphics, HEADER_POS[0], HEADER_POS[1], 130);
      // The button count matches initStageOver. NEXT is always drawn at x 320 with frame 0, and
      // the bag button is drawn at x 0 with frame 2 only in the two-button layout.
      if (wnd.itemCount == 1) {
         ExpeditionController.resultSprite.drawButton(BattleScreen.graphics, wnd, NEXT_BTN_RECT, 320, 428, 0, 1);
      } else {
         ExpeditionController.resultSprite.drawButton(BattleScreen.graphics, wnd, BAG_BTN_RECT, 0, 428, 2, 1);
         ExpeditionController.resultSprite.drawButton(BattleScreen.graphics, wnd, NEXT_BTN_RECT, 320, 428, 0, 1);
      }

      // Title frame is 17 in compact mode and 18 otherwise. The x is a fixed 160 rather than
      // ICON_POS[0].
      ExpeditionController.resultSprite.drawIcon(BattleScreen.graphics, 160, ICON_POS[1], BattleScreen.compact ? 17 : 18);
      ExpeditionController.resultSprite.drawIcon(BattleScreen.graphics, EXP_ICON_POS[0], EXP_ICON_POS[1], 4);
      // The "exp +" line shows getGoldSeed(). The second line, text 5896, shows getExpSeed() and
      // appears only when that value is positive.
      BattleScreen.drawOutlinedText(BattleScreen.graphics, "exp +" + ExpeditionController.getGoldSeed(), EXP_TEXT_POS[0], EXP_TEXT_POS[1], 20, 16777215, 0);
      if (ExpeditionController.getExpSeed() > 0) {
         BattleScreen.drawOutlinedText(BattleScreen.graphics, BattleScreen.texts[5896] + ExpeditionController.getExpSeed(), COUNT_TEXT_POS[0], COUNT_TEXT_POS[1], 20, 16777215, 0);
      }

      // A negative id means there is no drop; fallback text 5897 is drawn at a fixed spot
      // instead. itemTable columns 11 and 12 select the sprite sheet and the frame.
      if (ExpeditionController.pendingDropId >= 0) {
         BattleScreen.iconSprites[BattleScreen.itemTable[ExpeditionController.pendingDropId][11]]
            .draw(BattleScreen.graphics, 239, 113, BattleScreen.itemTable[ExpeditionController.pendingDropId][12]);
         // The drop's name text index is its id plus 935, so id 3 draws text 938.
         BattleScreen.drawTextIndex(BattleScreen.graphics, ExpeditionController.pendingDropId + 935, LEVEL_TEXT_POS[0], LEVEL_TEXT_POS[1], 17, 16777215, 0);
      } else {
         BattleScreen.drawOutlinedText(BattleScreen.graphics, BattleScreen.texts[5897], 234, 148, 20, 16777215, 0);
      }

      // Rows stop at five or at the first entry whose id in column 0 is negative, so any rows
      // after a negative entry are never drawn.
      for (int i = 0; i < 5 && ExpeditionController.squadStats[i][0] >= 0; i++) {
         // The clip is reset to the full 320x480 area before each row and again after the panel.
         BattleScreen.graphics.setClip(0, 0, 320, 480);
         BattleScreen.iconSprites[BattleScreen.cardTable[ExpeditionController.squadStats[i][0]][1]]
            .draw(BattleScreen.graphics, ROW_X[i], ROW_Y[i], BattleScreen.cardTable[ExpeditionController.squadStats[i][0]][2]);
         // The card name text index is the card id plus 398, drawn 63 pixels right of and 20
         // pixels above the row origin.
         BattleScreen.drawTextIndex(BattleScreen.graphics, ExpeditionController.squadStats[i][0] + 398, ROW_X[i] + 63, ROW_Y[i] - 20, 17, 16777215, 16777215);
         // the bar is limited to the current/maximum share of its width
         BattleScreen.graphics.fillRect(ROW_X[i] + 29, ROW_Y[i] + 7, PROGRESS_BAR_RECT[2] * ExpeditionController.squadStats[i][1] / ExpeditionController.squadStats[i][2], PROGRESS_BAR_RECT[3]);
         // Panel 133 is drawn on top of the filled bar, 2 pixels lower than the bar.
         BattleScreen.panelFrame.drawPanel(BattleScreen.graphics, ROW_X[i] + 29, ROW_Y[i] + 9, 133);
         BattleScreen.graphics.setClip(0, 0, 320, 480);
         // Both values are shown divided by ten with integer division, so a stored 155/300 prints
         // as 15/30.
         BattleScreen.drawOutlinedText(
            BattleScreen.graphics,
            ExpeditionController.squadStats[i][1] / 10 + "/" + ExpeditionController.squadStats[i][2] / 10,
            ROW_X[i] + 59,
            ROW_Y[i] + 4,
            17,
            16777215,
            16777215
         );
      }
   }

   /**
    * This method has no body, so ending the window leaves every ExpeditionController field as it
    * is.
    */
   public static void onStageOverEnd(UiWindow wnd) {
   }

   public static void initStageOver(UiWindow wnd) {
      wnd.setupParams(4112, 1032, 264224, true, 21);
      wnd.setupFrame(0, 1, 2, 4662017, 0);
      // The one-button layout (NEXT only) is built only when stepIndex is 2 in compact mode. Later
      // code detects this layout through wnd.itemCount == 1.
      if (ExpeditionController.stepIndex == 2 && BattleScreen.compact) {
         UiWindow nextButton = UiWindow.obtain();
         nextButton.setupPaged(NEXT_BTN_RECT[0], NEXT_BTN_RECT[1], NEXT_BTN_RECT[2], NEXT_BTN_RECT[3], 3, 1);
         wnd.addItem(nextButton);
      } else {
         UiWindow bagButton = UiWindow.obtain();
         UiWindow nextButton = UiWindow.obtain();
         // The last argument is 0 for the bag button and 1 for the next button; the next button
         // gets 1 in both layouts.
         bagButton.setupPaged(BAG_BTN_RECT[0], BAG_BTN_RECT[1], BAG_BTN_RECT[2], BAG_BTN_RECT[3], 3, 0);
         nextButton.setupPaged(NEXT_BTN_RECT[0], NEXT_BTN_RECT[1], NEXT_BTN_RECT[2], NEXT_BTN_RECT[3], 3, 1);
         wnd.addItem(bagButton);
         wnd.addItem(nextButton);
      }
   }
}
