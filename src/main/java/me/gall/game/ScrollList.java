/*
 * Scrollable list of fixed-size items along one axis, or a bottom-up vertical list when reversed;
 * subclasses draw each item through drawItem. Each handleInput() call counts as one frame: it
 * turns touches into press, drag and release, selects an item on a confirmed tap, and then calls
 * scroll(). scroll() eases overscroll back into range and decays fling velocity. draw() renders
 * only the items in view at the current offset and records each one's hit rectangle, which
 * selectItemAt() tests, so a tap can only select what the last draw showed.
 */
package me.gall.game;

import com.game.core.ui.GameGraphics;
import engine.util.Rect;

public abstract class ScrollList implements Updatable {

    /*
     * The ScrollList class encapsulates the logic of displaying a scrollable list of items.
     * It provides basic draw, and interactivity functionalities.
     */

    public static final byte TYPE_ONE_DIMENSION = 1;
    public static final byte TYPE_TWO_DIMENSION = 2;
    public static final byte TYPE_VIEWS = 3;
    public static final byte TYPE_TEXTVIEW = 4;

    /**
     * pressFrame is the frame count stored at the last press; onRelease compares it with the count
     * passed in to detect a quick swipe.
     */
    int pressFrame, lastFrame;
    int pressSpeed, flingSpeed;
    /**
     * -1 means nothing is selected.
     */
    int selectedIndex = -1;
    int hoverIndex = 0;

    //Controls
    public Rect bounds = new Rect();
    int[] pressedBounds = new int[4]; // x, y, w, h bounds of the button used in the list
    int[] pressPos = new int[]{0, 0}, dragPos = new int[]{0, 0}, releasePos = new int[]{0, 0};
    /**
     * Non-reversed lists run from 0 (first item at the top) down to -maxVerticalScroll; reversed
     * ones run from 0 up to maxVerticalScroll. horizontalOffset works the same way along x.
     */
    public int verticalOffset = 0;
    /**
     * maxVerticalScroll is content height minus view height and goes negative when all items fit.
     * dragDelta is the signed movement since the press. flingVelocity decays in scroll().
     */
    int maxVerticalScroll = 0, dragDelta = 0, flingVelocity = 0;
    /**
     * Number of item slots needed to cover the view, rounded up.
     */
    int pageCount = 0;
    public int horizontalOffset = 0;
    int maxHorizontalScroll = 0;
    boolean dragging = false;
    public boolean moving = false;
    /**
     * When true, hit rectangles come from pressedBounds offset by each item's origin instead of
     * spanning the whole item.
     */
    boolean customBounds = false;
    boolean reversed = false;
    /**
     * With customBounds set, the hit rectangles of odd items are shifted 140 px to the right.
     */
    boolean alternating = false;

    String label;
    //Data
    int[] values;

    int itemCount;

    byte alignment;
    /**
     * pressFrames counts handleInput calls since the current press.
     */
    int pressFrames, tapCount, holdTime;

    boolean horizontal = false;
    int itemWidth;
    int itemHeight;

    /**
     * One x, y, w, h hit rectangle per item, rewritten on each draw.
     */
    int[][] itemRects;


    public ScrollList(Rect bounds, int count, int itemHeight) {
        this(bounds, count, itemHeight, 0);
    }


    public ScrollList(Rect bounds, int count, int itemHeight, int verticalOffset) {
        this(bounds, count, itemHeight, verticalOffset, false);
    }


    /**
     * Example: height 300 and item size 70 give pageCount 5 (300/70 = 4, plus 1 for the remainder
     * of 20). With 10 items, maxVerticalScroll is 700 - 300 = 400.
     */
    public ScrollList(Rect bounds, int count, int itemSize, int scroll, boolean horizontal) {
        this.bounds = bounds;
        if(horizontal) {
            this.itemWidth = itemSize;
            this.horizontalOffset = scroll;
            maxHorizontalScroll = (count * itemWidth) - bounds.width;
            pageCount = bounds.width % itemWidth == 0 ? bounds.width / itemWidth : (bounds.width / itemWidth) + 1;
        } else {
            this.itemHeight = itemSize;
            this.verticalOffset = scroll;
            maxVerticalScroll = (count * itemHeight) - bounds.height;
            pageCount = (bounds.height % itemHeight) == 0 ? (bounds.height / itemHeight) : (bounds.height / itemHeight) + 1;
        }

        itemCount = count;
        itemRects = new int[count][4];
        this.horizontal = horizontal;
        moving = true;
    }


