package me.gall.game;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The championship from the town, with a bracket of eight roles of other users signed up through the stand-in. */
public class ChampionshipTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The task list's shortcut 12 opens the championship (69); its final's button fetches the battle report that the
	 * stand-in kept for the final (seats 1 and 5, the earlier seat going on between equal roles) and replays it.
	 */
	@Test
	public void finalOfAFullBracketReplaysTheServedBattle() throws Exception {
		Game g = new Game(dir.getRoot());
		g.continueRole();
		try {
			for (int seat = 1; seat <= 8; seat++) {
				String id = g.rival("r" + seat);
				g.uploadRole(id, "r" + seat);
				g.call(g.platform(), "championshipSignUp", "pd=" + id);
			}
			java.lang.reflect.Field shortcut = g.game("eventQueue").getClass().getClassLoader().loadClass("me.gall.game.BattleScreen").getDeclaredField("inputKeyA");
			shortcut.setInt(null, 12);
			g.await("championship", () -> g.townChild() == 69);
			g.tapUntil("final", 250, 290, () -> (Byte) g.game("gameState") != 8);
			g.await("replay", () -> (Byte) g.game("gameState") == 12 && (Integer) g.game("layerCount") > 0);
			g.await("replayed", () -> (Integer) g.game("battleState") == 3 && (Integer) g.game("stageIndex2") >= (Integer) g.game("layerCount"));
			assertEquals(2, g.game("phase"));
			Object[] units = (Object[]) g.game("units");
			assertTrue(((String) g.field(units[(Integer) g.game("allyCount")], "me.gall.game.Sprite", "name")).endsWith("r5"));
		} finally {
			g.stop();
		}
	}
}
