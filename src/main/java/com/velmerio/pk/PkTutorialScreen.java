/*
 * Shows a PK intro page with an image, the player's id and how many tries remain (5 minus
 * counters2[41]). initTutorial builds a back item and a next button and loads the image only when
 * it is not already held; releaseImage drops it. In handleInput, phase 5 takes priority and shows
 * a message. Otherwise a click stores the parent's page in FriendListScreen2.savedPage and starts
 * screen 125.
 */
package com.velmerio.pk;

import com.game.core.ui.GameImage;
import com.game.sgp.service.PlayerManager;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class PkTutorialScreen implements Updatable {

  

  public static final int[] nextButtonRect = new int[] { 85, 390, 150, 45 };
  
  public static final int[] titlePos = new int[] { 160, 28 };
  public static final int[] imagePos = new int[] { 160, 220 };
  
  public static final int[] idLabelPos = new int[] { 30, 340 };
  public static final int[] idValuePos = new int[] { 30, 360 };
  public static final int[] levelLabelPos = new int[] { 30, 380 };
  
  static GameImage tutorialImage ;
  
  public static void handleInput(UiWindow scene) {
    UiWindow parent = scene.children[0];
    // Phase is reset to -1 so the message appears once; compact picks between text 5813 and 5814.
    if (BattleScreen.phase == 5) {
      BattleScreen.phase = -1;
      parent.beginScene(118, BattleScreen.compact ? 5813 : 5814);
      parent.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    } else if (scene.hoverIndex >= 0) {
      FriendListScreen2.savedPage = scene.parent.rows;
      parent.startScreen(125);
      parent.enterScene(BattleScreen.buttons[11]);
    }
  }
  
  public static void paintTutorial(UiWindow scene) {
    FriendListScreen2.drawer.drawImage(BattleScreen.graphics, titlePos[0], titlePos[1], 73);
    BattleScreen.buttonSprite.drawButton(BattleScreen.graphics,scene,
        FriendListScreen2.backButtonRect,FriendListScreen2.bottomBarPos[0],
        FriendListScreen2.bottomBarPos[1],0,1);
   BattleScreen.graphics.drawImage(tutorialImage, imagePos[0], imagePos[1], 3);
   BattleScreen.drawOutlinedText(BattleScreen.graphics, BattleScreen.texts[5898], 
       idLabelPos[0], idLabelPos[1], 20, 0, 0);
   BattleScreen.drawOutlinedText(BattleScreen.graphics, 
       PlayerManager.currentPlayer.getId(), idValuePos[0], idValuePos[1], 20, 0xff0000, 0xff0000);
   // The count shown is 5 minus the counter; for example, a counter of 2 shows 3.
   BattleScreen.drawOutlinedText(BattleScreen.graphics, BattleScreen.texts[5899]+(5-BattleScreen.counters2[41]), 
       levelLabelPos[0], levelLabelPos[1], 20, 0, 0);
   FriendListScreen2.drawer.drawButton(BattleScreen.graphics, scene, nextButtonRect, 
       nextButtonRect[0]+10, nextButtonRect[1]+15, 71, 1);
  }
  
  public static void releaseImage(UiWindow s) {
    tutorialImage = null;
  }
  
  public static void initTutorial(UiWindow s) {
    s.totalItems = 1;
    s.setupParams(16388, 258, 264224, true, 0);
    s.setupFrame(0, 1, 2, 4662017, 0);
    UiWindow bg = UiWindow.obtain();
    bg.setupLayout(0, 0, 100, 320, 240, false);
    s.addChild(bg);
    
    UiWindow item = UiWindow.obtain();
    item.setupPaged(FriendListScreen2.backButtonRect[0], FriendListScreen2.backButtonRect[1], 
      FriendListScreen2.backButtonRect[2], FriendListScreen2.backButtonRect[3],
        4, -1);
    s.addItem(item);
    item = UiWindow.obtain();
    item.setupPaged(nextButtonRect[0], nextButtonRect[1], nextButtonRect[2], 
        nextButtonRect[3], 3, 0);
    s.addItem(item);
    
    // A failed load is swallowed and leaves tutorialImage null, so the next initTutorial tries to
    // load it again.
    if (tutorialImage == null) {
      try {
        tutorialImage = GameImage.loadImage("/Tutorial_PK.png");
      } catch (IOException e) {
      }
    }
  }
}
