/*
 * Saves the game's static state, held mostly in BattleScreen, into a record store named by
 * recordName and a separate shared settings store, and copies record stores to and from UTF-8
 * files in the app storage directory. syncSection opens the store and, on first use, creates its
 * ten fixed-size records. It then hands each record's buffer to one sync method, which either
 * packs the matching fields and rewrites the whole record or reads the record and unpacks it back
 * into those fields. Every layout is positional: writer and reader must step the cursor p through
 * the same fields in the same order, with counts placed before variable parts. The sync methods
 * swallow their exceptions, so a read that fails partway keeps the fields already assigned.
 * applyState and its aliases work through the screen manager and slot repositories instead, and
 * applyPending chains a full read with a full save.
 */
package com.game.data.storage;

import engine.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.game.app.AppStorage;
import com.game.data.io.ByteUtils;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import com.game.sgp.service.PlayerManager;
import me.gall.verdandi.APIBridge;
import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;
import me.gall.game.Updatable;

/**
 * All members are static and work on shared static fields here and in BattleScreen, so every
 * caller reads and changes the same save state.
 */
public class SaveManager implements Updatable {
	public static final String RMS_COMMAND = "GTZS_MM_COMMAND";
	public static final String RMS_NAME = "GTZS_MM_";
	public static final int DEBUG_VERSION = 2;
	public static final int RMS_MAX_LENTH_256 = 256;
	public static final int RMS_MAX_LENTH_512 = 512;
	public static final int RMS_MAX_LENTH_1024 = 1024;
	static final int SAVE_MORE_PLAYER_RMS_0 = 0;
	static final int SAVE_MORE_PLAYER_RMS_1 = 1;
	static final int SAVE_MORE_PLAYER_RMS_2 = 2;
	static int[] counters = new int[2];
	/**
	 * Lower bounds that anyBelowFloor compares against; all four start at 0.
	 */
	static int floorA = 0;
	static int floorB = 0;
	static int floorC = 0;
	static int floorD = 0;
	/**
	 * syncSection opens the store under this name, creating it if absent, so this field decides
	 * which save every sync call reads or writes.
	 */
	public static String recordName;
	public static int[][] cellTable;
	/**
	 * Version string kept in record 9 by syncVersion, stored as one length byte followed by its
	 * UTF-8 bytes.
	 */
	public static String versionText;
	public static String ipAddress = "0.0.0.0";
	static int saveSlot = 0;
	/**
	 * Built at class load from saveSlot; choosing a role slot sets it to that slot's recordName
	 * (TeamSelect.confirmSelection).
	 */
	public static String saveSlotName = "GTZS_MM_" + saveSlot;
	static String commandRecordName = "GTZS_MM_COMMAND";
	public static int pendingCount = 0;
	/**
	 * Set by syncVersion when preparing the version record throws; from then on a save keeps the
	 * current versionText instead of replacing it with the platform version code.
	 */
	public static boolean versionReadFailed = false;

