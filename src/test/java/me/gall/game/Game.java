/*
 * Starts the game's MIDlet in a headless MicroEmulator and lets tests reach into it. Tests read
 * statics and window fields by reflection, send taps to the canvas, wait on conditions and call
 * the platform object's methods. They also walk the menus to the main menu, the town or a battle's
 * end. Every lookup goes through the loader made by start, so start must come first. Each start's
 * game has statics of its own, and objects fetched in one run are not those of the next. stop ends
 * a run through the same flag that Quit clears.
 */
package me.gall.game;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The MIDlet in MicroEmulator's headless host, for the tests that run the program from its start. The host and the
 * game load in a class loader of their own, so their statics don't meet the other tests'. The stand-in's file and
 * the storage folder are in dir; with rms "file" the record stores are the device's files in the storage folder
 * (the stand-in that MicroEmulator's config in dir/me names), so they outlast the run; with "memory" they don't.
 */
class Game {
	private final File dir;

	/**
	 * Replaced by each start; every reflective lookup below goes through it.
	 */
	private ClassLoader loader;

	Game(File dir) {
		this.dir = dir;
	}

	Object field(Object target, String className, String name) throws Exception {
		// The name resolves through the game's loader, so the test reaches the class the running
		// game uses. A null target reads a static, and setAccessible opens private fields.
		Field f = Class.forName(className, true, loader).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/** A field of a window. */
	Object window(Object window, String name) throws Exception {
		return field(window, "me.gall.game.UiWindow", name);
	}

	/** Whether the window is shown with that screen and, unless argument is negative, that argument. */
	boolean shows(Object window, int screen, int argument) throws Exception {
		// A null window counts as not shown, and visible is checked before screenId and argument
		// are read.
		return window != null && (Boolean) window(window, "visible") && (Integer) window(window, "screenId") == screen
				&& (argument < 0 || (Integer) window(window, "argument") == argument);
	}

	/** A static field of BattleScreen. */
	Object game(String name) throws Exception {
		return field(null, "me.gall.game.BattleScreen", name);
	}

	/** Waits up to a minute: a lost battle runs all its rounds. */
	void await(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is only checked after a failed check, so a condition that already holds
		// returns at once; on timeout the assertion fails with the message what.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A pointer press and release on the game's canvas, as the host delivers them. */
	void tap(int x, int y) throws Exception {
		Object canvas = field(null, "me.gall.game.IMARPGAndroid", "gameThread");
		for (String event : new String[] {"pointerPressed", "pointerReleased"}) {
			// The handlers are looked up as declared on the canvas's own class and opened, so they
			// need not be public; press and release are 100 ms apart, with the same pause after
			// the release.
			Method m = canvas.getClass().getDeclaredMethod(event, int.class, int.class);
			m.setAccessible(true);
			m.invoke(canvas, x, y);
			Thread.sleep(100);
		}
	}

	/** Taps until the condition holds: a window that is still sliding in takes no touch. */
	void tapUntil(String what, int x, int y, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		do {
			assertTrue(what, System.currentTimeMillis() < end);
			tap(x, y);
			// After each tap the condition is polled up to 25 times at 20 ms, about half a second,
			// before the next tap. A slow window thus gets roughly one tap per half second within
			// the 20 s limit.
			for (int i = 0; i < 25 && !condition.call(); i++) {
				Thread.sleep(20);
			}
		} while (!condition.call());
	}

	void start(String rms) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("program.server.file", new File(dir, "server.dat").getPath());
		System.setProperty("program.storage.dir", new File(dir, "data").getPath());
		// Maven Surefire passes the test class path in surefire.test.class.path; outside it the
		// JVM's own class path is used.
		String[] path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		// With the platform loader as parent, class-path classes aren't delegated to the test's
		// loader but loaded again here. This gives fresh statics on every start.
		loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> config = Class.forName("org.microemu.app.Config", true, loader);
		Field home = config.getDeclaredField("meHome");
		home.setAccessible(true);
		// meHome is set before the emulator is built, so the host reads its config from dir/me.
		home.set(null, new File(dir, "me"));
		config.getMethod("setRecordStoreManagerClassName", String.class).invoke(null, "javax.microedition.enhance.RecordStoreFiles");
		List<String> args = new ArrayList<>(List.of("--device", "org/microemu/device/default/device.xml", "--appclassloader", "system",
				"me.gall.game.IMARPGAndroid"));
		// File record stores are the default set above; only "memory" puts --rms in front of the
		// other arguments to override them.
		if (rms.equals("memory")) {
			args.addAll(0, List.of("--rms", rms));
		}
		// Headless.main, without the "--rms memory" that it puts before the arguments
		Object emulator = field(loader.loadClass("org.microemu.app.Headless").getConstructor().newInstance(), "org.microemu.app.Headless", "emulator");
		// The emulator of a new Headless is driven directly: initParams with the argument list and
		// the J2SEDevice class, then initMIDlet, then the wait for game state 5, the main menu.
		call(emulator, "initParams", args, null, loader.loadClass("org.microemu.device.j2se.J2SEDevice"));
		call(emulator, "initMIDlet", true);
		await("main menu", () -> (Byte) game("gameState") == 5);
	}

	/** Clears the run flag: the run loop ends and quits the MIDlet. */
	void stop() throws Exception {
		// The run flag is BattleScreen's static soundOn; MainMenuTest waits for the same field to
		// turn false after Quit.
		Field running = Class.forName("me.gall.game.BattleScreen", true, loader).getDeclaredField("soundOn");
		running.setAccessible(true);
		running.set(null, false);
	}

	/** A field of the first child of the main menu's window, or -1 while that child is hidden. */
	int menuChild(String name) throws Exception {
		// The first child of the active scene's window; its visible flag decides between the
		// requested field and -1.
		Object child = ((Object[]) window(game("activeScene"), "children"))[0];
		return ((Boolean) window(child, "visible")) ? (Integer) window(child, name) : -1;
	}

	/** The screen of the town's first child window, or -1 while it is hidden. */
	int townChild() throws Exception {
		Object child = ((Object[]) window(game("eventQueue"), "children"))[0];
		return ((Boolean) window(child, "visible")) ? (Integer) window(child, "screenId") : -1;
	}

	Object slot(int i) throws Exception {
		return ((Object[]) field(null, "com.game.ui.select.PlayerSaveData", "roleSlots"))[i];
	}

	/** A public method by name and number of arguments; a static one of type when target is a class name. */
	Object call(Object target, String name, Object... args) throws Exception {
		// A String target is always taken as a class name, so a method can't be called on a String
		// instance this way.
		boolean isStatic = target instanceof String;
		Class<?> type = isStatic ? Class.forName((String) target, true, loader) : target.getClass();
		for (Method m : type.getMethods()) {
			// Only name and argument count are compared and the first such method wins; if its
			// parameter types don't fit the arguments, invoke throws.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(isStatic ? null : target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The players the platform stand-in holds. */
	Object[] serverPlayers() throws Exception {
		Object api = field(null, "com.game.sgp.service.SgpManager", "sgpApi");
		return (Object[]) api.getClass().getMethod("getAllPlayers").invoke(api);
	}

	/** Start on the main menu opens the role slots (159). */
	void openRoleSlots() throws Exception {
		tap(160, 430);
		await("role slots", () -> menuChild("screenId") == 159);
	}

	void awaitTown() throws Exception {
		await("town", () -> (Byte) game("gameState") == 8);
		assertEquals(46, window(game("eventQueue"), "screenId"));
	}

	/** From the main menu: a role named name in the first slot, region 0, class 0, up to the town. */
	void newRole(String name) throws Exception {
		openRoleSlots();
		tap(160, 390);
		await("region", () -> menuChild("screenId") == 173);
		tap(50, 50);
		await("class", () -> menuChild("screenId") == 109);
		tap(150, 450);
		// The name window is a child of the class window, so both are fetched before waiting for
		// its screen 134.
		Object classWindow = ((Object[]) window(game("activeScene"), "children"))[0];
		Object nameWindow = ((Object[]) window(classWindow, "children"))[0];
		await("name", () -> (Integer) window(nameWindow, "screenId") == 134);
		((StringBuffer) field(null, "com.game.ui.select.NewGameNameScene", "nameInput")).append(name);
		tap(70, 290);
		awaitTown();
	}

	/** A role made in an earlier run, continued from the slots: the town without the first tutorial. */
	void continueRole() throws Exception {
		restartWithRole();
		enterRole();
	}

	/** From the main menu: the first slot's role entered, up to the town. */
	void enterRole() throws Exception {
		openRoleSlots();
		tap(160, 390);
		awaitTown();
	}

	/** A step of a test that may throw. */
	interface Step {
		void run() throws Exception;
	}

	/** The main menu of a run after the one that made the role "hero". */
	void restartWithRole() throws Exception {
		restartWithRole(() -> {});
	}

	/** As restartWithRole, with beforeRestart run after the role is made: what it puts into the stand-in is there when the next run starts. */
	void restartWithRole(Step beforeRestart) throws Exception {
		// The first run makes the role, saved in the record store files and the server file in
		// dir. The finally stops it even if making the role fails. The second start then reads
		// that data back and ends on the main menu.
		start("file");
		try {
			newRole("hero");
			beforeRestart.run();
		} finally {
			stop();
		}
		start("file");
	}

	/** From the town: the system menu (168). */
	void openSystemMenu() throws Exception {
		tap(290, 450);
		await("system menu", () -> townChild() == 168);
	}

	/** From the town: the system menu's Settings (47), its window. */
	Object openSettings() throws Exception {
		openSystemMenu();
		Object menu = ((Object[]) window(game("eventQueue"), "children"))[0];
		Object settings = ((Object[]) window(menu, "children"))[0];
		tapUntil("settings", 199, 363, () -> shows(settings, 47, -1));
		return settings;
	}

	/** The message (118) that window shows, closed with its OK. */
	void closeMessage(Object window) throws Exception {
		tapUntil("message closed", 235, 282, () -> !shows(window, 118, -1));
	}

	Object platform() throws Exception {
		return field(null, "com.game.sgp.service.SgpManager", "sgpApi");
	}

	/** A level 8 role of another user, made through the stand-in's platform calls; its id. */
	String rival(String name) throws Exception {
		return rival(name, 8);
	}

	String rival(String name, int level) throws Exception {
		// createPlayer gets an empty SgpPlayer from the game's loader and returns the player to
		// fill in; updatePlayer then stores its name, level, type and user id.
		Object rival = call(platform(), "createPlayer", Class.forName("me.gall.sgp.sdk.entity.app.SgpPlayer", true, loader).getConstructor().newInstance());
		call(rival, "setName", name);
		call(rival, "setLevel", level);
		call(rival, "setType", "0");
		call(rival, "setUserId", "user of " + name);
		call(platform(), "updatePlayer", rival);
		return (String) call(rival, "getId");
	}

	/** The rival's team uploaded as the game server has it: the hero's team under the rival's name. */
	void uploadRole(String id, String name) throws Exception {
		// Every "hero'" in the encoded team becomes the rival's name followed by the quote, so the
		// units fought later carry that name.
		String role = ((String) call("me.gall.game.JsonCodec", "encodeUnits", game("players"))).replace("hero'", name + "'");
		// The upload goes through the game's role service as one query string of pd, obj and tid.
		call(field(null, "com.game.sgp.service.BattleServices", "roleService"), "uploadRole", "pd=" + id + "&obj=" + role + "&tid=1");
	}

	/** Waits until a battle (state 12) has loaded its script and played it to the end. */
	void awaitBattleOver() throws Exception {
		await("battle", () -> (Byte) game("gameState") == 12 && (Integer) game("layerCount") > 0);
		// Over means battleState 3 with stageIndex2 at or past layerCount.
		await("battle over", () -> (Integer) game("battleState") == 3 && (Integer) game("stageIndex2") >= (Integer) game("layerCount"));
	}

	private byte lottery() throws Exception {
		return (Byte) field(null, "com.game.core.lottery.Lottery", "phase");
	}

	/** After a battle that offers the card draw: its result panel (40) closed, the draw (103) deals five cards (104). */
	Object openCardDraw() throws Exception {
		// The tap at 150, 378 closes the result panel; the draw is open once the left panel shows
		// screen 103 and the lottery is in phase 2.
		tapUntil("card draw", 150, 378, () -> game("leftPanel") != null && (Integer) window(game("leftPanel"), "screenId") == 103
				&& lottery() == 2);
		return ((Object[]) window(game("leftPanel"), "children"))[0];
	}

	/** The cards dealt are shuffled, the top one picked and the draw closed. */
	void drawCard() throws Exception {
		tapUntil("shuffled", 160, 219, () -> lottery() == 4);
		tapUntil("picked", 160, 76, () -> lottery() == 5);
		// Phases 4 and 5 follow the shuffle and the pick; the closing tap is only sent once the
		// effect group has been cleared.
		await("revealed", () -> field(null, "com.game.core.lottery.Lottery", "effectGroup") == null);
		tapUntil("drawn", 160, 219, () -> game("leftPanel") == null);
	}

	/** The name of the battle's first unit on the other side. */
	String opponent() throws Exception {
		// The units array holds the allies first, so index allyCount is the first unit of the
		// other side.
		return (String) field(((Object[]) game("units"))[(Integer) game("allyCount")], "me.gall.game.Sprite", "name");
	}

	/** The hero's stats (level 64, trained attack 6 and agility 8) and its counters (gold 0, experience 2). */
	int[] heroStats() throws Exception {
		return (int[]) field(((Object[]) game("players"))[0], "me.gall.game.Sprite", "stats");
	}

	String[] heroCounters() throws Exception {
		// Counters are kept as strings in the sprite's texts; the tests parse and set them, with
		// index 0 as gold and 9 as the friend points a challenge spends.
		return (String[]) field(((Object[]) game("players"))[0], "me.gall.game.Sprite", "texts");
	}
}
