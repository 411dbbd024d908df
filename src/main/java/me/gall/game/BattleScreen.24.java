package me.gall.game;

import com.lib.core.graphics.BaseCanvas;
import com.lib.core.graphics.GameGraphics;
import engine.util.MathUtils;

import java.io.DataInputStream;
import java.lang.reflect.Array;

public class BattleScreen
    extends BaseCanvas
    implements Runnable, Updatable
{
    static boolean advanceCursor;
    static int[] chosenIndices;
    static int[] chosenGroups;
    static char[] textBuffer;
    static int actionDelay;
    public static Sprite cardPanel;
    static int scriptParam;
    public static String[] texts;
    static int scriptMode;
    static ItemNode cardPile;
    static int[] cardStats;
    public static Sprite menuBackground;
    public static Sprite[] iconSets;
    public static Sprite menuFrame;
    static int[][] effectTable;
    static int[][] scriptCode;
    public static int[][] cardData;
    public static int[][] skillTable;
    public static int[][] rewardTable;
    public static UiWindow bottomBar = null;
    public static UiWindow overlayWindow = null;
    public static ItemNode[] slots = new ItemNode[13];
    static int spawnIndex = 0;
    static int[] damageValues = new int[10];
    static int[] healValues = new int[10];
    static int[] drainValues = new int[10];
    public static Sprite numberBadge;
    static int frontCount;
    static int backCount;
    static Sprite[] platforms;
    public static Sprite[] players;
    public static int[][] shopTable;
    static int[][] shopStock;
    public static int[][] copyTable;
    public static String[] mapNames;
    public static String[] descStrings;
    static String[] aliasStrings;
    static int[] aliasIds;
    public static ResourceLoader currentPage;
    public static boolean overlayFirst;
    static int fadeCounter;
    static int fadeY;
    static int maxLines;
    static int fadeWidth;
    static int fadeStart;
    static int linesDrawn;
    static int cursorIndex;
    public static int gameMode;
    static Sprite[] units;
    static int flags;
    static int teamSize;
    static boolean useAltLayout;
    public static Sprite markSprite;
    static int[] hitInfo;

    static void prepareShopTables(int count)
    {
        // Copies the first statColumns.length columns of the first count rows, so shopTable must
        // have at least that many rows and columns.
        int[] dims = {count, statColumns.length};
        copyTable = (int[][]) Array.newInstance(int.class, dims);
        mapNames = new String[count];
        descStrings = new String[count];
        // Alias arrays hold one entry per three rows, rounded down; count 10 gives 3.
        aliasStrings = new String[count / 3];
        aliasIds = new int[count / 3];
        for (int row = 0; row < count; row++) {
            for (int col = 0; col < statColumns.length; col++) {
                copyTable[row][col] = shopTable[row][col];
            }
        }
    }

    public static String cardLabel(int id)
    {
        String label;
        switch (id) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Ids 1 to 4 all share the same combined label.
                label = textRange(4185, 4404) + textRange(4405, 4624);
                break;
            default:
                {
                    int row = indexOf(id, cardData, 57);
                    // The label text index is the card's row plus 398.
                    label = texts[row + 398];
                    break;
                }
        }
        return label;
    }

    // Picks a random reward whose rank fits the shop entry, retrying until one is accepted
    static void rollShopItem(int index)
    {
        // This recurses until some block-start row has a rank one below the shop entry's rank and
        // a column-30 value other than the one excluded for that rank. If no row qualifies, the
        // recursion never ends.
        int accepted = 1;
        // Rounding down to a multiple of ten means only the first row of each block of ten can be
        // picked; a draw of 37 gives row 30.
        int row = MathUtils.getRandom(0, rewardTable.length) / 10 * 10;
        if (rewardTable[row][1] + 1 == shopTable[index][3]) {
            switch (shopTable[index][3]) {
                case 1:
                    if (rewardTable[row][30] == 300030) {
                        accepted = 0;
                    }
                    break;
                case 2:
                    if (rewardTable[row][30] == 300100) {
                        accepted = 0;
                    }
                    break;
                case 3:
                    if (rewardTable[row][30] == 300250) {
                        accepted = 0;
                    }
                    break;
                case 4:
                    if (rewardTable[row][30] == 300300) {
                        accepted = 0;
                    }
                    break;
                default:
                    break;
            }
            if (accepted != 0) {
                shopStock[index][0] = rewardTable[row][30];
            } else {
                rollShopItem(index);
            }
        } else {
            rollShopItem(index);
        }
    }

    public static String toText(int value)
    {
        String text = "ERROR";
        try {
            text = String.valueOf(value);
        } catch (NumberFormatException e) {}
        return text;
    }

    static void shiftValue(int steps)
    {
        if (steps != 0) {
            if (steps < 0) {
                for (int i = steps - 1; i >= 0; i--) {
                    stepValue(0, -1);
                }
            } else {
                for (int i = 0; i < steps - 1; i++) {
                    stepValue(0, 1);
                }
            }
            // The label and stats[3] refresh only after a nonzero shift; zero leaves both
            // untouched.
            players[0].labels[2] = toText(players[0].stats[0]);
            players[0].stats[3] = players[0].stats[5];
        }
    }

    // Copies the nodes of both slot lists whose card belongs to the given group into the pile
    static void filterByGroup(int group)
    {
        ItemNode first = slots[6];
        ItemNode second = slots[5];
        ItemNode tail = BattleScreen.cardPile;
        // The walk starts at head.next, so slots[6], slots[5] and cardPile act as list heads that
        // are never copied.
        while (first.next != null) {
            first = first.next;
            int row = indexOf(first.cardId, cardData, 57);
            ItemNode copy;
            if (cardData[row][47] == group) {
                copy = ItemNode.obtain();
                copy.copyFrom(first);
                if (copy.pinned) {
                    BattleScreen.cardPile.append(copy);
                } else {
                    tail.append(copy);
                }
            } else {
                // Non-matching nodes leave the insertion point unchanged.
                copy = tail;
            }
            tail = copy;
        }
        ItemNode tail2 = BattleScreen.cardPile;
        while (second.next != null) {
            second = second.next;
            int row = indexOf(second.cardId, cardData, 57);
            if (cardData[row][47] == group) {
                ItemNode copy = ItemNode.obtain();
                copy.copyFrom(second);
                if (copy.pinned) {
                    BattleScreen.cardPile.append(copy);
                    tail2 = copy;
                    continue;
                }
                tail2.link(copy);
                tail2 = copy;
            }
        }
    }

    static int pickCard(int level, int side, boolean special)
    {
        int count = 0;
        for (int i = 0; i < cardData.length; i++) {
            if (cardData[i][0] == 0 || cardData[i][0] == 1) {
                count++;
            }
        }
        int choices;
        int[] candidates;
        if (special && side == 0) {
            int commonGroups = 0;
            choices = 0;
            // Rows come in blocks of ten, and only each block's first row is read for its type.
            // Type-1 blocks are assumed to come after all type-0 blocks.
            for (int i = 0; i < count; i += 10) {
                if (cardData[i][0] == 0) {
                    commonGroups++;
                } else if (cardData[i][0] == 1) {
                    choices++;
                }
            }
            candidates = new int[choices];
            int offset = 0;
            for (int i = 0; i < choices; i++) {
                // Since offset grows by 9 while i grows by 1, this works out to commonGroups*10 +
                // i*10. With 4 common groups, entry 2 is row 60.
                candidates[i] = commonGroups * 10 + i + offset;
                offset += 9;
            }
        } else {
            int commonGroups = 0;
            choices = 0;
            for (int i = 0; i < count; i += 10) {
                if (cardData[i][0] == 0) {
                    choices += 2;
                    commonGroups++;
                } else if (cardData[i][0] == 1 && level > 10) {
                    choices++;
                }
            }
            candidates = new int[choices];
            if (level <= 10) {
                // Each common block start is listed twice, so common cards are drawn twice as
                // often as the type-1 blocks added above level 10.
                for (int pass = 0; pass < 2; pass++) {
                    int offset = 0;
                    for (int i = 0; i < commonGroups; i++) {
                        candidates[pass * commonGroups + i] = i + offset;
                        offset += 9;
                    }
                }
            } else {
                for (int pass = 0; pass < 2; pass++) {
                    int offset = 0;
                    for (int i = 0; i < commonGroups; i++) {
                        candidates[pass * commonGroups + i] = i + offset;
                        offset += 9;
                    }
                }
                int offset = 0;
                for (int i = 0; i < choices - (commonGroups << 1); i++) {
                    candidates[(commonGroups << 1) + i] = commonGroups * 10 + i + offset;
                    offset += 9;
                }
            }
        }
        int picked = candidates[MathUtils.getRandom(0, choices)];
        // The chosen index and group record the block start, before any upgrade below moves the
        // returned row forward.
        chosenIndices[side] = picked;
        chosenGroups[side] = cardData[picked][47];
        int cost = cardData[picked][5];
        if (level > 10 || special) {
            // From level 11, or for special picks, the result walks forward through its block one
            // cost step at a time. It stops one row back at the first row whose column 7 exceeds
            // the level. At level 12 on side 0 with base cost 0, the cap is 1, so row 30 can
            // become 31.
            int maxCost = 9;
            if (level <= 15 && !special) {
                maxCost = side < 1 ? cardData[picked][5] + 1 : cardData[picked][5];
            } else if (level <= 20 && !special) {
                maxCost = side < 1 ? cardData[picked][5] + 2 : cardData[picked][5] + 1;
            }
            while (cost < maxCost) {
                if (level < cardData[picked][7]) {
                    picked--;
                    break;
                }
                cost++;
                picked++;
            }
            if (level < cardData[picked][7]) {
                picked--;
            }
            return picked;
        }
        return picked;
    }

    static void prepareHit(int attackerIndex, int targetIndex, int slot, int mode, int extra)
    {
        Sprite attacker = units[attackerIndex];
        Sprite target = units[targetIndex];
        // A negative damage value leaves hitInfo[2] as it was.
        if (damageValues[slot] >= 0) {
            switch (mode) {
                case 7:
                    hitInfo[2] = damageValues[slot];
                    break;
                case 8:
                    // Heal and drain values are cleared once read, so a repeated call for the same
                    // slot yields 0. Drain is stored negated. The slot must be below 10.
                    hitInfo[2] = healValues[slot];
                    healValues[slot] = 0;
                    break;
                case 9:
                    hitInfo[2] = -drainValues[slot];
                    drainValues[slot] = 0;
                    break;
                default:
                    hitInfo[2] = damageValues[slot];
                    break;
            }
        }
        // The attacker's stats[2] is clamped to stats[4] whatever the mode.
        attacker.stats[2] = Math.min(attacker.stats[2], attacker.stats[4]);
    }

    public static void drawScreen(GameGraphics g)
    {
        if (useAltLayout) {
            drawOverlay(g, 2);
        } else {
            drawField(g);
        }
        // The window drawn last ends up on top; overlayFirst puts the bottom bar above the
        // overlay.
        if (overlayFirst) {
            if (overlayWindow != null) {
                overlayWindow.draw(g);
            }
            if (bottomBar != null) {
                bottomBar.draw(g);
            }
        } else {
            if (bottomBar != null) {
                bottomBar.draw(g);
            }
            if (overlayWindow != null) {
                overlayWindow.draw(g);
            }
        }
    }

    static void drawLevel(GameGraphics g, int i)
    {
        drawLocalizedText(g, 5212, 80, 240, 20, 16625779, 16625779, 10, 0, 4);
        drawLocalizedText(g, i + 1655, FONT_WIDTH * 5 + 80, 240, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, 5215, 80, 257, 20, 16625779, 16625779, 10, 0, 4);
        // Skill values are stored times ten; 125 shows as 12.
        drawWrappedText(g, skillTable[i][4] / 10 + "  ~  " + skillTable[i][6] / 10, FONT_WIDTH * 5 + 80, 257, 20, 16777215, 16777215, 10, 0, 4);
        drawLocalizedText(g, 5216, 80, 274, 20, 16625779, 16625779, 10, 0, 4);
        String s;
        int j;
        // A positive first column of the effect row adds a percent sign to the value.
        if (effectTable[skillTable[i][7]][0] > 0) {
            s = "%";
            j = skillTable[i][8] / 10;
        } else {
            s = "";
            j = skillTable[i][8] / 10;
        }
        // For these two effect types only the last two digits are shown: 1234 becomes 123, then
        // 23.
        int i1 = effectTable[skillTable[i][7]][9] == 900028 || effectTable[skillTable[i][7]][9] == 900029 ? skillTable[i][8] / 10 % 100 : j;
        drawWrappedText(g, texts[skillTable[i][7] + 199] + i1 + s, FONT_WIDTH * 5 + 80, 274, 20, 16777215, 16777215, 20, 0, 4);
    }

    // Draws the buffered text; "/x" sequences switch colour, indent or break the line
    static void drawLevelAt(GameGraphics g, int x, int y)
    {
        if (textBuffer != null) {
            g.setColor(0);
            fadeY = fadeStart;
            int indents = 0;
            int line = 0;
            int cursorX = x;
            while (fadeY < fadeCounter) {
                if (textBuffer[fadeY] == '/') {
                    fadeY++;
                    switch (textBuffer[fadeY]) {
                        case 'b':
                            g.setColor(0);
                            fadeY++;
                            continue;
                        case 'c':
                            g.setColor(255);
                            fadeY++;
                            continue;
                        case 'g':
                            g.setColor(40960);
                            fadeY++;
                            continue;
                        case 'i':
                            indents++;
                            // The indent keeps shifting the cursor until the next line break
                            // resets it to x.
                            cursorX += 16;
                            fadeY++;
                            continue;
                        case 'n':
                            y += FONT_HEIGHT;
                            fadeY++;
                            line++;
                            if (line == maxLines) {
                                cursorIndex = 1;
                                advanceCursor = true;
                                cursorX = x;
                                continue;
                            }
                            break;
                        case 'o':
                            g.setColor(14468610);
                            fadeY++;
                            continue;
                        case 'p':
                            g.setColor(10223871);
                            fadeY++;
                            continue;
                        case 'r':
                            g.setColor(16711680);
                            fadeY++;
                            continue;
                        case 'w':
                            g.setColor(16777215);
                            fadeY++;
                            continue;
                        // An unknown code leaves fadeY on the code character, so the slash is
                        // dropped and that character is drawn as plain text.
                        default:
                            continue;
                    }
                } else {
                    advanceCursor = true;
                    g.drawChar(textBuffer[fadeY], cursorX, y, 0);
                    cursorX += font.charWidth(textBuffer[fadeY]);
                    fadeY++;
                    if (fadeY >= fadeCounter) {
                        // cursorIndex 0 marks that the whole buffer was drawn; linesDrawn is only
                        // updated on this path.
                        cursorIndex = 0;
                        fadeY = fadeCounter;
                        linesDrawn = line;
                        return;
                    }
                    // Wrapping happens when the next character would not fit inside fadeWidth, so
                    // a word can be split mid-way.
                    if (font.charWidth(textBuffer[fadeY]) + cursorX < fadeWidth + x) {
                        continue;
                    }
                    y += FONT_HEIGHT;
                    line++;
                    // Stops with fadeY on the next undrawn character and cursorIndex 1, so a later
                    // call starting there can continue the text.
                    if (line == maxLines) {
                        cursorIndex = 1;
                        return;
                    }
                }
                cursorX = x;
            }
        }
    }

    static void drawCardDetail(GameGraphics g, int index, int x, int y)
    {
        cardPanel.drawFrame(g, x, y + 1, 1);
        ItemNode node = cardPile.next;
        int i = 0;
        while (node != null) {
            // Walks to the index-th node after the pile head. An index past the end draws only the
            // panel.
            if (i != index) {
                i++;
                node = node.next;
                continue;
            }
            drawIcon(g, cardData[node.dataIndex][3], cardData[node.dataIndex][4], x + 47, y + 77);
            if (node.pinned) {
                markSprite.drawFrame(g, x + 5, y + 5, 158);
            }
            // The last digit of the card id is its level badge: id 4573 shows 3, and ids ending in
            // 0 show none.
            if (node.cardId % 10 != 0) {
                int level = node.cardId % 10;
                numberBadge.drawPart(g, 102, x + 66, y + 131, 0);
                drawNumber(g, 92, false, level, x + 84, y + 130, 24);
            }
            break;
        }
    }

    public static void drawIcon(GameGraphics g, int set, int frame, int x, int y)
    {
        // A negative set or frame means no icon is drawn.
        if (frame >= 0 && set >= 0) {
            iconSets[set].drawFrame(g, x, y, frame);
        }
    }

    static void drawBorder(GameGraphics g, int color, int x, int y, int width, int height)
    {
        // Three nested one-pixel rectangles make a three-pixel border outside the given area.
        drawRect(g, color, x - 1, y - 1, width + 2, height + 2);
        drawRect(g, color, x - 2, y - 2, width + 4, height + 4);
        drawRect(g, color, x - 3, y - 3, width + 6, height + 6);
    }

    static void drawMenu(GameGraphics g, UiWindow window)
    {
        menuBackground.drawFrame(g, 160, 240, 81);
        menuFrame.drawFrame(g, 160, 62, 0);
        for (int i = 0; i < 8; i++) {
            // Eight children are laid out in two columns and four rows: child 5 lands at x 161, y
            // 237 with frame 11. The window needs at least nine children.
            menuFrame.drawInWindow(g, window, window.children[i].frame, i % 2 * 149 + 8 + 4, i / 2 * 70 + 97, i * 2 + 1, 1);
        }
        UiWindow last = window.children[8];
        markSprite.drawInWindow(g, window, last.frame, 240, 406, 0, 1);
    }

    // Front units fill the list from the start, back units from index 128
    static void registerUnit(Sprite unit)
    {
        if (unit.attributes[15] == 0) {
            platforms[frontCount] = unit;
            frontCount++;
        } else {
            // Back units start at index 128, so at most 128 front units fit before the two ranges
            // overlap.
            platforms[backCount + 128] = unit;
            backCount++;
        }
    }

    static void updateAction(BattleAction action)
    {
        int i = 0;
        BattleAction leader = action.linked[0];
        switch (action.state) {
            case 0:
                do {
                    // Waits here with scriptPos unchanged, so the same triple is checked again on
                    // the next update.
                    if (action.timer < scriptCode[action.scriptId][action.scriptPos]) {
                        return;
                    }
                    int command = scriptCode[action.scriptId][action.scriptPos + 1];
                    int param = scriptCode[action.scriptId][action.scriptPos + 2];
                    Sprite actor = units[action.actorIndex];
                    Sprite target = units[action.targetIndices[0]];
                    switch (command) {
                        case 0:
                            for (int n = 0; n < action.targetCount; n++) {
                                // Followers sit after the leader and teamSize team entries in
                                // linked; they jump to param in the next script.
                                if (action.linked[teamSize + 1 + n] != null) {
                                    BattleAction follower = action.linked[teamSize + 1 + n];
                                    follower.state = 1;
                                    follower.scriptPos = param;
                                    follower.scriptId++;
                                }
                            }
                            break;
                        case 1:
                            scriptMode = param;
                            break;
                        case 2:
                            // Kinds 8 and 9 skip effects, sound and applyAction; they only resolve
                            // their attack and reset the leader.
                            if (action.kind != 8 && action.kind != 9) {
                                playEffect(param, (short) 0, (short) 4);
                            }
                            break;
                        case 3:
                            for (int n = 0; n < teamSize; n++) {
                                if (action.linked[n + 1] != null) {
                                    action.linked[n + 1].reset();
                                    action.linked[n + 1].animState = param;
                                }
                            }
                            break;
                        case 5:
                            if (param > 0) {
                                // A positive param clears bit 0x10; zero or a negative param sets
                                // it.
                                flags &= ~0x10;
                                break;
                            }
                            flags |= 0x10;
                            break;
                        case 6:
                            if (action.kind == 7) {
                                if (actor.stats[71] == 1) {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 0);
                                } else {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 1);
                                }
                                actor.timers[36] = 0;
                                break;
                            }
                            if (action.kind == 11) {
                                if (actor.stats[71] == 1) {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, target.stats[84] % 10 > 2 && gameMode != 3 ? 4 : 3);
                                } else {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 1);
                                }
                                actor.timers[35] = 0;
                                break;
                            }
                            if (action.kind == 8) {
                                resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 0);
                                actor.timers[24] = 0;
                                break;
                            }
                            if (action.kind == 9) {
                                resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 0);
                                target.timers[26] = 0;
                                break;
                            }
                            if (action.kind == 10) {
                                if (actor.stats[71] == 1) {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, actor.stats[84] % 10 > 2 && gameMode != 3 ? 4 : 3);
                                } else {
                                    // For kind 10 without stats[71] == 1, attacker and target are
                                    // swapped.
                                    resolveAttack(action.targetIndices[0], action.actorIndex, action.targetCount, 1);
                                }
                                target.timers[26] = 0;
                                break;
                            }
                            // This branch covers a single target on a different side by stats[65].
                            // Otherwise the script param is the attack mode.
                            if (action.targetCount == 1 && target.stats[65] != actor.stats[65]) {
                                if (actor.stats[71] == 1) {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, target.stats[84] % 10 > 2 && gameMode != 3 ? 4 : 3);
                                    break;
                                }
                                if (action.kind == 0) {
                                    resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 1);
                                    break;
                                }
                                resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, 2);
                                break;
                            }
                            resolveAttack(action.actorIndex, action.targetIndices[0], action.targetCount, param);
                            break;
                        case 7:
                            if (action.kind != 8 && action.kind != 9) {
                                if (action.kind == 10) {
                                    applyAction(target, action);
                                    Sprite.refresh(target);
                                } else {
                                    applyAction(actor, action);
                                    Sprite.refresh(actor);
                                }
                            }
                            leader.reset();
                            if (action.kind != 8 && action.kind != 9) {
                                leader.animState = param;
                                break;
                            }
                            // After a kind 8 or 9 action, the leader takes anim state 4 when the
                            // actor's stats[3] is zero or below, else 0.
                            leader.animState = actor.stats[3] <= 0 ? 4 : 0;
                            break;
                        case 8:
                            if (action.kind != 8 && action.kind != 9) {
                                SoundPlayer.play(SoundPlayer.load(param));
                            }
                            break;
                        case 9:
                            scriptParam = param;
                            break;
                        default:
                            break;
                    }
                    action.scriptPos += 3;
                } while (action.scriptPos + 2 < scriptCode[action.scriptId].length);
                action.state = 1;
                break;
            case 1:
                action.state = 2;
                for (; i < action.targetCount; i++) {
                    if (action.linked[teamSize + 1 + i] != null) {
                        action.linked[teamSize + 1 + i].state = 2;
                    }
                }
                break;
            case 2:
                if (action.isDone()) {
                    action.state = 3;
                    // When the action finishes, it chains a kind-8 follow-up aimed at the leader's
                    // first target and restarts the action delay.
                    BattleAction next = BattleAction.obtain();
                    next.setup(8, 0);
                    next.setTarget(leader.targetIndices[0]);
                    action.chain(next);
                    actionDelay = 0;
                    action.state = 3;
                }
                break;
            case 3:
                if (action.isDone()) {
                    // State 3 only waits for the chained action before marking the action
                    // finished.
                    action.finishState = 3;
                }
                break;
            default:
                break;
        }
    }

    static void openCurrentPage(UiWindow window)
    {
        openPage(currentPage);
    }

    static final int[][] readTable(DataInputStream stream)
    {
        // The format is a row count, then for each row a column count followed by that many
        // values, so rows may differ in length.
        int rows = readInt(stream, 1);
        int[][] table = new int[rows][];
        for (int row = 0; row < rows; row++) {
            int columns = readInt(stream, 1);
            table[row] = new int[columns];
            for (int col = 0; col < columns; col++) {
                table[row][col] = readInt(stream, 1);
            }
        }
        return table;
    }

    static void pushStack(int i)
    {
        if (cardStats == null) {
            cardStats = new int[4];
        }
        // Grows by four when full; the fifth push turns a 4-slot array into 8. spawnIndex is the
        // number of values stored.
        if (spawnIndex >= cardStats.length) {
            int[] ai = new int[cardStats.length + 4];
            System.arraycopy(cardStats, 0, ai, 0, cardStats.length);
            cardStats = null;
            cardStats = ai;
        }
        cardStats[spawnIndex] = i;
        spawnIndex++;
    }
}
