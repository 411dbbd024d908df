// Map data that BattleScreen.loadGame prepares once, after the window pool, before the title menu.
// The map and stage tables are read from /db.pak by BattleScreen.loadDataPack in state 0 and
// nothing else belongs here, so init finds nothing left to prepare.
package me.gall.game;

public class MapData {
    /**
     * The body is empty, so a call changes nothing and may run any number of times.
     */
    static void init() {
    }
}
