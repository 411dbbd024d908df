package me.gall.game;

import com.mobile.compat.ui.AlertScreen;
import com.mobile.compat.ui.AlertStyle;
import com.mobile.compat.ui.MenuCommand;
import com.mobile.compat.ui.TextEntry;

public class Dialogs {

    public static void showAlert(String header, String body, Runnable onDismiss) {
        AlertScreen d = new AlertScreen(header, body, null, AlertStyle.NOTICE);
        d.setTimeout(-2);
        d.setCommandListener(new CallbackCommandListener(onDismiss));
        IMARPGAndroid.platform.show(d);
        BattleScreen.vibrateOn = true;
    }


    /**
     * The caller's buffer itself, not a copy, goes to the handler together with the entry, so the
     * caller's StringBuffer is the one the handler receives.
     */
    public static void showTextInput(StringBuffer zipString, int max, int type) {

        final StringBuffer text = zipString;
        TextEntry tb = new TextEntry("", text.toString(), max, type);
        MenuCommand share = new MenuCommand(BattleScreen.texts[5970], 3, 1);
        MenuCommand cancel = new MenuCommand(BattleScreen.texts[5971], 4, 1);
        tb.addCommand(share);
        tb.addCommand(cancel);
        tb.setCommandListener(new TextInputHandler(text, tb));
        IMARPGAndroid.platform.show(tb);
    }
}
