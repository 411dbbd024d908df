/*
 * Drives the town of a role continued from an earlier run, one menu at a time, and checks the
 * counters, stats and item slots that each action changes. Every test gets a new Game in its own
 * temporary folder and stops it afterwards. Windows are found as the first entry of a window's
 * children array, and each action is a tap repeated until a screen id, an argument or a game value
 * matches. The tests set gold, level and stats by writing into the arrays that heroCounters and
 * heroStats return. A test that restarts with start("file") followed by enterRole checks what the
 * saves kept.
 */
package me.gall.game;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The town's menus from the program's start, with a role made in an earlier run: the second upgrade of the submenu
 * (116) opens screen 106, whose stone button opens the item's purchase (131); the battle setup's equipment (74, 75);
 * the rewards of the quest lists (89) and of the codes and achievements (114); the charge screen (128); the account.
 */
public class TownTest {
	/**
	 * A new folder for each test, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Game g;

	@Before
	public void town() throws Exception {
		g = new Game(dir.getRoot());
		// Enters the town with the role made in an earlier run.
		g.continueRole();
	}

	@After
	public void quit() throws Exception {
		// Runs after every test, pass or fail.
		g.stop();
	}

	/** The window that the upgrade screen opens over itself: the stone's purchase or a message. */
	private Object upgradeChild() throws Exception {
		// The upgrade screen is the first child of the event queue's window, and the window it
		// opens is its own first child.
		Object upgrade = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		return ((Object[]) g.window(upgrade, "children"))[0];
	}

	private void openUpgrade() throws Exception {
		g.tap(58, 375); // the town's second submenu
		// Waits for the submenu (116) before tapping its upgrade entry.
		g.await("submenu", () -> g.townChild() == 116);
		g.tapUntil("upgrade", 130, 358, () -> g.townChild() == 106);
	}

	/** The upgrade stones (item 830120) in the bag, 0 when there are none. */
	private int stones() throws Exception {
		// Looks the item up by id in slots[3]; the result is null when the bag holds none of it.
		Object node = g.call(((Object[]) g.game("slots"))[3], "findChild", 830120);
		// The amount is kept as a string, so it is parsed here.
		return node == null ? 0 : Integer.parseInt((String) g.field(node, "me.gall.game.ItemNode", "amount"));
	}

	private int gold() throws Exception {
		return Integer.parseInt(g.heroCounters()[0]);
	}

	/** Two stones at 100 gold each: refused with 150 gold, bought with 1000. */
	@Test
	public void buyingAnItemTakesItsPriceAndAddsItToTheBag() throws Exception {
		openUpgrade();
		Object child = upgradeChild();
		// 150 gold is below the 200 that two stones cost at 100 each.
		g.heroCounters()[0] = "150";
		g.tapUntil("purchase", 105, 360, () -> (Boolean) g.window(child, "visible") && (Integer) g.window(child, "screenId") == 131);
		// Taps the quantity control until buyQuantity reads "2".
		g.tapUntil("two stones", 220, 315, () -> "2".equals(g.game("buyQuantity")));
		Object message = ((Object[]) g.window(child, "children"))[0];
		// Buying with too little gold shows a message; the asserts after it check that neither
		// gold nor the bag changed.
		g.tapUntil("too little gold", 170, 369, () -> (Boolean) g.window(message, "visible"));
		assertEquals(150, gold());
		assertEquals(0, stones());
		g.tapUntil("message closed", 235, 282, () -> !(Boolean) g.window(message, "visible"));
		// With 1000 gold the purchase goes through: 1000 − 2 × 100 = 800 gold and two stones.
		g.heroCounters()[0] = "1000";
		g.tapUntil("bought", 170, 369, () -> stones() > 0);
		assertEquals(800, gold());
		assertEquals(2, stones());
		// 5301 is the argument of the thanks message.
		g.await("thanks", () -> (Integer) g.window(child, "argument") == 5301);
	}