    public ScrollList(Rect bounds, int[] buttonBounds, int count, int itemHeight) {
        this(bounds, buttonBounds, count, itemHeight, false);
    }


    public ScrollList(Rect bounds, int[] buttonBounds, int count, int itemHeight, int verticalOffset) {
        // Always vertical, since the four-argument form passes horizontal = false; the offset set
        // here replaces the constructor's 50.
        this(bounds, buttonBounds, count, itemHeight);
        this.verticalOffset = verticalOffset;
    }


    public ScrollList(Rect bounds, int[] buttonBounds, int count, int itemSize, boolean horizontal)
    {
        // An initial offset of 50 puts the list 50 px past its start edge, and scroll() eases it
        // back to 0 over the following frames.
        this(bounds, count, itemSize, 50, horizontal);
        this.pressedBounds = buttonBounds;
        this.customBounds = true;
    }


    private void layoutItem(int index, int x, int y) {

        if (index < 0 || index >= itemRects.length) {
            return;
        }

        if (pressedBounds == null || pressedBounds.length < 4) {
            return;
        }

        if (this.customBounds) {
            if(alternating) {
                // Even items use the button offset as given, and odd ones add 140. For example,
                // pressedBounds x 20 at item x 0 gives 20 and 160.
                itemRects[index][0] = ((index%2)==0 ? 0 : 140) + pressedBounds[0] + x;
            } else {
            itemRects[index][0] = pressedBounds[0] + x;
            }
            itemRects[index][1] = pressedBounds[1] + y;
            itemRects[index][2] = pressedBounds[2];
            itemRects[index][3] = pressedBounds[3];
        } else {
            itemRects[index][0] = x;
            itemRects[index][1] = y;
            // Without custom bounds, the hit area is the whole item cell across the list.
            itemRects[index][2] = horizontal ? itemWidth : bounds.width;
            itemRects[index][3] = horizontal ? bounds.height : itemHeight;
        }
    }


    private void selectItemAt(int x, int y) {
        if (itemRects == null) {
            return;
        }

        // The first rectangle that contains the point wins; rows zeroed by the last draw stand for
        // items that are not on screen.
        for (int i = 0; i < itemRects.length && itemRects[i] != null && itemRects[i].length >= 4; i++) {
            if (BattleScreen.pointInRect(x, y, this.itemRects[i])) {
                selectItem(i);
                break;
            }
        }
    }


    private void onPress(int pressPos[], int pressFrame) {

        this.pressPos = pressPos;
        dragging = true;
        moving = false;
        dragDelta = 0;
        flingVelocity = 0;
        this.pressFrame = pressFrame;
    }


    private void onDrag(int dragPos[], int scrollFrame) {

        if (dragging) {
            this.dragPos = dragPos;
            if (!horizontal) {
                dragDelta = this.dragPos[1] - this.pressPos[1];
            } else {
                dragDelta = this.dragPos[0] - this.pressPos[0];
            }
        }
    }


    private void selectItem(int index) {
        selectedIndex = index;
        // An index past the end is clamped to the last item before onSelect is notified.
        if (selectedIndex > itemCount - 1) {
            selectedIndex = itemCount - 1;
        }
        onSelect(selectedIndex);
    }


    private void clearItemRects() {
        if (this.itemRects == null) {
            return;
        }

        for (int i = 0; i < this.itemRects.length; i++) {
            this.itemRects[i][0] = 0;
            this.itemRects[i][1] = 0;
            this.itemRects[i][2] = 0;
            this.itemRects[i][3] = 0;
        }
    }


