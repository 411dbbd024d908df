package me.gall.game;

import java.io.DataInputStream;

import javax.microedition.enhance.MIDPHelper;

import com.game.data.graphics.BaseCanvas;
import com.game.data.graphics.GameGraphics;
import com.game.data.graphics.GameImage;
import com.game.data.storage.CommandRepository;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SlotRepositories;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable
{
    public static String[] texts;

    static int[][][] stageTable;

    static DataInputStream animStream;

    public static Sprite panelFrame;

    public static Sprite[] iconSprites;

    public static int[][] itemTable;

    public static int[][] skillTable;

    public static int[][] shopTable;

    public static int[][] itemTable2;

    public static int[][] classTable;

    public static SlotRepositories screenManager = null;

    public static CommandRepository commandHandler = null;

    public static UiWindow mainScene = null;

    static UiWindow gameScene = null;

    static UiWindow childPanel = null;

    public static GameGraphics graphics = null;

    static int stageIndex2 = 0;

    static byte currentKey;

    static int frontCount;

    static Sprite[] fieldButtons;
    public static int touchX;
    public static int touchY;
    static int lastTouchedIndexA;
    static int lastTouchedIndexB;
    static int activeRow;
    static Sprite activeSprite;
    public static int phase;

    static Sprite[] units;

    static Sprite[][] cellGrid;

    static int activeMask;

    static int cachedMode;

    static int allyCount;

    static int[] lastCooldowns;

    static int actionType;

    static int activeColumn;

    public static int drawFlags;

    static int battleType;

    static int currentTarget;

    static String amountText;

    public static boolean cleanupPending;

    static Sprite[] goodsIcons;

    public static Sprite buttonSprite;

    static GameImage coverImage;

    static Sprite backdrop;

    public static Sprite coverFrameA;

    public static Sprite coverFrameB;

    public static Sprite coverFrameC;

    public static Sprite coverCloseSprite;

    public static Sprite badgeSprite;

    /**
     * Handles a choice in the battle action menu: entry 0 prepares target selection,
     * entry 1 opens the skill list or a message window when there is nothing to list.
     */
    static void handleActionMenu(final UiWindow scene) {
        boolean visible = true;
        switch (UiWindow.mode) {
        case 1:
        case 2:
            drawFlags = 7;
            visible = false;
            break;
        // Mode 3 leaves the menu at once, without touching the panel or the hover entry.
        case 3:
            changeState(5);
            return;
        case 0:
            scene.visible = true;
            visible = true;
            break;
        }
        // A panel in state -1 is only reset and re-parented on this call; the touched entry is
        // handled on the next one.
        if (childPanel.stateCode == -1) {
            childPanel.stateCode = 0;
            childPanel.clearChildren();
            childPanel.reset();
            childPanel.parent = gameScene;
            return;
        }
        if (scene.hoverIndex >= 0) {
            touchX = -1;
            touchY = -1;
            scene.visible = false;
            // A stored cooldown index that differs from the touched entry opens the panel instead
            // of acting on the choice.
            if (lastCooldowns[0] >= 0 && scene.hoverIndex != lastCooldowns[0]) {
                openPanel();
            } else {
                switch (scene.hoverIndex) {
                case 0:
                    lastTouchedIndexA = 125;
                    lastTouchedIndexB = 5;
                    actionType = 0;
                    if (activeSprite.counters[162] > 0) {
                        currentTarget = 0x28;
                        // Target code is 0x28 plus bit 0x1 when more than one unit is active on
                        // the actor's side, else 0x2, so 0x29 or 0x2A; without counter 162 it is
                        // 0x22.
                        currentTarget |= (countActiveUnits(activeSprite.stats[65]) > 1 ? 0x1 : 0x2);
                    }
                    else {
                        currentTarget = 0x22;
                    }
                    // The mask must be rebuilt from currentTarget before selectNextUnit, which
                    // picks from it.
                    activeMask = buildUnitMask(currentTarget);
                    cachedMode = activeRow;
                    battleType = activeSprite.stats[70];
                    activeSprite.stats[73] = 0;
                    selectNextUnit(1, true);
                    changeState(2);
                    break;
                case 1:
                    lastTouchedIndexA = 125;
                    lastTouchedIndexB = 5;
                    actionType = 1;
                    final int count = activeSprite.pendingCount();
                    if (count > 0) {
                        childPanel.setupLayout(37, 0, 100, 320, 240, true);
                        childPanel.totalItems = count;
                        childPanel.stopScene();
                        // In modes 1 and 2 the list is prepared hidden, because visible was
                        // cleared above.
                        childPanel.visible = visible;
                    } else {
                        childPanel.setupLayout(57, (int) (30.0f * 3.0f), IGM_MESSAGE_Y, (int) (35.0f * 4.0f), IGM_MESSAGE_H, false);
                        childPanel.startScene(25);
                    }
                    activeSprite.stats[73] = 1;
                    break;
                default:
                    break;
                }
            }
        }
    }

    static void loadResources() {
        try {
            animStream = new DataInputStream(MIDPHelper.d("".getClass(), "/anim.bin"));
            Sprite.animKeys = new short[117][];
            Sprite.animDelays = new short[117][];
            Sprite.animOffsetsX = new short[117][];
            Sprite.animSizes = new short[117][];
            Sprite.animFlags = new byte[117][];
            Sprite.animWidths = new byte[117][];
            Sprite.animHeights = new byte[117][];
            // loadSprite is called until it returns false; the tables hold 117 entries.
            while (loadSprite(animStream)) {
            }
            animStream.close();
            animStream = null;
            // Cover sprites are built only when still null, so repeated calls reuse them.
            if (BattleScreen.coverImage == null) {
                BattleScreen.coverImage = GameImage.loadImage("/Cover_loading");
                BattleScreen.backdrop = new Sprite(81, 81, -1, BattleScreen.coverImage, true);
            }
            if (BattleScreen.coverFrameA == null) {
                BattleScreen.coverFrameA = new Sprite(81, 81, 0, BattleScreen.coverImage, false);
                BattleScreen.coverFrameA.setPosition(160, 240);
            }
            if (BattleScreen.coverFrameB == null) {
                BattleScreen.coverFrameB = new Sprite(81, 81, 1, BattleScreen.coverImage, true);
                BattleScreen.coverFrameB.setPosition(160, 240);
            }
            if (BattleScreen.coverFrameC == null) {
                BattleScreen.coverFrameC = new Sprite(81, 81, 2, BattleScreen.coverImage, false);
                BattleScreen.coverFrameC.setPosition(160, 240);
            }
            if (BattleScreen.coverCloseSprite == null) {
                BattleScreen.coverCloseSprite = new Sprite(81, 81, 11, BattleScreen.coverImage, false);
                BattleScreen.coverCloseSprite.setPosition(160, 240);
            }
        } catch (Exception ex) {
        }
        try {
            GameUtil.init();
        } catch (Exception ex2) {
        }
        try {
            loadGameData();
        } catch (Exception ex3) {
        }
        // Game state and repositories are always initialised, even when loading above failed.
        initGameState();
        BattleScreen.screenManager = new SlotRepositories();
        BattleScreen.commandHandler = new CommandRepository("GTZS_MM_COMMAND");
        SlotRepositories.applyPersistence(false);
        RmsFiles.registerCommonFiles();
        RmsFiles.loadFiles(RmsFiles.commonFile);
    }

    static void drawBattleHud(final GameGraphics g) {
        panelFrame.draw(g, 160, 0, 160);
        if (units[0].stats[71] <= 5) {
            panelFrame.draw(g, 0, 0, 39);
            final String leftName = units[0].name;
            // Bar width is current * 132 / max, so stats[5] must not be zero; 66 of 100 gives 87
            // px.
            g.setClip(7, 7, units[0].stats[3] * 132 / units[0].stats[5], 14);
            panelFrame.draw(g, 7, 7, 134);
            // The full clip is restored so later drawing is not cut to the bar.
            g.setClip(0, 0, 320, 480);
            drawOutlinedText(g, leftName, 105, 30, 17, 16777215, 0);
            badgeSprite.draw(g, 1, 29, 0 + units[0].stats[71]);

            if (units[0].queue[0] > 0) {
                final int iconIndex = units[0].stats[71];
                final int skillIndex = findIndexInTable(units[0].queue[0], skillTable, 19);
                final int iconFrame = skillTable[skillIndex][18] - 10;
                goodsIcons[iconIndex].draw(g, 21, 96, iconFrame);
            }
        }
        if (units[allyCount].stats[71] <= 5) {
            panelFrame.draw(g, 320, 0, 40);
            final String rightName = units[allyCount].name;
            // The right bar keeps its right edge at 315 and shrinks leftward; 50 of 100 gives x =
            // 183 + 66 = 249 and width 66.
            g.setClip(132 - 132 * units[allyCount].stats[3] / units[allyCount].stats[5] + 183, 7, units[allyCount].stats[3] * 132 / units[allyCount].stats[5], 14);
            panelFrame.draw(g, 183, 7, 134);
            g.setClip(0, 0, 320, 480);
            drawOutlinedText(g, rightName, 214, 30, 17, 16777215, 0);
            badgeSprite.draw(g, 313, 29, 20 + units[allyCount].stats[71]);

            if (units[allyCount].queue[0] > 0) {
                final int iconIndex = units[allyCount].stats[71];
                final int skillIndex = findIndexInTable(units[allyCount].queue[0], skillTable, 19);
                if (skillIndex >= 0) {
                    final int iconFrame = skillTable[skillIndex][18];
                    goodsIcons[iconIndex].draw(g, 299, 96, iconFrame);
                }
            }
        }
        for (int i = 0; i < frontCount; ++i) {
            final Sprite unit = fieldButtons[i];
            // Field bars appear only while bit 4 of drawFlags is set, for units with bit 1 of
            // stats[66] clear and stats[79] not 1.
            if ((drawFlags & 4) != 0x0 && (unit.stats[66] & 1) == 0x0 && unit.stats[79] != 1) {
                int x = 100 + ((unit.stats[65] == 1) ? 83 : 0);
                // Rows are 15 px apart: row 1 at y 60, row 2 at y 75.
                final int y = 60 + (unit.stats[84] % 10 - 1) * 15;
                drawPanel(g, 5905164, x - 1, y - 1, 40, 9);
                if (unit.stats[65] == 1)
                    fillFrame(g, 16711680, x + (unit.stats[5] - unit.stats[3]) * 38 / unit.stats[5], y, unit.stats[3] * 38 / unit.stats[5], 8);
                else
                    fillFrame(g, 16711680, x, y, unit.stats[3] * 38 / unit.stats[5], 8);
                String label = null;
                switch (unit.stats[84] % 10) {
                case 1:
                    label = BattleScreen.texts[5912];
                    break;
                case 2:
                    label = BattleScreen.texts[5913];
                    break;
                case 3:
                    label = BattleScreen.texts[5915];
                    break;
                case 4:
                    label = BattleScreen.texts[5914];
                    break;
                default:
                    label = BattleScreen.texts[5916];
                    break;
                }
                // In phases 3 and 6 the row label is replaced by a side text plus the row digit.
                if (phase == 3 || phase == 6) {
                    label = ((unit.stats[65] == 1) ? BattleScreen.texts[5916] : BattleScreen.texts[5917]) + unit.stats[84] % 10;
                }
                // Side 1 labels go 2 px right of the bar; others end at the bar start, using label
                // length times FONT_WIDTH.
                x = ((unit.stats[65] == 1) ? (x + 38 + 2) : (x - label.length() * FONT_WIDTH));
                drawOutlinedText(g, label, x, y - 4, 20, 16777215, 0);
            }
        }
        panelFrame.draw(g, 160, 5, 157);
    }

    static void paintUpgrade(final GameGraphics g, final UiWindow w) {
        final int index = w.values[0];
        final int selection = w.values[1];
        // amountText must hold a decimal integer, or parseInt throws.
        final int amount = Integer.parseInt(BattleScreen.amountText);
        panelFrame.draw(g, -20, 0, 48);
        buttonSprite.drawItemButton(g, w, w.items[0].bounds, 255, 450, 106, 1);
        buttonSprite.drawItemButton(g, w, w.items[1].bounds, 21, 448, 108, 1);
        buttonSprite.drawItemButton(g, w, w.items[2].bounds, 232, 369, 136, 1);
        buttonSprite.drawItemButton(g, w, w.items[3].bounds, 276, 311, 42, 1);
        buttonSprite.drawItemButton(g, w, w.items[4].bounds, 203, 311, 44, 1);
        buttonSprite.drawItemButton(g, w, w.items[7].bounds, 240, 448, 0, 1);
        panelFrame.draw(g, 192, 353, 68);
        panelFrame.draw(g, 192, 384, 68);
        drawFrame(g, 0, itemTable[findIndexInTable(830090, itemTable, 35)][12], 171, 321);
        drawNumber(g, 103, false, amount, 255, 316, 24);
        // Shown value is base plus ten per unit, capped at 100: base 70 with amount 4 gives 110,
        // shown as 100.
        drawNumber(g, 113, false, (itemTable2[index % 10][0] + amount * 10 >= 100) ? 100 : (itemTable2[index % 10][0] + amount * 10), 81, 314, 20);
        drawNumber(g, 103, false, itemTable2[index % 10][1], 120, 357, 24);
        drawNumber(g, 103, false, itemTable2[index % 10][2], 120, 390, 24);
        drawLabelBox(g, 5243, 80, 353, 20, 0, 0);
        switch (selection) {
        case 0:
            panelFrame.draw(g, 192, 353, 69);
            break;
        case 1:
            panelFrame.draw(g, 192, 384, 69);
            break;
        }
        BattleScreen.iconSprites[0].draw(g, 63, 95, 51);
        drawFrame(g, 14, BattleScreen.classTable[index][1], 63, 95);
        drawLabelBox(g, index + 4939, 58, 130, 17, 255, 255);
        drawLocalizedText(g, index + 5019, DRAW_GOODS_UPGRADE_TITLE_X, 65, 20, 0, 0, 10, 0, 4);
        BattleScreen.iconSprites[0].draw(g, 63, 220, 51);
        // The second card reads row index + 1, so classTable needs an entry past index.
        drawFrame(g, 14, BattleScreen.classTable[index + 1][1], 63, 220);
        drawLabelBox(g, index + 4939 + 1, 63, 255, 17, 255, 255);
        drawLocalizedText(g, index + 5019 + 1, DRAW_GOODS_UPGRADE_TITLE_X, 190, 20, 0, 0, 10, 0, 4);
    }

    static void layoutSlot(final BattleAction ac) {
        final Sprite actor = units[ac.attackerIndex];
        final Sprite target = units[ac.targetIndex];
        // A negative first slot means the action has no effect sprite, so nothing is positioned.
        if (ac.slots[0] < 0) {
            return;
        }
        // Cell row is (stats[84] / 10 - 1) * allyCount + stats[84] % 10; for example stats[84] =
        // 23 with allyCount = 4 gives (2 - 1) * 4 + 3 = 7.
        final Sprite slot = BattleScreen.cellGrid[(target.stats[84] / 10 - 1) * allyCount + target.stats[84] % 10][ac.slot];
        slot.flipX = (actor.stats[65] == 0);
        boolean ff = false;
        final int mCheckIndex = findIndexInTable(ac.actionId, shopTable, 30);
        // Effect placement has three tiers: the listed action id ranges with kind 1 and shop flag
        // 0 go to bottom centre; other kind-1 actions with flag 0 go beside their side; everything
        // else follows the actor.
        if (mCheckIndex >= 0 && shopTable[mCheckIndex][3] == 0 && ac.actionKind == 1 && (ac.actionId >= 300010 && ac.actionId <= 300019 || ac.actionId >= 300170 && ac.actionId <= 300179 || (ac.actionId >= 300280 && ac.actionId <= 300289) || (ac.actionId >= 300320 && ac.actionId <= 300329))) {
            slot.setPosition(160, 420);
            ff = true;
        }
        else if (ac.actionKind == 1 && mCheckIndex >= 0 && shopTable[mCheckIndex][3] == 0) {
            if (actor.stats[65] == 1) {
                slot.setPosition(270, 330);
            }
            else {
                slot.setPosition(50, 330);
            }
            ff = true;
        }
        if (!ff) {
            // Rows 1 and 2 sit on the actor; farther rows are shifted 30 px sideways and down by
            // half of stats[72].
            if (actor.stats[84] % 10 <= 2) {
                slot.setPosition(actor.posX, actor.posY);
            }
            else {
                slot.setPosition(actor.posX + ((actor.stats[65] == 1) ? -30 : 30), actor.posY + (actor.stats[72] >> 1));
            }
        }
        slot.setFrame(ac.frame);
        // The slot stays inactive after positioning.
        slot.active = false;
    }

    static void enterStage(final UiWindow w2) {
        final UiWindow w3 = w2.overlays[0];
        BattleScreen.drawFlags = 0;
        // stageIndex2 is 1-based; entry [0][4] gives the hover entry, and a negative value leaves
        // the stage unchanged.
        w3.hoverIndex = BattleScreen.stageTable[BattleScreen.stageIndex2 - 1][0][4];
        if (w3.hoverIndex >= 0) {
            // Tree node ids are the table value plus one.
            w3.headNode = activeSprite.tree.getNode(BattleScreen.stageTable[BattleScreen.stageIndex2 - 1][0][4] + 1);
            activeColumn = w3.headNode.childIndex;
            final ItemNode back = activeSprite.tree.getNode(lastCooldowns[1] + 1);
            // A pending cooldown in another column opens the panel instead of entering the stage.
            if (lastCooldowns[1] >= 0 && activeColumn != back.childIndex) {
                openPanel();
            }
            else {
                setupFrom(w2, w3);
            }
        }
    }

    /**
     * Black background with a centred text and two texts along the bottom edge.
     */
    private static void paintCoverText() {
        fillFrame(graphics, 0, 0, 0, 320, 480);
        // 40 * 4 = 160 and 60 * 4 = 240 is the middle of the 320 x 480 screen; the bottom texts
        // sit at y 450, x 40 and 280.
        drawOutlinedText(graphics, BattleScreen.texts[5909], (int) (40.0f * 4.0f), (int) (60.0f * 4.0f), 33, 16777215, 16777215);
        drawOutlinedText(graphics, BattleScreen.texts[5910], 40, (int) (75.0f * 6.0f), 33, 16777215, 16777215);
        drawOutlinedText(graphics, BattleScreen.texts[5911], (int) (40.0f * 7.0f), (int) (75.0f * 6.0f), 33, 16777215, 16777215);
    }

    static void tickPhase() {
        playModeEffect();
        try {
            switch (BattleScreen.currentKey) {
            case 0:
                resetWaitSlot();
                releaseImages();
                // Images are released and cleanupPending set here; key 6 clears the flag.
                cleanupPending = true;
                System.gc();
                break;

            case 6:
                stepSceneState();
                cleanupPending = false;
                break;

            case 3:
                // Frames advance only while the main scene is hidden.
                if (!mainScene.visible) {
                    updateFrame();
                }
                break;

            case 2:
                runSetupStep();
                break;

            default:
                break;
            }
        } catch (Exception e) {
        }
    }

    public static void pauseGame() {
        IMARPGAndroid.instance.pause();
    }

}
