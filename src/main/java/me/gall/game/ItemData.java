// Item data that BattleScreen.loadGame prepares once before the title menu. The item tables are
// read from /db.pak by BattleScreen.loadDataPack in state 0 and nothing else belongs here, so init
// finds nothing left to prepare.
package me.gall.game;

public class ItemData {
    static void init() {
    }
}
