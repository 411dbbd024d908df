/*
 * Adapts one ItemNode to the HashStore save format. put writes each of the node's fields under a
 * fixed numeric string key. get reads them back into the held node, or into a fresh node when none
 * is held. Keys "0" to "13" form the stored format, so renaming a key or changing its value type
 * stops earlier saves from reading back.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;
import me.gall.game.Updatable;

public class EntityRecord implements Savable, Updatable {
    private static final String ENTITY_COUNT  = "0";
    private static final String ENTITY_ID = "1";
    private static final String ENTITY_TYPE = "2";
    private static final String ENTITY_COLOR = "3";
    private static final String ENTITY_EDIT_ID = "4";
    private static final String ENTITY_ICON_FILE = "5";
    private static final String ENTITY_ICON_FRAME = "6";
    private static final String ENTITY_CARD_ID = "7";
    private static final String ENTITY_WEAPON_ID = "8";
    private static final String ENTITY_IS_USEED = "9";
    private static final String ENTITY_PROPERTY_GRADE = "10";
    private static final String ENTITY_PROPERTY = "11";
   private static final String ENTITY_PET_EXP = "12";
   private static final String ENTITY_PET_ATTRIBUTE = "13";


    /**
     * This shared instance starts with no node. Its first get creates one through ItemNode.create
     * and keeps it, so it is empty only until its first read.
     */
    public static EntityRecord defaultRecord = new EntityRecord();

    public EntityRecord() {
        this.record = null;
    }

    public EntityRecord(ItemNode record) {
        this.record = record;
    }

    private ItemNode record;


    /**
     * A node must be held before put, since every field of r is read with no null check.
     */
    private void writeRecord(HashStore store, ItemNode r) {
        store.putString(ENTITY_COUNT, r.amount);
        store.putInt(ENTITY_ID, r.index);
        store.putByte(ENTITY_TYPE, r.type);
        store.putInt(ENTITY_COLOR, r.color);
        store.putInt(ENTITY_EDIT_ID, r.id);
        store.putInt(ENTITY_ICON_FILE, r.iconId);
        store.putInt(ENTITY_ICON_FRAME, r.frameId);
        store.putInt(ENTITY_CARD_ID, r.cardId);
        store.putInt(ENTITY_WEAPON_ID, r.weaponId);
        store.putBoolean(ENTITY_IS_USEED, r.flagged);
        store.putInt(ENTITY_PROPERTY_GRADE, r.grade);
        store.putArray(ENTITY_PROPERTY, r.getProperties());
        store.putArray(ENTITY_PET_EXP, r.petExp);
        store.putArray(ENTITY_PET_ATTRIBUTE, r.getPetAttributes());
    }

    /**
     * A null r is replaced by a new node, and whichever node is filled becomes the held record.
     * Missing keys fall back to 0, false or the string "0".
     */
    private void readRecord(HashStore store, ItemNode r) {
        if(r == null) r =ItemNode.create();
        r.amount = store.getString(ENTITY_COUNT, "0");
        r.index = store.getInt(ENTITY_ID, 0);
        r.type = store.getByte(ENTITY_TYPE, (byte)0);
        r.color = store.getInt(ENTITY_COLOR, 0);
        r.id = store.getInt(ENTITY_EDIT_ID, 0);
        r.iconId = store.getInt(ENTITY_ICON_FILE, 0);
        r.frameId = store.getInt(ENTITY_ICON_FRAME, 0);
        r.cardId = store.getInt(ENTITY_CARD_ID, 0);
        r.weaponId = store.getInt(ENTITY_WEAPON_ID, 0);
        r.flagged = store.getBoolean(ENTITY_IS_USEED, false);
        r.grade = store.getInt(ENTITY_PROPERTY_GRADE, 0);
        r.setProperties((int[]) store.getArray(ENTITY_PROPERTY, int[].class));
        r.setPetAttributes((int[]) store.getArray(ENTITY_PET_ATTRIBUTE, int[].class));
        r.setProgress((String[]) store.getArray(ENTITY_PET_EXP, String[].class));
        // For ids 200000 to 299999 the stored index is thrown away and looked up again by id in
        // BattleScreen.cardTable. For example, id 250000 never keeps the value read from
        // ENTITY_ID.
        if(r.id >= 200000 && r.id <300000){
            r.index = BattleScreen.findIndexInTable(r.id, BattleScreen.cardTable, 57);
        }
        this.record = r;
    }

	

	@Override
	public void get(HashStore hs) {
		// This fills the current node in place, so any other holder of that same node sees the
		// loaded values.
		readRecord(hs, this.record);
    }

    public void setRecord(ItemNode record) {
        this.record = record;
    }

    @Override
    public void put(HashStore hs) {
        writeRecord(hs , record);
    }

    /**
     * With no node held, the next get fills a new node instead of overwriting the previous one.
     */
    public void clearRecord(){
        this.record = null;
    }
    public ItemNode getRecord() {
        return this.record;
    }
}