	/**
	 * Writes content as UTF-8 to "rms_<recordName>.dat" in the storage directory, where toString
	 * reads it, replacing any existing file. Failures, and a null content (a save uploaded without
	 * its record store), are only printed, so the caller gets no signal.
	 */
	public static void writeRecord(String content, String recordName) {
		// Declared outside the try so the finally block can close whatever stream was opened.
		FileOutputStream fos = null;
		try {
			if (content == null) {
				throw new IOException("no content for the record store " + recordName);
			}
			// The name pattern matches the one toString reads, so passing the same recordName
			// there gives this content back.
			File outFile = new File(AppStorage.getStorageDir(), "rms_"
					+ recordName + ".dat");
			fos = new FileOutputStream(outFile);
			// Encoded as UTF-8, the same charset toString decodes with.
			fos.write(content.getBytes("UTF-8"));
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file handle even when the write throws; a failed
			// close is only printed, like the other errors.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves (state true) or loads the repository slot at index, 0 meaning all of them. Only index 0
	 * also saves or loads the command store. Always returns 0.
	 */
	public static int applyState(boolean state, int index, boolean write) {
		// Slot work runs before the command store, so with index 0 every slot has been handled by
		// the time SlotRepositories.applyPersistence runs.
		BattleScreen.screenManager.persistSlot(state, index);
		if (index == 0) {
			SlotRepositories.applyPersistence(state);
		}

		return 0;
	}

	/**
	 * Reads a restored record store back into the game and saves it into the slot's repositories.
	 * A cloud restore (ExtendSaveScene.onLoadSave) writes the store recordName and sets
	 * PlayerManager.saveFlag; the role-load step calls this once it finds the flag set, then clears
	 * and saves the flag.
	 */
	public static void applyPending() {
		// Reads records 1 to 8 and 10 of the store named recordName into BattleScreen; version
		// record 9 is left out of this full pass.
		syncSection(false, 0);
		// Then saves with index 0, so the freshly read state reaches all slots and the command
		// store.
		applyState(true, 0, true);
	}

	/**
	 * Packs versionText into record nameTable (9 when called from syncSection) or reads it back;
	 * istrue selects writing. The record holds one length byte and then that many UTF-8 bytes, so
	 * a text of "12" takes 3 bytes of the 256-byte buffer and the rest stays zero. Any exception
	 * while reading is swallowed and leaves versionText as it was.
	 */
	static void syncVersion(RecordStore rs, byte[] buf, int nameTable,
			boolean istrue) {
		try {

			if (istrue) {
				try {
					// The running app's version code is fetched on every save, before the code
					// decides which text to store.
					int newVersion = APIBridge.getApplicationUtil().getVersionCode();
					// Keeps the stored text when it is at least the running version. For example,
					// versionText "12" with a version code of 11 writes "12" unchanged, while a
					// code of 13 replaces versionText with formatNumber(13) and writes that.
					if (versionReadFailed
							|| BattleScreen.parseInt(versionText) >= newVersion) {
						byte[] bytes = versionText.getBytes("UTF-8");
						int p = 0;
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p += 1;
						System.out.println("存 版本代号 (byte) version.length " + (byte) bytes.length);
						for (int i = 0; i < bytes.length; i++) {
							ByteUtils.writeByte(buf, p, bytes[i]);
							p++;
						}
					} else {
						versionText = BattleScreen.formatNumber(newVersion);
						System.out.println("存 版本代号 s_strVersionCode "
								+ versionText);
						byte[] bytes = versionText.getBytes("UTF-8");
						int p = 0;
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p += 1;
						System.out.println("存 版本代号 (byte) version.length " + (byte) bytes.length);
						for (int i = 0; i < bytes.length; i++) {
							ByteUtils.writeByte(buf, p, bytes[i]);
							p++;
						}
					}
				} catch (Exception e) {
					// The record is still written below. If the failure came before any byte was
					// packed, buf stays all zeros and later reads back as length 0, which leaves
					// versionText untouched.
					versionReadFailed = true;
				}

				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				int p = 0;
				byte value_length1 = ByteUtils.readByte(buf, p);
				p += 1;
				System.out.println("读 版本代号 versionLength " + value_length1);
				// A length of 0, or a negative byte, skips the copy, so versionText keeps its
				// earlier value.
				if (value_length1 > 0) {
					byte[] bytes = new byte[value_length1];
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = ByteUtils.readByte(buf, p);
						p++;
					}
					versionText = new String(bytes, 0, bytes.length, "UTF-8");
				}
				System.out.println("读 版本代号 s_strVersionCode " + versionText);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Saves (isS true) or loads the shared settings in record 1 of the store "GTZS_MM__COMMON",
	 * apart from the per-save store: choiceState, hasBonus, optionEnabled and optionLevel. Always
	 * returns 0, and failures are swallowed.
	 */
	public static int syncSettings(boolean isS) {
		byte[] buf = new byte[10240];
		RecordStore rs = null;
		RecordEnumeration rh = null;
		try {
			// Opened with create true. If this fails, rs and rh stay null; the following block
			// then throws into its catch and returns 0.
			rs = RecordStore.openRecordStore("GTZS_MM__COMMON", true);
			rh = rs.enumerateRecords(null, null, false);
		} catch (Exception e) {
		}
		try {
			try {
				// A new store gets one zero-filled 10240-byte record, which becomes record 1; each
				// later write replaces it at full length.
				if (!rh.hasNextElement()) {
					rs.addRecord(buf, 0, buf.length);
				}
			} catch (Exception e) {
			}
			if (isS) {
				// Write layout: an int count of choiceState (0 when null), that many ints, then
				// three single bytes.
				int i = 0;
				int p = 0;
				if (BattleScreen.choiceState != null) {
					ByteUtils.writeInt(buf, p, BattleScreen.choiceState.length);
					p += 4;
					for (i = 0; i < BattleScreen.choiceState.length; i++) {
						ByteUtils.writeInt(buf, p, BattleScreen.choiceState[i]);
						p += 4;
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				// Booleans go in as 1 or 0, and optionLevel is written as its raw byte.
				ByteUtils.writeByte(buf, p, (byte) (BattleScreen.hasBonus ? 1 : 0));
				p++;
				ByteUtils.writeByte(buf, p, (byte) (BattleScreen.optionEnabled ? 1 : 0));
				p++;
				ByteUtils.writeByte(buf, p, BattleScreen.optionLevel);
				p++;
				rs.setRecord(1, buf, 0, buf.length);
			} else {
				int i = 0;
				int p = 0;
				// The read buffer replaces the local one, so its length is whatever the stored
				// record holds.
				buf = rs.getRecord(1);
				int choiceLength = ByteUtils.readInt(buf, p);
				p += 4;
				if (choiceLength > 0) {
					// a stored count that differs from the current one marks every known entry as 1
					if (choiceLength != BattleScreen.choiceState.length) {
						// For example, a stored count of 3 with 5 current entries sets entries 0
						// to 2 to 1 and leaves 3 and 4 unchanged. It also skips the 12 bytes of
						// stored values, so the flag bytes are read from the right place.
						for (i = 0; i < choiceLength; i++) {
							if (i < BattleScreen.choiceState.length) {
								BattleScreen.choiceState[i] = 1;
							}
							p += 4;
						}
					} else {
						for (i = 0; i < choiceLength; i++) {
							BattleScreen.choiceState[i] = ByteUtils.readInt(buf, p);
							p += 4;
						}
					}
				}
				// Only a byte equal to 1 reads as true; 0 or any other value gives false.
				BattleScreen.hasBonus = ByteUtils.readByte(buf, p) == 1 ? true : false;
				p++;
				BattleScreen.optionEnabled = ByteUtils.readByte(buf, p) == 1 ? true : false;
				p++;
				// Collapsed to two values: a stored 0 stays 0, and any other byte, such as 1, is
				// loaded as 2.
				BattleScreen.optionLevel = (byte) (ByteUtils.readByte(buf, p) == 0 ? 0 : 2);
				p++;
			}
			// The enumeration is released on both paths before the store is closed.
			if (rh != null)
				rh.destroy();
		} catch (Exception e) {
			return 0;
		}
		if (rs != null) {
			try {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}

		return 0;
	}

	/**
	 * Opens the per-save store named recordName. It reads (isWrite false) or writes one record
	 * chosen by id num, or, for num 0 or below, every record except version record 9. Each record
	 * gets its own freshly zeroed buffer, so bytes a writer skips are stored as zero. Always
	 * returns 0.
	 */
	public static int syncSection(boolean isWrite, int num) {
		RecordStore rs = null;
		RecordEnumeration rh = null;
		// Each buffer both sets a record's size when the store is new and serves as that record's
		// work area. Sizes by record id: 1 is 2048, 2 is 15360, 3 is 5120, 4 to 7 are 2048, 8 is
		// 20480, 9 is 256 and 10 is 4096.
		byte[] slotBuf = new byte[20480];
		byte[] randomBuf = new byte[15360];
		byte[] nameTable = new byte[5120];
		byte[] buf1 = new byte[2048];
		byte[] buf0 = new byte[2048];
		byte[] counterBuf0 = new byte[2048];
		byte[] buf3 = new byte[2048];
		byte[] buf2 = new byte[2048];
		byte[] versionBuf = new byte[256];
		byte[] bombBuf = new byte[4096];
		try {
			// Create true makes the store when it is missing. A failed open leaves rs and rh null,
			// and each later step then fails inside its own catch.
			rs = RecordStore.openRecordStore(recordName, true);
			rh = rs.enumerateRecords(null, null, false);
		} catch (Exception e) {
		}

		try {
			// an empty store gets its ten records created in id order
			if (!rh.hasNextElement()) {
				// addRecord on a fresh store hands out ids from 1 upward, so each case number
				// becomes the record id that the sync methods use.
				for (int i = 1; i < 11; i++) {
					switch (i) {
					case 1:
						rs.addRecord(counterBuf0, 0, counterBuf0.length);
						break;
					case 2:
						rs.addRecord(randomBuf, 0, randomBuf.length);
						break;
					case 3:
						rs.addRecord(nameTable, 0, nameTable.length);
						break;
					case 4:
						rs.addRecord(buf2, 0, buf2.length);
						break;
					case 5:
						rs.addRecord(buf3, 0, buf3.length);
						break;
					case 6:
						rs.addRecord(buf0, 0, buf0.length);
						break;
					case 7:
						rs.addRecord(buf1, 0, buf1.length);
						break;
					case 8:
						rs.addRecord(slotBuf, 0, slotBuf.length);
						break;
					case 9:
						rs.addRecord(versionBuf, 0, versionBuf.length);
						break;
					case 10:
						rs.addRecord(bombBuf, 0, bombBuf.length);
						break;
					}
				}
			}
		} catch (Exception e1) {

		}
		try {
			// A positive num selects one record by id; ids above 10 match no case and only run the
			// cleanup.
			if (num > 0) {
				switch (num) {
				case 1:
					syncStats(rs, counterBuf0, 1, isWrite);
					break;
				case 2:
					syncCharacters(rs, randomBuf, 2, isWrite);
					break;
				case 3:
					syncNames(rs, nameTable, 3, isWrite);
					break;
				case 4:
					syncCounters(rs, buf2, 4, isWrite);
					break;
				case 5:
					syncEntities(rs, buf3, 5, isWrite);
					break;
				case 6:
					syncMatrix(rs, buf0, 6, isWrite);
					break;
				case 7:
					syncTexts(rs, buf1, 7, isWrite);
					break;
				case 8:
					syncLists(rs, slotBuf, 8, isWrite);
					break;
				case 9:
					syncVersion(rs, versionBuf, 9, isWrite);
					break;
				case 10:
					syncInventory(rs, bombBuf, 10, isWrite);
					break;
				}
			} else {
				// The full pass runs in this order, not by id: matrix 6 and lists 8 come before
				// entities 5 and texts 7. On a read, those records are therefore already restored
				// when the later readers run, and changing the order changes which state they see.
				syncStats(rs, counterBuf0, 1, isWrite);
				syncCharacters(rs, randomBuf, 2, isWrite);
				syncNames(rs, nameTable, 3, isWrite);
				syncCounters(rs, buf2, 4, isWrite);
				syncMatrix(rs, buf0, 6, isWrite);
				syncLists(rs, slotBuf, 8, isWrite);
				syncEntities(rs, buf3, 5, isWrite);
				syncTexts(rs, buf1, 7, isWrite);
				syncInventory(rs, bombBuf, 10, isWrite);
				// A full write also saves the shared settings store; a full read does not load it.
				if (isWrite) {
					syncSettings(true);
				}
			}
			// The enumeration is released and the store closed only after every sync call, since
			// they all share rs.
			if (rh != null)
				rh.destroy();
		} catch (Exception e) {
			return 0;
		}
		if (rs != null) {
			try {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	/**
	 * Packs or unpacks record 10: inventoryCount, then three int arrays (ids, groups, sets),
	 * inventoryTotal, running, and then labels, notes and texts. Each array starts with an int
	 * count, written as 0 when the array is null, and nested rows carry their own count. For
	 * example, ids [5, 7] take bytes 4 to 15 (count 2, then 5 and 7), so the group count starts at
	 * byte 16.
	 */
	private static void syncInventory(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {
				// inventoryCount always sits at byte 0; the cursor then moves past it.
				ByteUtils.writeInt(buf, 0, BattleScreen.inventoryCount);
				p += 4;
				if (BattleScreen.inventoryIds != null) {
					int length = BattleScreen.inventoryIds.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						ByteUtils.writeInt(buf, p, BattleScreen.inventoryIds[i]);
						p += 4;
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.inventoryGroups != null) {
					int length = BattleScreen.inventoryGroups.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						// Each group row stores its own length, so rows of different sizes read
						// back with their shapes.
						int length1 = BattleScreen.inventoryGroups[i].length;
						ByteUtils.writeInt(buf, p, length1);
						p += 4;
						for (int k = 0; k < length1; k++) {
							ByteUtils.writeInt(buf, p, BattleScreen.inventoryGroups[i][k]);
							p += 4;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.inventorySets != null) {
					int length = BattleScreen.inventorySets.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						ByteUtils.writeInt(buf, p, BattleScreen.inventorySets[i].length);
						p += 4;
						for (int k = 0; k < BattleScreen.inventorySets[i].length; k++) {
							ByteUtils.writeInt(buf, p, BattleScreen.inventorySets[i][k]);
							p += 4;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				ByteUtils.writeInt(buf, p, BattleScreen.inventoryTotal);
				p += 4;
				// running goes in as a full 4-byte int, 1 or 0.
				ByteUtils.writeInt(buf, p, BattleScreen.running ? 1 : 0);
				p += 4;
				if (BattleScreen.inventoryLabels != null) {
					int length = BattleScreen.inventoryLabels.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						// Labels and notes use a one-byte length before their bytes, unlike texts
						// below, which use a four-byte length.
						byte[] bytes = BattleScreen.inventoryLabels[i].getBytes("UTF-8");
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p++;
						for (int k = 0; k < bytes.length; k++) {
							ByteUtils.writeByte(buf, p, bytes[k]);
							p++;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.inventoryNotes != null) {
					int length = BattleScreen.inventoryNotes.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						byte[] bytes = BattleScreen.inventoryNotes[i].getBytes("UTF-8");
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p++;
						for (int k = 0; k < bytes.length; k++) {
							ByteUtils.writeByte(buf, p, bytes[k]);
							p++;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.inventoryTexts != null) {
					int length = BattleScreen.inventoryTexts.length;
					ByteUtils.writeInt(buf, p, length);
					p += 4;
					for (int i = 0; i < length; i++) {
						// A four-byte length lets a text be longer than 127 bytes; the one-byte
						// lengths above read back as positive only up to 127.
						byte[] bytes = BattleScreen.inventoryTexts[i].getBytes("UTF-8");
						ByteUtils.writeInt(buf, p, bytes.length);
						p += 4;
						for (int k = 0; k < bytes.length; k++) {
							ByteUtils.writeByte(buf, p, bytes[k]);
							p++;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				// The whole 4096-byte buffer is written, so the record keeps its size.
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				int num = 0;
				buf = rs.getRecord(nameTable);
				BattleScreen.inventoryCount = ByteUtils.readInt(buf, p);
				p += 4;
				num = ByteUtils.readInt(buf, p);
				p += 4;
				// A stored count of 0 keeps the current array, null included, rather than clearing
				// it.
				if (num > 0) {
					BattleScreen.inventoryIds = new int[num];
					for (int i = 0; i < BattleScreen.inventoryIds.length; i++) {
						BattleScreen.inventoryIds[i] = ByteUtils.readInt(buf, p);
						p += 4;
					}
				}
				num = ByteUtils.readInt(buf, p);
				p += 4;
				if (num > 0) {
					BattleScreen.inventoryGroups = new int[num][];
					for (int i = 0; i < num; i++) {
						int len = ByteUtils.readInt(buf, p);
						p += 4;
						// A row stored with count 0 stays null in the new outer array.
						if (len > 0) {
							BattleScreen.inventoryGroups[i] = new int[len];
							for (int k = 0; k < BattleScreen.inventoryGroups[i].length; k++) {
								BattleScreen.inventoryGroups[i][k] = ByteUtils.readInt(buf, p);
								p += 4;
							}
						}
					}
				}
				num = ByteUtils.readInt(buf, p);
				p += 4;
				if (num > 0) {
					BattleScreen.inventorySets = new int[num][];
					for (int i = 0; i < num; i++) {
						int len = ByteUtils.readInt(buf, p);
						p += 4;
						if (len > 0) {
							BattleScreen.inventorySets[i] = new int[len];
							for (int k = 0; k < BattleScreen.inventorySets[i].length; k++) {
								BattleScreen.inventorySets[i][k] = ByteUtils.readInt(buf, p);
								p += 4;
							}
						}
					}
				}
				BattleScreen.inventoryTotal = ByteUtils.readInt(buf, p);
				p += 4;
				int _running = ByteUtils.readInt(buf, p);
				p += 4;
				// Only the int 1 restores running as true.
				BattleScreen.running = _running == 1 ? true : false;
				int pn = ByteUtils.readInt(buf, p);
				p += 4;
				if (pn > 0) {
					BattleScreen.inventoryLabels = new String[pn];
					for (int i = 0; i < BattleScreen.inventoryLabels.length; i++) {
						byte value_length2 = ByteUtils.readByte(buf, p);
						p++;
						byte[] bytes = new byte[value_length2];
						for (int k = 0; k < bytes.length; k++) {
							bytes[k] = ByteUtils.readByte(buf, p);
							p++;
						}
						BattleScreen.inventoryLabels[i] = new String(bytes, 0, bytes.length,
								"UTF-8");
					}
				}
				num = ByteUtils.readInt(buf, p);
				p += 4;
				if (num > 0) {
					BattleScreen.inventoryNotes = new String[num];
					for (int i = 0; i < BattleScreen.inventoryNotes.length; i++) {
						byte value_length2 = ByteUtils.readByte(buf, p);
						p++;
						byte[] bytes = new byte[value_length2];
						for (int k = 0; k < bytes.length; k++) {
							bytes[k] = ByteUtils.readByte(buf, p);
							p++;
						}
						BattleScreen.inventoryNotes[i] = new String(bytes, 0, bytes.length,
								"UTF-8");
					}
				}
				int length = ByteUtils.readInt(buf, p);
				p += 4;
				if (length > 0) {
					BattleScreen.inventoryTexts = new String[length];
					for (int i = 0; i < BattleScreen.inventoryTexts.length; i++) {
						// Text lengths are read as ints to match the writer.
						int v = ByteUtils.readInt(buf, p);
						byte[] bytes = new byte[v];
						p += 4;
						for (int k = 0; k < bytes.length; k++) {
							bytes[k] = ByteUtils.readByte(buf, p);
							p++;
						}
						BattleScreen.inventoryTexts[i] = new String(bytes, 0, bytes.length,
								"UTF-8");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 1: unlockFlags with a 16-bit count, a block of 16 zeroed entries,
	 * counters2, flagTable, elapsedTime, retryCount, progressValue and bonusCounts. Reading fills
	 * the existing arrays in place, so they must already exist and be large enough.
	 */
	private static void syncStats(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {
				// A 16-bit count, then each flag as a 2-byte short; with six flags this part spans
				// bytes 0 to 13.
				ByteUtils.writeInt16(buf, p, BattleScreen.unlockFlags.length);
				p += 2;
				for (int i = 0; i < BattleScreen.unlockFlags.length; i++) {
					ByteUtils.writeShort(buf, p, BattleScreen.unlockFlags[i]);
					p += 2;
				}

				// 16 entries that are always written as zeros
				for (int i = 0; i < 16; i++) {
					// Each entry is 14 bytes (int, int, short, int), so the block is 224 bytes;
					// with six flags it runs from byte 14 to 237.
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
					ByteUtils.writeInt16(buf, p, 0);
					p += 2;
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.counters2 != null) {
					// The count is fixed at 100 and exactly 100 values are written, so counters2
					// needs at least 100 entries.
					ByteUtils.writeInt(buf, p, 100);
					p += 4;
					for (int i = 0; i < 100; i++) {
						ByteUtils.writeInt(buf, p, BattleScreen.counters2[i]);
						p += 4;
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				if (BattleScreen.flagTable != null) {
					// Only the row count is stored; row lengths come from flagTable itself, on
					// writing and on reading.
					ByteUtils.writeInt(buf, p, BattleScreen.flagTable.length);
					p += 4;
					for (int i = 0; i < BattleScreen.flagTable.length; i++) {
						for (int k = 0; k < BattleScreen.flagTable[i].length; k++) {
							ByteUtils.writeInt(buf, p, BattleScreen.flagTable[i][k]);
							p += 4;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				// elapsedTime takes 8 bytes as a long.
				ByteUtils.writeLong(buf, p, BattleScreen.elapsedTime);
				p += 8;
				ByteUtils.writeInt(buf, p, BattleScreen.retryCount);
				p += 4;
				ByteUtils.writeInt(buf, p, BattleScreen.progressValue);
				p += 4;
				ByteUtils.writeInt16(buf, p, BattleScreen.bonusCounts.length);
				p += 2;
				for (int i = 0; i < BattleScreen.bonusCounts.length; i++) {
					ByteUtils.writeShort(buf, p, BattleScreen.bonusCounts[i]);
					p += 2;
				}
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				// The first two bytes decide the layout before anything is assigned.
				short version = ByteUtils.readShort(buf, p);
				// a leading value below 3 is itself the first flag, followed by five more
				if (version < 3) {
					BattleScreen.unlockFlags[0] = version;
					p = 0 + 2;
					// Old layout: a leading 1 gives unlockFlags[0] = 1, and flags 1 to 5 follow at
					// bytes 2 to 11, so the zero block starts at byte 12.
					for (int i = 1; i < 6; i++) {
						BattleScreen.unlockFlags[i] = ByteUtils.readShort(buf, p);
						p += 2;
					}
				} else {
					// New layout: a count of 6 reads six flags from bytes 2 to 13. A saved count
					// below 3 would be taken for the old layout, so the written count must be at
					// least 3.
					p = 2;
					for (int i = 0; i < version; i++) {
						BattleScreen.unlockFlags[i] = ByteUtils.readShort(buf, p);
						p += 2;
					}
				}
				// The 224 bytes of zero entries are read and discarded to keep the cursor aligned.
				for (int i = 0; i < 16; i++) {
					ByteUtils.readInt(buf, p);
					p += 4;
					ByteUtils.readInt(buf, p);
					p += 4;
					ByteUtils.readShort(buf, p);
					p += 2;
					ByteUtils.readInt(buf, p);
					p += 4;
				}
				int v = ByteUtils.readInt(buf, p);
				p += 4;
				if (v > 0) {
					// Values go into the existing counters2; a stored count of 0 leaves it as it
					// is.
					for (int i = 0; i < v; i++) {
						BattleScreen.counters2[i] = ByteUtils.readInt(buf, p);
						p += 4;
					}
				}
				v = ByteUtils.readInt(buf, p);
				p += 4;
				if (v > 0) {
					for (int i = 0; i < v; i++) {
						// Row lengths come from the current flagTable, so its shape must match the
						// one used when saving.
						for (int k = 0; k < BattleScreen.flagTable[i].length; k++) {
							BattleScreen.flagTable[i][k] = ByteUtils.readInt(buf, p);
							p += 4;
						}
					}
				}
				BattleScreen.elapsedTime = ByteUtils.readLong(buf, p);
				p += 8;
				BattleScreen.retryCount = ByteUtils.readInt(buf, p);
				p += 4;
				BattleScreen.progressValue = ByteUtils.readInt(buf, p);
				p += 4;
				// The bonusCounts length is read as a short, matching the 16-bit count written.
				v = ByteUtils.readShort(buf, p);
				p += 2;
				for (int i = 0; i < v; i++) {
					BattleScreen.bonusCounts[i] = ByteUtils.readShort(buf, p);
					p += 2;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs (isPause true) or unpacks record 2 for the five entries of BattleScreen.players: id
	 * and name in fixed fields, attributes, stats, then the attack and defence item lists. The
	 * counts of attributes and stats are not stored; both sides use the current array lengths.
	 * Each string takes 37 bytes: a length byte and a 36-byte field padded with zeros.
	 */
	private static void syncCharacters(RecordStore rs, byte[] buf, int recordId,
			boolean isPause) {
		int p = 0;
		try {
			if (isPause) {
				for (int i = 0; i < 5; i++) {
					byte[] bytes = BattleScreen.players[i].playerId.getBytes("UTF-8");
					ByteUtils.writeByte(buf, p, (byte) bytes.length);
					p += 1;
					// Exactly 36 bytes are advanced whatever the length; only the first 36 bytes
					// are copied and the rest stay zero.
					for (int k = 0; k < 36; k++) {
						if (k < bytes.length) {
							ByteUtils.writeByte(buf, p, bytes[k]);
							p++;
						} else {
							p++;
						}

					}
					bytes = BattleScreen.players[i].name.getBytes("UTF-8");
					ByteUtils.writeByte(buf, p, (byte) bytes.length);
					p += 1;
					for (int k = 0; k < 36; k++) {
						if (k < bytes.length) {
							ByteUtils.writeByte(buf, p, bytes[k]);
							p++;
						} else {
							p++;
						}
					}

					for (int k = 0; k < BattleScreen.players[i].attributes.length; k++) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[i].attributes[k]);
						p += 4;
					}
					for (int k = 0; k < BattleScreen.players[i].stats.length; k++) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[i].stats[k]);
						p += 4;
					}
					// The list head holds no item, so data starts at its next node; an empty list
					// is written as count 0.
					if (BattleScreen.players[i].attackItems.next != null) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[i].attackItems.next.size());
						p += 4;
						ItemNode cn = BattleScreen.players[i].attackItems.next;
						while (cn != null) {
							ByteUtils.writeInt(buf, p, cn.index);
							p += 4;
							// Each item is three ints: index, the amount converted by
							// BattleScreen.toInt, and level.
							ByteUtils.writeInt(buf, p,
									BattleScreen.toInt(cn.amount));
							p += 4;
							ByteUtils.writeInt(buf, p, cn.level);
							p += 4;
							cn = cn.next;
						}
					} else {
						ByteUtils.writeInt(buf, p, 0);
						p += 4;
					}
					if (BattleScreen.players[i].defenseItems.next != null) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[i].defenseItems.next.size());
						p += 4;
						ItemNode node = BattleScreen.players[i].defenseItems.next;
						while (node != null) {
							ByteUtils.writeInt(buf, p, node.index);
							p += 4;
							ByteUtils.writeInt(buf, p,
									BattleScreen.toInt(node.amount));
							p += 4;
							ByteUtils.writeInt(buf, p, node.level);
							p += 4;
							node = node.next;
						}
					} else {
						ByteUtils.writeInt(buf, p, 0);
						p += 4;
					}
				}
				rs.setRecord(recordId, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(recordId);
				for (int i = 0; i < 5; i++) {
					byte idLength = ByteUtils.readByte(buf, p);
					p += 1;
					// The array is sized by the stored length, while the cursor always moves 36
					// bytes to reach the next field.
					byte[] bytes = new byte[idLength];
					for (int k = 0; k < 36; k++) {
						if (k < bytes.length) {
							bytes[k] = ByteUtils.readByte(buf, p);
							p++;
						} else {
							p++;
						}
					}
					BattleScreen.players[i].playerId = new String(bytes, 0, bytes.length, "UTF-8");

					byte nameLength = ByteUtils.readByte(buf, p);
					p += 1;
					byte[] bytes2 = new byte[nameLength];
					for (int k = 0; k < 36; k++) {
						if (k < bytes2.length) {
							bytes2[k] = ByteUtils.readByte(buf, p);
							p++;
						} else {
							p++;
						}
					}
					BattleScreen.players[i].name = new String(bytes2, 0, bytes2.length, "UTF-8");

					for (int k = 0; k < BattleScreen.players[i].attributes.length; k++) {
						BattleScreen.players[i].attributes[k] = ByteUtils.readInt(buf, p);
						p += 4;
					}
					for (int k = 0; k < BattleScreen.players[i].stats.length; k++) {
						BattleScreen.players[i].stats[k] = ByteUtils.readInt(buf, p);
						p += 4;
					}
					// refresh runs after the base attributes and stats are loaded and before the
					// item bonuses below are applied.
					BattleScreen.players[i].refresh();
					int value_StringLength1 = ByteUtils.readInt(buf, p);
					p += 4;
					// Items are not rebuilt as nodes here; each stored triple becomes one
					// applyBonus call.
					for (int j = 0; j < value_StringLength1; j++) {
						int changeAtkCellNum = ByteUtils.readInt(buf, p);
						p += 4;
						int addAtk = ByteUtils.readInt(buf, p);
						p += 4;
						int addDef = ByteUtils.readInt(buf, p);
						p += 4;
						// The stored index picks a shopTable row. Its column 30 is passed to
						// applyBonus with 0 as the third argument, along with the stored amount
						// and level.
						int atkNum = BattleScreen.shopTable[changeAtkCellNum][30];
						BattleScreen.players[i].applyBonus(atkNum, addAtk, 0, addDef);
					}
					int value_StringLength2 = ByteUtils.readInt(buf, p);
					p += 4;
					for (int j = 0; j < value_StringLength2; j++) {
						int changeDefCellNum = ByteUtils.readInt(buf, p);
						p += 4;
						int addAtk2 = ByteUtils.readInt(buf, p);
						p += 4;
						int addDef2 = ByteUtils.readInt(buf, p);
						p += 4;
						// Defence entries use column 14 of bonusTable2 and 1 as the third argument
						// instead.
						int defNum = BattleScreen.bonusTable2[changeDefCellNum][14];
						BattleScreen.players[i].applyBonus(defNum, addAtk2, 1, addDef2);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 3: for each of the five players, the ints of levels (count taken
	 * from the current array) and their labels, then BattleScreen.score once at the end.
	 */
	private static void syncNames(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {

				for (int i = 0; i < 5; i++) {
					for (int k = 0; k < BattleScreen.players[i].levels.length; k++) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[i].levels[k]);
						p += 4;
					}
					// The label count is one byte; each label then takes 11 bytes, a length byte
					// and a 10-byte zero-padded field.
					ByteUtils.writeByte(buf, p, (byte) BattleScreen.players[i].labels.length);
					p += 1;
					for (int k = 0; k < BattleScreen.players[i].labels.length; k++) {
						byte[] bytes = BattleScreen.players[i].labels[k].getBytes("UTF-8");
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p += 1;
						// Only the first 10 bytes are copied, and the cursor always moves 10.
						for (int j = 0; j < 10; j++) {
							if (j < bytes.length) {
								ByteUtils.writeByte(buf, p, bytes[j]);
								p++;
							} else {
								p++;
							}
						}
					}
				}
				// Because the score comes after all five players, its offset depends on every
				// player's level and label counts.
				ByteUtils.writeInt(buf, p, BattleScreen.score);
				p += 4;
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				for (int i = 0; i < 5; i++) {
					for (int k = 0; k < BattleScreen.players[i].levels.length; k++) {
						BattleScreen.players[i].levels[k] = ByteUtils.readInt(buf, p);
						p += 4;
					}
					byte labelCount = ByteUtils.readByte(buf, p);
					p += 1;
					// Labels are written into the existing labels array, at indexes below the
					// stored count.
					for (int k = 0; k < labelCount; k++) {
						byte labelLength = ByteUtils.readByte(buf, p);
						byte[] bytes = new byte[labelLength];
						p += 1;
						for (int j = 0; j < 10; j++) {
							if (j < bytes.length) {
								bytes[j] = ByteUtils.readByte(buf, p);
								p++;
							} else {
								p++;
							}
						}
						BattleScreen.players[i].labels[k] = new String(bytes, 0, bytes.length, "UTF-8");
					}
				}
				BattleScreen.score = ByteUtils.readInt(buf, p);
				p += 4;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 4: the count of players[0].unlockedIds at byte 0 and its values from
	 * byte 4. For example, ids [3, 8] are stored as 2, 3, 8 in bytes 0 to 11.
	 */
	private static void syncCounters(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		// The cursor starts past the count, which both directions access directly at offset 0.
		int p = 0 + 4;
		try {
			if (isWrite) {
				if (BattleScreen.players[0].unlockedIds != null) {
					ByteUtils.writeInt(buf, 0, BattleScreen.players[0].unlockedIds.length);
					for (int i = 0; i < BattleScreen.players[0].unlockedIds.length; i++) {
						ByteUtils.writeInt(buf, p, BattleScreen.players[0].unlockedIds[i]);
						p += 4;
					}
				} else {
					ByteUtils.writeInt(buf, 0, 0);
				}
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				int num = ByteUtils.readInt(buf, 0);
				// A stored 0 keeps the current unlockedIds, null included.
				if (num > 0) {
					BattleScreen.players[0].unlockedIds = new int[num];
					for (int k = 0; k < BattleScreen.players[0].unlockedIds.length; k++) {
						BattleScreen.players[0].unlockedIds[k] = ByteUtils.readInt(buf, p);
						p += 4;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 5, the entries of players[0].spiritList after its head node. Each
	 * entry holds index, id, uid, flagged, grade, bonuses, the amount string, quality as a short,
	 * color, count and level. Reading rebuilds the list through BattleScreen calls, then sets the
	 * trailing fields on the node they leave last.
	 */
	private static void syncEntities(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		try {
			if (isWrite) {
				int p = 0 + 4;
				ItemNode node = BattleScreen.players[0].spiritList.next;
				if (node != null) {
					// The size is taken from the first real node, and that many nodes are walked
					// from it.
					int length = node.size();
					ByteUtils.writeInt(buf, 0, length);
					for (int i = 0; i < length; i++) {
						ByteUtils.writeInt(buf, p, node.index);
						p += 4;
						ByteUtils.writeInt(buf, p, node.id);
						p += 4;
						ByteUtils.writeInt(buf, p, node.uid);
						p += 4;
						ByteUtils.writeInt(buf, p, node.flagged ? 1 : 0);
						p += 4;
						ByteUtils.writeInt(buf, p, node.grade);
						p += 4;
						if (node.bonuses != null) {
							ByteUtils.writeInt(buf, p, node.bonuses.length);
							p += 4;
							for (int k = 0; k < node.bonuses.length; k++) {
								ByteUtils.writeInt(buf, p, node.bonuses[k]);
								p += 4;
							}
						} else {
							ByteUtils.writeInt(buf, p, 0);
							p += 4;
						}
						byte[] bytes = node.amount.getBytes("UTF-8");
						int index = p;
						ByteUtils.writeByte(buf, index, (byte) bytes.length);
						index += 1;
						for (int k = 0; k < bytes.length; k++) {
							ByteUtils.writeByte(buf, index, bytes[k]);
							index++;
						}
						p = index;
						// quality is narrowed to a short here; reading casts it back to a byte.
						ByteUtils.writeShort(buf, p, (short) node.quality);
						p += 2;
						ByteUtils.writeInt(buf, p, node.color);
						p += 4;
						ByteUtils.writeInt(buf, p, node.count);
						p += 4;
						ByteUtils.writeInt(buf, p, node.level);
						p += 4;
						node = node.next;
					}
				} else {
					ByteUtils.writeInt(buf, 0, 0);
				}
				// chatText gets the entry count without the head, or an empty text when there are
				// no entries.
				int length = BattleScreen.players[0].spiritList.size() - 1;
				if (length != 0) {
					BattleScreen.chatText = "武数量 " + length;
				} else
					BattleScreen.chatText = "";
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				int p = 0;
				buf = rs.getRecord(nameTable);
				int entryCount = ByteUtils.readInt(buf, p);
				p += 4;
				if (entryCount > 0) {
					// The old list is cleared only when the record has entries; a stored count of
					// 0 leaves the current list in place.
					if (BattleScreen.players[0].spiritList.next != null) {
						BattleScreen.players[0].spiritList.clear();
						BattleScreen.players[0].spiritList.next = null;
					}
					for (int i = 0; i < entryCount; i++) {
						// These locals take the written fields in order: spiritType is the stored
						// index, taskType the id, cellIndex the uid and isSpiritual the flagged
						// value.
						int spiritType = ByteUtils.readInt(buf, p);
						p += 4;
						int taskType = ByteUtils.readInt(buf, p);
						p += 4;
						int cellIndex = ByteUtils.readInt(buf, p);
						p += 4;
						boolean isSpiritual = ByteUtils.readInt(buf, p) == 1;
						p += 4;
						int grade = ByteUtils.readInt(buf, p);
						p += 4;
						int bonusCount = ByteUtils.readInt(buf, p);
						p += 4;
						int[] bonuses = null;
						if (bonusCount > 0) {
							bonuses = new int[bonusCount];
							for (int k = 0; k < bonuses.length; k++) {
								bonuses[k] = ByteUtils.readInt(buf, p);
								p += 4;
							}
						}
						// Flagged entries are recreated through queueEffect with their grade and
						// bonuses; the others are looked up by cellIndex and activated.
						if (isSpiritual) {
							BattleScreen.getSlotEntry(4, spiritType);
							BattleScreen.queueEffect(BattleScreen.players[0],
									taskType, cellIndex, bonuses,
									isSpiritual, grade, 1);
						} else {
							BattleScreen.getSlotEntry(4, spiritType);
							BattleScreen.players[0].spiritList.find(cellIndex).activate();
						}
						// The trailing fields go onto whatever node spiritList.last() returns
						// after the branch, so each branch must leave the restored entry at the
						// end.
						ItemNode info = BattleScreen.players[0].spiritList.last();
						int labelLength = ByteUtils.readByte(buf, p);
						p += 1;
						// A length of 0 leaves amount as the node already had it.
						if (labelLength > 0) {
							byte[] bytes = new byte[labelLength];
							for (int k = 0; k < bytes.length; k++) {
								bytes[k] = ByteUtils.readByte(buf, p);
								p++;
							}
							info.amount = new String(bytes, 0, bytes.length, "UTF-8");
						}
						info.quality = (byte) ByteUtils.readShort(buf, p);
						p += 2;
						info.color = ByteUtils.readInt(buf, p);
						p += 4;
						info.count = ByteUtils.readInt(buf, p);
						p += 4;
						info.level = ByteUtils.readInt(buf, p);
						p += 4;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 6, players[0].cellGrid, as rows of four ints preceded by the row
	 * count and a column count written as 4. For example, 3 rows fill 8 header bytes plus 48 data
	 * bytes, 56 in all. A null grid is stored as count 0, and reading a 0 keeps the current grid.
	 */
	private static void syncMatrix(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {
				if (BattleScreen.players[0].cellGrid != null) {
					ByteUtils.writeInt(buf, p, BattleScreen.players[0].cellGrid.length);
					p += 4;
					// The column count is fixed at 4 while rows are written at their own length,
					// so every row must hold four values for the reader to line up.
					ByteUtils.writeInt(buf, p, 4);
					p += 4;
					for (int i = 0; i < BattleScreen.players[0].cellGrid.length; i++) {
						for (int k = 0; k < BattleScreen.players[0].cellGrid[i].length; k++) {
							ByteUtils.writeInt(buf, p, BattleScreen.players[0].cellGrid[i][k]);
							p += 4;
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				int length = ByteUtils.readInt(buf, p);
				p += 4;
				if (length > 0) {
					BattleScreen.players[0].cellGrid = new int[length][4];
					// shareEquips receives the new grid before the loop fills it; the loop then
					// writes into that same array object.
					BattleScreen.players[0].shareEquips(BattleScreen.players[0].cellGrid);
					// Skips the stored column count, because the reader always uses 4.
					p += 4;
					for (int i = 0; i < length; i++) {
						for (int k = 0; k < 4; k++) {
							BattleScreen.players[0].cellGrid[i][k] = ByteUtils.readInt(buf, p);
							p += 4;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 7: players[0].textTable, a three-level string table, then
	 * textCounters, then codeTable with its row and column counts. Each string is stored as a
	 * one-byte length and its UTF-8 bytes.
	 */
	private static void syncTexts(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {
				if (BattleScreen.players[0].textTable != null) {
					ByteUtils.writeInt(buf, p,
							BattleScreen.players[0].textTable.length);
					p += 4;
					for (int i = 0; i < BattleScreen.players[0].textTable.length; i++) {
						// The middle count comes from findTaskCodes(i), not from textTable[i]. The
						// same call bounds the loop, so textTable[i] needs at least that many
						// rows.
						ByteUtils.writeInt(buf, p, BattleScreen.findTaskCodes(i).length);
						p += 4;
						for (int k = 0; k < BattleScreen.findTaskCodes(i).length; k++) {
							ByteUtils.writeInt(buf, p, BattleScreen.players[0].textTable[i][k].length);
							p += 4;
							for (int j = 0; j < BattleScreen.players[0].textTable[i][k].length; j++) {
								byte[] bytes = BattleScreen.players[0].textTable[i][k][j].getBytes("UTF-8");
								ByteUtils.writeByte(buf, p, (byte) bytes.length);
								p += 1;
								for (int m = 0; m < bytes.length; m++) {
									if (m < bytes.length) {
										ByteUtils.writeByte(buf, p, bytes[m]);
										p++;
									} else {
										p++;
									}
								}
							}
						}
					}
				} else {
					ByteUtils.writeInt(buf, p, 0);
					p += 4;
				}
				// textCounters is written without a count; the reader uses its current length.
				for (int i = 0; i < BattleScreen.textCounters.length; i++) {
					ByteUtils.writeInt(buf, p, BattleScreen.textCounters[i]);
					p += 4;
				}

				// Rows are written at their own length, but the header gives codeTable[0].length
				// for all of them, so all rows must share that width.
				ByteUtils.writeInt(buf, p, BattleScreen.codeTable.length);
				p += 4;
				ByteUtils.writeInt(buf, p,
						BattleScreen.codeTable[0].length);
				p += 4;
				for (int i = 0; i < BattleScreen.codeTable.length; i++) {
					for (int k = 0; k < BattleScreen.codeTable[i].length; k++) {
						byte[] bytes = BattleScreen.codeTable[i][k].getBytes("UTF-8");
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p += 1;
						for (int j = 0; j < bytes.length; j++) {
							ByteUtils.writeByte(buf, p, bytes[j]);
							p++;
						}
					}

				}

				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				int _length1 = ByteUtils.readInt(buf, p);
				p += 4;
				if (_length1 > 0) {
					BattleScreen.players[0].textTable = new String[_length1][][];
					// shareMissions gets the new outer array before its rows are created, and the
					// loop fills that same array.
					BattleScreen.players[0].shareMissions(BattleScreen.players[0].textTable);
					for (int i = 0; i < BattleScreen.players[0].textTable.length; i++) {
						int _length2 = ByteUtils.readInt(buf, p);
						BattleScreen.players[0].textTable[i] = new String[_length2][];
						p += 4;
						for (int k = 0; k < _length2; k++) {
							int _length3 = ByteUtils.readInt(buf, p);
							BattleScreen.players[0].textTable[i][k] = new String[_length3];
							p += 4;
							for (int m = 0; m < _length3; m++) {
								byte _length4 = ByteUtils.readByte(buf, p);
								byte[] bytes = new byte[_length4];
								p += 1;
								for (int j = 0; j < _length4; j++) {
									if (j < bytes.length) {
										bytes[j] = ByteUtils.readByte(buf, p);
										p++;
									} else {
										p++;
									}
								}
								BattleScreen.players[0].textTable[i][k][m] = new String(bytes, 0, bytes.length, "UTF-8");
							}
						}
					}
				}
				for (int i = 0; i < BattleScreen.textCounters.length; i++) {
					BattleScreen.textCounters[i] = ByteUtils.readInt(buf, p);
					p += 4;
				}
				int write_length1 = ByteUtils.readInt(buf, p);
				p += 4;
				int write_length2 = ByteUtils.readInt(buf, p);
				p += 4;
				// codeTable is filled in place using the stored dimensions, so it must already be
				// at least that large.
				for (int j = 0; j < write_length1; j++) {
					for (int m = 0; m < write_length2; m++) {
						byte write_length3 = ByteUtils.readByte(buf, p);
						p += 1;
						byte[] bytes = new byte[write_length3];
						for (int i = 0; i < write_length3; i++) {
							bytes[i] = ByteUtils.readByte(buf, p);
							p++;
						}
						// Decoded with the two-argument constructor, which converts the whole
						// array like the explicit form used elsewhere.
						BattleScreen.codeTable[j][m] = new String(bytes, "UTF-8");
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Packs or unpacks record 8: the 13 lists in BattleScreen.slots, each a head node followed by
	 * items. Each list stores an int count, then for each item: index, amount, quality, color,
	 * count, level, id, uid, flagged, grade, bonuses, bonusLevel and tags.
	 */
	private static void syncLists(RecordStore rs, byte[] buf, int nameTable,
			boolean isWrite) {
		int p = 0;
		try {
			if (isWrite) {

				for (int i = 0; i < 13; i++) {
					// size() counts the head, so one is taken off; an empty list is written as 0.
					int size = BattleScreen.slots[i].size() - 1;
					ByteUtils.writeInt(buf, p, size);
					p += 4;
					ItemNode node = BattleScreen.slots[i].next;
					while (node != null) {
						ByteUtils.writeInt(buf, p, node.index);
						p += 4;
						// Each item's amount must be non-null here.
						byte[] bytes = node.amount.getBytes("UTF-8");
						ByteUtils.writeByte(buf, p, (byte) bytes.length);
						p += 1;

						for (int m = 0; m < bytes.length; m++) {
							ByteUtils.writeByte(buf, p, bytes[m]);
							p++;
						}
						ByteUtils.writeShort(buf, p, (short) node.quality);
						p += 2;
						ByteUtils.writeInt(buf, p, node.color);
						p += 4;
						ByteUtils.writeInt(buf, p, node.count);
						p += 4;
						ByteUtils.writeInt(buf, p, node.level);
						p += 4;
						ByteUtils.writeInt(buf, p, node.id);
						p += 4;
						ByteUtils.writeInt(buf, p, node.uid);
						p += 4;
						ByteUtils.writeInt(buf, p, node.flagged ? 1 : 0);
						p += 4;
						ByteUtils.writeInt(buf, p, node.grade);
						p += 4;
						if (node.bonuses != null) {
							ByteUtils.writeInt(buf, p, node.bonuses.length);
							p += 4;
							for (int n = 0; n < node.bonuses.length; n++) {
								ByteUtils.writeInt(buf, p, node.bonuses[n]);
								p += 4;
							}
						} else {
							ByteUtils.writeInt(buf, p, 0);
							p += 4;
						}
						ByteUtils.writeInt(buf, p, node.bonusLevel);
						p += 4;

						if (node.tags != null) {
							ByteUtils.writeInt(buf, p, node.tags.length);
							p += 4;
							for (int k = 0; k < node.tags.length; k++) {
								byte[] bytes2 = node.tags[k].getBytes("UTF-8");
								ByteUtils.writeByte(buf, p, (byte) bytes2.length);
								p += 1;
								// Tags use the same fixed field as labels: a length byte plus ten
								// bytes, 11 per tag.
								for (int n = 0; n < 10; n++) {
									if (n < bytes2.length) {
										ByteUtils.writeByte(buf, p, bytes2[n]);
										p++;
									} else {
										p++;
									}
								}
							}
						} else {
							ByteUtils.writeInt(buf, p, 0);
							p += 4;
						}
						node = node.next;
					}
				}
				rs.setRecord(nameTable, buf, 0, buf.length);
			} else {
				buf = rs.getRecord(nameTable);
				// releaseCellSprites runs before any list is read back.
				BattleScreen.releaseCellSprites();
				int _size = 0;
				for (int i = 0; i < 13; i++) {
					_size = ByteUtils.readInt(buf, p);
					// Reading starts at each list's head and appends every new item to the
					// previous one, so items come back in stored order.
					ItemNode node = BattleScreen.slots[i];
					p += 4;
					for (int j = 0; j < _size; j++) {
						// Items come from ItemNode.obtain rather than a constructor.
						ItemNode info = ItemNode.obtain();
						info.index = ByteUtils.readInt(buf, p);
						p += 4;
						byte value_length1 = ByteUtils.readByte(buf, p);
						p += 1;
						if (value_length1 > 0) {
							byte[] bytes = new byte[value_length1];
							for (int k = 0; k < bytes.length; k++) {
								bytes[k] = ByteUtils.readByte(buf, p);
								p++;
							}
							info.amount = new String(bytes, 0, bytes.length, "UTF-8");
						}
						info.quality = (byte) ByteUtils.readShort(buf, p);
						p += 2;
						info.color = ByteUtils.readInt(buf, p);
						p += 4;
						info.count = ByteUtils.readInt(buf, p);
						p += 4;
						info.level = ByteUtils.readInt(buf, p);
						p += 4;

						info.id = ByteUtils.readInt(buf, p);
						p += 4;
						info.uid = ByteUtils.readInt(buf, p);
						p += 4;
						info.flagged = ByteUtils.readInt(buf, p) == 1;
						p += 4;
						info.grade = ByteUtils.readInt(buf, p);
						p += 4;

						int length2 = ByteUtils.readInt(buf, p);
						p += 4;
						if (length2 > 0) {
							// The loop and the stores use info.bonuses, which must be the array
							// just passed to setProperties for the stored count to be read.
							info.setProperties(new int[length2]);
							for (int k = 0; k < info.bonuses.length; k++) {
								int atkBonus = ByteUtils.readInt(buf, p);
								// at index 1 and every fourth index after it, 10, 12 and 15 are scaled by 10
								if (k == 1 || (k > 1 && (k - 1) % 4 == 0)) {
									if (atkBonus == 10 || atkBonus == 12
											|| atkBonus == 15) {
										atkBonus *= 10;
									}
								}
								// With bonuses stored as [3, 12, 12, 0, 0, 15], the array becomes
								// [3, 120, 12, 0, 0, 150]; entries at indexes 0, 2, 3 and 4 are
								// copied unchanged.
								info.bonuses[k] = atkBonus;
								p += 4;
							}
						}
						info.bonusLevel = ByteUtils.readInt(buf, p);
						p += 4;

						int _length3 = ByteUtils.readInt(buf, p);
						p += 4;
						if (_length3 > 0) {
							// Same pattern as the bonuses: the loop relies on info.tags being the
							// array handed to setProgress.
							info.setProgress(new String[_length3]);
							for (int k = 0; k < info.tags.length; k++) {
								byte _length4 = ByteUtils.readByte(buf, p);
								byte[] bytes2 = new byte[_length4];
								p += 1;
								for (int n = 0; n < 10; n++) {
									if (n < bytes2.length) {
										bytes2[n] = ByteUtils.readByte(buf, p);
										p++;
									} else {
										p++;
									}
								}
								info.tags[k] = new String(bytes2, 0,
										bytes2.length, "UTF-8");
							}
						}
						node.append(info);
						node = info;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the UTF-8 content of the "rms_<recordName>.dat" file that writeRecord produces, or
	 * null when storage is unavailable or the file cannot be read; errors are printed, not thrown.
	 * Being static and taking a String, it does not override Object.toString.
	 */
	public static String toString(String recordName) {
		FileInputStream fis = null;
		if (AppStorage.isAvailable()) {
			try {
				File inFile = new File(AppStorage.getStorageDir(),
						"rms_" + recordName + ".dat");
				fis = new FileInputStream(inFile);
				// The file is read whole into memory before decoding.
				byte[] bytes = IOUtils.toByteArray(fis);
				String content = new String(bytes, "UTF-8");
				fis.close();
				return content;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when reading fails.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Copies the id of PlayerManager.currentPlayer into players[0], then saves through applyState
	 * with index 17. Because the index is not 0, the command store is not saved.
	 */
	public static void initPlayerId() {
		BattleScreen.players[0].playerId = PlayerManager.currentPlayer.getId();
		applyState(true, 17, true);
	}

	/**
	 * True when any floor field is below its argument. With all floors at 0, anyBelowFloor(0, 0,
	 * 0, 1) is true because floorD 0 < 1, while anyBelowFloor(0, 0, 0, 0) is false.
	 */
	public static boolean anyBelowFloor(int a, int b, int c, int d) {
		return floorA < a || floorB < b || floorC < c || floorD < d;
	}


	/** Also called as update. */
	public static int update(boolean state, int index, boolean write) { return applyState(state, index, write); }

	/** Also called as save. */
	public static int save(boolean state, int index, boolean write) { return applyState(state, index, write); }

	/** Also called as saveGameProgress. */
	public static int saveGameProgress(boolean state, int index, boolean write) { return applyState(state, index, write); }
}
