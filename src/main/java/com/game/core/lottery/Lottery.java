/*
 * Runs a five-card lottery screen in which init builds the buttons and draws five weighted card
 * ids, resetGame deals the cards out of the centre, and update and drawScreen are then called each
 * tick, both branching on the shared static phase. The phases run in order: 1 deals, 2 lets the
 * player lock cards or start, 3 gathers the free cards and sends them back, 4 waits for a pick
 * among the free cards, and 5 reveals it. Card ids sit in window.values, while slotSprites,
 * slotLocked, selectedCount, useToken and effectGroup are static state every method shares. exit
 * charges the chosen currency for the locked cards, saves, and releases the sprites.
 */
package com.game.core.lottery;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;
import com.game.data.storage.SaveManager;

import engine.util.MathUtils;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.GameUtil;
import me.gall.game.Sprite;
import me.gall.game.SpriteGroup;
import me.gall.game.Updatable;
import me.gall.game.UiWindow;

public class Lottery implements Updatable {

	/**
	 * Offset from a slot centre to the card's top-left corner; for slot 0 at (49,244) the card
	 * frame is drawn at (10,205).
	 */
	static final int DRAW_CARD_OFFSET_BOUND = 39;
	static final int DRAW_CARD_OFFSET_NAME = 32;
	static final int DRAW_CARD_OFFSET_ABANDON_X = 28;
	static final int DRAW_CARD_OFFSET_ABANDON_Y = -66;

	/**
	 * Item indices in window.items: 0 exchange, 1 money, 2 token, 3 start, and DRAW_CARD_0 + slot
	 * for the five cards, nine in all as init sets in totalItems.
	 */
	public static final int DRAW_AMOUNT = 9;
	public static final int DRAW_MONEY = 1;
	public static final int DRAW_TOKEN = 2;
	public static final int DRAW_START = 3;
	public static final int DRAW_EXCHANGE = 0;
	public static final int DRAW_CARD_0 = 4;
	public static final int DRAW_CARD_AMOUNT = 5;
	static final int DRAW_MONEY_W = 60;
	static final int DRAW_MONEY_H = 40;
	static final int DRAW_MONEY_X = 160;
	static final int DRAW_MONEY_Y = 355;
	static final int DRAW_TOKEN_W = 60;
	static final int DRAW_TOKEN_H = 40;
	static final int DRAW_TOKEN_X = 160;
	static final int DRAW_TOKEN_Y = 395;
	static final int DRAW_EXCHANGE_W = 78;
	static final int DRAW_EXCHANGE_H = 39;
	static final int DRAW_EXCHANGE_X = 222;
	static final int DRAW_EXCHANGE_Y = 380;
	static final int DRAW_START_W = 109;
	static final int DRAW_START_H = 98;
	static final int DRAW_START_X = 106;
	static final int DRAW_START_Y = 170;
	static final int LOTTERY_BOARD_Y = 343;
	static final int LOTTERY_SEND_CHOICE_GOU_X = 195;
	static final int LOTTERY_SEND_CHOICE_GOU_Y1 = 362;
	static final int LOTTERY_SEND_CHOICE_GOU_Y2 = 387;
	static final int LOTTERY_SEND_CHOICE_KUANG_X = 195;
	static final int LOTTERY_SEND_CHOICE_KUANG_Y1 = 373;
	static final int LOTTERY_SEND_CHOICE_KUANG_Y2 = 399;
	static final int LOTTERY_SEND_GOLD_NUM_Y = 376;
	static final int LOTTERY_SEND_GOLD_X = 120;
	static final int LOTTERY_SEND_GOLD_Y = 376;
	static final int LOTTERY_SEND_TOKEN_GOLD_X = 192;
	static final int LOTTERY_SEND_TOKEN_NUM_Y = 403;
	static final int LOTTERY_SEND_TOKEN_X = 120;
	static final int LOTTERY_SEND_TOKEN_Y = 403;
	static final int LOTTERY_SEND_X = 230;
	static final int LOTTERY_SEND_Y = 365;
	static final int LOTTERY_TOKEN_CHOICE_X = 40;
	static final int LOTTERY_TOKEN_CHOICE_Y = 361;
	/**
	 * Centre of each of the five card slots; the same slot index is used for slotSprites,
	 * slotLocked, window.values and card button DRAW_CARD_0 + slot.
	 */
	static final int[][] slotPositions = new int[][] { { 49, 244 }, { 70, 115 }, { 160, 84 }, { 250, 115 }, { 270, 244 } };
	/**
	 * Point the cards fly out of when dealt and gather at before being sent back to their slots.
	 */
	static final int[] centerPosition = new int[] { 160, 225 };

