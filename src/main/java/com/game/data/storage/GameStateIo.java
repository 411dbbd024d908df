/*
 * Static helpers that copy game state held in BattleScreen's static fields and player objects into
 * a HashStore and back, with one save/load pair per group of data. SaveRepository picks one pair
 * by its slot index, so each group is written by its own method. Loads mostly fill existing arrays
 * in place. When a key is missing, scalar loads fall back either to zero or to the current value.
 */
package com.game.data.storage;

import java.io.IOException;

import engine.util.rms.HashStore;

import me.gall.game.BattleScreen;
import me.gall.game.Updatable;

public class GameStateIo implements Updatable {

    /**
     * Several keys share the same string; they only need to differ within one save/load method,
     * and in every method here they do.
     */
    private static final String PLAYER_PET = "0";
    private static final String OTHER_TEACHING_FLAG = "1";
    private static final String OTHER_NEED_SAVE_NUMBER = "6";
    private static final String OTHER_SAVE_BUFF_TIME = "7";
    private static final String OTHER_QUIT_PRACTISE_TIME = "8";
    private static final String OTHER_SCORE = "a";
    private static final String OTHER_NOTIC_VER_ID = "b";
    private static final String OTHER_BOUGHT_TIME = "d";
    private static final String ACTOR_ID = "0";
    private static final String ACTOR_NAME = "1";
    private static final String ACTOR_EQUIPS = "2";
    private static final String ACTOR_EXTRA_VALUE = "3";
    private static final String ACTOR_VALUE = "0";
    private static final String ACTOR_TJ = "2";
    private static final String ACTOR_SVALUE = "1";
    private static final String ACTOR_ENTITY_SKILL = "4";
    private static final String ACTOR_ENTITY_SKILL_EX = "5";
    private static final String BUILD_LV = "0";
    private static final String COMMAND_SAVE_OPTION = "0";
    private static final String COMMAND_STR_DATA = "1";
    private static final String COMMAND_IS_PUSHED = "3";
    private static final String COMMAND_IS_FRIST_CHARGE = "4";
    private static final String MISSION_EDIT_ID = "1";
    private static final String MISSION = "0";
    private static final String MISSION_DAILY = "2";

    public static void saveGlobalState(HashStore store) {
        store.putArray(OTHER_TEACHING_FLAG, BattleScreen.unlockFlags);
        store.putArray(OTHER_NEED_SAVE_NUMBER, BattleScreen.counters2);
        store.putArray(OTHER_SAVE_BUFF_TIME, BattleScreen.flagTable);
        store.putLong(OTHER_QUIT_PRACTISE_TIME, BattleScreen.quitPractiseTime);
        store.putInt(OTHER_SCORE, BattleScreen.retryCount);
        store.putInt(OTHER_NOTIC_VER_ID, BattleScreen.noticeVerId);
        store.putArray(OTHER_BOUGHT_TIME, BattleScreen.bonusCounts);
    }

    public static void saveActorValues(HashStore store) {
        // Only the first player's value array is stored here; loadActorValues passes it back
        // through setValues.
        store.putArray(ACTOR_VALUE, BattleScreen.players[0].getValueArray());
    }

    public static void saveActorEquips(HashStore store) {
        store.putArray(PLAYER_PET, BattleScreen.players[0].pet);
    }

    public static void saveActorSkillData(HashStore store) {
        // The mission table is created first if it is absent, so putArray always gets an array to
        // write.
        if (BattleScreen.players[0].missions == null) {
            BattleScreen.initTableData();
        }
        store.putArray(MISSION, BattleScreen.players[0].missions);
        store.putArray(MISSION_EDIT_ID, BattleScreen.soundIds);
        store.putArray(MISSION_DAILY, BattleScreen.codeTable);
    }

    public static void saveActorSlots(HashStore store) {
        // Keys are the group constant followed by the slot number: slot 3's name goes under "13"
        // and its equipment under "23". The slot count is fixed at 5.
        for (int i = 0; i < 5; i++) {
            store.putString(ACTOR_ID + String.valueOf(i), BattleScreen.players[i].playerId);
            store.putString(ACTOR_NAME + String.valueOf(i), BattleScreen.players[i].name);
            store.putArray(ACTOR_EQUIPS + String.valueOf(i), BattleScreen.players[i].equips);
            store.putArray(ACTOR_EXTRA_VALUE + String.valueOf(i), BattleScreen.players[i].extraValues);
            // Skill lists are written from the node after each list's head, with the node index
            // appended to the prefix, so slot 0's first two skills go under "400" and "401".
            SaveRepository.writeList(store, BattleScreen.players[i].skills.next, ACTOR_ENTITY_SKILL + String.valueOf(i));
            SaveRepository.writeList(store, BattleScreen.players[i].skillsEx.next, ACTOR_ENTITY_SKILL_EX + String.valueOf(i));
        }
    }
    
