/*
 * A touch screen that chooses one of four quadrilateral regions. init installs the default
 * polygons and a child window. handleAction maps the stored touch point to a region through
 * findHitRegion and isPointInQuad, then closes the window or opens a scene in child 0. leave drops
 * the polygons and starts screen 109. hitRegion keeps the last region found, and handleAction
 * reads it right after the search.
 */
package com.game.ui.select;

import com.game.core.ui.GameGraphics;

import me.gall.game.BattleScreen;
import me.gall.game.GameUtil;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class RegionSelect implements Updatable {

    public static final int POINT_LEFTTOP = 0;

    public static final int POINT_RIGHTTOP = 1;

    public static final int POINT_LEFTBOTTOM = 2;

    public static final int POINT_RIGHTBOTTOM = 3;

    // Vertex coordinates of each selectable region
    private static final int[][][] DEFAULT_REGION_POLYGONS = {
            {{0, 0}, {215, 0}, {160, 226}, {0, 217}},
            {{155, 277}, {320, 270}, {317, 476}, {105, 475}},
            {{225, 0}, {320, 0}, {318, 260}, {158, 270}},
            {{3, 225}, {160, 225}, {100, 475}, {4, 475}}
    };

    /**
     * leave sets this to null and init sets it back to the defaults, so findHitRegion must not run
     * between the two.
     */
    public static int regionPolygons[][][] = DEFAULT_REGION_POLYGONS;

    // Checks whether (x, y) lies in the quadrilateral by comparing triangle areas
    public static boolean isPointInQuad(int[] ver1, int[] ver2, int[] ver3, int[] ver4, int x, int y) {
        // The four triangles joining (x, y) to each edge sum to the quad's area only when the
        // point is inside or on an edge. The quad's area is split along the diagonal ver1 to ver3,
        // which assumes a convex shape with its corners given in order. For example, with the
        // square (0,0),(10,0),(10,10),(0,10) and the point (5,5): 25 × 4 = 100 = 50 + 50.
        double a1 = triangleArea(ver1[0], ver1[1], ver2[0], ver2[1], x, y);
        double a2 = triangleArea(ver2[0], ver2[1], ver3[0], ver3[1], x, y);
        double a3 = triangleArea(ver3[0], ver3[1], ver4[0], ver4[1], x, y);
        double a4 = triangleArea(ver4[0], ver4[1], ver1[0], ver1[1], x, y);
        double b1 = triangleArea(ver1[0], ver1[1], ver2[0], ver2[1], ver3[0], ver3[1]);
        double b2 = triangleArea(ver1[0], ver1[1], ver3[0], ver3[1], ver4[0], ver4[1]);
        // Exact equality works because every area is an integer product halved, which double holds
        // exactly at screen sizes.
        if (a1 + a2 + a3 + a4 == b1 + b2) {
            return true;
        } else {
            return false;
        }
    }

    public static void render(GameGraphics g, UiWindow ui) {
        BattleScreen.drawToCanvas(g);
    }

    public static int hitRegion = -1;

    /**
     * Finds the region that contains the touch point.
     *
     * @return the index of the region, or -1 (clearing the touch point) if none contains it
     */
    public static int findHitRegion(int[][][] regionPolygons) {
        int i = 0;
        for (i = 0; i < regionPolygons.length; i++) {
            // Entries 0 to 3 are passed as ver1 to ver4, so each polygon must list its corners
            // around its edge, as the defaults do. The first matching polygon wins.
            if (isPointInQuad(regionPolygons[i][POINT_LEFTTOP],
                    regionPolygons[i][POINT_RIGHTTOP],
                    regionPolygons[i][POINT_LEFTBOTTOM],
                    regionPolygons[i][POINT_RIGHTBOTTOM], BattleScreen.touchX, BattleScreen.touchY)) {
                hitRegion = i;
                return hitRegion;
            }

        }
        // A miss clears the touch point, so the next handleAction skips the search until a new
        // touch arrives.
        BattleScreen.touchX = -1;
        BattleScreen.touchY = -1;
        return -1;

    }

    public static void handleAction(UiWindow ui) {
        UiWindow ui1 = ui.children[0];
        if (BattleScreen.touchX != -1) {
            if (BattleScreen.touchY != -1) {
                if (BattleScreen.canReturn) {
                    if (BattleScreen.cancelIfConfirmed(findHitRegion(regionPolygons) >= 0)) {
                        // Regions 0 and 1 close the window by setting stateCode to -1. Regions 2
                        // and 3 open scene 118 with text 5299 in the first child.
                        if (hitRegion / 2 == 0) {
                            ui.stateCode = -1;
                        } else {
                            ui1.beginScene(118, 5299);
                            ui1.enterScene(-1, BattleScreen.buttons[0],
                                    BattleScreen.buttons[1]);
                        }
                    }
                }
            }
        }
    }

    public static void leave(UiWindow ui) {
        regionPolygons = null;
        for (int i = 0; i < 4; i++) {
            // Loads images 1 to 4 into cache slots 0 to 3.
            BattleScreen.loadPngIntoCache(i, i + 1);
        }
        ui.startScreen(109);
        ui.stopScene();
        GameUtil.stopMidi();
        GameUtil.playMidiDefaultVolume(5);
        BattleScreen.loadCenterImage(7);
    }

    /**
     * Area of the triangle with the given vertices
     *
     * @param x1 vertex coordinates
     * @param y1 vertex coordinates
     * @param x2 vertex coordinates
     * @param y2 vertex coordinates
     * @param x3 vertex coordinates
     * @param y3 vertex coordinates
     */
    public static double triangleArea(int x1, int y1, int x2, int y2, int x3, int y3) {
        // The shoelace formula for three points, halved and made positive. For example,
        // (0,0),(4,0),(0,3) gives 4·3 = 12, and 12 / 2 = 6.
        return Math.abs((x1 * y2 + x2 * y3 + x3 * y1 - x2 * y1 - x3 * y2 - x1 * y3) / 2.0);
    }

    public static void init(UiWindow ui) {
        regionPolygons = DEFAULT_REGION_POLYGONS;

        UiWindow item = UiWindow.obtain();
        // This child becomes ui.children[0], which handleAction uses for the scene of regions 2
        // and 3.
        item.setupLayout(0, 0, 100, 320, 240, false);
        ui.addChild(item);


        BattleScreen.loadCenterImage(8);

    }
}
