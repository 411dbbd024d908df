/*
 * Runs the expedition mode: it moves the game into and out of the mode one step at a time, keeps
 * per-stage progress, and turns a finished stage into gold, experience and item drops.
 * enterExpeditionStep, exitExpeditionStep and settleExpeditionStep are multi-call sequences. Each
 * call runs the step chosen by BattleScreen.actionCounter and then advances the counter, so
 * loading and unloading are spread across frames. The static chapterIndex, slotIndex and stepIndex
 * pick rows in the progress tables and in stageSlotTable, which entry step 7 fills. Settling runs
 * resetTurn, then updateSquadCounts and settleBattle, then finishChapter, then unloads, reloads
 * menu assets and saves.
 */
package com.game.stage;

import com.velmerio.pk.FriendListScreen2;
import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;
import com.game.data.storage.SaveManager;

import engine.util.MathUtils;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;
import me.gall.game.GameUtil;
import me.gall.game.Network;
import me.gall.game.RewardItem;
import me.gall.game.Sprite;
import me.gall.game.UiWindow;

/**
 * All state is static and shared with BattleScreen, so only one expedition can be in progress at a
 * time.
 */
public class ExpeditionController {
    /**
     * Counts used only as named constants; the loops below use literal 3, 4, 5, 7 and 28 instead.
     */
    public static final int EXPEDITION_COURSE_AMOUNT = 3;
    public static final int EXPEDITION_DIFFICULTY_AMOUNT = 4;
    public static final String[] stageNames = new String[]{"\u67af\u98ce\u6865", "\u6241\u4e91\u821f", "\u82cd\u677e\u5ca9",
            "\u767e\u82b1\u6eaa", "\u706b\u7130\u5c71", "\u98ce\u6ce2\u4ead", "\u5929\u6c60\u8c37"};
    public static final String[] difficultyNames = new String[]{"\u7b80\u5355", "\u4e2d\u7b49", "\u56f0\u96be", "\u5669\u68a6"};
    public static GameImage wonderlandImage;
    public static Sprite wonderlandButton;
    public static GameImage zzBackgroundImage;
    public static Sprite backgroundSprite;
    public static Sprite zzBackgroundFrameB;
    public static Sprite resultSprite;
    public static GameImage stageImage;
    public static Sprite[] buttonArray;
    public static final int EXPEDITION_STAGE_AMOUNT = 7;
    public static final int EXPEDITION_ENEMY_AMOUNT = 5;
    /**
     * Twenty-eight stage labels, nine in each of the first two groups and ten in the third; the
     * count matches EXPEDITION_STAGE_AMOUNTEX and the first dimension of the stage tables below.
     */
    public static final String[] stageIds = new String[]{"1-1", "1-2", "1-3", "1-4", "1-5", "1-6", "1-7", "1-8", "1-9", "2-1", "2-2", "2-3", "2-4", "2-5", "2-6", "2-7", "2-8", "2-9", "3-1", "3-2", "3-3", "3-4", "3-5", "3-6", "3-7", "3-8", "3-9", "3-10"};
    public static final int EXPEDITION_STAGE_AMOUNTEX = 28;
    public static final int CHAPTER_INSTRUCTION = 7;
    public static final int AMONUT_TOUCH_NUM = 1;
    public static final int EXPEDITION_BTN_DES = 0;
    public static GameImage buttonWonderlandImage;
    public static Sprite buttonWonderland;
    public static GameImage previewImage;
    public static Sprite previewButton;
    public static int chapterIndex;
    public static int stepIndex;
    public static int slotIndex;
    /**
     * Seven-row progress tables indexed by chapterIndex and then by slot (four) or squad (five);
     * finishStage reads and writes them. In clearedSlots, -1 marks a locked slot and 0 or more an
     * unlocked one.
     */
    public static int[] lastSlotByChapter = new int[7];
    public static int[][] clearedSlots = new int[7][4];
    public static int[][] squadFlags = new int[7][5];
    public static int[][] slotVisits = new int[7][4];
    /**
     * For each chapter and slot, three stage ids, one per step; createPreviewButton and
     * calcBarOffset read stage ids from here.
     */
    public static int[][][] slotTable = new int[7][4][3];
    /**
     * Results of the last settlement: an item index rolled from the stage drop list and a bonus
     * item id, each -1 when nothing was won.
     */
    static int pendingDropId = -1;
    static int pendingItemId = -1;
    /**
     * Per-squad working values for the current stage: column 0 is reset to -1, column 1 receives a
     * value from BattleScreen.dropTable, and column 2 is the reference that column 1 is subtracted
     * from.
     */
    public static int[][] squadStats = new int[5][3];
    public static int[] squadHp = new int[5];
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    /**
     * Set when finishing a stage opens the next chapter or slot; they are only ever set to true in
     * this class.
     */
    static boolean chapterUnlocked = false;
    static boolean slotUnlocked = false;
    // a rate of 0 until the stage card (StageSelectScreen) sets one; the field is kept offset like the others
    private static int rateSeed = RewardItem.cheatRandom;
    /**
     * Gold and experience from the last settlement, stored offset by RewardItem.cheatRandom like
     * rateSeed and read only through the getters.
     */
    private static int goldSeed;
    private static int expSeed;
    /**
     * Twenty-eight-row stage tables indexed by chapterIndex on the settle path: squad counts,
     * clear visits, the three stage-data rows of each stage, and clear state (-1 locked, 0 and up
     * unlocked).
     */
    public static int[][] stageSquadCounts = new int[28][5];
    public static int[] stageVisits = new int[28];
    public static int[][] stageSlotTable = new int[28][3];
    public static int[] stageCleared = new int[28];
    /**
     * Collects the items dropped during the expedition. Entry step 3 creates it, settleBattle adds
     * to it, and exit step 0 releases it.
     */
    public static ItemNode unitGroup;
    public static int spawnCount;

