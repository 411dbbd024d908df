package me.gall.game;

import com.game.engine.friend.FriendScreen;
import com.app.base.grade.BeyondGradeManager;
import com.game.engine.graphics.BaseCanvas;
import com.game.engine.graphics.GameImage;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.game.ui.select.CreateRoleScene;
import com.game.engine.scene.SceneState;
import com.game.sgp.service.BattleServices;
import com.game.sgp.service.PlayerManager;
import com.game.state.ProgressSync;
import java.io.DataInputStream;
import java.lang.reflect.Array;

public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
	static String midletVersion;

	static int[] resourceOffsets;

	static int resourceCount;

	static DataInputStream resourceStream;

	public static Layer buildPetButton;

	public static Layer buildWeaponButton;

	public static Layer effWeaponButton;

	public static short[] unlockFlags;

	public static Layer bannerA;

	public static Layer bannerB;

	public static Layer bannerC;

	public static Layer bannerD;

	static boolean upgradeAvailable;

	public static String[] texts;

	static byte[] byteCache;

	static short[] shortCache;

	static int[][][] gridCache;

	static int[][][][] layerCache;

	static Item firstExtraItem;

	static Item secondExtraItem;

	static Item thirdExtraItem;

	static byte[] flagStates;

	static byte[] counters3;

	static int stateTimer;

	static int actionCounter;

	static int[][] tableCache;

	static int[][][] blockCache;

	static boolean stateActive;

	public static Layer centerLayer;

	public static Layer centerFrame;

	public static Layer uiLayer;

	public static Layer footerLayer;

	public static Layer panelFrame;

	public static Layer strengthLayer;

	public static GameImage helpImage;

	public static Layer helpLayer;

	public static int[][] levelTable;

	public static int[][] goodsTable;

	public static int[][] upgradeTable;

	static Scene leftPanel = null;

	public static Scene headerScene = null;

	public static Scene footerScene = null;

	static int pendingIndex2 = -1;

	public static Item[] slots = new Item[13];

	static int slotCount2 = 0;

	static int slotCount = 0;

	public static DataPack[] dataRecords;

	public static int loadStep;

	static int phase2;

	static int[] flagTable2;

	static Layer[] currentScreen;

	static GameImage[] buttonsA;

	static GameImage[][] buttonGrid;

	static boolean[] buttonEnabled;

	public static GameImage numberImage;

	public static GameImage psImage;

	public static Layer numberSprite;

	public static Layer psLayer;

	public static GameImage centerImage;

	public static Layer[] buttons;

	public static GameImage uiExImage;

	public static GameImage uiImage;

	public static GameImage strengthImage;

	static int frontCount;

	static int backCount;

	static Layer[] frontSprites;

	public static Layer[] players;

	static Layer[] portraitSprites;

	public static int[][] recordValues;

	static String[] itemNames;

	static String[] itemDescs;

	static int[][] baseStats;

	static int[][] bonusStats;

	static int[][] extraStats;

	public static int[][] recordLimits;

	static String[] recordTitles;

	static String[] recordNotes;

	public static boolean pendingNewRole;

	public static int[] options;

	public static int pageIndex;

	static boolean isLevelStart;

	public static int touchX;

	public static int touchY;

	static int tapTarget;

	static boolean isReleased;

	static boolean batchUpdate;

	public static int[] counters2;

	public static boolean bonusUnlocked;

	static int[] cursorValues;

	static int recordCount;

	static String cachedText;

	public static int[] eventTypes;

	static int flaggedCountA;

	static int flaggedCountB;

	static int[] flaggedSlotsA;

	static int[] flaggedSlotsB;

	public static GameImage cashImage2;

	public static GameImage cashImage;

	public static Layer cashButton2;

	public static Layer cashButton;

	public static GameImage buildPetImage;

	public static GameImage buildWeaponImage;

	public static GameImage effWeaponImage;

	public static int maxLevel;

	public static GameImage buttonsImage;

	public static Layer buttonSprite;

	public static Layer[] interfaceLayers;

	public static GameImage loadingImage;

	public static Layer loadingButton;

	public static GameImage menuImage;

	public static Layer headerFrame;

	public static GameImage swHImage;

	public static Layer[] rowFrames;

	public static GameImage spImage;

	public static Layer[] cellFrames;

	public static GameImage skImage;

	public static Layer skButton;

	public static Layer[] footFrames;

	public static GameImage heroImage;

	public static Layer badgeSprite;

	static boolean pendingUiRefresh;

	public static int[] roleValues;

	public static String[][] skillProgress;

	static String[] skillMaxGrades;

	public static int[][] questStates;

	static int savedTextCount;

	static int textCount;

	public static short[] rewardStates;

	private static int[] selectionIndices;

	// Runs one step of the startup sequence; the step counter advances after each call.
	static void runLoadStep() {
		try {
			int _i = 0;
			switch (loadStep) {
				case 0:
					initPlatform();
					midletVersion = IMARPGAndroid.instance.getAppProperty("MIDlet-Version");
					break;
				case 1:
					if (SaveManager.cellTable == null) {
						int[] _dims = {3, 12};
						// This makes an int[3][12] table. An existing table is kept.
						SaveManager.cellTable = (int[][]) Array.newInstance(int.class, _dims);
					}
					if (cursorValues == null) {
						cursorValues = new int[4];
					}
					break;
				case 2:
					for (; _i < 13; _i++) {
						// Only empty slots are filled, so rerunning this step keeps existing
						// items.
						if (slots[_i] == null) {
							slots[_i] = Item.create();
							slots[_i].offset = -100;
						}
					}
					if (firstExtraItem == null) {
						firstExtraItem = Item.create();
						firstExtraItem.offset = -100;
					}
					if (secondExtraItem == null) {
						secondExtraItem = Item.create();
						secondExtraItem.offset = -100;
					}
					if (thirdExtraItem == null) {
						thirdExtraItem = Item.create();
						thirdExtraItem.offset = -100;
					}
					if (buttonsA == null) {
						buttonsA = new GameImage[117];
					}
					// buttonGrid itself must already exist, or this step throws and repeats.
					if (buttonGrid[0] == null) {
						buttonGrid[0] = new GameImage[4];
					}
					if (buttonGrid[1] == null) {
						buttonGrid[1] = new GameImage[29];
					}
					break;
				case 3:
					if (psImage == null) {
						psImage = GameImage.load("/ps");
						psLayer = new Layer(73, 73, -1, psImage, true);
					}
					break;
				case 4:
					if (texts == null) {
						resetTexts();
						loadResourceFile("/string.pak");
						seekPackIndex(0);
						readTexts(resourceStream);
						// This keeps the number of texts that came from the string pack, so later
						// additions can be told apart from it.
						savedTextCount = textCount;
						closeResourceStream();
					}
					break;
				case 5:
					if (buttonsImage == null) {
						buttonsImage = GameImage.load("/Buttons");
						buttonSprite = new Layer(71, 71, -1, buttonsImage, true);
					}
					if (loadingImage == null) {
						loadingImage = GameImage.load("/loading");
						loadingButton = new Layer(18, 18, 0, loadingImage, true);
					}
					if (menuImage == null) {
						menuImage = GameImage.load("/Menu");
						headerFrame = new Layer(80, 80, 2, menuImage, true);
						headerFrame.setPosition(155, 95);
					}
					if (heroImage == null) {
						heroImage = GameImage.load("/ZHUJUE");
						badgeSprite = new Layer(77, 77, -1, heroImage, true);
					}
					if (numberImage == null) {
						numberImage = GameImage.load("/number");
						numberSprite = new Layer(17, 17, -1, numberImage, true);
					}
					if (skImage == null) {
						skImage = GameImage.load("/SKH");
						skButton = new Layer(76, 76, -1, skImage, true);
						for (int _j = 0; _j < 1; _j++) {
							footFrames[_j] = new Layer(76, 76, _j, skImage, true);
							footFrames[_j].setPosition(0, 0);
						}
					}
					if (swHImage == null) {
						swHImage = GameImage.load("/SWH");
						for (int _j = 0; _j < 1; _j++) {
							rowFrames[_j] = new Layer(74, 74, _j, swHImage, true);
							rowFrames[_j].setPosition(0, 0);
						}
					}
					if (spImage == null) {
						spImage = GameImage.load("/SPH");
						for (int _j = 0; _j < 1; _j++) {
							cellFrames[_j] = new Layer(75, 75, _j, spImage, true);
							cellFrames[_j].setPosition(0, 0);
						}
					}
					if (helpImage == null) {
						helpImage = GameImage.load("/help");
						helpLayer = new Layer(82, 82, -1, helpImage, true);
					}
					// If either cash image is missing, both images and both layers are rebuilt.
					if (cashImage2 == null || cashImage == null) {
						cashImage2 = GameImage.load("/Cash2");
						cashImage = GameImage.load("/Cash");
						cashButton2 = new Layer(100, 100, -1, cashImage2, true);
						cashButton = new Layer(101, 101, -1, cashImage, true);
					}
					if (FriendScreen.friendImage == null) {
						FriendScreen.friendImage = GameImage.load("/friend");
						FriendScreen.friendLayer = new Layer(105, 105, -1, FriendScreen.friendImage, false);
					}
					if (buildWeaponImage == null) {
						buildWeaponImage = GameImage.load("/BuildWeaponCon");
						buildWeaponButton = new Layer(111, 111, -1, buildWeaponImage, false);
					}
					if (effWeaponImage == null) {
						effWeaponImage = GameImage.load("/EFF_WeaponCon");
						effWeaponButton = new Layer(112, 112, 0, effWeaponImage, true);
					}
					if (buildPetImage == null) {
						buildPetImage = GameImage.load("/BuildPetCon");
						buildPetButton = new Layer(110, 110, -1, buildPetImage, false);
					}
					if (uiExImage == null) {
						uiExImage = GameImage.load("/ui_interfaceEx");
						panelFrame = new Layer(70, 70, -1, uiExImage, true);
					}
					if (interfaceLayers[0] == null) {
						for (; _i < interfaceLayers.length; _i++) {
							// These layers use frames 1 and up, and panelFrame keeps -1. The first
							// four are placed at (0,130) and the rest at (320,230).
							interfaceLayers[_i] = new Layer(70, 70, _i + 1, uiExImage, false);
							if (_i < 4) {
								interfaceLayers[_i].setPosition(0, 130);
							} else {
								interfaceLayers[_i].setPosition(320, 230);
							}
						}
					}
					break;
				case 6:
					if (portraitSprites == null) {
						loadResourceFile("/portrait.pak");
						portraitSprites = new Layer[resourceCount];
						// The count must be read before closing, because closeResourceStream
						// zeroes resourceCount.
						closeResourceStream();
					}
					break;
				case 8:
					// Initialization failures are swallowed here so that this step always advances
					// instead of being retried.
					try {
						GameSystem.initialize();
						break;
					} catch (Exception _e) {
						break;
					}
				case 9:
					if (centerImage == null) {
						centerImage = GameImage.load("/Center");
						centerLayer = new Layer(68, 68, -1, centerImage, true);
						centerFrame = new Layer(68, 68, 0, centerImage, true);
						centerFrame.setPosition(0, 0);
						bannerA = new Layer(68, 68, 1, centerImage, true);
						bannerA.setPosition(0, 0);
						bannerB = new Layer(68, 68, 3, centerImage, true);
						bannerB.setPosition(0, 0);
						bannerC = new Layer(68, 68, 4, centerImage, true);
						bannerC.setPosition(0, 0);
						bannerD = new Layer(68, 68, 2, centerImage, true);
						bannerD.setPosition(0, 0);
					}
					if (uiImage == null) {
						uiImage = GameImage.load("/UI_Interface");
						uiLayer = new Layer(69, 69, -1, uiImage, true);
						buttons[0] = new Layer(69, 69, 0, uiImage, false);
						buttons[1] = new Layer(69, 69, 1, uiImage, false);
						buttons[3] = new Layer(69, 69, 3, uiImage, false);
						buttons[2] = new Layer(69, 69, 2, uiImage, false);
						buttons[8] = new Layer(69, 69, 8, uiImage, false);
						buttons[7] = new Layer(69, 69, 7, uiImage, false);
						buttons[6] = new Layer(69, 69, 6, uiImage, false);
						buttons[19] = new Layer(69, 69, 19, uiImage, false);
						footerLayer = new Layer(69, 69, 18, uiImage, false);
						buttons[7].setPosition(160, 244);
						buttons[6].setPosition(160, 242);
						buttons[0].setPosition(160, 200);
						buttons[1].setPosition(160, 200);
						buttons[3].setPosition(161, 264);
						buttons[2].setPosition(0, 120);
						buttons[8].setPosition(161, 264);
						buttons[19].setPosition(160, 240);
						footerLayer.setPosition(320, 480);
					}
					if (strengthImage == null) {
						strengthImage = GameImage.load("/STR_M");
						strengthLayer = new Layer(84, 84, -1, strengthImage, true);
					}
					// This runs on every pass, after uiLayer has been created above.
					Scene.setDefaultLayer(uiLayer);
					break;
				case 13:
					if (players == null) {
						players = new Layer[5];
						for (; _i < 5; _i++) {
							players[_i] = new Layer(_i + 35, _i + 35, -1);
							applyItem(players[_i]);
						}
					}
					break;
				case 17:
					if (options[0] == 1) {
						GameSystem.update();
					}
					releaseMenus();
					clearScene();
					break;
				case 18:
					releaseButtons();
					break;
				case 19:
					releaseEffects();
					break;
				case 21:
					stateActive = false;
					stateTimer = 0;
					actionCounter = 0;
					break;
				case 22:
					if (headerScene == null) {
						headerScene = Scene.create();
					}
					if (footerScene == null) {
						footerScene = Scene.create();
					}
					headerScene.load(46);
					headerScene.persistent = true;
					headerScene.shared = true;
					footerScene.load(72);
					footerScene.persistent = true;
					footerScene.shared = true;
					break;
				case 24:
					{
						int _count = 0;
						for (; _i < goodsTable.length; _i++) {
							if (goodsTable[_i][33] == 4) {
								_count++;
							}
						}
						// One entry is made for each goods row whose column 33 is 4. When no row
						// matches, the array is empty.
						unlockFlags = new short[_count];
						break;
					}
				case 25:
					for (; _i < 5; _i++) {
						// This step depends on the five layers made in step 13. If players is
						// null, this step keeps throwing and repeating.
						players[_i].dispose();
					}
					break;
				case 26:
					{
						SaveManager.update(false, 0, true);
						RmsFiles.load(SceneState.mode);
						RmsFiles.flush();
						if (BattleServices.pendingReset) {
							// The pending reset is applied after the saved records are loaded,
							// then written back as the default record.
							SaveManager.applyPending();
							BattleServices.pendingReset = false;
							RmsFiles.write(RmsFiles.defaultRecord);
						}
						if (counters2[21] == 1) {
							bonusUnlocked = true;
						}
						break;
					}
				case 27:
					// Flags whether any of the 21 skills can be raised with the current level.
					for (; _i < 21; _i++) {
						int _base = findIndexInTable(_i + 1, upgradeTable, 1);
						// The row is the skill's first row in upgradeTable plus its current grade,
						// held at grade minus one once the grade reaches the maximum. For example,
						// with a maximum of 5, grade 2 reads row base+2 and grade 5 reads row
						// base+4. This keeps the index inside the skill's own rows.
						int _row = (countItems(skillProgress[_i][1]) >= countItems(skillMaxGrades[_i]) ? countItems(skillProgress[_i][1]) - 1 : countItems(skillProgress[_i][1])) + _base;
						if (countItems(skillProgress[_i][0]) >= upgradeTable[_row][2] && countItems(skillProgress[_i][1]) < countItems(skillMaxGrades[_i])) {
							// Only the first match matters. This step never clears the flag back
							// to false.
							upgradeAvailable = true;
							break;
						}
					}
					break;
				case 28:
					{
						for (int _j = 0; _j < selectionIndices.length; _j++) {
							selectionIndices[_j] = -1;
						}
						for (; _i < rewardStates.length; _i++) {
							if (rewardStates[_i] == 1) {
								// Rewards in state 1 move to state 2. Other states are left
								// unchanged.
								rewardStates[_i] = 2;
							}
						}
						// Set once, the first time quest 7 has started. A value that is already
						// nonzero is never overwritten.
						if (questStates[7][0] != 0 && counters2[61] == 0) {
							counters2[61] = 1;
						}
						ProgressSync.label = formatNumber(counters2[61]);
						SaveManager.update(true, 12, true);
						break;
					}
				case 29:
					if (players[0].profile != null) {
						// A role that passes the check is repaired and applyRole is skipped. A
						// missing profile skips both.
						if (isRoleValid()) {
							repairRole();
							break;
						}
						applyRole();
					}
					break;
				case 30:
					if (players[0].stats[71] > 0) {
						// Class numbers in stats[71] start at 1 and loadButton takes a 0-based
						// index. A value of 0 means no class, so nothing is loaded.
						loadButton(0, players[0].stats[71] - 1);
					}
					break;
				case 31:
					refreshQuests(questStates);
					if (counters2[48] <= 0) {
						// A positive stored timestamp is kept, so only the first run records one.
						counters2[48] = currentTimestamp();
					}
					break;
				case 32:
					updateProgress();
					break;
				case 33:
					CreateRoleScene.apply();
					// The highest level is taken from column 2 of the last row of levelTable, so
					// the table must not be empty.
					maxLevel = levelTable[levelTable.length - 1][2];
					if (pendingNewRole) {
						initRole(players[0]);
						for (int _j = 0; _j < roleValues.length; _j++) {
							roleValues[_j] = defaultRoleValues[_j];
						}
						resetInventory();
						updateProgress();
						counters2[24] = 1;
						for (int _j = 0; _j < 4; _j++) {
							releaseCached(_j);
						}
						if (players[0].stats[71] > 0) {
							loadButton(0, players[0].stats[71] - 1);
						}
						setChapter(4);
						deductGold(roleValues[2]);
						startGame();
						SaveManager.update(true, 0, true);
						EventReporter.send("CharSelect_Class" + players[0].stats[71]);
						// This flag is cleared last. If anything above throws, the flag stays set
						// and the whole block reruns on the next call, gold deduction included.
						pendingNewRole = false;
					}
					break;
				case 35:
					BattleServices.release();
					PlayerManager.release();
					GameSystem.update();
					resetMap();
					if (pendingUiRefresh && questStates[7][0] != 0) {
						openQuest(7);
					}
					pendingUiRefresh = false;
					BeyondGradeManager.release();
					releaseTemp();
					System.gc();
					break;
				default:
					break;
			}
			// The counter advances only when the step finishes without throwing. A step that
			// throws is skipped by the empty catch below and runs again on the next call. Step
			// numbers with no case, such as 7, 10 to 12 or 34, just advance.
			loadStep++;
		} catch (Exception _e) {
		}
	}

	private static void tickCooldown() {
		// The value never goes below 0.
		if (pageIndex > 0) {
			pageIndex--;
		}
	}

	public static void clearScene() {
		int _i = 0;
		frontCount = 0;
		backCount = 0;
		for (int _j = 0; _j < frontSprites.length; _j++) {
			frontSprites[_j] = null;
		}
		if (currentScreen != null) {
			for (; _i < currentScreen.length; _i++) {
				if (currentScreen[_i] != null) {
					// Each layer is reset before it is dropped, and then the array itself is
					// released.
					currentScreen[_i].reset();
					currentScreen[_i] = null;
				}
			}
			currentScreen = null;
		}
		if (leftPanel != null) {
			leftPanel.recycle();
			leftPanel = null;
		}
	}

	static void clearCharImages() {
		for (int _i = 0; _i < 5; _i++) {
			buttonsA[_i] = null;
			players[_i].portrait = null;
		}
	}

	static void markCharSlots() {
		for (int _i = 0; _i < 5; _i++) {
			Layer _player = players[_i];
			_player.slot = _player.presetSlot;
			// A negative slot means the character is unassigned, so no button is enabled.
			if (_player.slot >= 0) {
				buttonEnabled[_player.slot] = true;
			}
		}
	}

	static void initCharSlots() {
		phase2 = 2;
		if (flagTable2 != null) {
			// Only entries 21 to 241 are cleared. The first 21 entries are kept.
			for (int _i = 21; _i < 242; _i++) {
				flagTable2[_i] = 0;
			}
		}
		for (int _i = 0; _i < 5; _i++) {
			// Only the first character starts with 1 for both values.
			if (_i == 0) {
				setShortStat(_i, 1);
				setSlotValue(_i, 1);
			} else {
				setShortStat(_i, 0);
				setSlotValue(_i, 0);
			}
		}
	}

	static void loadCharSlotsFromPreset() {
		for (int _i = 0; _i < 5; _i++) {
			// Negative preset entries leave a character's slot unchanged. Characters 0 to 4 read
			// columns 1 to 5 of the preset row.
			if (SaveManager.cellTable[eventTypes[15]][_i + 1] >= 0) {
				players[_i].presetSlot = SaveManager.cellTable[eventTypes[15]][_i + 1];
			}
		}
	}

	static void resetWaitSlot() {
		if (pendingIndex2 >= 0) {
			pendingIndex2 = -1;
			isLevelStart = false;
			startBattle(pendingIndex2, 1, 1);
		}
	}

	// Maps taps on the on-screen areas to their actions.
	static void handleTouchInput() {
		tapTarget = -1;
		// Both coordinates negative means no finger is down.
		if (touchX < 0 && touchY < 0) {
			isReleased = true;
		} else {
			if (isReleased) {
				// Six 100x50 buttons in two columns, x 0 and x 220, at rows y 2, 52 and 102. They
				// respond only after a release has been seen.
				if (cancelIfConfirmed(isTapInRect(0, 52, 100, 50))) {
					checkTriggers(6);
				} else if (cancelIfConfirmed(isTapInRect(220, 2, 100, 50))) {
					checkTriggers(7);
				} else if (cancelIfConfirmed(isTapInRect(0, 2, 100, 50))) {
					checkTriggers(49);
				} else if (cancelIfConfirmed(isTapInRect(220, 52, 100, 50))) {
					checkTriggers(48);
				} else if (cancelIfConfirmed(isTapInRect(0, 102, 100, 50))) {
					checkTriggers(51);
				} else if (cancelIfConfirmed(isTapInRect(220, 102, 100, 50))) {
					checkTriggers(57);
				}
			}
			if (cancelIfConfirmed(isTapInRect(120, 310, 200, 170))) {
				checkTriggers(5);
			} else {
				// Any touch outside the bottom area shows the hint instead.
				showHint(100, 380, 10000);
			}
		}
	}

	static void resetKeyStates() {
		for (int _i = 0; _i < counters3.length; _i++) {
			// With every counter at -1, the next advanceKeyStates call reports every key as
			// negative for one frame.
			counters3[_i] = -1;
		}
	}

	// Copies the key counters to the key states and ages each held counter by one frame.
	static void advanceKeyStates() {
		for (int _i = 0; _i < 20; _i++) {
			flagStates[_i] = counters3[_i];
			if (counters3[_i] != 0) {
				if (counters3[_i] < 0) {
					// A negative value is seen in flagStates for exactly one frame and then
					// becomes 0. anyKeyHeld depends on this.
					counters3[_i] = 0;
				} else if (counters3[_i] < 126) {
					// Held counters stop at 126, so the byte never wraps past 127.
					counters3[_i] = (byte) (counters3[_i] + 1);
					if (_i >= 262144) {
						counters3[_i] = (byte) (counters3[_i] * -1);
					}
				}
			}
		}
	}

	static void clearKeyStates() {
		for (int _i = 0; _i < 20; _i++) {
			flagStates[_i] = 0;
			counters3[_i] = 0;
		}
	}

	static final boolean anyKeyHeld() {
		// Key 0 is never counted.
		for (int _i = 1; _i < 20; _i++) {
			if (flagStates[_i] < 0) {
				return true;
			}
		}
		return false;
	}

	static final void closeResourceStream() {
		try {
			// The fields are cleared only when close succeeds. A null stream or a failing close
			// leaves them as they were.
			resourceStream.close();
			resourceStream = null;
			resourceCount = 0;
			resourceOffsets = null;
		} catch (Exception _e1) {
		}
	}

	private static void refreshSkillStates() {
		if (counters2[15] == 0) {
			// batchUpdate stays true across all five increments and is reset afterwards. This only
			// happens while counters2[15] is 0.
			batchUpdate = true;
			incrementCounter(4);
			incrementCounter(7);
			incrementCounter(8);
			incrementCounter(5);
			incrementCounter(6);
			batchUpdate = false;
		}
	}

	static void collectFlaggedChars() {
		flaggedCountA = 0;
		flaggedCountB = 0;
		for (int _i = 0; _i < 5; _i++) {
			// Set A takes characters with bit 0 of flags[12] set. Set B takes only those whose
			// flags[13] is exactly 1. Each array needs room for all five.
			if ((players[_i].flags[12] & 1) != 0) {
				flaggedSlotsA[flaggedCountA] = _i;
				flaggedCountA++;
			}
			if (players[_i].flags[13] == 1) {
				flaggedSlotsB[flaggedCountB] = _i;
				flaggedCountB++;
			}
		}
	}

	static void resetRecordTables() {
		resetPacks(dataRecords, 0);
		initRecordTables();
	}

	public static void initRecordTables() {
		byteCache = null;
		shortCache = null;
		gridCache = null;
		layerCache = null;
		tableCache = null;
		blockCache = null;
		slotCount2 = 0;
		slotCount = 0;
		recordCount = 0;
		// Every per-record table has one row for each normal and extra record. The stat tables are
		// 25 or 10 columns wide.
		int[] _dims = {normalRecords.length + extraRecords.length, recordFields.length};
		recordValues = (int[][]) Array.newInstance(int.class, _dims);
		itemNames = new String[normalRecords.length + extraRecords.length];
		itemDescs = new String[normalRecords.length + extraRecords.length];
		int[] _dims1 = {normalRecords.length + extraRecords.length, 25};
		baseStats = (int[][]) Array.newInstance(int.class, _dims1);
		int[] _dims2 = {normalRecords.length + extraRecords.length, 25};
		bonusStats = (int[][]) Array.newInstance(int.class, _dims2);
		int[] _dims3 = {normalRecords.length + extraRecords.length, 10};
		extraStats = (int[][]) Array.newInstance(int.class, _dims3);
		int[] _dims4 = {normalRecords.length + extraRecords.length, recordFields.length};
		recordLimits = (int[][]) Array.newInstance(int.class, _dims4);
		recordTitles = new String[normalRecords.length + extraRecords.length];
		recordNotes = new String[normalRecords.length + extraRecords.length];
		cachedText = null;
	}

	static void refreshCharStats() {
		// The stored date is passed to checkDate before it is replaced by the current date.
		// Swapping these lines would compare the current date with itself.
		checkDate(counters2[35], counters2[36], counters2[37], counters2[38], counters2[39]);
		int[] _tmp = currentDate();
		counters2[35] = _tmp[0];
		counters2[36] = _tmp[1];
		counters2[37] = _tmp[2];
		counters2[38] = _tmp[3];
		counters2[39] = _tmp[4];
	}
}
