// Animation sprite over the /anim.bin records (modules, frames, actions), also the record of an actor's values.
package me.gall.game;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;

/**
 * Record sid of /anim.bin (BattleScreen.loadSprite) gives, per sprite id:
 * modules[sid]: 4 bytes per module, its x, y, width and height in the image (unsigned);
 * frames[sid]: 4 bytes per placed module, from frameStarts[sid][f] to frameStarts[sid][f + 1] for
 * frame f: module index (unsigned), dx and dy from the anchor (signed) and a transform (bit 1
 * mirrors vertically, bit 2 horizontally, as in MIDP drawRegion);
 * sequenceStarts[sid][a]..[a + 1]: the steps of action a; per step sequenceFrames (frame),
 * sequenceDelays (ticks, at least one) and sequenceOffsets (dx, dy).
 */
public class Sprite implements GameScene {
    /**
     * There is one entry per record id, null until that record is loaded. The readers below test
     * only the starts arrays for null and take a record's other arrays as present with them.
     */
    public static byte[][] modules = new byte[117][];
    public static short[][] frameStarts = new short[117][];
    public static byte[][] frames = new byte[117][];
    public static short[][] sequenceStarts = new short[117][];
    public static short[][] sequenceFrames = new short[117][];
    public static short[][] sequenceDelays = new short[117][];
    public static short[][] sequenceOffsets = new short[117][];
    /** frameTicks[sid][a]: ticks of all steps before action a, so an action lasts [a + 1] - [a]. */
    public static short[][] frameTicks = new short[117][];
    /** Allocated with the other tables by BattleScreen.loadResources; no record fills them. */
    public static short[][] animKeys, animDelays, animOffsetsX, animSizes;
    public static byte[][] animFlags, animWidths, animHeights;

    /**
     * This is the record id for all table lookups; setImage overwrites it with slot.
     */
    public int animId;
    /** Slot of the image in BattleScreen's image cache. */
    public int slot;
    /**
     * null for an actor until setImage; nothing is drawn while it is null.
     */
    public GameImage image;
    /** The action being played, -1 for none. */
    public int frameIndex;
    /** Step within the action. */
    public int currentFrame;
    /**
     * Counts the ticks spent on the current step; update moves to the next step once it reaches
     * that step's delay.
     */
    int tick;
    /** The action plays again from its first step when it ends. */
    public boolean visible;
    /** The action has played through (for a repeating one: at least once); always so with no action. */
    public boolean hidden;
    /**
     * While set, update returns at once; drawing still shows the current step.
     */
    public boolean paused;
    /** draw(g, x, y) also advances one tick. */
    public boolean autoAnimate;
    /** Mirrored horizontally about the anchor. */
    public boolean flipped;
    /**
     * The anchor for draw(g, x, y), which adds its x and y to it; the frame-number draws take
     * their x and y as they are.
     */
    public int posX, posY;
    public int homeX, homeY;
    /**
     * These stay -1 until setTouchPoint; handleTouch tests them against the current frame's box.
     */
    int touchX = -1, touchY = -1;

    // Actor values. The names on each line from stats to missions, and on each of the lines from
    // skills to eqChain, are one object: they are pointed at it where it is allocated (the share
    // methods, the constructor). The lines after those declare separate fields.
    public String playerId = "";
    /**
     * Both start as empty strings, while description starts null.
     */
    public String name = "";
    public String description;
    /** 3 hit points, 5 their maximum, 64 level, 65 side, 71 class ... */
    public int[] stats, attributes, attrs, state, fields, intStats, intValues, properties;
    /** Values kept as text: 0 money, 1 points, 2 experience, 3, 7 to 10 timers and stamina. */
    public String[] texts, stringAttrs, stringValues, textStats, textValues, valueTexts, labels, svalues, tags,
            currencies, prices, priceValues, counters;
    /** Buff, effect and status values. */
    public int[] values, buffs, hitCounts, statusValues, effects, timers, effectTurns, status;
    public int[] stateFlags, flags, slots;
    public int[] upgradeLevels, bonuses, counts;
    public int[] extraValues, extraStats;
    /** Two rows {id, grade, value, value} of equipped cards. */
    public int[][] equips, gear, links, equippedItems, equipSlots, buffSlots, slotStates, itemRecords, treasures,
            cellGrid, equipment, records;
    public String[][][] missions, textTable, stageRecords, questProgress, taskRecords, tabRows, tables;
    /**
     * Each of these lines is one list head. addSkill fills skills with active and skillsEx with
     * passive skills, and applyBonus fills attackItems and defenseItems.
     */
    public ItemNode skills, asChain, itemList;
    public ItemNode skillsEx, psChain, skillList;
    public ItemNode nodes, tree;
    public ItemNode eqChain, cards;
    public int[] levels;
    /** A battle unit's equipment list, filled by BattleScreen.setupBattlers; stats is a separate array. */
    public int[] equipIds;
    public int[] queue;
    public int[] pet;
    public int[] unlockedIds;
    public ItemNode attackItems, defenseItems, spiritList, inventory, builds, units, bag, eventQueue, itemChain;
    public ItemNode mainItem, subItem, firstEquip, secondEquip, thirdEquip, equipSlot, equippedItem, accessorySlot,
            heldItem;
    public int lookIndex, presetSlot, order;
    public boolean alive, acting, locked, busy, highlighted;