	public static final byte DRAW_STATE_NONE = 0;
	public static final byte DRAW_STATE_READY = 1;
	public static final byte DRAW_STATE_BAN = 2;
	public static final byte DRAW_STATE_WASH = 3;
	public static final byte DRAW_STATE_EXTRACT = 4;
	public static final byte DRAW_STATE_GET = 5;

	/**
	 * Current step of the screen; resetGame sets it to 1, update advances it through 2 to 5, and
	 * both switch statements use the literal values these constants name.
	 */
	static byte phase;

	static GameImage spriteSheet = null;

	/**
	 * Created by resetGame only while spriteSheet is null; exit releases them and nulls the array
	 * entries.
	 */
	static Sprite[] slotSprites = new Sprite[5];
	static boolean[] slotLocked = new boolean[5];
	/**
	 * Number of locked slots, kept between 0 and 4 by update, so at least one slot stays free to
	 * be drawn; it also indexes the price tables.
	 */
	static int selectedCount;
	/**
	 * True charges tokens (currencies[1]), false charges money (currencies[0]).
	 */
	static boolean useToken;

	/**
	 * Animation timeline currently played; in phase 5 a null value means the reveal has finished.
	 */
	static SpriteGroup effectGroup;

	static void drawSlot(GameGraphics g, UiWindow window, int slot, boolean active)
  {
    // Card buttons follow the four fixed buttons, so slot 2 uses item 6.
    UiWindow cardButton = window.items[(slot + DRAW_CARD_0)];
    slotSprites[slot].drawFrame(g, slotPositions[slot][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[slot][1] - DRAW_CARD_OFFSET_BOUND,
        26);
    BattleScreen.drawIcon(g, BattleScreen.itemTable[window.values[slot]][11], BattleScreen.itemTable[window.values[slot]][12],
        slotPositions[slot][0] - 1, slotPositions[slot][1] - 6);
    // The overlay frame depends on column 1 of the card's itemTable row: 0 draws 42, 1 draws 41, 2
    // draws 40, and any other value draws none.
    switch (BattleScreen.itemTable[window.values[slot]][1])
    {
      case 0:
        slotSprites[slot].drawFrame(g, slotPositions[slot][0] - 3, slotPositions[slot][1] - 3, 42);
        break;
      case 1:
        slotSprites[slot].drawFrame(g, slotPositions[slot][0] - 3, slotPositions[slot][1] - 3, 41);
        break;
      case 2:
        slotSprites[slot].drawFrame(g, slotPositions[slot][0] - 3, slotPositions[slot][1] - 3, 40);
    }
    // Names longer than four characters start 6 pixels higher, at +32 rather than +38.
    if (BattleScreen.texts[(window.values[slot] + 935)].length() > 4) {
      BattleScreen.drawLocalizedText(g, window.values[slot] + 935, slotPositions[slot][0], slotPositions[slot][1] + 32,
          33, 16777215, 16777215, 4, 0, 2);
    } else {
      BattleScreen.drawLocalizedText(g, window.values[slot] + 935, slotPositions[slot][0],
          slotPositions[slot][1] + 32 + 6, 33, 16777215, 16777215, 4, 0, 2);
    }
    // A locked slot plays its lock animation and, when active, shows button frame 3 so the player
    // can unlock it.
    if (slotLocked[slot]) {
      if (!slotSprites[slot].isFinished()) {
        slotSprites[slot].animate();
      }
      slotSprites[slot].draw(g, 0, 6);
      if (active) {
        slotSprites[slot].drawButton(g, window, cardButton.bounds, slotPositions[slot][0] - DRAW_CARD_OFFSET_ABANDON_X,
            slotPositions[slot][1] - DRAW_CARD_OFFSET_ABANDON_X - 38, 3, 1);
      }
    } else if (active) {
      // Locking is priced by the next count: with two locked and useToken true, TOKEN_PRICES[3] is
      // compared with currencies[1]; if it is too dear, frame 2 is drawn without a button.
      if (useToken ? BattleScreen.decodeValue(TOKEN_PRICES[(selectedCount + 1)]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[1]) : BattleScreen.decodeValue(MONEY_PRICES[(selectedCount + 1)]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[0])) {
        slotSprites[slot].drawFrame(g, slotPositions[slot][0] - DRAW_CARD_OFFSET_ABANDON_X,
            slotPositions[slot][1] - DRAW_CARD_OFFSET_ABANDON_X - 38, 2);
      } else {
        slotSprites[slot].drawButton(g, window, cardButton.bounds, slotPositions[slot][0] - DRAW_CARD_OFFSET_ABANDON_X,
            slotPositions[slot][1] - DRAW_CARD_OFFSET_ABANDON_X - 38, 0, 1);
      }
    }
  }
  
	static void drawSlots(GameGraphics g, UiWindow window, boolean active)
	{
		for (int i = 0; i < 5; i++) {
			drawSlot(g, window, i, active);
		}
	}
	
	/**
	 * Draws the fixed parts every frame (exchange button, currency rows, totals for the current
	 * selectedCount), then the part for the current phase.
	 */
	public static void drawScreen(GameGraphics g, UiWindow window)
  {
    UiWindow exchangeButton = window.items[0];
    UiWindow startButton = window.items[3];
    BattleScreen.drawBackground(g, 0);
    slotSprites[0].drawFrame(g, 160, 343, 39);
    slotSprites[0].drawButton(g, window, exchangeButton.bounds, exchangeButton.bounds[0] + 8, exchangeButton.bounds[1], 5, 1);
    BattleScreen.uiSprite.drawFrame(g, 120, 376, 22);
    BattleScreen.uiSprite.drawFrame(g, 120, 403, 21);
    BattleScreen.uiSprite.drawFrame(g, 195, 373, 68);
    BattleScreen.uiSprite.drawFrame(g, 195, 399, 68);
    // Frame 69 marks the chosen currency row: y 399 for tokens, 373 for money.
    BattleScreen.uiSprite.drawFrame(g, 195, useToken ? 399 : 373, 69);
    BattleScreen.drawNumber(g, 113, false, BattleScreen.decodeValue(TOKEN_PRICES[selectedCount]), 192, 403, 24);
    BattleScreen.drawNumber(g, 113, false, BattleScreen.decodeValue(MONEY_PRICES[selectedCount]), 192, 376, 24);
    switch (phase)
    {
      case 1:
        effectGroup.setScreen(g);
        break;
      case 2:
        drawSlots(g, window, true);
        // Start button shows frame 9 once four cards are locked, otherwise frame 7.
        slotSprites[0].drawButton(g, window, startButton.bounds, 160, startButton.bounds[1], selectedCount >= 4 ? 9 : 7, 1);
        break;
      case 3:
        effectGroup.setScreen(g);
        // Free cards are drawn by effectGroup during the gather, so only locked ones are drawn
        // here.
        int i = 0;
        while (i < 5)
        {
          if (slotLocked[i]) {
            drawSlot(g, window, i, false);
          }
          i += 1;
        }
        break;
      case 4:
        i = 0;
        for (;;)
        {
          if (i >= 5) {
            break;
          }
          if (slotLocked[i]) {
            drawSlot(g, window, i, false);
          } else {
            // Free cards wait face down as frame 27 for the player's pick.
            slotSprites[i].drawFrame(g, slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, 27);
          }
          i++;
        }
        break;
      case 5: 
        if (effectGroup != null)
        {
          effectGroup.setScreen(g);
          i = 0;
          while (i < 5)
          {
            if (slotLocked[i]) {
              drawSlot(g, window, i, false);
            } else if ((i != window.selectedIndex) && (slotSprites[window.selectedIndex].frameIndex != 0)) {
              slotSprites[i].drawFrame(g, slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, 27);
            }
            i++;
          }
          if (slotSprites[window.selectedIndex].frameIndex == 0)
          {
            drawSlot(g, window, window.selectedIndex, false);
            slotSprites[window.selectedIndex].draw(g, 0, 0);
          }
        }
        else
        {
          // After the reveal every card is shown face up with the picked one on top, and the start
          // button becomes the way out.
          drawSlots(g, window, false);
          slotSprites[window.selectedIndex].draw(g, 0, 6);
          slotSprites[0].drawButton(g, window, startButton.bounds, 160, startButton.bounds[1], 9, 1);
        }
        break;
    }
  }

	public static void update(UiWindow window)
  {
    // First child is the panel made in init; it hosts the dialogs opened below.
    UiWindow ui = window.children[0];
    int i;
    switch (phase)
    {
      case 1:
        effectGroup.update();
        if (effectGroup.isFinished())
        {
          // Once the deal ends, each sprite is moved onto its slot centre and switched to
          // animation 1.
          for (i = 0; i < 5; i++) {
            slotSprites[i].setAnimation(1);
            slotSprites[i].setPosition(slotPositions[i][0], slotPositions[i][1]);
          }
          phase = 2;
        }
        break;
      case 2:
        // hoverIndex is the item index reported by the window, negative when nothing was chosen
        // this tick.
        if (window.hoverIndex >= 0) {
          switch (window.hoverIndex)
          {
            case 0:
              ui.configure(133, 0, 0, 0, 0, true);
              ui.enterScene(BattleScreen.buttons[8]);break;
            case 1:
          	  // Money is selected only if the total at the current selectedCount is affordable;
          	  // otherwise dialog 163 opens and useToken stays as it was.
          	  if (BattleScreen.decodeValue(MONEY_PRICES[selectedCount]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[0]))
          	  {
                ui.beginScene(163, 1);
                ui.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
          	  }else{
          		  useToken =false;
          	  }
          	break;
          	case 2:
          	  if (BattleScreen.decodeValue(TOKEN_PRICES[selectedCount]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[1]))
          	  {
                ui.beginScene(163, 0);
                ui.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
          	  }else{
          		  useToken =true;
          	  }
          	break;
            case 3:

              // With four locked there is nothing to shuffle: the one free slot becomes
              // selectedIndex and stateCode is set to -1, the same value set when start is pressed
              // after a reveal.
              if (selectedCount >= 4)
              {
                for (i = 0; i < 5; i++) {
                  if (!slotLocked[i])
                  {
                    window.selectedIndex = i;
                    window.stateCode = -1;
                    break;
                  }
                }
              }
              else
              {
                // Free cards gather in the centre, then fly back to their slots.
                effectGroup = new SpriteGroup(20, -1);
                i = 0;
                while (i < 5)
                {
                  if (!slotLocked[i])
                  {
                    slotSprites[i].setAnimation(3);
                    effectGroup.addSpriteAnimated(slotSprites[i], slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, 0);
                  }
                  i += 1;
                }
                // m is when the last flip ends; selectedCount below 4 guarantees at least one free
                // slot was added, so count - 1 is valid.
                int m = 0 + effectGroup.duration[(effectGroup.count - 1)];
                i = 0;
                while (i < 5)
                {
                  if (!slotLocked[i]) {
                    effectGroup.addSpriteAnimatedFull(slotSprites[i], 27, slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, centerPosition[0] - DRAW_CARD_OFFSET_BOUND, centerPosition[1] - DRAW_CARD_OFFSET_BOUND, m, 5, m, 5);
                  }
                  i++;
                }
                // The centre sprite starts 5 ticks after the gather begins, and k, when it ends,
                // starts the return flights.
                m = m + 5;
                Sprite localSprite = new Sprite(72, 72, 2, spriteSheet, false);
                effectGroup.addSpriteAnimated(localSprite, centerPosition[0], centerPosition[1], m);
                int k = m + effectGroup.duration[(effectGroup.count - 1)];
                int j = 0;
                i = j;
                for (;;)
                {
                  if (i >= 5) {
                    break;
                  }
                  if (!slotLocked[i])
                  {
                    effectGroup.addSpriteAnimatedFull(slotSprites[i], 27, centerPosition[0] - DRAW_CARD_OFFSET_BOUND,
                        centerPosition[1] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND,
                        slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, k, 5, k, 5);
                  }
                  i++;
                }
                phase = 3;
              }
              break;
            default:
              // Card items 4 to 8 map to slots 0 to 4; a locked card is unlocked at once without
              // any price check.
              i = window.hoverIndex - 4;
                if (slotLocked[i])
                {
                  slotLocked[i] = false;
                  selectedCount -= 1;
                }
                else if (selectedCount >= 4)
                {
                  // A fifth lock is refused so at least one card remains to draw.
                  ui.beginScene(118, 5344);
                  ui.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                }
                else
                {
                    if (useToken ? BattleScreen.decodeValue(TOKEN_PRICES[(selectedCount + 1)]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[1]) : BattleScreen.decodeValue(MONEY_PRICES[(selectedCount + 1)]) > BattleScreen.decodeValue(BattleScreen.players[0].currencies[0]))
                    {
                        ui.beginScene(163, useToken ? 0 : 1);
                        ui.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                      }
                    else
                    {
                      // reset restarts the lock animation that drawSlot plays.
                      slotLocked[i] = true;
                      slotSprites[i].reset();
                      selectedCount += 1;
                    }
                }
                break;
          }
        }
        break;
      case 3:
        effectGroup.update();
        if (effectGroup.isFinished())
        {
          i = 0;
          while (i < 5)
          {
            // Only free cards get animation 4; locked ones keep showing their face.
            if (!slotLocked[i]) {
              slotSprites[i].setAnimation(4);
            }
            i += 1;
          }
          phase = 4;
        }
        break;
      case 4:
        // Only card items are accepted here, and a pick on a locked card is ignored.
        if (window.hoverIndex >= 4)
        {
          i = window.hoverIndex - 4;
          if (!slotLocked[i])
          {
            GameUtil.playUiSound(GameUtil.findIndexById(2907));
            // Gathers the ids of the free slots in slot order; with slots 1 and 3 locked it holds
            // the values of slots 0, 2 and 4.
            int[] extractIDs = new int[5 - selectedCount];
            int m = 0;
            for (int p = 0; p < extractIDs.length; p++)
            {
              // m carries the scan past the last free slot found, so each entry takes the next
              // free slot.
              int l = m;
              while (l < 5)
              {
                if (!slotLocked[l])
                {
                  extractIDs[p] = window.values[l];
                  m = l + 1;
                  break;
                }
                l++;
              }
            }
            shuffleByWeight(extractIDs);
            // The picked card gets the weighted winner, the other free cards the rest.
            window.setValue(i, extractIDs[0]);
            // The remaining ids go to the other free slots in slot order, skipping the picked one.
            m = 1;
            for (int p = 0; p < 5; p++) {
              if ((!slotLocked[p]) && (p != i))
              {
                window.setValue(p, extractIDs[m]);
                m++;
              }
            }
            slotSprites[i].setAnimation(4);
            effectGroup = new SpriteGroup(10, -1);
            effectGroup.addSpriteAnimated(slotSprites[i], slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, 0);

            // The other free cards flip at k, after the picked card's own animation.
            int k = 0 + effectGroup.duration[(effectGroup.count - 1)];
            for (int p = 0; p < 5; p++) {
              if ((!slotLocked[p]) && (p != i))
              {
                slotSprites[p].setAnimation(4);
                effectGroup.addSpriteAnimated(slotSprites[p], slotPositions[p][0] - DRAW_CARD_OFFSET_BOUND,
                    slotPositions[p][1] - DRAW_CARD_OFFSET_BOUND, k);
              }
            }
            // selectedIndex records the pick for drawScreen, the phase 5 update and exit.
            window.selectedIndex = i;
            phase = 5;
            // One update runs at once so the timeline starts on the same tick as the pick.
            effectGroup.update();
          }
        }
        break;
      case 5:
        if (effectGroup != null)
        {
          effectGroup.update();
          // When the picked sprite turns hidden, a new sprite with animation 0 takes its place on
          // the slot centre.
          if (slotSprites[window.selectedIndex].hidden)
          {
            slotSprites[window.selectedIndex] = new Sprite(72, 72, 0, spriteSheet, true);
            slotSprites[window.selectedIndex].setPosition(slotPositions[window.selectedIndex][0], slotPositions[window.selectedIndex][1]);
          }
          else if (slotSprites[window.selectedIndex].frameIndex == 0)
          {
            slotSprites[window.selectedIndex].animate();
          }
          // Clearing effectGroup switches both update and drawScreen to their after-reveal branch.
          if (effectGroup.isFinished()) {
            effectGroup = null;
          }
        }
        else
        {
          slotSprites[window.selectedIndex].animate();
          // Start (item 3) after the reveal sets stateCode to -1.
          if (window.hoverIndex == 3) {
            window.stateCode = -1;
          }
        }
        break;
    }
  }

	public static void exit(UiWindow window)
	{
		if (BattleScreen.audioState == 1) {
			BattleScreen.stopAudio(BattleScreen.audioState);
		}
		// The charge is one table entry for the final count, not a sum: with three money locks,
		// MONEY_PRICES[3] is subtracted from currencies[0]; with no locks nothing is charged or
		// saved.
		if (selectedCount > 0)
		{
			if (useToken) {
				BattleScreen.changeCurrency(0, 1, -BattleScreen.decodeValue(TOKEN_PRICES[selectedCount]), null);
			} else {
				BattleScreen.changeCurrency(0, 0, -BattleScreen.decodeValue(MONEY_PRICES[selectedCount]), null);
			}
			SaveManager.save(true, 18, true);
			BattleScreen.addProgress(14);
		}
		// Passes the id of the card at selectedIndex; on the four-lock start path that is the one
		// free slot.
		BattleScreen.drawLevelIcon(window.values[window.selectedIndex], 1);
		BattleScreen.screenManager.saveDefaultSlots();
		// Sprites are released only if the sheet was loaded; the next resetGame reloads the sheet
		// and recreates them because spriteSheet is null again.
		if (spriteSheet != null)
		{
			int i = 0;
			while (i < slotSprites.length)
			{
				slotSprites[i].release();
				slotSprites[i] = null;
				i++;
			}
			spriteSheet = null;
		}
		if (effectGroup != null) {
			effectGroup = null;
		}
		BattleScreen.setMode(0);
		BattleScreen.screenState = 15;
		BattleScreen.exitRequested = true; // the card draw (103) is over
	}

	public static void init(UiWindow window)
	{
		// Buttons must be added in item order, since hoverIndex is matched against these indices.
		window.totalItems = 9;
		window.setupParams(4112, 1032, 264224, true, 92);
		window.setFrame(0, 1, 2, 4662017, 0);
		UiWindow panel = UiWindow.create();
		panel.configure(0, 0, 100, 320, 240, false);
		window.addChild(panel);
		UiWindow exchangeButton = UiWindow.create();
		exchangeButton.initButton(DRAW_EXCHANGE_X, DRAW_EXCHANGE_Y, DRAW_EXCHANGE_W, DRAW_EXCHANGE_H, 3, 0);
		window.addButton(exchangeButton);
		UiWindow moneyButton = UiWindow.create();
		moneyButton.initButton(DRAW_MONEY_X, DRAW_MONEY_Y, DRAW_MONEY_W, DRAW_MONEY_H, 3, 1);
		window.addButton(moneyButton);
		UiWindow tokenButton = UiWindow.create();
		tokenButton.initButton(DRAW_TOKEN_X, DRAW_TOKEN_Y, DRAW_TOKEN_W, DRAW_TOKEN_H, 3, 2);
		window.addButton(tokenButton);
		UiWindow startButton = UiWindow.create();
		startButton.initButton(DRAW_START_X, DRAW_START_Y, DRAW_START_W, DRAW_START_H, 3, 3);
		window.addButton(startButton);
		window.initItems(5);
		// Ids are drawn first and added one per card button, so values[slot] lines up with slot.
		int[] idx = pickRandomSlots();
		for (int i = 0; i < 5; i++)
		{
			UiWindow cardButton = UiWindow.create();
			// Card hit boxes are 79 by 116 and start 27 pixels above the card frame.
			cardButton.initButton(slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND - 27,
					79, 116, 3, i + 4);
			window.addButton(cardButton);
			window.addValue(idx[i]);
		}
		// resetGame runs last and starts the deal at phase 1.
		resetGame();
	}

	// Shuffles the ids, then swaps one chosen by card weight to the front.
	static void shuffleByWeight(int[] idx)
	{
		// Each position is swapped with a random one, then a weighted roll on column 7 moves one
		// id to index 0.
		int count = idx.length;
		for (int k = 0; k < count; k++)
		{
			int swap = MathUtils.getRandom(0, count);
			int tmp = idx[k];
			idx[k] = idx[swap];
			idx[swap] = tmp;
		}
		int[] cumulative = new int[count];
		for (int k = 0; k < count; k++) {
			// Running totals of column 7; weights 10, 30 and 60 give 10, 40 and 100.
			cumulative[k] = ((k > 0 ? cumulative[(k - 1)] : 0) + BattleScreen.itemTable[idx[k]][7]);
		}
		int roll = MathUtils.getRandom(0, cumulative[(count - 1)]);
		for (int k = 0; k < count; k++) {
			// With those totals a roll of 25 stops at index 1, and that id is swapped to the
			// front.
			if (roll < cumulative[k])
			{
				int tmp = idx[k];
				idx[k] = idx[0];
				idx[0] = tmp;
				break;
			}
		}
	}

	static void resetGame()
	{
		// Clears the lock state before the deal so a new game starts with no cards locked and
		// money chosen.
		BattleScreen.setMode(3);
		useToken = false;
		selectedCount = 0;
		for (int i = 0; i < 5; i++) {
			slotLocked[i] = false;
		}
		BattleScreen.screenState = 0;
		if (spriteSheet == null) {
			try
			{
				spriteSheet = GameImage.load("/Lottery");
				for (int i = 0; i < 5; i++) {
					slotSprites[i] = new Sprite(72, 72, 4, spriteSheet, false);
				}
			}
			catch (IOException e) {}
		}
		phase = 1;
		effectGroup = new SpriteGroup(15, -1);
		int j = 0;
		for (int i = 0; i < 5; i++)
		{
			// Card i leaves the centre at tick 5 * i, so the five start at 0, 5, 10, 15 and 20,
			// leaving j at 25.
			effectGroup.addSpriteAnimatedFull(slotSprites[i], 27, centerPosition[0] - DRAW_CARD_OFFSET_BOUND,
					centerPosition[1] - DRAW_CARD_OFFSET_BOUND, slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND,
					slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, j, 5, 0, 25);
			j += 5;
		}
		for (int i = 0; i < 5; i++) {
			// All five cards are then added again at tick 25, once the last flight has started.
			effectGroup.addSpriteSized(slotSprites[i], slotPositions[i][0] - DRAW_CARD_OFFSET_BOUND,
					slotPositions[i][1] - DRAW_CARD_OFFSET_BOUND, j, j, 0);
		}
	}

	// Picks five distinct card ids by weight; only cards of the player's current tier or tier 4 count.
	static int[] pickRandomSlots()
	{
		// Rows of itemTable are candidate card ids; each id's chance comes from its column 6
		// weight.
		int[] slots = new int[5];
		int length = BattleScreen.itemTable.length;
		int[] cumulative = new int[length];
		for (int i = 0; i < length; i++) {
			// A row counts only if column 0 equals stats[71] - 1 or equals 4; with stats[71] at 3,
			// rows with column 0 of 2 or 4 keep their column 6 weight and all others add 0.
			cumulative[i] = ((i > 0 ? cumulative[(i - 1)] : 0) + (BattleScreen.itemTable[i][0] != BattleScreen.players[0].stats[71] - 1
					&& BattleScreen.itemTable[i][0] != 4 ? 0
					: BattleScreen.itemTable[i][6]));
		}
		int i = 0;
		while (i < slots.length)
		{
			// Rolls repeat until five distinct ids are found, so at least five rows need nonzero
			// weight for the loop to end.
			int roll = MathUtils.getRandom(0, cumulative[(length - 1)]);
			for (int n = 0; n < length; n++) {
				if (roll < cumulative[n])
				{
					int j;
					for (j = 0; j < i; j++) {
						if (n == slots[j]) {
							break;
						}
					}
					// j reaching i means the id is new; a duplicate is dropped and the same slot
					// is rolled again.
					if (j == i)
					{
						slots[i] = n;
						i++;
					}
					break;
				}
			}
		}
		return slots;
	}
}
