package me.gall.game;

import com.velmerio.pk.FriendListScreen2;
import com.app.base.grade.BeyondGradeManager;
import com.engine.core.menu.MenuScene;
import com.game.state.ProgressSync;
import com.game.sgp.service.ReportManager;
import com.game.ui.select.CreateRoleScene;
import com.engine.core.text.TextRenderer;
import com.engine.core.ui.BaseCanvas;
import com.engine.core.ui.GameGraphics;
import java.io.IOException;
import java.util.Vector;

public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
    static String secondDetail;
    static String firstDetail;
    static String dialogArgument;
    static int durationValue;
    public static String[] texts;
    static int[][][] roundRecords;
    public static int[][] priceTable;
    public static int[][] rewardTable;
    public static int[][] levelTable;
    public static GameGraphics screenGraphics = null;
    static int roundCount = 0;
    /**
     * Indexed by skill id; these four arrays hold 10 entries each, so a skill id above 9 reaching
     * phase 3 of runAttackAction throws.
     */
    static byte[] selfEffectFlags = new byte[10];
    static int[] selfEffectTurns = new int[10];
    static int[] targetEffectTurns = new int[10];
    static byte[] targetEffectFlags = new byte[10];
    static int[][][] skillEffects;
    public static Sprite[] windowSprites;
    public static Sprite[] players;
    static String targetName;
    public static int[][] progressTable;
    public static ManualLoader manualLoader;
    public static int[] counters;
    static Sprite[] fighters;
    static int pendingActions;
    public static int[] manualTypes;
    static int firstCount;
    static int secondCount;
    static Vector itemList;
    public static String[] names;
    public static int durationUnit;
    static StringBuffer messageBuffer;
    public static int amount;
    public static int count;
    public static int rewardId;
    public static String targetText;
    public static Sprite dialogButtons;
    static String subjectName;
    static int staminaValue;
    public static String[][] stageProgress;
    static String[] stageLimits;

    /**
     * Draws the dialog body for the text id and then the single OK button. Most entries fill a
     * template from TextRenderer.format at x 160, y 220.
     */
    static void drawMessageDialog(GameGraphics graphics, UiWindow window) {
        UiWindow okButton = window.buttons[0];
        switch (window.textId) {
            // The id drawn is args[0] + 1445; args[0] of 0 gives 1445 itself.
            case 1445:
                {
                    int textId = window.textId;
                    drawTextById(graphics, window.args[0] + textId, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                    break;
                }
            case 5257:
            case 5258:
                // Both arguments index texts from offset 4939; an argument of 2 reads texts[4941].
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{texts[window.args[0] + 4939], texts[window.args[1] + 4939]}), 160, 220, 17,
                        16777215, 16777215, 20, 0, 4);
                break;
            case 5260:
                drawTextLine(graphics, texts[5260] + amount, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5261:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{"" + count}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5294:
            case 5360:
            case 5361:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(players[0].stats[64])}), 160, 220, 17, 16777215,
                        16777215, 20, 0, 4);
                break;
            case 5296:
                drawTextById(graphics, window.textId, 100, 220, 24, 16777215, 16777215, 20, 0, 4);
                // findRow is evaluated three times for the same reward; columns 11 and 12 feed the
                // icon and the row offsets the name text from 935.
                drawIcon(graphics, rewardTable[findRow(rewardId, rewardTable, 35)][11], rewardTable[findRow(rewardId, rewardTable, 35)][12], 130, 230);
                drawTextLine(graphics, texts[findRow(rewardId, rewardTable, 35) + 935] + " x 1", 165, 220, 20, 16777215, 16777215, 14, 0, 4);
                break;
            case 5299:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{CreateRoleScene.roleNames[0], CreateRoleScene.roleNames[1], CreateRoleScene.roleNames[1]}),
                        160, 220, 17, 16777215, 16777215, 20, 0, 4);
                dialogButtons.drawButtonArea(graphics, window, new int[]{60, 270, 85, 56}, 60, 270, 16, 1);
                break;
            case 5317:
                // Break inside the branch so a positive count shows text 5274 instead of the plain
                // 5317 text.
                if (window.args[0] > 0) {
                    drawTextLine(graphics, TextRenderer.format(5274, new String[]{String.valueOf(window.args[0])}), 160, 225, 17, 16777215,
                            16777215, 20, 0, 4);
                    break;
                }
                drawTextById(graphics, 5317, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5325:
            case 5326:
                // stats[71] is 1-based here: a value of 1 reads texts[5224].
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{texts[players[0].stats[71] + 5224 - 1]}), 160, 220, 17, 16777215,
                        16777215, 20, 0, 4);
                break;
            case 5343:
                // Shows (level + 1) * 5; level 2 gives 15.
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf((players[0].levels[window.args[0]] + 1) * 5)}), 160, 220, 17,
                        16777215, 16777215, 20, 0, 4);
                break;
            case 5348:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{MenuScene.optionNames[window.args[0]]}), 160, 220, 17, 16777215, 16777215,
                        20, 0, 4);
                break;
            case 5349:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(players[0].stats[81])}), 160, 220, 17, 16777215,
                        16777215, 20, 0, 4);
                break;
            case 5350:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{dialogArgument}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5352:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(12)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5354:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(15)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5355:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(8)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5356:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(1)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5357:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(12)}), 160, 210, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5358:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(15)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5359:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(8)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5362:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(7)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5364:
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{MenuScene.optionNames[MenuScene.selectedTab + 1], MenuScene.optionNames[MenuScene.selectedTab + 1]}), 160,
                        220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5365:
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{MenuScene.tabNames[MenuScene.selectedTab], MenuScene.entryNames[MenuScene.selectedEntry + 1]}), 160, 220,
                        17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5440:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(firstCount)}) + joinList(itemList), 160, 220, 17, 16777215, 16777215,
                        20, 0, 4);
                break;
            case 5441:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(secondCount)}) + joinList(itemList), 160, 220, 17, 16777215, 16777215,
                        20, 0, 4);
                break;
            case 5442:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(firstCount), String.valueOf(secondCount)}) + joinList(itemList), 160, 220, 17,
                        16777215, 16777215, 20, 0, 4);
                break;
            case 5754:
                drawTextLine(graphics, texts[5733] + subjectName + texts[5754], 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5755:
                drawTextLine(graphics, texts[5733] + subjectName + texts[5755], 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5811:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{players[0].labels[3], targetText}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5813:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{names[0]}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5814:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{names[0]}), 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5842:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(12)}), 160, 220, 17, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5845:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(window.args[0])}), 160, 220, 17, 16777215, 16777215,
                        20, 0, 4);
                break;
            case 5855:
                drawTextById(graphics, window.textId, 160, 220, 33, 16777215, 16777215, 20, 0, 4);
                drawTextPlain(graphics, texts[5918] + firstDetail, 160, 240, 33, 16777215, 16777215);
                drawTextPlain(graphics, texts[5919] + secondDetail, 160, 260, 33, 16777215, 16777215);
                break;
            case 5862:
                {
                    // lastError must be set when this id is shown. A null message falls back to
                    // the id's own text.
                    String message = NetClient.lastError.getMessage();
                    if (message != null) {
                        TextRenderer.drawWrapped(graphics, message, 33, 195, 256, 16777215, 16777215, false);
                        break;
                    }
                    drawTextById(graphics, window.textId, 160, 225, 17, 16777215, 16777215, 20, 0, 4);
                    break;
                }
            case 5889:
                drawTextById(graphics, window.textId, 160, 210, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5890:
                // days left in the current seven-day cycle
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{""
                        + (7L - Math.abs((System.currentTimeMillis() / 60000L - BeyondGradeManager.startMinute) / 1440L) % 7L),
                        "" + (readInt(BeyondGradeManager.gradeText) - 1)}), 160, 210, 17, 16777215, 16777215, 20, 0, 4);
                break;
            case 5891:
                // Shows the grade times ten; grade 3 gives 30.
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{"" + readInt(BeyondGradeManager.gradeText) * 10}), 160, 210, 17, 16777215,
                        16777215, 20, 0, 4);
                break;
            default:
                drawTextById(graphics, window.textId, 160, 220, 17, 16777215, 16777215, 20, 0, 4);
                break;
        }
        if (dialogButtons != null) {
            // Dialog 5299 also draws a separate button area and uses frame 154 for its OK button
            // instead of 16.
            if (window.textId != 5299) {
                dialogButtons.drawButton(graphics, window, okButton.state, 210, 270, 16, 1);
            } else {
                dialogButtons.drawButton(graphics, window, okButton.state, 210, 270, 154, 1);
            }
        } else {
            // Without dialogButtons the menu button sprite stands in, with its own frame number.
            MenuScene.menuButtons.drawButton(graphics, window, okButton.state, 210, 270, 12, 1);
        }
    }

    static void fillEnergy(Sprite sprite) {
        sprite.stats[74] = 100;
    }

    /**
     * Sets state 3 only when every listed actor has actionDone; with an actorCount of 0 it is set
     * at once.
     */
    static void finishIfAllDone(BattleAction action) {
        int allDone = 0;
        int index = 0;
        while (true) {
            if (index >= action.actorCount) {
                allDone = 1;
                break;
            }
            if (!fighters[action.actors[index]].actionDone) {
                break;
            }
            index++;
        }
        if (allDone != 0) {
            action.state = 3;
        }
    }

    /**
     * Does nothing unless result is non-negative. An unlisted manual type loads no file but still
     * opens the content window. IOException from the loader propagates to the caller.
     */
    static void openManual(UiWindow window) throws IOException {
        UiWindow content = window.children[0];
        if (window.result >= 0) {
            switch (manualTypes[window.selectedIndex]) {
                case 0:
                    manualLoader.load("/Manual_Weapon.bin");
                    break;
                case 1:
                    manualLoader.load("/Manual_Pet.bin");
                    break;
                case 2:
                    manualLoader.load("/Manual_Skill.bin");
                    break;
                case 3:
                    manualLoader.load("/Manual_Char.bin");
                    break;
                case 4:
                    manualLoader.load("/Manual_Element.bin");
                    break;
                case 5:
                    manualLoader.load("/Manual_LuckStone.bin");
                    break;
                case 6:
                    manualLoader.load("/Manual_Vip.bin");
                    break;
                case 7:
                    manualLoader.load("/Manual_PL.bin");
                    break;
                default:
                    break;
            }
            content.open(63, 0, 100, 320, 240, false);
            content.setSprite(windowSprites[10]);
        }
    }

    static void paintLayer(GameGraphics graphics) {}

    /**
     * The graphics argument is not used; drawing goes to screenGraphics.
     */
    public static void drawOnScreen(GameGraphics graphics, int x, int y) {
        paintScreen(screenGraphics, x, y);
    }

    /**
     * Like drawMessageDialog but with OK on the right at x 210 and cancel on the left at x 50.
     * Templates are drawn at y 230 or 240 by default.
     */
    static void drawConfirmDialog(GameGraphics graphics, UiWindow window) {
        UiWindow okButton = window.buttons[0];
        UiWindow cancelButton = window.buttons[1];
        switch (window.textId) {
            case 5280:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{texts[window.args[0]], String.valueOf(window.args[1])}), 160, 230, 33,
                        16777215, 16777215, 20, 0, 4);
                break;
            case 5313:
                {
                    // The remaining count is clamped at zero so an overrun counter never shows a
                    // negative number.
                    int remaining = ProgressSync.firstLimits[readInt(ProgressSync.levelText)] - counters[4];
                    int shown = remaining < 0 ? 0 : remaining;
                    drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(window.args[0]), String.valueOf(shown)}), 160, 230,
                            33, 16777215, 16777215, 20, 0, 4);
                    break;
                }
            case 5314:
                {
                    int remaining = ProgressSync.firstLimits[readInt(ProgressSync.levelText)] - counters[4];
                    int shown = remaining < 0 ? 0 : remaining;
                    drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(window.args[0]), String.valueOf(shown)}), 160, 230,
                            33, 16777215, 16777215, 20, 0, 4);
                    break;
                }
            case 5353:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(0)}), 160, 240, 33, 16777215, 16777215, 20, 0,
                        4);
                break;
            case 5454:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{FriendListScreen2.selectedFriend.getName()}), 160, 240, 33, 16777215, 16777215,
                        20, 0, 4);
                break;
            case 5712:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{targetName}), 160, 230, 33, 16777215, 16777215, 20, 0, 4);
                break;
            case 5780:
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{new StringBuilder().append(String.valueOf(durationValue))
                        .append(durationUnit == 0 ? texts[5207] : texts[5206]).toString()}), 160, 240, 33, 16777215, 16777215, 20, 0, 4);
                break;
            case 5781:
                {
                    int remaining = ProgressSync.secondLimits[readInt(ProgressSync.levelText)] - counters[44];
                    int shown = remaining < 0 ? 0 : remaining;
                    drawTextLine(graphics, TextRenderer.format(window.textId,
                            new String[]{String.valueOf(staminaValue = (counters[44] + 1) * 60 / 10), String.valueOf(shown)}), 160, 230,
                            33, 16777215, 16777215, 20, 0, 4);
                    break;
                }
            case 5804:
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{String.valueOf(priceTable[MenuScene.tabItems[MenuScene.selectedTab][MenuScene.selectedItem]][3])}), 160,
                        230, 33, 16777215, 16777215, 20, 0, 4);
                break;
            case 5818:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{messageBuffer.toString()}), 160, 230, 33, 16777215, 16777215, 20, 0, 4);
                break;
            case 5864:
                drawTextLine(graphics, TextRenderer.format(window.textId,
                        new String[]{String.valueOf(priceTable[MenuScene.entryItems[MenuScene.selectedTab][MenuScene.selectedEntry][MenuScene.selectedItem]][3]
                        / 10)}), 160, 230, 33, 16777215, 16777215, 20, 0, 4);
                break;
            case 5878:
                drawTextLine(graphics, TextRenderer.format(window.textId, new String[]{String.valueOf(ReportManager.reportCount)}), 160, 200, 17, 16777215,
                        16777215, 20, 0, 4);
                break;
            default:
                drawTextById(graphics, window.textId, 160, 230, 33, 16777215, 16777215, 20, 0, 4);
                break;
        }
        // Frames 219 and 16 come from dialogButtons; the fallback uses the menu sprite's frames 14
        // and 12.
        if (dialogButtons != null) {
            dialogButtons.drawButton(graphics, window, okButton.state, 210, 270, 219, 1);
            dialogButtons.drawButton(graphics, window, cancelButton.state, 50, 270, 16, 1);
        } else {
            MenuScene.menuButtons.drawButton(graphics, window, okButton.state, 210, 270, 14, 1);
            MenuScene.menuButtons.drawButton(graphics, window, cancelButton.state, 50, 270, 12, 1);
        }
    }

    /**
     * Phase-driven step that is called repeatedly. Phase 1 applies the hit and drops to phase 0.
     * Phase 2 queues a kind 8 follow-up. Phase 3 queues at most one effect follow-up. Phase 4
     * waits for it and then sets state 3.
     */
    static void runAttackAction(BattleAction action) {
        BattleAction firstStep = action.steps[0];
        BattleAction secondStep = action.steps[1];
        int attackerIndex = action.actors[0];
        Sprite attacker = fighters[attackerIndex];
        int targetIndex = action.target;
        Sprite target = fighters[targetIndex];
        int skill = action.skill;
        switch (action.phase) {
            case 1:
                applyAttack(attacker, action.power, action.hits, action.stance, attackerIndex);
                // Action effects and the pose reset are skipped for types 8 and 9 and while
                // attacker stat 79 is 3 or 4. Damage is still applied in every case.
                if (action.type != 8 && action.type != 9 && attacker.stats[79] != 3 && attacker.stats[79] != 4) {
                    applyActionEffects(attacker, action);
                    attacker.resetPose();
                }
                applyDamage(target, attacker, skill, action.type, action.effect);
                firstStep.reset();
                secondStep.reset();
                // Phase 0 matches no case, so the hit is applied only once per action.
                action.phase = 0;
                if (action.type != 1 && action.type != 8 && action.type != 9 && attacker.stats[68] != 1) {}
                for (int effectIndex = 0; effectIndex < skillEffects[skill].length; effectIndex++) {
                    // The notice fires when an effect's first value is 71 (71 + 91 = 162), once
                    // per matching entry, and never for types 8 and 9.
                    if (skillEffects[skill][effectIndex][0] + 91 == 162 && action.type != 8 && action.type != 9) {
                        Notice.show(Notice.text(2829));
                    }
                }
                break;
            case 2:
                // Each phase waits for its queued child to finish before moving on.
                if (action.isFinished()) {
                    BattleAction followUp = BattleAction.obtain();
                    followUp.actors[0] = firstStep.actors[0];
                    followUp.setKind(8, 0);
                    followUp.setup(action.target, action.type, action.effect, action.actors[0], action.actorCount);
                    action.addChild(followUp);
                    action.phase = 3;
                }
                break;
            case 3:
                // Priority is self flag, then target flag, then end the action when no turn counts
                // are set, then self turns, then target turns. Only the first match runs on each
                // pass.
                if (action.isFinished()) {
                    if (selfEffectFlags[skill] == 1) {
                        BattleAction followUp = BattleAction.obtain();
                        followUp.setKind(2, 0);
                        followUp.setup(attackerIndex, 7, 8, targetIndex, 1);
                        followUp.stance = attacker.stats[63];
                        action.addChild(followUp);
                        attacker.effectTurns[36] = selfEffectFlags[skill];
                        action.phase = 4;
                        // Only the two flag branches call checkActions and decrement
                        // pendingActions; the turn-count branches leave both unchanged.
                        checkActions();
                        pendingActions--;
                        break;
                    }
                    if (targetEffectFlags[skill] == 1) {
                        BattleAction followUp = BattleAction.obtain();
                        followUp.setKind(2, 0);
                        // Reads the last recorded round, so roundCount must be at least 1 here.
                        // The first value 2 swaps which fighter leads the follow-up.
                        if (roundRecords[roundCount - 1][0][0] == 2) {
                            followUp.setup(attackerIndex, 11, 8, targetIndex, 1);
                        } else {
                            followUp.setup(targetIndex, 11, 8, attackerIndex, 1);
                        }
                        followUp.stance = target.stats[63];
                        action.addChild(followUp);
                        target.effectTurns[35] = targetEffectFlags[skill];
                        action.phase = 4;
                        checkActions();
                        pendingActions--;
                        break;
                    }
                    if (selfEffectTurns[skill] <= 0 && targetEffectTurns[skill] <= 0) {
                        action.state = 3;
                        break;
                    }
                    if (selfEffectTurns[skill] > 0) {
                        BattleAction followUp = BattleAction.obtain();
                        followUp.setKind(2, 0);
                        followUp.setup(attackerIndex, 8, 0, targetIndex, 1);
                        attacker.effectTurns[24] = selfEffectTurns[skill];
                        action.addChild(followUp);
                        action.phase = 4;
                        Notice.show(Notice.text(2831));
                        break;
                    }
                    if (targetEffectTurns[skill] > 0) {
                        BattleAction followUp = BattleAction.obtain();
                        followUp.setKind(2, 0);
                        // For type 8 the follow-up runs target-first and the turn count lands on
                        // the attacker instead of the target.
                        if (action.type == 8) {
                            followUp.setup(targetIndex, 9, 0, attackerIndex, 1);
                            attacker.effectTurns[26] = targetEffectTurns[skill];
                        } else {
                            followUp.setup(attackerIndex, 9, 0, targetIndex, 1);
                            target.effectTurns[26] = targetEffectTurns[skill];
                        }
                        action.addChild(followUp);
                        action.phase = 4;
                        Notice.show(Notice.text(2830));
                    }
                }
                break;
            case 4:
                if (action.isFinished()) {
                    action.state = 3;
                }
                break;
            default:
                break;
        }
    }

    static void updateWindow(UiWindow window) {}

    /**
     * Orders the 21 stages into four groups and writes their indices into order.
     */
    static void sortStages(int[] order) {
        int[] categories = new int[order.length];
        int[] categoryCounts = new int[4];
        for (int stage = 0; stage < 21; stage++) {
            int firstRow = findRow(stage + 1, levelTable, 1);
            // Once progress [1] has reached the stage limit, one is subtracted so the row stays on
            // the stage's last level row. Example: firstRow 40, progress 3, limit 3 gives row 42,
            // not 43.
            int row = (readStoredInt(stageProgress[stage][1]) >= readStoredInt(stageLimits[stage]) ? readStoredInt(stageProgress[stage][1]) - 1 : readStoredInt(stageProgress[stage][1])) + firstRow;
            // Meeting the row's column 2 threshold puts the stage in group 0, or in group 3 when
            // it has also reached its limit. Falling short splits by index: stages 0 to 7 go to
            // group 2, later ones to group 1.
            if (readStoredInt(stageProgress[stage][0]) >= levelTable[row][2]) {
                if (readStoredInt(stageProgress[stage][1]) >= readStoredInt(stageLimits[stage])) {
                    categories[stage] = 3;
                    categoryCounts[3]++;
                } else {
                    categories[stage] = 0;
                    categoryCounts[0]++;
                }
            } else if (stage < 8) {
                categories[stage] = 2;
                categoryCounts[2]++;
            } else {
                categories[stage] = 1;
                categoryCounts[1]++;
            }
        }
        // placed[g] counts entries already written for group g. Each group starts after the totals
        // of the earlier groups. Example: counts {5, 6, 4, 6} start groups 1, 2 and 3 at 5, 11 and
        // 15.
        int[] placed = new int[4];
        for (int stage = 0; stage < categories.length; stage++) {
            if (categories[stage] == 0) {
                order[placed[0]] = stage;
                placed[0]++;
            } else if (categories[stage] == 1) {
                order[categoryCounts[0] + placed[1]] = stage;
                placed[1]++;
            } else if (categories[stage] == 2) {
                order[categoryCounts[0] + categoryCounts[1] + placed[2]] = stage;
                placed[2]++;
            } else if (categories[stage] == 3) {
                order[categoryCounts[0] + categoryCounts[1] + categoryCounts[2] + placed[3]] = stage;
                placed[3]++;
            }
        }
    }

    /**
     * Writes value into column 3 of the row chosen by progressRow for this flag.
     */
    static void updateProgress(int value, boolean flag) {
        int row = progressRow(flag);
        updateTable(progressTable, row, value, 3, false);
    }
}