	/** Without a stone the upgrade is refused (5248); with one it takes it and raises the upgrade's level. */
	@Test
	public void upgradeWithoutItsStoneIsRefusedAndWithOneRaisesTheLevel() throws Exception {
		// Sets level (stats[64]) to 12 before the screen opens.
		g.heroStats()[64] = 12;
		openUpgrade();
		Object child = upgradeChild();
		// This array is polled below, so the test relies on the game raising this same array's
		// entry.
		int[] levels = (int[]) g.field(((Object[]) g.game("players"))[0], "me.gall.game.Sprite", "upgradeLevels");
		g.tapUntil("refused", 215, 360, () -> (Boolean) g.window(child, "visible"));
		// 5248 is the refusal for having no stone; the level stays at 0.
		assertEquals(5248, g.window(child, "argument"));
		assertEquals(0, levels[1]);
		// Hidden so that the next tap reaches the upgrade button again.
		g.call(child, "hide");
		g.call("me.gall.game.BattleScreen", "drawLevelIcon", 2, 1); // a stone, as a stage's drop gives it
		// One stone is taken: 1 → 0, and the level goes from 0 → 1.
		g.tapUntil("upgraded", 215, 360, () -> levels[1] == 1);
		assertEquals(0, stones());
		// After the upgrade, the screen closes on its own.
		g.await("closed", () -> g.townChild() != 106);
	}

	/** The window that the character menu (73) opens over itself. */
	private Object characterChild() throws Exception {
		Object menu = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		return ((Object[]) g.window(menu, "children"))[0];
	}

	/**
	 * The character menu's reset item (830110, screen 112) turns the trained attack, defence and agility into free
	 * points; the stats screen (110) puts 10 of them on attack and keeps it.
	 */
	@Test
	public void resetItemUsedFreesTheTrainedStatsWhichTheStatsScreenSpends() throws Exception {
		int[] stats = g.heroStats();
		// Attack, defence and agility at 5, 3 and 2, so the reset should free 5 + 3 + 2 = 10
		// points into stats[16].
		stats[6] = 5;
		stats[7] = 3;
		stats[8] = 2;
		// Row 3 grants the reset item (830110).
		g.call("me.gall.game.BattleScreen", "drawLevelIcon", 3, 1);
		// Taps the portrait to open the character menu.
		g.tap(40, 35);
		g.await("character menu", () -> g.townChild() == 73);
		Object child = characterChild();
		g.tapUntil("item", 274, 354, () -> (Boolean) g.window(child, "visible") && (Integer) g.window(child, "screenId") == 112);
		// Uses the item until the free points reach 10.
		g.tapUntil("used", 222, 362, () -> stats[16] == 10);
		assertArrayEquals(new int[] {0, 0, 0}, new int[] {stats[6], stats[7], stats[8]});
		// The item is consumed, so it is no longer in slots[3].
		assertNull(g.call(((Object[]) g.game("slots"))[3], "findChild", 830110));
		g.tapUntil("stats screen", 274, 292, () -> (Boolean) g.window(child, "visible") && (Integer) g.window(child, "screenId") == 110);
		// Stages points on attack until no free point is left.
		g.tapUntil("staged", 275, 177, () -> stats[16] == 0);
		// Keeping the staged points makes attack 0 + 10 = 10, and defence stays at 0.
		g.tapUntil("kept", 52, 414, () -> stats[6] == 10);
		assertEquals(0, stats[7]);
	}

	private Object slot(int i) throws Exception {
		// The tests look up bag equipment by id in slots[2], other items in slots[3], and equipped
		// items by code in slots[7] and slots[8].
		return ((Object[]) g.game("slots"))[i];
	}

	/** The battle setup (74) from the system menu and its equipment tab: the window of its entries' detail (75). */
	private Object openEquipment() throws Exception {
		g.openSystemMenu();
		return equipmentTab();
	}

	/** From the system menu: the battle setup (74), its equipment tab, the window of its entries' detail (75). */
	private Object equipmentTab() throws Exception {
		// The battle setup is the first child of the system menu's window.
		Object setup = characterChild();
		g.tapUntil("battle setup", 260, 295, () -> g.shows(setup, 74, -1));
		// lockMode reads 1 once the equipment tab is open.
		g.tapUntil("equipment", 147, 99, () -> (Byte) g.game("lockMode") == 1);
		return child(setup);
	}

