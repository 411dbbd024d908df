// The client's local battle calculation: the rule for an effect's level bonus, and the battle text
// that JsonCodec.parseJson reads when no server reply is used (expedition stages through
// BattleScreen.showScreen, fallback opponents through BattleScreen.makeTimeoutNotice).
package me.gall.game;

import engine.util.MathUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

/**
 * One battle's units are held in parallel arrays indexed by the order addUnit received them;
 * compute rebuilds them on every call.
 */
public class Calc {

    /** Units per side: the hero and the four party slots, or the five cards of a stage. */
    private static final int SIDE_SIZE = 5;
    /** Rounds fought before the opponent is held to have outlasted the player. */
    private static final int MAX_ROUNDS = 20;

    /**
     * Fixed per instance, so every compute call replays the same random draws.
     */
    private final long seed;
    private Random random;
    private int count;
    /**
     * Team of each unit: 0 for the player's side, 1 for the opponent's.
     */
    private final int[] side = new int[2 * SIDE_SIZE];
    /** The units in the row layout of cardData and of the "a"/"e" records. */
    private final int[][] rows = new int[2 * SIDE_SIZE][];
    private final String[] ids = new String[2 * SIDE_SIZE];
    private final String[] names = new String[2 * SIDE_SIZE];
    /**
     * Active, passive and equipment ids per unit, written only into the start records.
     */
    private final JSONArray[] as = new JSONArray[2 * SIDE_SIZE];
    private final JSONArray[] ps = new JSONArray[2 * SIDE_SIZE];
    private final JSONArray[] eq = new JSONArray[2 * SIDE_SIZE];
    /** Attack, defence and agility that the fight uses. */
    private final int[][] power = new int[2 * SIDE_SIZE][];

    public Calc() {
        // Each default instance draws its own seed, so its battle can differ from another
        // instance's.
        this(MathUtils.getRandom(0, Integer.MAX_VALUE));
    }

    /** The same seed and the same tables give the same battle. */
    Calc(long seed) {
        this.seed = seed;
    }

    /**
     * What an effect of the given level adds to its base value: level 1 adds nothing and each level
     * above adds the base once more, so value + levelBonus(value, level) is value * level. This
     * keeps JsonCodec's effect amount (10 + 5 * mf) * e1 * (value * level) / 1000 in step with the
     * upgrade screen's factor1 * factor2 * factor3 * (10 + 5 * level).
     */
    public static int levelBonus(int value, int level) {
        // Example: value 20 at level 3 gives 40, and 20 + 40 = 60; level 0 gives -20, for a total
        // of 0.
        return value * (level - 1);
    }

    /**
     * The battle of the player's team against the filled cardData rows that
     * BattleScreen.loadCardTable or initRewardTables prepared: "a" the units as they start, "b"
     * one action per entry (one row keyed by stageFieldKeys), "e" the units as they end, in the
     * same order, and "d" 1 when the player's side won.
     */
    public String compute() {
        // Both reset on each call, so a second call rebuilds the same units and replays the same
        // fight.
        random = new Random(seed);
        count = 0;
        Sprite hero = BattleScreen.players[0];
        addUnit(0, heroRow(hero), hero.playerId, hero.name, chain(hero.asChain, false), chain(hero.psChain, false),
                chain(hero.eqChain, true), heroPower(hero));
        // players[1] to [4] hold the party by card id in stats[71], 0 for an empty slot.
        for (int i = 1; i < SIDE_SIZE; i++) {
            Sprite member = BattleScreen.players[i];
            if (member.stats[71] != 0) {
                // The cardTable row whose column 57 holds the member's card id becomes the unit's
                // row.
                int[] row = cardRow(BattleScreen.findIndexInTable(member.stats[71], BattleScreen.cardTable, 57));
                addUnit(0, row, member.playerId, member.name, chain(member.asChain, false), chain(member.psChain, false),
                        chain(member.eqChain, true), new int[] {row[5], row[6], row[7]});
            }
        }
        // A filled cardData row has its type in column 2 (initUnitSlot 1 to 4, loadCardTable 2).
        int[][] table = BattleScreen.cardData;
        // Takes at most five filled rows, in table order; filled rows after the fifth are left
        // out.
        for (int n = 0, placed = 0; n < table.length && placed < SIDE_SIZE; n++) {
            if (table[n][2] > 0) {
                JSONArray passives = ids(BattleScreen.levelTableB[n]);
                // A positive lastIndexes entry joins the passives as one more id.
                if (BattleScreen.lastIndexes[n] > 0) {
                    passives.put(BattleScreen.lastIndexes[n]);
                }
                String name = BattleScreen.itemNames2 == null ? null : BattleScreen.itemNames2[n];
                // Cloned so the fight's hit point writes leave cardData unchanged.
                addUnit(1, table[n].clone(), BattleScreen.labelsA[n], name == null ? "" : name,
                        ids(BattleScreen.choiceTable[n]), passives, new JSONArray(),
                        new int[] {table[n][5], table[n][6], table[n][7]});
                placed++;
            }
        }
        // Taken before fight, which lowers column 8 in rows; units(false) afterwards shows the end
        // hit points.
        JSONArray start = units(true);
        JSONArray script = fight();
        return new JSONObject().put("a", start).put("b", script).put("e", units(false))
                .put("d", alive(1) == 0 ? 1 : 0).toString();
    }

