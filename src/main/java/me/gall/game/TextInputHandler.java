/*
 * Text box listener that returns the display to the game canvas. On OK it first replaces the
 * shared buffer with the trimmed entry.
 */
package me.gall.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextInputHandler
        implements CommandListener {
    final StringBuffer buffer;
    final TextBox input;

    TextInputHandler(StringBuffer s, TextBox textInput) {
        buffer = s;
        input = textInput;
    }

    @Override
    public void commandAction(Command command, Displayable screen) {
        // MIDP type 3 is CANCEL, so the buffer keeps its old contents; types other than 3 and 4
        // leave the text box shown.
        if (command.getCommandType() == 3) {
            IMARPGAndroid.platform.setCurrent(IMARPGAndroid.gameThread);
        } else if (command.getCommandType() == 4) {
            // Clearing before appending leaves only the new text in the buffer the caller shares.
            buffer.delete(0, buffer.length());
            buffer.append(input.getString().trim());
            IMARPGAndroid.platform.setCurrent(IMARPGAndroid.gameThread);
        }
    }
}
