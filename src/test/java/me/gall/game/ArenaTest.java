/*
 * Drives the running game from a continued role in the town through the Game harness. The harness
 * taps screen points, polls conditions on game fields read by name, uploads rival roles and calls
 * platform services directly. The tests cover an arena strike whose win moves the hero above the
 * beaten role, a championship sign-up that depends on the hero's level, and a bracket of eight
 * seats whose final is replayed. Each test gets a fresh temporary directory, and @After stops the
 * game.
 */
package me.gall.game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The arena and the championship from the town, against roles of other users uploaded through the stand-in. */
public class ArenaTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Created in town() and stopped in quit(), once for each test.
	 */
	private Game g;

	@Before
	public void town() throws Exception {
		g = new Game(dir.getRoot());
		g.continueRole();
	}

	@After
	public void quit() throws Exception {
		g.stop();
	}

	/** A jump of the town's task list (handleEvent): 11 the championship's sign-up, 12 the championship. */
	private void shortcut(int key) throws Exception {
		// BattleScreen is loaded through the class loader of a game object, so the static
		// inputKeyA that gets set is the one the running game reads.
		g.game("eventQueue").getClass().getClassLoader().loadClass("me.gall.game.BattleScreen").getField("inputKeyA").setInt(null, key);
	}

	private String[] arenaNames() throws Exception {
		return (String[]) g.game("counterNames");
	}

	/**
	 * The arena (67) lists the uploaded roles by rank on its second tab; a strike fights the role ranked just above the
	 * hero on the stand-in, the battle is played, its card draw taken and the arena shown again; won, the hero takes
	 * that role's place.
	 */
	@Test
	public void strikeWonRaisesTheRank() throws Exception {
		// stats[64] is the hero's level, raised to 8 here.
		g.heroStats()[64] = 8;
		for (String name : new String[] {"r1", "r2", "r3"}) {
			g.uploadRole(g.rival(name), name);
		}
		g.tap(44, 252);
		// The wait ends once the list's third row is filled.
		g.await("arena", () -> g.townChild() == 67 && arenaNames()[2] != null);
		assertTrue(arenaNames()[2].endsWith("r3"));
		// Before the strike the list holds just r1 to r3 at indices 0..2, so r3 is the role ranked
		// just above the hero.
		assertNull(arenaNames()[3]);
		g.heroStats()[6] = 500; // the hero's attack, sent with the strike
		// The strike dialog shows message 5780.
		g.tapUntil("strike", 92, 369, () -> (Integer) g.window(g.game("mainScene"), "argument") == 5780 && (Boolean) g.window(g.game("mainScene"), "visible"));
		// (76, 282) is the centre of CONFIRM_RECT_0; leaving state 8 means the town was left for
		// the battle.
		g.tapUntil("struck", 76, 282, () -> (Byte) g.game("gameState") != 8);
		g.awaitBattleOver();
		assertTrue(g.opponent().endsWith("r3"));
		// compact is true when the hero won.
		assertTrue((Boolean) g.game("compact"));
		g.openCardDraw();
		g.drawCard();
		// (150, 378) returns to state 8 with the arena (67) shown again.
		g.tapUntil("back to the arena", 150, 378, () -> (Byte) g.game("gameState") == 8 && g.townChild() == 67);
		g.await("ranks", () -> arenaNames()[3] != null);
		// After the win r3 moves down to index 3, and index 2, the hero's new place, no longer
		// holds it.
		assertTrue(arenaNames()[3].endsWith("r3"));
		assertFalse(arenaNames()[2].endsWith("r3"));
	}

	/** The championship's sign-up from the task list is refused below level 15 (5354) and seats the hero from 15. */
	@Test
	public void signUpIsRefusedBelowLevelFifteen() throws Exception {
		shortcut(11);
		g.await("refused", () -> (Boolean) g.window(g.game("mainScene"), "visible") && (Integer) g.window(g.game("mainScene"), "argument") == 5354);
		// The championship info has no "id" entry, so nobody was seated.
		assertFalse(g.call(g.platform(), "getCurrentChampionshipInfo").toString().contains("\"id\""));
		// (235, 282) is the centre of CONFIRM_RECT_1, which closes the message.
		g.tapUntil("closed", 235, 282, () -> !(Boolean) g.window(g.game("mainScene"), "visible"));
		g.heroStats()[64] = 15;
		shortcut(11);
		String me = (String) g.call(g.field(null, "com.game.sgp.service.PlayerManager", "currentPlayer"), "getId");
		// Seating is confirmed by the player's own id appearing in the championship info.
		g.await("seated", () -> g.call(g.platform(), "getCurrentChampionshipInfo").toString().contains("\"id\":\"" + me + "\""));
	}

	/**
	 * The championship (69) lists the signed-up roles in seat order, and the final's button fetches the battle report
	 * that the stand-in kept for the final (seats 1 and 5, the earlier seat going on between equal roles) and replays it.
	 */
	@Test
	public void bracketListsTheEntrantsAndTheFinalReplaysTheServedBattle() throws Exception {
		for (int seat = 1; seat <= 8; seat++) {
			String id = g.rival("r" + seat);
			g.uploadRole(id, "r" + seat);
			g.call(g.platform(), "championshipSignUp", "pd=" + id);
		}
		shortcut(12);
		g.await("championship", () -> g.townChild() == 69);
		String[] bracket = (String[]) g.game("rankingNames");
		for (int seat = 1; seat <= 8; seat++) {
			assertTrue(bracket[seat - 1].endsWith("r" + seat));
		}
		// drawOrder holds the winning seat indices round by round. The quarter-finals give 0, 2, 4
		// and 6 (r1, r3, r5, r7), the semi-finals 0 and 4, and the final 0. Because equal roles
		// let the earlier seat win, the final is r1 against r5.
		assertArrayEquals(new int[] {0, 2, 4, 6, 0, 4, 0}, (int[]) g.game("drawOrder"));
		g.tapUntil("final", 250, 290, () -> (Byte) g.game("gameState") != 8);
		g.awaitBattleOver();
		assertEquals(2, g.game("phase"));
		// Seat 5, index 4, is the final's other side.
		assertTrue(g.opponent().endsWith("r5"));
	}
}