    /** Plays action (or none for -1) of record animId with image, kept in image cache slot slot. */
    public Sprite(int animId, int slot, int action, GameImage image, boolean loop) {
        this.animId = animId;
        this.slot = slot;
        this.image = image;
        // The loop flag is kept in visible, which update reads as the repeat switch.
        visible = loop;
        // Builds frameTicks for this record on its first sprite; later sprites of the record reuse
        // the table.
        computeTicks(animId);
        setAnimation(action);
        // Every sprite gets fresh zeroed arrays for each group, so no two sprites share values.
        shareStats(new int[110]);
        // Text values start as "0", not null, so each reads as the number 0 until set.
        String[] t = new String[11];
        for (int i = 0; i < t.length; i++) {
            t[i] = "0";
        }
        shareTexts(t);
        shareValues(new int[199]);
        shareStateFlags(new int[17]);
        shareUpgradeLevels(new int[3]);
        shareExtraValues(new int[9]);
        shareEquips(new int[2][4]);
        // levels starts empty rather than null, so getValueArray has three non-null rows from the
        // start.
        levels = new int[0];
        queue = new int[1];
        // The names on a line are given one node, so they are the same list, and every list starts
        // with no entries.
        skills = asChain = itemList = ItemNode.obtain();
        skillsEx = psChain = skillList = ItemNode.obtain();
        nodes = tree = ItemNode.obtain();
        eqChain = cards = ItemNode.obtain();
        attackItems = ItemNode.obtain();
        defenseItems = ItemNode.obtain();
        spiritList = ItemNode.obtain();
        inventory = ItemNode.obtain();
        builds = ItemNode.obtain();
        units = ItemNode.obtain();
        bag = ItemNode.obtain();
        eventQueue = ItemNode.obtain();
    }

    /** An actor: its image comes later through setImage. */
    public Sprite(int animId, int slot, int action) {
        // Repeating by default and with no image, so nothing is drawn until setImage.
        this(animId, slot, action, null, true);
    }

    /** Points every name of the stat array at a. */
    public void shareStats(int[] a) {
        // All names move together; a caller still holding the old array no longer sees this
        // sprite's values.
        stats = attributes = attrs = state = fields = intStats = intValues = properties = a;
    }

    public void shareTexts(String[] a) {
        texts = stringAttrs = stringValues = textStats = textValues = valueTexts = labels = svalues = tags = a;
        // The second line points four more names at the same array, so all thirteen are one.
        currencies = prices = priceValues = counters = a;
    }

    public void shareValues(int[] a) {
        values = buffs = hitCounts = statusValues = effects = timers = effectTurns = status = a;
    }

    public void shareStateFlags(int[] a) {
        stateFlags = flags = slots = a;
    }

    public void shareUpgradeLevels(int[] a) {
        upgradeLevels = bonuses = counts = a;
    }

    public void shareExtraValues(int[] a) {
        extraValues = extraStats = a;
    }

    public void shareEquips(int[][] a) {
        equips = gear = links = equippedItems = equipSlots = buffSlots = slotStates = itemRecords = treasures = a;
        // The last three names join the same array as the nine above.
        cellGrid = equipment = records = a;
    }

    public void shareMissions(String[][][] a) {
        // The constructor does not call this, so these names stay null until something does.
        missions = textTable = stageRecords = questProgress = taskRecords = tabRows = tables = a;
    }

