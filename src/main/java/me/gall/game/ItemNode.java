// A pooled node of a doubly linked list: inventory, card, skill and effect entries, each list led by an empty head node.
package me.gall.game;

/**
 * Lists are built by hand from these nodes: an empty head, with entries linked after it through
 * append.
 */
public class ItemNode {
    /** Released nodes, linked through next. */
    private static ItemNode pool;

    /**
     * A head node has prev null and the last node has next null; nodes in the pool are chained
     * through next with prev null.
     */
    public ItemNode next;
    public ItemNode prev;

    /** Item code (the id column of the item's table; the last digit is the grade). */
    public int id;
    /** Row of the item in the table of its kind. */
    public int index;
    /** Stack size as decimal text. */
    public String amount = "0";
    public byte type;
    public int color;
    public int iconId;
    public int frameId;
    public int cardId;
    public int weaponId;
    /** Equipped, marked or in use. */
    public boolean flagged;
    public int grade;
    public int level;
    public int quality;
    /** Sort and lookup key; -100 marks the node after which flagged entries are kept. */
    public int key;
    /** Position of the entry in its list, or the entry an effect aims at. */
    public int uid;
    /** A linked table value (the owner or extra column of the item's row). */
    public int value;
    public int groupId;
    public int stackKey;
    public int flags;
    /** An int that only the save lists carry. */
    public int count;
    public int bonusLevel;
    public boolean active;
    public boolean selected;
    public boolean highlighted;
    public boolean blinking;
    public int blinkFrame;
    public int effectMin;
    public int effectMax;
    public int slotBase;
    public int position;
    public int source;
    public String text;

    /** Int values of the entry (properties, params or bonuses); the names below are all this one array (setProperties). */
    public int[] properties;
    public int[] params;
    public int[] bonuses;
    public int[] stats;
    public int[] targets;
    public int[] effects;
    /** A text pair such as current and maximum experience; the names below are all this one array (setProgress). */
    public String[] progress;
    public String[] petExp;
    public String[] extraValues;
    public String[] stock;
    public String[] valueTexts;
    public String[] labels;
    public String[] captions;
    public String[] names;
    public String[] descriptions;
    public String[] values;
    public String[] tags;
    /** Gems set into the item; attachment, gems and owner are one array. */
    public int[] attachment;
    public int[] gems;
    public int[] owner;
    /**
     * Private, unlike the other arrays, so it is reached only through its accessors; reset and
     * copyFrom also handle it.
     */
    private int[] petAttributes;

    /** A node from the pool, or a new one, with default fields and no links. */
    public static ItemNode obtain() {
        // Takes the top of the pool, which is the node pushed most recently.
        ItemNode node = pool;
        if (node == null) {
            return new ItemNode();
        }
        pool = node.next;
        // next still points into the pool; without cutting it, count or last on the fresh node
        // would run on through every pooled node.
        node.next = null;
        return node;
    }

    /** Also called as create. */
    public static ItemNode create() { return obtain(); }

    /** Links node in right after a, like a.append(node). */
    public static void insert(ItemNode a, ItemNode node) { a.append(node); }

    /** Links node in right after a, like a.append(node). */
    public static void merge(ItemNode a, ItemNode node) { a.append(node); }

    /** Links node in right after this one; the nodes that followed this one follow node. */
    public void append(ItemNode node) {
        // Works on any node, not only the tail: appended after a head, the node becomes entry 0.
        // Example: H→A, then H.append(B) gives H→B→A. node must be out of any list, since its old
        // neighbours are not updated.
        node.prev = this;
        node.next = next;
        if (next != null) {
            next.prev = node;
        }
        next = node;
    }

    /** Also called as insertAfter, link and add. */
    public void insertAfter(ItemNode node) { append(node); }

    public void link(ItemNode node) { append(node); }

    public void add(ItemNode node) { append(node); }

    /** Takes this node out of its list, joining its neighbours. */
    public void detach() {
        // On a node with no links both tests fail, and only the nulling below runs.
        if (prev != null) {
            prev.next = next;
        }
        if (next != null) {
            next.prev = prev;
        }
        prev = null;
        next = null;
    }