	/** The first entry's detail opened and its equip button tapped, until the detail shows screen and argument. */
	private void equipFirstEntry(Object detail, int screen, int argument) throws Exception {
		g.tapUntil("detail", 60, 160, () -> g.shows(detail, 75, -1));
		// Taps equip until the detail shows the given screen and argument: 100 when the item is
		// equipped, 163 when it is refused.
		g.tapUntil("equip answered", 162, 365, () -> g.shows(detail, screen, argument));
	}

	/** The item of that row put into the bag, its tutorial (the first equipment) seen before. */
	private void grant(int row) throws Exception {
		((short[]) g.game("tutorialFlags"))[2] = 2;
		// Grants one of the item in that row, as a stage's drop would.
		g.call("me.gall.game.BattleScreen", "drawLevelIcon", row, 1);
	}

	/**
	 * The kind-39 item (row 6) equipped from the battle setup leaves the bag for the equipped list (slots[8]) and adds
	 * its bonus row's 50 to the attack (stats[9]) that its key names; a restart keeps both.
	 */
	@Test
	public void equippedItemRaisesTheStatItNamesAndARestartKeepsIt() throws Exception {
		// Attack before the item, so the +50 can be checked on its own.
		int attack = g.heroStats()[9];
		grant(6);
		equipFirstEntry(openEquipment(), 100, -1);
		assertEquals(attack + 50, g.heroStats()[9]);
		// Once equipped, the item leaves slots[2].
		assertNull(g.call(slot(2), "findChild", 820001));
		// Restarts from the saves in the temporary folder to check that the bonus and the equipped
		// item were stored.
		g.stop();
		g.start("file");
		g.enterRole();
		assertEquals(attack + 50, g.heroStats()[9]);
		assertNotNull(g.call(slot(8), "findByCode", 400000));
	}

	/**
	 * The kind-40 item (row 7) needs level 5: at level 1 it is refused with the level it needs (163/6), nothing
	 * changes and it stays in the bag; at 5 it is equipped (slots[7]).
	 */
	@Test
	public void equipBelowTheItemsLevelIsRefused() throws Exception {
		// Cloned so that the comparison uses the values from before the attempt.
		int[] stats = g.heroStats().clone();
		grant(7);
		Object detail = openEquipment();
		equipFirstEntry(detail, 163, 6);
		// The detail's values[0] holds the level that the item needs, 5.
		assertEquals(5, ((int[]) g.window(detail, "values"))[0]);
		assertArrayEquals(stats, g.heroStats());
		assertNotNull(g.call(slot(2), "findChild", 820002));
		assertNull(g.call(slot(7), "findByCode", 300001));
		// Closed so that the same detail can be opened again below.
		g.call(detail, "close");
		// At level 5 the same equip attempt succeeds.
		g.heroStats()[64] = 5;
		equipFirstEntry(detail, 100, -1);
		assertNull(g.call(slot(2), "findChild", 820002));
		assertNotNull(g.call(slot(7), "findByCode", 300001));
	}

	/**
	 * The system menu's lists (89): quest 0, done by the role's creation, claimed from its first row pays its 50 gold
	 * and the kind-39 item (row 6), which the battle setup's equipment lists; a second claim pays nothing.
	 */
	@Test
	public void questClaimedPaysItsGoldAndItemOnce() throws Exception {
		int gold = gold();
		g.openSystemMenu();
		Object lists = characterChild();
		g.tapUntil("lists", 135, 363, () -> g.shows(lists, 89, -1));
		// currentList stays null until the quest tab has loaded.
		g.tapUntil("quests", 96, 101, () -> g.game("currentList") != null);
		// The first quest's record; its field 5 turns to "1" once the quest is claimed.
		String[] record = ((String[][]) g.game("currentList"))[0];
		g.tapUntil("claimed", 286, 195, () -> "1".equals(record[5]));
		assertEquals(gold + 50, gold());
		// A second tap on the claimed row; gold must stay at gold + 50.
		g.tap(286, 195);
		assertEquals(gold + 50, gold());
		g.tapUntil("lists closed", 269, 441, () -> !g.shows(lists, 89, -1));
		equipmentTab();
		// The equipment list is the first overlay of the setup window, and its cursor rests on the
		// granted item 820001.
		Object list = ((Object[]) g.window(characterChild(), "overlays"))[0];
		assertEquals(820001, g.field(g.window(list, "cursorNode"), "me.gall.game.ItemNode", "id"));
		// An amount of "1" shows that the item was granted once, not twice.
		assertEquals("1", g.field(g.call(slot(2), "findChild", 820001), "me.gall.game.ItemNode", "amount"));
	}