    /**
     * Each step counts max(1, delay) ticks.
     */
    static void computeTicks(int sid) {
        short[] starts = sequenceStarts[sid];
        // Runs once per record: an existing table is kept, and a record with no actions stays
        // null.
        if (frameTicks[sid] != null || starts == null) {
            return;
        }
        short[] ticks = new short[starts.length];
        // ticks[0] stays 0; each entry adds the previous action's step delays, a delay below 1
        // counting as 1. Example: starts {0, 2, 3} and delays {4, 0, 6} give {0, 5, 11}.
        for (int a = 1; a < starts.length; a++) {
            int t = ticks[a - 1];
            for (int s = starts[a - 1]; s < starts[a]; s++) {
                t += Math.max(1, sequenceDelays[sid][s]);
            }
            // The short cast wraps totals above 32767.
            ticks[a] = (short) t;
        }
        frameTicks[sid] = ticks;
    }

    /**
     * Moves the anchor only; homeX and homeY are untouched.
     */
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public void setAnimation(int action) {
        // Always restarts at step 0, even for the action already playing.
        frameIndex = action;
        reset();
    }

    public void reset() {
        currentFrame = 0;
        tick = 0;
        // An action with no steps, or -1, counts as finished at once.
        hidden = stepCount() <= 0;
    }

    public static void refresh(Sprite sprite) {
        sprite.reset();
    }

    public boolean isFinished() {
        return hidden;
    }

    /**
     * Every drawing, ticking and touch path asks this first, so an invalid action never reaches
     * the step tables.
     */
    private int stepCount() {
        short[] starts = sequenceStarts[animId];
        // Action a runs from starts[a] to starts[a + 1], so the last real action is starts.length
        // - 2. Example: with starts {0, 3, 5}, action 1 has 2 steps and action 2 gives 0.
        if (frameIndex < 0 || starts == null || frameIndex + 1 >= starts.length) {
            return 0;
        }
        return starts[frameIndex + 1] - starts[frameIndex];
    }

    /** One tick; the last step of a non-repeating action stays. */
    public void update() {
        int count = stepCount();
        // A finished non-repeating action stops here and holds its last step; a repeating one
        // keeps going.
        if (paused || count <= 0 || hidden && !visible) {
            return;
        }
        // The step's delay sits at the action's start plus the step number; a delay of 0 or less
        // advances on every tick, like 1.
        if (++tick >= sequenceDelays[animId][sequenceStarts[animId][frameIndex] + currentFrame]) {
            tick = 0;
            if (currentFrame + 1 < count) {
                currentFrame++;
            } else {
                // hidden stays true while a repeating action wraps to step 0, so isFinished
                // reports the first full pass. Example: with three steps of delay 2, not
                // repeating, the sixth call sets hidden and step 2 stays shown.
                hidden = true;
                if (visible) {
                    currentFrame = 0;
                }
            }
        }
    }

    /** The animation's current frame at the position moved by (x, y). */
    public void draw(GameGraphics g, int x, int y) {
        if (stepCount() <= 0) {
            return;
        }
        int step = sequenceStarts[animId][frameIndex] + currentFrame;
        // There are two offsets per step, dx then dy, hence step << 1.
        int dx = sequenceOffsets[animId][step << 1];
        // Flipped passes transform 2 without the box, so each module mirrors about the anchor: a
        // module at dx 5, 10 wide, covers -15 to -5.
        drawModules(g, sequenceFrames[animId][step], posX + x + (flipped ? -dx : dx),
                posY + y + sequenceOffsets[animId][(step << 1) + 1], flipped ? 2 : 0, false);
        // Advancing after drawing means the frame shown is the one from before this tick.
        if (autoAnimate) {
            update();
        }
    }

    public void setScreen(GameGraphics g) {
        // Draws at posX, posY with no extra offset, and also ticks when autoAnimate is set.
        draw(g, 0, 0);
    }

    /** Frame frame with its anchor at (x, y). */
    public void draw(GameGraphics g, int x, int y, int frame) {
        // Ignores posX, posY, the action and flipped.
        drawModules(g, frame, x, y, 0, true);
    }

    public void drawAt(GameGraphics g, int frame, int x, int y) {
        drawModules(g, frame, x, y, 0, true);
    }

    /** transform mirrors the frame within its own box, which stays in place. */
    public void paintFrame(GameGraphics g, int frame, int x, int y, int transform) {
        drawModules(g, frame, x, y, transform, true);
    }

