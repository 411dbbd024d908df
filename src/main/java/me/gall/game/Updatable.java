// Shared layout and text constants of the 320x480 screens, for the classes that implement it.
package me.gall.game;

import javax.microedition.lcdui.Font;

/**
 * Interface fields are implicitly public static final, so classes that implement Updatable read
 * these constants without qualifying them.
 */
public interface Updatable {
    /** Line height of the text font. */
    int FONT_HEIGHT = 16;

    /** GameGraphics.setStyle values: Font style bits. */
    int NORMAL_STYLE = Font.STYLE_PLAIN;
    /**
     * Font.STYLE_PLAIN is 0, so OR-ing NORMAL_STYLE into another style leaves that style
     * unchanged, while TITLE_STYLE adds the bold bit.
     */
    int TITLE_STYLE = Font.STYLE_BOLD;

    /** Screens that never become UiWindow.lastScreen: the battle field, camera, tip and HUD windows and the title menu. */
    int[] NO_RETURN_SCREENS = {0, 34, 35, 39, 71, 130};

    // Button rects {x, y, width, height} for UiWindow's screen builders.
    /** Screen 130 (title menu): the entry carousel at the bottom and its previous/next arrows. */
    int[] DIFFICULTY_LIST_RECT = {90, 405, 140, 50};
    /**
     * The arrows flank the list with 10-pixel gaps: the up arrow spans x 30..80, the list 90..230
     * and the down arrow 240..290, all on y 405..455.
     */
    int[] DIFFICULTY_UP_RECT = {30, 405, 50, 50};
    /**
     * The list ends at 90 + 140 = 230, and this arrow starts 10 pixels later at x 240.
     */
    int[] DIFFICULTY_DOWN_RECT = {240, 405, 50, 50};
    /** Screens 128 and 167: list rows, 55 pixels apart, and the back button. */
    int[] SELECT_ITEM_RECT = {40, 115, 240, 50};
    /**
     * Row i starts at y 115 + 55i and is 50 high, leaving a 5-pixel gap. The back button spans x
     * 233..318 and y 385..441, the same box as TEAM_BACK_RECT.
     */
    int[] SELECT_BACK_RECT = {233, 385, 85, 56};
    /** Screen 133: two rows 100 pixels apart. */
    int[] OPTION_ITEM_RECT = {60, 120, 200, 80};
    /** Screen 132: three buttons 100 pixels apart side by side, and the back button. */
    int[] TEAM_ITEM_RECT = {15, 190, 90, 100};
    /**
     * With x 15 and steps of 100, the three 90-wide buttons cover x 15..105, 115..205 and
     * 215..305.
     */
    int[] TEAM_BACK_RECT = {233, 385, 85, 56};
    /** Screen 114: three rows 83 pixels apart, above the page buttons at y 385. */
    int[] GALLERY_ITEM_RECT = {20, 125, 280, 80};
    /** Screen 90 (in the dialog box y 100..340): three input fields, the submit button and the back button. */
    int[] LOAD_RECT_0 = {110, 130, 180, 32};
    /**
     * The fields start at y 130, 172 and 214, which is 42 apart, and each is 32 high, so they are
     * separated by 10-pixel gaps.
     */
    int[] LOAD_RECT_1 = {110, 172, 180, 32};
    int[] LOAD_RECT_2 = {110, 214, 180, 32};
    /**
     * Submit and back both sit at y 270..320, within the dialog box that ends at y 340.
     */
    int[] LOAD_RECT_3 = {20, 270, 80, 50};
    int[] LOAD_BACK_RECT = {220, 270, 80, 50};
    /** Screen 91: the register and login buttons, then the name and password fields. */
    int[] LOAD_ALT_RECT_0 = {120, 270, 80, 50};
    /**
     * Login spans x 20..100 and register spans x 120..200, so login is the left-hand button.
     */
    int[] LOAD_ALT_RECT_1 = {20, 270, 80, 50};
    int[] LOAD_ALT_RECT_2 = {110, 150, 180, 32};
    /**
     * The name and password fields start at y 150 and 195, 45 apart.
     */
    int[] LOAD_ALT_RECT_3 = {110, 195, 180, 32};
    /** Screen 158: the confirm button (value 8) and the help button at the top right (value 9). */
    int[] BATTLE_RECT_0 = {226, 421, 87, 41};
    /**
     * A 46x46 square spanning x 258..304 and y 54..100.
     */
    int[] BATTLE_RECT_1 = {258, 54, 46, 46};
    /** The two-choice dialog buttons. */
    int[] CONFIRM_RECT_0 = {34, 254, 85, 56};
    /**
     * The button centres are (76, 282) and (235, 282), the points the tests tap for the first and
     * second choice.
     */
    int[] CONFIRM_RECT_1 = {193, 254, 85, 56};
    /** The notice screen: back button and two tabs. */
    int[] NOTICE_BACK_RECT = {226, 421, 87, 41};
    int[] NOTICE_RECT_0 = {20, 80, 135, 40};
    /**
     * The two 135-wide tabs cover x 20..155 and 165..300, with a 10-pixel gap between them.
     */
    int[] NOTICE_RECT_1 = {165, 80, 135, 40};
    /** Screen 127 (in the dialog box y 100..340): back button and two choices. */
    int[] SAVE_BACK_RECT = {220, 270, 80, 50};
    int[] SAVE_RECT_0 = {20, 270, 80, 50};
    /**
     * These are the same boxes as LOAD_RECT_3 and LOAD_BACK_RECT.
     */
    int[] SAVE_RECT_1 = {120, 270, 80, 50};
    /** Screen 112: the plus (value 2) and minus (value 3) amount buttons. */
    int[] EQUIP_RECT_2 = {200, 285, 45, 45};
    /**
     * Minus spans x 75..120, to the left of plus at 200..245.
     */
    int[] EQUIP_RECT_3 = {75, 285, 45, 45};
    /** Screen 76: back button and two choices. */
    int[] QUEST_BACK_RECT = {226, 421, 87, 41};
    int[] QUEST_RECT_0 = {30, 360, 120, 45};
    /**
     * The choices cover x 30..150 and 170..290 on y 360..405, just above the back button at y 421.
     */
    int[] QUEST_RECT_1 = {170, 360, 120, 45};

