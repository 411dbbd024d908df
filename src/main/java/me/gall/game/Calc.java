// The client's local battle calculation: the rule for an effect's level bonus, and the battle text
// that JsonCodec.parseJson reads when no server reply is used. The battle simulation itself is not
// written yet (see compute).
package me.gall.game;

public class Calc {

    /**
     * What an effect of the given level adds to its base value: level 1 adds nothing and each level
     * above adds the base once more, so value + levelBonus(value, level) is value * level. This
     * keeps JsonCodec's effect amount (10 + 5 * mf) * e1 * (value * level) / 1000 in step with the
     * upgrade screen's factor1 * factor2 * factor3 * (10 + 5 * level).
     */
    public static int levelBonus(int value, int level) {
        return value * (level - 1);
    }

    /**
     * The battle text for the tables that BattleScreen.applyScreenFlags or initTables prepared: the
     * rounds under "b" (one object per action, keyed by stageFieldKeys) and the units under "e".
     */
    public String compute() {
        throw new IllegalStateException("local battle simulation is not written");
    }

    public String getResult() {
        return compute();
    }
}