    private void drawModules(GameGraphics g, int frame, int x, int y, int transform, boolean inBox) {
        short[] starts = frameStarts[animId];
        // Nothing is drawn without an image, as for an actor before setImage, or for a frame
        // number outside the record.
        if (image == null || starts == null || frame < 0 || frame + 1 >= starts.length) {
            return;
        }
        byte[] f = frames[animId];
        byte[] m = modules[animId];
        // The box is computed only to mirror within it; otherwise zeros make the formulas below
        // mirror about the anchor.
        int[] box = inBox && transform != 0 ? frameBox(frame) : new int[4];
        for (int k = starts[frame]; k < starts[frame + 1]; k += 4) {
            // Each module entry is four bytes, so the index is shifted left by 2.
            int mi = (f[k] & 0xFF) << 2;
            // Width and height are read unsigned, so up to 255.
            int w = m[mi + 2] & 0xFF;
            int h = m[mi + 3] & 0xFF;
            // Offsets are signed bytes, from -128 to 127 relative to the anchor.
            int dx = f[k + 1];
            int dy = f[k + 2];
            if ((transform & 2) != 0) {
                // Mirrors inside the box as left + right - dx - w. Example: box {-10, 0, 30, 20}
                // and a module at dx 0, 8 wide: -20 + 30 - 0 - 8 = 2, so 0..8 becomes 2..10 within
                // -10..20.
                dx = (box[0] << 1) + box[2] - dx - w;
            }
            if ((transform & 1) != 0) {
                // Vertical mirroring uses the top and the height the same way.
                dy = (box[1] << 1) + box[3] - dy - h;
            }
            // The module's own two transform bits are XORed with the requested ones, so a module
            // stored mirrored and drawn flipped comes out unmirrored.
            g.drawRegion(image, m[mi] & 0xFF, m[mi + 1] & 0xFF, w, h, (f[k + 3] & 3) ^ transform, x + dx, y + dy, 20);
        }
    }

    /** {left, top, width, height} of the frame's modules relative to the anchor. */
    int[] frameBox(int frame) {
        short[] starts = frameStarts[animId];
        // An unknown or empty frame gives all zeros, which keeps the MAX and MIN start values out
        // of the result.
        if (starts == null || frame < 0 || frame + 1 >= starts.length || starts[frame] == starts[frame + 1]) {
            return new int[4];
        }
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        // Scans the same 4-byte entries as drawModules, growing the box over each module's
        // rectangle.
        for (int k = starts[frame]; k < starts[frame + 1]; k += 4) {
            int mi = (frames[animId][k] & 0xFF) << 2;
            int dx = frames[animId][k + 1];
            int dy = frames[animId][k + 2];
            x0 = Math.min(x0, dx);
            y0 = Math.min(y0, dy);
            x1 = Math.max(x1, dx + (modules[animId][mi + 2] & 0xFF));
            y1 = Math.max(y1, dy + (modules[animId][mi + 3] & 0xFF));
        }
        // Example: modules at dx -4, 10 wide, and at dx 2, 12 wide, give left -4 and right 14, so
        // width 18.
        return new int[] {x0, y0, x1 - x0, y1 - y0};
    }

    public int getFrameWidth(int frame) {
        // The box is worked out anew on each call; the result is 0 for an unknown or empty frame.
        return frameBox(frame)[2];
    }

    public int getFrameHeight(int frame) {
        return frameBox(frame)[3];
    }

    /**
     * A button: frame + 1 while a touch is on it and no child window has focus. mode 0 never
     * shows it pressed; 1 takes rect as {x, y, w, h}; 2 and 3 take it as a UiWindow decorParams
     * {centre x, y, gap, w, h} and use the box left (2) or right (3) of the gap.
     */
    public void drawButton(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) {
        // Without a touch check (mode 0 or no rect), the normal frame is drawn.
        boolean pressed = false;
        if (mode != 0 && rect != null && (window == null || window.focusIndex == -1)) {
            if (mode == 1) {
                pressed = BattleScreen.isTapInRect(rect[0], rect[1], rect[2], rect[3]);
            } else {
                // Example: with rect {100, 50, 20, 30, 16}, half is 10. Mode 2 tests x 60 and mode
                // 3 tests x 110, each box 30 by 16 at y 50, leaving the 20-pixel gap from 90 to
                // 110 between them.
                int half = rect[2] >> 1;
                pressed = BattleScreen.isTapInRect(mode == 2 ? rect[0] - half - rect[3] : rect[0] + half, rect[1], rect[3], rect[4]);
            }
        }
        // The pressed form must be the next frame of the same record.
        draw(g, x, y, pressed ? frame + 1 : frame);
    }

    public void drawButton(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) {
        // A new rect array is made on every call.
        drawButton(g, window, new int[] {rx, ry, rw, rh}, x, y, frame, mode);
    }