    /** Screen 34: centres of its four 100x70 buttons, a 2x2 grid at the bottom. */
    int[] TEAM_EDIT_X = {80, 240, 80, 240};
    /**
     * The entries are paired by index. With 100x70 buttons the grid covers x 30..130 and 190..290,
     * and y 325..395 and 400..470.
     */
    int[] TEAM_EDIT_Y = {360, 360, 435, 435};

    /** Left edge of the text column beside the item icon on the upgrade panels. */
    int DRAW_GOODS_UPGRADE_TITLE_X = 145;
    /** Right edge of the progress text on the gallery rows. */
    int DRAW_MISSION_PLANNED_SPEED_X = 290;
    /** Height of the one-line battle tip window. */
    int BATTLE_TIP_H = FONT_HEIGHT + 4;
    /** Top and height of the in-game message box, centred on the screen. */
    int IGM_MESSAGE_Y = 216;
    /**
     * The box spans y 216..264, so its middle is at 240, half of the 480-pixel screen height.
     */
    int IGM_MESSAGE_H = 48;
    /** Height of the scrolling notice line. */
    int NOTICE_CLIP_H = FONT_HEIGHT + 2;

    /**
     * Sound ids (soundTable column 0) for GameUtil: soundIds by battle script parameter, and
     * randomSoundIds by unit voice (stats[85]), a row of two ids picked at random. No sound data
     * ships, so both are empty and every lookup gives -1 (no sound).
     */
    int[] soundIds = {};
    /**
     * An empty table makes every index miss, which is where the no-sound result of -1 comes from.
     */
    int[][] randomSoundIds = {};

    /** Lottery: total price of holding 0 to 5 cards, in money and in tokens (read with BattleScreen.decodeValue). */
    String[] MONEY_PRICES = {"0", "1000", "3000", "6000", "10000", "15000"};
    /**
     * The prices are running totals by card count, so each added card costs more than the one
     * before. In money, card n adds 1000n: the second card takes the total from 1000 to 3000, a
     * step of 2000. BattleTest shows that locking one card needs exactly 1000 gold.
     */
    String[] TOKEN_PRICES = {"0", "10", "30", "60", "100", "150"};
}
