// The game's canvas base: a MIDP Canvas that hands paint a GameGraphics and holds the text font.
package com.game.core.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
    /** Width of a full-width (CJK) character; the line height, FONT_HEIGHT, is in Updatable. */
    public static final int FONT_WIDTH = 16;
    /** Width of a half-width (Latin, digit) character. */
    public static final int FONT_EN_WIDTH = 8;
    public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** The font text is measured with; static because static helpers measure with it. */
    public static Font font = defaultFont;

    protected BaseCanvas() {
    }

    protected void paint(Graphics g) {
        paint(new GameGraphics(g));
    }

    public abstract void paint(GameGraphics g);
}
