/*
 * Runs whole battles in the live game: the tutorial battle of a new role, the town's same-level
 * fight against local or server opponents, the chance of a special bonus opponent, the
 * expedition's stages, and the card draw after a won fight. Each test starts the game itself with
 * start or continueRole and stops it in a finally block. Progress is followed through gameState (8
 * town, 12 battle, 21 the expedition map) and through the window ids and message arguments that
 * the taps bring up. Hero stats and counters are set directly to force a win, a loss or a price
 * check.
 */
package me.gall.game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Battles from the program's start: the tutorial battle of a new role, the same-level fight from the town and the
 * expedition's stages, each computed by the game's own Calc and played in states 9 and 12.
 */
public class BattleTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Game g;

	@Before
	public void host() {
		g = new Game(dir.getRoot());
	}

	/** A hero whose trained attack and agility end a fight with its first blow. */
	private void train() throws Exception {
		// stats[6] is attack and stats[8] is agility.
		g.heroStats()[6] = 500;
		g.heroStats()[8] = 500;
	}

	/** The town's same-level fight lists its opponents (68). */
	private void openOpponents() throws Exception {
		g.tap(260, 160);
		g.await("opponents", () -> g.townChild() == 68);
	}

	/** The first opponent chosen opens the fight screen (102), whose start leaves the town. */
	private void fightFirstOpponent() throws Exception {
		// (80, 320) picks the first opponent and (160, 250) starts the fight, which leaves state
		// 8.
		g.tapUntil("fight screen", 80, 320, () -> g.townChild() == 102);
		g.tapUntil("fight", 160, 250, () -> (Byte) g.game("gameState") != 8);
	}

	private int gold() throws Exception {
		// Counter 0 is the hero's gold, held as a decimal string.
		return Integer.parseInt(g.heroCounters()[0]);
	}

	/** The items of the skill list and the bag, where the card draw's rows go. */
	private int items() throws Exception {
		Object[] slots = (Object[]) g.game("slots");
		// Sums the item counts of slot 1 (the skill list) and slot 3 (the bag).
		return (Integer) g.call(slots[1], "totalCount") + (Integer) g.call(slots[3], "totalCount");
	}

	private int[] stageCleared() throws Exception {
		// One entry per stage: -1 while locked, otherwise the number of steps cleared, which goes
		// back to 0 when the last step is won.
		return (int[]) g.field(null, "com.game.stage.ExpeditionController", "stageCleared");
	}

	@Test
	public void tutorialBattleOfANewRoleIsFoughtAndLeadsBackToTheTown() throws Exception {
		g.start("file");
		try {
			g.newRole("hero");
			Object notice = g.game("mainScene");
			g.await("first tutorial", () -> (Boolean) g.window(notice, "visible"));
			g.tap(235, 282);
			g.await("battle message", () -> (Integer) g.window(notice, "argument") == 5326);
			train();
			g.tap(235, 282);
			// State 12 is the battle.
			g.await("battle", () -> (Byte) g.game("gameState") == 12);
			assertTrue((Boolean) g.game("compact")); // the script says the hero won
			g.await("town", () -> (Byte) g.game("gameState") == 8);
			g.await("next tutorial", () -> (Integer) g.window(notice, "argument") == 5327);
		} finally {
			g.stop();
		}
	}

	/**
	 * Below level 8 the opponents are local: choosing one opens the fight screen, whose start costs 60 stamina. The
	 * untrained hero loses (a won training fight offers only its restart), and the exit leads back to the town.
	 */
	@Test
	public void sameLevelFightBelowLevelEightIsFoughtAgainstALocalOpponent() throws Exception {
		g.continueRole();
		try {
			openOpponents();
			fightFirstOpponent();
			g.await("battle", () -> (Byte) g.game("gameState") == 12);
			// Counter 8 is stamina: 240 is what is left after the fight's 60-stamina start.
			assertEquals("240", g.heroCounters()[8]);
			// The battle script has at least one step.
			assertTrue((Integer) g.game("layerCount") > 0);
			g.awaitBattleOver();
			assertFalse((Boolean) g.game("compact"));
			g.tap(150, 370); // back
			g.await("town", () -> (Byte) g.game("gameState") == 8);
		} finally {
			g.stop();
		}
	}

	/**
	 * From level 8 the opponents come from the game server: another player of the same level who uploaded a role
	 * (here made through the stand-in's platform calls, with the hero's role renamed) is the first record, and the
	 * fight against it is played.
	 */
	@Test
	public void sameLevelFightAtLevelEightGetsItsOpponentFromTheServerStandIn() throws Exception {
		g.continueRole();
		try {
			Object me = g.field(null, "com.game.sgp.service.PlayerManager", "currentPlayer");
			g.heroStats()[64] = 8;
			// The level is set both in the local stats and on the player record, and updatePlayer
			// sends that record to the platform.
			g.call(me, "setLevel", 8);
			g.call(g.platform(), "updatePlayer", me);
			g.uploadRole(g.rival("rival"), "rival");
			g.uploadRole(g.rival("senior", 9), "senior"); // the higher-level opponent, so that no local one is made
			openOpponents();
			// The first server record is the uploaded rival.
			assertTrue(((String[]) g.game("recordNames"))[0].endsWith("rival"));
			fightFirstOpponent();
			g.awaitBattleOver();
		} finally {
			g.stop();
		}
	}

	/**
	 * From level 5 one local opponent in ten brings a special bonus opponent, drawn from the card table's type-1 block
	 * (rows 10 on); the local opponents are made without fail.
	 */
	@Test
	public void localOpponentsFromLevelFiveMayBringTheSpecialBonusOpponent() throws Exception {
		g.continueRole();
		try {
			g.heroStats()[64] = 5;
			boolean special = false;
			// With a one-in-ten chance per call, all 100 calls missing has probability 0.9^100,
			// about 0.00003, so the assert is expected to hold.
			for (int i = 0; i < 100; i++) {
				g.call("me.gall.game.BattleScreen", "makeTimeoutNotice", 0);
				// A first chosen index of 10 or more comes from the type-1 block.
				special |= ((int[]) g.game("chosenIndices"))[0] >= 10;
			}
			assertTrue(special);
		} finally {
			g.stop();
		}
	}

	/** The stages' touch boxes, once the map's list has come to rest. */
	private int[][] stageRects() throws Exception {
		// The stage boxes of the static buildPanel list, each as {x, y, width, ...}.
		int[][] rects = (int[][]) g.field(g.field(null, "com.game.stage.WonderlandScreen", "buildPanel"), "me.gall.game.ScrollList", "itemRects");
		g.await("stages at rest", () -> {
			int y = rects[0][1];
			Thread.sleep(300);
			// The list counts as at rest once its first box has a width and its y has not changed
			// over 300 ms.
			return rects[0][2] > 0 && y == rects[0][1];
		});
		return rects;
	}

	/** Chooses the map's stage and confirms its cost; the battle is over when its script has run out. */
	private void fightStage(int stage) throws Exception {
		int[][] rects = stageRects();
		Object confirm = g.game("mainScene");
		// The tap lands 40 pixels right and 50 down inside the stage's box; message 5804 is the
		// cost dialog.
		g.tapUntil("cost", rects[stage][0] + 40, rects[stage][1] + 50, () -> (Boolean) g.window(confirm, "visible") && (Integer) g.window(confirm, "argument") == 5804);
		g.tap(76, 282);
		// battleState 3 with stageIndex2 at or past layerCount means the script has run out.
		g.await("battle over", () -> (Byte) g.game("gameState") == 12 && (Integer) g.game("battleState") == 3
				&& (Integer) g.game("stageIndex2") >= (Integer) g.game("layerCount"));
		g.tap(150, 370); // back to the map
		// The result is window 123, the first child of dataSelectScreen, on the map (state 21).
		g.await("result", () -> (Byte) g.game("gameState") == 21 && g.game("dataSelectScreen") != null
				&& (Integer) g.window(((Object[]) g.window(g.game("dataSelectScreen"), "children"))[0], "screenId") == 123);
	}

	/** At level 12 the expedition opens; the hero has cleared two of stage 1's three steps. */
	private void openExpedition() throws Exception {
		g.continueRole();
		g.heroStats()[64] = 12;
		// Stage 1 has two of its three steps cleared, so the next win completes it.
		stageCleared()[0] = 2;
		g.tap(40, 150); // the town's expedition
		g.await("map", () -> (Byte) g.game("gameState") == 21);
	}

	/** Stage 2 is still locked and refused; a lost battle takes stage 1's cost and gives nothing. */
	@Test
	public void expeditionStageIsRefusedWhileLockedAndALostBattleGivesNothing() throws Exception {
		openExpedition();
		try {
			int[][] rects = stageRects();
			Object map = ((Object[]) g.window(g.game("dataSelectScreen"), "children"))[0];
			// Tapping stage index 1 while it is -1 brings up message 5348.
			g.tapUntil("refused", rects[1][0] + 40, rects[1][1] + 50, () -> (Boolean) g.window(map, "visible") && (Integer) g.window(map, "argument") == 5348);
			g.tap(235, 282);
			int before = gold();
			fightStage(0);
			assertFalse((Boolean) g.game("compact"));
			// The stage costs 10 gold, taken even though the battle is lost.
			assertEquals(before - 10, gold());
			assertEquals(2, stageCleared()[0]);
			assertEquals(-1, stageCleared()[1]);
			// No spawn is made after a loss.
			assertEquals(0, g.field(null, "com.game.stage.ExpeditionController", "spawnCount"));
		} finally {
			g.stop();
		}
	}

	/** A won battle on stage 1's last step pays the settlement's gold, experience and drop and opens stage 2. */
	@Test
	public void expeditionStageWonPaysItsRewardsAndOpensTheNext() throws Exception {
		openExpedition();
		try {
			train();
			int before = gold();
			int experience = Integer.parseInt(g.heroCounters()[2]);
			fightStage(0);
			assertTrue((Boolean) g.game("compact"));
			// The cost is 10 and the reward is 20, a net gain of 10 gold.
			assertEquals(before - 10 + 20, gold());
			// The settlement gives 51 experience.
			assertEquals(experience + 51, Integer.parseInt(g.heroCounters()[2]));
			assertEquals(1, g.field(null, "com.game.stage.ExpeditionController", "spawnCount"));
			assertEquals(0, stageCleared()[0]);
			// Stage 1 goes back to 0 and stage 2 is unlocked at 0.
			assertEquals(0, stageCleared()[1]);
		} finally {
			g.stop();
		}
	}

	/**
	 * A won fight that can still train offers the card draw (103, 104): locking a card with too little gold is
	 * refused (163), with enough the lock is charged when the draw ends and the picked card is granted; then the
	 * battle is left for the town, whose buttons answer again.
	 */
	@Test
	public void cardDrawAfterAWonFightChargesItsLockAndGrantsTheCard() throws Exception {
		g.continueRole();
		try {
			g.heroStats()[6] = 50;
			openOpponents();
			fightFirstOpponent();
			g.awaitBattleOver();
			Object draw = g.openCardDraw();
			Object message = ((Object[]) g.window(draw, "children"))[0];
			g.heroCounters()[0] = "999";
			// 999 is one below the 1000 that the first card costs, so the lock is refused with
			// message 163.
			g.tapUntil("refused", 49, 236, () -> g.shows(message, 163, -1));
			g.call(message, "close");
			g.heroCounters()[0] = "1000";
			g.tapUntil("locked", 49, 236, () -> (Integer) g.field(null, "com.game.core.lottery.Lottery", "selectedCount") == 1);
			// The lock is not charged yet; the gold is only taken when the draw ends.
			assertEquals(1000, gold());
			int items = items();
			g.drawCard();
			// 1000 - 1000 = 0 once the draw is over.
			assertEquals(0, gold());
			assertEquals(items + 1, items());
			g.tapUntil("town", 150, 378, () -> (Byte) g.game("gameState") == 8);
			// (290, 450) opens town window 168, which shows the town takes input again.
			g.tapUntil("town answers", 290, 450, () -> g.townChild() == 168);
		} finally {
			g.stop();
		}
	}
}
