/*
 * Runs the pre-stage screen for the chapter in ExpeditionController.chapterIndex. enterScreen
 * counts that chapter's usable slots, places the player card on the left and a new preview card on
 * the right, and adds the easy, normal, start and back buttons, each placed by its rect offset by
 * the screen bounds. updateScreen turns the event value into slotIndex and stepIndex. It then
 * either plays a border wipe while dialog lines are pending, launches a scene on hover, or
 * animates the cards. drawScreen reads stepIndex and the rate seed to draw the course markers and
 * the rate figure.
 */
package com.game.stage;

import com.game.core.ui.GameGraphics;

import com.a.a.dialog.BorderWipe;
import com.a.a.dialog.DialogScene;

import me.gall.game.BattleScreen;
import me.gall.game.Sprite;
import me.gall.game.UiWindow;

public class StageSelectScreen {
    public static final int STAGE_BEFORE_BACK = -1;
    /**
     * Horizontal gap between course markers. With startX 0 and stepIndex 2, the current marker
     * sits at 156 + 2 * 34 = 224.
     */
    public static final int STAGE_BEFORE_COURSE_OFF_X = 34;
    public static final int STAGE_BEFORE_DIFFICULTY_EASY = 0;
    public static final int STAGE_BEFORE_DIFFICULTY_HARD = 2;
    public static final int STAGE_BEFORE_DIFFICULTY_NIGHTMARE = 3;
    public static final int STAGE_BEFORE_DIFFICULTY_NORMAL = 1;
    /**
     * Used as the start button's page value in enterScreen, and BACK (-1) as the back button's.
     */
    public static final int STAGE_BEFORE_START = -2;
    public static final int[] screenRect = {0, 35, 320, 430};
    public static final int[] easyButtonRect = {50, 345, 50, 36};
    public static final int[] normalButtonRect = {220, 345, 50, 36};
    public static final int[] startButtonRect = {85, 382, 150, 43};
    public static final int[] backButtonRect = {275, 0, 45, 45};
    public static final int[] titleOffset = {280, 5};
    public static final int[] titlePos = {160, 10};
    public static final int[] stageHeaderPos = {160, 402};
    public static final int[] difficultyPos = {160, 363};
    public static final int[] infoPos = {218, 284};
    public static final int[] bonusPos = {156, 325};
    public static final int[] leftCardPos = {70, 245};
    public static final int[] rightCardPos = {270, 245};

    public static void updateScreen(UiWindow screen) {
        // Only non-negative event values pick a slot. Negative ones leave slotIndex and stepIndex
        // unchanged, and stepIndex is always read from the current chapter's row of clearedSlots.
        if (BattleScreen.eventTypes[screen.windowIndex] >= 0) {
            ExpeditionController.slotIndex = BattleScreen.eventTypes[screen.windowIndex];
            ExpeditionController.stepIndex = ExpeditionController.clearedSlots[ExpeditionController.chapterIndex][ExpeditionController.slotIndex];
        }
        // Input and animation run only when no dialog lines are pending, whether the list is null
        // or empty. Otherwise a wipe transition is started instead.
        if (DialogScene.dialogLines == null || DialogScene.dialogLines.isEmpty()) {
            if (screen.hoverIndex >= 0) {
                BattleScreen.mainScene.beginScene(152, 5804);
                BattleScreen.mainScene.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                return;
            }
            // The cards are stepped only on the idle path, so they stand still in any frame where
            // a scene is started.
            BattleScreen.actors[BattleScreen.cardSlots[0]].step();
            ExpeditionController.previewButton.step();
            ExpeditionController.backgroundSprite.step();
            return;
        }
        BattleScreen.mainScene.beginScene(1, -1);
        BorderWipe wipe = new BorderWipe(9, 0, 80);
        // The wipe and a copy of it are passed as the two transitions, so the two are separate
        // objects.
        BattleScreen.mainScene.enterScene(-1, wipe, wipe.copy());
    }