	/**
	 * Code 19, which opening the records (78) counts, is the one that the codes and achievements (114) list first;
	 * claimed, it pays its 20 tokens and the kind-40 item (row 7) once.
	 */
	@Test
	public void achievementOfTheRecordsPaysItsItemAndTokensOnce() throws Exception {
		int tokens = Integer.parseInt(g.heroCounters()[1]);
		g.openSystemMenu();
		Object records = characterChild();
		g.tapUntil("records", 135, 299, () -> g.shows(records, 78, -1));
		// The records and the system menu (168) are closed so that the town's achievements button
		// can be reached.
		g.tapUntil("records closed", 276, 455, () -> !g.shows(records, 78, -1));
		g.tapUntil("system menu closed", 290, 450, () -> g.townChild() != 168);
		g.tapUntil("achievements", 113, 91, () -> g.townChild() == 114);
		// Claims until the kind-40 item (820002) appears in slots[2].
		g.tapUntil("claimed", 160, 165, () -> g.call(slot(2), "findChild", 820002) != null);
		assertEquals(tokens + 20, Integer.parseInt(g.heroCounters()[1]));
		// Tapping again adds no tokens, and the amount stays at "1".
		g.tap(160, 165);
		assertEquals(tokens + 20, Integer.parseInt(g.heroCounters()[1]));
		assertEquals("1", g.field(g.call(slot(2), "findChild", 820002), "me.gall.game.ItemNode", "amount"));
	}

	/** The charge screen's grade (128, third row) goes to the SMS step (27), which fails (5607): nothing is granted. */
	@Test
	public void smsPurchaseOfTheGradeEndsUnpaid() throws Exception {
		// Cloned so that the counters can be compared whole after the purchase fails.
		String[] counters = g.heroCounters().clone();
		g.tap(250, 57);
		g.await("charge screen", () -> g.townChild() == 128);
		Object charge = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		Object sms = ((Object[]) g.window(charge, "children"))[0];
		g.tapUntil("sms step", 160, 225, () -> g.shows(sms, 27, -1));
		// smsPhase 4 is the failed SMS step.
		g.tapUntil("failed", 96, 285, () -> (Integer) g.game("smsPhase") == 4);
		g.tapUntil("closed", 217, 285, () -> !(Boolean) g.window(sms, "visible"));
		// Nothing was granted: the counters are unchanged, gradeLevel is "0" and counters2[49] is
		// 0.
		assertArrayEquals(counters, g.heroCounters());
		assertEquals("0", g.field(null, "com.app.base.grade.BeyondGradeManager", "gradeLevel"));
		assertEquals(0, ((int[]) g.game("counters2"))[49]);
	}

	/** A grade of 3 bought 15 days ago, its seven-day hold over, is one level lower when the town is entered again. */
	@Test
	public void gradeDecaysOneLevelForAWeekPastItsHold() throws Exception {
		int[] saved = (int[]) g.game("counters2");
		saved[49] = 3; // the level
		saved[50] = 3; // its base
		// Now in minutes minus 15 × 1440 = 21600 minutes, that is, 15 days ago; 15 − 7 days of
		// hold = 8 days past, one full week, so the level goes 3 → 2.
		saved[51] = (int) (System.currentTimeMillis() / 60000L) - 15 * 1440; // its start, in minutes
		// Called before stopping so that the restart reads the edited counters.
		g.call("com.game.data.storage.SaveManager", "applyState", true, 12, true);
		g.stop();
		g.start("file");
		g.enterRole();
		assertEquals("2", g.field(null, "com.app.base.grade.BeyondGradeManager", "gradeLevel"));
		assertEquals(2, ((int[]) g.game("counters2"))[49]);
	}

	private Object child(Object window) throws Exception {
		return ((Object[]) g.window(window, "children"))[0];
	}