    /** Also called as unlink. */
    public void unlink() { detach(); }

    /** Releases the nodes after this one and this one to the pool; the node must be out of any other list. */
    public void release() {
        // clear frees every node after this one first. Then the node before, if any, is cut off
        // here, so on an entry in mid-list this entry and all entries after it leave the list.
        clear();
        if (prev != null) {
            prev.next = null;
            prev = null;
        }
        reset();
        // Pushed on the pool front, so the next obtain returns this node.
        next = pool;
        pool = this;
    }

    /** Also called as recycle. */
    public void recycle() { release(); }

    /** Takes this node out of its list and gives it back to the pool. */
    public void remove() {
        // detach comes first so the neighbours are joined; release alone would cut the list here
        // and free all entries after this one too.
        detach();
        release();
    }

    /** setRemoved(true) removes the node, like remove(). */
    public void setRemoved(boolean removed) {
        // false leaves the node as it is.
        if (removed) {
            remove();
        }
    }

    /** Marks the node changed (its highlight). */
    public void setChanged(boolean changed) { highlighted = changed; }

    /** Moves this node to the tail of its list, where new entries go. */
    public void activate() {
        // Only a node with both neighbours moves: a tail is already last, and without prev there
        // is no list to return to.
        if (next != null && prev != null) {
            // prev is saved before detach clears it, and last() from it reaches the tail of what
            // remains. Example: H→A→B→C, A.activate() gives H→B→C→A.
            ItemNode head = prev;
            detach();
            head.last().append(this);
        }
    }

    /** The tail of the list, where new entries are added. */
    public ItemNode getList() { return last(); }

    /** Releases every node after this one; this one stays, as the empty head. */
    public void clear() {
        ItemNode node = next;
        // Cutting next first leaves this node alone as the head, while the loop below reuses each
        // freed node's next for the pool chain.
        next = null;
        while (node != null) {
            // following is read before node.next is overwritten with the pool link.
            ItemNode following = node.next;
            node.prev = null;
            node.next = null;
            node.reset();
            // These nodes also get id 0, which reset itself keeps.
            node.id = 0;
            node.next = pool;
            pool = node;
            node = following;
        }
    }

    /**
     * Sets every field except the links and the id back to its default: a bag entry used up is reset and then
     * found again by its id to be detached (the upgrades of screen 106).
     */
    public void reset() {
        index = 0;
        amount = "0";
        type = 0;
        color = 0;
        iconId = 0;
        frameId = 0;
        cardId = 0;
        weaponId = 0;
        flagged = false;
        grade = 0;
        level = 0;
        quality = 0;
        key = 0;
        uid = 0;
        value = 0;
        groupId = 0;
        stackKey = 0;
        flags = 0;
        count = 0;
        bonusLevel = 0;
        active = false;
        selected = false;
        highlighted = false;
        blinking = false;
        blinkFrame = 0;
        effectMin = 0;
        effectMax = 0;
        slotBase = 0;
        position = 0;
        source = 0;
        text = null;
        // The setters null every alias name of both arrays together.
        setProperties(null);
        setProgress(null);
        attachment = gems = owner = null;
        petAttributes = null;
    }

    /** Copies every field except the links; arrays are shared, not cloned. */
    public void copyFrom(ItemNode other) {
        id = other.id;
        index = other.index;
        amount = other.amount;
        type = other.type;
        color = other.color;
        iconId = other.iconId;
        frameId = other.frameId;
        cardId = other.cardId;
        weaponId = other.weaponId;
        flagged = other.flagged;
        grade = other.grade;
        level = other.level;
        quality = other.quality;
        key = other.key;
        uid = other.uid;
        value = other.value;
        groupId = other.groupId;
        stackKey = other.stackKey;
        flags = other.flags;
        count = other.count;
        bonusLevel = other.bonusLevel;
        active = other.active;
        selected = other.selected;
        highlighted = other.highlighted;
        blinking = other.blinking;
        blinkFrame = other.blinkFrame;
        effectMin = other.effectMin;
        effectMax = other.effectMax;
        slotBase = other.slotBase;
        position = other.position;
        source = other.source;
        text = other.text;
        // Through setProperties, all six names here point at other's single array, so the alias
        // rule holds in the copy.
        setProperties(other.properties);
        setProgress(other.progress);
        attachment = gems = owner = other.attachment;
        petAttributes = other.petAttributes;
    }

