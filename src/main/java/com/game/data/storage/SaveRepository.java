/*
 * A Repository whose single job is chosen by slotIndex: each instance loads or saves one group of
 * game state, either a linked ItemNode chain from BattleScreen or one of the GameStateIo groups.
 * Chains are stored as numbered EntityRecord objects, one per node, written from the node after a
 * head and read back by appending to that head. GameStateIo also uses the static list helpers for
 * its per-slot skill lists.
 */
package com.game.data.storage;

import engine.util.rms.HashStore;
import engine.util.rms.Repository;

import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;
import me.gall.game.Updatable;

public class SaveRepository extends Repository implements Updatable {

    /**
     * One-based selector for load and save; values outside 0x1 to 0x12 make both do nothing.
     */
    protected int slotIndex = 0;

    protected SaveRepository(String name, int i) {
        super(name, 1);
        // The index is shifted by one, so i = 0 selects case 1 and slots[0], while i = 9 selects
        // case 0xa, which maps to slots[11].
        this.slotIndex = i + 1;
    }

    public static void writeList(HashStore store, ItemNode chainHead, String keyPrefix) {
        int index = 0;
        while (chainHead != null) {
            // The same shared record object is refilled for every node before each put. Keys are
            // the prefix followed by 0, 1, 2 and so on with no gaps, which readList relies on to
            // find the end.
            EntityRecord.defaultRecord.setRecord(chainHead);
            store.putObject(keyPrefix + String.valueOf(index), EntityRecord.defaultRecord);
            chainHead = chainHead.next;
            index++;
        }
    }

    // Reads numbered records until one yields no node, appending each after the previous one.
    public static void readList(HashStore store, ItemNode chainHead, String keyPrefix) {
        // The shared record is cleared before every read, so a missing key cannot hand back the
        // previous node's data.
        EntityRecord.defaultRecord.clearRecord();
        EntityRecord record = (EntityRecord) store.getObject(keyPrefix + String.valueOf(0), EntityRecord.defaultRecord, EntityRecord.class);
        ItemNode node = record.getRecord();
        int index = 0;
        while (node != null) {
            index++;
            // Each new node is appended to the last one added, so the chain keeps the stored
            // order.
            chainHead.append(node);
            chainHead = node;
            EntityRecord.defaultRecord.clearRecord();
            record = (EntityRecord) store.getObject(keyPrefix + String.valueOf(index), EntityRecord.defaultRecord, EntityRecord.class);
            node = record.getRecord();
        }
    }

    public static void writeChain(HashStore store, ItemNode chainHead) {
        // Whole-chain storage uses an empty prefix, so node keys are simply "0", "1", "2" and so
        // on.
        writeList(store, chainHead, "");
    }

    public static void readChain(HashStore store, ItemNode chainHead) {
        readList(store, chainHead, "");
    }

    @Override
    protected void load(int slot, HashStore store) {
        try {
            // Cases 0x1 to 0x9 read slots[0] to slots[8], 0xa and 0xb read slots[11] and
            // slots[12], and 0xc to 0x12 go to GameStateIo or the first player's builds chain.
            switch (slotIndex) {
                case 0x1:
                    // Loading passes the head itself, so nodes are appended after it; saving
                    // passes head.next, so the head is never written.
                    readChain(store, BattleScreen.slots[0]);
                    break;
                case 0x2:
                    readChain(store, BattleScreen.slots[1]);
                    break;
                case 0x3:
                    readChain(store, BattleScreen.slots[2]);
                    break;
                case 0x4:
                    readChain(store, BattleScreen.slots[3]);
                    break;
                case 0x5:
                    readChain(store, BattleScreen.slots[4]);
                    break;
                case 0x6:
                    readChain(store, BattleScreen.slots[5]);
                    break;
                case 0x7:
                    readChain(store, BattleScreen.slots[6]);
                    break;
                case 0x8:
                    readChain(store, BattleScreen.slots[7]);
                    break;
                case 0x9:
                    readChain(store, BattleScreen.slots[8]);
                    break;

                case 0xa:
                    readChain(store, BattleScreen.slots[11]);
                    break;
                case 0xb:
                    readChain(store, BattleScreen.slots[12]);
                    break;
                case 0xc:
                    GameStateIo.loadGlobalState(store);
                    break;
                case 0xd:
                    GameStateIo.loadActorValues(store);
                    break;
                case 0xe:
                    readChain(store, BattleScreen.players[0].builds);
                    break;
                case 0xf:
                    GameStateIo.loadActorEquips(store);
                    break;
                case 0x10:
                    GameStateIo.loadActorSkillData(store);
                    break;
                case 0x11:
                    GameStateIo.loadActorSlots(store);
                    break;
                case 0x12:
                    GameStateIo.loadActorExtras(store);
                    break;
                default:
                    break;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void save(int slot, HashStore store) {
        // Each slotIndex must select the same data here as in load, so that a saved group is read
        // back into the same place.
        switch (slotIndex) {
            case 0x1:
                writeChain(store, BattleScreen.slots[0].next);
                break;
            case 0x2:
                writeChain(store, BattleScreen.slots[1].next);
                break;
            case 0x3:
                writeChain(store, BattleScreen.slots[2].next);
                break;
            case 0x4:
                writeChain(store, BattleScreen.slots[3].next);
                break;
            case 0x5:
                writeChain(store, BattleScreen.slots[4].next);
                break;
            case 0x6:
                writeChain(store, BattleScreen.slots[5].next);
                break;
            case 0x7:
                writeChain(store, BattleScreen.slots[6].next);
                break;
            case 0x8:
                writeChain(store, BattleScreen.slots[7].next);
                break;
            case 0x9:
                writeChain(store, BattleScreen.slots[8].next);
                break;

            case 0xa:
                writeChain(store, BattleScreen.slots[11].next);
                break;
            case 0xb:
                writeChain(store, BattleScreen.slots[12].next);
                break;
            case 0xc:
                GameStateIo.saveGlobalState(store);
                break;
            case 0xd:
                GameStateIo.saveActorValues(store);
                break;
            case 0xe:
                writeChain(store, BattleScreen.players[0].builds.next);
                break;
            case 0xf:
                GameStateIo.saveActorEquips(store);
                break;
            case 0x10:
                GameStateIo.saveActorSkillData(store);
                break;
            case 0x11:
                GameStateIo.saveActorSlots(store);
                break;
            case 0x12:
                GameStateIo.saveActorExtras(store);
                break;// 将actor通用值数据写入单独位置
            default:
                break;
        }
    }
}
