/*
 * Shows a code-redemption screen for the key-award campaign: its title, a picture, its brief text,
 * an input box and an exchange button. enter builds the window and its touch regions and loads the
 * picture. paint draws from the shared static inputCode and exchangeImage, handleCommand reacts to
 * the selected region, and reset restores the prompt and drops the picture. The input and button
 * regions use the same area arrays that paint draws with, so taps line up with what is shown.
 */
package com.a.a.exchange;

import com.game.core.ui.GameImage;
import javax.microedition.io.ConnectionNotFoundException;
import com.game.sgp.service.CampaignManager;
import com.game.sgp.service.InviteManager;
import com.game.app.util.TextRenderer;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.Dialogs;
import me.gall.game.IMARPGAndroid;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class ExchangeScreen implements Updatable {

    public static final int KEY_AWARD_EXCHANGE = 1;
    public static final int KEY_AWARD_ICON_Y = 140;
    public static final int KEY_AWARD_INPUT = 0;
    public static final int KEY_AWARD_NAME_X = 180;
    public static final int KEY_AWARD_ICON_X = 50;
    public static final int KEY_AWARD_NAME_Y = 180;
    public static final int KEY_AWARD_URL = 2;
    public static final int KEY_AWARD_AMOUNT = 3;

    /**
     * Each area is x, y, width, height. buttonArea starts at x 206, which is 256 minus 50.
     */
    public static final int[] iconArea = {KEY_AWARD_ICON_X, KEY_AWARD_ICON_Y, 205, 100};
    public static final int[] briefArea = {KEY_AWARD_ICON_X, 245, 225, 180};
    public static final int[] inputArea = {KEY_AWARD_ICON_X, 350, 150, 30};
    public static final int[] buttonArea = {256 - KEY_AWARD_ICON_X, 350, 65, 30};

    // Holds the prompt text until the player starts typing a code
    public static StringBuffer inputCode = new StringBuffer("请输入兑换码");
    public static GameImage exchangeImage;

    public static void handleCommand(final UiWindow window) {
        // A negative hoverIndex means nothing is selected, so there is nothing to do.
        if (window.hoverIndex < 0) {
            return;
        }
        switch (window.hoverIndex) {
            case KEY_AWARD_INPUT:
                // The prompt is cleared before the input dialog opens, so the player types into an
                // empty buffer rather than after the prompt.
                if (TextRenderer.isPlaceholder(inputCode)) {
                    inputCode.delete(0, inputCode.length());
                }
                Dialogs.showTextInput(inputCode, 10, 0);
                break;
            case KEY_AWARD_EXCHANGE:
                if (inputCode.length() > 0) {
                    InviteManager.sendInvite(window.children[0], inputCode.toString());
                } else {
                    // With no code typed, child 0 shows a fixed message and buttons instead of
                    // sending anything.
                    window.children[0].showText(118, 5885);
                    window.children[0].setButtons(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                }
                break;
            case KEY_AWARD_URL:
                try {
                    IMARPGAndroid.instance.openUrl("http://game.example/");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public static void paint(UiWindow window) {
        BattleScreen.graphics.setStyle(TITLE_STYLE);
        BattleScreen.drawString(BattleScreen.graphics, CampaignManager.keyAwardCampaign.getTitle(), KEY_AWARD_NAME_X, KEY_AWARD_NAME_Y, 20, 0, 0);
        BattleScreen.graphics.setStyle(NORMAL_STYLE);
        BattleScreen.graphics.drawImage(exchangeImage, KEY_AWARD_ICON_X, KEY_AWARD_ICON_Y, 20);
        TextRenderer.drawText(BattleScreen.graphics, CampaignManager.keyAwardCampaign.getBrief(), briefArea[0], briefArea[1], briefArea[2], 0, 0, false);
        // The code is drawn 5 pixels inside the input box on each side: x 55, y 355, width 140.
        TextRenderer.drawText(BattleScreen.graphics, inputCode.toString(), inputArea[0] + 5, inputArea[1] + 5, inputArea[2] - 10, 0xffffff, 0xffffff, true);
        BattleScreen.buttonSprite.drawButton(BattleScreen.graphics, window, buttonArea, buttonArea[0], buttonArea[1], 136, 1);
    }

    public static void reset(UiWindow window) {
        // The buffer is refilled in place rather than replaced, which keeps the one buffer that
        // handleCommand passes to the text input dialog.
        inputCode.delete(0, inputCode.length());
        inputCode.append("请输入兑换码");
        exchangeImage = null;
    }

    public static void enter(UiWindow window) {
        window.totalItems = 3;
        window.setupParams(4112, 1032, 264224, true, 37);
        window.setupFrame(0, 1, 2, 0x472301, 0);

        UiWindow pane;
        pane = UiWindow.obtain();
        pane.setupLayout(0, 0, 0, 320, 480, false);
        window.addChild(pane);

        UiWindow item;
        item = UiWindow.obtain();
        // This region's last argument is -1, unlike the three keyed regions below it.
        item.setupPaged(221, 79, 84, 56, 4, -1);
        window.addItem(item);

        item = UiWindow.obtain();
        item.setupPaged(inputArea[0], inputArea[1], inputArea[2], inputArea[3], 3, KEY_AWARD_INPUT);
        window.addItem(item);

        item = UiWindow.obtain();
        item.setupPaged(buttonArea[0], buttonArea[1], buttonArea[2], buttonArea[3], 3, KEY_AWARD_EXCHANGE);
        window.addItem(item);

        item = UiWindow.obtain();
        item.setupPaged(iconArea[0], iconArea[1], iconArea[2], iconArea[3], 3, KEY_AWARD_URL);
        window.addItem(item);

        try {
            // If loading fails, the error is only printed and exchangeImage stays null.
            exchangeImage = GameImage.loadImage("/exchange.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
