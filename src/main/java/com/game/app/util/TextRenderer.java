// The game's text helper: wraps text to a pixel width, draws it, fills "/v" marks and reads text resources.
package com.game.app.util;

import com.game.core.ui.BaseCanvas;
import com.game.core.ui.GameGraphics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

public class TextRenderer {
    /** Updatable.FONT_HEIGHT: the height of one text line. */
    private static final int LINE_HEIGHT = 16;
    /** Top-left anchor. */
    private static final int TOP_LEFT = 20;
    /** The prompt an input field holds until the player types (ExchangeScreen.inputCode). */
    private static final String INPUT_PROMPT = "请输入兑换码";
    /** The mark in a text that the next argument replaces (BattleScreen.UTIL_STRING_MARK_VARIABLE). */
    private static final String VARIABLE_MARK = "/v";

    /**
     * Draws the text wrapped to width, from the top-left x, y, in color, outlined in outlineColor
     * when the two differ, with a caret after its last character when cursor is true.
     */
    public static void drawText(GameGraphics g, String text, int x, int y, int width, int color,
            int outlineColor, boolean cursor) {
        LinkedList<String> lines = splitLines(text, width);
        int lineY = y;
        String line = "";
        for (int i = 0; i < lines.size(); i++) {
            line = trimBreak(lines.get(i));
            lineY = y + i * LINE_HEIGHT;
            if (color != outlineColor) {
                g.setColor(outlineColor);
                g.drawString(line, x - 1, lineY, TOP_LEFT);
                g.drawString(line, x + 1, lineY, TOP_LEFT);
                g.drawString(line, x, lineY - 1, TOP_LEFT);
                g.drawString(line, x, lineY + 1, TOP_LEFT);
            }
            g.setColor(color);
            g.drawString(line, x, lineY, TOP_LEFT);
        }
        if (cursor) {
            int caretX = x + BaseCanvas.font.stringWidth(line) + 1;
            g.drawLine(caretX, lineY, caretX, lineY + LINE_HEIGHT - 2);
        }
    }

    public static void drawWrapped(GameGraphics g, String text, int x, int y, int width, int color,
            int outlineColor, boolean cursor) {
        drawText(g, text, x, y, width, color, outlineColor, cursor);
    }

    /** Draws the text wrapped to width in the current color, each line placed by the anchor. */
    public static void drawText(GameGraphics g, String text, int x, int y, int width, int anchor) {
        LinkedList<String> lines = splitLines(text, width);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(trimBreak(lines.get(i)), x, y + i * LINE_HEIGHT, anchor);
        }
    }

    /** The height of the text wrapped to width. */
    public static int getTextHeight(GameGraphics g, String text, int width) {
        return splitLines(text, width).size() * LINE_HEIGHT;
    }

    /**
     * Cuts the text into lines no wider than width pixels, after the last space that fits or else
     * between characters, and after each line break. The lines joined give the text back; an
     * empty text is one empty line.
     */
    public static LinkedList<String> splitLines(String text, int width) {
        LinkedList<String> lines = new LinkedList<String>();
        int start = 0;
        do {
            int end = start;
            int lineWidth = 0;
            int afterSpace = -1;
            while (end < text.length()) {
                char c = text.charAt(end);
                if (c == '\n') {
                    end++;
                    break;
                }
                int w = BaseCanvas.font.charWidth(c);
                if (lineWidth + w > width && end > start) {
                    if (afterSpace > start) {
                        end = afterSpace;
                    }
                    break;
                }
                lineWidth += w;
                end++;
                if (c == ' ') {
                    afterSpace = end;
                }
            }
            lines.add(text.substring(start, end));
            start = end;
        } while (start < text.length());
        return lines;
    }

    /** The text with the given id, each "/v" in it replaced by the next argument. */
    public static String format(int textId, String[] args) {
        // The game's texts live in /string.pak; until BattleScreen's table is reachable here, the
        // text of an id is its placeholder, the id itself.
        String text = String.valueOf(textId);
        StringBuffer result = new StringBuffer();
        int from = 0;
        int arg = 0;
        int mark;
        while (arg < args.length && (mark = text.indexOf(VARIABLE_MARK, from)) >= 0) {
            result.append(text, from, mark).append(args[arg++]);
            from = mark + VARIABLE_MARK.length();
        }
        return result.append(text.substring(from)).toString();
    }

    public static String localize(int textId, String[] args) {
        return format(textId, args);
    }

    /** Whether the input buffer still holds the prompt rather than the player's text. */
    public static boolean isPlaceholder(StringBuffer input) {
        return INPUT_PROMPT.equals(input.toString());
    }

    /** The lines of the classpath resource name, read as UTF-8. */
    public static String[] readResourceFields(String name) throws IOException {
        String path = name.startsWith("/") ? name : "/" + name;
        InputStream in = TextRenderer.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + " not found");
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
        } finally {
            in.close();
        }
    }

    private static String trimBreak(String line) {
        return line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
    }
}
