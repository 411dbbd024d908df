/*
 * Holds eighteen SaveRepository stores, one per category, named from SaveManager.saveSlotName with
 * the index appended (_0 to _17). Because the name is read in the constructor, saveSlotName must
 * be set before construction. Category codes 1 to 18 address slots[code - 1], and ALL (0) means
 * every store. Each load and save uses save id 1. applyPersistence separately routes the command
 * flags through BattleScreen.commandHandler.
 */
package com.game.data.storage;

import engine.util.rms.RMSValidateException;
import engine.util.rms.Repository;

import me.gall.game.BattleScreen;
import me.gall.game.Updatable;

public class SlotRepositories implements Updatable {

    public static final int ENTITY_PET_CARD = 1;
    public static final int ENTITY_WEAPON_CARD = 2;
    public static final int ENTITY_SKILL_CARD = 3;
    public static final int ENTITY_MISC = 4;

    public static final int ENTITY_WEAPON = 5;

    public static final int ENTITY_PET_COMMON = 6;
    public static final int ENTITY_PET_RARITY = 7;

    public static final int ENTITY_SKILL_INITIATIVE = 8;
    public static final int ENTITY_SKILL_PASSIVITY = 9;

    public static final int ENTITY_TRIGRAM_BAG = 10;
    public static final int ENTITY_TRIGRAM_EQUIP = 11;

    public static final int OTHER = 12;

    public static final int ALL = 0;
    public static final int BUILD_LV = 15;
    public static final int MISSION = 16;
    public static final int PLAYER_WEAPON = 14;
    public static final int PLAYER_PET = 13;
    public static final int PLAYER_TEAM = 17;
    public static final int PLAYER_TEAM_VALUE = 18;
    /**
     * The array is indexed by category code minus one, and its length of 18 matches the highest
     * code, PLAYER_TEAM_VALUE.
     */
    public SaveRepository[] slots;

    public SlotRepositories() {
        slots = new SaveRepository[18];
        for (int i = 0; i < slots.length; ++i) {
            slots[i] = new SaveRepository(SaveManager.saveSlotName + "_" + i, i);
        }
    }

    /**
     * Any exception is swallowed and the result is always 0, so callers cannot tell whether it
     * worked.
     */
    public static int applyPersistence(boolean save) {
        try {
            if (save) {
                BattleScreen.commandHandler.saveSlot(CommandRepository.COMMAND);
            } else {
                BattleScreen.commandHandler.loadSlot(CommandRepository.COMMAND);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public void saveTo(Repository store, int slotId) {
        store.save(slotId);
    }

    public void persistSlot(boolean forceSave, int force) {
        if (forceSave) {
            saveSlot(force);
        } else {
            loadSlot(force);
        }

    }

    public void delete() {
        for (int i = 0; i < slots.length; ++i) {
            slots[i].delete();
        }
    }

    public void saveSlot(int force) {
        saveSlotOrAll(force);
    }

    public void loadSlot(int force) {
        loadSlotOrAll(force);
    }

    public void loadSlotOrAll(int force) {
        try {
            if (force == ALL) {
                for (int i = 0; i < slots.length; ++i) {
                    slots[i].load(1);
                }
            } else {
                // force must be 1 to 18. For example, MISSION (16) loads slots[15].
                slots[force - 1].load(1);
            }
        } catch (RMSValidateException e) {
            e.printStackTrace();
        }
    }

    public void saveSlotOrAll(int force) {
        if (force == ALL) {
            for (int i = 0; i < slots.length; ++i) {
                saveTo(slots[i], 1);
            }
        } else {
            // The same mapping applies on save: PLAYER_PET (13) writes slots[12].
            saveTo(slots[force - 1], 1);
        }
    }

    public void saveDefaultSlots() {
        // Stores 0 to 10 are categories 1 to 11, ENTITY_PET_CARD through ENTITY_TRIGRAM_EQUIP.
        // OTHER and the player, build, mission and team stores are left untouched.
        for (int i = 0; i < 11; ++i) {
            saveTo(slots[i], 1);
        }
    }

    /** Also called as reset. */
    public void reset() { saveDefaultSlots(); }
}