    //Member Functions
    public void setup(Rect bounds, int[] buttonBounds, int itemCount, int itemHeight) {
        this.itemHeight = itemHeight;
        // Starts 100 px past the top, so scroll() slides the list back into place. The horizontal
        // fields are left untouched.
        this.verticalOffset = 100;
        maxVerticalScroll = (itemCount * itemHeight) - bounds.getHeight();
        this.bounds = bounds;
        pageCount = (bounds.height % itemHeight) == 0 ? (bounds.height / itemHeight) : (bounds.height / itemHeight) + 1;
        this.itemCount = itemCount;
        this.itemRects = new int[itemCount][4];
        this.pressedBounds = buttonBounds;
        customBounds = true;
    }


    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        if (this.reversed) {
            // Reversed lists keep their offsets positive while in range, so the sign of the
            // current offset is flipped.
            verticalOffset = -verticalOffset;
        }
    }


    public void setAlternating(boolean alt) {
        this.alternating = alt;
    }
    
    
    public void onRelease(int[] releasePos, int scrollFrame) {

        if (dragging) {
            this.releasePos = releasePos;
            if (!horizontal) {
                dragDelta = this.releasePos[1] - this.pressPos[1];
            } else {
                dragDelta = this.releasePos[0] - this.pressPos[0];
            }
            
            // pressFrames is reset to 0 at the press, so a release within 3 handleInput calls
            // counts as a fling with twice the drag distance as velocity. For example, a 60 px
            // upward swipe gives -120.
            if (scrollFrame - this.pressFrame < 4) {
                moving = true;
                flingVelocity = dragDelta*2;
            }

            // The drag is committed to the offset here, which is why draw() adds dragDelta only
            // while dragging.
            if (!horizontal) {
                verticalOffset += dragDelta;
            } else {
                horizontalOffset += dragDelta;
            }

            dragging = false;
        }
    }


    protected void onSelect(int index) {
    }


    public abstract void drawItem(GameGraphics g, int index, int x, int y);

    
    public void handleInput() {

        if (dragging) {
            pressFrames++;
            // While dragging, a release comes either from BattleScreen.cancelIfConfirmed(true), at
            // lastColIndex/lastPageIndex, or from BattleScreen.isTapInRect(5, 10, 310, 470) being
            // false. Otherwise the touch point updates the drag.
            if (BattleScreen.cancelIfConfirmed(true)) {
                onRelease(new int[]{BattleScreen.lastColIndex, BattleScreen.lastPageIndex}, pressFrames);
            } else {
                if (!BattleScreen.isTapInRect(5, 10, 310, 470)) {
                    onRelease(new int[]{BattleScreen.touchX, BattleScreen.touchY}, pressFrames);
                } else {
                    onDrag(new int[]{BattleScreen.touchX, BattleScreen.touchY}, pressFrames);
                }
            }
        } else if (BattleScreen.gateBattle(BattleScreen.isTapInRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height))) {

                // A new press restarts the frame counter that onRelease uses to detect a fling.
                pressFrames = 0;
                onPress(new int[]{BattleScreen.touchX, BattleScreen.touchY}, pressFrames);

        } else if (BattleScreen.cancelIfConfirmed(BattleScreen.isTapInRect(this.bounds.x, this.bounds.y, bounds.width, this.bounds.height))) {

            //select  
            this.selectItemAt(BattleScreen.lastColIndex, BattleScreen.lastPageIndex);

        }

        // Runs on every call, so easing and fling continue whether or not there is input.
        scroll();
    }


    public void release() {
        dragging = false;
        dragDelta = 0;
        moving = false;
        flingVelocity = 0;
        pressFrame = 0;

        // The references are dropped, so draw() and handleInput() must not run on this list
        // afterwards.
        bounds = null;
        pressedBounds = null;
        pressPos = null;
        dragPos = null;
        releasePos = null;
    }


    public void clearSelection() {
        selectedIndex = -1;
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /*
     * Handles flinging
     */
    public void scroll() {
        if (!reversed) {
            if (!horizontal) {
                if (verticalOffset > 0) {
                    // Overscroll past the top eases back by a fifth per call: 100 becomes 80, 64,
                    // 52 and so on, until it is below 5 and snaps to 0.
                    if (verticalOffset / 5 > 0) {
                        verticalOffset -= verticalOffset / 5;
                    } else {
                        verticalOffset = 0;
                        moving = false;
                    }
                }
                if (verticalOffset < 0 && Math.abs(verticalOffset) > maxVerticalScroll) {
                    // The same easing applies to overscroll past the end, measured as the
                    // overshoot beyond maxVerticalScroll.
                    if ((Math.abs(verticalOffset) - maxVerticalScroll) / 5 > 0) {
                        verticalOffset += (Math.abs(verticalOffset) - maxVerticalScroll) / 5;
                    } else {
                        verticalOffset = -maxVerticalScroll;
                        moving = false;
                    }
                }
                if (verticalOffset < 0 && verticalOffset > -maxVerticalScroll) {
                    // Inside the range, a tenth of the velocity is applied and removed on each
                    // call. A velocity of 200 moves the list 20, then 18, then 16, and motion
                    // stops once the velocity is under 10.
                    if (Math.abs(flingVelocity / 10) > 0) {
                        verticalOffset += flingVelocity / 10;
                        flingVelocity -= flingVelocity / 10;
                    } else {
                        moving = false;
                    }
                }
            } else {
                // The horizontal case mirrors the vertical rules, using horizontalOffset and
                // maxHorizontalScroll.
                if (horizontalOffset > 0) {
                    if (horizontalOffset / 5 > 0) {
                        horizontalOffset -= horizontalOffset / 5;
                    } else {
                        horizontalOffset = 0;
                        moving = false;
                    }
                }
                if (horizontalOffset < 0 && Math.abs(horizontalOffset) > maxHorizontalScroll) {
                    if ((Math.abs(horizontalOffset) - maxHorizontalScroll) / 5 > 0) {
                        horizontalOffset += (Math.abs(horizontalOffset) - maxHorizontalScroll) / 5;
                    } else {
                        horizontalOffset = -maxHorizontalScroll;
                        moving = false;
                    }
                }
                if (horizontalOffset < 0 && horizontalOffset > -maxHorizontalScroll) {
                    if (Math.abs(flingVelocity / 10) > 0) {
                        horizontalOffset += flingVelocity / 10;
                        flingVelocity -= flingVelocity / 10;
                    } else {
                        moving = false;
                    }
                }
            }
        } else {
            // Reversed lists keep offsets between 0 and maxVerticalScroll. Negative values ease up
            // toward 0, and any excess above the maximum eases down, each by a fifth per call.
            if (verticalOffset < 0) {
                if (verticalOffset / 5 < 0) {
                    verticalOffset -= verticalOffset / 5;
                } else {
                    verticalOffset = 0;
                    moving = false;
                }
            }
            if (verticalOffset > 0 && verticalOffset > maxVerticalScroll) {
                if ((verticalOffset - maxVerticalScroll) / 5 > 0) {
                    verticalOffset -= (verticalOffset - maxVerticalScroll) / 5;
                } else {
                    verticalOffset = maxVerticalScroll;
                    moving = false;
                }
            }
            // Fling applies only strictly inside the range, with the same tenth-per-call decay.
            if (verticalOffset > 0 && verticalOffset < maxVerticalScroll) {
                if (Math.abs(flingVelocity / 10) > 0) {
                    verticalOffset += flingVelocity / 10;
                    flingVelocity -= flingVelocity / 10;
                } else {
                    moving = false;
                }
            }
        }
    }


    protected void onScrollStop() {
    }

    /*
     * Draw
     */
    public void draw(GameGraphics g) {
        // A zero item size would cause a division by zero below, so nothing is drawn.
        if ((!horizontal && itemHeight == 0) || (horizontal  && itemWidth == 0)) {
            return;
        }

        // Zeroing first leaves a hit area only for the items drawn this frame.
        clearItemRects();

        if (!reversed) {
            if (!horizontal) {
                int verticalScroll;
                if (dragging) {
                    verticalScroll = verticalOffset + dragDelta;
                } else {
                    verticalScroll = verticalOffset;
                }
                int firstIndex = -(verticalScroll / itemHeight); // only draws from here on!
                // Java division truncates toward zero. A scroll of -130 with item height 50 gives
                // first index 2, drawn at bounds.y - 30 and partly above the view. A scroll of 80
                // gives index -1, which is skipped, and item 0 lands at bounds.y + 80.
                int y = bounds.y + verticalScroll % itemHeight;

                g.setColor(0xFFFFFF);
                // With fewer items than slots, pageCount slots are drawn. Otherwise one extra slot
                // covers the partly shown items at both edges, capped at itemCount.
                if (itemCount < pageCount) {
                    for (int i = 0; i < pageCount; i++) {
                        int index = firstIndex + i;
                        if (index >= 0 && index < itemCount) {
                            // The clip is reset before each item in case drawItem changed it.
                            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                            drawItem(g, index, this.bounds.x, y + (itemHeight * i));
                            layoutItem(index, this.bounds.x, y + (itemHeight * i));
                        }
                    }
                } else {
                    int tempRemainder = Math.min(itemCount, pageCount + 1);
                    for (int i = 0; i < tempRemainder; i++) {
                        int index = firstIndex + i;
                        if (index >= 0 && index < itemCount) {
                            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                            drawItem(g, index, this.bounds.x, y + (itemHeight * i));
                            layoutItem(index, this.bounds.x, y + (itemHeight * i));
                        }
                    }
                }
            } else {
                int horizontalScroll;
                if (dragging) {
                    horizontalScroll = horizontalOffset + dragDelta;
                } else {
                    horizontalScroll = horizontalOffset;
                }
                int firstIndex = -(horizontalScroll / itemWidth); // only draws from here on!
                // Same truncating split as the vertical case, applied along x.
                int x = bounds.x + (horizontalScroll % itemWidth);
                if (itemCount < pageCount) {
                    for (int i = 0; i < pageCount; i++) {
                        int index = firstIndex + i;
                        if (index >= 0 && index < itemCount) {
                            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                            g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
                            drawItem(g, index, x + (itemWidth * i), this.bounds.y);
                            layoutItem(index, x + (itemWidth * i), this.bounds.y);
                        }
                    }
                } else {
                    int tempRemainder = Math.min(itemCount, pageCount + 1);
                    for (int i = 0; i < tempRemainder; i++) {
                        int index = firstIndex + i;
                        if (index >= 0 && index < itemCount) {
                            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                            drawItem(g, index, x + (itemWidth * i), this.bounds.y);
                            layoutItem(index, x + (itemWidth * i), this.bounds.y);
                        }
                    }
                }
            }
        } else {
            int verticalScroll;
            if (dragging) {
                verticalScroll = verticalOffset + dragDelta;
            } else {
                verticalScroll = verticalOffset;
            }
            int firstIndex = verticalScroll / itemHeight; // only draws from here on!
            // Counted from the bottom: a scroll of 130 with item height 50 gives index 2, whose
            // top sits 20 px above the bottom edge, and the following items stack upward.
            int y = (bounds.y + bounds.height) - itemHeight + (verticalScroll % itemHeight);

            g.setColor(0xFFFFFF);
            int tempRemainder = Math.min(itemCount, pageCount + 1);
            for (int i = 0; i < tempRemainder; i++) {
                int index = firstIndex + i;
                if (index >= 0 && index < itemCount) {
                    g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
                    drawItem(g, index, bounds.x, y - (itemHeight * i));
                    layoutItem(index, bounds.x, y - (itemHeight * i));
                }
            }
        }
        // Restores a full 320 by 480 clip for whatever is drawn next.
        g.setClip(0, 0, 320, 480);
    }

}
