package me.gall.game;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's start: the MIDlet runs in MicroEmulator's headless host, reaches the main menu (state 5,
 * screen 130), a tap on Help opens screen 63 and Quit ends the run loop. The host and the game load in a class
 * loader of their own, so their statics don't meet the other tests'.
 */
public class MainMenuTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private ClassLoader loader;

	private Object field(Object target, String className, String name) throws Exception {
		Field f = Class.forName(className, true, loader).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private Object game(String name) throws Exception {
		return field(null, "me.gall.game.BattleScreen", name);
	}

	private int menuChild(String name) throws Exception {
		Object child = ((Object[]) field(game("activeScene"), "me.gall.game.UiWindow", "children"))[0];
		return ((Boolean) field(child, "me.gall.game.UiWindow", "visible")) ? (Integer) field(child, "me.gall.game.UiWindow", name) : -1;
	}

	private void await(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A pointer press and release on the game's canvas, as the host delivers them. */
	private void tap(int x, int y) throws Exception {
		Object canvas = field(null, "me.gall.game.IMARPGAndroid", "gameThread");
		for (String event : new String[] {"pointerPressed", "pointerReleased"}) {
			Method m = canvas.getClass().getDeclaredMethod(event, int.class, int.class);
			m.setAccessible(true);
			m.invoke(canvas, x, y);
			Thread.sleep(100);
		}
	}

	private int entry() throws Exception {
		return ((int[]) game("eventTypes"))[66];
	}

	/**
	 * Starts the MIDlet in a new host and class loader, with the stand-in's file and the storage folder in dir; with
	 * rms "file" the record stores are files in dir/me, so they outlast the run.
	 */
	private void start(String rms) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("program.server.file", new File(dir.getRoot(), "server.dat").getPath());
		System.setProperty("program.storage.dir", new File(dir.getRoot(), "data").getPath());
		String[] path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Field home = Class.forName("org.microemu.app.Config", true, loader).getDeclaredField("meHome");
		home.setAccessible(true);
		home.set(null, new File(dir.getRoot(), "me"));
		loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class).invoke(null, (Object) new String[] {
				"--rms", rms, "--appclassloader", "system", "me.gall.game.IMARPGAndroid"});
		await("main menu", () -> (Byte) game("gameState") == 5);
	}

	/** Clears the run flag: the run loop ends and quits the MIDlet. */
	private void stop() throws Exception {
		Field running = Class.forName("me.gall.game.BattleScreen", true, loader).getDeclaredField("soundOn");
		running.setAccessible(true);
		running.set(null, false);
	}

	@Test
	public void startReachesMainMenuHelpOpensAndQuitEndsTheRunLoop() throws Exception {
		start("memory");
		try {
			assertEquals(130, field(game("activeScene"), "me.gall.game.UiWindow", "screenId"));
			long frames = (Long) game("frameCount");
			// tick, the last of a frame's steps, runs only when the update and the paint went through
			await("whole frames", () -> (Long) game("frameCount") > frames + 2);
			tap(265, 430); // the carousel's down arrow: entry 1, Help
			await("Help entry", () -> entry() == 1);
			tap(160, 430);
			await("Help page", () -> menuChild("screenId") == 63);
			tap(235, 396); // Help's back button
			await("Help closed", () -> menuChild("screenId") == -1);
			tap(265, 430);
			await("About entry", () -> entry() == 2);
			tap(265, 430);
			await("Quit entry", () -> entry() == 3);
			tap(160, 430);
			await("run loop ended", () -> !(Boolean) game("soundOn"));
			assertEquals(18, (byte) (Byte) game("gameState"));
		} finally {
			stop();
		}
	}

	private Object slot(int i) throws Exception {
		return ((Object[]) field(null, "com.game.ui.select.PlayerSaveData", "roleSlots"))[i];
	}

	private Object call(Object target, String name) throws Exception {
		return target.getClass().getMethod(name).invoke(target);
	}

	/** The players the platform stand-in holds. */
	private Object[] serverPlayers() throws Exception {
		Object api = field(null, "com.game.sgp.service.SgpManager", "sgpApi");
		return (Object[]) api.getClass().getMethod("getAllPlayers").invoke(api);
	}

	/** Start on the main menu opens the role slots (159). */
	private void openRoleSlots() throws Exception {
		tap(160, 430);
		await("role slots", () -> menuChild("screenId") == 159);
	}

	private void awaitTown() throws Exception {
		await("town", () -> (Byte) game("gameState") == 8);
		assertEquals(46, field(game("eventQueue"), "me.gall.game.UiWindow", "screenId"));
	}

	/**
	 * Start opens the role slots; an empty slot leads through region, class and name to a role made on the
	 * platform stand-in and saved in its slot, whose loading ends in the town with the first tutorial's message. After
	 * a restart the slot lists the role and continues it; after another, delete removes it here and on the server.
	 */
	@Test
	public void newRoleIsCreatedEntersTheTownContinuesAfterARestartAndIsDeleted() throws Exception {
		start("file");
		try {
			openRoleSlots();
			assertNull(slot(0));
			tap(160, 390); // Enter on the empty first slot
			await("region", () -> menuChild("screenId") == 173);
			tap(50, 50); // region 0
			await("class", () -> menuChild("screenId") == 109);
			tap(150, 450); // Enter: class 0 can be created
			Object classWindow = ((Object[]) field(game("activeScene"), "me.gall.game.UiWindow", "children"))[0];
			Object nameWindow = ((Object[]) field(classWindow, "me.gall.game.UiWindow", "children"))[0];
			await("name", () -> (Integer) field(nameWindow, "me.gall.game.UiWindow", "screenId") == 134);
			StringBuffer name = (StringBuffer) field(null, "com.game.ui.select.NewGameNameScene", "nameInput");
			Object message = ((Object[]) field(nameWindow, "me.gall.game.UiWindow", "children"))[0];
			name.replace(0, name.length(), "a.b"); // as typed into the text box
			tap(70, 290); // OK
			await("refused name", () -> (Boolean) field(message, "me.gall.game.UiWindow", "visible"));
			assertEquals(5783, field(message, "me.gall.game.UiWindow", "argument"));
			tap(235, 282); // the message's OK
			name.replace(0, name.length(), "hero");
			tap(70, 290);
			awaitTown();
			assertEquals("hero", call(slot(0), "getName"));
			assertEquals(1, serverPlayers().length);
			assertEquals(call(slot(0), "getId"), call(serverPlayers()[0], "getId"));
			assertTrue(new File(dir.getRoot(), "data/rms/0/0").length() > 0);
			assertEquals("hero", field(((Object[]) game("players"))[0], "me.gall.game.Sprite", "name"));
			Object notice = game("mainScene");
			await("first tutorial", () -> (Boolean) field(notice, "me.gall.game.UiWindow", "visible"));
			assertEquals(5325, field(notice, "me.gall.game.UiWindow", "argument"));
		} finally {
			stop();
		}
		start("file");
		try {
			openRoleSlots();
			assertEquals("hero", call(slot(0), "getName"));
			assertEquals(1, call(slot(0), "getLevel"));
			tap(160, 390); // Enter on the role
			awaitTown();
			assertEquals("hero", field(((Object[]) game("players"))[0], "me.gall.game.Sprite", "name"));
		} finally {
			stop();
		}
		start("file");
		try {
			openRoleSlots();
			tap(269, 392); // Delete
			Object confirm = ((Object[]) field(((Object[]) field(game("activeScene"), "me.gall.game.UiWindow", "children"))[0], "me.gall.game.UiWindow", "children"))[0];
			await("confirm", () -> (Integer) field(confirm, "me.gall.game.UiWindow", "argument") == 5806);
			tap(76, 282); // confirm
			await("deleted", () -> slot(0) == null && serverPlayers().length == 0);
		} finally {
			stop();
		}
	}

	/** Visible child of the town's first window, or -1. */
	private int townChild() throws Exception {
		Object child = ((Object[]) field(game("eventQueue"), "me.gall.game.UiWindow", "children"))[0];
		return ((Boolean) field(child, "me.gall.game.UiWindow", "visible")) ? (Integer) field(child, "me.gall.game.UiWindow", "screenId") : -1;
	}

	/**
	 * The town's system menu opens Settings; sound switched off and saved with OK is what the next start reads
	 * back from the record store.
	 */
	@Test
	public void settingsSavedInTheTownComeBackAfterARestart() throws Exception {
		start("file");
		try {
			openRoleSlots();
			tap(160, 390);
			await("region", () -> menuChild("screenId") == 173);
			tap(50, 50);
			await("class", () -> menuChild("screenId") == 109);
			tap(150, 450);
			Object classWindow = ((Object[]) field(game("activeScene"), "me.gall.game.UiWindow", "children"))[0];
			Object nameWindow = ((Object[]) field(classWindow, "me.gall.game.UiWindow", "children"))[0];
			await("name", () -> (Integer) field(nameWindow, "me.gall.game.UiWindow", "screenId") == 134);
			((StringBuffer) field(null, "com.game.ui.select.NewGameNameScene", "nameInput")).append("hero");
			tap(70, 290);
			awaitTown();
		} finally {
			stop();
		}
		start("file");
		try {
			openRoleSlots();
			tap(160, 390);
			awaitTown();
			tap(290, 450); // the system menu
			await("system menu", () -> townChild() == 168);
			tap(199, 363); // its fifth entry: Settings
			Object menu = ((Object[]) field(game("eventQueue"), "me.gall.game.UiWindow", "children"))[0];
			Object settings = ((Object[]) field(menu, "me.gall.game.UiWindow", "children"))[0];
			await("settings", () -> (Boolean) field(settings, "me.gall.game.UiWindow", "visible") && (Integer) field(settings, "me.gall.game.UiWindow", "screenId") == 47);
			tap(160, 151); // the sound row
			tap(91, 327); // OK
			await("saved", () -> !(Boolean) field(settings, "me.gall.game.UiWindow", "visible"));
			assertArrayEquals(new int[] {0, 1, 1, 1}, (int[]) game("choiceState"));
		} finally {
			stop();
		}
		start("file");
		try {
			assertArrayEquals(new int[] {0, 1, 1, 1}, (int[]) game("choiceState"));
		} finally {
			stop();
		}
	}
}
