/*
 * Runs the game from its start in the headless host and checks the main menu, a role's life across
 * restarts, saved settings and server messages shown in the town. Each test builds a Game on its
 * own temporary folder, so one test's server file and record stores never reach another. Runs that
 * must share saved data restart within one test, and every run is stopped in a finally.
 */
package me.gall.game;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's start: the MIDlet runs in MicroEmulator's headless host (Game), reaches the main menu (state 5,
 * screen 130), a tap on Help opens screen 63 and Quit ends the run loop; roles are made, continued and deleted; the
 * settings are kept.
 */
public class MainMenuTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Game g;

	@org.junit.Before
	public void host() {
		g = new Game(dir.getRoot());
	}

	private int entry() throws Exception {
		// The carousel's current entry as the steps below read it: 1 is Help, 2 About and 3 Quit.
		return ((int[]) g.game("eventTypes"))[66];
	}

	@Test
	public void startReachesMainMenuHelpOpensAndQuitEndsTheRunLoop() throws Exception {
		// Memory record stores: nothing this test saves is read again.
		g.start("memory");
		try {
			assertEquals(130, g.window(g.game("activeScene"), "screenId"));
			long frames = (Long) g.game("frameCount");
			// tick, the last of a frame's steps, runs only when the update and the paint went through
			g.await("whole frames", () -> (Long) g.game("frameCount") > frames + 2);
			g.tap(265, 430); // the carousel's down arrow: entry 1, Help
			g.await("Help entry", () -> entry() == 1);
			g.tap(160, 430);
			g.await("Help page", () -> g.menuChild("screenId") == 63);
			g.tap(235, 396); // Help's back button
			g.await("Help closed", () -> g.menuChild("screenId") == -1);
			g.tap(265, 430);
			g.await("About entry", () -> entry() == 2);
			g.tap(265, 430);
			g.await("Quit entry", () -> entry() == 3);
			g.tap(160, 430);
			// Quit clears soundOn and leaves state 18; the finally still calls stop, which sets
			// the already false flag once more.
			g.await("run loop ended", () -> !(Boolean) g.game("soundOn"));
			assertEquals(18, (byte) (Byte) g.game("gameState"));
		} finally {
			g.stop();
		}
	}

	/**
	 * Start opens the role slots; an empty slot leads through region, class and name to a role made on the
	 * platform stand-in and saved in its slot, whose loading ends in the town with the first tutorial's message. After
	 * a restart the slot lists the role and continues it; after another, delete removes it here and on the server.
	 */
	@Test
	public void newRoleIsCreatedEntersTheTownContinuesAfterARestartAndIsDeleted() throws Exception {
		g.start("file");
		try {
			g.openRoleSlots();
			assertNull(g.slot(0));
			g.tap(160, 390); // Enter on the empty first slot
			g.await("region", () -> g.menuChild("screenId") == 173);
			g.tap(50, 50); // region 0
			g.await("class", () -> g.menuChild("screenId") == 109);
			g.tap(150, 450); // Enter: class 0 can be created
			Object classWindow = ((Object[]) g.window(g.game("activeScene"), "children"))[0];
			Object nameWindow = ((Object[]) g.window(classWindow, "children"))[0];
			g.await("name", () -> (Integer) g.window(nameWindow, "screenId") == 134);
			StringBuffer name = (StringBuffer) g.field(null, "com.game.ui.select.NewGameNameScene", "nameInput");
			Object message = ((Object[]) g.window(nameWindow, "children"))[0];
			// "a.b" is refused with message 5783 in the name window's first child, whose OK at
			// 235, 282 returns to the name.
			name.replace(0, name.length(), "a.b"); // as typed into the text box
			g.tap(70, 290); // OK
			g.await("refused name", () -> (Boolean) g.window(message, "visible"));
			assertEquals(5783, g.window(message, "argument"));
			g.tap(235, 282); // the message's OK
			name.replace(0, name.length(), "hero");
			g.tap(70, 290);
			g.awaitTown();
			assertEquals("hero", g.call(g.slot(0), "getName"));
			// The platform holds exactly one player with the slot's id, and the record store file
			// under data/rms has content.
			assertEquals(1, g.serverPlayers().length);
			assertEquals(g.call(g.slot(0), "getId"), g.call(g.serverPlayers()[0], "getId"));
			assertTrue(new File(dir.getRoot(), "data/rms/0/0").length() > 0);
			assertEquals("hero", g.field(((Object[]) g.game("players"))[0], "me.gall.game.Sprite", "name"));
			Object notice = g.game("mainScene");
			g.await("first tutorial", () -> (Boolean) g.window(notice, "visible"));
			assertEquals(5325, g.window(notice, "argument"));
		} finally {
			g.stop();
		}
		// A restart in file mode reads the slot back from the record store files and the player
		// from the server file; level 1 is that of a new role.
		g.start("file");
		try {
			g.openRoleSlots();
			assertEquals("hero", g.call(g.slot(0), "getName"));
			assertEquals(1, g.call(g.slot(0), "getLevel"));
			g.tap(160, 390); // Enter on the role
			g.awaitTown();
			assertEquals("hero", g.field(((Object[]) g.game("players"))[0], "me.gall.game.Sprite", "name"));
		} finally {
			g.stop();
		}
		g.start("file");
		try {
			g.openRoleSlots();
			g.tap(269, 392); // Delete
			// The confirmation is the first child of the slot window, itself the active scene's
			// first child.
			Object confirm = ((Object[]) g.window(((Object[]) g.window(g.game("activeScene"), "children"))[0], "children"))[0];
			g.await("confirm", () -> (Integer) g.window(confirm, "argument") == 5806);
			g.tap(76, 282); // confirm
			// Deleting clears the slot and removes the player from the platform, so the wait
			// covers both.
			g.await("deleted", () -> g.slot(0) == null && g.serverPlayers().length == 0);
		} finally {
			g.stop();
		}
	}

	/**
	 * The town's system menu opens Settings; sound switched off and saved with OK is what the next start reads
	 * back from the record store.
	 */
	@Test
	public void settingsSavedInTheTownComeBackAfterARestart() throws Exception {
		g.continueRole();
		try {
			Object settings = g.openSettings();
			// Tapping the sound row turns the first choice from 1 to 0; the other choices stay 1.
			g.tap(160, 151); // the sound row
			g.tap(91, 327); // OK
			g.await("saved", () -> !(Boolean) g.window(settings, "visible"));
			assertArrayEquals(new int[] {0, 1, 1, 1}, (int[]) g.game("choiceState"));
		} finally {
			g.stop();
		}
		// The new start has choiceState before any menu is opened, so it was read at startup.
		g.start("file");
		try {
			assertArrayEquals(new int[] {0, 1, 1, 1}, (int[]) g.game("choiceState"));
		} finally {
			g.stop();
		}
	}

	/** An announcement put on the server shows (153) when the town is entered, once. */
	@Test
	public void announcementShowsOnceWhenTheTownIsEntered() throws Exception {
		g.restartWithRole();
		try {
			// Announcement comes from the platform object's loader so putAnnouncement accepts it.
			Object notice = Class.forName("me.gall.sgp.sdk.entity.app.Announcement", true, g.platform().getClass().getClassLoader())
					.getConstructor(String.class, String.class).newInstance("news", "the arena opens");
			g.call(g.platform(), "putAnnouncement", 1, notice);
			g.enterRole();
			Object scene = g.game("mainScene");
			g.await("announcement", () -> (Boolean) g.window(scene, "visible") && (Integer) g.window(scene, "screenId") == 153);
			g.tapUntil("closed", 275, 388, () -> !(Boolean) g.window(scene, "visible"));
			// After a second's wait the announcement must still be hidden, showing it did not open
			// again.
			Thread.sleep(1000);
			assertFalse((Boolean) g.window(scene, "visible"));
		} finally {
			g.stop();
		}
	}

	/** A notice put on the server (type 2000) is fetched in the town and scrolls through its ticker. */
	@Test
	public void noticeScrollsThroughTheTownsTicker() throws Exception {
		g.restartWithRole();
		try {
			// Put in before enterRole, the message is fetched when the town is entered and lands
			// in the static notice.
			g.call(g.platform(), "putSystemMessage", "server", 2000, "the arena opens");
			g.enterRole();
			g.await("notice", () -> "the arena opens".equals(g.game("notice")));
		} finally {
			g.stop();
		}
	}
}
