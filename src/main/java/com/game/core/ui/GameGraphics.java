// The game's drawing surface: a MIDP Graphics that draws GameImages and switches font style.
package com.game.core.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameGraphics {
    final Graphics g;

    public GameGraphics(Graphics g) {
        this.g = g;
    }

    public void setColor(int rgb) {
        g.setColor(rgb);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    /** Keeps the face and size of the current font and gives it the Font.STYLE_* bits. */
    public void setStyle(int style) {
        Font f = g.getFont();
        g.setFont(Font.getFont(f.getFace(), style, f.getSize()));
    }

    public void setClip(int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void drawRect(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawString(String str, int x, int y, int anchor) {
        g.drawString(str, x, y, anchor);
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
        g.drawSubstring(str, offset, len, x, y, anchor);
    }

    public void drawChar(char c, int x, int y, int anchor) {
        g.drawChar(c, x, y, anchor);
    }

    public void drawImage(GameImage img, int x, int y, int anchor) {
        g.drawImage(img.image, x, y, anchor);
    }

    public void drawRegion(GameImage src, int xSrc, int ySrc, int width, int height, int transform,
            int x, int y, int anchor) {
        g.drawRegion(src.image, xSrc, ySrc, width, height, transform, x, y, anchor);
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
            boolean processAlpha) {
        g.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }
}
