// The game's image: a MIDP Image loaded by classpath name (".png" added when the name has none).
package com.game.core.ui;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public class GameImage {
    final Image image;

    private GameImage(Image image) {
        this.image = image;
    }

    /** Throws IOException when the resource is missing. */
    public static GameImage loadImage(String name) throws IOException {
        String path = name.startsWith("/") ? name : "/" + name;
        if (path.indexOf('.', path.lastIndexOf('/') + 1) < 0) {
            path += ".png";
        }
        return new GameImage(Image.createImage(path));
    }

    public static GameImage load(String name) throws IOException {
        return loadImage(name);
    }

    public static GameImage createImage(String name) throws IOException {
        return loadImage(name);
    }

    public static GameImage createImage(byte[] data, int offset, int length) {
        return new GameImage(Image.createImage(data, offset, length));
    }

    public static GameImage createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        return new GameImage(Image.createRGBImage(rgb, width, height, processAlpha));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }
}