    /**
     * With no window, focus is not checked.
     */
    public void drawButton(GameGraphics g, int[] rect, int x, int y, int frame, int mode) {
        drawButton(g, null, rect, x, y, frame, mode);
    }

    /** The animation record follows the image: record ids and image slots are the same numbers. */
    public void setImage(GameImage image) {
        this.image = image;
        // The constructor's animId is dropped here, and the record now follows slot.
        animId = slot;
        computeTicks(animId);
        // frameIndex is kept; reset restarts that action under the new record.
        reset();
    }

    public void release() {
        // Only the image is dropped: later draws do nothing until setImage, while update still
        // advances.
        image = null;
    }

    /**
     * Stores the point only; handleTouch does the test later.
     */
    public void setTouchPoint(int x, int y) {
        touchX = x;
        touchY = y;
    }

    /** A touch on the current frame ends the animation. */
    public void handleTouch() {
        // With no action playing there is no frame to hit, so touches are ignored.
        if (stepCount() <= 0) {
            return;
        }
        // The box used is that of the current step's frame.
        int[] box = frameBox(sequenceFrames[animId][sequenceStarts[animId][frameIndex] + currentFrame]);
        // Flipped mirrors the box about posX. Example: box {-4, -20, 18, 20} at posX 100 spans
        // 96..114 unflipped and 86..104 flipped.
        int x = flipped ? posX - box[0] - box[2] : posX + box[0];
        // Left and top edges are inside, right and bottom outside; a hit only sets hidden and
        // leaves the step as it is.
        if (touchX >= x && touchX < x + box[2] && touchY >= posY + box[1] && touchY < posY + box[1] + box[3]) {
            hidden = true;
        }
    }

    /** Adds skill skillId (a skillTable column 19 code) with count to the active (kind 0) or passive list. */
    public void addSkill(int skillId, int count, int kind) {
        ItemNode node = ItemNode.obtain();
        node.id = skillId;
        node.index = BattleScreen.findIndexInTable(skillId, BattleScreen.skillTable, 19);
        // The count is kept as text, like every ItemNode amount. The node goes to the tail, so the
        // list keeps adding order and duplicates stay separate entries.
        node.amount = String.valueOf(count);
        (kind == 0 ? skills : skillsEx).last().append(node);
    }

    public void clearSkills() {
        // Only the entries are freed; both heads stay, ready for new skills.
        skills.clear();
        skillsEx.clear();
    }

    /** Number of active skills. */
    public int pendingCount() {
        // count() includes the head, hence the - 1; an empty list gives 0.
        return skills.count() - 1;
    }

    /** Adds an attack (kind 0, attackTable column 30 code) or defence item (defenseTable column 14 code). */
    public void applyBonus(int itemId, int count, int kind, int level) {
        // As in addSkill, a pooled node is appended at the tail of the chosen list.
        ItemNode node = ItemNode.obtain();
        node.id = itemId;
        // Any nonzero kind takes the defence table and list.
        node.index = kind == 0 ? BattleScreen.findIndexInTable(itemId, BattleScreen.shopTable, 30)
                : BattleScreen.findIndexInTable(itemId, BattleScreen.bonusTable2, 14);
        node.amount = String.valueOf(count);
        // level is kept as an int beside the text count.
        node.level = level;
        (kind == 0 ? attackItems : defenseItems).last().append(node);
    }

    /** The values that have no other store: stats, upgrade levels and levels. */
    public int[][] getValueArray() {
        // These are the live arrays, not copies, so changes through the result show in this
        // sprite.
        return new int[][] {stats, upgradeLevels, levels};
    }

    public void setValues(int[][] saved) {
        // Anything but a three-row array is ignored; the rows are adopted as given, and shareStats
        // re-points every stat name.
        if (saved != null && saved.length == 3) {
            shareStats(saved[0]);
            shareUpgradeLevels(saved[1]);
            levels = saved[2];
        }
    }

    /** Also called as paint. */
    public void paint(GameGraphics g, int x, int y) { draw(g, x, y); }

