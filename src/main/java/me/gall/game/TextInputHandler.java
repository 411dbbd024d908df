package me.gall.game;

import com.game.core.ui.CommandHandler;
import com.game.core.ui.Screen;
import com.game.core.ui.TextInput;
import com.game.core.ui.UiCommand;

final class TextInputHandler
        implements CommandHandler {
    final StringBuffer buffer;
    final TextInput input;

    TextInputHandler(StringBuffer s, TextInput textInput) {
        buffer = s;
        input = textInput;
    }

    @Override
    public void onCommand(UiCommand command, Screen screen) {
        // Type 3 returns to the game without touching the buffer. Type 4 stores the trimmed input
        // first. Other types are ignored.
        if (command.getCommandType() == 3) {
            IMARPGAndroid.platform.show(IMARPGAndroid.gameThread);
        } else if (command.getCommandType() == 4) {
            // Clearing in place keeps the caller's StringBuffer reference current.
            buffer.delete(0, buffer.length());
            buffer.append(input.getString().trim());
            IMARPGAndroid.platform.show(IMARPGAndroid.gameThread);
        }
    }
}
