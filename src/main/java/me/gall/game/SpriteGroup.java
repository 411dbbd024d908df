/*
 * Plays a timed scene of sprites held in parallel arrays, indexed in insertion order. Each add
 * variant funnels into addSpriteFull with a start and target position, a move window (start frame
 * plus duration) and a visibility window. update() advances a frame counter, moves each sprite
 * linearly inside its window and marks the scene finished once every window has ended. setScreen()
 * draws the background and the visible sprites, and reset() rewinds all of this. Entries with a
 * negative zOrder position and animate their own Sprite, while the others are drawn at the tracked
 * coordinates.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;

public class SpriteGroup implements GameScene {

    public int count;
    int capacity;
    Sprite[] sprites;
    int[] zOrder;
    int[] targetX, targetY;
    int[] curX, curY;
    int[] startX, startY;
    public int[] duration;

    int[] showTime;
    int elapsed;
    boolean finished;

    int[] hideDuration;
    int[] startTime;

    int backgroundId;

    public SpriteGroup(int maxCount, int defaultDuration, int bgId) {

        capacity = maxCount;
        sprites = new Sprite[capacity];
        zOrder = new int[capacity];
        targetX = new int[capacity];
        targetY = new int[capacity];
        startX = new int[capacity];
        startY = new int[capacity];
        curX = new int[capacity];
        curY = new int[capacity];
        startTime = new int[capacity];
        duration = new int[capacity];
        showTime = new int[capacity];
        hideDuration = new int[capacity];
        for (int i = 0; i < capacity; i++) {
            duration[i] = defaultDuration;
        }

        backgroundId = bgId;
        count = 0;
    }


    public SpriteGroup(int maxCount, int bgId) {
        this(maxCount, 0, bgId);
    }


    public void addSprite(Sprite sprite, int zOrder, int x, int y) {
        addSpriteAnimatedMoving(sprite, zOrder, x, y, x, y);
    }


    public void addSpriteAligned(Sprite sprite, int alignX, int alignY, int offsetX, int offsetY) {
        // alignX/alignY are passed as the start position and offsetX/offsetY as the target; both
        // frame values are 0.
        addSpriteMoving(sprite, alignX, alignY, offsetX, offsetY, 0, 0);
    }


    public void addSpriteMoving(Sprite sprite, int x, int y, int newX, int newY, int startFrame, int endFrame) {
        // Uses zOrder -1 so the sprite positions itself, and shows it from startFrame with no hide
        // time.
        addSpriteWindowed(sprite, x, y, newX, newY, startFrame, endFrame, startFrame, 0);
    }


    public void addSpriteTimed(Sprite sprite, int zOrder, int x, int y, int newX, int newY, int frame1, int frame2) {
        addSpriteAnimatedFull(sprite, zOrder, x, y, newX, newY, frame1, frame2, frame1, 0);
    }


    public void addSpriteWindowed(Sprite sprite, int x, int y, int newX, int newY, int f1, int f2, int st, int e) {
        addSpriteFull(sprite, -1, x, y, newX, newY, f1, f2, st, e);
    }


    public void addSpriteFull(Sprite sprite, int zOrder, int x, int y, int newX, int newY, int startFrame, int endFrame, int persistStart, int persistEnd) {
        finished = false;
        sprites[count] = sprite;
        this.zOrder[count] = zOrder;

        startX[count] = x;
        startY[count] = y;
        targetX[count] = newX;
        targetY[count] = newY;

        curX[count] = startX[count];
        curY[count] = startY[count];

        startTime[count] = startFrame;
        // endFrame is used only when the slot's preset duration is 0. With a constructor default
        // of 12, any endFrame is ignored.
        duration[count] = duration[count] == 0 ? endFrame : duration[count];
        showTime[count] = persistStart;
        hideDuration[count] = persistEnd;
        // Self-positioned sprites are placed at the start point right away; the others are drawn
        // from curX/curY.
        if (zOrder < 0) {
            sprites[count].setPosition(startX[count], startY[count]);
        }
        count++;
    }


    public void addSpriteAnimated(Sprite sprite, int x, int y, int frame) {
        // The displayTime passed on is the tick span of the sprite's current frame, the difference
        // of consecutive frameTicks entries, so frameIndex + 1 must be a valid index.
        addSpriteSized(sprite, x, y, frame, frame, Sprite.frameTicks[sprite.animId][sprite.frameIndex +1] - Sprite.frameTicks[sprite.animId][sprite.frameIndex]);
    }


    /** Also called as addFrameSlide. */
    public void addFrameSlide(Sprite sprite, int zOrder, int x, int y, int newX, int newY) { addSpriteAnimatedMoving(sprite, zOrder, x, y, newX, newY); }


    public void addSpriteAnimatedMoving(Sprite sprite, int zOrder, int x, int y, int newX, int newY) {
        addSpriteTimed(sprite, zOrder, x, y, newX, newY, 0, 0);
    }


    public void addSpriteAnimatedFull(Sprite sprite, int zOrder, int x, int y, int newX, int newY, int start, int fTime, int st, int en) {
        addSpriteFull(sprite, zOrder, x, y, newX, newY, start, fTime, st, en);
    }


    public void addSpriteSized(Sprite sprite, int x, int y, int inFrame, int outFrame, int displayTime) {
        addSpriteWindowed(sprite, x, y, x, y, inFrame, Sprite.frameTicks[sprite.animId][sprite.frameIndex + 1] - Sprite.frameTicks[sprite.animId][sprite.frameIndex], outFrame, displayTime);
    }


    @Override
    public void setScreen(GameGraphics g) {
        if (backgroundId >= 0) {
            BattleScreen.drawBackground2(g, backgroundId);
        }

        for (int i = 0; i < count; i++) {
            // An entry is skipped before showTime, or after showTime + hideDuration when
            // hideDuration is positive; a zero hideDuration keeps it visible.
            if (showTime[i] > elapsed || (hideDuration[i] > 0 && elapsed > showTime[i] + hideDuration[i])) {
                continue;
            }

            if (zOrder[i] >= 0) {
                sprites[i].draw(g, curX[i], curY[i], zOrder[i]);
            } else {
                // Self-positioned sprites advance their animation here, once per draw.
                sprites[i].advance();
                sprites[i].draw(g, 0, 0);
            }
        }
    }


    @Override
    public boolean isFinished() {
        return finished;
    }


    @Override
    public void reset() {
        elapsed = 0;
        finished = false;
        for (int i = 0; i < count; i++) {
            curX[i] = startX[i];
            curY[i] = startY[i];
            if (zOrder[i] < 0) {
                sprites[i].reset();
                sprites[i].setPosition(startX[i], startY[i]);
            }
        }
    }

    @Override
    public void update() {
        elapsed++;
        finished = true;
        for (int i = 0; i < count; i++) {
            // Example: start x 0, target 100, startTime 5, duration 10. At elapsed 8, x = 0 +
            // 100*3/10 = 30, and it reaches 100 at elapsed 15. A zero duration never passes this
            // test, so there is no division by zero.
            if (startTime[i] < elapsed && elapsed <= startTime[i] + duration[i]) {
                curX[i] = startX[i] + ((targetX[i] - startX[i]) * (elapsed - startTime[i])) / duration[i];
                curY[i] = startY[i] + ((targetY[i] - startY[i]) * (elapsed - startTime[i])) / duration[i];
                if (zOrder[i] < 0) {
                    sprites[i].setPosition(curX[i], curY[i]);
                }
            }
            // A single entry still inside its window keeps the whole scene unfinished.
            if (finished && elapsed < (startTime[i] + duration[i])) {
                finished = false;
            }
        }
    }

}
