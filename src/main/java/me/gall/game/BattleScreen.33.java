package me.gall.game;

import java.io.DataInputStream;
import java.io.IOException;

import com.game.engine.graphics.BaseCanvas;
import com.game.engine.graphics.GameGraphics;
import com.game.engine.graphics.GameImage;

import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ISocial;

public class BattleScreen extends BaseCanvas
  implements Runnable, Updatable
{

	public static LoadingScreen loadingScreen;
	static Sprite pendingSprite;
	static boolean tickStarted;
	static boolean frameTicked;
	static long sessionTicks;
	static DataInputStream pakStream;
	public static Sprite petConSprite;
	static Sprite mainMenuButton;
	public static Sprite weaponConSprite;
	public static Sprite weaponEffectSprite;
	static GameImage mainMenuImage;
	static Sprite mainMenuBackground;
	public static Sprite centerFrame1;
	public static Sprite centerFrame3;
	public static Sprite centerFrame4;
	public static Sprite centerFrame2;
	public static String[] texts;
	static ISocial social;
	public static Sprite centerSprite; //居中框4个角
	public static Sprite centerFrame0;
	public static Sprite uiSprite;
	public static Sprite uiCornerFrame;
	public static Sprite uiExSprite;
	static GameImage extraImage;
	public static Sprite strengthSprite;
	public static GameImage[] iconImages;
	public static Sprite[] iconSprites;
	public static GameImage helpImage;
	public static Sprite helpSprite;
	static UiWindow mainWindow = null;
	public static UiWindow sideWindow = null;
	public static UiWindow extraWindow = null;
	public static UiWindow messageWindow = null;
	public static UiWindow popupWindow = null;
	public static GameGraphics graphics = null;
	public static long frameCount;
	static byte state;
	static byte mode;
	static GameImage[] imageCache;
	public static GameImage numberImage;
	public static GameImage psImage;
	static GameImage touchOverlayImage;
	static GameImage touchImage;
	public static Sprite numberSprite;
	public static Sprite psSprite;
	static Sprite touchSprite;
	public static GameImage centerImage;
	public static Sprite[] uiFrames;
	public static GameImage uiExImage;
	public static GameImage uiImage;
	public static GameImage strengthImage;
	public static Sprite[] characters;
	public static boolean coverInActive;
	public static boolean coverOutActive;
	public static boolean coverShown;
	public static boolean coverSwitchActive;
	public static byte coverNextState;
	public static int coverAction;
	public static UiWindow coverWindow;
	public static int[] featureFlags;
	public static int resultType;
	public static GameImage petConImage;
	public static GameImage weaponConImage;
	public static GameImage weaponEffectImage;
	public static int rightBanner;
	public static int leftBanner;
	static boolean frameEvent;
	public static boolean sideWindowHidden;
	public static boolean extraWindowHidden;
	public static boolean coverActionDone;
	public static GameImage buttonsImage;
	public static Sprite buttonsSprite;
	static GameImage coverImage;
	static Sprite coverSprite;
	public static Sprite coverIn;
	public static Sprite coverLoop;
	public static Sprite coverOut;
	public static Sprite coverSwitch;
	public static Sprite[] bannerFrames;
	public static GameImage loadingImage;
	public static Sprite loadingSprite;
	public static GameImage menuImage;
	public static Sprite menuSprite;
	public static GameImage swhImage;
	public static Sprite[] swhFrames;
	public static GameImage sphImage;
	public static Sprite[] sphFrames;
	public static GameImage skhImage;
	public static Sprite skhSprite;
	public static Sprite[] skhFrames;
	public static GameImage heroImage;
	public static Sprite heroSprite;
	public static int[][] buffTable;
	static int stringCount;
	static int loadedStringCount;

	// Plays the cover transition animations and runs the action queued for their end
	static void updateCoverAnimations() {
		if (coverInActive) {
			coverIn.update();
			coverIn.draw(graphics, 0, 0);
			if (coverIn.isFinished()) {
				coverInActive = false;
				coverShown = true;
				coverIn.reset();
				// Positive values name the state to switch to, -2 shows the queued window, and any
				// other value starts the cover-out at once; all of these reset the request to -1
				// afterwards.
				if (coverNextState > 0) {
					changeState(coverNextState);
				} else if (coverNextState == -2) {
					coverWindow.configure(102, 39, 93, 242, 312, true);
					coverWindow.show();
					coverWindow = null;
				} else {
					coverShown = false;
					coverOutActive = true;
				}
				coverNextState = -1;
			}
		} else if (coverOutActive) {
			if (mode == 2) {
				fillRect(graphics, 0, 0, 0, 320, 480);
				coverOut.update();
				coverOut.draw(graphics, 0, 0);
				if (coverOut.isFinished()) {
					// Banners play only when a right banner is set and the result type is not 3;
					// otherwise mode 3 starts as soon as the cover-out ends.
					if (resultType != 3 && rightBanner != -1) {
						// Left banners use frames 0-3 and right banners frames 4 and up, matching
						// how the banner frames are placed when loaded.
						bannerFrames[leftBanner].update();
						bannerFrames[leftBanner].draw(graphics, 0, 0);
						bannerFrames[rightBanner + 4].update();
						bannerFrames[rightBanner + 4].draw(graphics, 0, 0);
						// Only the left banner's end is checked, so both banner animations are
						// expected to last the same number of frames.
						if (bannerFrames[leftBanner].isFinished()) {
							coverOutActive = false;
							coverOut.reset();
							bannerFrames[leftBanner].reset();
							bannerFrames[rightBanner + 4].reset();
							setMode((byte) 3);
						}
					} else {
						setMode((byte) 3);
					}
				}
			} else {
				coverOut.update();
				coverOut.draw(graphics, 0, 0);
				if (coverOut.isFinished()) {
					coverOutActive = false;
					coverOut.reset();
				}
			}
		} else if (coverSwitchActive) {
			coverSwitch.update();
			coverSwitch.draw(graphics, 0, 0);
			// Queued action runs when the switch animation reaches frame 4, while the screen is
			// still covered; only 169 and 170 open a page and only 71 configures the window, other
			// positive values just clear the queue.
			if (coverSwitch.currentFrame == 4) {
				if (coverAction > 0) {
					if (coverAction != 169 && coverAction != 170) {
						if (coverAction == 71) {
							coverWindow.configure(71, 0, 0, 0, 0, false);
							coverWindow.show();
							coverActionDone = true;
						}
					} else {
						coverWindow.openPage(coverAction);
						coverWindow.show();
						coverActionDone = true;
					}
				} else {
					// A zero or negative action closes the covering window instead of opening
					// something.
					coverWindow.close(true);
				}
				coverWindow = null;
				coverAction = -1;
			}
			if (coverSwitch.isFinished()) {
				coverSwitchActive = false;
				coverSwitch.reset();
			}
		}
	}
	
	//释放某些图片
	static void releaseImages() {
		// Every block is guarded by a null check, so calling this twice does nothing the second
		// time; the number, UI and cover images and the banner frames are never cleared here.
		if (extraImage != null) {
			extraImage=null;
		}
		if (centerImage != null) {
			centerImage=null;
			centerSprite=null;
			centerFrame0=null;
			centerFrame1=null;
			centerFrame3=null;
			centerFrame4=null;
			centerFrame2=null;
		}
		
		if (loadingImage != null) {
			loadingImage=null;
			loadingSprite=null;
		}
		
		if (menuImage != null) {
			menuImage=null;
			menuSprite=null;
		}
		
		if (com.velmerio.pk.FriendListScreen2.pkImage!= null) {
			com.velmerio.pk.FriendListScreen2.pkImage=null;
			com.velmerio.pk.FriendListScreen2.drawer=null;
		}
		
		if (weaponConImage != null) {
			weaponConImage=null;
			// These sprites get an explicit release before being dropped; the others are only set
			// to null.
			weaponConSprite.release();
			weaponConSprite=null;
		}
		if (weaponEffectImage != null) {
			weaponEffectImage=null;
			weaponEffectSprite.release();
			weaponEffectSprite=null;
		}
		if (petConImage != null) {
			petConImage=null;
			petConSprite.release();
			petConSprite=null;
		}
		if (skhImage != null) {
			skhImage=null;
			skhSprite=null;
			skhFrames=null;
		}
		if (swhImage != null) {
			swhImage=null;
			swhFrames=null;
		}
		if (sphImage != null) {
			sphImage=null;
			sphFrames=null;
		}

		if (helpImage != null) {
			helpImage=null;
			helpSprite=null;
		}
		
		if (centerImage != null) {
			centerImage=null;
			centerSprite=null;
			centerFrame0=null;
			centerFrame1=null;
			centerFrame3=null;
			centerFrame2=null;
		}
	 
		if (strengthImage != null) {
			strengthImage=null;
			strengthSprite=null;
		}
		
		if (psImage != null) {
			psImage=null;
			psSprite=null;
		}
		
		int i=0;
		for (i = 0; i < 15; i++) {
			if (iconImages[i] != null) {
				// Of icons 0-14 only 12 and 13 are ever released here; the rest stay loaded.
				if (i != 0 && i != 1 && i != 2 && i != 3&&i != 4&&i != 5&&i != 6 && i != 7&&i != 8 && i != 9 && i != 10&&i != 11 && i != 14){
					iconImages[i]=null;
					iconSprites[i]=null;
				}
			}
		}
	}
	
	//读取共用的图片资源
	static void loadCommonImages() throws IOException {
		// Collect garbage first so images freed by releaseImages are reclaimed before new ones are
		// loaded.
		System.gc();
		loadCenterImage(0);
		if (centerImage == null) {
			centerImage = GameImage.loadImage("/Center");
			centerSprite = new Sprite(68, 68, -1, centerImage, true);

			centerFrame0 = new Sprite(68, 68, 0, centerImage, true);
			centerFrame0.setPosition(0, 0);
			centerFrame1 = new Sprite(68, 68, 1, centerImage, true);
			centerFrame1.setPosition(0, 0);
			centerFrame3 = new Sprite(68, 68, 3, centerImage, true);
			centerFrame3.setPosition(0, 0);
			centerFrame4 = new Sprite(68, 68, 4, centerImage, true);
			centerFrame4.setPosition(0, 0);
			centerFrame2 = new Sprite(68, 68, 2, centerImage, true);
			centerFrame2.setPosition(0, 0);
		}
		 
		if (loadingImage == null) {
			loadingImage = GameImage.loadImage("/loading");
			loadingSprite = new Sprite(18, 18, 0, loadingImage, true);
		}
		if (menuImage == null) {
			menuImage = GameImage.loadImage("/Menu");
			menuSprite = new Sprite(80, 80, 2, menuImage, true);
			menuSprite.setPosition(155, 95);
		}
		if (psImage == null) {
			psImage = GameImage.loadImage("/ps");
			psSprite = new Sprite(73, 73, -1, psImage, true);
		}
		if (numberImage == null) {
			numberImage = GameImage.loadImage("/number");
			numberSprite = new Sprite(17, 17, -1, numberImage, true);
		}
		if (skhImage == null) {
			skhImage = GameImage.loadImage("/SKH");
			skhSprite = new Sprite(76, 76, -1, skhImage, true);
			skhFrames = new Sprite[1];
			for (int j = 0; j < 1;j++) {
				skhFrames[j] = new Sprite(76, 76, j + 0, skhImage, true);
				skhFrames[j].setPosition(0, 0);
			}
		}
		if (swhImage == null) {
			swhImage = GameImage.loadImage("/SWH");
			swhFrames = new Sprite[1];
			for (int j = 0; j < 1;j++) {
				swhFrames[j] = new Sprite(74, 74, j + 0, swhImage, true);
				swhFrames[j].setPosition(0, 0);
			}
		}
		if (sphImage == null) {
			sphImage = GameImage.loadImage("/SPH");
			sphFrames = new Sprite[1];
			for (int j = 0; j < 1;j++) {
				sphFrames[j] = new Sprite(75, 75, j + 0, sphImage, true);
				sphFrames[j].setPosition(0, 0);
			}
		}
		if (helpImage == null) {
			helpImage = GameImage.loadImage("/help");
			helpSprite = new Sprite(82, 82, -1, helpImage, true);
		}
		if (centerImage == null) {
			centerImage = GameImage.loadImage("/Center");
			centerSprite = new Sprite(68, 68, -1, centerImage, true);

			centerFrame0 = new Sprite(68, 68, 0, centerImage, true);
			centerFrame0.setPosition(0, 0);
			centerFrame1 = new Sprite(68, 68, 1, centerImage, true);
			centerFrame1.setPosition(0, 0);
			centerFrame3 = new Sprite(68, 68, 3, centerImage, true);
			centerFrame3.setPosition(0, 0);
			centerFrame4 = new Sprite(68, 68, 4, centerImage, true);
			centerFrame4.setPosition(0, 0);
			centerFrame2 = new Sprite(68, 68, 2, centerImage, true);
			centerFrame2.setPosition(0, 0);
		}
		if (com.velmerio.pk.FriendListScreen2.pkImage==null) {
			com.velmerio.pk.FriendListScreen2.pkImage = GameImage
					.loadImage("/friend");

			com.velmerio.pk.FriendListScreen2.drawer = new Sprite(105, 105, -1,
					com.velmerio.pk.FriendListScreen2.pkImage, false);
		}
		if (weaponConImage == null) {
			weaponConImage = GameImage.loadImage("/BuildWeaponCon");
			weaponConSprite = new Sprite(111, 111, -1, weaponConImage, false);
		}
		if (weaponEffectImage == null) {
			weaponEffectImage = GameImage.loadImage("/EFF_WeaponCon");
			weaponEffectSprite = new Sprite(112, 112, 0, weaponEffectImage, true);
		}
		if (petConImage == null) {
			petConImage = GameImage.loadImage("/BuildPetCon");
			petConSprite = new Sprite(110, 110, -1, petConImage, false);
		}
		// Only uiFrames slots 0-3 and 6-8 are created here; loadGame creates the full set when it
		// is the first to load this image, and uiSprite's frame argument depends on which of the
		// two runs first.
		if (uiImage == null) {
			uiImage = GameImage.loadImage("/UI_Interface");
			uiSprite = new Sprite(69, 69, -1, uiImage, true);

			uiFrames = new Sprite[20];
			uiFrames[0] = new Sprite(69, 69, 0, uiImage, false);
			uiFrames[1] = new Sprite(69, 69, 1, uiImage, false);
			uiFrames[3] = new Sprite(69, 69, 3, uiImage, false);
			uiFrames[2] = new Sprite(69, 69, 2, uiImage, false);

			uiFrames[8] = new Sprite(69, 69, 8, uiImage, false);
			uiFrames[7] = new Sprite(69, 69, 7, uiImage, false);
			uiFrames[6] = new Sprite(69, 69, 6, uiImage, false);

			uiCornerFrame = new Sprite(69, 69, 18, uiImage, false);
			
			uiFrames[7].setPosition(160, 244);
			uiFrames[6].setPosition(160, 242);
			uiFrames[0].setPosition(160, 200);
			uiFrames[1].setPosition(160, 200);
			uiFrames[3].setPosition(161, 264);
			uiFrames[2].setPosition(0, 120);
			uiFrames[8].setPosition(161, 264);
			uiFrames[17].setPosition(160, 240);
			uiCornerFrame.setPosition(320, 480);
		}
		
		if (uiExImage == null) {
			uiExImage = GameImage.loadImage("/ui_interfaceEx");
			uiExSprite = new Sprite(70, 70, -1, uiExImage, true);
		}
		
		if (strengthImage == null) {
			strengthImage = GameImage.loadImage("/STR_M");
			strengthSprite = new Sprite(84, 84, -1, strengthImage, true);
		}
		// Icons 1-4 and 6-8 are loaded only for the value in intValues[71] of the first character;
		// for example, 2 loads icon 2 and icon 6 (2 + 5 - 1), and icons 0, 5 and 9-14 are always
		// loaded.
		for (int k = 0; k < 15; k++) {
			if (iconImages[k] == null) {
				if (k >= 1 && k <= 4) {
					if (k == (characters[0].intValues[71] + 1 - 1)) {
						iconImages[k] = GameImage.loadImage("/icon_" + k);
						// The sprite id is the icon number plus 21, so icon 3 uses id 24.
						iconSprites[k] = new Sprite(k + 21, k + 21, -1, iconImages[k], true);
					}
				}
				else if (k <= 5 || k > 8) {
					iconImages[k] = GameImage.loadImage("/icon_" + k);
					iconSprites[k] = new Sprite(k + 21, k + 21, -1, iconImages[k], true);
				}
				else if (k == (characters[0].intValues[71] + 5 - 1)) {
					iconImages[k] = GameImage.loadImage("/icon_" + k);
					iconSprites[k] = new Sprite(k + 21, k + 21, -1, iconImages[k], true);
				}
			}
		}
		if (coverImage == null)
		{
			coverImage = GameImage.loadImage("/Cover_loading");
			coverSprite = new Sprite(81, 81, -1, coverImage, true);
		}
		// The cover sprites all share the cover image, so it must be loaded above before any of
		// them is created.
		if (coverIn == null)
		{
			coverIn = new Sprite(81, 81, 0, coverImage, false);
			coverIn.setPosition(160, 240);
		}
		if (coverLoop == null)
		{
			coverLoop = new Sprite(81, 81, 1, coverImage, true);
			coverLoop.setPosition(160, 240);
		}
		if (coverOut == null)
		{
			coverOut = new Sprite(81, 81, 2, coverImage, false);
			coverOut.setPosition(160, 240);
		}
		if (coverSwitch == null)
		{
			coverSwitch = new Sprite(81, 81, 11, coverImage, false);
			coverSwitch.setPosition(160, 240);
		}
		if (uiExImage == null) {
			uiExImage = GameImage.loadImage("/ui_interfaceEx");
			uiExSprite = new Sprite(70, 70, -1, uiExImage, true);
		}
		 
		// Banner frames are built from the extended UI image loaded earlier in this method; frames
		// 0-3 sit at the left edge and the rest at the right edge, each using image frame index +
		// 1.
		if (bannerFrames[0] == null) {
			for (int l = 0; l < bannerFrames.length; l++) {
				bannerFrames[l] = new Sprite(70, 70, l + 1, uiExImage, false);
				if (l < 4) {
					bannerFrames[l].setPosition(0, 130);
				}
				else {
					bannerFrames[l].setPosition(320, 230);
				}
			}
		}
	}

	// Starts or advances the two stored recovery timers of the first character
	static void updateRecoveryTimers() {
		// A stored value of "0" means the timer has not started yet, so the current time (times
		// 60) is stored instead.
		if (!characters[0].stringValues[7].equals("0")) {
			if (buffTable[7][0] <= 0) {
				if (hasTimerPassed(parseNumber(characters[0].stringValues[7]), 180)) {
					applyTimerRecovery(parseNumber(characters[0].stringValues[7]), 180);
				}
			} else if (hasTimerPassed(parseNumber(characters[0].stringValues[7]),
					180 / com.game.engine.bonus.BonusTable.multipliers[parseNumber(com.game.engine.bonus.BonusTable.levelText)])) {
				applyTimerRecovery(parseNumber(characters[0].stringValues[7]),
						180 / com.game.engine.bonus.BonusTable.multipliers[parseNumber(com.game.engine.bonus.BonusTable.levelText)]);
			}
		} else {
			characters[0].stringValues[7] = numberToString(currentTime() * 60);
		}
		if (!characters[0].stringValues[10].equals("0")) {
			if (hasIntervalPassed(parseNumber(characters[0].stringValues[10]), 1)) {
				applyIntervalRecovery(parseNumber(characters[0].stringValues[10]), 1);
			}
		} else {
			// This timer stores the plain current time, unlike the first, which is scaled by 60.
			characters[0].stringValues[10] = numberToString(currentTime());
		}
	}

	static void tick() {
		frameCount += 1L;
		sessionTicks += 1L;
		frameEvent = false;
		// The pending sprite is released only from the second tick on; the first tick just marks
		// the loop as started.
		if (tickStarted) {
			if (pendingSprite != null) {
				pendingSprite.release();
				pendingSprite = null;
			}
		} else {
			tickStarted = true;
		}
		frameTicked = true;
	}

	static void updateState() {
		switch (state) {
			case 0:
				// Each state's update is wrapped so an exception is dropped and the loop keeps
				// running; states without a case do nothing.
				try {
					// If startup throws, the state stays 0 and startup is tried again on the next
					// update.
					startup();
					changeState((byte) 2);
				} catch (Exception e) {}
				break;
			case 1:
				try {
					// loadGame runs again on every update until it changes the state, including
					// after a swallowed exception.
					loadGame();
				} catch (Exception e) {}
				break;
			case 2:
				try {
					// Going through state 2 defers loadGame to the following update instead of
					// running it in the same call as startup.
					changeState((byte) 1);
				} catch (Exception e) {}
				break;
			case 3:
				try {
					updateTitleMenu();
				} catch (Exception e) {}
				break;
			case 4:
				try {
					updateSaveSelect();
				} catch (Exception e) {}
				break;
			case 5:
				try {
					if (mainWindow != null) {
						mainWindow.process();
					}
				} catch (Exception e) {}
				break;
			case 8:
				try {
					if (!sideWindowHidden && sideWindow != null) {
						sideWindow.process();
					}
				} catch (Exception e) {}
				// The side and extra windows are handled in separate try blocks so a failure in
				// one does not skip the other.
				try {
					if (!extraWindowHidden && extraWindow != null) {
						extraWindow.process();
					}
				} catch (Exception e) {}
				break;
			case 9:
				try {
					updateGameplay();
				} catch (Exception e) {}
				break;
			case 12:
				try {
					updateStore();
				} catch (Exception e) {}
				break;
			case 18:
				try {
					updateSettings();
				} catch (Exception e) {}
				break;
			case 20:
				try {
					com.game.engine.screens.ExtraScreens.updateList();
				} catch (Exception e) {}
				break;
			case 21:
				try {
					if (popupWindow != null) {
						popupWindow.process();
					}
				} catch (Exception e) {}
				break;
			case 22:
				try {
					com.game.engine.screens.ExtraScreens.updateDetail();
				} catch (Exception e) {}
				break;
			case 23:
				try {
					com.game.engine.screens.ExtraScreens.updateResult();
				} catch (Exception e) {}
				break;
			default:
				break;
		}
		// The message window is processed after any state, outside a try block, so its exceptions
		// reach the caller.
		if (messageWindow != null && messageWindow.active) {
			messageWindow.process();
		}
		if (featureFlags[2] == 1) {
			updateExtraFeature();
		}
	}

	static void loadGame() throws IOException {
		prepareLoading();
		loadCenterImage(5);
		if (mainMenuImage == null) {
			try {
				mainMenuImage = GameImage.loadImage("/MainMenu");
				mainMenuBackground = new Sprite(99, 99, 0, mainMenuImage, false);
				mainMenuButton = new Sprite(99, 99, 1, mainMenuImage, true);
				mainMenuBackground.setPosition(0, 0);
				mainMenuButton.setPosition(160, 430);
			} catch (Exception e) {}
		}
		loadStateImages(5);
		// Strings are read only once; the steps must run in this order: open the table, open the
		// pack, seek to entry 0, then read.
		if (texts == null) {
			openStringTable();
			openResource("/string.pak");
			skipToEntry(0);
			readStrings(pakStream);
			stringCount = loadedStringCount;
			onStringsLoaded();
		}
		if (loadingImage == null) {
			loadingImage = GameImage.loadImage("/loading");
			loadingSprite = new Sprite(18, 18, 0, loadingImage, true);
		}
		// uiFrames is not allocated here, so the array must already exist before this block runs.
		if (uiImage == null) {
			uiImage = GameImage.loadImage("/UI_Interface");
			uiSprite = new Sprite(69, 69, 14, uiImage, true);
			uiFrames[0] = new Sprite(69, 69, 0, uiImage, false);
			uiFrames[1] = new Sprite(69, 69, 1, uiImage, false);
			uiFrames[3] = new Sprite(69, 69, 3, uiImage, false);
			uiFrames[2] = new Sprite(69, 69, 2, uiImage, false);
			uiFrames[8] = new Sprite(69, 69, 8, uiImage, false);
			uiFrames[7] = new Sprite(69, 69, 7, uiImage, false);
			uiFrames[6] = new Sprite(69, 69, 6, uiImage, false);
			uiFrames[9] = new Sprite(69, 69, 9, uiImage, false);
			uiFrames[10] = new Sprite(69, 69, 10, uiImage, false);
			uiFrames[11] = new Sprite(69, 69, 11, uiImage, false);
			uiFrames[12] = new Sprite(69, 69, 12, uiImage, false);
			uiFrames[13] = new Sprite(69, 69, 13, uiImage, false);
			uiFrames[14] = new Sprite(69, 69, 14, uiImage, false);
			uiFrames[15] = new Sprite(69, 69, 15, uiImage, false);
			uiFrames[16] = new Sprite(69, 69, 16, uiImage, false);
			uiFrames[17] = new Sprite(69, 69, 17, uiImage, false);
			uiFrames[19] = new Sprite(69, 69, 19, uiImage, false);
			uiCornerFrame = new Sprite(69, 69, 18, uiImage, true);
			uiFrames[9].setPosition(160, 240);
			uiFrames[10].setPosition(160, 240);
			uiFrames[11].setPosition(160, 240);
			uiFrames[12].setPosition(160, 240);
			uiFrames[13].setPosition(160, 240);
			uiFrames[7].setPosition(160, 244);
			uiFrames[6].setPosition(160, 242);
			uiFrames[0].setPosition(160, 200);
			uiFrames[1].setPosition(160, 200);
			uiFrames[3].setPosition(161, 264);
			uiFrames[2].setPosition(0, 120);
			uiFrames[8].setPosition(161, 264);
			uiFrames[14].setPosition(100, 100);
			uiFrames[15].setPosition(320, 480);
			uiFrames[16].setPosition(320, 480);
			uiFrames[17].setPosition(160, 240);
			uiFrames[19].setPosition(160, 240);
			uiCornerFrame.setPosition(320, 480);
		}
		if (uiExImage == null) {
			uiExImage = GameImage.loadImage("/ui_interfaceEx");
			uiExSprite = new Sprite(70, 70, -1, uiExImage, true);
		}
		if (helpImage == null) {
			helpImage = GameImage.loadImage("/help");
			helpSprite = new Sprite(82, 82, -1, helpImage, true);
		}
		if (buttonsImage == null) {
			buttonsImage = GameImage.loadImage("/Buttons");
			buttonsSprite = new Sprite(71, 71, -1, buttonsImage, true);
		}
		if (imageCache == null) {
			// Allocated once with 117 slots and kept across later calls.
			imageCache = new GameImage[117];
		}
		if (com.game.engine.dataselect.DataSelectScreen.panelImage == null) {
			com.game.engine.dataselect.DataSelectScreen.panelImage = GameImage.loadImage("/UI_dataSelect");
			com.game.engine.dataselect.DataSelectScreen.panelSprite = new Sprite(108, 108, -1,
					com.game.engine.dataselect.DataSelectScreen.panelImage, true);
		}
		if (heroImage == null) {
			heroImage = GameImage.loadImage("/ZHUJUE");
			heroSprite = new Sprite(77, 77, -1, heroImage, true);
		}
		for (int i = 0; i < 4; i++) {
			initSlot(i, i);
		}
		loadingScreen = new LoadingScreen();
		com.game.engine.time.ServerTime.init();
		if (com.game.engine.dataselect.DataSelectScreen.panelImage == null) {
			com.game.engine.dataselect.DataSelectScreen.panelImage = GameImage.loadImage("/UI_dataSelect");
			com.game.engine.dataselect.DataSelectScreen.panelSprite = new Sprite(108, 108, -1,
					com.game.engine.dataselect.DataSelectScreen.panelImage, true);
		}
		if (psImage == null) {
			psImage = GameImage.loadImage("/ps");
			psSprite = new Sprite(73, 73, -1, psImage, true);
		}
		try {
			if (touchOverlayImage == null) {
				touchImage = GameImage.loadImage("/Touch");
				touchSprite = new Sprite(86, 86, 0, touchImage, false);
			}
		} catch (Exception e) {}
		try {
			// Sound and social setup failures are ignored so loading can go on without them.
			Sound.init();
		} catch (Exception e) {}
		EffectData.init();
		ItemData.init();
		UiWindow.init();
		MapData.init();
		// Five characters are created once; later code reads character 0's values.
		if (characters == null) {
			characters = new Sprite[5];
			for (int i = 0; i < 5; i++) {
				characters[i] = new Sprite(i + 35, i + 35, -1);
				initCharacter(characters[i]);
			}
		}
		try {
			if (social == null) {
				social = APIBridge.getSNSUtil();
			}
		} catch (Exception e) {}
		if (messageWindow == null) {
			messageWindow = UiWindow.create();
		}
		long serverTime = com.game.engine.time.ServerTime.fetchTime();
		// A valid server time replaces the stored reference time and is saved; without one, an
		// earlier saved reference time is used.
		if (serverTime > 0L) {
			IMARPGAndroid.referenceTime = serverTime;
			com.game.engine.storage.Storage.save(com.game.engine.storage.Storage.timeRecord);
		} else if (IMARPGAndroid.referenceTime < 0L) {
			messageWindow.setMessage(118, 5882);
			messageWindow.setButtons(-1, uiFrames[0], uiFrames[1]);
			changeState((byte) -1);
			return;
		}
		long currentTimeMillis = System.currentTimeMillis();
		// The device clock may be at most three days after or one day before the reference time
		if (currentTimeMillis - IMARPGAndroid.referenceTime <= 259200000L && IMARPGAndroid.referenceTime - currentTimeMillis <= 86400000L) {
			if (mainWindow == null) {
				mainWindow = UiWindow.create();
			}
			mainWindow.openPage(130);
			mainWindow.show();
			Sound.play(6);
			changeState((byte) 5);
			GameSession.start();
		} else {
			messageWindow.setMessage(118, 5883);
			messageWindow.setButtons(-1, uiFrames[0], uiFrames[1]);
			changeState((byte) -1);
		}
	}

	static void prepareLoading() {}

}
