package me.gall.game;

import com.game.core.device.AppStorage;
import com.app.base.grade.BeyondGradeManager;
import com.game.core.graphics.BaseCanvas;
import com.game.core.graphics.GameGraphics;
import com.game.core.graphics.GameImage;
import com.game.sgp.service.BattleServices;
import com.game.sgp.service.FriendManager;
import com.game.state.ProgressSync;
import engine.util.MathUtils;
import java.io.IOException;

import me.gall.verdandi.APIBridge;

/**
 * Battle screen state and per-frame logic. Nearly everything is static, so one battle runs at a
 * time. The set-up and tear-down steps run one step per call, indexed by actionCounter.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
   public static boolean refreshPending;
   public static boolean busy;
   static int effectDelay;
   static boolean actionReady;
   static int unitCount;
   static BattleAction activeMenu;
   static short eventStepX;
   static short eventStepY;
   static short eventX;
   static short eventY;
   static int flashTimer;
   static byte[] byteCache;
   static short[] scriptWaits;
   static int[][][] stageTable;
   static int eventTimer;
   static byte battleMode2;
   static int menuCursor;
   static int menuScroll;
   static boolean modeEffectActive;
   static Sprite bgSpriteA;
   static Sprite bgSpriteB;
   public static Sprite footerButton;
   public static int[][] growthTable;
   static UiWindow leftPanel = null;
   public static UiWindow eventQueue = null;
   public static UiWindow bottomBar = null;
   public static UiWindow mainScene = null;
   static UiWindow gameScene = null;
   static UiWindow childPanel = null;
   static UiWindow secondaryMenu = null;
   static UiWindow hudPanel = null;
   static int pendingIndex2 = -1;
   public static ItemNode[] slots = new ItemNode[13];
   public static GameGraphics graphics = null;
   static int stageIndex2 = 0;
   static int layerCount = 0;
   public static int actionCounter;
   static int phase2;
   static int[] sceneValues;
   static GameImage[] imageCache;
   static boolean[] buttonEnabled;
   static GameImage bgSheet;
   public static Sprite[] commonSprites;
   public static GameImage uiExImage;
   static int roundCounter;
   static int turnCounter;
   public static Sprite[] players;
   static GameImage background;
   static Sprite battleOverlay;
   static Sprite[] effectSprites;
   static int effectSpriteCount;
   static boolean loadingDone;
   public static boolean battleActive;
   public static boolean battleFinished;
   public static int[][] enemyTable;
   static boolean bonusUnlocked;
   static boolean canTrain;
   static String costText;
   static long lastNetTime;
   public static int[] choiceState;
   static boolean forceAdvance;
   static boolean allowStart;
   static int actionCount;
   public static int lastSelectedSlot;
   public static int[] counters2;
   static Sprite pendingDialog;
   static GameImage dialogFont;
   static int activeRow;
   static Sprite activeSprite;
   static byte[] actionQueue;
   static int chatPos;
   public static int phase;
   static int[] scriptFlags;
   static int battleState;
   static Sprite[] units;
   static Sprite[][] cellGrid;
   static boolean chatScrollA;
   static int activeCount;
   static boolean compact;
   public static boolean battleWon;
   static int[] battleParams;
   static int[] effectData;
   static int flags;
   public static int drawFlags;
   static int queueHead;
   public static int[] eventTypes;
   public static int eventId;
   public static boolean itemsOpen;
   static String amountText2;
   public static boolean cleanupPending;
   static GameImage iconImage;
   static Sprite iconSprite;
   static GameImage[] buttons;
   static Sprite[] buttonsA;
   static GameImage talkBubbleImage;
   static Sprite talkBubble;
   public static Sprite[] gridSprites;
   static int[] damageTable;
   public static int[][] dropTable;

   /**
    * Tear-down, run one case per call. Case 9 returns before the increment, so actionCounter stays
    * at 9 once it gets there. Values past 9 only advance the counter.
    */
   static void stepSceneState() {
      int index = 0;
      switch(actionCounter) {
      case 0:
         refreshPending = false;
         busy = false;
         if(choiceState[0] == 1) {
            GameUtil.stopMusic();
         }

         releaseBattleBackground();
         break;
      case 1:
         for(int i = 0; i < unitCount; ++i) {
            Sprite sprite = units[i];
            // Only images not flagged in buttonEnabled are dropped, so flagged ones stay cached
            // for the next battle.
            sprite.frameCache = null;
            if(!buttonEnabled[sprite.imageId]) {
               imageCache[sprite.imageId] = null;
            }

            for(int j = 0; j < 199; ++j) {
               sprite.hitCounts[j] = 0;
            }
         }
         break;
      case 2:
         resetTables();
         break;
      case 3:
         for(; index < unitCount; ++index) {
            Sprite sprite = units[index];
            if(sprite.stats != null) {
               // With stats[65] zero the lists are only unlinked and stats are kept. Otherwise the
               // lists are cleared and stats dropped, so later steps must null-check stats.
               if(sprite.stats[65] == 0) {
                  sprite.itemList.next = null;
                  sprite.skillList.next = null;
               } else {
                  sprite.itemList.clear();
                  sprite.itemList.next = null;
                  sprite.skillList.clear();
                  sprite.skillList.next = null;
                  sprite.stats = null;
               }
            }
         }
         break;
      case 4:
         for(; index < buttons.length; ++index) {
            if(buttons[index] != null) {
               buttons[index] = null;
            }
            if(buttonsA[index] != null) {
               buttonsA[index].release();
               buttonsA[index] = null;
            }
         }
         break;
      case 5:
         for(; index < 5; ++index) {
            // Only the first five players are touched. For those with attributes[13] set, stats[3]
            // is raised to at least stats[5].
            if(players[index].attributes[13] == 1) {
               players[index].stats[3] = Math.max(players[index].stats[3], players[index].stats[5]);
            }
         }
         activeSprite = null;
         releaseTempImages();
         break;
      case 6:
         if(bgSheet != null) {
            bgSheet = null;
            bgSpriteA.release();
            bgSpriteA = null;
            bgSpriteB.release();
            bgSpriteB = null;
         }
         if(gameScene != null) {
            gameScene.close();
            gameScene = null;
         }
         childPanel = null;
         if(secondaryMenu != null) {
            secondaryMenu.close();
            secondaryMenu = null;
         }
         if(hudPanel != null) {
            hudPanel.close();
            hudPanel = null;
         }
         chatScrollA = false;
         UiWindow.mode = 0;
         actionCount = 0;
         break;
      case 7:
         releaseBattleResources();
         break;
      case 8:
         // stats[71] is one-based here: 0 loads nothing, 1 loads button 0.
         if(players[0].stats[71] != 0) {
            loadButton(0, players[0].stats[71] - 1);
         }
         try {
            // A failed image load is swallowed so tear-down still reaches step 9.
            loadCommonImages();
         } catch (Exception e) {
            ;
         }
         break;
      case 9:
         if(phase == 3) {
            openScreen((byte)20);
         } else {
            GameUtil.playMenuMusic();
            modeEffectActive = false;
            menuCursor = 0;
            menuScroll = 0;
            if(eventQueue == null) {
               eventQueue = UiWindow.obtain();
            }
            if(bottomBar == null) {
               bottomBar = UiWindow.obtain();
            }
            eventQueue.startScreen(46);
            eventQueue.visible = true;
            eventQueue.dirty = true;
            eventQueue.hoverIndex = 3;
            eventTypes[eventQueue.windowIndex] = 3;
            bottomBar.startScreen(72);
            bottomBar.visible = true;
            bottomBar.dirty = true;
            cleanupPending = false;
            itemsOpen = false;
            // Phases 4 and 5 open the friend list and phase 1 issues a challenge. Any other phase
            // is reset to -1.
            if(phase != 4 && phase != 5) {
               if(phase == 1) {
                  lastSelectedSlot = 4;
                  BattleServices.challengeFriend(mainScene, eventQueue.children[0]);
               } else {
                  phase = -1;
               }
            } else {
               eventQueue.children[0].startScreen(140);
               eventQueue.children[0].enterScene(commonSprites[12]);
               if(FriendManager.pendingFriends != null) {
                  int size = FriendManager.pendingFriends.size();
                  // Pages of five with a minimum of one, for example 0→1, 5→1, 7→2, 10→2.
                  int rows = size / 5 + 1;
                  int pages = (size == 0 || size % 5 != 0) ? rows : rows - 1;
                  eventQueue.children[0].pageCount = pages;
               } else {
                  eventQueue.children[0].pageCount = 1;
               }
            }
            openScreen((byte)8);
         }
         // Runs once the battle's images and windows have been released in the steps above.
         System.gc();
         return;
      default:
         break;
      }
      actionCounter++;
   }

   static void redrawUnits() {
      // Bit 2 of drawFlags gates unit updates. updateFrame sets drawFlags to 15 every frame, so
      // this normally runs.
      if((drawFlags & 2) != 0) {
         for(int i = 0; i < unitCount; ++i) {
            units[i].update();
         }
      }
      if((drawFlags & 1) != 0 || flashTimer <= 0) {
         ;
      }
   }

   /**
    * True only when no grid cell is still animating. With no units it is true at once.
    */
   static boolean updateUnitParts() {
      boolean done = true;
      for(int i = 0; i < unitCount; ++i) {
         for(int j = 0; j < cellGrid[i].length; ++j) {
            if(cellGrid[i][j] != null && !cellGrid[i][j].animDone) {
               cellGrid[i][j].update();
               done = false;
            }
         }
      }
      return done;
   }

   static void clearDamageTable() {
      for(int i = 0; i < 199; ++i) {
         damageTable[i] = 0;
      }
   }

   static ItemNode getActiveEntity() {
      return activeSprite.itemList.next;
   }

   /**
    * completed is set before run() so an action that needs more frames can clear it and be resumed
    * next frame. addCoins gets 5 when activeSprite.stats[74] is zero or below, otherwise 1.
    */
   static void resumeTask() {
      int index = 1;
      BattleAction.completed = true;
      activeMenu.run();
      if(BattleAction.completed) {
         refreshAll();
         releaseMenu();
         clearDamageTable();
         hudPanel.visible = false;
         addCoins(activeSprite.stats[74] <= 0 ? 5 : index);
      }
   }

   /**
    * The step passed to approachTarget depends on battleMode2. Modes outside 0–6 do nothing.
    */
   static void playModeEffect() {
      if(modeEffectActive) {
         switch(battleMode2) {
         case 0:
            approachTarget(4);
            break;
         case 1:
            approachTarget(10);
            break;
         case 2:
            approachTarget(10);
            break;
         case 3:
            approachTarget(15);
            break;
         case 4:
            approachTarget(8);
            break;
         case 5:
            approachTarget(320);
            break;
         case 6:
            approachTarget(15);
         }
      }
   }

   /**
    * Clears all 13 slots, including slot 9, which releaseMenuSlot clears alone.
    */
   public static void releaseCellSprites() {
      for(int i = 0; i < 13; ++i) {
         slots[i].clear();
         slots[i].next = null;
      }
      refreshScreen();
   }

   public static void refreshScreen() {
      clearSlot(0);
   }

   static void releaseMenuSlot() {
      slots[9].clear();
      slots[9].next = null;
   }

   static void closeOverlayMenu() {
      if(leftPanel != null) {
         leftPanel.close();
         leftPanel = null;
         actionCount = 0;
      }
   }

   static void updateTurnLabel() {
      // A zero counters2[60] is shown as "100", not "0".
      if(counters2[60] == 0) {
         amountText2 = "100";
      } else {
         amountText2 = String.valueOf(counters2[60]);
      }

   }

   public static void updatePriceLabel() {
      costText = "0";
      costText = buildPath(costText, "+", parseInt(players[0].textStats[8]));
   }

   static void launchSnsShare() {
      try {
         APIBridge.getSNSUtil().launch();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Only when AppStorage asks for a check is the device queried. An exception there reports no
    * network. Otherwise the network is assumed available.
    */
   public static boolean isNetworkAvailable() {
      boolean available;
      if(AppStorage.needsNetworkCheck()) {
         available = false;

         try {
            available = APIBridge.getDeviceUtil().isNetworkEnable();
         } catch (Exception e) {
            ;
         }
      } else {
         available = true;
      }

      return available;
   }

   static void resetSmsState() {
      bonusUnlocked = counters2[59] == 1;
      bonusUnlocked = true;
      if(!bonusUnlocked && dropTable[7][1] > 0 && parseInt(BeyondGradeManager.gradeLevel) >= 3 && players[0].stats[64] >= 12) {
         bonusUnlocked = true;
         counters2[59] = 1;
      }

   }

   /**
    * Resets the first 100 counters2 entries, including the flags at 59 and 60 read elsewhere.
    */
   static void clearPlayerStats() {
      for(int i = 0; i < 100; ++i) {
         counters2[i] = 0;
      }

   }

   /**
    * The loop bound is 1, so only players[0] is reset.
    */
   public static void resetHeroes() {
      for(int i = 0; i < 1; ++i) {
         Sprite hero = players[i];
         for(int j = 0; j < hero.equipSlots.length; ++j) {
            // -1 marks an empty equipment slot.
            hero.equipSlots[j] = -1;
         }
         for(int j = 0; j < 9; ++j) {
            hero.buffs[j] = 0;
         }
         hero.textStats[2] = "0";
         hero.stats[2] = 0;
         // stats[3] is refilled to stats[5]. updateHeroStates and stepSceneState compare the same
         // pair.
         hero.stats[3] = hero.stats[5];
         hero.stats[65] = 0;
         hero.stats[72] = 105;
         hero.stats[63] = growthTable[i][31];
         hero.stats[76] = 0;
         // Linear in stats[64], for example stats[64] = 12 gives 12 * 6 + 294 = 366.
         hero.stats[89] = hero.stats[64] * 6 + 294;
         hero.stats[90] = 100;
         countItems(i);
      }

   }

   static void loadShadowSprite() {
      if(dialogFont == null) {
         try {
            dialogFont = GameImage.loadImage("/shadow");
         } catch (IOException e) {
            ;
         }

         pendingDialog = new Sprite(79, 79, -1, dialogFont, false);
      }

   }

   /**
    * dialogFont guards pendingDialog, and loadShadowSprite always sets the two together.
    */
   public static void releaseShadowSprite() {
      if(dialogFont != null) {
         dialogFont = null;
         pendingDialog.release();
         pendingDialog = null;
      }

   }

   static void drawSceneNumber() {
      String text = "SCN:" + phase2;
      // Bottom-left corner of a 480-pixel-high screen, one text line plus 2 pixels of padding.
      int y = 480 - (FONT_HEIGHT + 2);
      int w = font.stringWidth(text) + 2;
      fillFrame(graphics, 0, 0, y, w, FONT_HEIGHT + 2);
      // 16777215 is 0xFFFFFF, white.
      graphics.setColor(16777215);
      graphics.drawString(text, 0, y, 20);
   }

   // Debug overlay with the recorded value, used memory and total memory.
   static void drawMemoryInfo() {
      fillFrame(graphics, 0, 0, 480 - FONT_HEIGHT * 4, 80, FONT_HEIGHT * 4);
      graphics.setColor(16777215);
      long totalMemory = Runtime.getRuntime().totalMemory();
      long freeMemory = Runtime.getRuntime().freeMemory();
      graphics.drawString("" + lastNetTime, 0, 480 - FONT_HEIGHT * 4, 20);
      graphics.drawString("" + (totalMemory - freeMemory), 0, 480 - FONT_HEIGHT * 3, 20);
      graphics.drawString("" + totalMemory, 0, 480 - FONT_HEIGHT * 2, 20);
      // When free memory drops below 10 KB, the used amount is stored in lastNetTime and shown on
      // the first line.
      if(freeMemory < 10240L) {
         lastNetTime = totalMemory - Runtime.getRuntime().freeMemory();
      }

   }

   /**
    * Set-up, run one case per call. Cases 1 and 4 have no body and only advance the counter, which
    * spreads loading over frames.
    */
   static void runSetupStep() {
      int index = 0;
      switch(actionCounter) {
      case 0:
         if(choiceState[0] == 1) {
            GameUtil.stopMusic();
         }
         flags = 0;
         unitCount = 0;
         activeRow = 0;
         effectSpriteCount = 0;
         clearDamageTable();
         break;
      case 2:
         // gameScene must exist before childPanel is added to it below.
         if(gameScene == null) {
            gameScene = UiWindow.obtain();
            gameScene.startScreen(34);
            gameScene.visible = true;
         }
         if(childPanel == null) {
            childPanel = UiWindow.obtain();
            childPanel.startScreen(0);
            gameScene.addChild(childPanel);
         }
         if(secondaryMenu == null) {
            secondaryMenu = UiWindow.obtain();
            secondaryMenu.openAt(35, 0, 0, 0, 0, true);
         }
         if(hudPanel == null) {
            hudPanel = UiWindow.obtain();
            hudPanel.openAt(39, 190, 235, -60, BATTLE_TIP_H, false);
         }
         break;
      case 3:
         eventX = 0;
         eventY = 0;
         eventTimer = 0;
         flashTimer = 0;
         sceneValues[240] = 0;
         break;
      case 5:
         try {
            // A failed load is swallowed. initBattleData still runs on whatever was read.
            loadBattleData();
         } catch (IOException e) {
            ;
         }
         initBattleData();
         break;
      case 6:
         loadTeam(0);
         break;
      case 7:
         loadTeam(1);
         break;
      case 8:
         for(int i = 0; i < buttons.length; ++i) {
            try {
               buttons[i] = GameImage.loadImage("/icon_b" + i);
            } catch (IOException e) {
               ;
            }
            // Sprite ids run from 95 upward, one per button image. A failed load still builds the
            // sprite with that entry of buttons.
            buttonsA[i] = new Sprite(i + 95, i + 95, -1, buttons[i], false);
         }
         break;
      case 9:
         if(talkBubbleImage == null) {
            try {
               talkBubbleImage = GameImage.loadImage("/TalkBubble");
            } catch (IOException e) {
               ;
            }
         }
         if(talkBubble == null) {
            talkBubble = new Sprite(94, 94, 0, talkBubbleImage, false);
         }
         break;
      case 10:
         try {
            iconImage = GameImage.loadImage("/icon_11");
         } catch (IOException e) {
            ;
         }
         iconSprite = new Sprite(32, 32, -1, iconImage, false);
         break;
      case 11:
         loadBattleBackground();
         break;
      case 12:
         roundCounter = 0;
         turnCounter = 0;
         // Runs after loadTeam in steps 6 and 7, which are expected to set unitCount.
         for(; index < unitCount; ++index) {
            prepareUnit(units[index]);
         }
         resetActionQueue();
         break;
      case 13:
         // Last step: the battle becomes active only after all earlier resources are in place.
         clearActiveUnit();
         gameScene.visible = false;
         addCoins(12);
         GameUtil.playBattleMusic();
         battleFinished = false;
         battleActive = true;
         break;
      default:
         break;
      }
      actionCounter++;
   }

   static void releaseTempImages() {
      // Range 35–40 inclusive. Entries flagged in buttonEnabled are kept.
      for(int i = 35; i <= 40; ++i) {
         if(!buttonEnabled[i]) {
            imageCache[i] = null;
         }
      }
   }

   static void loadBattleBackground() {
      int i;
      // Loaded only once until releaseBattleBackground clears it. The pack stream is closed right
      // after the chunk is read.
      if(background == null) {
         i = MathUtils.getRandom(0, 4);
         loadResourceFile("/battle.pak");
         byte[] data = readPackChunk(i);
         background = GameImage.createImage(data, 0, data.length);
         closeResourceStream();
      }

   }

   static void releaseBattleBackground() {
      if(background != null) {
         background = null;
      }

      if(battleOverlay != null) {
         battleOverlay.release();
         battleOverlay = null;
      }

   }

   /**
    * Entries below zero are already used. The first non-negative entry becomes the active unit and
    * is marked -1 so it is taken only once per round.
    */
   static void processActionQueue() {
      int index = 0;
      while(index < chatPos) {
         byte value = actionQueue[index];
         if(value < 0) {
            ++index;
            continue;
         }
         activeCount--;
         actionQueue[index] = -1;
         activeRow = value;
         activeSprite = units[activeRow];
         addCoins(0);
         return;
      }
      // Queue exhausted: reset it and call addGold for every unit whose stats[84] matches the
      // current stage entry.
      chatPos = 0;
      for(int i = 0; i < unitCount; ++i) {
         Sprite sprite = units[i];
         if(stageTable[stageIndex2][0][2] == sprite.stats[84]) {
            addGold(i);
         }
      }
   }

   /**
    * -1 marks an empty slot across the 10 queue entries.
    */
   static void resetActionQueue() {
      chatPos = 0;
      queueHead = 0;
      for(int i = 0; i < 10; ++i) {
         actionQueue[i] = -1;
      }
      for(int i = 0; i < unitCount; ++i) {
         units[i].stats[75] = 0;
      }
   }

   static void clearActiveUnit() {
      activeRow = -1;
   }

   static void cancelActiveUnit() {
      activeRow = -1;
      activeSprite = null;
      gameScene.visible = false;
      addCoins(12);
   }

   static void enterPhaseTen() {
      addCoins(10);
   }

   static void updateFrame() {
      // actionReady is recomputed before the state dispatch, because updateHeroStates reads it in
      // the same frame.
      actionReady = false;
      redrawUnits();
      actionReady = updateUnitParts();
      drawFlags = 15;
      handleButtons();
      switch(battleState) {
      case 0:
         resetState();
         flags = 287;
         break;
      case 1:
         runScript();
         updateTimers2();
         break;
      case 2:
         onClickUnit(secondaryMenu);
         break;
      case 3:
         updateAfterTurn();
         break;
      case 5:
         updateHeroStates();
         break;
      case 6:
         resumeTask();
         break;
      case 10:
         tickStage();
         flags = 287;
         break;
      case 11:
         resumeTaskPhase();
         break;
      case 12:
         processActionQueue();
         flags = 287;
      }
      // tickTimers runs after the dispatch, so a running flash clears bit 0 of the freshly set
      // drawFlags.
      tickTimers();
      UiWindow.stopRequested = false;
      if(loadingDone) {
         loadingDone = false;
         drawFlags |= 7;
      }
   }

   static void handleButtons() {
      compact = isTapInRect(0, 435, 85, 44);
      // The advance button works only while stages remain and versionTag parses above 2.
      if(cancelIfConfirmed(compact) && stageIndex2 < layerCount && parseInt(ProgressSync.versionTag) > 2) {
         startAdvance();
      }
      if(allowStart || phase == 3 || phase == 4 || phase == 2 || phase == 5 || phase == 0 && !canTrain) {
         if(stageIndex2 >= layerCount) {
            if(cancelIfConfirmed(isTapInRect(42, 324, 224, 108))) {
               exitToMenu();
            } else if(cancelIfConfirmed(isTapInRect(230, 435, 85, 44)) && (phase != 0 || canTrain)) {
               restartBattle();
            }
         }
      }
   }

   static void restartBattle() {
      // The script restarts from entry 0, with activeCount matching the total number of script
      // waits.
      activeCount = scriptWaits.length;
      stageIndex2 = 0;
      for(int i = 0; i < units.length; ++i) {
         Sprite sprite = units[i];
         if(sprite.hitCounts != null) {
            for(int j = 0; j < 199; ++j) {
               sprite.hitCounts[j] = 0;
            }
         }
      }
      pendingIndex2 = 0;
      // -1 matches no case in updateFrame, so the battle idles until the state is set again.
      battleState = -1;
      for(int i = 0; i < unitCount; ++i) {
         units[i].stats[67] = 0;
         units[i].setPosition(units[i].homeX, units[i].homeY);
      }
      releaseMenu();
      clearDamageTable();
      if((phase == 3 || phase == 4 || phase == 5 || phase == 2) && leftPanel != null) {
         leftPanel.close();
         leftPanel = null;
      }
      // The footer and grid sprites are built once and reused across restarts.
      if(uiExImage == null) {
         try {
            uiExImage = GameImage.loadImage("/ui_interfaceEx");
         } catch (IOException e) {
            e.printStackTrace();
         }
         footerButton = new Sprite(70, 70, -1, uiExImage, true);
      }
      if(gridSprites[0] == null) {
         for(int i = 0; i < gridSprites.length; ++i) {
            gridSprites[i] = new Sprite(70, 70, i + 1, uiExImage, false);
            // The first four grid sprites sit at (0,130) and the rest at (320,230).
            if(i < 4) {
               gridSprites[i].setPosition(0, 130);
            } else {
               gridSprites[i].setPosition(320, 230);
            }
         }
      }
      effectData = new int[224];
      effectDelay = 0;
      applyItem((byte)0);
      // Restarts the step counter so the next stepping sequence begins at step 0.
      actionCounter = 0;
      loadingDone = false;
   }

   static void startAdvance() {
      // Makes updateHeroStates settle the result even though stages remain.
      forceAdvance = true;
      for(int i = 0; i < unitCount; ++i) {
         units[i].stats[67] = 0;
         units[i].setPosition(units[i].homeX, units[i].homeY);
      }
      releaseMenu();
      clearDamageTable();
      effectDelay = 0;
      hudPanel.visible = false;
      addCoins(5);
   }

   static void exitToMenu() {
      loadCenterImage(0);
      refreshScreen();
      effectData = new int[224];
      effectDelay = 0;
      eventId = -1;
      // Only with a menu open is the item applied and the step counter reset.
      if(activeMenu != null) {
         releaseMenu();
         applyItem((byte)6);
         actionCounter = 0;
      }
   }

   static void tickTimers() {
      if(flashTimer > 0) {
         --flashTimer;
         // Clearing bit 0 keeps the flagged part from redrawing while the flash runs.
         drawFlags &= -2;
      }
      // Offsets bounce between 0 and 4 while the timer runs.
      if(eventTimer > 0) {
         --eventTimer;
         if(eventX <= 0 || eventX >= 4) {
            eventStepX *= -1;
         }

         if(eventY <= 0 || eventY >= 4) {
            eventStepY *= -1;
         }

         eventX += eventStepX;
         eventY += eventStepY;
      } else {
         // When the timer ends, the offsets snap back to zero.
         eventX = 0;
         eventY = 0;
      }

   }

   /**
    * Same resume pattern as resumeTask. On completion it goes to the state runScript stored in
    * nextState, and scriptFlags[3] records the finish.
    */
   static void resumeTaskPhase() {
      BattleAction.completed = true;
      activeMenu.run();
      if(BattleAction.completed) {
         releaseMenu();
         addCoins(BattleAction.nextState);
         scriptFlags[3] = 1;
      }

   }

   static void updateHeroStates() {
      // Acts only after every grid cell has finished animating.
      if(actionReady) {
         flags = 287;
         boolean first = true;
         boolean second = true;

         for(int i = 0; i < unitCount; ++i) {
            Sprite sprite = units[i];
            if(sprite.stats[73] == 3 && (sprite.stats[66] & 1) == 0) {
               // A unit at or below a third of stats[5] gets action 3, for example stats[5] = 90
               // with stats[3] ≤ 30.
               if(sprite.stats[3] <= sprite.stats[5] / 3) {
                  sprite.setAction(3);
                  sprite.active = true;
               } else {
                  sprite.setAction(0);
                  sprite.active = true;
               }
            }

            // The outcome does not depend on the unit. With no units both stay true.
            if(stageIndex2 < layerCount && !forceAdvance) {
               first = false;
               second = false;
            } else {
               second = battleWon;
               first = !battleWon;
            }
         }

         setBattleMode(second, first);
      }

   }

   static void applyEnemyTable() {
      for(int i = 0; i < enemyTable.length; ++i) {
         // Rows with zero in column 11 are skipped. Other rows match units by stats[84].
         if(enemyTable[i][11] != 0) {
            for(int j = 0; j < unitCount; ++j) {
               Sprite sprite = units[j];
               if(sprite.stats[84] == enemyTable[i][11] && (sprite.stats[66] & 1) == 0) {
                  sprite.stats[3] = enemyTable[i][8];
                  if(sprite.stats[3] <= 0) {
                     resetUnit(sprite);
                     sprite.setAction(4);
                     // The sound plays only when stats[79] is below 3.
                     if(sprite.stats[79] < 3) {
                        GameUtil.playSound(GameUtil.soundOf(sprite.stats[85]));
                     }

                     sprite.active = false;
                  } else {
                     if(sprite.stats[79] == 1) {
                        sprite.setAction(5);
                     } else {
                        sprite.setAction(0);
                     }

                     sprite.active = true;
                  }
               }
            }
         }
      }

   }

   // Runs script commands while the current entry's wait value matches the active count.
   static boolean runScript() {
      boolean result = false;
      boolean looping = true;
      while(looping) {
         // Stops when the current entry waits for a different count or the script is finished.
         if(scriptWaits[stageIndex2] != activeCount || stageIndex2 >= layerCount) {
            looping = false;
            continue;
         }
         // Each entry spans 14 ints in stageTable[stageIndex2][0], starting at stageIndex2 * 14.
         int pos = stageIndex2 * 14;
         switch(byteCache[stageIndex2]) {
         case 41:
            int target = -1;
            int[] data = stageTable[stageIndex2][0];
            pos += 5;
            // A selector of 0 or 1 picks that battle state. Any other value leaves target at -1.
            switch(data[pos]) {
            case 0:
               target = 0;
               break;
            case 1:
               target = 1;
            }
            if(battleState == target) {
               BattleAction action = BattleAction.obtain();
               if(activeMenu == null) {
                  action.init(11, 0);
                  activeMenu = action;
               } else {
                  action.init(11, 0);
                  // Appended so earlier pending actions still run first.
                  activeMenu.tail().setNext(action);
               }
               action.scriptPos = stageIndex2;
               BattleAction.nextState = battleState;
               // The entry is consumed only when its action is queued. Otherwise the loop stops
               // and the same entry is tried on a later call.
               stageIndex2++;
               scriptFlags[3] = 0;
               addCoins(11);
               result = true;
            } else {
               looping = false;
            }
            break;
         case 42:
            // The loop continues only while loadLevel returns true.
            looping = loadLevel();
            break;
         case 43:
            Sprite sprite = findUnit(stageTable[stageIndex2][0][pos + 1]);
            sprite.setAction(stageTable[stageIndex2][0][pos + 2]);
            int x = stageTable[stageIndex2][0][pos + 3];
            int[] data2 = stageTable[stageIndex2][0];
            pos += 4;
            sprite.setPosition(x, data2[pos]);
            effectSprites[effectSpriteCount] = sprite;
            effectSpriteCount++;
            stageIndex2++;
            break;
         case 44:
            battleParams[0] = stageTable[stageIndex2][0][pos + 1];
            battleParams[1] = stageTable[stageIndex2][0][pos + 3];
            int[] target2 = battleParams;
            int[] data3 = stageTable[stageIndex2][0];
            pos += 2;
            // Slot 2 comes from offset 2 while slot 1 comes from offset 3.
            target2[2] = data3[pos];
            stageIndex2++;
            break;
         case 45:
            battleParams[3] = stageIndex2;
            stageIndex2++;
         }
      }
      // True when at least one action was queued during this call.
      return result;
   }

   public static void drawToCanvasBase(GameGraphics g) {
      drawBackground2(g, 0);
   }

}
