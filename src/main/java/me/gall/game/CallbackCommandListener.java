package me.gall.game;

import com.game.core.ui.CommandHandler;
import com.game.core.ui.Screen;
import com.game.core.ui.UiCommand;

final class CallbackCommandListener
        implements CommandHandler {
    final Runnable onDone;

    CallbackCommandListener(Runnable runnable) {
        onDone = runnable;
    }

    @Override
    public void onCommand(UiCommand command, Screen screen) {
        // Any command returns to the game screen before the callback runs. vibrateOn is cleared
        // afterwards.
        IMARPGAndroid.platform.show(IMARPGAndroid.gameThread);
        onDone.run();
        BattleScreen.vibrateOn = false;
    }
}
