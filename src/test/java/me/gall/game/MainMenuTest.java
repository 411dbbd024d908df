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

	@Test
	public void startReachesMainMenuHelpOpensAndQuitEndsTheRunLoop() throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("program.server.file", new File(dir.getRoot(), "server.dat").getPath());
		System.setProperty("program.storage.dir", dir.newFolder("data").getPath());
		String[] path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class).invoke(null, (Object) new String[] {
				"--rms", "memory", "--appclassloader", "system", "me.gall.game.IMARPGAndroid"});
		try {
			await("main menu", () -> (Byte) game("gameState") == 5);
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
			Field running = Class.forName("me.gall.game.BattleScreen", true, loader).getDeclaredField("soundOn");
			running.setAccessible(true);
			running.set(null, false);
		}
	}
}