    static {
        // every stage starts locked
        int length = stageCleared.length;
        // Setting -1 means finishChapter treats each stage as locked until the stage before it is
        // cleared with stepIndex 2.
        for (int stage = 0; stage < length; stage++) {
            stageCleared[stage] = -1;
        }
    }

    /**
     * Both progress draws show the header bar filled to the current step out of 10, the number of
     * steps in each transition.
     */
    public static void drawEnterProgress(GameGraphics graphics) {
        BattleScreen.drawHeaderBar(graphics, BattleScreen.actionCounter, 10);
    }

    public static void drawLeaveProgress(GameGraphics graphics) {
        BattleScreen.drawHeaderBar(graphics, BattleScreen.actionCounter, 10);
    }

    /**
     * Draws the background only while BattleScreen.exitRequested3 is set; both transitions clear
     * that flag on their last step.
     */
    public static void drawBackgroundLayer(GameGraphics graphics) {
        if (BattleScreen.exitRequested3) {
            BattleScreen.drawBackground(graphics, 0);
        }

    }

    // The seeds are stored offset by RewardItem.cheatRandom.
    static void setExpSeed(int value) {
        expSeed = RewardItem.cheatRandom + value;
    }

    static void setGoldSeed(int value) {
        goldSeed = RewardItem.cheatRandom + value;
    }

    static void setRateSeed(int value) {
        rateSeed = RewardItem.cheatRandom + value;
    }

    /**
     * The getters undo the offset, so getExpSeed returns exactly what was last passed to
     * setExpSeed: with cheatRandom 500, setExpSeed(40) stores 540 and getExpSeed returns 40.
     */
    static int getExpSeed() {
        return expSeed - RewardItem.cheatRandom;
    }

    static int getGoldSeed() {
        return goldSeed - RewardItem.cheatRandom;
    }

    static int getRateSeed() {
        return rateSeed - RewardItem.cheatRandom;
    }

    /**
     * Builds the preview sprite for the enemy of the first slot's first stage in the current
     * chapter: the slot table gives a stage row, column 4 of that row gives a monster row, and
     * column 6 of the monster row gives the image number.
     */
    static Sprite createPreviewButton() {
        int stageId = slotTable[chapterIndex][0][2];
        int enemyId = BattleScreen.stageData[stageId][4];
        int imageIndex = BattleScreen.monsterTable[enemyId][6];

        try {
            // The file number is imageIndex + 4; for example, image 10 loads "/png14".
            previewImage = GameImage.loadImage("/png" + (39 + imageIndex - 35));
        } catch (IOException e) {
            // the sprite is created even without the image
        }

        // Both sprite ids become imageIndex + 39. If loading failed, the sprite gets whatever
        // previewImage already held, which may be null.
        return new Sprite(39 + imageIndex, imageIndex += 39, 0, previewImage, true);
    }

    /**
     * Returns five times the gap between the stage value in stageData column 2 and the hero's stat
     * 64, clamped to -95..95. For example, stage 30 against hero 10 gives 100, which becomes 95;
     * stage 8 against hero 10 gives -10.
     */
    static int calcBarOffset() {
        int offset = 5 * (BattleScreen.stageData[slotTable[chapterIndex][slotIndex][stepIndex]][2] - BattleScreen.heroes[0].stats[64]);
        return offset < -95 ? -95 : (offset > 95 ? 95 : offset);
    }

    /**
     * Starts a turn: it subtracts the stage's column-3 amount through drawBarArray, then clears
     * the squad stats and sets each squad's hp to the stored count for this chapter.
     */
    public static void resetTurn() {
        BattleScreen.drawBarArray(0, 0, -BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][3], null);