    public String getResult() {
        return compute();
    }

    private void addUnit(int team, int[] row, String id, String name, JSONArray active, JSONArray passive,
                         JSONArray equip, int[] stats) {
        int position = 0;
        // Position counts the units of this team added earlier: the hero gets 10, the next party
        // member 11, the first opponent 20.
        for (int u = 0; u < count; u++) {
            position += side[u] == team ? 1 : 0;
        }
        // Column 11 is team * 10 + position with the player's side as team 1 (setupBattlers).
        row[11] = (team + 1) * 10 + position;
        side[count] = team;
        rows[count] = row;
        ids[count] = id;
        names[count] = name;
        as[count] = active;
        ps[count] = passive;
        eq[count] = equip;
        power[count] = stats;
        count++;
    }

    /** The hero's row as setupSpriteState reads it back into attributes 79, 64, 6 to 8, 3, 5 and 61. */
    private static int[] heroRow(Sprite hero) {
        int[] row = new int[BattleScreen.attributeKeys.length];
        // Column 2 is the type: 1 for the hero, 2 for a card row.
        row[2] = 1;
        // The class, one-based, which computeCost turns into the look /png0 to /png3.
        row[3] = hero.stats[71];
        row[4] = hero.stats[64];
        row[5] = hero.stats[6];
        row[6] = hero.stats[7];
        row[7] = hero.stats[8];
        // a battle starts at full hit points; the town keeps no wounds between fights
        row[8] = hero.stats[5];
        row[9] = hero.stats[5];
        row[10] = hero.stats[61];
        return row;
    }

    /** The totals of BattleScreen.computeStats, without its writes to statTotals and the hero. */
    private static int[] heroPower(Sprite hero) {
        int bonus = 0;
        // Skips the chain's head node; each entry whose skillTable2 row starts with 15 adds its
        // classTable column 3 to all three totals.
        for (ItemNode node = BattleScreen.slots[12].next; node != null; node = node.next) {
            if (BattleScreen.skillTable2[BattleScreen.classTable[node.index][2]][0] == 15) {
                bonus += BattleScreen.classTable[node.index][3];
            }
        }
        int[] s = hero.stats;
        // Each total is base * percent / 100 + flat + bonus: base 100, percent 120, flat 5 and
        // bonus 3 give 128, rounded down by integer division.
        return new int[] {s[6] * s[12] / 100 + s[9] + bonus, s[7] * s[13] / 100 + s[10] + bonus,
                s[8] * s[14] / 100 + s[11] + bonus};
    }

    /** A card's row as loadCardTable builds it from cardTable row card. */
    private static int[] cardRow(int card) {
        int[] source = BattleScreen.cardTable[card];
        int[] row = new int[BattleScreen.attributeKeys.length];
        row[2] = 2;
        row[3] = source[57];
        row[4] = source[5];
        row[5] = source[10];
        row[6] = source[11];
        row[7] = source[12];
        row[9] = source[13];
        // Current hit points start equal to the maximum.
        row[8] = row[9];
        row[10] = source[9];
        return row;
    }

