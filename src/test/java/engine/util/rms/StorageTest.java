/*
 * Round-trips game state through two storage layers. For RMS files, a Savable registered for a
 * file writes its fields into a HashStore on save and reads them back on load. The file is
 * QuickLZ-compressed text, and changing a number inside it makes load throw RMSValidateException.
 * For Repository, records queued with requestSave and flushed by waitOver are read back by a fresh
 * instance, with MicroEmulator's record store manager replaced through a proxy by an in-memory
 * one.
 */
package engine.util.rms;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

import engine.util.QuickLZ;

/** Save files (RMS) and record stores (Repository) written and read back. */
public class StorageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * get and put must use the same keys, "n" and "g", or load gives the defaults: null for the
	 * name.
	 */
	static class State implements Savable {
		String name;
		int[][] grid;

		public void get(HashStore store) {
			name = store.getString("n", null);
			grid = (int[][]) store.getArray("g", int[][].class);
		}

		public void put(HashStore store) {
			store.putString("n", name);
			store.putArray("g", grid);
		}
	}

	private File saved(State state) {
		File file = new File(tmp.getRoot(), "rms/0/1");
		// Saving and loading use the same constructor arguments, which these tests rely on for the
		// file to load and validate.
		RMS rms = new RMS(true, "pjh");
		rms.register(file, state);
		rms.save(file);
		return file;
	}

	@Test
	public void rmsFileLoadsBackEqual() throws Exception {
		State in = new State();
		// The name mixes non-ASCII text with '=', ':' and '#' to show these characters survive the
		// save format.
		in.name = "名 a=b:c #1";
		// A ragged grid with a negative entry, checked element by element after loading.
		in.grid = new int[][] { { 1, -2 }, { 3 } };
		File file = saved(in);

		State out = new State();
		RMS rms = new RMS(true, "pjh");
		rms.register(file, out);
		rms.load(file);
		assertEquals(in.name, out.name);
		assertArrayEquals(in.grid, out.grid);
	}

	@Test(expected = RMSValidateException.class)
	public void tamperedRmsFileIsRejected() throws Exception {
		State in = new State();
		in.name = "gold";
		in.grid = new int[][] { { 100 } };
		File file = saved(in);
		// ISO-8859-1 maps every byte to one char and back, so re-encoding gives the same bytes
		// except the edit. Replacing "100" with "999" keeps the length, so only the content
		// differs.
		String text = new String(QuickLZ.decompress(Files.readAllBytes(file.toPath())), "ISO-8859-1");
		Files.write(file.toPath(), QuickLZ.compress(text.replace("100", "999").getBytes("ISO-8859-1"), 1));

		RMS rms = new RMS(true, "pjh");
		rms.register(file, new State());
		rms.load(file);
	}

	static class Slots extends Repository {
		/**
		 * Indexed by record id; the test uses ids 1 and 2, and slot 0 stays empty.
		 */
		String[] values = new String[3];

		Slots() {
			super("slots", 2);
		}

		protected void load(int id, HashStore store) {
			values[id] = store.getString("v", null);
		}

		public void save(int id, HashStore store) {
			store.putString("v", values[id]);
		}
	}

	@Test
	public void repositorySavesAndReloadsThroughRecordStore() throws Exception {
		final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
		// The proxy answers only getRecordStoreManager, with the in-memory manager; every other
		// MicroEmulator call returns null.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class },
				(p, m, a) -> m.getName().equals("getRecordStoreManager") ? manager : null));
		Slots slots = new Slots();
		slots.values[1] = "first";
		slots.values[2] = "second";
		slots.requestSave(1);
		slots.requestSave(2);
		// The test waits here before rereading, expecting both queued saves to be written by the
		// time waitOver returns.
		slots.waitOver();

		Slots reread = new Slots();
		// A single load(0) call fills both slots 1 and 2, as the asserts show.
		reread.load(0);
		assertEquals("first", reread.values[1]);
		assertEquals("second", reread.values[2]);
	}
}
