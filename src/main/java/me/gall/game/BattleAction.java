// A pooled step of the battle script: a typed action run frame by frame through BattleScreen's handlers, with child steps and a chain of followers.
package me.gall.game;

public class BattleAction {
    /** Set by the caller before run(); run() clears it while an action of the chain is unfinished. */
    public static boolean completed;
    /** Set by the caller before execute(); execute() clears it while an action of the chain is unfinished. */
    public static boolean pending;
    /** The battle state to enter once the stage script has run. */
    public static int nextState;
    public static int stage;

    /**
     * Head of the free list of released actions, linked through next; obtain pops from it and
     * release pushes onto it.
     */
    private static BattleAction pool;

    /** Action type, picking BattleScreen's handlers, and its argument. */
    public int type;
    public int argument;
    /** 3 once the action is finished. */
    public int stateCode;
    /** Frames run since the action started. */
    public int frame;
    public int phase;
    /**
     * Whether the start handler has run; setup and clear set it false, reset leaves it, so a reset
     * action skips its start handler.
     */
    private boolean started;

    public int actorIndex;
    public int kind;
    /** The skill row, or the script row for a scripted action. */
    public int scriptId;
    public int targetCount;
    /** Target units; targets and targetIndex are this same array (setTargets). */
    public int[] targetIndices = new int[10];
    /**
     * Aliases of targetIndices, set only here and by setTargets; assigning one of these fields
     * alone would split them.
     */
    public int[] targets = targetIndices;
    public int[] targetIndex = targetIndices;
    public int target;
    public int[] actors = new int[10];
    public int actorCount;
    public int effectKind;
    public int itemId;
    public int action;
    public int cursor;
    public int scriptPos;
    public int animState;
    public int unitState;
    public int scrollOffset;
    public int[] items = new int[16];
    public int count;
    public int[] results = new int[4];
    public int targetGroup;
    public int tag;
    public int mode;
    public int power;
    public int stance;
    public int rowCount;
    public int column;
    public int slot;
    public int[] slots = new int[4];
    public int arg1;
    public int arg2;
    public int rateSeed;
    /** Stat changes the action applies; hits is the same array. */
    public int[] effectValues = new int[199];
    /**
     * Alias of effectValues, so reset and clear also zero hits.
     */
    public int[] hits = effectValues;
    public int fromX;
    public int fromY;
    public int targetCell;
    public int extra;
    public int[] layouts;
    public int layoutIndex;
    public int layoutCount;

    /** The steps run inside this action, all updated each frame until they (and their chains) finish. */
    public BattleAction[] actions = new BattleAction[8];
    /** The same array as actions. */
    public BattleAction[] steps = actions;
    public int childCount;
    /** For an action run as a step: its parent, then the parent's steps in order. */
    public BattleAction[] linked;
    /**
     * Shared by all steps: index 0 is this action, index i its i-th step counting from one; sized
     * actions.length + 1.
     */
    private BattleAction[] childLinks;
    /** The action run after this one has finished. */
    public BattleAction next;

    /** Also called as create. */
    public static BattleAction create() { return obtain(); }

    /**
     * Pops the pool head, or makes a new action when the pool is empty; a popped action was
     * cleared when it was released.
     */
    public static BattleAction obtain() {
        BattleAction a = pool;
        if (a == null) {
            return new BattleAction();
        }
        pool = a.next;
        // Cuts the link to the rest of the pool so the returned action starts with no follower.
        a.next = null;
        return a;
    }

    /** Starts the action as the given type; its start handler runs on the first frame. */
    public void setup(int type, int argument) {
        this.type = type;
        this.argument = argument;
        // State 0 makes firstUnfinished stop here, so run() picks this action up again.
        stateCode = 0;
        frame = 0;
        // Lets update() call the start handler for the new type on the next frame.
        started = false;
    }

    /** Also called as init, setType, setKind, setCommand and beginScene. */
    public void init(int type, int argument) { setup(type, argument); }

    public void setType(int type, int argument) { setup(type, argument); }

    public void setKind(int type, int argument) { setup(type, argument); }

    public void setCommand(int type, int argument) { setup(type, argument); }

    public void beginScene(int type, int argument) { setup(type, argument); }

    /** Sets the actor, the kind, the skill (or script) row, the first target and the target count. */
    public void setup(int actor, int kind, int scriptId, int target, int count) {
        actorIndex = actor;
        // The actor list is cut back to this one actor.
        actors[0] = actor;
        actorCount = 1;
        this.kind = kind;
        this.scriptId = scriptId;
        this.target = target;
        targetIndices[0] = target;
        targetCount = count;
    }