    /** Also called as drawFrame. */
    public void drawFrame(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as paintFrame. */
    public void paintFrame(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as blit. */
    public void blit(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawImage. */
    public void drawImage(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawBox. */
    public void drawBox(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawNumber. */
    public void drawNumber(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawPanel. */
    public void drawPanel(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawIcon. */
    public void drawIcon(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as paint. */
    public void paint(GameGraphics g, int x, int y, int frame) { draw(g, x, y, frame); }

    /** Also called as drawGlyph. */
    public void drawGlyph(GameGraphics g, int frame, int x, int y) { drawAt(g, frame, x, y); }

    /** Also called as drawAt. */
    public void drawAt(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as drawGlyph. */
    public void drawGlyph(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as drawFrameAnchored. */
    public void drawFrameAnchored(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as paintFrameAt. */
    public void paintFrameAt(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as drawPart. */
    public void drawPart(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as drawItem. */
    public void drawItem(GameGraphics g, int frame, int x, int y, int transform) { paintFrame(g, frame, x, y, transform); }

    /** Also called as draw. */
    public void draw(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawAt. */
    public void drawAt(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawBox. */
    public void drawBox(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawButtonArea. */
    public void drawButtonArea(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawButtonRect. */
    public void drawButtonRect(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawFrame. */
    public void drawFrame(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawInBox. */
    public void drawInBox(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawInRect. */
    public void drawInRect(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawInWindow. */
    public void drawInWindow(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawItemButton. */
    public void drawItemButton(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawRow. */
    public void drawRow(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawSprite. */
    public void drawSprite(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as paint. */
    public void paint(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as paintButton. */
    public void paintButton(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as paintRegion. */
    public void paintRegion(GameGraphics g, UiWindow window, int[] rect, int x, int y, int frame, int mode) { drawButton(g, window, rect, x, y, frame, mode); }

    /** Also called as drawAt. */
    public void drawAt(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) { drawButton(g, window, rx, ry, rw, rh, x, y, frame, mode); }

    /** Also called as drawButtonArea. */
    public void drawButtonArea(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) { drawButton(g, window, rx, ry, rw, rh, x, y, frame, mode); }

    /** Also called as drawButtonRect. */
    public void drawButtonRect(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) { drawButton(g, window, rx, ry, rw, rh, x, y, frame, mode); }

    /** Also called as drawInWindow. */
    public void drawInWindow(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) { drawButton(g, window, rx, ry, rw, rh, x, y, frame, mode); }

    /** Also called as paintRegion. */
    public void paintRegion(GameGraphics g, UiWindow window, int rx, int ry, int rw, int rh, int x, int y, int frame, int mode) { drawButton(g, window, rx, ry, rw, rh, x, y, frame, mode); }

    /** Also called as drawButtonImage. */
    public void drawButtonImage(GameGraphics g, int[] rect, int x, int y, int frame, int mode) { drawButton(g, rect, x, y, frame, mode); }

    /** Also called as drawStaticButton. */
    public void drawStaticButton(GameGraphics g, int[] rect, int x, int y, int frame, int mode) { drawButton(g, rect, x, y, frame, mode); }

    /** Also called as drawInBounds. */
    public void drawInBounds(GameGraphics g, int[] rect, int x, int y, int frame, int mode) { drawButton(g, rect, x, y, frame, mode); }

    /** Also called as advance. */
    public void advance() { update(); }

    /** Also called as nextFrame. */
    public void nextFrame() { update(); }

    /** Also called as animate. */
    public void animate() { update(); }

    /** Also called as step. */
    public void step() { update(); }

    /** Also called as resetAnimation. */
    public void resetAnimation() { update(); }

    /** Also called as refresh. */
    public void refresh() { reset(); }

    /** Also called as refreshStats. */
    public void refreshStats() { reset(); }

    /** Also called as resetPose. */
    public void resetPose() { reset(); }

    /** Also called as resetTurn. */
    public void resetTurn() { reset(); }

    /** Also called as setAction. */
    public void setAction(int action) { setAnimation(action); }

    /** Also called as setState. */
    public void setState(int action) { setAnimation(action); }

    /** Also called as setFrame. */
    public void setFrame(int action) { setAnimation(action); }

    /** Also called as setSeed. */
    public void setSeed(int action) { setAnimation(action); }

    /** Also called as moveTo. */
    public void moveTo(int x, int y) { setPosition(x, y); }

    /** Also called as dispose. */
    public void dispose() { release(); }

    /** Also called as frameWidth. */
    public int frameWidth(int frame) { return getFrameWidth(frame); }

    /** Also called as getItemWidth. */
    public int getItemWidth(int frame) { return getFrameWidth(frame); }

    /** Also called as frameHeight. */
    public int frameHeight(int frame) { return getFrameHeight(frame); }

    /** Also called as getItemHeight. */
    public int getItemHeight(int frame) { return getFrameHeight(frame); }
}