        for (int squad = 0; squad < 5; ++squad) {
            squadStats[squad][0] = -1;
            squadStats[squad][1] = 0;
            squadStats[squad][2] = 0;
            squadHp[squad] = stageSquadCounts[chapterIndex][squad];
        }

    }

    /**
     * Records the result for the seven-chapter tables. With stepIndex 2 it marks the slot cleared,
     * unlocks what comes next, counts the visit and pays out; any other step only increments the
     * slot's counter. It does nothing unless BattleScreen.compact is set.
     */
    public static void finishStage() {
        if (BattleScreen.compact) {
            if (stepIndex == 2) {
                clearedSlots[chapterIndex][slotIndex] = 0;
                // Only a slot still at -1 is unlocked, so replaying a cleared chapter never resets
                // progress that is already open.
                if (chapterIndex < 6 && clearedSlots[chapterIndex + 1][0] == -1) {
                    clearedSlots[chapterIndex + 1][0] = 0;
                    chapterUnlocked = true;
                }

                // Unlocking the next slot also moves lastSlotByChapter to it; slot 3 is the last,
                // so no slot is unlocked beyond it.
                if (slotIndex < 3 && clearedSlots[chapterIndex][slotIndex + 1] == -1) {
                    clearedSlots[chapterIndex][slotIndex + 1] = 0;
                    lastSlotByChapter[chapterIndex] = slotIndex + 1;
                    slotUnlocked = true;
                }

                ++slotVisits[chapterIndex][slotIndex];
                // For slots other than 0, the soundIds[17 + 2 × chapter] entry is passed only on
                // the first clear, when the visit count becomes exactly 1.
                if (slotIndex != 0 && slotVisits[chapterIndex][slotIndex] == 1) {
                    BattleScreen.deductGold(BattleScreen.soundIds[17 + 2 * chapterIndex]);
                }

                // The soundIds[18 + 2 × chapter] entry is passed on every clear; for chapter 2,
                // for example, that is entry 22, and 21 on a first visit. Network.sync follows
                // afterwards.
                BattleScreen.deductGold(BattleScreen.soundIds[18 + 2 * chapterIndex]);
                Network.sync();
            } else {
                ++clearedSlots[chapterIndex][slotIndex];
            }

            // Squad flags for the chapter are zeroed on both branches, so the next attempt starts
            // from a clean squad state.
            for (int squad = 0; squad < 5; ++squad) {
                squadFlags[chapterIndex][squad] = 0;
            }
        }

    }

    /**
     * Counterpart of finishStage for the 28-stage tables. Stages are grouped in fours for the
     * soundIds lookup, so chapterIndex / 4 picks the group and chapterIndex % 4 the position
     * within it.
     */
    public static void finishChapter() {
        if (BattleScreen.compact) {
            if (stepIndex == 2) {
                stageCleared[chapterIndex] = 0;
                // Stage 27 is the last, so no stage is unlocked beyond it.
                if (chapterIndex < 27 && stageCleared[chapterIndex + 1] == -1) {
                    stageCleared[chapterIndex + 1] = 0;
                    chapterUnlocked = true;
                }

                ++stageVisits[chapterIndex];
                // For chapterIndex 5 (group 1, position 1), a first visit passes soundIds[19], and
                // the position-1 rule below also passes soundIds[20]. A stage at position 0 never
                // gets the first-visit entry.
                if (chapterIndex % 4 != 0 && stageVisits[chapterIndex] == 1) {
                    BattleScreen.deductGold(BattleScreen.soundIds[17 + 2 * (chapterIndex / 4)]);
                }

                if (chapterIndex % 4 == 1) {
                    BattleScreen.deductGold(BattleScreen.soundIds[18 + 2 * (chapterIndex / 4)]);
                }
            } else {
                // When stepIndex is not 2, only the stage's counter goes up; nothing is unlocked
                // and nothing is paid.
                ++stageCleared[chapterIndex];
            }

            for (int squad = 0; squad < 5; ++squad) {
                stageSquadCounts[chapterIndex][squad] = 0;
            }
        }

    }

    /**
     * Returns how much the total of this stage's squad counts changed. It first finds the first
     * cardTable2 row whose column 11 lies between 20 and 29, since column11 / 10 - 1 must equal 1.
     */
    public static int updateSquadCounts() {
        int previousTotal = 0;

        int firstRow;
        // The loop has an empty body and stops at the first matching row, or at the table length
        // when no row matches.
        for (firstRow = 0; firstRow < BattleScreen.cardTable2.length && BattleScreen.cardTable2[firstRow][11] / 10 - 1 != 1; ++firstRow) {
            ;
        }

        if (firstRow == BattleScreen.cardTable2.length) {
            firstRow = -1;
        }

        int newTotal = 0;

        for (int squad = 0; squad < 5; ++squad) {
            previousTotal += stageSquadCounts[chapterIndex][squad];
            // Five consecutive dropTable rows, starting at the matched row, give column 8 for each
            // squad in order.
            squadStats[squad][1] = BattleScreen.dropTable[firstRow + squad][8];
            // A squad's new count is stat 2 minus stat 1. For example, 7 minus 3 stores 4; if the
            // old counts summed to 6 and the new ones to 9, the method returns 3.
            stageSquadCounts[chapterIndex][squad] = squadStats[squad][2] - squadStats[squad][1];
            newTotal += stageSquadCounts[chapterIndex][squad];
        }

        return newTotal - previousTotal;
    }

    /**
     * Runs one step of entering the expedition per call. Steps 0 to 5 free menu and battle
     * resources, steps 6 to 9 load the expedition screen, and step 10 opens screen 21. Step 2 and
     * counts above 10 do nothing but advance the counter.
     */
    public static void enterExpeditionStep() {
        switch (BattleScreen.actionCounter) {
            case 0:
                BattleScreen.clearScene();
                break;
            case 1:
                BattleScreen.releaseEffectImages();
                break;
            case 3:
                BattleScreen.prepareExpedition();
                if (unitGroup == null) {
                    unitGroup = ItemNode.obtain();
                    spawnCount = 0;
                }
                break;
            case 4:
                // Each image is cleared together with the sprites built on it, so the exit
                // sequence, which tests only the image for null, rebuilds both.
                if (BattleScreen.loadingImage != null) {
                    BattleScreen.loadingImage = null;
                    BattleScreen.loadingButton = null;
                }
                if (BattleScreen.menuImage != null) {
                    BattleScreen.menuImage = null;
                    BattleScreen.headerFrame = null;
                }
                if (BattleScreen.heroImage != null) {
                    BattleScreen.heroImage = null;
                    BattleScreen.badgeSprite = null;
                }
                if (FriendListScreen2.pkImage != null) {
                    FriendListScreen2.pkImage = null;
                    FriendListScreen2.drawer = null;
                }
                if (BattleScreen.buildWeaponImage != null) {
                    BattleScreen.buildWeaponImage = null;
                    BattleScreen.buildWeaponButton.dispose();
                    BattleScreen.buildWeaponButton = null;
                }
                if (BattleScreen.effWeaponImage != null) {
                    BattleScreen.effWeaponImage = null;
                    BattleScreen.effWeaponButton.dispose();
                    BattleScreen.effWeaponButton = null;
                }
                if (BattleScreen.buildPetImage != null) {
                    BattleScreen.buildPetImage = null;
                    BattleScreen.buildPetButton.dispose();
                    BattleScreen.buildPetButton = null;
                }
                // icons 0, 5-8, 10-12 and 14 stay loaded
                for (int icon = 0; icon < 15; icon++) {
                    if (BattleScreen.iconImages2[icon] != null && icon != 0 && icon != 5 && icon != 6 && icon != 7 && icon != 8 && icon != 10
                            && icon != 11 && icon != 12 && icon != 14) {
                        BattleScreen.iconImages2[icon] = null;
                        BattleScreen.iconSprites[icon] = null;
                    }
                }
                // The two cash images are freed as a pair; exit step 9 reloads both if either is
                // missing.
                if (BattleScreen.cashImage2 != null || BattleScreen.cashImage != null) {
                    BattleScreen.cashImage2 = null;
                    BattleScreen.cashImage = null;
                    BattleScreen.cashButton2 = null;
                    BattleScreen.cashButton = null;
                }
                if (BattleScreen.skImage != null) {
                    BattleScreen.skImage = null;
                    BattleScreen.skButton = null;
                    BattleScreen.footFrames = null;
                }
                if (BattleScreen.swHImage != null) {
                    BattleScreen.swHImage = null;
                    BattleScreen.rowFrames = null;
                }
                if (BattleScreen.spImage != null) {
                    BattleScreen.spImage = null;
                    BattleScreen.cellFrames = null;
                }
                if (BattleScreen.helpImage != null) {
                    BattleScreen.helpImage = null;
                    BattleScreen.bottomPanel = null;
                }
                if (BattleScreen.centerImage != null) {
                    BattleScreen.centerImage = null;
                    BattleScreen.barSprite = null;
                    BattleScreen.centerOkButton = null;
                    BattleScreen.bannerA = null;
                    BattleScreen.bannerB = null;
                    BattleScreen.bannerD = null;
                }
                if (BattleScreen.infoFont != null) {
                    BattleScreen.infoFont = null;
                    BattleScreen.panelDrawer = null;
                }
                if (BattleScreen.psImage != null) {
                    BattleScreen.psImage = null;
                    BattleScreen.numberSprite = null;
                }
                break;
            case 5:
                // Windows are hidden before they are released and the reference is cleared
                // afterwards; exit step 10 obtains new ones when it finds null.
                if (BattleScreen.eventQueue != null) {
                    BattleScreen.eventQueue.hide();
                    BattleScreen.eventQueue.release();
                    BattleScreen.eventQueue = null;
                }
                if (BattleScreen.bottomBar != null) {
                    BattleScreen.bottomBar.hide();
                    BattleScreen.bottomBar.release();
                    BattleScreen.bottomBar = null;
                }
                break;
            case 6:
                try {
                    // Loading is skipped when the image is still held, so running the entry again
                    // reuses the existing sprites.
                    if (zzBackgroundImage == null) {
                        zzBackgroundImage = GameImage.loadImage("/zz_bj");
                        resultSprite = new Sprite(92, 92, -1, zzBackgroundImage, true);
                        backgroundSprite = new Sprite(92, 92, 0, zzBackgroundImage, true);
                        zzBackgroundFrameB = new Sprite(92, 92, 1, zzBackgroundImage, true);
                    }
                    if (buttonWonderlandImage == null) {
                        buttonWonderlandImage = GameImage.loadImage("/Button_Wonderland");
                        buttonWonderland = new Sprite(93, 93, -1, buttonWonderlandImage, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 7: {
                // stage slots are numbered in order, three per stage
                int slotId = 0;
                for (int stage = 0; stage < 28; stage++) {
                    for (int step = 0; step < 3; step++) {
                        // Slot ids run in order, for example stage 2 step 1 gets 7. settleBattle,
                        // resetTurn and finishChapter then use these ids as rows of
                        // BattleScreen.stageData.
                        stageSlotTable[stage][step] = slotId;
                        slotId++;
                    }
                }
                break;
            }
            case 8:
                if (BattleScreen.dataSelectScreen == null) {
                    BattleScreen.dataSelectScreen = UiWindow.obtain();
                }
                // The same data-select window is reused on each entry; unloadAssets releases it
                // when leaving.
                BattleScreen.dataSelectScreen.startScreen(120);
                BattleScreen.dataSelectScreen.visible = true;
                BattleScreen.dataSelectScreen.dirty = true;
                break;
            case 9:
                BattleScreen.loadCenterImage(6);
                System.gc();
                break;
            case 10:
                BattleScreen.openScreen((byte) 21);
                // These flags end the transition: loadingDone2 is set and exitRequested3 is
                // cleared, which also stops drawBackgroundLayer.
                BattleScreen.loadingDone2 = true;
                BattleScreen.exitRequested3 = false;
                break;
            default:
                break;
        }
        // The counter advances on every call, including unused step numbers, so the caller only
        // has to keep calling until a step opens the next screen.
        ++BattleScreen.actionCounter;
    }

    /**
     * Runs one step of leaving the expedition per call and rebuilds the menu resources that the
     * entry freed. Any image load can throw IOException out of the current step, and the counter
     * then does not advance.
     */
    public static void exitExpeditionStep() throws IOException {
        switch (BattleScreen.actionCounter) {
            case 0:
                unloadAssets();
                BattleScreen.itemsOpen = false;
                BattleScreen.actionPending = false;
                // unitGroup was obtained in entry step 3 and is released and cleared here. Entry
                // step 3 obtains a new one when it finds null.
                unitGroup.release();
                unitGroup = null;
                break;
            case 1:
                if (BattleScreen.loadingImage == null) {
                    BattleScreen.loadingImage = GameImage.loadImage("/loading");
                    BattleScreen.loadingButton = new Sprite(18, 18, 0, BattleScreen.loadingImage, true);
                }
                if (BattleScreen.menuImage == null) {
                    BattleScreen.menuImage = GameImage.loadImage("/Menu");
                    BattleScreen.headerFrame = new Sprite(80, 80, 2, BattleScreen.menuImage, true);
                    BattleScreen.headerFrame.setPosition(155, 95);
                }
                break;
            case 2:
                if (BattleScreen.buttonsImage == null) {
                    BattleScreen.buttonsImage = GameImage.loadImage("/Buttons");
                    BattleScreen.buttonSprite = new Sprite(71, 71, -1, BattleScreen.buttonsImage, true);
                }
                if (BattleScreen.heroImage == null) {
                    BattleScreen.heroImage = GameImage.loadImage("/ZHUJUE");
                    BattleScreen.badgeSprite = new Sprite(77, 77, -1, BattleScreen.heroImage, true);
                }
                if (BattleScreen.psImage == null) {
                    BattleScreen.psImage = GameImage.loadImage("/ps");
                    BattleScreen.numberSprite = new Sprite(73, 73, -1, BattleScreen.psImage, true);
                }
                break;
            case 3:
                // icons 1-4 and 6-8 are loaded only for the hero's own type
                for (int icon = 0; icon < 15; icon++) {
                    // For example, with hero stat 71 equal to 2, the icons loaded are 0, 2, 5, 6
                    // and 9 through 14, each only if not already present.
                    if (BattleScreen.iconImages2[icon] == null && (icon >= 1 && icon <= 4 ? icon == BattleScreen.heroes[0].stats[71] + 1 - 1
                            : icon <= 5 || icon > 8 || icon == BattleScreen.heroes[0].stats[71] + 5 - 1)) {
                        BattleScreen.iconImages2[icon] = GameImage.loadImage("/icon_" + icon);
                        BattleScreen.iconSprites[icon] = new Sprite(21 + icon, 21 + icon, -1, BattleScreen.iconImages2[icon], true);
                    }
                }
                if (BattleScreen.numberImage == null) {
                    BattleScreen.numberImage = GameImage.loadImage("/number");
                    BattleScreen.iconSprite = new Sprite(17, 17, -1, BattleScreen.numberImage, true);
                }
                break;
            case 4:
                if (BattleScreen.skImage == null) {
                    BattleScreen.skImage = GameImage.loadImage("/SKH");
                    BattleScreen.skButton = new Sprite(76, 76, -1, BattleScreen.skImage, true);
                    BattleScreen.footFrames = new Sprite[1];

                    for (int frame = 0; frame < 1; ++frame) {
                        BattleScreen.footFrames[frame] = new Sprite(76, 76, 0 + frame, BattleScreen.skImage, true);
                        BattleScreen.footFrames[frame].setPosition(0, 0);
                    }
                }
                break;
            case 5:
                if (BattleScreen.swHImage == null) {
                    BattleScreen.swHImage = GameImage.loadImage("/SWH");
                    BattleScreen.rowFrames = new Sprite[1];

                    for (int frame = 0; frame < 1; ++frame) {
                        BattleScreen.rowFrames[frame] = new Sprite(74, 74, 0 + frame, BattleScreen.swHImage, true);
                        BattleScreen.rowFrames[frame].setPosition(0, 0);
                    }
                }
                break;
            case 6:
                if (BattleScreen.spImage == null) {
                    BattleScreen.spImage = GameImage.loadImage("/SPH");
                    BattleScreen.cellFrames = new Sprite[1];

                    for (int frame = 0; frame < 1; ++frame) {
                        BattleScreen.cellFrames[frame] = new Sprite(75, 75, 0 + frame, BattleScreen.spImage, true);
                        BattleScreen.cellFrames[frame].setPosition(0, 0);
                    }
                }
                break;
            case 7:
                if (BattleScreen.helpImage == null) {
                    BattleScreen.helpImage = GameImage.loadImage("/help");
                    BattleScreen.bottomPanel = new Sprite(82, 82, -1, BattleScreen.helpImage, true);
                }
                if (BattleScreen.centerImage == null) {
                    BattleScreen.centerImage = GameImage.loadImage("/Center");
                    BattleScreen.barSprite = new Sprite(68, 68, -1, BattleScreen.centerImage, true);
                    BattleScreen.centerOkButton = new Sprite(68, 68, 0, BattleScreen.centerImage, true);
                    BattleScreen.centerOkButton.setPosition(0, 0);
                    BattleScreen.bannerA = new Sprite(68, 68, 1, BattleScreen.centerImage, true);
                    BattleScreen.bannerA.setPosition(0, 0);
                    BattleScreen.bannerB = new Sprite(68, 68, 3, BattleScreen.centerImage, true);
                    BattleScreen.bannerB.setPosition(0, 0);
                    BattleScreen.bannerC = new Sprite(68, 68, 4, BattleScreen.centerImage, true);
                    BattleScreen.bannerC.setPosition(0, 0);
                    BattleScreen.bannerD = new Sprite(68, 68, 2, BattleScreen.centerImage, true);
                    BattleScreen.bannerD.setPosition(0, 0);
                }
                if (FriendListScreen2.pkImage == null) {
                    FriendListScreen2.pkImage = GameImage.loadImage("/friend");
                    FriendListScreen2.drawer = new Sprite(105, 105, -1, FriendListScreen2.pkImage, false);
                }
                if (BattleScreen.buildWeaponImage == null) {
                    BattleScreen.buildWeaponImage = GameImage.loadImage("/BuildWeaponCon");
                    BattleScreen.buildWeaponButton = new Sprite(111, 111, -1, BattleScreen.buildWeaponImage, false);
                }
                if (BattleScreen.effWeaponImage == null) {
                    BattleScreen.effWeaponImage = GameImage.loadImage("/EFF_WeaponCon");
                    BattleScreen.effWeaponButton = new Sprite(112, 112, 0, BattleScreen.effWeaponImage, true);
                }
                if (BattleScreen.buildPetImage == null) {
                    BattleScreen.buildPetImage = GameImage.loadImage("/BuildPetCon");
                    BattleScreen.buildPetButton = new Sprite(110, 110, -1, BattleScreen.buildPetImage, false);
                }
                break;
            case 8:
                if (BattleScreen.uiImage == null) {
                    BattleScreen.uiImage = GameImage.loadImage("/UI_Interface");
                    BattleScreen.panelFrame = new Sprite(69, 69, -1, BattleScreen.uiImage, true);
                    BattleScreen.buttons = new Sprite[20];
                    BattleScreen.buttons[0] = new Sprite(69, 69, 0, BattleScreen.uiImage, false);
                    BattleScreen.buttons[1] = new Sprite(69, 69, 1, BattleScreen.uiImage, false);
                    BattleScreen.buttons[3] = new Sprite(69, 69, 3, BattleScreen.uiImage, false);
                    BattleScreen.buttons[2] = new Sprite(69, 69, 2, BattleScreen.uiImage, false);
                    BattleScreen.buttons[8] = new Sprite(69, 69, 8, BattleScreen.uiImage, false);
                    BattleScreen.buttons[7] = new Sprite(69, 69, 7, BattleScreen.uiImage, false);
                    BattleScreen.buttons[6] = new Sprite(69, 69, 6, BattleScreen.uiImage, false);
                    BattleScreen.buttons[17] = new Sprite(69, 69, 17, BattleScreen.uiImage, false);
                    BattleScreen.frameOverlay = new Sprite(69, 69, 18, BattleScreen.uiImage, false);
                    BattleScreen.buttons[7].setPosition(160, 244);
                    BattleScreen.buttons[6].setPosition(160, 242);
                    BattleScreen.buttons[0].setPosition(160, 200);
                    BattleScreen.buttons[1].setPosition(160, 200);
                    BattleScreen.buttons[3].setPosition(161, 264);
                    BattleScreen.buttons[2].setPosition(0, 120);
                    BattleScreen.buttons[8].setPosition(161, 264);
                    BattleScreen.buttons[17].setPosition(160, 240);
                    BattleScreen.frameOverlay.setPosition(320, 480);
                }
                if (BattleScreen.uiExImage == null) {
                    BattleScreen.uiExImage = GameImage.loadImage("/ui_interfaceEx");
                    BattleScreen.footerButton = new Sprite(70, 70, -1, BattleScreen.uiExImage, true);
                }
                break;
            case 9:
                if (BattleScreen.infoFont == null) {
                    BattleScreen.infoFont = GameImage.loadImage("/STR_M");
                    BattleScreen.panelDrawer = new Sprite(84, 84, -1, BattleScreen.infoFont, true);
                }
                // Both cash images are reloaded if either is missing, so an image still held is
                // replaced by a fresh load.
                if (BattleScreen.cashImage2 == null || BattleScreen.cashImage == null) {
                    BattleScreen.cashImage2 = GameImage.loadImage("/Cash2");
                    BattleScreen.cashImage = GameImage.loadImage("/Cash");
                    BattleScreen.cashButton2 = new Sprite(100, 100, -1, BattleScreen.cashImage2, true);
                    BattleScreen.cashButton = new Sprite(101, 101, -1, BattleScreen.cashImage, true);
                }
                break;
            case 10:
                BattleScreen.loadCenterImage(0);
                BattleScreen.clearCounter(0);
                if (BattleScreen.eventQueue == null) {
                    BattleScreen.eventQueue = UiWindow.obtain();
                }

                if (BattleScreen.bottomBar == null) {
                    BattleScreen.bottomBar = UiWindow.obtain();
                }

                // The event window starts screen 46 with hover index 3, and eventTypes records
                // type 3 for the window's slot. The bottom bar starts screen 72, and screen 8 is
                // then opened.
                BattleScreen.eventQueue.startScreen(46);
                BattleScreen.eventQueue.visible = true;
                BattleScreen.eventQueue.dirty = true;
                BattleScreen.eventQueue.hoverIndex = 3;
                BattleScreen.eventTypes[BattleScreen.eventQueue.windowIndex] = 3;
                BattleScreen.bottomBar.startScreen(72);
                BattleScreen.bottomBar.visible = true;
                BattleScreen.bottomBar.dirty = true;
                BattleScreen.cleanupPending = false;
                BattleScreen.itemsOpen = false;
                BattleScreen.openScreen((byte) 8);
                BattleScreen.loadingDone2 = true;
                BattleScreen.exitRequested3 = false;
                GameUtil.stopMidi();
                System.gc();
                break;
            default:
                break;
        }

        ++BattleScreen.actionCounter;
    }

    /**
     * Releases the expedition-only resources: the data-select window, the two background images
     * with their sprites, and the stage and preview images. Each block runs only when its image is
     * still held, so repeated calls skip what is already freed.
     */
    static void unloadAssets() {
        if (BattleScreen.dataSelectScreen != null) {
            BattleScreen.dataSelectScreen.hide();
            BattleScreen.dataSelectScreen.release();
            BattleScreen.dataSelectScreen = null;
        }

        if (zzBackgroundImage != null) {
            zzBackgroundImage = null;
            // The sprites are disposed before their references are cleared, because after clearing
            // they can no longer be reached for disposal.
            resultSprite.dispose();
            resultSprite = null;
            backgroundSprite.dispose();
            backgroundSprite = null;
            zzBackgroundFrameB.dispose();
            zzBackgroundFrameB = null;
        }

        if (buttonWonderlandImage != null) {
            buttonWonderlandImage = null;
            buttonWonderland.dispose();
            buttonWonderland = null;
        }

        if (stageImage != null) {
            stageImage = null;
            // Each sprite in buttonArray is disposed, but the array itself and its entries stay
            // referenced.
            Sprite[] sprites = buttonArray;
            int count = sprites.length;

            for (int index = 0; index < count; ++index) {
                Sprite sprite = sprites[index];
                sprite.dispose();
            }
        }

        if (previewImage != null) {
            previewImage = null;
        }

    }

    /**
     * Runs one step of settling a finished stage per call: reset the turn, show the result screen,
     * compute rewards, record progress, unload, reload the menu images, then open screen 9 and
     * save.
     */
    public static void settleExpeditionStep() throws IOException {
        switch (BattleScreen.actionCounter) {
            case 0:
                // BattleScreen.compact is cleared here, and settleBattle, two steps later, chooses
                // its branch by that flag, so the branch depends on what showScreen does in
                // between.
                BattleScreen.phase = 3;
                BattleScreen.compact = false;
                resetTurn();
                break;
            case 1:
                // The first two arguments come from the chapter group (chapterIndex / 4) and
                // slotIndex % 4; for chapterIndex 9 and slot 2 that is group 2, position 2.
                BattleScreen.showScreen(chapterIndex / 4, slotIndex % 4, stepIndex);
                break;
            case 2:
                // updateSquadCounts must run first because settleBattle scales gold by the squad
                // change it returns.
                settleBattle(updateSquadCounts());
                break;
            case 3:
                finishChapter();
                break;
            case 4:
                unloadAssets();
                break;
            case 5:
                if (BattleScreen.buttonsImage == null) {
                    BattleScreen.buttonsImage = GameImage.loadImage("/Buttons");
                    BattleScreen.buttonSprite = new Sprite(71, 71, -1, BattleScreen.buttonsImage, true);
                }
                if (BattleScreen.heroImage == null) {
                    BattleScreen.heroImage = GameImage.loadImage("/ZHUJUE");
                    BattleScreen.badgeSprite = new Sprite(77, 77, -1, BattleScreen.heroImage, true);
                }
                break;
            case 6:
                System.gc();
                BattleScreen.openScreen((byte) 9);
                SaveManager.applyState(true, 0, true);
                // The last step returns before the increment, so the counter stays at 6 and a
                // further call would repeat it.
                return;
            default:
                break;
        }

        ++BattleScreen.actionCounter;
    }

    /**
     * Works out the rewards for the current stage row and applies them: gold through
     * adjustUnitCount, experience through drawBarArray, and a rolled item into unitGroup, followed
     * by a save. With compact set, full rewards and drops are rolled; otherwise only gold in
     * proportion to the squad score is paid.
     */
    public static void settleBattle(int squadScore) {
        if (BattleScreen.compact) {
            // Gold is stage column 9 plus 1, scaled by the rate as a percentage. For example,
            // column 9 of 49 with rate 20 gives 50 × 120 / 100 = 60. A rate of -30 gives 50 × 70 /
            // 100 = 35.
            setGoldSeed(BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][9] + 1);
            setGoldSeed(getGoldSeed() * (100 + getRateSeed()) / 100);
            setExpSeed(BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][10]);
            // Experience from column 10 is kept only on step 2; every other step pays 0.
            setExpSeed(stepIndex == 2 ? getExpSeed() : 0);
            setExpSeed(getExpSeed() * (100 + getRateSeed()) / 100);
            int dropRate = BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][11];
            int bonusRate = BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][18];
            // Drop chances are lowered only by a negative rate, never raised: a chance of 40 at
            // rate -30 becomes 40 × 70 / 100 = 28.
            if (getRateSeed() < 0) {
                dropRate = dropRate * (100 + getRateSeed()) / 100;
                bonusRate = bonusRate * (100 + getRateSeed()) / 100;
            }

            // When both slots 11 and 12 are empty, the bonus item becomes certain by setting its
            // chance to 100.
            if (BattleScreen.slots[11].next == null && BattleScreen.slots[12].next == null) {
                bonusRate = 100;
            }

            // Only columns 12 to 16 holding a value of 0 or more count as drop candidates; the ids
            // are then read from the first dropCount of those columns in order.
            if (MathUtils.getRandom(0, 100) < dropRate) {
                int dropCount = 0;
                for (int column = 12; column <= 16; ++column) {
                    if (BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][column] >= 0) {
                        ++dropCount;
                    }
                }

                int[] dropIds = new int[dropCount];
                int[] weights = new int[dropCount];

                // cumulative weights; only items of the hero's type or of type 4 can drop
                for (int drop = 0; drop < dropCount; ++drop) {
                    dropIds[drop] = BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][drop + 12];
                    // An item whose type matches neither the hero's stat 71 minus 1 nor 4 adds 0
                    // weight, so it takes up a place but can never be chosen.
                    weights[drop] = (drop > 0 ? weights[drop - 1] : 0) + (BattleScreen.itemTable[dropIds[drop]][0] != BattleScreen.heroes[0].stats[71] - 1 && BattleScreen.itemTable[dropIds[drop]][0] != 4 ? 0 : BattleScreen.itemTable[dropIds[drop]][10]);
                }

                // The first item whose cumulative weight exceeds the roll wins. For example, with
                // weights 10, 0 and 30 giving 10, 10 and 40, a roll of 15 picks the third item and
                // a roll of 5 picks the first.
                int roll = MathUtils.getRandom(0, weights[dropCount - 1]);
                pendingDropId = -1;

                for (int drop = 0; drop < dropCount; ++drop) {
                    if (roll < weights[drop]) {
                        pendingDropId = dropIds[drop];
                        break;
                    }
                }
            } else {
                pendingDropId = -1;
            }

            // The bonus item is the single id in stage column 17, granted when a roll from 0 to
            // 100 falls below the bonus chance.
            if (MathUtils.getRandom(0, 100) < bonusRate) {
                pendingItemId = BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][17];
            } else {
                pendingItemId = -1;
            }
        } else {
            int total = 0;

            for (int squad = 0; squad < 5; ++squad) {
                total += squadStats[squad][2];
            }

            // Gold is column 9 multiplied by the squad score, divided by the sum of squad stat 2,
            // plus 1. For example, 100 × 3 / 10 + 1 = 31 before the rate is applied. No experience
            // or items are given here.
            setGoldSeed(BattleScreen.stageData[stageSlotTable[chapterIndex][stepIndex]][9] * squadScore / total + 1);
            setGoldSeed(getGoldSeed() * (100 + getRateSeed()) / 100);
            setExpSeed(0);
            pendingDropId = -1;
            pendingItemId = -1;
        }

        // Both branches end here, so gold and experience are always applied, and on the
        // non-compact branch experience is 0.
        BattleScreen.adjustUnitCount(0, getGoldSeed(), false);
        BattleScreen.drawBarArray(0, 0, getExpSeed(), null);
        // A rolled drop becomes a new ItemNode with amount 1 that carries the item index and
        // column 35 of its item row. spawnCount counts these additions.
        if (pendingDropId >= 0) {
            ItemNode node = ItemNode.obtain();
            node.index = pendingDropId;
            node.id = BattleScreen.itemTable[pendingDropId][35];
            node.amount = BattleScreen.formatNumber(1);
            node.type = 0;
            unitGroup.add(node);
            ++spawnCount;
        }

        // The same save call closes every settlement, whichever branch ran.
        SaveManager.applyState(true, 0, true);
    }
}