    /**
     * Rounds until one side has no hit points left: every standing unit acts once per round,
     * highest agility first and equal ones in row order (the insertion of enqueueActor), with a
     * plain attack (chooseAction's type 0) on a random standing unit of the other side. The
     * critical mark is setUnitAction's roll, which changes no number there either.
     */
    private JSONArray fight() {
        JSONArray script = new JSONArray();
        // Stops once a side is wiped out or after MAX_ROUNDS rounds, whichever comes first.
        for (int round = 0; round < MAX_ROUNDS && alive(0) > 0 && alive(1) > 0; round++) {
            int[] order = new int[count];
            int queued = 0;
            for (int u = 0; u < count; u++) {
                int at = queued;
                // Insertion sort on agility, highest first; the strict > leaves equal units in
                // entry order, so agilities 5, 7, 5 give the order 1, 0, 2.
                while (at > 0 && power[u][2] > power[order[at - 1]][2]) {
                    order[at] = order[at - 1];
                    at--;
                }
                order[at] = u;
                queued++;
            }
            for (int k = 0; k < queued; k++) {
                int actor = order[k];
                int standing = alive(1 - side[actor]);
                // Units knocked out earlier in this round skip their turn, and so does everyone
                // once the other side is gone.
                if (rows[actor][8] <= 0 || standing == 0) {
                    continue;
                }
                // The target roll comes before the critical roll, so this draw order fixes which
                // battle a seed gives.
                int target = nthAlive(1 - side[actor], roll(0, standing));
                // Rolls 51 to 99 are critical, 49 of the 100 values.
                int critical = roll(0, 100) > 50 ? 1 : 0;
                int damage = damage(power[actor], power[target]);
                // Hit points stop at 0, which alive and nthAlive count as down.
                rows[target][8] = Math.max(0, rows[target][8] - damage);
                // Columns in stageFieldKeys order: ac am ak tg sk ht dm gd ct cn ab rf cb co.
                int[] values = {0, 1, rows[actor][11], rows[target][11], 0, 1, damage, critical, 0, 0, 0, 0, 0, 0};
                JSONObject entry = new JSONObject();
                for (int key = 0; key < BattleScreen.stageFieldKeys.length; key++) {
                    entry.put(BattleScreen.stageFieldKeys[key], values[key]);
                }
                // An empty "nf" marks every buff key of the entry unused (-1).
                entry.put("nf", new JSONArray());
                // Each action is its own one-entry array in the script.
                script.put(new JSONArray().put(entry));
            }
        }
        return script;
    }

    /**
     * The client holds no attack-against-defence rule (its battle numbers came with the script),
     * so a hit takes the attacker's attack less the target's defence, and at least 1.
     */
    private static int damage(int[] attacker, int[] target) {
        // Example: attack 50 on defence 20 takes 30; attack 30 on defence 45 still takes 1.
        return Math.max(1, attacker[0] - target[1]);
    }

    /** A value in [a, b), as MathUtils.getRandom gives it. */
    private int roll(int a, int b) {
        // An empty or reversed range gives a, so Random.nextInt is never called with a bound of 0
        // or less, which would throw.
        return b <= a ? a : a + random.nextInt(b - a);
    }

    private int alive(int team) {
        int standing = 0;
        for (int u = 0; u < count; u++) {
            standing += side[u] == team && rows[u][8] > 0 ? 1 : 0;
        }
        return standing;
    }

    private int nthAlive(int team, int n) {
        for (int u = 0; u < count; u++) {
            // n counts down over the team's standing units, so n of 0 is the first; fight always
            // passes an n below the standing count.
            if (side[u] == team && rows[u][8] > 0 && n-- == 0) {
                return u;
            }
        }
        // Reached only when fewer than n + 1 units of the team stand.
        return -1;
    }

    /** The unit records, keyed by unitFieldKeys; the start records also carry as, ps and eq. */
    private JSONArray units(boolean start) {
        JSONArray list = new JSONArray();
        for (int u = 0; u < count; u++) {
            JSONObject unit = new JSONObject().put("id", ids[u]).put("na", names[u]);
            // Columns 0 and 1 are not written from the row; id and na take their place.
            for (int key = 2; key < BattleScreen.unitFieldKeys.length; key++) {
                unit.put(BattleScreen.unitFieldKeys[key], rows[u][key]);
            }
            if (start) {
                unit.put("as", as[u]).put("ps", ps[u]).put("eq", eq[u]);
            }
            list.put(unit);
        }
        return list;
    }

    /** The ids after the chain's head; nested as [id] each for equipment. */
    private static JSONArray chain(ItemNode head, boolean nested) {
        JSONArray list = new JSONArray();
        // head is not an entry; the ids start at head.next.
        for (ItemNode node = head.next; node != null; node = node.next) {
            // The cast gives both branches of the conditional the one type Object.
            list.put(nested ? new JSONArray().put(node.id) : (Object) node.id);
        }
        return list;
    }

    /** The positive ids of a table row. */
    private static JSONArray ids(int[] values) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            // Zero and negative values are skipped.
            if (values[i] > 0) {
                list.put(values[i]);
            }
        }
        return list;
    }
}
