/*
 * Puts modal MIDP screens on the platform display: an alert whose dismissal is routed to a
 * Runnable, and a text box built from a caller's StringBuffer with two commands.
 */
package me.gall.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

public class Dialogs {

    public static void showAlert(String header, String body, Runnable onDismiss) {
        Alert d = new Alert(header, body, null, AlertType.INFO);
        // -2 is Alert.FOREVER, so the alert stays up until a command dismisses it.
        d.setTimeout(-2);
        d.setCommandListener(new CallbackCommandListener(onDismiss));
        IMARPGAndroid.platform.setCurrent(d);
        BattleScreen.vibrateOn = true;
    }


    public static void showTextInput(StringBuffer zipString, int max, int type) {

        final StringBuffer text = zipString;
        TextBox tb = new TextBox("", text.toString(), max, type);
        Command share = new Command(BattleScreen.texts[5970], 3, 1);
        Command cancel = new Command(BattleScreen.texts[5971], 4, 1);
        tb.addCommand(share);
        tb.addCommand(cancel);
        // The handler receives the caller's buffer itself, together with the box.
        tb.setCommandListener(new TextInputHandler(text, tb));
        IMARPGAndroid.platform.setCurrent(tb);
    }
}