    public static void drawScreen(UiWindow screen) {
        int startX = screen.bounds[0];
        int startY = screen.bounds[1];
        ExpeditionController.backgroundSprite.drawFrame(BattleScreen.graphics, startX, startY, 1);
        ExpeditionController.buttonWonderland.drawButtonRect(BattleScreen.graphics, screen, backButtonRect[0], startY + backButtonRect[1], backButtonRect[2], backButtonRect[3], startX + titleOffset[0], startY + titleOffset[1], 6, 1);
        // The bar offset is stored as the rate seed and read back. Its sign picks the icon frame
        // and a vertical nudge: a non-negative seed gives frame 79 at infoPos y + 2, a negative
        // one gives frame 80 at y + 5.
        int scroll = ExpeditionController.calcBarOffset();
        ExpeditionController.setRateSeed(scroll);
        Sprite sprite = BattleScreen.iconSprite;
        GameGraphics gameGraphics = BattleScreen.graphics;
        int frame = ExpeditionController.getRateSeed() >= 0 ? 79 : 80;
        // The sign icon is drawn 33 px left of the number at infoPos.
        sprite.drawAt(gameGraphics, frame, (startX + infoPos[0]) - 33, (startY + infoPos[1]) + (ExpeditionController.getRateSeed() >= 0 ? 2 : 5));
        BattleScreen.drawNumber(BattleScreen.graphics, 81, false, ExpeditionController.getRateSeed(), startX + infoPos[0], startY + infoPos[1], 24);
        BattleScreen.iconSprite.drawAt(BattleScreen.graphics, 233, startX + infoPos[0], startY + infoPos[1]);
        // The current marker moves right by 34 px per step. With stepIndex 3 and startX 0 it lands
        // at x = 156 + 102 = 258.
        ExpeditionController.backgroundSprite.setPosition((startX + bonusPos[0]) + (ExpeditionController.stepIndex * STAGE_BEFORE_COURSE_OFF_X), startY + bonusPos[1]);
        ExpeditionController.backgroundSprite.draw(BattleScreen.graphics, 0, 0);
        // Frame 2 is drawn once for each step before stepIndex, on the same 34 px grid. With
        // stepIndex 0 nothing is drawn.
        for (int i2 = 0; i2 < ExpeditionController.stepIndex; i2++) {
            ExpeditionController.backgroundSprite.drawFrame(BattleScreen.graphics, (startX + bonusPos[0]) + (STAGE_BEFORE_COURSE_OFF_X * i2), startY + bonusPos[1], 2);
        }
        ExpeditionController.buttonWonderland.drawFrame(BattleScreen.graphics, difficultyPos[0] + startX, difficultyPos[1] + startY, 5);
        ExpeditionController.buttonWonderland.drawButtonRect(BattleScreen.graphics, screen, startX + easyButtonRect[0], startY + easyButtonRect[1], easyButtonRect[2], easyButtonRect[3], startX + difficultyPos[0], startY + difficultyPos[1], 8, 1);
        ExpeditionController.buttonWonderland.drawButtonRect(BattleScreen.graphics, screen, (startX + normalButtonRect[0]), (startY + normalButtonRect[1]), normalButtonRect[2], normalButtonRect[3], startX + difficultyPos[0], startY + difficultyPos[1], 10, 1);

        BattleScreen.actors[BattleScreen.cardSlots[0]].draw(BattleScreen.graphics, 0, 0);
        ExpeditionController.previewButton.draw(BattleScreen.graphics, 0, 0);
    }

    public static void leaveScreen(UiWindow screen) {
    }

    public static void enterScreen(UiWindow screen) {
        screen.setupParams(4112, 1032, 264224, true, 62);
        screen.setupFrame(0, 1, 2, 4662017, 0);
        // A new preview card is made on every entry, before it is flipped and positioned below.
        ExpeditionController.previewButton = ExpeditionController.createPreviewButton();
        // Counts the leading non-negative entries of the chapter's slot row, capped at 4. A row
        // starting {1, 0, -1} adds 2. totalItems is incremented from its current value, not reset.
        for (int i = 0; i < 4 && ExpeditionController.clearedSlots[ExpeditionController.chapterIndex][i] >= 0; i++) {
            screen.totalItems++;
        }
        int startX = screen.bounds[0];
        int startY = screen.bounds[1];
        // The player card is always left unflipped and the preview card always flipped, whatever
        // state they had before.
        if (BattleScreen.actors[BattleScreen.cardSlots[0]].flipped) {
            BattleScreen.actors[BattleScreen.cardSlots[0]].flipped = false;
        }
        BattleScreen.actors[BattleScreen.cardSlots[0]].setPosition(startX + leftCardPos[0], startY + leftCardPos[1]);
        if (!ExpeditionController.previewButton.flipped) {
            ExpeditionController.previewButton.flipped = true;
        }
        ExpeditionController.previewButton.setPosition(startX + rightCardPos[0], startY + rightCardPos[1]);
        UiWindow easyButton = UiWindow.obtain();
        UiWindow normalButton = UiWindow.obtain();
        UiWindow startButton = UiWindow.obtain();
        UiWindow backButton = UiWindow.obtain();
        // The buttons take their absolute positions from their rects offset by the screen's
        // top-left corner.
        easyButton.setupPaged(startX + easyButtonRect[0], startY + easyButtonRect[1], easyButtonRect[2], easyButtonRect[3], 9, 0);
        normalButton.setupPaged(startX + normalButtonRect[0], startY + normalButtonRect[1], normalButtonRect[2], normalButtonRect[3], 10, 0);
        startButton.setupPaged(startX + startButtonRect[0], startY + startButtonRect[1], startButtonRect[2], startButtonRect[3], 1, STAGE_BEFORE_START);
        backButton.setupPaged(startX + backButtonRect[0], startY + backButtonRect[1], backButtonRect[2], backButtonRect[3], 4, -1);
        // Items are added in the order easy, normal, start, back.
        screen.addItem(easyButton);
        screen.addItem(normalButton);
        screen.addItem(startButton);
        screen.addItem(backButton);
    }
}
