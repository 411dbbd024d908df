/*
 * Builds MicroEmulator's device once, without a display, and then loads the game's main classes so
 * that their static initialisers run. The device has to exist first, because those initialisers
 * use its context.
 */
package me.gall.game;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** The game's classes load in MicroEmulator's device: their static initialisers run without an exception. */
public class StartupTest {
	@BeforeClass
	public static void device() throws Exception {
		// Set before any AWT class loads, so no window system is needed.
		System.setProperty("java.awt.headless", "true");
		// Headless builds MicroEmulator's context (fonts, images) for the device
		java.lang.reflect.Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		Common emulator = (Common) field.get(new Headless());
		// Keeps record stores in memory on the default device, with J2SEDevice as its class.
		emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
	}

	@Test
	public void battleScreenAndUiWindowInitialise() throws Exception {
		// Class.forName initialises the class; an exception from a static initialiser fails the
		// test here.
		Class.forName("me.gall.game.BattleScreen");
		Class.forName("me.gall.game.UiWindow");
		assertEquals(0, BattleScreen.gameState);
	}
}