    /** The first node of the list this node is in. */
    public ItemNode head() {
        // From any entry this walks back to its list's head, one step per node before it.
        ItemNode node = this;
        while (node.prev != null) {
            node = node.prev;
        }
        return node;
    }

    /** The last node of the list from this node on. */
    public ItemNode last() {
        // The add paths (Sprite.addSkill, Sprite.applyBonus, activate) reach the tail this way,
        // one step per node, and then append.
        ItemNode node = this;
        while (node.next != null) {
            node = node.next;
        }
        return node;
    }

    /** The number of nodes from this one to the end, this one included. */
    public int count() {
        // The count includes this node, so on a head the entries number count() - 1, which is how
        // Sprite.pendingCount uses it.
        int n = 0;
        for (ItemNode node = this; node != null; node = node.next) {
            n++;
        }
        return n;
    }

    /** Also called as size, getCount and totalCount. */
    public int size() { return count(); }

    public int getCount() { return count(); }

    public int totalCount() { return count(); }

    /** The node i steps after this one (0 is this one), or null past the end. */
    public ItemNode nodeAt(int i) {
        ItemNode node = this;
        // i-- > 0 tests before decreasing: i = 0 returns this node, i = 2 moves twice, and a
        // negative i also returns this node. Past the end, node becomes null and the loop stops.
        while (node != null && i-- > 0) {
            node = node.next;
        }
        return node;
    }

    /** Also called as getNode. */
    public ItemNode getNode(int i) { return nodeAt(i); }

    /**
     * Entry i of the list this node heads (0 is the first node after the head); also called as
     * get, getAt, child, childAt, getChild, slotAt and itemAt.
     */
    public ItemNode entryAt(int i) { return next == null ? null : next.nodeAt(i); }

    public ItemNode get(int i) { return entryAt(i); }

    public ItemNode getAt(int i) { return entryAt(i); }

    public ItemNode child(int i) { return entryAt(i); }

    public ItemNode childAt(int i) { return entryAt(i); }

    public ItemNode getChild(int i) { return entryAt(i); }

    public ItemNode slotAt(int i) { return entryAt(i); }

    public ItemNode itemAt(int i) { return entryAt(i); }

    /** The first node after this one with the given table row, or null. */
    public ItemNode find(int index) {
        // Searching from next means a head never matches its own fields; all the finders below
        // share this and return only the first match.
        for (ItemNode node = next; node != null; node = node.next) {
            if (node.index == index) {
                return node;
            }
        }
        return null;
    }

    /** The first node after this one with the given item code, or null. */
    public ItemNode findByCode(int code) {
        for (ItemNode node = next; node != null; node = node.next) {
            if (node.id == code) {
                return node;
            }
        }
        return null;
    }

    /** Also called as findById, findChild, findEntry, findItem, findByType and getCard. */
    public ItemNode findById(int code) { return findByCode(code); }

    public ItemNode findChild(int code) { return findByCode(code); }

    public ItemNode findEntry(int code) { return findByCode(code); }

    public ItemNode findItem(int code) { return findByCode(code); }

    public ItemNode findByType(int code) { return findByCode(code); }

    public ItemNode getCard(int code) { return findByCode(code); }

    /** The first node after this one with the given key, or null. */
    public ItemNode findByKey(int key) {
        for (ItemNode node = next; node != null; node = node.next) {
            if (node.key == key) {
                return node;
            }
        }
        return null;
    }

    /** The first node after this one with the given group, or null. */
    public ItemNode findByGroup(int group) {
        for (ItemNode node = next; node != null; node = node.next) {
            if (node.groupId == group) {
                return node;
            }
        }
        return null;
    }

