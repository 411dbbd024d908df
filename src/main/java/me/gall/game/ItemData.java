// Item data that BattleScreen.loadGame prepares once before the title menu: the heads of the 13 item
// lists (BattleScreen.slots, key -100, as the role loader's step 2 makes them). A new role is set up
// (CreatePlayerTask, BattleScreen.resetHeroes counting slots[11] and [12]) before that loader runs;
// the loader keeps lists that exist. The item tables themselves come from /db.pak (loadDataPack).
package me.gall.game;

/**
 * Every list gets its own fresh head from ItemNode.create, so no two lists share nodes.
 */
public class ItemData {
    /**
     * The key is set after create because a pooled node arrives with key 0 from ItemNode.reset.
     * Each call replaces whatever head a slot held before.
     */
    static void init() {
        for (int i = 0; i < BattleScreen.slots.length; i++) {
            BattleScreen.slots[i] = ItemNode.create();
            BattleScreen.slots[i].key = -100;
        }
    }
}