    /** Also called as init, set and setOrder. */
    public void init(int actor, int kind, int scriptId, int target, int count) { setup(actor, kind, scriptId, target, count); }

    public void set(int actor, int kind, int scriptId, int target, int count) { setup(actor, kind, scriptId, target, count); }

    public void setOrder(int actor, int kind, int scriptId, int target, int count) { setup(actor, kind, scriptId, target, count); }

    /**
     * Unlike setActor, this leaves actors and actorCount as they were.
     */
    public void setMove(int fromX, int fromY, int targetCell, int unit, int extra) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.targetCell = targetCell;
        actorIndex = unit;
        this.extra = extra;
    }

    public void setTarget(int unit) {
        target = unit;
        targetIndices[0] = unit;
        targetCount = 1;
    }

    /** Also called as bindUnit. */
    public void bindUnit(int unit) { setTarget(unit); }

    /** Sets the target array under all its names. */
    public void setTargets(int[] targets) {
        // Chained assignment: all three fields then hold the caller's array itself, so the
        // caller's writes show through here.
        targetIndices = this.targets = targetIndex = targets;
    }

    public void setActor(int unit) {
        actorIndex = unit;
        actors[0] = unit;
        actorCount = 1;
    }

    public void addItem(int value) {
        // A full list doubles: the 17th item grows 16 slots to 32, copying the first 16.
        if (count == items.length) {
            int[] grown = new int[count * 2];
            System.arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
        items[count++] = value;
        // a command list's items are the layouts that updateLoading opens one by one
        layouts = items;
        layoutCount = count;
    }

    /** Adds a step run inside this action. */
    public void addChild(BattleAction child) {
        // Same doubling as addItem, keeping steps an alias of the grown actions array.
        if (childCount == actions.length) {
            BattleAction[] grown = new BattleAction[childCount * 2];
            System.arraycopy(actions, 0, grown, 0, childCount);
            actions = steps = grown;
        }
        actions[childCount++] = child;
        // childLinks needs index childCount: with 8 slots the first add makes it 9 long, and the
        // 9th child, after actions grows to 16, makes it 17.
        if (childLinks == null || childLinks.length < childCount + 1) {
            BattleAction[] grown = new BattleAction[actions.length + 1];
            if (childLinks != null) {
                System.arraycopy(childLinks, 0, grown, 0, childLinks.length);
            }
            childLinks = grown;
            // Earlier steps still hold the old array; pointing them at the new one keeps every
            // step sharing one list. The new child is linked below.
            for (int i = 0; i < childCount - 1; i++) {
                actions[i].linked = childLinks;
            }
        }
        childLinks[0] = this;
        childLinks[childCount] = child;
        child.linked = childLinks;
    }

    /** Also called as add, addStep and enqueue. */
    public void add(BattleAction child) { addChild(child); }

    public void addStep(BattleAction child) { addChild(child); }

    public void enqueue(BattleAction child) { addChild(child); }

    /** Puts follower right after this action in the chain, before the actions that followed it. */
    public void chain(BattleAction follower) {
        // Example: with a followed by b, a.chain(c) gives a, c, b.
        follower.next = next;
        next = follower;
    }

    /** The last action of the chain from this one. */
    public BattleAction tail() {
        BattleAction a = this;
        while (a.next != null) {
            a = a.next;
        }
        return a;
    }

    /**
     * Replaces the follower outright; actions that followed are no longer reached from here nor
     * released with this one.
     */
    public void setNext(BattleAction follower) {
        next = follower;
    }

    /** True when every step of this action, and every action chained after a step, has finished. */
    public boolean isFinished() {
        // Looks only at the steps; this action's own stateCode is not checked, and with no steps
        // the answer is true.
        for (int i = 0; i < childCount; i++) {
            if (actions[i].firstUnfinished() != null) {
                return false;
            }
        }
        return true;
    }

    /** Also called as isDone and isReady. */
    public boolean isDone() { return isFinished(); }

    public boolean isReady() { return isFinished(); }

    /** Runs the action again from its first frame, with cleared effect values; its start handler does not run again. */
    public void reset() {
        // Steps and followers keep their state, and started stays true.
        stateCode = 0;
        frame = 0;
        for (int i = 0; i < effectValues.length; i++) {
            effectValues[i] = 0;
        }
    }

    /** Gives this action, its steps and its followers back to the pool. */
    public void release() {
        BattleAction a = this;
        // Walks the chain by loop and the steps by recursion; following is read first because
        // pushing a onto the pool overwrites its next.
        while (a != null) {
            BattleAction following = a.next;
            for (int i = 0; i < a.childCount; i++) {
                a.actions[i].release();
                // Drops the pooled step from this array so nothing here points at it once clear
                // sets childCount to 0.
                a.actions[i] = null;
            }
            a.clear();
            a.next = pool;
            pool = a;
            a = following;
        }
    }

    private void clear() {
        // The actions, items, actors, results and slots arrays keep their size; count and
        // childCount of 0 make addItem and addChild write over old entries.
        type = argument = stateCode = frame = phase = 0;
        started = false;
        actorIndex = kind = scriptId = targetCount = target = actorCount = effectKind = itemId = action = 0;
        cursor = scriptPos = animState = unitState = scrollOffset = count = targetGroup = tag = mode = 0;
        power = stance = rowCount = column = slot = arg1 = arg2 = rateSeed = 0;
        fromX = fromY = targetCell = extra = layoutIndex = layoutCount = 0;
        for (int i = 0; i < effectValues.length; i++) {
            effectValues[i] = 0;
        }
        layouts = null;
        // A target array handed in by setTargets may belong to another action.
        setTargets(new int[10]);
        childCount = 0;
        linked = null;
        childLinks = null;
    }

    /** Runs one frame of the first unfinished action of the chain; clears completed if there is one. */
    public void run() {
        // Example: the caller sets completed true and calls run each frame; once every action of
        // the chain has state 3 nothing runs and completed stays true.
        BattleAction a = firstUnfinished();
        if (a != null) {
            completed = false;
            a.update();
        }
    }

    /** Like run(), but clears pending instead. */
    public void execute() {
        BattleAction a = firstUnfinished();
        if (a != null) {
            pending = false;
            a.update();
        }
    }

    /** Runs one extra frame of this action. */
    public void advance() {
        // Calls update even when stateCode is 3, unlike run and execute.
        update();
    }

    private BattleAction firstUnfinished() {
        BattleAction a = this;
        // Null when every action of the chain, this one included, has state 3.
        while (a != null && a.stateCode == 3) {
            a = a.next;
        }
        return a;
    }

    /**
     * One frame: the start handler on the first frame, then one frame of each step (or of the first
     * unfinished action chained after it), then the type's frame handler.
     */
    void update() {
        // The start handler runs once, before the steps, on the action's first frame.
        if (!started) {
            started = true;
            start();
        }
        // Steps advance before this action's frame handler, so the handler sees their progress of
        // this frame; a finished step hands on to its first unfinished follower.
        for (int i = 0; i < childCount; i++) {
            BattleAction a = actions[i].firstUnfinished();
            if (a != null) {
                a.update();
            }
        }
        // Counted before step(), so the frame handler sees 1 on the first frame.
        frame++;
        step();
    }

    private void start() {
        // Types with no case here, such as 2, 3, 7 and 9, have no start handler.
        switch (type) {
            case 0:
                BattleScreen.buildActions(this);
                break;
            case 1:
                BattleScreen.resolveHit(this);
                break;
            case 4:
                BattleScreen.spawnStatusEffect(this);
                break;
            case 5:
                BattleScreen.sendEffect(this);
                break;
            case 6:
                BattleScreen.updateMonster(this);
                break;
            case 8:
                BattleScreen.playHitReaction(this);
                break;
            case 11:
                BattleScreen.openPanel(this);
                break;
            case 13:
                BattleScreen.onMenuOpen(this);
                break;
            case 14:
            case 16:
                BattleScreen.setUnitState(this);
                break;
            case 15:
                BattleScreen.resetScroll(this);
                break;
        }
    }

    private void step() {
        // Types 5, 11, 13, 14, 15 and 16 have both a start and a frame handler; any type not
        // listed, such as 0 or 8, goes to markDone.
        switch (type) {
            case 2:
                BattleScreen.updateAction(this);
                break;
            case 3:
            case 7:
                BattleScreen.runAttackAction(this);
                break;
            case 5:
                BattleScreen.checkFinished(this);
                break;
            case 9:
                BattleScreen.updateChainAction(this);
                break;
            case 11:
            case 15:
                BattleScreen.updateLoading(this);
                break;
            case 13:
                BattleScreen.refreshGroup(this);
                break;
            case 14:
            case 16:
                BattleScreen.checkAllUnitsReady(this);
                break;
            case 1:
            case 4:
            case 6:
                BattleScreen.finishAction(this);
                break;
            default:
                BattleScreen.markDone(this);
                break;
        }
    }
}
