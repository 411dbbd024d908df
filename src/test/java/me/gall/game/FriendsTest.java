/*
 * Drives the friend list, PK and mail screens of a running game through taps and checks each
 * outcome both on screen and in the platform object's data. Every test starts on the main menu of
 * a second run with the role "hero" already saved, plus the rival Ann. Rivals' invitations, mails
 * and uploaded roles go into the platform around enterRole. Windows are found by walking first
 * children from the town's window with child. Every step taps again through Game.tapUntil until
 * the expected window or data shows.
 */
package me.gall.game;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Friends, PK and mail from the town's friends button (140) and system menu (168), against roles of other users
 * made through the platform stand-in. Invitations are read when the town is entered, so the rivals invite before the role is continued.
 */
public class FriendsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Game g;

	private String me;

	private String ann;

	@Before
	public void mainMenu() throws Exception {
		g = new Game(dir.getRoot());
		// Leaves the second run on its main menu with the hero saved, so each test reaches the
		// town with enterRole.
		g.restartWithRole();
		// getAllPlayers holds only the hero at this point, since the rivals are made after it, so
		// its first entry is this role's id.
		me = (String) g.call(((Object[]) g.call(g.platform(), "getAllPlayers"))[0], "getId");
		ann = g.rival("ann");
	}

	@After
	public void quit() throws Exception {
		g.stop();
	}

	private boolean friends(String a, String b) throws Exception {
		// isMyfriend answers once per id in the array; with the single id b, the first flag says
		// whether b is a friend of a.
		return ((boolean[]) g.call(g.platform(), "isMyfriend", a, new String[] {b}))[0];
	}

	/** The window that the friend list opens over itself, and the one over that. */
	private Object child(int depth) throws Exception {
		// Depth 0 is the town's first child, which is the friend list while it shows. Each step
		// goes to the first child of the window before it. A window without children ends the walk
		// with null, which shows treats as not shown.
		Object w = ((Object[]) g.window(g.game("eventQueue"), "children"))[0];
		for (int i = 0; i < depth && w != null; i++) {
			Object[] children = (Object[]) g.window(w, "children");
			w = children == null ? null : children[0];
		}
		return w;
	}

	private void openFriends() throws Exception {
		g.tapUntil("friends", 35, 90, () -> g.townChild() == 140);
	}

	private void battleOver() throws Exception {
		g.awaitBattleOver();
		// uploadRole renamed the hero's team to ann, so an enemy name ending in ann proves the
		// fight used the uploaded role.
		assertTrue(g.opponent().endsWith("ann"));
		// Exit is tapped until the game leaves battle state 12. The wait then covers the town
		// state 8 with its event queue and the friend list shown again.
		g.tapUntil("exit", 150, 378, () -> (Byte) g.game("gameState") != 12);
		g.await("town", () -> (Byte) g.game("gameState") == 8 && g.game("eventQueue") != null && g.townChild() == 140);
	}

	/** Ann's invitation accepted makes both friends, Bob's refused leaves none, and deleting Ann ends the friendship. */
	@Test
	public void invitationsAcceptedAndRefusedThenTheFriendDeleted() throws Exception {
		String bob = g.rival("bob");
		// Both invitations go in before enterRole, since the town reads invitations only when it
		// is entered.
		g.call(g.platform(), "invite", ann, new String[] {me});
		g.call(g.platform(), "invite", bob, new String[] {me});
		g.enterRole();
		openFriends();
		g.await("invitations", () -> g.shows(child(1), 143, -1));
		g.tapUntil("accepted", 228, 116, () -> friends(me, ann));
		assertTrue(friends(ann, me));
		// Refuse sits on the same first row at y 116. With Ann's invitation answered, Bob's is the
		// one shown there, and the step is done once no invitation to the hero is left.
		g.tapUntil("refused", 278, 116, () -> ((Object[]) g.call(g.platform(), "getInvited", me)).length == 0);
		assertFalse(friends(me, bob));
		g.tapUntil("invitations closed", 268, 458, () -> !g.shows(child(1), 143, -1));
		// Waiting for the game's friend list to hold Ann alone makes the first row, tapped at y
		// 132, hers.
		g.await("list", () -> ((List<?>) g.field(null, "com.game.sgp.service.FriendManager", "pendingFriends")).size() == 1);
		g.tapUntil("choices", 160, 132, () -> g.shows(child(1), 141, -1));
		// Delete opens a confirmation, screen 152 with argument 5461, over the list; its button at
		// 76, 282 performs the delete.
		g.tapUntil("delete", 270, 166, () -> g.shows(child(1), 152, 5461));
		g.tapUntil("deleted", 76, 282, () -> !friends(me, ann));
		assertFalse(friends(ann, me));
	}

	/** An invitation from the recommendations (144) is sent once; the second is answered 5888. */
	@Test
	public void secondInvitationIsAnsweredAlreadyInvited() throws Exception {
		g.enterRole();
		openFriends();
		g.tapUntil("recommendations", 144, 463, () -> g.shows(child(1), 144, -1));
		// values[0] of the recommendations window turns 1 once the first row is selected; Ann, the
		// only other player, fills that row.
		g.tapUntil("selected", 160, 103, () -> ((int[]) g.window(child(1), "values"))[0] == 1);
		g.tapUntil("invited", 141, 420, () -> g.shows(child(2), 118, 5463));
		assertEquals(me, g.call(((Object[]) g.call(g.platform(), "getInvited", ann))[0], "getId"));
		g.closeMessage(child(2));
		g.tapUntil("again", 141, 420, () -> g.shows(child(2), 118, 5888));
	}

	/** A friend's challenge costs 10 friend points and fights the friend's uploaded role; the list shows the result. */
	@Test
	public void friendChallengedFightsTheFriendsUploadedRole() throws Exception {
		g.call(g.platform(), "invite", ann, new String[] {me});
		g.enterRole();
		// Ann's team is encoded from the game's players, which exist only once the town is
		// entered, so the upload comes after enterRole.
		g.uploadRole(ann, "ann");
		openFriends();
		g.tapUntil("accepted", 228, 116, () -> friends(me, ann));
		g.tapUntil("invitations closed", 268, 458, () -> !g.shows(child(1), 143, -1));
		Object friend = ((List<?>) g.field(null, "com.game.sgp.service.FriendManager", "pendingFriends")).get(0);
		friend.getClass().getField("lastActionTime").setLong(friend, 0L); // a friend of more than a day
		// Counter 9 starts at 20, so the challenge's cost of 10 leaves exactly 10.
		g.heroCounters()[9] = "20";
		g.tapUntil("choices", 160, 132, () -> g.shows(child(1), 141, -1));
		g.tapUntil("challenge", 270, 143, () -> g.shows(child(1), 152, 5454));
		g.tapUntil("fight", 76, 282, () -> (Byte) g.game("gameState") != 8);
		assertEquals("10", g.heroCounters()[9]);
		battleOver();
		g.await("result", () -> g.shows(child(1), 118, (Boolean) g.game("compact") ? 5457 : 5458));
		g.closeMessage(child(1));
		g.tapUntil("list closed", 276, 462, () -> g.townChild() != 140);
		openFriends(); // the town takes taps again after a battle
	}

	/** PK by a typed id: an unknown id is answered with the error message, Ann's id fights her uploaded role. */
	@Test
	public void pkByIdFightsThatPlayersUploadedRole() throws Exception {
		g.enterRole();
		g.uploadRole(ann, "ann");
		openFriends();
		g.tapUntil("pk tutorial", 56, 464, () -> g.shows(child(1), 124, -1));
		g.tapUntil("pk input", 160, 412, () -> g.shows(child(2), 125, -1));
		// The PK screen's typed id lives in this static buffer; appending to it has the effect of
		// typing into the box.
		StringBuffer id = (StringBuffer) g.field(null, "com.velmerio.pk.PkInputScreen", "inputBuffer");
		id.append("99");
		g.tapUntil("unknown", 161, 277, () -> g.shows(child(3), 118, 5862));
		g.closeMessage(child(3));
		id.setLength(0);
		id.append(ann);
		g.tapUntil("fight", 161, 277, () -> (Byte) g.game("gameState") != 8);
		battleOver();
		// This result shows over the PK input window at child(2), not over the list as after a
		// friend's challenge.
		g.await("result", () -> g.shows(child(2), 118, (Boolean) g.game("compact") ? 5813 : 5814));
	}

	private Class<?> type(String name) throws Exception {
		// Classes come from the platform object's loader so their instances match the parameter
		// types of the game's methods; the test's own loader would yield a different class of the
		// same name.
		return Class.forName(name, true, g.platform().getClass().getClassLoader());
	}

	/** The mails of a player's unread (0) or read (1) tab that the platform stand-in keeps. */
	private Object[] mails(String id, int tab) throws Exception {
		Object player = type("me.gall.sgp.sdk.entity.app.SgpPlayer").getConstructor().newInstance();
		g.call(player, "setId", id);
		return (Object[]) g.call(g.platform(), "receiveMails", player, 1, 5, tab);
	}

	/** A friend's popup (141) offers a mail (82): without a title nothing is sent, with one it reaches the friend. */
	@Test
	public void mailWrittenToAFriendIsSentOnlyWithATitle() throws Exception {
		g.call(g.platform(), "invite", ann, new String[] {me});
		g.enterRole();
		openFriends();
		g.tapUntil("accepted", 228, 116, () -> friends(me, ann));
		g.tapUntil("invitations closed", 268, 458, () -> !g.shows(child(1), 143, -1));
		g.tapUntil("choices", 160, 132, () -> g.shows(child(1), 141, -1));
		g.tapUntil("compose", 270, 189, () -> g.shows(child(1), 82, -1));
		int notices = mails(ann, 0).length; // the acceptance's notice
		// Send is tapped once with an empty title. The second of waiting gives a send, if one
		// happened, time to reach the platform before the counts are compared.
		g.tap(91, 397);
		Thread.sleep(1000);
		assertTrue(g.shows(child(1), 82, -1));
		assertEquals(notices, mails(ann, 0).length);
		((StringBuffer) g.field(null, "com.game.mail.MailComposeScreen", "mailTitleInput")).append("hello");
		g.tapUntil("sent", 91, 397, () -> !g.shows(child(1), 82, -1));
		Object[] mails = mails(ann, 0);
		assertEquals(notices + 1, mails.length);
		assertEquals("hello", g.call(mails[0], "getTitle"));
		assertEquals(me, g.call(mails[0], "getFromId"));
	}

	/**
	 * The system menu's mailbox (80) lists the role's own mails, newest first; a mail opened (81) is read and leaves
	 * the unread tab, a mail's gold is taken once, and from the read tab a mail is deleted (152/5872).
	 */
	@Test
	public void mailboxListsTheRolesMailsWhichAreReadClaimedAndDeleted() throws Exception {
		String bob = g.rival("bob");
		// Ann sends three mails: to the hero one with an attachment and one plain one sent last,
		// and one to Bob that the hero's mailbox must never list.
		for (String[] m : new String[][] {{me, "[{\"t\":0,\"n\":50}]"}, {bob, ""}, {me, ""}}) {
			Object mail = type("me.gall.sgp.sdk.entity.app.Mail").getConstructor().newInstance();
			g.call(mail, "setFromId", ann);
			g.call(mail, "setToId", m[0]);
			g.call(mail, "setTitle", "to " + m[0]);
			g.call(mail, "setContent", "");
			g.call(mail, "setAttachment", m[1]);
			g.call(g.platform(), "sendMail", mail);
		}
		g.enterRole();
		int gold = Integer.parseInt(g.heroCounters()[0]);
		g.openSystemMenu();
		g.tapUntil("mailbox", 263, 427, () -> g.shows(child(1), 80, -1));
		List<?> list = (List<?>) g.field(null, "com.game.sgp.service.MailManager", "mailList");
		g.await("listed", () -> list.size() == 2);
		// The first row is the newest, the plain mail. Opening it shows the detail with argument 0
		// and moves it to the read tab on the platform.
		g.tapUntil("read", 160, 125, () -> mails(me, 1).length == 1);
		assertTrue(g.shows(child(2), 81, 0));
		g.tapUntil("detail closed", 295, 105, () -> !g.shows(child(2), 81, -1));
		assertEquals(1, list.size());
		g.tapUntil("gold mail", 160, 125, () -> g.shows(child(2), 81, 0));
		// Opening the gold mail leaves it unread on the platform; only the claim at 54, 342 marks
		// it read, together with adding the gold.
		assertEquals(1, mails(me, 0).length);
		g.tapUntil("claimed", 54, 342, () -> mails(me, 1).length == 2);
		assertEquals(gold + 50, Integer.parseInt(g.heroCounters()[0]));
		// A second claim tap, followed by a second's wait, adds nothing: the attachment's gold is
		// taken once.
		g.tap(54, 342);
		Thread.sleep(1000);
		assertEquals(gold + 50, Integer.parseInt(g.heroCounters()[0]));
		g.tapUntil("detail closed", 295, 105, () -> !g.shows(child(2), 81, -1));
		assertEquals(0, list.size());
		g.tapUntil("read tab", 142, 47, () -> list.size() == 2);
		g.tapUntil("detail", 160, 125, () -> g.shows(child(2), 81, 0));
		g.tapUntil("delete", 91, 397, () -> g.shows(child(3), 152, 5872));
		g.tapUntil("deleted", 76, 282, () -> mails(me, 1).length == 1);
		g.await("gone", () -> list.size() == 1 && !g.shows(child(2), 81, -1));
		assertEquals(1, mails(bob, 0).length);
	}
}
