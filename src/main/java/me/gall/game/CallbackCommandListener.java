/*
 * Command listener that, on any command, switches the display back to the game canvas, runs the
 * stored callback, then clears the battle vibration flag.
 */
package me.gall.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CallbackCommandListener
        implements CommandListener {
    final Runnable onDone;

    CallbackCommandListener(Runnable runnable) {
        onDone = runnable;
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        IMARPGAndroid.platform.setCurrent(IMARPGAndroid.gameThread);
        onDone.run();
        BattleScreen.vibrateOn = false;
    }
}
