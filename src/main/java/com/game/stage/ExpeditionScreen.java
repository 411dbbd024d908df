/*
 * Runs the expedition bag screen, which lists the units of ExpeditionController.unitGroup in a 4
 * by 4 paged overlay above a back button. enterScreen builds the overlay and the button, and
 * pushes the unit group into the list. updateScreen keeps the list's state code in check each
 * tick, and drawScreen paints the panel and the controls, then the bag count as spawnCount next to
 * a fixed 32.
 */
package com.game.stage;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class ExpeditionScreen {
    public static final int EXPEDITION_BAG_MAX_COUNT = 32;

    public static void updateScreen(UiWindow screen) {
        UiWindow listWin = screen.overlays[0];
        // List states 4 and 5 are put back to 0 on the next update, so they last until that update
        // only.
        if (listWin.stateCode == 4 || listWin.stateCode == 5) {
            listWin.stateCode = 0;
        }
    }

    public static void drawScreen(UiWindow screen) {
        UiWindow listWin = screen.overlays[0];
        UiWindow buttonWin = screen.items[0];
        BattleScreen.panelFrame.drawFrame(BattleScreen.graphics, 0, 105, 38);
        ExpeditionController.buttonWonderland.drawButton(BattleScreen.graphics, screen, buttonWin.bounds, 218, 408, 6, 1);
        ExpeditionController.buttonWonderland.drawButton(BattleScreen.graphics, screen, listWin.decorParams, 160, 377, 8, 2);
        ExpeditionController.buttonWonderland.drawButton(BattleScreen.graphics, screen, listWin.decorParams, 160, 407, 10, 3);
        BattleScreen.drawNumber(BattleScreen.graphics, 69, false, ExpeditionController.spawnCount, 152, 390, 24);
        BattleScreen.iconSprite.drawFrame(BattleScreen.graphics, 154, 390, 66);
        // The literal 32 matches EXPEDITION_BAG_MAX_COUNT, so if one changes the other must change
        // with it.
        BattleScreen.drawNumber(BattleScreen.graphics, 69, false, 32, 162, 390, 20);
    }

    public static void leaveScreen(UiWindow screen) {
    }

    public static void enterScreen(UiWindow screen) {
        screen.setupParams(4112, 1032, 264224, true, 97);
        screen.setupFrame(0, 1, 2, 4662017, 0);
        UiWindow listWin = UiWindow.obtain();
        listWin.setupLayout(58, 60, 164, 66, 53, true);
        listWin.setDecor(156, 370, 125, 74, 30);
        listWin.cols = 4;
        listWin.rows = 4;
        // The page count depends on cols and rows, so it has to be computed after both are set.
        listWin.pageCount = listWin.computePageCount();
        screen.addOverlay(listWin);
        BattleScreen.refreshScreen();
        // The list is filled only after the overlay is attached to the screen and the screen is
        // refreshed.
        BattleScreen.pushList(-1, listWin, ExpeditionController.unitGroup);
        UiWindow backButtonWin = UiWindow.obtain();
        backButtonWin.setupPaged(213, 405, 104, 43, 4, -1);
        screen.addItem(backButtonWin);
    }
}
