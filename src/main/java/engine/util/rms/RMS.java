/*
 * Keeps a map from each registered File to the Savable that fills and reads its data, and stores
 * that data as a HashStore turned into bytes, optionally QuickLZ-compressed. A file must be
 * registered before load or save, or a RuntimeException is thrown. When md5Attach is set, save
 * adds a digest of the store text plus md5Attach under MD5_KEY, and load removes that entry and
 * checks it before handing the store to the Savable. Each call borrows a pooled HashStore and
 * frees it in finally.
 */
package engine.util.rms;

import engine.util.EncryptUtils;
import engine.util.IOUtils;
import engine.util.QuickLZ;
import engine.util.pool.Pools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 管理多个Savable，提供持久化
 */
public class RMS {
	private static final String MD5_KEY = "-1";
	HashMap map;
	// 数据压缩
	boolean compress;
	// md5附加字符串
	String md5Attach;

	public RMS(boolean compress, String md5Attach) {
		this.compress = compress;
		this.md5Attach = md5Attach;
		map = new HashMap();
	}

	public void load(File file) throws RMSValidateException {
		if (!map.containsKey(file)) {
			throw new RuntimeException("请先注册该文件：" + file.getAbsolutePath());
		}

		HashStore store = (HashStore) Pools.obtain(HashStore.class);
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] datas = IOUtils.toByteArray(in);
			in.close();

			// An empty file, such as one just created by register, is skipped, so the Savable's
			// get is not called.
			if (datas != null && datas.length > 0) {
				// 数据压缩
				store.load(compress ? QuickLZ.decompress(datas) : datas);

				// 读档校验
				if (md5Attach != null) {
					// 移除该字段，然后校验
					String tmp = (String) store.remove(MD5_KEY);

					// Fails when there is no digest but the store has entries, or when the digest
					// does not match; a store with no entries and no digest passes.
					if ((tmp == null && store.size() > 0)
							|| (tmp != null && !tmp.equals(EncryptUtils.toMD5(store.toString() + md5Attach)))) {
						throw new RMSValidateException("读档校验失败！path:" + file.getAbsolutePath());
					}
				}

				Savable s = (Savable) map.get(file);
				s.get(store);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Pools.free(store);
		}
	}

	public void loadAll() throws RMSValidateException {
		for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
			load((File) iterator.next());
		}
	}

	public void register(File file, Savable s) {
		if (!file.exists()) {
			IOUtils.createFile(file);
		}

		map.put(file, s);
	}

	public void save(File file) {
		if (!map.containsKey(file)) {
			throw new RuntimeException("请先注册该文件：" + file.getAbsolutePath());
		}

			HashStore store = (HashStore) Pools.obtain(HashStore.class);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				Savable s = (Savable) map.get(file);
				s.put(store);

				// 写档校验
				if (md5Attach != null) {
					// The digest is taken before MD5_KEY is added, so it covers the same entries
					// that load hashes after removing the key.
					store.putString(MD5_KEY, EncryptUtils.toMD5(store.toString() + md5Attach));
				}

				// 数据压缩
				byte[] datas = store.save();
				byte[] ccd = compress ? QuickLZ.compress(datas, 1) : datas;
				out.write(ccd);
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				Pools.free(store);
			}
	}
}
