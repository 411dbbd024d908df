package me.gall.game;

import com.game.sgp.service.BattleServices;
import com.game.stage.ExpeditionController;
import com.game.state.ProgressSync;
import com.game.core.ui.BaseCanvas;
import com.game.core.ui.GameGraphics;
import java.io.IOException;

/**
 * Static draw and input handlers for the training, mission list and menu screens. All state lives
 * in static fields that these handlers share.
 */
public class BattleScreen
        extends BaseCanvas implements Runnable, GameListener {

	static int[][][] stageTable;

	public static int[][] routeTable;
	public static int[][] eventTable;

	static byte[] byteCache;
	static short[] scriptWaits;
	public static DataPack[] battlePanels;
	public static Sprite[] players;
	public static Sprite[] actors;
	public static Sprite iconSprite;
	public static Sprite buttonSprite;
	public static Sprite[] buttons;
	public static Sprite panelFrame;
	public static UiWindow mainScene = null;
	public static UiWindow activeScreen;
	public static String[] texts;
	public static int[] cardSlots;
	public static int[] eventTypes;
	public static String goldText;
	public static boolean battleRunning;
	public static boolean dataLoaded;
	public static boolean actionFlags[];
	public static boolean paused3;
	public static boolean actionPending;
	public static int[][] cardData;
	public static String[] labelsA;
	public static String[] itemNames2;
	public static ResourceLoader helpFile;
	public static boolean autoMode2;
	public static boolean needsRefresh;
	public static int partySize;
	public static boolean hasPrompt;
	public static boolean menuOpen;
	public static int phase;
	static boolean paused;
	static int listPage;
	static String[][] currentList;
	public static ResourceLoader currentPage;
	public static long sessionStart;
	static long dispatchTimer;
	static long lastLoadTime;
	static int[] currentListLength;
	public static int[] counters2;
	public static byte lastScreenState;
	static int smsPhase;
	static int listKind;
	public static String pendingMessage;
	static boolean confirmPending2;
	static int lastSelected;
	static boolean restartRequested;
	public static String[][] codeTable;
	static String[] codeNames;
	public static boolean pendingPick;
	static String[] aliasStrings;
	public static int[][] flagTable;
	static boolean actionPending2;
	public static boolean closeRequested;
	/**
	 * Draws one page of training rows, actor.cols rows per page, each 83 px below the last.
	 */
	static void drawTrainingRows(GameGraphics g, UiWindow actor) {
		UiWindow window1 = actor.items[0];
		UiWindow window2 = actor.items[1];
		UiWindow prevPage = actor.items[2];
		panelFrame.drawFrame(g, 0, 60, 51);
		buttonSprite.drawButton(g, actor, window1.bounds, 238, 426, 0, 1);
		// Clips the bar to the count's share of 203 px at a full count of 158. For example, a
		// count of 79 gives 79 * 203 / 158 = 101 px.
		g.setClip(92, 108,
				countItems(codeTable[0][0]) * 203
						/ 158, 12);
		panelFrame.drawFrame(g, 92, 107, 188);
		// Restores the full 320x480 clip; without it every later draw would be cut to the bar.
		g.setClip(0, 0, 320, 480);
		drawText(g,
				codeTable[0][0] + "/" + 158, 193, 104, 17,
				16777215, 16777215);
		buttonSprite.drawButton(g, actor, window2.bounds, 101, 390, 50, 1);
		buttonSprite.drawButton(g, actor, prevPage.bounds, 218, 390, 52, 1);
		// The page number is 1-based: a scrollOffset of 6 with 3 cols shows page 3.
		drawNumber(g, 69, false, actor.scrollOffset
				/ actor.cols + 1, 152, 395, 24);
		iconSprite.drawGlyph(g, 66, 154, 395);
		// Total pages, rounded up: 7 items in 3 cols gives 3 pages, 6 items gives 2.
		drawNumber(
				g,
				69,
				false,
				actor.totalItems % actor.cols == 0 ? actor.totalItems
						/ actor.cols : actor.totalItems
						/ actor.cols + 1, 162, 395, 20);
		for (int i2 = 0; i2 < actor.cols; i2++) {
			// Stops early on a short last page.
			if (actor.scrollOffset + i2 >= actor.totalItems) {
				break;
			}
			int id = actor.values[actor.scrollOffset + i2];
			// The level row is the index findIndexInTable gives for id + 1 on column 1, plus the
			// count in codeTable[id][1]. Once that count reaches the number of codeNames[id]
			// entries, one less is added, so a finished row keeps its last level: with 3 entries
			// and a count of 3 the offset is 2.
			int level = findIndexInTable(id + 1,
					eventTable, 1)
					+ (countItems(codeTable[id][1]) >= countItems(codeNames[id]) ? countItems(codeTable[id][1]) - 1
							: countItems(codeTable[id][1]));
			drawSwatch(g, level + 4873, 50, i2 * 83 + 182, 17,
					16777215, 16777215);
			drawSwatch(g, level + 4906, 125, i2 * 83 + 133, 20,
					16777215, 16777215);
			drawText(g,
					codeTable[id][0] + " / " + eventTable[level][2], DRAW_MISSION_PLANNED_SPEED_X + 3, i2 * 83 + 133, 24,
					16777215, 16777215);
			panelFrame.drawFrame(g, 25, i2 * 83 + 134, 55);
			// The requirement is met when the count reaches eventTable[level][2]. A button then
			// shows only while levels remain; frame 58 marks a row with every level done.
			if (countItems(codeTable[id][0]) >= eventTable[level][2]) {
				if (countItems(codeTable[id][1]) >= countItems(codeNames[id])) {
					panelFrame.drawFrame(g, 261, i2 * 83 + 184 + 2, 58);
				} else {
					buttonSprite.drawButton(g, actor, actor.items[i2 + 3].bounds,
							255, i2 * 83 + 184, 126, 1);
				}

			} else {
				// Below the requirement, ids under 8 show only frame 57, while ids 8 and up get
				// button 233.
				if (id < 8) {
					panelFrame.drawFrame(g, 255, i2 * 83 + 181, 57);
				} else {
					buttonSprite.drawButton(g, actor, actor.items[i2 + 3].bounds,
							255, i2 * 83 + 184, 233, 1);
				}
			}
			// Filled pips for levels done, then empty pips up to the level total, 25 px apart.
			for (int k = 0; k < countItems(codeTable[id][1]); k++) {
				panelFrame.drawFrame(g, k * 25 + 105, i2 * 83 + 182, 54);
			}

			for (int k = countItems(codeTable[id][1]); k < countItems(codeNames[id]); k++) {
				panelFrame.drawFrame(g, k * 25 + 105, i2 * 83 + 182, 53);
			}
			StringBuffer lStrBuff = new StringBuffer();

			// Each reward part is added only when present. Item columns 4 and 6 are offsets into
			// texts from 935, and a negative value means no item.
			if (eventTable[level][8] > 0) {
				lStrBuff.append(texts[5945] + eventTable[level][8] + " ");
			}
			if (eventTable[level][3] > 0) {
				lStrBuff.append(texts[5946] + eventTable[level][3] + " ");
			}
			if (eventTable[level][4] >= 0
					&& eventTable[level][5] > 0) {
				lStrBuff.append(texts[eventTable[level][4] + 935] + "x"
						+ eventTable[level][5] + " ");
			}
			if (eventTable[level][6] >= 0
					&& eventTable[level][7] > 0) {
				lStrBuff.append(texts[eventTable[level][6] + 935] + "x"
						+ eventTable[level][7] + " ");
			}
			drawText(g,
					lStrBuff.toString(), 125, i2 * 83 + 160, 20,
					16777215, 16777215);

		}
	}

	static void handleTrainingInput(UiWindow input)
			throws IOException {
		autoMode2 = true;
		// Opens a prompt only while counters2[24] is 0 and goldText parses above zero.
		if (counters2[24] == 0 && parseNumber(goldText) > 0) {
			clearPendingState();
			mainScene.beginScene(118, 5811);
			mainScene.enterScene(-1, buttons[0],
					buttons[1]);
		}

		// Once textStats[8] reaches intStats[89], textStats[7] is zeroed, so the BATTLE call below
		// is skipped.
		if (parseNumber(players[0].textStats[8]) >= players[0].intStats[89]) {
			players[0].textStats[7] = "0";

		}

		if (!players[0].textStats[7].equals("0")) {

			if (flagTable[7][0] <= 0) {
				BATTLE(
						parseNumber(players[0].textStats[7]), 180);
			} else {
				// When flagTable[7][0] is positive, the 180 interval is divided by the parsed
				// versionTag.
				BATTLE(
						parseNumber(players[0].textStats[7]), 180 / parseNumber(ProgressSync.versionTag));
			}
		}

		// Acts only while an item is hovered; the window index selects the action type.
		if (input.hoverIndex >= 0) {
			switch (eventTypes[input.windowIndex]) {
			default:
				break;
			case 0:
				if (hasPrompt) {
					input.stateCode = -1;
					break;
				}
				mainScene.beginScene(118, 5295);
				mainScene.enterScene(-1, buttons[0],
						buttons[1]);
				break;
			case 1:
				UiWindow mainActor = mainScene;
				mainActor.beginScene(152, 5313);
				mainActor.allocValues(1);
				// Equal to counters2[4] + 9 while nothing overflows: 5 gives 14.
				mainActor.addValue((counters2[4] + 9) * 10 / 10);
				mainActor.enterScene(-1, buttons[0],
						buttons[1]);
				break;
			case 2:
				partySize = 2;
				if (restartRequested) {
					restartRequested = false;
				}
				input.stateCode = -1;
				break;
			case 3:
				partySize = 3;
				if (restartRequested) {
					restartRequested = false;
				}
				input.stateCode = -1;
				break;
			case 4:
				mainScene.beginScene(118, 5714);
				mainScene.enterScene(-1, buttons[0],
						buttons[1]);
				break;
			case 5:
				helpFile.load("/Manual_Training.bin");
				mainScene.setupLayout(63, 0,
						100, 320, 240, false);
				mainScene.attachSprite(
						buttons[10]);
				break;
			}
		}
	}

	static int jobTextId;
	static int jobSlots;
	static int layoutMode;

	/**
	 * Draws three tabs and one page of up to 3 missions, reached through currentListLength.
	 */
	static void drawMissionList(GameGraphics g,
			UiWindow window) {
		UiWindow layout = window.items[0];
		UiWindow actor2 = window.items[4];
		UiWindow actor3 = window.items[5];
		UiWindow actor4 = window.items[6];
		UiWindow actor5 = window.items[7];
		UiWindow actor6 = window.items[8];
		panelFrame.drawFrame(g, 0, 80, 59);
		buttonSprite.drawButton(g, window, layout.bounds, 238, 425, 0, 1);

		for (int i2 = 0; i2 < 3; i2++) {

			// Tabs to the right of the selected listKind are shifted 10 px right.
			if (i2 > listKind) {
				buttonSprite.drawButton(g, window, window.items[i2 + 1].bounds,
						i2 * 56 + 70 + 10, 114, i2 * 2 + 82, 0);
			} else {

				buttonSprite.drawButton(g, window, window.items[i2 + 1].bounds,
						i2 * 56 + 70, 114, i2 * 2 + 82, 0);

			}
		}

		// The selected tab is overlaid with the next frame id.
		buttonSprite.drawFrame(g, listKind * 56 + 70, 114, listKind * 2 + 83);

		buttonSprite.drawButton(g, window, actor2.bounds, 101, 388, 50, 1);
		buttonSprite.drawButton(g, window, actor3.bounds, 218, 388, 52, 1);

		if (currentList != null) {
			// Index of the first row on this page: listPage is 1-based with 3 rows per page, so
			// page 2 starts at row 3.
			int i2 = (listPage - 1) * 3;
			for (int i3 = 0; i3 < rowsOnPage(currentList.length); i3++) {
				panelFrame.drawFrame(g, 0, i3 * 83 + 105, 52);
				panelFrame.drawFrame(g, 25, i3 * 83 + 134, 55);

				drawLocalizedText(g,
						findIndexInTable(parseNumber(currentList[currentListLength[i3
								+ i2]][3]), routeTable, 7) + 4625, 55,
						i3 * 83 + 182, 17, 16777215, 16777215, 8, 0, 4);

				drawLocalizedText(g,
						findIndexInTable(parseNumber(currentList[currentListLength[i3
								+ i2]][3]), routeTable, 7) + 4749, 125,
						i3 * 83 + 133, 20, 16777215, 16777215, 15, 0, 4);

				// && binds tighter than ||, so this reads (720000 <= id < 730000 with an even tens
				// digit) or (700040 <= id < 700050).
				if (parseNumber(currentList[currentListLength[i3
						+ i2]][3]) >= 720000
						&& parseNumber(currentList[currentListLength[i3
								+ i2]][3]) < 730000
						&& parseNumber(currentList[currentListLength[i3
								+ i2]][3]) / 10 % 2 == 0
						|| parseNumber(currentList[currentListLength[i3
								+ i2]][3]) >= 700040
						&& parseNumber(currentList[currentListLength[i3
								+ i2]][3]) < 700050) {

					// These ids show field0 - field1 + 1 over 1; for example, fields 5 and 5 show
					// "1 / 1".
					drawTextStyled(g,
							parseNumber(currentList[currentListLength[i3
											+ i2]][0])
									- (parseNumber(currentList[currentListLength[i3
													+ i2]][1]) - 1)
									+ " / "
									+ (parseNumber(currentList[currentListLength[i3
													+ i2]][1]) - (parseNumber(currentList[currentListLength[i3
													+ i2]][1]) - 1)),
							DRAW_MISSION_PLANNED_SPEED_X, i3 * 83 + 133, 24, 16777215, 16777215, 10, 0, 4);

				} else {

					drawTextStyled(g,
							currentList[currentListLength[i3
									+ i2]][0]
									+ " / "
									+ currentList[currentListLength[i3
											+ i2]][1],
							DRAW_MISSION_PLANNED_SPEED_X, i3 * 83 + 133, 24, 16777215, 16777215, 10, 0, 4);

				}
				// Done rows get a button while fields 4 and 5 differ, else frame 58. Each of the
				// three slots has a fixed y: 182, 265 or 348.
				if (parseNumber(currentList[currentListLength[i3 + i2]][0]) >= parseNumber(currentList[currentListLength[i3 + i2]][1])) {
					if (i3 == 0
							&& parseNumber(currentList[currentListLength[i2 + 0]][4]) != parseNumber(currentList[currentListLength[i2 + 0]][5])) {
						buttonSprite.drawButton(g, window, actor4.bounds,
								255, 182, 126, 1);
					} else if (i3 == 1
							&& parseNumber(currentList[currentListLength[i2 + 1]][4]) != parseNumber(currentList[currentListLength[i2 + 1]][5])) {
						buttonSprite.drawButton(g, window, actor5.bounds,
								255, 265, 126, 1);
					} else if (i3 == 2
							&& parseNumber(currentList[currentListLength[i2 + 2]][4]) != parseNumber(currentList[currentListLength[i2 + 2]][5])) {
						buttonSprite.drawButton(g, window, actor6.bounds,
								255, 348, 126, 1);

					} else if (i3 == 0
							&& parseNumber(currentList[currentListLength[i2 + 0]][4]) == parseNumber(currentList[currentListLength[i2 + 0]][5])) {
						panelFrame.drawFrame(g, 260, 184, 58);
					} else if (i3 == 1
							&& parseNumber(currentList[currentListLength[i2 + 1]][4]) == parseNumber(currentList[currentListLength[i2 + 1]][5])) {
						panelFrame.drawFrame(g, 260, 267, 58);
					} else if (i3 == 2
							&& parseNumber(currentList[currentListLength[i2 + 2]][4]) == parseNumber(currentList[currentListLength[i2 + 2]][5])) {
						panelFrame.drawFrame(g, 260, 350, 58);
					}

				} else {
					if (parseNumber(currentList[currentListLength[i3 + i2]][0]) < parseNumber(currentList[currentListLength[i3 + i2]][1])) {
						if (i3 == 0
								&& parseNumber(currentList[currentListLength[i2 + 0]][4]) != parseNumber(currentList[currentListLength[i2 + 0]][5])) {
							panelFrame.drawFrame(g, 255, 181, 57);
						} else if (i3 == 1
								&& parseNumber(currentList[currentListLength[i2 + 1]][4]) != parseNumber(currentList[currentListLength[i2 + 1]][5])) {
							panelFrame.drawFrame(g, 255, 264, 57);
						} else if (i3 == 2
								&& parseNumber(currentList[currentListLength[i2 + 2]][4]) != parseNumber(currentList[currentListLength[i2 + 2]][5])) {
							panelFrame.drawFrame(g, 255, 345, 57);
						}

					} else if (parseNumber(currentList[currentListLength[i3 + i2]][4]) == parseNumber(currentList[currentListLength[i3 + i2]][5])) {
						if (i3 == 0
								&& parseNumber(currentList[currentListLength[i2 + 0]][4]) != parseNumber(currentList[currentListLength[i2 + 0]][5])) {
							panelFrame.drawFrame(g, 255, 184, 58);
						} else if (i3 == 1
								&& parseNumber(currentList[currentListLength[i2 + 1]][4]) != parseNumber(currentList[currentListLength[i2 + 1]][5])) {
							panelFrame.drawFrame(g, 255, 267, 58);
						} else if (i3 == 2
								&& parseNumber(currentList[currentListLength[i2 + 2]][4]) != parseNumber(currentList[currentListLength[i2 + 2]][5])) {
							panelFrame.drawFrame(g, 255, 350, 58);
						}
					}

				}

				// Field 4 empty pips are drawn first, then field 5 filled pips over the leftmost
				// ones. Because att 0 is skipped, field 5 pips land at slots 0 to field5 - 1.
				for (int att = 0; att < parseNumber(currentList[currentListLength[i3 + i2]][4]); att++) {
					panelFrame.drawFrame(g, att * 25 + 105, i3 * 83 + 182, 53);
				}
				for (int att = 0; att < parseNumber(currentList[currentListLength[i3 + i2]][5]) + 1; att++) {

					if (att > 0) {
						panelFrame.drawFrame(g, (att - 1) * 25 + 105, i3 * 83 + 182, 54);
					}
				}
				// The route row is found on column 7 by mission id. Columns 2 and 3 are amounts,
				// with -1 meaning absent.
				if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
						routeTable, 7)][2] != -1) {
					drawTextStyled(g,
							texts[5947]
									+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
													+ i2]][3]), routeTable, 7)][2],
							125, i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);
				}
				if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
						routeTable, 7)][3] != -1
						&& routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
								routeTable, 7)][2] == -1) {
					// A column 3 amount takes the leading spot when column 2 is absent.
					drawTextStyled(g,
							texts[5948]
									+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
													+ i2]][3]), routeTable, 7)][3],
							125, i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);
				} else if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
						routeTable, 7)][3] != -1) {

					// When both amounts are present, column 3 follows column 2's text plus
					// FONT_WIDTH.
					drawTextStyled(g,
							texts[5948]
									+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
													+ i2]][3]), routeTable, 7)][3],
							125 + FONT_WIDTH + TextMeasure.stringWidth(texts[5947]
									+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
													+ i2]][3]), routeTable, 7)][2]),
							i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);

				}

				// Column 4 is an item text offset from 935, placed after whichever amount is
				// shown.
				if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
						routeTable, 7)][4] != -1) {

					if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
							routeTable, 7)][2] != -1) {

						drawLocalizedText(g,
								routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
												+ i2]][3]), routeTable, 7)][4] + 935,
								125 + FONT_WIDTH + TextMeasure.stringWidth(texts[5947]
										+ routeTable[findIndexInTable(parseNumber(currentList[i3
														+ i2][3]), routeTable, 7)][2]),
								i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);
					} else {

						drawLocalizedText(
								g,
								routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
												+ i2]][3]), routeTable, 7)][4]
										+ 935,
								125 + FONT_WIDTH + TextMeasure.stringWidth(texts[5948]
										+ routeTable[findIndexInTable(parseNumber(currentList[i3
														+ i2][3]), routeTable, 7)][3]),
								i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);

					}

				}
				// The column 5 quantity follows the item name; it is drawn only when column 2 or
				// column 3 is present.
				if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
						routeTable, 7)][5] != -1) {
					if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
							routeTable, 7)][2] != -1) {

						drawTextStyled(g,
								"x "
										+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
														+ i2]][3]), routeTable, 7)][5],
								125
										+ FONT_WIDTH
										+ TextMeasure
												.stringWidth(texts[5947]
														+ routeTable[findIndexInTable(
																parseNumber(currentList[i3
																		+ i2][3]),
																routeTable, 7)][2])
										+ TextMeasure
												.stringWidth(texts[routeTable[findIndexInTable(
														parseNumber(currentList[currentListLength[i3
																+ i2]][3]),
														routeTable, 7)][4] + 935]),
								i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);
					} else if (routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3 + i2]][3]),
							routeTable, 7)][3] != -1) {
						drawTextStyled(g,
								"x "
										+ routeTable[findIndexInTable(parseNumber(currentList[currentListLength[i3
														+ i2]][3]), routeTable, 7)][5],
								125
										+ FONT_WIDTH
										+ TextMeasure
												.stringWidth(texts[5948]
														+ routeTable[findIndexInTable(
																parseNumber(currentList[i3
																		+ i2][3]),
																routeTable, 7)][3])
										+ TextMeasure
												.stringWidth(texts[routeTable[findIndexInTable(
														parseNumber(currentList[currentListLength[i3
																+ i2]][3]),
														routeTable, 7)][4] + 935]),

								i3 * 83 + 160, 20, 16777215, 16777215, 10, 0, 4);
					}
				}

			}

		}

		drawNumber(g, 69, false, listPage, 152, 394, 24);
		iconSprite.drawGlyph(g, 66, 154, 394);
		
		if (currentList != null) {

			drawNumber(g, 69, false, pageCount(currentList.length), 162,
					394, 20);
		}

	}

	static void handleCardAction(UiWindow actor) {
		switch (eventTypes[actor.windowIndex]) {
		// Clears the prompt flag before starting the same-level fight.
		case 0:
			hasPrompt = false;
			BattleServices.setupSameLevelFight(
					actor, actor);

			break;
		case 2:
		case 3:
			// Opens the menu over this window, deactivating the actor in cardSlots[0] and marking
			// screen state -2.
			menuOpen = true;
			actionPending = true;
			refreshScreen();
			actors[cardSlots[0]].active = false;

			lastScreenState = -2;
			activeScreen = actor;

			paused3 = true;
			break;
		default:
			// Tears down battle data, reloads the slot 0 button if its actor is gone, and restarts
			// the session clock.
			battleRunning = false;
			byteCache = null;

			scriptWaits = null;
			stageTable = null;
			autoMode2 = false;
			releaseCached(cardSlots[2]);
			releaseCached(cardSlots[3]);
			if (actors[cardSlots[0]] == null)
				loadButton(0, players[0].intStats[71] - 1);

			initLevelData();
			resetTables();
			cardData = null;
			labelsA = null;
			itemNames2 = null;
			sessionStart = System.currentTimeMillis();
			break;
		}
	}

	// True once the interval (in seconds) has passed since the given start time (in seconds).
	static boolean checkDispatchElapsed(int steps, int start) {
		boolean flag = false;

		// At the textStats[8] cap the timer is pinned to the interval and false is returned.
		if (parseNumber(players[0].textStats[8]) >= players[0].intStats[89]) {
			dispatchTimer = start * 1000;
		} else {
			// The first argument is the start time and the second the interval. start * 1000 is
			// int arithmetic, exact only up to 2147483 seconds.
			dispatchTimer = System.currentTimeMillis()
					- steps * 1000L;
			// Strictly greater, so an elapsed time exactly equal to the interval is still false.
			// On true the timer keeps the overshoot in ms.
			if (dispatchTimer > start * 1000) {
				dispatchTimer -= (long) (start * 1000);
				flag = true;
			}
		}
		return flag;

	}

	static void drawSmsPhase(GameGraphics g,
			UiWindow actor) {
		// Phases 1 and 2, like any unlisted phase, draw nothing.
		switch (smsPhase) {
		default:
			break;
		case 0:
			// Draws jobSlots text lines from jobTextId, one FONT_HEIGHT apart; a negative
			// jobTextId skips them.
			if (jobTextId >= 0) {
				for (int i2 = 0; i2 < jobSlots; i2++) {
					int i3 = jobTextId + i2;
					int i4 = jobOrigin[0];
					int i5 = jobOrigin[1];
					drawSwatch(g, i3, i4,
							i5 + i2 * FONT_HEIGHT, 17, 0, 0);
				}

			}
			if (buttonSprite != null) {
				buttonSprite.drawButtonArea(g, actor, 54, 257, 68
						+ 17, 49 + 7, 70, 283, 16, 1);
				buttonSprite.drawButtonArea(g, actor, 175, 257, 68
						+ 17, 49 + 7, 190, 283, 219, 1);
			} else {
				// Without buttonSprite, the ExpeditionController button sprite is used.
				ExpeditionController.buttonWonderland.drawButtonArea(g, actor,
						54, 257, 68 + 17, 49 + 7, 70, 283, 12, 1);
				ExpeditionController.buttonWonderland.drawButtonArea(g, actor,
						175, 257, 68 + 17, 49 + 7, 190, 283, 219, 1);
			}
			break;
		case 3:
			drawSwatch(g, 5606, 160, 240, 33, 0, 0);
			if (buttonSprite != null) {
				buttonSprite.drawStaticButton(g, new int[] { 175, 257, 68 + 17, 49 + 7 },
						190, 270, 219, 1);
			} else {
				ExpeditionController.buttonWonderland.drawButton(
						g,
						actor,
						new int[] { 175, 257, 68 + 17, 49 + 7 },
						190,
						283, 14, 1);
			}
			break;
		case 4:
			drawSwatch(g, 5607, 160, 240, 33, 0, 0);
			if (buttonSprite != null) {
				buttonSprite.drawStaticButton(g, new int[] { 175, 257, 68 + 17, 49 + 7 },
						190, 283, 0, 1);
			} else {
				ExpeditionController.buttonWonderland.drawButton(
						g,
						actor,
						new int[] { 175, 257, 68 + 17, 49 + 7 },
						190,
						283, 14, 1);
			}
			break;
		}
	}

	static void processMenuInput(UiWindow actor)
			throws IOException {
		UiWindow firstSubItem = actor.children[0];
		closeRequested = false;
		// One-shot: loads panel 0, switches to screen state 9 and clears the flag.
		if (actionFlags[0]) {
			phase = 2;
			loadGameData(battlePanels[0]);
			setScreenState(
					(byte) 9, true);
			actionFlags[0] = false;
		}
		// One-shot prompt; the flag is cleared before the scene opens.
		if (needsRefresh) {
			needsRefresh = false;
			mainScene.beginScene(118, 5451);
			mainScene.enterScene(-1, buttons[0],
					buttons[1]);
		}
		actionPending2 = false;
		if (actor.hoverIndex >= 0) {
			if (pendingPick) {
				pendingPick = false;
				Item.setPending(true);
			}

			switch (eventTypes[actor.windowIndex]) {
			default:
				break;
			case 0:
				// layoutMode stays within 0 to 2.
				if (layoutMode > 0) {
					layoutMode--;
				}
				break;
			case 1:
				if (layoutMode < 2) {
					layoutMode++;
				}
				break;
			case 2:
				// Cases 2 to 5 map button and layoutMode to an alias index; unmapped pairs do
				// nothing. All require unpaused, loaded data and no pending confirm.
				// pendingMessage is set before each fetch call.
				if (!paused && dataLoaded
						&& !confirmPending2) {
					if (layoutMode == 0) {
						lastSelected = 0;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
				}
				break;
			case 3:
				if (!paused && dataLoaded
						&& !confirmPending2) {

					if (layoutMode == 0) {
						lastSelected = 1;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
					if (layoutMode == 1) {
						lastSelected = 4;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
				}
				break;
			case 4:
				if (!paused && dataLoaded
						&& !confirmPending2) {

					if (layoutMode == 0) {
						lastSelected = 2;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
					if (layoutMode == 2) {
						lastSelected = 6;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();

						// Only alias 6 also changes the music track.
						setMusicTrack(12);
					}
				}
				break;
			case 5:
				if (!paused && dataLoaded
						&& !confirmPending2) {

					if (layoutMode == 0) {
						lastSelected = 3;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
					if (layoutMode == 1) {
						lastSelected = 5;
						pendingMessage = aliasStrings[lastSelected];
						BattleServices
						.fetchBattleReport();
					}
				}
				break;
			case 6:

				currentPage.load("/Manual_Contest.bin");
				mainScene.setupLayout(155, 0,
						0, 320, 480, true);
				mainScene.attachSprite(
						buttons[10]);
				break;
			}
		}
	}

	// True once the interval (in minutes) has passed since the given start time (in minutes).
	static boolean checkRefreshElapsed(int startMinutes, int intervalMinutes) {
		boolean flag = false;

		// At textStats[9] of 100 or more the timer is pinned to the interval and false is
		// returned.
		if (parseNumber(players[0].textStats[9]) >= 100) {
			lastLoadTime = intervalMinutes * 60 * 1000;
		} else {
			// intervalMinutes * 60 * 1000 is int arithmetic, exact only up to 35791 minutes. For
			// example, 50 minutes elapsed against a 30 minute interval leaves 1200000 ms and
			// returns true.
			lastLoadTime = System.currentTimeMillis()
					- startMinutes * 60L * 1000L;
			if (lastLoadTime > intervalMinutes * 60 * 1000) {
				lastLoadTime -= (long) (intervalMinutes * 60 * 1000);
				flag = true;
			}
		}
		return flag;
	}

	static void drawEmptyPanel(GameGraphics g, UiWindow window) {
	}
}
