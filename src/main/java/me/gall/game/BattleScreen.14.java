package me.gall.game;

import com.game.sgp.service.BattleServices;
import com.game.engine.state.ServerResponse;
import com.game.engine.text.TextFilter;
import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GameImage;
import java.io.IOException;

// Menu handlers and per-frame updates of this screen. The other members of
// the class are declared in its other parts.
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {

	static boolean pendingStart;
	static boolean closeDialog;
	static byte lockMode;
	public static GameImage uiSheet;
	public static Layer frameBackdrop;
	public static Layer[] frames;
	public static int[][] itemTable;
	public static int[][] classTable;
	public static UiWindow mainScene = null;
	public static ItemNode[] slots = new ItemNode[13];
	public static DataPack[] battlePanels;
	public static Layer[] buttons;
	public static Layer[] players;
	public static ResourceLoader helpFile;
	static ResourceLoader aboutFile;
	public static boolean actionPending;
	public static int[] cardSlots;
	static boolean paused;
	public static boolean dataLoaded;
	public static int inputKeyB;
	public static int[] counters2;
	public static int phase;
	public static Layer[] actors;
	public static int[] eventTypes;
	static boolean autoAdvance;
	static int leftLinkId;
	static int rightLinkId;
	static boolean bossFlag2;
	static int cardLevel;
	public static int musicId;
	static boolean needsRecount;
	static boolean actionPending2;
	public static boolean[] actionFlags;
	public static boolean pendingPick;
	public static boolean closeRequested;
	public static boolean menuOpen;
	static int lastTab;
	static int[] cursorPath;
	static StringBuffer textBuffer2;
	static boolean battleStarted;
	static boolean dirty;
	static boolean dirty2;
	static int headerCount;
	static int maxWaves;
	static int delay;
	static int actionCode;
	static boolean dialogFlagA;
	static boolean dialogFlagB;
	static boolean dialogFlagC;
	static boolean startBattle;
	static boolean locked;
	static int choiceKind;
	static int choiceIndex;
	static int level;
	static int pageCount;
	static int itemCount;
	static int[] itemIds;
	static boolean hasTotals;
	static String inputText;
	static int[] inputBuffer;
	static boolean altIconFlag;
	static int currentRow;
	static int lastScore;
	public static int[] soundIds;
	static boolean[] flags2;
	static int listPage;
	static String[][] currentList;
	static int[] currentListLength;
	static int listKind;
	public static boolean battleRunning;

	static void resetMenuState(UiWindow window) {
		if (battleRunning) {
			actionPending2 = true;
		}

		altIconFlag = false;
		lockMode = -1;
		battleStarted = false;
		dirty2 = true;
		headerCount = 0;
		currentRow = -1;
		delay = 0;
		leftLinkId = 0;
		rightLinkId = 0;
		refreshScreen();
		// One-shot flag set by updateBattleMenu when it closes the window.
		if (closeDialog) {
			closeDialog = false;
			window.setupLayout(73, 158, 0, 0, 320, 480, true);
			window.stopScene();
		}
	}

	static void warnLowLevel(UiWindow window) {

		// The warning appears only for a window with argument 158, and only while stats[64] is
		// below 12.
		if (window.argument == 158) {
			if (players[0].stats[64] < 12) {
				window.children[0].beginScene(118, 5842);
				window.children[0].enterScene(-1, buttons[0], buttons[1]);
				window.selectItem(0);
			}
		}
	}

	static void idleEnter(UiWindow window) {
	}

	static void removeMapCell(int row, int col) {
		removeMapRow(row, col, 1);
	}

	static void startNewGame(UiWindow window) {
		if (battleRunning) {
			dirty2 = true;
			actionPending2 = true;
		}

		// One-shot flag set by handleDeployMenu. headerCount 4 marks this mode for
		// updateBattleMenu. maxWaves 4 has no rebuild case, so the dirty pass there only resets
		// state.
		if (pendingStart) {
			pendingStart = false;

			headerCount = 4;
			battleStarted = true;
			autoAdvance = true;
			dirty = true;
			maxWaves = 4;
			clearUiState();
			initLevelData();
			initBattle();
			altIconFlag = true;
			actionPending2 = false;
			window.setupLayout(74, 0, 0, 320, 480, true);
			window.enterScene(buttons[3]);
		}
	}

	static void updateBattleMenu(UiWindow window) {
		UiWindow overlay = window.overlays[0];
		UiWindow first = window.children[0];
		UiWindow second = window.children[1];

		Layer player = players[0];
		if (dirty) {
			// Rebuilds the list of the tab stored in maxWaves. Tabs 2 and 3 use pushListWrap with
			// the saved delay, which is then reset to 0.
			switch (maxWaves) {
			case 0:
				eventTypes[window.windowIndex] = 0;
				headerCount = 0;
				autoAdvance = true;
				checkTriggers(5);
				checkTriggers(6);
				clearSlot(2);
				pushListSlot(2, overlay, slots[0], 2);
				break;
			case 1:
				eventTypes[window.windowIndex] = 1;
				headerCount = 1;
				autoAdvance = true;
				checkTriggers(4);
				clearSlot(2);
				pushListSlot(0, overlay, slots[1], 2);
				break;
			case 2:
				eventTypes[window.windowIndex] = 2;
				headerCount = 2;
				autoAdvance = true;
				checkTriggers(7);
				checkTriggers(8);
				clearSlot(2);
				pushListWrap(1, overlay, slots[2], 2, delay, true);
				break;
			case 3:
				eventTypes[window.windowIndex] = 3;
				headerCount = 3;
				clearSlot(2);
				pushListWrap(3, overlay, slots[3], 2, delay, true);
				break;
			default:
				break;
			}

			clearUiState();
			dirty = false;
			delay = 0;
			actionPending2 = false;
		}
		// These branches form a chain, so at most one is handled per frame, and a child leaving
		// stateMode -1 takes priority.
		if (second.stateMode == -1) {
			second.stateMode = 0;
		} else if (overlay.stateMode == 4 || overlay.stateMode == 5) {
			overlay.stateMode = 0;
		} else if (overlay.hoverIndex >= 0 && overlay.headNode != null
				&& overlay.stateMode == 7) {
			overlay.stateMode = 0;
			overlay.hoverIndex = -1;
			if (headerCount == 4) {
				int itemId = overlay.headNode.itemId;
				first.setupLayout(156, itemId, 39, 93, 242, 312, true);
				first.allocValues(3);
				first.addValue(countItems(itemId) > 1 ? 0 : 1);
				if (classTable[itemId][9] < 0) {
					first.setValue(0, -1);
				}
				first.addValue(1);
				first.addValue(0);
				first.enterScene(-1, Layout.computeLayout(first, 5, 6),
						Layout.computeLayout(first, -5, 6));
			} else {
				first.setupLayout(75, 39, 93, 242, 312, true);
				first.enterScene(-1, Layout.computeLayout(first, 5, 6),
						Layout.computeLayout(first, -5, 6));
				// Keeps the chosen entry's fields for later actions. actionCode comes from
				// itemTable column 13.
				first.values[0] = overlay.headNode.itemId;
				currentRow = overlay.headNode.itemId;
				bossFlag2 = overlay.headNode.bossFlag;
				delay = overlay.headNode.delay;
				updateLinkIndices(overlay, delay);
				cardLevel = overlay.headNode.level;
				actionCode = itemTable[overlay.headNode.itemId][13];
			}
		} else if (window.hoverIndex >= 0) {
			refreshScreen();
			// Stored first so that a later dirty pass rebuilds this same tab.
			maxWaves = eventTypes[window.windowIndex];
			switch (eventTypes[window.windowIndex]) {
			case 0:
				headerCount = 0;
				lockMode = 2;
				autoAdvance = true;
				checkTriggers(5);
				checkTriggers(6);
				clearSlot(2);
				pushListSlot(2, overlay, slots[0], 2);
				break;
			case 1:
				headerCount = 1;
				lockMode = 0;
				autoAdvance = true;
				checkTriggers(4);
				clearSlot(2);
				pushListSlot(0, overlay, slots[1], 2);
				break;
			case 2:
				headerCount = 2;
				lockMode = 1;
				autoAdvance = true;
				checkTriggers(7);
				checkTriggers(8);
				clearSlot(2);
				pushListSlot(1, overlay, slots[2], 2);
				break;
			case 3:
				headerCount = 3;
				lockMode = 3;
				clearSlot(2);
				pushListSlot(3, overlay, slots[3], 2);
				break;
			case 5:
				// Below 200 in stats[81], the dialog opens and dirty is set, so the current tab's
				// list is rebuilt. Tab 5 itself has no list.
				if (player.stats[81] < 200) {
					maxWaves = headerCount;
					dirty = true;
					first.setupLayout(112, 830121, 40, 130, 240, 260, true);
					first.enterScene(-1, Layout.computeLayout(first, 5, 6),
							Layout.computeLayout(first, -5, 6));
				}
				break;
			case 8:
				// Closing here is only possible in the headerCount 4 mode. closeDialog is consumed
				// by resetMenuState.
				if (headerCount == 4) {
					window.stateMode = -1;
					closeDialog = true;
				}
				break;
			default:
				break;
			}
		}
	}

	// Text entry: edits the buffer, then checks it is non-empty and accepted.
	static void handleTextEntry(UiWindow window) throws IOException {
		UiWindow child = window.children[0];
		if (window.hoverIndex >= 0) {
			switch (window.hoverIndex) {
			case 0:
				TextInput.edit(textBuffer2, 6, 0);
				break;
			case 1:
				// Empty text is checked before the filter, so it gets its own message (5803). The
				// break leaves the switch.
				if (textBuffer2.length() == 0) {
					child.beginScene(118, 5803);
					child.enterScene(-1, buttons[0], buttons[1]);
					break;
				}
				if (!TextFilter.isAllowed(textBuffer2.toString())) {
					child.beginScene(118, 5783);
					child.enterScene(-1, buttons[0], buttons[1]);
					break;
				}
				child.beginScene(152, 5818);
				child.enterScene(-1, buttons[0], buttons[1]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns three zero-padded fields, each "00" when nothing is left. parts[2] is remaining %
	 * 60, parts[1] is (remaining / 60) % 24 and parts[0] is remaining / 60 / 24. For example, 3725
	 * left gives 62 whole units of 60, so the result is {"02", "14", "05"}.
	 */
	public static String[] formatTimeLeft(int startTime, int duration) {
		String[] parts = { "00", "00", "00" };
		// The elapsed time is taken as a long before the subtraction, so a large gap between now
		// and startTime does not wrap around as an int.
		long remaining = duration - ((long) currentTime() - startTime);
		if (remaining > 0) {
			long secs = remaining % 60;
			if (secs == 0)
				parts[2] = "00";
			else if (secs < 10)
				parts[2] = "0" + (secs);
			else
				parts[2] = (secs) + "";
			long hours = (remaining / 60) % 24;
			if (hours == 0)
				parts[1] = "00";
			else if (hours < 10)
				parts[1] = "0" + (hours);
			else
				parts[1] = hours + "";
			long days = (remaining / 60) / 24;
			if (days == 0)
				parts[0] = "00";
			else if (days < 10)
				parts[0] = "0" + (days);
			else
				parts[0] = days + "";
		}
		return parts;
	}

	static void handleMainMenu(UiWindow window) {

		UiWindow child = window.parent.children[0];
		Layer player = players[0];
		// Refreshed on every call, whether or not anything is hovered.
		actors[cardSlots[0]].refresh();
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				loadCenterImage(6);
				try {
					// The sheet and its five frames are built once. A failed load leaves uiSheet
					// null, so the next visit retries, and the layout opens either way.
					if (uiSheet == null) {
						uiSheet = GameImage.loadImage("/UI_Element");
						frameBackdrop = new Layer(83, 83, -1, uiSheet, true);
						frames = new Layer[5];
						for (int i = 0; i < 5; i++) {
							frames[i] = new Layer(83, 83, (i + 0), uiSheet,
									true);
						}
					}
				} catch (Exception e) {
				}
				child.setupLayout(88, player.stats[61], 0, 0, 320, 480, true);
				child.stopScene();
				break;
			case 1:
				child.setupLayout(112, 830110, 40, 130, 240, 260, true);
				child.enterScene(-1, Layout.computeLayout(child, 5, 6),
						Layout.computeLayout(child, -5, 6));
				break;
			case 2:
				// The screen opens only when stats[16] is non-zero.
				if (player.stats[16] != 0) {
					child.startScreen(110);
					child.stopScene();
				}
				break;
			case 3:
				needsRecount = true;
				child.setupLayout(111, 40, 90, 240, 310, true);
				child.enterScene(-1, Layout.computeLayout(child, 5, 6),
						Layout.computeLayout(child, -5, 6));
				break;
			default:
				break;
			}
		}
	}

	static void handleDeployMenu(UiWindow window) throws IOException {
		int altChoice = 1;
		UiWindow child = window.parent.children[0];

		if (window.hoverIndex < 0) {
			// With nothing hovered, each presetTable row is tested as three points. Only the first
			// confirmed row is handled, then the method returns.
			for (int index = 0; index < presetTable.length; index++) {
				int x1 = presetTable[index][0];
				int y1 = presetTable[index][1];
				int x2 = presetTable[index][2];
				int y2 = presetTable[index][3];
				int x3 = presetTable[index][4];
				int y3 = presetTable[index][5];
				if (cancelIfConfirmed(crossesSegment(x1, y1, x2, y2, x3, y3))) {
					// The scan starts after the head of slots[12]. classTable column 0 is 1-based,
					// so it is compared with index + 1.
					ItemNode node = slots[12].next;
					while (node != null) {
						if (classTable[node.itemId][0] - 1 == index) {
							child.setupLayout(156, node.itemId, 39, 93, 242,
									312, true);
							child.allocValues(3);
							// The first detail value is 0 when more than one copy is owned, else
							// 1. It becomes -1 when classTable column 9 is negative. The other two
							// values, 2 and -1, differ from the ones set in updateBattleMenu (1
							// and 0).
							child.addValue(countItems(node.itemId) > 1 ? 0
									: altChoice);

							if (classTable[node.itemId][9] < 0) {
								child.setValue(0, -1);
							}
							child.addValue(2);
							child.addValue(-1);
							child.enterScene(-1,
									Layout.computeLayout(child, 5, 6),
									Layout.computeLayout(child, -5, 6));
							return;
						}
						node = node.next;
					}
					child.beginScene(118, 5846);
					child.enterScene(-1, buttons[0], buttons[1]);
					return;
				}
			}
			return;
		} else {
			switch (window.hoverIndex) {
			case 8:
				window.parent.stateMode = -1;
				// Read and cleared once by startNewGame.
				pendingStart = true;
				break;
			case 9:
				helpFile.loadFile("/Manual_EightDiagram.bin");
				child.setupLayout(63, 0, 100, 320, 240, false);
				child.enterScene(buttons[8]);
				break;
			default:
				break;
			}
		}
	}

	static void handleUpgradePurchase(UiWindow window) {
		UiWindow child = window.children[0];
		Layer player = players[0];
		// Both flags are set again on every call. They are cleared only by a successful upgrade or
		// when the window closes (stateMode -1).
		actionPending = true;
		menuOpen = true;
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				child.setupLayout(131, 830120, 43, 93, 242, 312, true);
				child.enterScene(-1, Layout.computeLayout(child, 5, 6),
						Layout.computeLayout(child, -5, 6));
				break;
			case 1: // Upgrade.
				if (dialogFlagA) {

					if (slots[3].findChild(830120) != null
							&& parseNumber(slots[3].findChild(830120).valueText) >= upgradeCosts[player.upgradeLevels[0]]) {
						// Each upgrade level is capped by stats[64] / 5 - 1. For example,
						// stats[64] = 12 allows upgrades from levels 0 and 1, while level 2 gets
						// message 5343. The added value tells that dialog which upgrade was
						// refused.
						if (player.upgradeLevels[0] > players[0].stats[64] / 5 - 1) {
							child.beginScene(118, 5343);
							child.allocValues(1);
							child.addValue(0);
							child.enterScene(-1, buttons[0], buttons[1]);
						} else {
							// The cost is upgradeCosts at the current level, paid from the number
							// in item 830120's valueText. When less than 1 is left, the node is
							// reset and detached.
							slots[3].findChild(830120).valueText = formatNumber(parseNumber(slots[3]
									.findChild(830120).valueText)
									- upgradeCosts[player.upgradeLevels[0]]);
							if (parseNumber(slots[3].findChild(830120).valueText) < 1) {
								slots[3].findChild(830120).reset();
								slots[3].findChild(830120).detach();
							}
							player.upgradeLevels[0]++;
							// All three flags are cleared after a success, so the later blocks in
							// this case skip. After a refusal the flags stay set, and the next set
							// flag is still tried.
							dialogFlagA = false;
							dialogFlagB = false;
							dialogFlagC = false;
							startBattle = true;
							actionPending = false;
							menuOpen = false;
							deductGold(soundIds[14]);
							refreshScreen();
							window.handleExit();
						}
					} else {
						child.beginScene(118, 5248);
						child.enterScene(-1, buttons[0], buttons[1]);
					}
				}
				if (dialogFlagB) {

					if (slots[3].findChild(830120) != null
							&& parseNumber(slots[3].findChild(830120).valueText) >= upgradeCosts[player.upgradeLevels[1]]) {
						if (player.upgradeLevels[1] > players[0].stats[64] / 5 - 1) {
							child.beginScene(118, 5343);
							child.allocValues(1);
							child.addValue(1);
							child.enterScene(-1, buttons[0], buttons[1]);
						} else {
							slots[3].findChild(830120).valueText = formatNumber(parseNumber(slots[3]
									.findChild(830120).valueText)
									- upgradeCosts[player.upgradeLevels[1]]);
							if (parseNumber(slots[3].findChild(830120).valueText) < 1) {
								slots[3].findChild(830120).reset();
								slots[3].findChild(830120).detach();
							}
							player.upgradeLevels[1]++;
							dialogFlagA = false;
							dialogFlagB = false;
							dialogFlagC = false;
							startBattle = true;
							actionPending = false;
							menuOpen = false;
							deductGold(soundIds[15]);
							refreshScreen();
							window.handleExit();
						}
					} else {
						child.beginScene(118, 5248);
						child.enterScene(-1, buttons[0], buttons[1]);
					}
				}
				if (dialogFlagC) {

					if (slots[3].findChild(830120) != null
							&& parseNumber(slots[3].findChild(830120).valueText) >= upgradeCosts[player.upgradeLevels[2]]) {
						if (player.upgradeLevels[2] > players[0].stats[64] / 5 - 1) {
							child.beginScene(118, 5343);
							child.allocValues(1);
							child.addValue(2);
							child.enterScene(-1, buttons[0], buttons[1]);
						} else {
							slots[3].findChild(830120).valueText = formatNumber(parseNumber(slots[3]
									.findChild(830120).valueText)
									- upgradeCosts[player.upgradeLevels[2]]);
							if (parseNumber(slots[3].findChild(830120).valueText) < 1) {
								slots[3].findChild(830120).reset();
								slots[3].findChild(830120).detach();
							}
							player.upgradeLevels[2]++;
							dialogFlagA = false;
							dialogFlagB = false;
							dialogFlagC = false;
							startBattle = true;
							actionPending = false;
							menuOpen = false;
							deductGold(soundIds[16]);
							refreshScreen();
							window.handleExit();
						}
					} else {
						child.beginScene(118, 5248);
						child.enterScene(-1, buttons[0], buttons[1]);
					}
				}
				// Runs on every press of case 1, whatever the outcome of the blocks above.
				ServerResponse.applyState(true, 0, true);
				break;
			default:
				break;
			}
		}
		if (window.stateMode == -1) {
			dialogFlagA = false;
			dialogFlagB = false;
			dialogFlagC = false;
			actionPending = false;
			menuOpen = false;
			refreshScreen();
		}
	}

	static void selectOptionZero(UiWindow window) {
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				choiceKind = 0;
				refreshScreen();
				window.handleExit();
				break;
			case 1:
				choiceIndex = 0;
				refreshScreen();
				window.handleExit();
				break;
			default:
				break;
			}
		}
		// Closing the window unlocks and sets both choices back to -1.
		if (window.stateMode == -1) {
			locked = false;
			choiceKind = -1;
			choiceIndex = -1;
			menuOpen = false;
			refreshScreen();
		}
	}

	static void selectOptionOne(UiWindow window) {
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				choiceKind = 1;
				refreshScreen();
				window.handleExit();
				break;
			case 1:
				choiceIndex = 1;
				refreshScreen();
				window.handleExit();
				break;
			default:
				break;
			}
		}
		if (window.stateMode == -1) {
			locked = false;
			choiceKind = -1;
			choiceIndex = -1;
			menuOpen = false;
			refreshScreen();
		}
	}

	static void selectOptionTwo(UiWindow window) {
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				choiceKind = 2;
				refreshScreen();
				window.handleExit();
				break;
			case 1:
				choiceIndex = 2;
				refreshScreen();
				window.handleExit();
				break;
			default:
				break;
			}
		}
		if (window.stateMode == -1) {
			locked = false;
			choiceKind = -1;
			choiceIndex = -1;
			menuOpen = false;
			refreshScreen();
		}
	}

	static void selectOptionThree(UiWindow window) {
		// One-shot flag: the state update is sent once, then the counter is cleared.
		if (counters2[30] == 1) {
			counters2[30] = 0;
			ServerResponse.applyState(true, 12, true);
		}
		if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				choiceKind = 3;
				refreshScreen();
				window.handleExit();
				break;
			case 1:
				// Below 15 in stats[64], a message is shown and choiceIndex is left unchanged. The
				// window exits in both cases.
				if (players[0].stats[64] < 15) {
					mainScene.beginScene(118, 5354);
					mainScene.enterScene(-1, buttons[0], buttons[1]);
				} else {
					choiceIndex = 3;
				}
				refreshScreen();
				window.handleExit();
				break;
			case 2:
				refreshScreen();
				window.handleExit();
				break;
			default:
				break;
			}
		}
		if (window.stateMode == -1) {
			locked = false;
			choiceKind = -1;
			choiceIndex = -1;
			menuOpen = false;
			refreshScreen();
		}
	}

	static void handleMenuSelection(UiWindow window) throws IOException {
		UiWindow child = window.children[0];

		// Keys above 7 go to handleEvent, and the menu is not read that frame.
		if (inputKeyB > 7) {
			handleEvent(inputKeyB, child);
		} else if (window.hoverIndex >= 0) {
			switch (eventTypes[window.windowIndex]) {
			case 0:
				lastTab = 0;
				cursorPath = buildIndexList(-1, 1);
				setMusicTrack(18);
				child.setupLayout(78, 0, 0, 320, 480, true);
				child.enterScene(buttons[7]);
				break;
			case 1:
				child.setupLayout(73, 157, 0, 0, 320, 480, true);
				child.stopScene();
				break;
			case 2:
				// Same start sequence as startNewGame, but with tab 3, so the dirty pass pushes
				// list 3 with pushListWrap.
				headerCount = 3;
				lockMode = 3;
				battleStarted = true;
				altIconFlag = true;
				actionPending2 = false;
				autoAdvance = true;
				dirty = true;
				maxWaves = 3;
				clearUiState();
				initLevelData();
				initBattle();
				child.setupLayout(74, 0, 0, 320, 480, true);
				child.stopScene();
				break;
			case 3:
				hasPending();
				// Table 0 wins whenever flags2[0] is set. Table 1 comes next, and table 2 is used
				// only when it is the sole flag. listPage is 1-based.
				if (flags2[1] && !flags2[0]) {
					listKind = 1;
					currentList = null;
					currentList = players[0].tables[1];
					currentListLength = sortIndices(currentList);
					listPage = 1;
				} else if (flags2[2] && !flags2[0] && !flags2[1]) {
					listKind = 7;
					// listKind always ends as 2 in this branch.
					if (listKind == 7)
						listKind = 2;

					currentList = null;
					currentList = players[0].tables[2];
					currentListLength = sortIndices(currentList);
					listPage = 1;
				} else {
					listKind = 0;
					currentList = null;
					currentList = players[0].tables[0];
					currentListLength = sortIndices(currentList);
					listPage = 1;

				}

				child.setupLayout(89, 0, 0, 320, 480, true);
				child.stopScene();
				break;
			case 4:
				child.setupLayout(47, 0, 0, 320, 480, true);
				child.enterScene(buttons[8]);
				break;
			case 5:
				child.setupLayout(48, 0, 0, 320, 480, true);
				child.stopScene();
				break;
			case 6:
				aboutFile.loadFile("/About.bin");
				child.setupLayout(49, 0, 0, 320, 480, true);
				child.enterScene(buttons[17]);
				break;
			case 7:
				mainScene.beginScene(152, 5805);
				mainScene.enterScene(-1, buttons[0], buttons[1]);
				break;
			case 8:
			case 9:
			case 10:
				window.handleExit();
				break;
			default:
				break;
			}
		}
	}

	static void updateFrame(UiWindow window) {
		UiWindow child = window.children[0];
		// One-shot: it loads the panel data and switches the screen state once.
		if (actionFlags[0]) {
			phase = 2;
			loadGameData(battlePanels[0]);
			setScreenState((byte) 9, true);
			actionFlags[0] = false;
		}

		// One-shot: it shows the reward text built from inputBuffer.
		if (hasTotals) {
			hasTotals = false;
			inputText = describeReward(inputBuffer);
			musicId = 106;
			child.setupLayout(100, 0, 0, 0, 0, true);
			child.enterScene(-1, buttons[0], buttons[1]);
		}
		if (pendingPick) {
			itemCount = countEntries();
			// Adds to pageCount instead of replacing it. pageCount goes back to 1 when the window
			// closes.
			pageCount += ceilDiv2(itemCount, 3);
			itemIds = collectItemIdsB(itemCount);

			pendingPick = false;

			Item.setFlag(true);
		}
		// A lastScore of 0 skips the check. Bonuses apply only when counters2[27] has fallen below
		// lastScore.
		if (lastScore != counters2[27] && lastScore != 0) {
			if (lastScore > counters2[27]) {
				applyBonuses();

			}
		}

		// A pending reward claim uses up this frame, so menu input is not read.
		if (closeRequested) {
			BattleServices.claimReward(mainScene);
			closeRequested = false;
		} else {
			actionPending2 = false;
			// level is a 1-based page of three items, so level 2 covers slots 3, 4 and 5.
			int slotIndex = (level - 1) * 3;
			if (window.hoverIndex >= 0) {
				switch (eventTypes[window.windowIndex]) {
				case 0:
					if (!paused && dataLoaded) {
						slotIndex += 0;
						if (slotIndex < itemCount) {
							// Taps are ignored until BattleServices reports the battle ready.
							if (BattleServices.battleReady)
								selectUnit(itemIds[slotIndex], slotIndex);
						} else {
							// Only the first button asks for a recount when its slot is past the
							// end. The next frame then rebuilds itemIds and adds to pageCount.
							pendingPick = true;
						}
					}
					break;
				case 1:
					if (!paused && dataLoaded) {
						slotIndex++;
						if (slotIndex < itemCount) {
							if (BattleServices.battleReady)
								selectUnit(itemIds[slotIndex], slotIndex);
						}
					}
					break;
				case 2:
					if (!paused && dataLoaded) {
						slotIndex += 2;
						if (slotIndex < itemCount) {
							if (BattleServices.battleReady)
								selectUnit(itemIds[slotIndex], slotIndex);
						}
					}
					break;
				case 3:
					if (level > 1)
						level--;
					break;
				case 4:
					if (level < pageCount)
						level++;
					break;

				default:
					break;
				}
			}
			if (window.stateMode == -1) {
				locked = false;
				battleRunning = false;
				menuOpen = false;
				pageCount = 1;
				refreshScreen();
			}

		}
	}

}
