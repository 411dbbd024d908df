/*
 * Runs a simple menu screen with a full-screen child window and two paged items, a button and a
 * background. updateScreen acts only while an item is hovered, and then leaves the screen for
 * event types 0 and 1.
 */
package com.game.stage;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class MenuScreen {
    public static void enterScreen(UiWindow screen) {
        screen.setupParams(4112, 1032, 264224, true, 51);
        screen.setupFrame(0, 1, 2, 4662017, 2);
        UiWindow listWin = UiWindow.obtain();
        listWin.setupLayout(0, 0, 0, 320, 480, false);
        screen.addChild(listWin);
        UiWindow buttonWin = UiWindow.obtain();
        buttonWin.setupPaged(200, 200, 90, 33, 3, 0);
        screen.addItem(buttonWin);
        UiWindow bgWin = UiWindow.obtain();
        bgWin.setupPaged(0, 0, 320, 480, 4, 0);
        screen.addItem(bgWin);
    }

    public static void leaveScreen(UiWindow screen) {
        UiWindow cardWin = screen.items[0];
    }

    public static void updateScreen(UiWindow screen) {
        if (screen.hoverIndex >= 0) {
            // The event type is looked up by the screen's window index. Types 0 and 1 both exit,
            // and every other type is ignored.
            switch (BattleScreen.eventTypes[screen.windowIndex]) {
                case 0:
                    screen.handleExit();
                    return;
                case 1:
                    screen.handleExit();
                    return;
                default:
                    return;
            }
        }
    }
}