    /** The first node after this one with the given uid, or null; also called as findUnit. */
    public ItemNode findByUid(int uid) {
        for (ItemNode node = next; node != null; node = node.next) {
            if (node.uid == uid) {
                return node;
            }
        }
        return null;
    }

    public ItemNode findUnit(int uid) { return findByUid(uid); }

    /** The node itself: the callers pass a node already found. */
    public ItemNode lookup(ItemNode node) { return node; }

    /**
     * The first node after this one whose item, found in table by its code in codeCol, holds value
     * in linkCol; or null.
     */
    public ItemNode findInTable(int[][] table, int codeCol, int linkCol, int value) {
        // For each entry, the first table row whose codeCol equals the entry's id decides: its
        // linkCol is tested, then the break moves on to the next entry. An entry found in no row
        // is passed over.
        for (ItemNode node = next; node != null; node = node.next) {
            // Example: rows {5, 2} and {7, 3}, codeCol 0, linkCol 1, value 3. An entry with id 5
            // stops at row 0 since 2 != 3, and an entry with id 7 is returned.
            for (int row = 0; row < table.length; row++) {
                if (table[row][codeCol] == node.id) {
                    if (table[row][linkCol] == value) {
                        return node;
                    }
                    // Later rows with the same code are never checked.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * The positions (for nodeAt on this head) of the nodes after this one, in ten rows by the tens
     * digit of their item code, each row in ascending code order and filled up with -1, so that
     * every row ends in at least one -1.
     */
    public int[][] toTable() {
        int[] sizes = new int[10];
        int longest = 0;
        // The first pass counts entries per row to size the table; longest + 1 columns leave every
        // row at least one -1.
        for (ItemNode node = next; node != null; node = node.next) {
            // The row is the tens digit: code 1234 gives 1234 / 10 = 123 and 123 % 10 = 3. A code
            // of -10 or less gives a negative row and an ArrayIndexOutOfBoundsException.
            int row = node.id / 10 % 10;
            if (++sizes[row] > longest) {
                longest = sizes[row];
            }
        }
        int[][] table = new int[10][longest + 1];
        int[][] codes = new int[10][longest + 1];
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col <= longest; col++) {
                table[row][col] = -1;
            }
            // sizes is reused as each row's fill count in the second pass.
            sizes[row] = 0;
        }
        // Positions start at 1 because nodeAt(0) on the head is the head itself.
        int position = 1;
        for (ItemNode node = next; node != null; node = node.next, position++) {
            int row = node.id / 10 % 10;
            int col = sizes[row]++;
            // This is an insertion sort within the row, with codes as the parallel keys; only
            // strictly larger codes move, so equal codes keep list order. Example: row 3 holds
            // codes 1235 and 1239 at positions 1 and 2; a third node with code 1237 shifts 1239
            // right, giving {1, 3, 2, -1}.
            while (col > 0 && codes[row][col - 1] > node.id) {
                table[row][col] = table[row][col - 1];
                codes[row][col] = codes[row][col - 1];
                col--;
            }
            table[row][col] = position;
            codes[row][col] = node.id;
        }
        return table;
    }

    /** Clears the highlight of every node after this one. */
    public void refreshFlags() {
        for (ItemNode node = next; node != null; node = node.next) {
            // Only highlighted is cleared; flagged, selected and blinking keep their values.
            node.highlighted = false;
        }
    }

    public int[] getProperties() {
        return properties;
    }

    /** Sets the int values under all their names. */
    public void setProperties(int[] properties) {
        // Chained, so all six names hold one reference and a later call re-points them together.
        this.properties = params = bonuses = stats = targets = effects = properties;
    }

    /** Sets the text pair under all its names. */
    public void setProgress(String[] progress) {
        // The same rule holds for the eleven text names.
        this.progress = petExp = extraValues = stock = valueTexts = labels = captions = names = descriptions = values = tags = progress;
    }

    public int[] getPetAttributes() {
        return petAttributes;
    }

    public void setPetAttributes(int[] petAttributes) {
        this.petAttributes = petAttributes;
    }
}
