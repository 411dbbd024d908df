package me.gall.game;

import engine.util.MathUtils;

import com.app.base.grade.BeyondGradeManager;
import com.game.core.io.Connector;
import com.app.base.mail.MailPart;
import com.app.base.mail.MimeSession;
import com.game.ui.select.TeamSelect;
import com.game.sgp.service.BattleServices;
import com.game.sgp.service.PlayerManager;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.core.ui.BaseCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class BattleScreen extends BaseCanvas implements Runnable, Updatable {
  static boolean hasBonus2;
  static int smsPhase;
  static int jobType;
  public static String[] texts;
  static int chapterIndex;
  static int stageIndex;
  static ItemNode cardPile;
  public static int[][] cardTable;
  public static int[][] skillTable;
  public static int[][] bonusTable2;
  public static int[][] shopTable;
  public static int[][] eventTable;
  public static SlotRepositories screenManager = null;
  public static UiWindow mainScene = null;
  public static ItemNode[] slots = new ItemNode[13];
  public static Sprite[] buttons;
  public static Sprite[] players;
  static boolean loadingDone;
  public static int[][] cardData;
  public static String[] itemNames2;
  static int[][] choiceTable;
  static int[][] levelTableB;
  static int[] lastIndexes;
  public static ResourceLoader helpFile;
  static ResourceLoader aboutFile;
  public static boolean actionPending;
  public static int[] cardSlots;
  public static int inputKeyA;
  public static int[] counters2;
  public static boolean hasBonus;
  public static int phase;
  public static Sprite[] actors;
  public static int[] eventTypes;
  static int selectedIndex;
  static int selectedId;
  static int selectedItem;
  static boolean canAct;
  static boolean upgradeConfirmed;
  static boolean equipConfirmed;
  static boolean card1Flag;
  static boolean card2Flag;
  static int cardIcon;
  static boolean actionPending2;
  static ItemNode selectedCard;
  public static int displayMode;
  static boolean menuRequested;
  public static boolean friendPaused;
  public static boolean menuOpen;
  static boolean dirty;
  static boolean dirty2;
  static int actionCode;
  static int menuChoice;
  static int costIndex;
  static String costText2;
  static int currentBuilding;
  static boolean upgradeReady;
  static boolean doneFlag;
  static Item[] bagSlotsA;
  static Item[] bagSlotsB;
  static Item[] bagSlotsC;
  static Item[] bagSlotsD;
  static Item[] bagSlotsE;
  static Item[] bagSlotsF;
  static Item[] bagSlotsG;
  static Item[] items1020;
  static Item[] armorItems;
  static Item[] helmetItems;
  static Item[] bootItems;
  static Item[] items1024;
  static Item[] amuletItems;
  static Item[] charmItems;
  static boolean loadRequested;
  static boolean resetBagCounter;
  static boolean resetItemCounter;
  static boolean messageFlag;
  static int listPage;
  static String[][] currentList;
  static int[] currentListLength;
  static int listKind;
  public static String[][] codeTable;
  static String[] codeNames;
  static boolean pendingRefresh;
  static String smsErrorLog;
  static String[] smsAddresses;
  static int jobTextId;
  static Vector pendingQueue;
  static Vector menuItems;
  static int tickerTimer;
  static StringBuffer inputBuffer2;
  static boolean showPanel;
  static Sprite cursorDrawer;
  static byte menuState2;
  public static int[][][] bagTables;

  /**
   * A single read may fill fewer than size bytes. Unfilled positions stay zero, and exceptions are
   * swallowed, so an array of length size is always returned.
   */
  static byte[] readBytes(DataInputStream input, int size) {
    byte[] data = new byte[size];
    try {
      input.read(data);
    } catch (Exception e) {}
    return data;
  }

  public static Sprite[] loadItems(byte chapter, int level) {
    // The last flag is true only when level is at least 5 and the roll from getRandom(0, 100) is
    // 10 or less.
    initTables(5, chapter, level, MathUtils.getRandom(0, 100) <= 10 && level >= 5);
    // The array is sized by players but filled by cardData, so cardData.length must not exceed
    // players.length. Entries past cardData.length stay null.
    Sprite[] sprites = new Sprite[players.length];
    for (int i = 0; i < cardData.length; i++) {
      sprites[i] = new Sprite(i + 35, i + 35, -1);
      applyItem(sprites[i]);
      sprites[i].displayName = itemNames2[i];
      // Stats are copied from column 2 on, into the attribute index named by statSlots for each
      // column.
      for (int j = 2; j < statSlots.length; j++) {
        sprites[i].attributes[statSlots[j]] = cardData[i][j];
      }
      for (int j = 0; j < choiceTable[i].length; j++) {
        // Negative skill ids mark empty slots and are skipped. choiceTable skills are added with a
        // last argument of 0, and levelTableB skills with 1.
        if (choiceTable[i][j] >= 0) {
          sprites[i].addSkill(choiceTable[i][j], 1, 0);
        }
      }
      for (int j = 0; j < levelTableB[i].length; j++) {
        if (levelTableB[i][j] >= 0) {
          sprites[i].addSkill(levelTableB[i][j], 1, 1);
        }
      }
      for (int j = 0; j < lastIndexes.length; j++) {
        if (lastIndexes[j] > 0) {
          int id = lastIndexes[j];
          queueEffect(sprites[i], id, -1, null, true, 0, cardData[i][2]);
          // Cards whose column 2 is 1 get each effect three times and take their code from the
          // first player, as "mh-" plus that code.
          if (cardData[i][2] == 1) {
            queueEffect(sprites[i], id, -1, null, true, 0, cardData[i][2]);
            queueEffect(sprites[i], id, -1, null, true, 0, cardData[i][2]);
          }
        }
      }
      if (cardData[i][2] == 1) {
        sprites[i].code = "mh-" + players[0].code;
      } else {
        int index = sprites[i].attributes[71];
        sprites[i].code = String.valueOf(index);
      }
    }
    return sprites;
  }

  /**
   * The values are reset before refreshScreen so the redraw uses them.
   */
  static void resetState(UiWindow child) {
    dirty = true;
    costText2 = "1";
    menuChoice = -1;
    costIndex = -1;
    refreshScreen();
  }

  static void onUpgradeClick2(UiWindow child) {
    UiWindow container = child.parent.overlays[0];
    UiWindow holder = child.children[0];
    // upgradeReady is set when slot 1 holds the item type in column 11 and column 9 is non-zero.
    int row = findIndexInTable(cardIcon, skillTable, 19);
    if (slots[1].findByType(skillTable[row][11]) != null && skillTable[row][9] != 0) {
      upgradeReady = true;
    }
    if (child.hoverIndex >= 0 && !card2Flag) {
      switch (child.hoverIndex) {
      case 0:
        if (!card1Flag) {
          holder.beginScene(152, 5280);
          holder.allocValues(3);
          // The three values are the row plus 1655, column 14 of that row, and 4.
          holder.addValue(findIndexInTable(cardIcon, skillTable, 19) + 1655);
          holder.addValue(skillTable[findIndexInTable(cardIcon, skillTable, 19)][14]);
          holder.addValue(4);
          holder.enterScene(-1, buttons[0], buttons[1]);
        }
        break;
      case 1:
        card1Flag = !card1Flag;
        if (card1Flag) {
          ItemNode inventory = players[0].inventory;
          ItemNode target = getSlotEntry(4, row);
          // More than three inventory entries blocks the action and clears the toggle again.
          if (inventory.count() > 3) {
            holder.beginScene(118, 5250);
            holder.enterScene(-1, buttons[0], buttons[1]);
            card1Flag = false;
            return;
          }
          // The level in attribute 64 is compared with column 2. With hasBonus, ten per grade
          // level is added, so level 45 at grade "2" counts as 65.
          if ((!hasBonus && players[0].attributes[64] < skillTable[target.tableIndex][2])
              || (hasBonus && (players[0].attributes[64] + parseInt(BeyondGradeManager.gradeLevel) * 10) < skillTable[target.tableIndex][2])) {
            mainScene.beginScene(118, 5250);
            mainScene.enterScene(-1, buttons[0], buttons[1]);
            card1Flag = false;
            BeyondGradeManager.pendingReward = 3;
            mainScene.beginScene(163, 11);
            mainScene.enterScene(-1, buttons[0], buttons[1]);
            card1Flag = false;
          } else {
            child.stateCode = -1;
          }
        } else {
          child.stateCode = -1;
        }
        break;
      case 2:
        actionCode = 38;
        selectedIndex = cardIcon;
        if (canAfford(actionCode, selectedIndex)) {
          child.stateCode = -1;
        } else {
          holder.beginScene(118, 5322);
          holder.enterScene(-1, buttons[0], buttons[1]);
        }
        break;
      }
    }
  }

  static void onBuyClick(UiWindow child) {
    UiWindow container = child.parent.overlays[0];
    refreshScreen();
    upgradeReady = false;
    dirty2 = true;
    cardIcon = -1;
    switch (eventTypes[child.windowIndex]) {
    case 1:
      // With card1Flag set, the card's effect goes to the first player. Otherwise the card is
      // detached from the inventory by uid.
      if (card1Flag) {
        ItemNode node = selectedCard;
        setSlotFlag(node, 4, node.uid, card1Flag);
        Messages.show(Messages.get(2907));
        int itemId = node.itemId;
        int[] params = node.params;
        int grade = node.grade;
        queueEffect(players[0], itemId, node.uid, params, card1Flag, grade, 1);
      } else {
        ItemNode node = selectedCard;
        setSlotFlag(node, 4, node.uid, card1Flag);
        node = players[0].inventory.findByUid(node.uid);
        node.detach();
      }
      // The state is saved after either branch.
      SaveManager.applyState(true, 0, true);
      break;
    case 2:
      container.stateCode = 0;
      container.hoverIndex = -1;
      actionPending = true;
      child.setupLayout(99, 0, 0, 320, 480, true);
      child.setButton(buttons[6]);
      upgradeReady = true;
      break;
    }
  }

  static void onSellClick(UiWindow child) {
    UiWindow container = child.children[0];
    Sprite player = players[0];
    if (actors[cardSlots[1]] != null) {
      actors[cardSlots[1]].refresh();
    }
    int row = findIndexInTable(selectedId, cardTable, 57);
    if (slots[0].findByType(cardTable[row][31]) != null && cardTable[row][29] != 0
        && hasMatchingPair(actionCode, selectedId)) {
      upgradeReady = true;
    }
    if (child.hoverIndex >= 0) {
      switch (eventTypes[child.windowIndex]) {
      case 1:
        // canAct is toggled before the lookup, so it stays toggled when no card is found.
        canAct = !canAct;
        ItemNode node = cardPile.findById(selectedId);
        if (node == null) {
          return;
        }
        if (canAct) {
          // This is the same level check as for skills, but against column 7. A failure sets
          // pendingReward to 2.
          if ((!hasBonus && players[0].attributes[64] < cardTable[node.tableIndex][7])
              || (hasBonus && (players[0].attributes[64] + parseInt(BeyondGradeManager.gradeLevel) * 10) < cardTable[node.tableIndex][7])) {
            BeyondGradeManager.pendingReward = 2;
            mainScene.beginScene(163, 11);
            mainScene.enterScene(-1, buttons[0], buttons[1]);
            canAct = false;
          } else {
            equipConfirmed = true;
            child.handleExit();
          }
        } else {
          equipConfirmed = true;
          child.handleExit();
        }
        break;
      case 2:
        // Ids above 200900 use action 42 and are looked up in slots[6]. Other ids use action 41
        // and slots[5].
        if (selectedItem > 200900) {
          actionCode = 42;
        } else {
          actionCode = 41;
        }
        selectedIndex = selectedItem;
        if (canAfford(actionCode, selectedIndex)) {
          upgradeConfirmed = true;
          child.handleExit();
        } else {
          container.beginScene(118, 5320);
          container.enterScene(-1, buttons[0], buttons[1]);
        }
        break;
      case 3:
        if (selectedItem > 200900) {
          // Once the first stock value reaches the second, message 5346 is shown instead of the
          // dialog.
          if (parseInt(slots[6].findById(selectedItem).stock[0]) >= parseInt(slots[6].findById(selectedItem).stock[1])) {
            mainScene.beginScene(118, 5346);
            mainScene.enterScene(-1, buttons[0], buttons[1]);
          } else {
            mainScene.openDialog(112, 830070, 40, 130, 240, 260, true);
            mainScene.enterScene(-1, Layout.makeButton(mainScene, 5, 6), Layout.makeButton(mainScene, -5, 6));
          }
        } else if (parseInt(slots[5].findById(selectedItem).stock[0]) >= parseInt(slots[5].findById(selectedItem).stock[1])) {
          mainScene.beginScene(118, 5346);
          mainScene.enterScene(-1, buttons[0], buttons[1]);
        } else {
          mainScene.openDialog(112, 830070, 40, 130, 240, 260, true);
          mainScene.enterScene(-1, Layout.makeButton(mainScene, 5, 6), Layout.makeButton(mainScene, -5, 6));
        }
        break;
      }
    }
    // Closing the window clears the selection and the upgrade mark.
    if (child.stateCode == -1) {
      upgradeReady = false;
      dirty2 = true;
      actionPending2 = true;
      selectedItem = -1;
    }
  }

  static void onCancelSelection(UiWindow child) {
    actionPending = false;
    releaseCached(cardSlots[1]);
  }

  static void onConfirmClick(UiWindow child) {
    UiWindow container = child.children[0];
    if (displayMode == 1) {
      // displayMode 1 reads bonusTable2 (key in column 14, type in 11, flag in 9). Mode 0 reads
      // shopTable (key in 30, type in 27, flag in 25).
      int row = findIndexInTable(currentBuilding, bonusTable2, 14);
      if (slots[2].findByType(bonusTable2[row][11]) != null && bonusTable2[row][9] != 0) {
        upgradeReady = true;
      }
    }
    if (displayMode == 0) {
      int row = findIndexInTable(currentBuilding, shopTable, 30);
      if (slots[2].findByType(shopTable[row][27]) != null && shopTable[row][25] != 0) {
        upgradeReady = true;
      }
    }
    if (child.hoverIndex >= 0) {
      switch (eventTypes[child.windowIndex]) {
      case 0:
        // Mode 1 uses action 39, and any other mode uses 40.
        if (displayMode == 1) {
          actionCode = 39;
        } else {
          actionCode = 40;
        }
        selectedIndex = currentBuilding;
        if (canAfford(actionCode, selectedIndex)) {
          if (displayMode == 0) {
            refreshScreen();
            child.handleExit();
          } else if (displayMode == 1) {
            refreshScreen();
            child.handleExit();
          }
        } else {
          container.beginScene(118, 5321);
          container.enterScene(-1, buttons[0], buttons[1]);
        }
        break;
      case 1:
        if (displayMode == 0) {
          refreshScreen();
          child.handleExit();
        } else if (displayMode == 1) {
          refreshScreen();
          child.handleExit();
        }
        doneFlag = true;
        child.stateCode = -1;
        break;
      }
    }
    if (child.stateCode == -1) {
      upgradeReady = false;
      refreshScreen();
    }
  }

  static void onIdle0(UiWindow child) {}

  static void onRetryClick(UiWindow child) {
    if (child.hoverIndex >= 0) {
      switch (eventTypes[child.windowIndex]) {
      case 0:
        child.stateCode = -1;
        messageFlag = false;
        break;
      case 1:
        // The retry button acts only while messageFlag is set, and it then requests a load.
        if (messageFlag) {
          child.stateCode = -1;
          messageFlag = false;
          loadRequested = true;
        }
        break;
      }
    }
  }

  static void clearCaches(UiWindow child) {
    if (resetBagCounter) {
      counters2[26] = 0;
    }
    bagSlotsA = null;
    bagSlotsB = null;
    bagSlotsC = null;
    bagSlotsD = null;
    bagSlotsE = null;
    bagSlotsF = null;
    bagSlotsG = null;
    // Bag arrays are always dropped. Equipment arrays and counter 34 are kept while a menu is
    // requested.
    if (!menuRequested) {
      if (resetItemCounter) {
        counters2[34] = 0;
      }
      items1020 = null;
      armorItems = null;
      helmetItems = null;
      bootItems = null;
      items1024 = null;
      amuletItems = null;
      charmItems = null;
    }
    Item.clearCache(true);
    refreshScreen();
    // Phase is set back to -1 before the reward claim, so the claim runs once per phase 1.
    if (phase == 1) {
      phase = -1;
      BattleServices.claimReward(mainScene);
    }
  }

  static void onMenuSelect(UiWindow child) throws IOException {
    UiWindow container = child.children[0];
    if (child.hoverIndex >= 0) {
      switch (eventTypes[child.windowIndex]) {
      case 0:
        RmsFiles.loadFiles(RmsFiles.levelFiles);
        PlayerManager.cleanupPlayers();
        switchState(7);
        // The index must be set before the record name is built from it, which gives "GTZS_MM_0".
        TeamSelect.selectedIndex = 0;
        SaveManager.recordName = "GTZS_MM_" + TeamSelect.selectedIndex;
        TeamSelect.confirmSelection(container);
        break;
      case 1:
        helpFile.load("/Help.bin");
        container.setupLayout(63, 0, 0, 320, 480, true);
        container.setButton(buttons[10]);
        break;
      case 2:
        aboutFile.load("/About.bin");
        container.setupLayout(49, 0, 0, 320, 480, true);
        container.setButton(buttons[17]);
        break;
      case 3:
        changeScene((byte) 18);
        break;
      }
    }
  }

  static void onTabSelect(UiWindow child) {
    UiWindow otherChild = child.children[1];
    // A pending refresh shows message 5267 and re-sorts the current list once.
    if (pendingRefresh) {
      otherChild.beginScene(118, 5267);
      otherChild.enterScene(-1, buttons[0], buttons[1]);
      currentListLength = sortIndices(currentList);
      pendingRefresh = false;
    }
    if (child.hoverIndex >= 0) {
      switch (eventTypes[child.windowIndex]) {
      case 0:
        listKind = 0;
        currentList = (String[][]) null;
        currentList = players[0].records[0];
        currentListLength = sortIndices(currentList);
        listPage = 1;
        break;
      case 1:
        listKind = 1;
        currentList = (String[][]) null;
        currentList = players[0].records[1];
        currentListLength = sortIndices(currentList);
        listPage = 1;
        break;
      case 2:
        if (listPage > 1) {
          listPage--;
        }
        break;
      case 3:
        // The page is capped by pageCount of the current list, so currentList must already be set
        // by a tab.
        if (listPage < pageCount(currentList.length)) {
          listPage++;
        }
        break;
      case 4:
        confirmPurchase(1);
        break;
      case 5:
        confirmPurchase(2);
        break;
      case 6:
        confirmPurchase(3);
        break;
      case 7:
        // Tab 7 shows records[2] and leaves listKind at 2.
        listKind = 7;
        if (listKind == 7) {
          listKind = 2;
        }
        currentList = (String[][]) null;
        currentList = players[0].records[2];
        currentListLength = sortIndices(currentList);
        listPage = 1;
        break;
      }
    }
  }

  static void onBackPressed(UiWindow child) {
    listKind = 0;
    dirty2 = true;
    refreshScreen();
  }

  static void onPurchaseItem(UiWindow child) {
    if (child.hoverIndex >= 0) {
      int codeIndex = child.values[child.hoverIndex];
      // The row is baseRow plus the entries already earned, held at the last row once the code is
      // complete. For example, with baseRow 10 and a limit of 3, a count of 1 gives row 11, and a
      // count of 3 gives row 12 rather than 13.
      int baseRow = findIndexInTable(codeIndex + 1, eventTable, 1);
      int index = (countItems(codeTable[codeIndex][1]) >= countItems(codeNames[codeIndex])
          ? countItems(codeTable[codeIndex][1]) - 1 : countItems(codeTable[codeIndex][1])) + baseRow;
      if (countItems(codeTable[codeIndex][0]) >= eventTable[index][2]
          && countItems(codeTable[codeIndex][1]) < countItems(codeNames[codeIndex])) {
        codeTable[codeIndex][1] = adjustNumber(codeTable[codeIndex][1], "++");
        Messages.show(Messages.get(2907));
        SaveManager.applyState(true, 16, true);
        if (eventTable[index][8] > 0) {
          drawBarArray(0, 1, eventTable[index][8], null);
        }
        if (eventTable[index][3] > 0) {
          tagPriceRow(0, eventTable[index][3]);
        }
        if (eventTable[index][4] >= 0 && eventTable[index][5] > 0) {
          drawLevelIcon(eventTable[index][4], eventTable[index][5]);
        }
        if (eventTable[index][6] >= 0 && eventTable[index][7] > 0) {
          drawLevelIcon(eventTable[index][6], eventTable[index][7]);
        }
        screenManager.saveDefaultSlots();
        hasBonus2 = false;
        Network.send(texts[5173 + index]);
        // After a purchase this rescans all 21 codes and sets hasBonus2 on the first one that can
        // be bought, so codeTable and codeNames need at least 21 entries.
        for (int i = 0; i < 21; i++) {
          baseRow = findIndexInTable(i + 1, eventTable, 1);
          index = (countItems(codeTable[i][1]) >= countItems(codeNames[i])
              ? countItems(codeTable[i][1]) - 1 : countItems(codeTable[i][1])) + baseRow;
          if (countItems(codeTable[i][0]) >= eventTable[index][2]
              && countItems(codeTable[i][1]) < countItems(codeNames[i])) {
            hasBonus2 = true;
            return;
          }
        }
      } else if (countItems(codeTable[codeIndex][0]) < eventTable[index][2] && index > 7) {
        int level = eventTable[index][1] - 1;
        child.handleExit();
        inputKeyA = index;
      }
    }
  }

  static void onIdle1(UiWindow child) {}

  static void onIdle2(UiWindow child) {}

  static void onSmsStep(UiWindow child) {
    switch (smsPhase) {
    case 0:
      if (jobTextId == -1) {
        loadJobInfo();
      }
      if (child.hoverIndex >= 0) {
        smsPhase = 1;
      }
      if (child.stateCode == -1) {
        jobTextId = -1;
        loadingDone = true;
        Network.cancel(jobType);
      }
      break;
    case 1:
      // Phase 1 only moves on to phase 2, so the send happens on the following call rather than in
      // the same tick as the tap.
      smsPhase = 2;
      if (child.stateCode == -1) {
        child.stateCode = 0;
      }
      break;
    case 2:
      try {
        MimeSession session = (MimeSession) Connector.open("sms://"
            + smsAddresses[jobType]);
        MailPart part = (MailPart) session.getPartByType("text");
        part.setBody(smsBodies[jobType]);
        session.sendMessage(part);
        session.close();
        smsPhase = 3;
        handlePurchase(jobType);
      } catch (NumberFormatException numE) {
        smsPhase = 3;
        handlePurchase(jobType);
      } catch (Exception e) {
        smsErrorLog += e.getMessage() + e.toString();
        smsPhase = 4;
      }
      if (child.stateCode == -1) {
        child.stateCode = 0;
      }
      break;
    case 3:
      if (child.stateCode == -1) {
        jobTextId = -1;
        loadingDone = true;
        // Message 5820 is shown only while counter 43 is between 5 and 10, inclusive.
        if (counters2[43] >= 5 && counters2[43] <= 10) {
          child.beginScene(118, 5820);
          child.enterScene(-1, buttons[0], buttons[1]);
        }
        switch (jobType) {
        case 1:
          if (!BeyondGradeManager.reachedMaxGrade) {
            child.beginScene(118, 5891);
            child.enterScene(-1, buttons[0], buttons[1]);
          } else {
            child.beginScene(118, 5892);
            child.enterScene(-1, buttons[0], buttons[1]);
          }
          break;
        default:
          break;
        }
        resetSmsState();
      }
      break;
    case 4:
      if (child.stateCode == -1) {
        jobTextId = -1;
        loadingDone = true;
      }
      break;
    }
  }

  static void onSaveGame(UiWindow child) {
    BattleServices.uploadRole();
  }

  static void updateTicker(UiWindow child) {
    // The timer counts up to 200 and then rests at -1. The next queued entry is taken only while
    // it is at -1, so one entry appears about every 201 calls.
    if (tickerTimer >= 0) {
      if (tickerTimer < 200) {
        tickerTimer++;
      } else {
        tickerTimer = -1;
      }
    }
    if (tickerTimer < 0
        && !pendingQueue.isEmpty()) {
      tickerTimer = 0;
      menuItems.addElement(pendingQueue.firstElement());
      // No more than three entries are visible at once. The oldest is dropped first.
      if (menuItems.size() > 3) {
        menuItems.removeElementAt(0);
      }
      pendingQueue.removeElementAt(0);
    }
    // A tap anywhere on the 320x480 screen closes the open panel, unless the panelKeys combo
    // matched.
    if (showPanel
        && cancelIfConfirmed(isTapInRect(0, 0, 320, 480))
        && !cancelIfConfirmed(matchCombo(panelKeys))) {
      child.hoverIndex = 1;
    }
    // Buttons are handled only while UiWindow.lastScreen is negative.
    if (child.hoverIndex >= 0 && UiWindow.lastScreen < 0) {
      switch (child.hoverIndex) {
      case 0:
        mainScene.startScreen(165);
        mainScene.setButton(buttons[9]);
        break;
      case 1:
        // Toggling the panel also sets friendPaused and menuOpen to the same value.
        showPanel = showPanel ? false : true;
        friendPaused = showPanel;
        menuOpen = showPanel;
        break;
      }
    }
  }

  static void onSendMessage(UiWindow child) {
    UiWindow container = child.children[0];
    if (child.hoverIndex >= 0) {
      switch (child.hoverIndex) {
      case 0:
        // An empty buffer shows message 5803 instead of the send dialog. Input is limited to 30
        // characters.
        if (inputBuffer2.length() == 0) {
          container.beginScene(118, 5803);
          container.enterScene(-1, buttons[0], buttons[1]);
        } else {
          container.openDialog(112, 830150, 40, 130, 240, 260, true);
          container.enterScene(-1, Layout.makeButton(container, 5, 6), Layout.makeButton(container, -5, 6));
        }
        break;
      case 1:
        Dialogs.showTextInput(inputBuffer2, 30, 0);
        break;
      }
    }
  }

  static void onIdle3(UiWindow child) {}

  static boolean checkTutorialStep(UiWindow child) {
    // Steps are checked only while menuState2 is 1 and phase is -1. A match sets menuState2 to 3
    // for a message step or 2 for a cursor step, and returns true.
    if (menuState2 == 1 && phase == -1) {
      if (chapterIndex < bagTables.length) {
        if (stageIndex < bagTables[chapterIndex].length) {
          // An entry of length 2 is a message step: [0] is the message id and [1] is the screen it
          // belongs to. Longer entries match on [10], with [4] as the cursor animation (negative
          // means none) and [5], [6] as its position.
          if (bagTables[chapterIndex][stageIndex].length == 2) {
            if (bagTables[chapterIndex][stageIndex][1] == child.screenId) {
              mainScene.beginScene(118, bagTables[chapterIndex][stageIndex][0]);
              mainScene.enterScene(-1, buttons[0], buttons[1]);
              menuState2 = 3;
              return true;
            }
          } else if (bagTables[chapterIndex][stageIndex][10] == child.screenId) {
            menuState2 = 2;
            if (bagTables[chapterIndex][stageIndex][4] >= 0) {
              cursorDrawer.setAnimation(bagTables[chapterIndex][stageIndex][4]);
              cursorDrawer.setPosition(bagTables[chapterIndex][stageIndex][5],
                  bagTables[chapterIndex][stageIndex][6]);
            }
            return true;
          }
        }
      }
    }
    return false;
  }

  // Applies the operator in type to the number held in str and returns the result as text.
  static String buildPath(String str, String type, int num) {
    // A null or empty string counts as "0". An unrecognised operator gives "-100", and "/" with
    // num 0 throws ArithmeticException. For example, ("7", "*", 3) returns "21".
    if (str == null || str.equals("")) {
      str = "0";
    }
    String str2 = "-100";
    if (type.equals("+")) {
      str2 = "" + (parseInt(str) + num);
    } else if (type.equals("-")) {
      str2 = "" + (parseInt(str) - num);
    } else if (type.equals("*")) {
      str2 = "" + (parseInt(str) * num);
    } else if (type.equals("/")) {
      str2 = "" + (parseInt(str) / num);
    }
    return str2;
  }

  // Resets counters 36 to 39 depending on the current date and time.
  static void checkDate(int endYear, int endMonth, int endDay, int endHour, int endMinute) {
    boolean clear = false;
    Date now = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(now);
    clear = clear || calendar.get(Calendar.YEAR) > endYear;
    // Calendar.MONTH counts from 0, so 1 is added to compare against a month counted from 1.
    clear = clear || calendar.get(Calendar.MONTH) + 1 > endMonth;
    clear = clear || calendar.get(Calendar.DATE) > endDay;
    clear = clear || calendar.get(Calendar.HOUR_OF_DAY) < endHour;
    // The && binds before ||, so the minute test counts only while the hour is also below endHour.
    clear = clear || calendar.get(Calendar.MINUTE) < endMinute
        && calendar.get(Calendar.HOUR_OF_DAY) < endHour;
    if (clear) {
      counters2[36] = 0;
      counters2[37] = 0;
      counters2[38] = 0;
      counters2[39] = 0;
    }
  }
}
