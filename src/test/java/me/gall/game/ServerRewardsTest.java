/*
 * Drives the game with server data placed on the platform before the role enters the town, then
 * checks that each grant lands once. The setup seeds the platform inside the restartWithRole
 * callback so that the data is already there when enterRole opens the main menu and the town. Each
 * test then works against the single Game held in g. It taps screen coordinates until a window
 * shows an expected screen and argument, and compares the role's counters before and after: index
 * 0 is gold and index 1 is tokens.
 */
package me.gall.game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the server grants, put into the stand-in before the main menu and the town read it: a check-in box whose
 * every day pays 100 gold, a key-award campaign whose reward of 50 holds the code KEY1, and a salary of 50 (its first amount, paid in tokens).
 */
public class ServerRewardsTest {
	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so no save from one test
	 * reaches the next.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Made anew before each test and stopped after it; every helper and test goes through it.
	 */
	private Game g;

	@Before
	public void town() throws Exception {
		g = new Game(dir.getRoot());
		// Everything in this callback must be put before enterRole below, because the menus read
		// the platform data as they open.
		g.restartWithRole(() -> {
			// One day (d 0) with one reward whose n is 100; the check-in test expects exactly that
			// 100 on counter 0.
			g.call(g.platform(), "putCheckinBox", "checkin", entity("CheckinBox", 7, "[{\"d\":0,\"r\":[{\"t\":0,\"n\":100}]}]"));
			// The campaign's single reward string "50" matches the 50 tokens that the exchange
			// test expects KEY1 to grant.
			g.call(g.platform(), "putCampaign", entity("Campaign", "1", "keyAward", "keys", "a code", new String[] {"50"}, null));
			// Puts KEY1 into the set named 50yb; the exchange accepts KEY1 and refuses codes that
			// are not in a reward's set.
			g.call(g.platform(), "addValueInSet", "50yb", "KEY1");
			// The first row's mix and max are both 50, so the salary test expects exactly 50 (or
			// 500 with the flag).
			g.call(g.platform(), "putValue", "CUSTOM_SALARY",
					"[[0,{\"mix\":50},{\"max\":50}],[0,{\"mix\":0},{\"max\":0}],[0,{\"mix\":0},{\"max\":0},{\"eid\":[]},{\"w\":[]}]]");
		});
		g.enterRole();
	}

	@After
	public void quit() throws Exception {
		// Runs after every test, pass or fail, so the game never outlives its temporary folder.
		g.stop();
	}

	/**
	 * Builds a platform entity by reflection from the name and the constructor arguments.
	 */
	private Object entity(String name, Object... args) throws Exception {
		// Loads the class through the platform's own class loader; a copy of the class loaded by
		// another loader would be a different type to the platform's methods.
		Class<?> type = Class.forName("me.gall.sgp.sdk.entity.app." + name, true, g.platform().getClass().getClassLoader());
		// Takes the first public constructor, so args must match that constructor's parameters in
		// order and type.
		return type.getConstructors()[0].newInstance(args);
	}

	private int counter(int i) throws Exception {
		// The counters are strings; a value that is not a number throws NumberFormatException
		// here.
		return Integer.parseInt(g.heroCounters()[i]);
	}

	/** Entering the town reads that today's check-in is not done; the town's check-in pays the day once (5877), a second is refused (5875). */
	@Test
	public void checkInPaysOnceADay() throws Exception {
		// A static field, read with a null target; it must be false before the first tap or
		// nothing would be paid.
		assertFalse((Boolean) g.field(null, "com.game.sgp.service.CheckinManager", "checkedInToday"));
		// The check-in's answers appear in the first child of the event queue's window.
		Object message = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		int gold = counter(0);
		// Taps the check-in button until the message shows screen 118 with argument 5877, the paid
		// answer.
		g.tapUntil("checked in", 140, 430, () -> g.shows(message, 118, 5877));
		// With gold at g beforehand, one check-in gives g + 100.
		assertEquals(gold + 100, counter(0));
		// Closed so that the second tap's answer is a new message rather than the old one.
		g.closeMessage(message);
		g.tapUntil("refused", 140, 430, () -> g.shows(message, 118, 5875));
		// The refused second check-in leaves gold at g + 100.
		assertEquals(gold + 100, counter(0));
	}

	/** The code typed into the exchange and sent: the message it ends at, closed. */
	private void exchange(Object message, String typed, int result) throws Exception {
		// The screen reads this static buffer itself, so its contents are replaced in place from
		// index 0 to the end instead of swapping in a new buffer.
		StringBuffer code = (StringBuffer) g.field(null, "com.a.a.exchange.ExchangeScreen", "inputCode");
		code.replace(0, code.length(), typed);
		// Taps send until the message shows screen 118 with the expected result.
		g.tapUntil(typed, 238, 365, () -> g.shows(message, 118, result));
		// Closing the message leaves the next exchange to start with no message showing.
		g.closeMessage(message);
	}

	/** The settings' exchange (129) refuses a code in no reward's set (5885); KEY1 grants 50 tokens (5884), once. */
	@Test
	public void exchangeAcceptsACampaignsCodeOnce() throws Exception {
		// The exchange is the first child of the settings window.
		Object exchange = ((Object[]) g.window(g.openSettings(), "children"))[0];
		g.tapUntil("exchange", 162, 388, () -> g.shows(exchange, 129, -1));
		Object message = ((Object[]) g.window(exchange, "children"))[0];
		int tokens = counter(1);
		// With tokens at t: an unknown code is refused and the count stays at t.
		exchange(message, "NOPE", 5885);
		assertEquals(tokens, counter(1));
		// The first KEY1 gives t + 50; the same code again is refused with 5885 and the count
		// stays at t + 50.
		exchange(message, "KEY1", 5884);
		assertEquals(tokens + 50, counter(1));
		exchange(message, "KEY1", 5885);
		assertEquals(tokens + 50, counter(1));
	}

	/** Once the town's daily checks run (1200 ticks) a new day opens the salary: the charge screen's (128) fourth row pays it once (5440), a second claim is refused (5443). */
	@Test
	public void salaryIsPaidOnceADay() throws Exception {
		// Waits until counters2[22] is 1, the day's reset; the charge screen is only opened after
		// it.
		g.await("the day's reset", () -> ((int[]) g.game("counters2"))[22] == 1);
		int tokens = counter(1);
		// Taps the town's top bar to open the charge screen (128).
		g.tap(250, 57);
		g.await("charge screen", () -> g.townChild() == 128);
		Object charge = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		Object message = ((Object[]) g.window(charge, "children"))[0];
		// Taps the fourth row until the message shows 5440, the paid answer.
		g.tapUntil("paid", 160, 280, () -> g.shows(message, 118, 5440));
		// For example, with flagTable[10][0] at 0 the test expects tokens + 50, and with any other
		// value it expects tokens + 500.
		int paid = ((int[][]) g.game("flagTable"))[10][0] != 0 ? 500 : 50; // the table's flag pays ten times
		assertEquals(tokens + paid, counter(1));
		g.closeMessage(message);
		// After the message closes, a second claim must show 5443 and pay nothing.
		g.tapUntil("refused", 160, 280, () -> g.shows(message, 118, 5443));
		assertEquals(tokens + paid, counter(1));
	}
}
