/*
 * Persists a fixed number of slots, records 1 to size of one RecordStore named name, and
 * subclasses turn their state into a HashStore and back through save(id, store) and load(id,
 * store). The constructor creates the store, pads it up to size records, then closes it. Each load
 * and save opens the store, handles one record, and closes it again; id 0 means every slot.
 * requestSave queues a pooled Run on a synchronized list that a background thread drains through
 * run(), and waitOver joins that thread. toString and fromString export and import all records as
 * one HashStore text keyed by record id.
 */
package engine.util.rms;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import engine.util.EncryptUtils;
import engine.util.QuickLZ;
import engine.util.pool.Pools;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理多个HashStore，提供持久化
 * </p>
 * 使用Repository时，一个Repository管理单个文件，即单个RecordStore
 */
public abstract class Repository implements Runnable {
	public static final String MD5_KEY = "-1";
	boolean isOpen;
	boolean md5 = false;
	boolean compress = false;
	String MD5Attach;

	RecordStore recordStore;
	String name;
	int size;
	List runList;
	Thread thread;

	protected Repository(String name, int size, String MD5Attach) {
		try {
			runList = Collections.synchronizedList(new LinkedList());
			this.name = name;
			this.size = size;
			this.MD5Attach = MD5Attach;
			this.recordStore = RecordStore.openRecordStore(name, true);
			// Starts from the current record count, so existing records are kept; with 2 records
			// and size 5, three empty records are added.
			for (int i = recordStore.getNumRecords(); i < size; i++) {
				// 初始化值
				byte[] buf = new byte[0];
				// 写入MD5
				if (md5) {
					HashStore store = (HashStore) Pools.obtain(HashStore.class);
					// Hashes an empty store plus the attach string, so a fresh slot passes the
					// check in load.
					store.putString(MD5_KEY, EncryptUtils.toMD5(store.toString() + this.MD5Attach));
					buf = store.save();
					Pools.free(store);

					if (compress) {
						buf = QuickLZ.compress(buf, 1);
					}
				}
				recordStore.addRecord(buf, 0, buf.length);
			}
			// Closing here leaves isOpen false, which matches the flag that open() and close()
			// rely on.
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	protected Repository(String name, int size) {
		this(name, size, "PJH");
	}

	void close() {
		if (isOpen) {
			try {
				recordStore.closeRecordStore();
				isOpen = false;
			} catch (RecordStoreNotOpenException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	public void delete() {
		try {
			// Waits for queued saves first, so none of them reopens or writes the store during
			// deletion.
			waitOver();
			close();
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public void fromString(String str) {
		try {
			open();

			HashStore mainStore = (HashStore) Pools.obtain(HashStore.class);
			mainStore.load(str.getBytes());
			int num = mainStore.size();

			// 持久化存储
			for (int id = 1; id <= size; id++) {
				// An id with no entry in the text is written as an empty record.
				String value = mainStore.getString(String.valueOf(id), "");
				byte[] buf = value.getBytes();
				recordStore.setRecord(id, buf, 0, buf.length);
			}

			// 超出原有数量的记录追加到末尾
			for (int id = size + 1; id <= num; id++) {
				String value = mainStore.getString(String.valueOf(id), "");
				byte[] buf = value.getBytes();
				recordStore.addRecord(buf, 0, buf.length);
			}

			Pools.free(mainStore);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public final void load(int id) throws RMSValidateException {
		try {
			// id 0 loads slots 1 to size one by one, and each call opens and closes the store; a
			// negative id does nothing.
			if (id == 0) {
				for (int i = 1; i <= size; i++) {
					load(i);
				}
			} else if (id > 0) {
				open();

				HashStore store = (HashStore) Pools.obtain(HashStore.class);
				byte[] buf = recordStore.getRecord(id);
				store.load(compress ? QuickLZ.decompress(buf) : buf);

				if (md5) {
					String tmp = (String) store.remove(MD5_KEY);
					boolean validate = false;

					// On a mismatch, load(id, store) is not called; the store is freed and the
					// RecordStore closed before the exception is thrown.
					if (tmp != null && tmp.equals(EncryptUtils.toMD5(store.toString() + MD5Attach))) {
						load(id, store);
					} else {
						validate = true;
					}

					Pools.free(store);
					close();
					if (validate) {
						throw new RMSValidateException("读档校验失败！name:" + name + "id:" + id);
					}
				} else {
					load(id, store);
					Pools.free(store);
					close();
				}
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (javax.microedition.rms.InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	protected abstract void load(int id, HashStore store);

	void open() {
		if (!isOpen) {
			try {
				recordStore = RecordStore.openRecordStore(name, false);
				isOpen = true;
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}

	// 通过独立线程，实现多个位置同时读写RMS
	public final void requestSave(int id) {
		/*
		 * 每个任务：单个id在同一时间只能存在一次
		 */
		synchronized (runList) {
			// Iterates while holding the list's own lock, which synchronizedList also uses for add
			// and remove, so the same slot is never queued twice.
			for (Iterator iterator = runList.iterator(); iterator.hasNext();) {
				Run run = (Run) iterator.next();
				if (run.target == this && run.id == id) {
					return;
				}
			}
		}

		/*
		 * 添加任务
		 */
		Run run = (Run) Pools.obtain(Run.class);
		run.target = this;
		run.id = id;
		runList.add(run);

		/*
		 * 线程管理：如果线程已经不存或者退出，则重新启动
		 */
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void run() {
		while (!runList.isEmpty()) {
			// Takes tasks in the order they were queued and returns each Run to the pool after it
			// runs.
			Run run = (Run) runList.remove(0);
			run.run();
			Pools.free(run);
		}
	}

	public void save(int id) {
		try {
			// With id 0, each nested save(i) calls open(), which does nothing while the store is
			// open, and close() at its end, so the next slot reopens it.
			open();

			if (id == 0) {
				for (int i = 1; i <= size; i++) {
					save(i);
				}
			} else if (id > 0) {
				HashStore store = (HashStore) Pools.obtain(HashStore.class);
				save(id, store);

				if (md5) {
					// The digest is computed before MD5_KEY is added, matching load, which removes
					// the key before hashing.
					store.putString(MD5_KEY, EncryptUtils.toMD5(store.toString() + MD5Attach));
				}
				byte[] buf = store.save();
				if (compress) {
					buf = QuickLZ.compress(buf, 1);
				}
				recordStore.setRecord(id, buf, 0, buf.length);

				Pools.free(store);
			}

			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setMD5Attach(String MD5Attach) {
		this.MD5Attach = MD5Attach;
	}

	public abstract void save(int id, HashStore store);

	public int size() {
		return size;
	}

	@Override
	public String toString() {
		try {
			open();

			HashStore mainStore = (HashStore) Pools.obtain(HashStore.class);
			for (int id = 1; id <= size; id++) {
				// Records are read as strings with the platform default charset, and null records
				// are left out of the export.
				byte[] buf = recordStore.getRecord(id);
				if (buf != null) {
					String str = new String(buf);
					mainStore.putString(String.valueOf(id), str);
				}
			}
			String out = mainStore.saveToString();
			Pools.free(mainStore);
			close();
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure makes the export return null.
			return null;
		}

	}

	public void waitOver() {
		// Blocks until the background thread has drained the queue, and does nothing if no save
		// was ever requested.
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