    public static void saveActorExtras(HashStore store) {
        for (int i = 0; i < 5; i++) {
            store.putArray(ACTOR_VALUE + String.valueOf(i), BattleScreen.players[i].values);
            store.putArray(ACTOR_SVALUE + String.valueOf(i), BattleScreen.players[i].svalues);
        }
        // The lone key "2" cannot clash with the two-character per-slot keys written in the loop.
        store.putInt("2", BattleScreen.score);
    }

    public static void saveFlags(HashStore store) throws IOException, InstantiationException, IllegalAccessException {
        store.putArray(COMMAND_SAVE_OPTION, BattleScreen.choiceState);
        store.putBoolean(COMMAND_IS_PUSHED, BattleScreen.choiceMade);
        store.putByte(COMMAND_IS_FRIST_CHARGE, BattleScreen.screenState);
    }

    public static void loadGlobalState(HashStore store) {
        // The result of getArray is not used, so these arrays must already exist; they are filled
        // in place rather than replaced.
        store.getArray(OTHER_TEACHING_FLAG, BattleScreen.unlockFlags);
        store.getArray(OTHER_NEED_SAVE_NUMBER, BattleScreen.counters2);
        store.getArray(OTHER_SAVE_BUFF_TIME, BattleScreen.flagTable);
        // Missing scalars reset to 0 here, unlike loadActorExtras and loadFlags, which keep the
        // current value.
        BattleScreen.quitPractiseTime = store.getLong(OTHER_QUIT_PRACTISE_TIME, 0);
        BattleScreen.retryCount = store.getInt(OTHER_SCORE, 0);
        BattleScreen.noticeVerId = store.getInt(OTHER_NOTIC_VER_ID, 0);
        store.getArray(OTHER_BOUGHT_TIME, BattleScreen.bonusCounts);
    }

    public static void loadActorValues(HashStore store) {
        BattleScreen.players[0].setValues((int[][]) store.getArray(ACTOR_VALUE, int[][].class));
    }

    public static void loadActorEquips(HashStore store) {
        BattleScreen.players[0].pet = (int[]) store.getArray(PLAYER_PET, int[].class);
        // With no stored pet array, the first player gets a fresh three-element array of zeros
        // instead of null.
        if (BattleScreen.players[0].pet == null) {
            BattleScreen.players[0].pet = new int[3];
            for (int j = 0; j < BattleScreen.players[0].pet.length; j++) {
                BattleScreen.players[0].pet[j] = 0;
            }
        }
    }

    public static void loadActorSkillData(HashStore store) {
        if (BattleScreen.players[0].missions == null) {
            BattleScreen.initTableData();
        }
        // The table is filled in place; if its first cell is still null afterwards, the table is
        // dropped and shareMissions is called with null.
        store.getArray(MISSION, BattleScreen.players[0].missions);
        if (BattleScreen.players[0].missions[0][0][0] == null) {
            BattleScreen.players[0].missions = null;
            BattleScreen.players[0].shareMissions(null);
        }
        store.getArray(MISSION_EDIT_ID, BattleScreen.soundIds);

        store.getArray(MISSION_DAILY, BattleScreen.codeTable);
    }

    public static void loadActorSlots(HashStore store) {
        for (int i = 0; i < 5; i++) {
            BattleScreen.players[i].playerId = store.getString(ACTOR_ID + String.valueOf(i), "");
            BattleScreen.players[i].name = store.getString(ACTOR_NAME + String.valueOf(i), "");
            store.getArray(ACTOR_EQUIPS + String.valueOf(i), BattleScreen.players[i].equips);
            store.getArray(ACTOR_EXTRA_VALUE + String.valueOf(i), BattleScreen.players[i].extraValues);
            // Loaded skill nodes are attached starting at each list's head node, which matches the
            // writes that skip that head.
            SaveRepository.readList(store, BattleScreen.players[i].skills, ACTOR_ENTITY_SKILL + String.valueOf(i));
            SaveRepository.readList(store, BattleScreen.players[i].skillsEx, ACTOR_ENTITY_SKILL_EX + String.valueOf(i));
        }
    }
    
    public static void loadActorExtras(HashStore store) {
        for (int i = 0; i < 5; i++) {
            store.getArray(ACTOR_VALUE + String.valueOf(i), BattleScreen.players[i].values);
            store.getArray(ACTOR_SVALUE + String.valueOf(i), BattleScreen.players[i].svalues);
        }
        // Passing the current score as the default leaves it unchanged when the key is missing.
        BattleScreen.score = store.getInt("2", BattleScreen.score);
    }

    public static void loadFlags(HashStore store) throws IOException, InstantiationException, IllegalAccessException {
        store.getArray(COMMAND_SAVE_OPTION, BattleScreen.choiceState);
        // Same pattern: a missing key keeps the choice flag and screen state as they are.
        BattleScreen.choiceMade = store.getBoolean(COMMAND_IS_PUSHED, BattleScreen.choiceMade);
        BattleScreen.screenState = store.getByte(COMMAND_IS_FRIST_CHARGE, BattleScreen.screenState);
    }
}