	private StringBuffer text(String name) throws Exception {
		// Emptied before it is returned, so the caller's append replaces any earlier text.
		StringBuffer text = (StringBuffer) g.game(name);
		text.setLength(0);
		return text;
	}

	private static void delete(File f) {
		// listFiles gives null for a plain file or a missing path, and then only the delete below
		// runs.
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		// Children are deleted first, so a folder is empty by the time it is deleted; a failed
		// delete is ignored.
		f.delete();
	}

	/**
	 * The settings' account (91) registers (90) and uploads the role's save; on a device whose local saves are gone,
	 * the main menu's fifth entry logs in and lists that save (92). Registration refuses a confirmation that differs (5612), login a wrong password (5862); the right one uploads
	 * the role's save (5869), which the account lists (92) on a device whose local saves and record stores are gone;
	 * loaded there (5867), the role continues from the slots with its level, gold and items.
	 */
	@Test
	public void accountUploadsTheRolesSaveWhichAFreshDeviceRestores() throws Exception {
		// Level 7, 1234 gold and one stone: the values checked after the restore.
		g.heroStats()[64] = 7;
		g.heroCounters()[0] = "1234";
		g.call("me.gall.game.BattleScreen", "drawLevelIcon", 2, 1); // a stone
		Object account = child(g.openSettings());
		g.tapUntil("account", 62, 388, () -> g.shows(account, 91, 1));
		Object register = child(account);
		g.tapUntil("register", 160, 295, () -> g.shows(register, 90, -1));
		// The two password fields hold "secret" and "secrets", so registration is refused with
		// 5612.
		text("inputBuf").append("hero");
		text("confirmBuf").append("secret");
		text("hintBuf").append("secrets");
		Object message = child(register);
		g.tapUntil("mismatch", 60, 295, () -> g.shows(message, 118, 5612));
		g.closeMessage(message);
		// text empties the field first, so it now holds "secret" and matches.
		text("hintBuf").append("secret");
		g.tapUntil("registered", 60, 295, () -> g.shows(register, 118, 5868));
		g.closeMessage(register);
		// A wrong password gives 5862; the account is then opened again for the right one.
		text("passBuf").append("wrong");
		g.tapUntil("wrong password", 60, 295, () -> g.shows(account, 118, 5862));
		g.closeMessage(account);
		g.tapUntil("account again", 62, 388, () -> g.shows(account, 91, 1));
		text("passBuf").append("secret");
		g.tapUntil("uploaded", 60, 295, () -> g.shows(account, 118, 5869));
		// A save downloaded from the platform for the current player proves that the upload
		// reached it.
		Object save = g.call(g.platform(), "download", g.field(null, "com.game.sgp.service.PlayerManager", "currentPlayer"));
		assertNotNull(save);
		String role = (String) g.field(((Object[]) g.game("players"))[0], "me.gall.game.Sprite", "name");
		g.stop();
		// Deletes the local saves and record stores under the root, so the only copy left is the
		// uploaded one.
		delete(new File(dir.getRoot(), "data"));
		delete(new File(dir.getRoot(), "me"));
		g.start("file");
		g.tap(55, 430); // the main menu's last entry
		g.tapUntil("account", 160, 430, () -> g.menuChild("screenId") == 91);
		text("nameBuf").append("hero");
		text("passBuf").append("secret");
		g.tapUntil("saves", 60, 295, () -> g.menuChild("screenId") == 92);
		// The account's list holds the one uploaded save, named after the role.
		List<?> saves = (List<?>) g.game("rewardList");
		assertEquals(1, saves.size());
		assertEquals(role, g.call(saves.get(0), "getName"));
		// The save list is the first child of the active scene's window.
		Object list = ((Object[]) g.window(g.game("activeScene"), "children"))[0];
		g.tap(160, 100); // the save
		// Taps load until the save list's message shows 5867, restored.
		g.tapUntil("restored", 70, 440, () -> g.shows(child(list), 118, 5867));
		g.stop();
		g.start("file");
		g.enterRole(); // the restored save read and kept: the run after shows it
		g.stop();
		g.start("file");
		g.enterRole();
		// The level, gold and stone set before the upload are back.
		assertEquals(7, g.heroStats()[64]);
		assertEquals(1234, gold());
		assertEquals(1, stones());
	}
}
