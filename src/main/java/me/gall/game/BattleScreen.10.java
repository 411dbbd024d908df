package me.gall.game;

import com.game.sgp.service.BattleServices;
import com.game.sgp.service.PlayerManager;
import com.game.stage.ExpeditionController;
import com.game.state.ProgressSync;
import com.game.data.storage.SaveManager;
import com.game.core.ui.BaseCanvas;
import com.game.core.ui.GameGraphics;
import engine.util.MathUtils;

public class BattleScreen extends BaseCanvas implements Runnable,
		Updatable {
	public static void handleEvent(int index, UiWindow scene) {
		System.out.println("index:" + index);
		// Event codes in the table are 1-based; the switch uses them shifted to 0-based.
		switch (eventTable[index][1] - 1) {
		case 8:
		case 14:
			lockedFlags[0] = true;
			lockedFlags[1] = true;

			BattleServices.setupSameLevelFight(scene, scene);
			refreshPanels();
			break;
		case 9:
			if (ExpeditionController.stageCleared[0] >= 0) {
				if (counters2[18] == 1) {
				}
				setScreenState((byte) 20, true);
			}else{
				mainScene.beginScene(118, 5352);
				mainScene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			break;
		case 10:
			// Attribute 64 gates each mode: 8 for friend fights, 15 for the arena, 1 for cases 13
			// and 19.
			if (players[0].attributes[32 + 32] >= 8) {
				lastSelectedSlot = 4;
				BattleServices.challengeFriend(mainScene, scene);
				break;
			}else{
				mainScene.beginScene(118, 5355);
				mainScene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			break;
		case 11:
			if (players[0].attributes[32 + 32] >= 15) {
				BattleServices.startArenaBattle(scene);
				break;
			}else{
				mainScene.beginScene(118, 5354);
				mainScene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			break;
		case 12:
			menuOpen = false;
			lastSelectedSlot = 1;
			BattleServices.syncChampionship(mainScene, scene);
			layoutMode = 2;
			break;
		case 13:
			if (players[0].attributes[32 + 32] >= 1) {
				scene.setupLayout(140, 0, 0, 320, 480, true);
				scene.openView(buttons[12]);
			} else {
				scene.beginScene(118, 5356);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			break;
		case 15:
			battleStarted = true;
			battleRunning = true;
			initBattle();
			hidePanel(0, players[0].attributes[112 - 41]);
			// An equipment id of 0 or less means no item, and no icon is loaded.
			if (players[0].equipment[0][0] > 0) {
				bossItemA = loadIcon(findIndexInTable(
						players[0].equipment[0][0], cardTable, 57));
			}
			if (players[0].equipment[1][0] > 0) {
				bossItemB = loadIcon(findIndexInTable(
						players[0].equipment[1][0], cardTable, 57));
			}
			activeScreen = scene;
			nextSceneId = 170;
			coverActive = true;
			break;
		case 16:
		case 17:
			// A nonzero inputKeyA opens the menu first and keeps the key in inputKeyB for the
			// return; otherwise the action runs at once and inputKeyB is cleared.
			if (inputKeyA != 0) {
				itemsOpen = false;
				menuOpen = true;
				scene.setupLayout(168, 100, 100, 100, 100, true);
				scene.enterScene(-1, buttons[15],
						buttons[16]);
				inputKeyB = inputKeyA;
			} else {
				headerCount = 3;
				lockMode = 3;
				battleStarted2 = true;
				altIconFlag = true;
				actionPending2 = false;
				autoAdvance = true;
				dirty = true;
				maxWaves = 3;
				clearUiState();
				initLevelData();
				initBattle();
				scene.setupLayout(74, 0, 0, 320, 480, true);
				scene.stopScene();
				inputKeyB = 0;
			}

			break;
		case 19:
			if (players[0].attributes[32 + 32] >= 1) {
				scene.setupLayout(140, 0, 0, 320, 480, true);
				scene.openView(buttons[12]);
				inputKeyB = 19;
			} else {
				scene.beginScene(118, 5356);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			break;
		case 18:
		case 20:
			if (inputKeyA != 0) {
				itemsOpen = false;
				menuOpen = true;
				scene.setupLayout(168, 100, 100, 100, 100, true);
				scene.enterScene(-1, buttons[15],
						buttons[16]);
				inputKeyB = inputKeyA;
				break;
			}
			lastTab = 0;
			cursorPath = buildIndexList(-1, 1);
			setMusicTrack(18);
			scene.setupLayout(78, 0, 0, 320, 480, true);
			scene.openView(buttons[7]);
			inputKeyB = 0;
			break;
		default:
			break;
		}
		// inputKeyA is cleared after every event, so a key is used by one event only.
		inputKeyA = 0;
	}

	public static void loadPresets(int index, int[][] data, String[] text0,
			String[] text1) {
		int i;
		for (i = 0; i < presetTable.length; i++) {
			if (presetTable[i][2] == 1) { // type
				// Integer division makes this true only for column 11 values 20 to 29. Every
				// matching row writes the same data[index], so the last match wins.
				if (presetTable[i][11] / 10 - 1 == 1) {
					int j;
					for (j = 0; j < presetColumns.length; j++) {
						data[index][j] = presetTable[i][j];
					}
					text0[index] = itemDescs[i];
					text1[index] = itemNames[i];
				}
			}
		}
	}

	public static void drawBackground(GameGraphics graphics, int stage) {
		coverFrameB.draw(graphics, 0, 0);
		// The frame advances on every call, so one call per drawn frame sets the animation speed.
		coverFrameB.nextFrame();
	}

	public static void pushList(int category, UiWindow UiWin, ItemNode node) {
		pushListWrap(category, UiWin, node, 0, 0, false);
	}

	static void pushListSlot(int category, UiWindow UiWin, ItemNode node,
			int listIndex) {
		pushListWrap(category, UiWin, node, listIndex, 0, false);
	}

	static void pushListRange(int category, UiWindow UiWin, ItemNode node,
			int listIndex, int targetId) {
		pushListFull(category, UiWin, node, listIndex, targetId, false, 0);
	}

	static void pushListWrap(int category, UiWindow UiWin, ItemNode node,
			int listIndex, int targetId, boolean wrap) {
		pushListFull(category, UiWin, node, listIndex, targetId, wrap, 0);
	}

	static void pushListFull(int category, UiWindow UiWin, ItemNode node,
			int listIndex, int targetId, boolean wrap, int altSlot) {

		ItemNode tail = null;
		// listIndex must be 0, 1 or 2, otherwise tail stays null.
		switch (listIndex) {
		case 0:
			tail = cardPile;
			break;
		case 1:
			tail = listHeadB;
			break;
		case 2:
			tail = listHeadC;
			break;
		}
		int count = 0;
		// The passed node is a head and is never copied; only the nodes after it are. A negative
		// category copies every node.
		while (node.next != null) {
			node = node.next;
			if (category >= 0 && node.category != category)
				continue;
			// copy node to a new item
			ItemNode copy = ItemNode.obtain();
			copy.copyFrom(node);
			tail.append(copy);
			count++;
			tail = copy;
		}
		UiWin.itemCount = count;

		switch (listIndex) {
		case 0:
			UiWin.cursor = cardPile.next;
			break;
		case 1:
			UiWin.cursor = listHeadB.next;
			break;
		case 2:
			UiWin.cursor = listHeadC.next;
			break;
		}

		int page = 0;
		int position = 0;
		node = UiWin.cursor;
		if (targetId != 0 && node != null) {
			UiWin.pageStart = UiWin.cursor;
			UiWin.page = 0;
			while (UiWin.cursor.typeId != targetId
					&& UiWin.cursor.next != null) {
				UiWin.cursor = UiWin.cursor.next;
				position++;
			}
			// With wrap set, a missing target resets position to 0. Position 0, whether matched at
			// the head or not found, then falls back to the leftLinkId search when both link ids
			// are positive.
			if (wrap) {
				int found;
				if (UiWin.cursor.typeId == targetId) {
					found = position;
				} else {
					found = 0;
					position = 0;
				}
				// at the first slot or not found: use the position of the linked item
				if (position == 0) {
					if (leftLinkId > 0 && rightLinkId > 0) {
						int pageSize = UiWin.columns
								* UiWin.rows;
						switch (listIndex) {
						case 0:
							UiWin.cursor = cardPile.next;
							break;
						case 1:
							UiWin.cursor = listHeadB.next;
							break;
						case 2:
							UiWin.cursor = listHeadC.next;
							break;
						}
						while (UiWin.cursor.typeId != leftLinkId
								&& UiWin.cursor.next != null) {
							UiWin.cursor = UiWin.cursor.next;
							position++;
						}

						// The match is moved one slot on when it is the last cell of a page. With
						// a page size of 12, position 11 becomes 12, which puts it on page 1.
						if ((position + 1) % pageSize == 0) {
							position++;
						}
					} else {
						position = found;
					}
				}
			}
			// The page is position divided by the page size; with 4 columns and 3 rows, position
			// 13 gives page 1, and pageStart then moves 12 nodes forward. A zero page size would
			// throw here.
			UiWin.page = position
					/ (UiWin.columns * UiWin.rows);
			if (UiWin.pageStart != null) {
				for (int i1 = 0; i1 < UiWin.columns
						* UiWin.rows * UiWin.page; i1++) {
					if (UiWin.pageStart.next != null) {
						UiWin.pageStart = UiWin.pageStart.next;
					}
				}
			}
			node = UiWin.pageStart;

			// The cursor goes back to the list head after paging; only pageStart and page keep the
			// search result.
			switch (listIndex) {
			case 0:
				UiWin.cursor = cardPile.next;
				break;
			case 1:
				UiWin.cursor = listHeadB.next;
				break;
			case 2:
				UiWin.cursor = listHeadC.next;
				break;
			}
			page = UiWin.page;
			UiWin.resetCursor();
			UiWin.resetState();
		}
		// Position is not reset here, so when targetId and altSlot are both given, this count adds
		// to the one from the targetId search.
		if (altSlot != 0 && node != null) {
			UiWin.pageStart = UiWin.cursor;
			UiWin.page = 0;
			while (UiWin.cursor.group != altSlot
					&& UiWin.cursor.next != null) {
				UiWin.cursor = UiWin.cursor.next;
				position++;
			}
			UiWin.page = position
					/ (UiWin.columns * UiWin.rows);
			if (UiWin.pageStart != null) {
				for (int i1 = 0; i1 < UiWin.columns
						* UiWin.rows * UiWin.page; i1++) { // jump to curr page
					if (UiWin.pageStart.next != null) {
						UiWin.pageStart = UiWin.pageStart.next;
					}
				}
			}
			node = UiWin.pageStart;

			switch (listIndex) {
			case 0:
				UiWin.cursor = cardPile.next;
				break;
			case 1:
				UiWin.cursor = listHeadB.next;
				break;
			case 2:
				UiWin.cursor = listHeadC.next;
				break;
			}
			page = UiWin.page;
			UiWin.resetCursor();
			UiWin.resetState();
		}

		// With neither search run, node is still the first copied item, so the window starts on
		// page 0. It is null when nothing was copied.
		UiWin.pageStart = node;
		UiWin.page = page;
		eventTypes[UiWin.windowId] = 0;

	}

	public static int[][] presetTable;
	public static int[][] cardTable;
	public static int[][] itemTable;
	public static int[][] skillTable;
	public static int[][] eventTable;
	public static int[][] shopTable;
	public static int[] counters2;
	public static int[] soundIds;
	public static ItemNode[] slots = new ItemNode[13];
	public static int[] eventTypes;
	public static UiWindow mainScene = null;
	public static Sprite[] players;
	public static Sprite[] buttons;
	public static Sprite bossItemA;
	public static Sprite bossItemB;
	/**
	 * -1 means no pending index; runAction sets it back after use.
	 */
	static int pendingIndex3 = -1;
	public static int[][] flagTable;
	static int[][] dataCodes;
	static int[][] dataIndexes;
	static int[][] dataOffsets;
	static int[][] bonusTable;
	static int[][] bonusTable2;
	static String[][] dataNames;
	static String[][] dataKeys;
	static int[][][] dataBlocks;
	public static String[] texts;
	static String[] itemNames;
	static String[] itemDescs;

	static boolean battleStarted;
	public static boolean battleRunning;

	public static int nextSceneId;
	public static UiWindow activeScreen;
	public static boolean coverActive;
	public static Sprite coverFrameB;

	public static int lastSelectedSlot;

	public static int inputKeyA;
	public static int inputKeyB;
	static int currentRow;
	public static boolean menuOpen;

	static void applyOverrides(int id, int p1, Item[] items) {
		if (dataCodes == null || dataCodes[0][0] == 0 || p1 <= 0
				|| items[0] == null) {
			return;
		}
		int limit;
		int index;
		// If the first item already has a code, writing starts at p1 and runs up to items.length;
		// otherwise it starts at 0 and runs up to p1.
		if (items[0].code != 0) {
			index = p1;
			limit = items.length;
		} else {
			index = 0;
			limit = p1;
		}

		// Only the first code of row j is compared with id, so every entry of a matching row is
		// written, one item per entry.
		for (int j = 0; j < dataCodes.length; j++) {
			for (int i = 0; i < dataCodes[j].length; i++) {
				if (dataCodes[j][0] != id || dataCodes[j][0] == 0 || id == 0) {
					continue;
				}

				items[index].allocBlocks(dataBlocks[j].length);

				for (int k = 0; k < dataBlocks[j].length; k++) {
					for (int p2 = 0; p2 < dataBlocks[j][k].length; p2++) {
						items[index].blocks[k][p2] = dataBlocks[j][k][p2];
					}
				}

				items[index].code = dataCodes[j][i];
				items[index].index = dataIndexes[j][i];
				items[index].offset = dataOffsets[j][i];
				items[index].bonus = bonusTable[j][i];
				items[index].name = dataNames[j][i];
				items[index].key = dataKeys[j][i];
				// index advances only while it is below limit, so every later entry writes to the
				// item at limit.
				if (index < limit) {
					index++;
				}
			}
		}
	}

	static int layoutMode = 0;
	static int lastTab;
	static int[] cursorPath;

	static ItemNode cardPile;
	static ItemNode listHeadB;
	static ItemNode listHeadC;
	static short eventX;
	static short eventY;
	static int eventId;
	public static boolean itemsOpen;
	static int[] cardStats;
	static boolean battleStarted2;
	static boolean bossFlag2;
	static int headerCount;
	static int cardLevel;
	static int selectedUnit;
	static int selectedItem;
	static boolean autoAdvance;
	static byte lockMode;
	static boolean dirty;
	static boolean altIconFlag;
	static int maxWaves;
	public static boolean[] lockedFlags;
	static int leftLinkId;
	static int rightLinkId;
	static int[] costBuffer;
	static boolean actionPending2;
	static int[] buffValues;
	static int[] bonusStats;

	static void runAction(int id, int level, UiWindow scene) {
		boolean b = true;
		Sprite button = players[0];
		int index = findIndexInTable(id, itemTable, 35);
		switch (id) {
		case 830181: {
			int wave = 3;
			selectedUnit = itemTable[currentItemIndex()][14];
			// 830181 and 830067 differ only in the wave count, 3 against 2.
			int unit_index = findIndexInTable(selectedUnit,
					skillTable, 19);
			spawnWave(wave);
			showBattleEntry(unit_index, 7, 1, cardStats,
					unit_index, skillTable[unit_index][1], false,
					counters2[16], pendingIndex3, null);
			drawBarArray(index, 5, -level, null);
			// The counter is read by showBattleEntry above before it is increased, so each entry
			// gets the value before the increase.
			counters2[16]++;
			pendingIndex3 = -1;
			// Gold is charged when the cost buffer is first claimed, and again only when a newly
			// claimed buffer is longer than the held one.
			if (costBuffer == null) {
				costBuffer = claimId(itemTable[scene.values[0]][14]);
				deductGold(soundIds[8]);
			} else if (costBuffer.length < claimId(itemTable[scene.values[0]][14]).length) {
				deductGold(soundIds[8]);
				costBuffer = claimId(itemTable[scene.values[0]][14]);
			}
			counters2[2]++;
			checkTriggers(4);
			break;
		}
		case 830067: {
			int wave = 2;
			selectedUnit = itemTable[currentItemIndex()][14];
			int unit_index = findIndexInTable(selectedUnit,
					skillTable, 19);
			spawnWave(wave);
			showBattleEntry(unit_index, 7, 1, cardStats,
					unit_index, skillTable[unit_index][1], false,
					counters2[16], pendingIndex3, null);
			drawBarArray(index, 5, -level, null);
			counters2[16]++;
			pendingIndex3 = -1;
			if (costBuffer == null) {
				costBuffer = claimId(itemTable[scene.values[0]][14]);
				deductGold(soundIds[8]);
			} else if (costBuffer.length < claimId(itemTable[scene.values[0]][14]).length) {
				deductGold(soundIds[8]);
				costBuffer = claimId(itemTable[scene.values[0]][14]);
			}
			counters2[2]++;
			checkTriggers(4);
			break;
		}
		case 830070: {
			ItemNode node;
			int used;
			// Ids above 200900 are looked up in slot 6, all others in slot 5.
			if (selectedItem > 200900) {
				node = slots[6].findById(selectedItem);
				used = 0;
			} else {
				node = slots[5].findById(selectedItem);
				used = 0;
			}
			// raise the progress step by step, at most level times
			for (; parseInt(node.progress[0]) < parseInt(node.progress[1])
					&& used < level; used++) {
				node.progress[0] = buildPath(node.progress[0], "+", 40);
			}
			if (parseInt(node.progress[0]) > parseInt(node.progress[1])) {
				node.progress[0] = node.progress[1];
			}
			labels[0] = node.progress[0];
			labels[1] = node.progress[1];
			updateItemView(selectedItem);
			Prompt.show(Prompt.build(2907));
			drawBarArray(index, 5, -used, null);
			setMusicTrack(15);
			if (used < level) {
				scene.beginScene(118, 5347);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
			}
			b = false;
			break;
		}
		case 830030:
		case 830031:
		case 830032:
		case 830033:
		case 830034:
			button.attributes[21 + 40] = itemTable[index][14];
			deductGold(soundIds[6]);
			drawBarArray(index, 5, -level, null);
			break;
		case 830130:
		case 830131:
		case 830132:
		case 830133:
		case 830134:
		case 830135:
		case 830136:
			// These ids have no effect of their own; only the shared message and the save below
			// run.
			break;
		case 830122:
			// Attribute 82 is capped at 54 and attribute 81 below at 200; at the cap, only a
			// notice is shown and nothing is charged.
			if (button.attributes[40 + 42] < 54) {
				button.attributes[40 + 42] += itemTable[index][14];
				if (button.attributes[40 + 42] > 54) {
					button.attributes[40 + 42] = 54;
				}
				drawBattleText(index, 5, -level, null,
						itemTable[index][0]);
				scene.beginScene(118, 5438);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
			} else {
				scene.beginScene(118, 5728);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
			}

			break;
		case 830121:
			if (button.attributes[40 + 41] < 200) {
				button.attributes[40 + 41] += itemTable[index][14];
				if (button.attributes[40 + 41] > 200) {
					button.attributes[40 + 41] = 200;
				}
				drawBattleText(index, 5, -level, null,
						itemTable[index][0]);
				scene.beginScene(118, 5349);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
			} else {
				scene.beginScene(118, 5727);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
			}

			break;
		case 830110:
			// Attributes 6 to 8 are folded into attribute 16 and cleared. Values 3, 4 and 5 add
			// 12.
			for (int i = 6; i <= 8; i++) {
				button.attributes[16] += button.attributes[i];
				button.attributes[i] = 0;
				bonusStats[i - 6] = 0;
			}
			deductGold(soundIds[5]);
			drawBarArray(index, 5, -level, null);
			break;
		case 830071:
			// The requirement grows with each use. With counters2[19] at 2, attributes[64] must be
			// at least 30.
			if (button.attributes[64] < (counters2[19] + 1) * 10) {
				scene.beginScene(118, 5715);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
				break;
			} else {
				button.valueTexts[6] = buildPath(button.valueTexts[6], "+", itemTable[findIndexInTable(
						id, itemTable, 35)][14] * 10);
				counters2[19]++;
				drawBarArray(index, 5, -level, null);

			}
			break;

		case 830100:
		case 830101:
		case 830102:
			if (isAllowedId(id) == false) {
				scene.beginScene(118, 5785);
				scene.enterScene(-1, buttons[0],
						buttons[1]);
				b = false;
				break;
			} else if (flagTable[7][0] != 0) {
				ProgressSync.versionTag = adjustNumber(ProgressSync.versionTag, "++");
				counters2[61]++;
				if (parseInt(ProgressSync.versionTag) > 10) {
					ProgressSync.versionTag = String.valueOf(10);
					counters2[61] = 10;
				}
			} else {
				ProgressSync.versionTag = "1";
				counters2[61] = 1;
				flagTable[7][0] = currentTime();
				flagTable[7][1] = itemTable[index][18];
				flagTable[7][2] = id;
			}
			PlayerManager.updatePlayerAsync();

			drawBarArray(index, 5, -level, null);
			currentRow = index;
			break;

		case 830150:
			b = false;
			break;
		case 830160:
			scene.startScreen(127);
			scene.openView(buttons[9]);
			b = false;
			break;
		case 830180:
			drawBarArray(index, 5, -level, null);
			showNotice(0);
			break;
		}

		// b is false for cases that show their own prompt, so the generic text at 1445 + index is
		// skipped for them. Saving and the counter reset below always run.
		if (b && texts[index + 1445].length() > 0) {
			scene.beginScene(118, 1445);
			scene.allocValues(1);
			scene.addValue(index);
			scene.enterScene(-1, buttons[0], buttons[1]);
		}
		SaveManager.applyState(true, 0, true);
		clearCounter(0);
	}

	static String[] labels;

	static void sortByPriority(int low, int high, Sprite[] sprites) {
		if (low < high) {
			// move the middle element to the front as pivot
			drawSprites(low, (low + high) >> 1, sprites);
			int tmp = low;

			// Lomuto partition: entries that compare as -1 against the pivot at low are gathered
			// in low+1..tmp, then the pivot is swapped into tmp. Recursion depth can reach the
			// range length.
			for (int j = low + 1; j <= high; j++) {
				if (compareOrder(sprites[j].properties[5], sprites[j].order,
						sprites[low].properties[5], sprites[low].order) == -1) {
					drawSprites(++tmp, j, sprites);
				}
			}

			drawSprites(low, tmp, sprites);
			sortByPriority(low, tmp - 1, sprites);
			sortByPriority(tmp + 1, high, sprites);
		}
	}

	static void applyUpgrade(int targetSlot, int kind,
			int[][] upgradeTable, int row, int fromCol, int toCol) {
		// Nothing happens unless the target slot holds the material from column fromCol.
		if (slots[targetSlot].find(upgradeTable[row][fromCol]) != null) {
			ItemNode upgrade = ItemNode.obtain();
			upgrade.itemId = upgradeTable[row][toCol];
			upgrade.amount = formatNumber(1);
			upgrade.position = -1;
			upgrade.locked = bossFlag2;
			upgrade.group = cardLevel;
			switch (kind) {
			case 5:
			case 6:
				upgrade.category = (byte) (kind - 5);
				upgrade.iconId = cardTable[upgradeTable[row][toCol]][3];
				upgrade.frameId = cardTable[upgradeTable[row][toCol]][4];
				upgrade.value = cardTable[upgradeTable[row][toCol]][31];
				upgrade.typeId = cardTable[upgradeTable[row][toCol]][57];
				upgrade.progress = null;
				if (upgrade.progress == null) {
					upgrade.progress = new String[2];
				}
				upgrade.progress[0] = "0";
				upgrade.progress[1] = "" + cardTable[upgradeTable[row][toCol]][8];
				break;
			case 4:
				upgrade.source = slots[kind].find(row).source;
				upgrade.grade = slots[kind].find(row).grade;
				if (slots[kind].findByGroup(cardLevel).grade == 2) {
					upgrade.rank = slots[kind].findByGroup(cardLevel).rank;
				} else if (slots[kind].findByGroup(cardLevel).grade == 1) {
					upgrade.rank = slots[kind].findByGroup(cardLevel).rank;
				} else {
					upgrade.rank = slots[kind].findByGroup(cardLevel).rank;
				}
				upgrade.grade = slots[kind].findByGroup(cardLevel).grade;
				upgrade.iconId = skillTable[upgradeTable[row][toCol]][15];
				upgrade.frameId = skillTable[upgradeTable[row][toCol]][16];
				upgrade.value = skillTable[upgradeTable[row][toCol]][11];
				upgrade.typeId = skillTable[upgradeTable[row][toCol]][19];
				break;
			case 7:
				upgrade.iconId = shopTable[upgradeTable[row][toCol]][28];
				upgrade.frameId = shopTable[upgradeTable[row][toCol]][29];
				upgrade.value = shopTable[upgradeTable[row][toCol]][27];
				upgrade.typeId = shopTable[upgradeTable[row][toCol]][30];
				break;
			case 8:
				upgrade.iconId = bonusTable2[upgradeTable[row][toCol]][12];
				upgrade.frameId = bonusTable2[upgradeTable[row][toCol]][13];
				upgrade.value = bonusTable2[upgradeTable[row][toCol]][11];
				upgrade.typeId = bonusTable2[upgradeTable[row][toCol]][14];
				break;
			default:
				break;
			}
			// Kind 4 merges into the node of group cardLevel, other kinds into the node found by
			// row. One of that node and one material are then used up.
			ItemNode target = (kind == 4) ? slots[kind].findByGroup(cardLevel)
					: slots[kind].find(row);
			ItemNode upgradeSlot = slots[kind];
			ItemNode.merge(target, upgrade);
			if (countItems(target.amount) > 1) {
				target.amount = adjustNumber(target.amount, "-1");
			} else {
				target.detach();
				target.recycle();
			}
			ItemNode dest = slots[targetSlot]
					.find(upgradeTable[row][fromCol]);

			if (countItems(dest.amount) > 1) {
				dest.amount = adjustNumber(dest.amount, "-1");
			} else {
				dest.detach();
				dest.recycle();
			}

		}
	}

	static void decrementCount(int targetSlot, int[][] table, int row,
			int col) {
		ItemNode item = slots[targetSlot]
				.find(table[row][col]);
		if (item == null) {
			return;
		}
		// The last remaining unit removes and recycles the node instead of going to zero.
		if (countItems(item.amount) > 1) {
			item.amount = adjustNumber(item.amount, "-1");
		} else {
			item.detach();
			item.recycle();
		}
	}

	static void updateBuffs(int id, Sprite sprite2) {
		clearDamageTable();
		int threshold;
		int j = 0;
		// Five triples at columns 8, 11, 14, 17 and 20 give buff index, value and percent chance.
		// Index 0 marks an empty triple.
		for (int i = 8; i <= 20; i += 3) {
			int index = shopTable[id][i];
			int value = shopTable[id][i + 1];
			threshold = shopTable[id][i + 2];
			j = MathUtils.getRandom(0, 100);
			if (index != 0 && j < threshold) {
				buffValues[index] = value;
			}
		}
		// Buff 4 needs bit 0 of attributes[66], and buffs 1 and 3 are dropped when attributes[3]
		// equals attributes[5].
		if (buffValues[4] > 0 && (sprite2.attributes[24 + 42] & 1) == 0) {
			buffValues[4] = 0;
		}
		if ((buffValues[1] > 0 || buffValues[3] > 0)
				&& sprite2.attributes[3] == sprite2.attributes[5]) {
			buffValues[1] = 0;
			buffValues[3] = 0;

		}
	}

	static void queueEvent(int eventId, short x, short y) {
		// A pending event is not replaced; the first one queued is kept until eventId is cleared.
		if (BattleScreen.eventId <= 0) {
			BattleScreen.eventX = x;
			BattleScreen.eventY = y;
			BattleScreen.eventId = eventId;
		}
	}

	static void drawLocalized(GameGraphics g, int s, int x, int y,
			int w, int h, int t) {
		drawText(g, texts[s], x, y, w, h, t);
	}
}
