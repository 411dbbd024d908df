/*
 * Runs the role-creation screen from static methods that share static sprites and selection state.
 * setupCreateRole loads images, builds the window's items and takes the starting role from
 * RegionSelect.hitRegion. Each frame, handleInput advances animations, scrolls the role text and
 * reacts to ui.hoverIndex, and drawCreateRole paints that state. releaseImages empties the shared
 * sprites, so setupCreateRole has to run again before drawing. loadIcons separately fills
 * BattleScreen's icon tables from the first player's attribute 71.
 */
package com.game.ui.select;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.GameUtil;
import me.gall.game.Sprite;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class CreateRoleScene implements Updatable{
  // ──── 场景标识常量 ────
  // 按钮索引

  public static final int CREATE_ROLE_ENTER           = 0;
  public static final int CREATE_ROLE_ROLE_1          = 1;
  public static final int CREATE_ROLE_ROLE_2          = 2;
  public static final int CREATE_ROLE_ROLE_3          = 3;
  public static final int CREATE_ROLE_ROLE_4          = 4;
  public static final int CREATE_ROLE_FIVE_1          = 5;
  public static final int CREATE_ROLE_FIVE_2          = 6;
  public static final int CREATE_ROLE_FIVE_3          = 7;
  public static final int CREATE_ROLE_FIVE_4          = 8;
  public static final int CREATE_ROLE_FIVE_5          = 9;
  public static final int CREATE_ROLE_AMOUNT          = 8;   // 菜单项总数
  /**
   * Ids passed as the last setupPaged argument in setupCreateRole and matched against
   * ui.hoverIndex in handleInput: 0 and 1 are the arrows, 2 to 6 the five option cells, and 7 the
   * enter button.
   */
  public static final int CREATE_ROLE_NEW_ARROW_LEFT  = 0;
  public static final int CREATE_ROLE_NEW_ARROW_RIGHT = 1;
  public static final int CREATE_ROLE_NEW_FIVE_1      = 2;
  public static final int CREATE_ROLE_NEW_FIVE_2      = 3;
  public static final int CREATE_ROLE_NEW_FIVE_3      = 4;
  public static final int CREATE_ROLE_NEW_FIVE_4      = 5;
  public static final int CREATE_ROLE_NEW_FIVE_5      = 6;
  public static final int CREATE_ROLE_NEW_ENTER       = 7;

  // 创建角色场景常量

  public static final int NEW_GAME_PROPERTY_X         = 30;

  public static final int NEW_GAME_PROPERTY_Y         = 350;

  public static final int NEW_GAME_PROPERTY_W         = 55;

  public static final int NEW_GAME_PROPERTY_H         = 65;

  public static final int NEW_GAME_ARROW_LEFT_X       = 145;

  public static final int NEW_GAME_ARROW_LEFT_Y       = 95;

  public static final int NEW_GAME_ARROW_RIGHT_X      = 255;

  public static final int NEW_GAME_ARROW_RIGHT_Y      = 95;

  public static final int NEW_GAME_ARROW_SIZE_W       = 65;

  public static final int NEW_GAME_ARROW_SIZE_H       = 45;

  public static final int NEW_GAME_DRAW_ROLENAME_X    = 236;

  public static final int NEW_GAME_DRAW_ROLENAME_Y    = 120;


  public static final int DRAW_NEW_GAME_MESSAGE_X     = 0;

  public static final int DRAW_NEW_GAME_MESSAGE_Y     = 348;

  public static final int DRAW_NEW_GAME_MESSAGE_W     = 316;

  public static final int DRAW_NEW_GAME_MESSAGE_H     = 58;

  public static final int DRAW_NEW_GAME_WUXING_Y      = 433;

  public static final int DRAW_CHAR_CHOICE_SETPOS_X   = 52;

  public static final int DRAW_CHAR_CHOICE_SETPOS_Y   = 391;

  public static final int DRAW_CHAR_CHOICE_SETPOS_OFFSET_X= 53;
  public static GameImage uiImages=null;
  public static Sprite backgroundButton=null;
  public static Sprite enterButton=null;
  public static Sprite selectorButton=null;
  public static Sprite[] roleIcons=new Sprite[5];
  public static Sprite[] spareButtons=null;
  public static GameImage[] bigImages=new GameImage[4];
  public static Sprite[] roleImages=new Sprite[4];
  public static final int[] arrowRects={81,433,146,45};
  public static final int[] enterRect={10,440,60,35};
  /** 偏移滚动值，客户端动画 */
  static int scrollOffset=0;
  /** 水平滑动位置，客户端动画 */
  static int slideX=320;
  /**
   * Index of the shown role, used for roleImages, cardSlots, growthTable rows, frame 16 +
   * selectedRole and text id 931 + selectedRole.
   */
  static int selectedRole=0;
  static int unusedIndex=0;
  public static String[] factionNames={"联邦","帝国"};
  /**
   * Paints back to front, so each later call covers earlier ones. It needs the static sprites that
   * setupCreateRole fills, and it reads ui.values[0], which handleInput keeps between 0 and 4.
   */
  public static void drawCreateRole(GameGraphics g, UiWindow ui){
    BattleScreen.drawToCanvas(g);
    backgroundButton.drawInBounds(g,ui.items[ 1].bounds, 0, 0, 20, 1);
    backgroundButton.drawInBounds(g,ui.items[ 2].bounds, 0, 0, 22, 1);
    backgroundButton.drawFrame(g,NEW_GAME_DRAW_ROLENAME_X, NEW_GAME_DRAW_ROLENAME_Y, 16+selectedRole);

      roleImages[selectedRole].draw(g, 0, 0);
      BattleScreen.actors[BattleScreen.cardSlots[selectedRole]].visible=true;
      BattleScreen.actors[BattleScreen.cardSlots[selectedRole]].draw(g, 0, 0);
    enterButton.drawFrame(g,160,DRAW_NEW_GAME_WUXING_Y,15);
    roleIcons[ui.values[0]].draw(g,0,0);
    selectorButton.draw(g,0, 0);
        // Text id 931 + selectedRole goes in the rectangle 0, 348, 316, 58, which equals the
        // DRAW_NEW_GAME_MESSAGE values, shifted by -slideX.
        BattleScreen.drawLocalizedTextSized(g, 931+selectedRole,0,348,316,58,20,0xffffff,0xffffff,0,-slideX);
    enterButton.drawButtonRect(g,ui,CreateRoleScene.arrowRects,0,0,13,1);
  }
  /**
   * Called once per frame. It first advances every animation that drawCreateRole shows, then the
   * text scroll, then acts on ui.hoverIndex. A negative index skips the input part. children[0] is
   * the layout window added in setupCreateRole.
   */
  public static void handleInput(UiWindow ui){
    UiWindow wd=ui.children[0];
       BattleScreen.actors[BattleScreen.cardSlots[selectedRole]].advance();
       selectorButton.advance();
       roleIcons[ui.values[0]].advance();
       roleImages[selectedRole].advance();
       // 角色说明文字向左滚动，滚完后复位
       if(320-slideX<scrollOffset+320){
         slideX-=2;
       }else{
         slideX=320;
       }
       if(ui.hoverIndex>=0){
         if(ui.hoverIndex>=CREATE_ROLE_NEW_ARROW_LEFT&&ui.hoverIndex<=CREATE_ROLE_NEW_ARROW_RIGHT){
             // Left wraps -1 to 1 and right wraps 2 to 0, so the arrows only alternate roles 0 and
             // 1: role 0 with left gives 1, and role 1 with right gives 0.
             if(ui.hoverIndex==CREATE_ROLE_NEW_ARROW_LEFT){
               selectedRole--;
               selectedRole = (selectedRole >= 0) ? selectedRole : 1;
               roleImages[selectedRole].reset();
             }else{
               selectedRole++;
               selectedRole = (selectedRole >= 2) ? 0 : selectedRole;
                 roleImages[selectedRole].reset();
             }
             // A role change restarts the scroll at 320 and measures the new role's text, so the
             // loop above ends at a new point.
             slideX=320;
             scrollOffset=BattleScreen.getPriceFor(BattleScreen.getText(selectedRole+931), 320, 0);
         }else if(ui.hoverIndex>=CREATE_ROLE_NEW_FIVE_1&&ui.hoverIndex<=CREATE_ROLE_NEW_FIVE_5){
             // Ids 2 to 6 become values 0 to 4. The value picks roleIcons[value] and moves the
             // selector to x = 52 + value × 53, so id 4 gives value 2 and x 158.
             ui.setValue(0, ui.hoverIndex - CREATE_ROLE_NEW_FIVE_1);
             selectorButton.setPosition(DRAW_CHAR_CHOICE_SETPOS_X + ui.values[0]
                 * DRAW_CHAR_CHOICE_SETPOS_OFFSET_X, DRAW_CHAR_CHOICE_SETPOS_Y);
         }else if(ui.hoverIndex==CREATE_ROLE_NEW_ENTER){
           // Column 32 of the role's growthTable row picks the branch: 1 starts screen 134 with
           // enterButton as the sprite, and any other value opens scene 118 with id 5299.
           if(BattleScreen.growthTable[selectedRole][32]==1){// 该角色可创建
             wd.startScreen(134);
             wd.setSprite(enterButton);
           }else{
             wd.beginScene(118, 5299);
             wd.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
           }

         }
       }
  }

  /**
   * Only calls GameUtil.playMidiDefaultVolume(6); ui is not read.
   */
  public static void clearSelection(UiWindow ui){

    GameUtil.playMidiDefaultVolume(6);
  }

  /**
   * Images load only while uiImages is null, and big images only while bigImages[0] is null. The
   * four roleImages sprites are rebuilt on every call.
   */
  public static void setupCreateRole(UiWindow ui){
    UiWindow wd;
    try{
    if(uiImages==null){
      uiImages=GameImage.loadImage("/UI_CharSelect");
      backgroundButton=new Sprite(78,78,-1,uiImages,true);
      enterButton=new Sprite(78,78,0,uiImages,false);
      selectorButton=new Sprite(78,78,1,uiImages,true);
      enterButton.setPosition(160,240);
      selectorButton.setPosition(DRAW_CHAR_CHOICE_SETPOS_X, DRAW_CHAR_CHOICE_SETPOS_Y);
      for(int ii=0;ii<5 ;ii++){
        roleIcons[ii]=new Sprite(78,78,3+ii,uiImages,true);
        roleIcons[ii].setPosition(160,DRAW_NEW_GAME_WUXING_Y);
      }
    }
    if(bigImages[0]==null){
      for(int ii=0;ii<bigImages.length;ii++){
        bigImages[ii]=GameImage.loadImage("/createRole_bigImage_"+ii);
      }
    }
    roleImages[0]=new Sprite(113, 113, -1, bigImages[0], false);
    roleImages[1]=new Sprite(114, 114, -1, bigImages[1], false);
    roleImages[2]=new Sprite(115, 115, -1, bigImages[2], false);
    roleImages[3]=new Sprite(116, 116, -1, bigImages[3], false);
   }catch(Exception ex){
     // A load failure is only printed, and the window layout below is still built.
     ex.printStackTrace();
   }
    ui.totalItems=CREATE_ROLE_AMOUNT;
    ui.setupParams(4112, 1032, 264224, true, 89);
    ui.setupFrame(0, 1,2, 0x472301, 0);
    // One value slot, starting at 0, holds the chosen option cell.
    ui.allocValues(1);
    ui.addValue(0);
    wd = UiWindow.obtain();
    wd.setupLayout(0, 0, 100, 320, 240, false);
    ui.addChild(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(arrowRects[0], arrowRects[1], arrowRects[2],  arrowRects[3], 3, CREATE_ROLE_NEW_ENTER);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(CreateRoleScene.NEW_GAME_ARROW_LEFT_X, CreateRoleScene.NEW_GAME_ARROW_LEFT_Y, CreateRoleScene.NEW_GAME_ARROW_SIZE_W, CreateRoleScene.NEW_GAME_ARROW_SIZE_H, 3, CREATE_ROLE_NEW_ARROW_LEFT);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(CreateRoleScene.NEW_GAME_ARROW_RIGHT_X,CreateRoleScene.NEW_GAME_ARROW_RIGHT_Y,CreateRoleScene.NEW_GAME_ARROW_SIZE_W, CreateRoleScene.NEW_GAME_ARROW_SIZE_H, 3, CREATE_ROLE_NEW_ARROW_RIGHT);
    ui.addItem(wd);

    for(int i=0;i<4;i++){
      BattleScreen.actors[BattleScreen.cardSlots[i]].setPosition(230, 246);
    }
    // Builds five cells with ids 2 to 6, at x 30, 83, 136, 189 and 242, each 55 by 65 at y 350.
    for(byte selectorIndex = 0; selectorIndex <  CREATE_ROLE_FIVE_5-CREATE_ROLE_FIVE_1+1; selectorIndex++){
      wd = UiWindow.obtain();
      wd.setupPaged(NEW_GAME_PROPERTY_X + selectorIndex *  DRAW_CHAR_CHOICE_SETPOS_OFFSET_X, NEW_GAME_PROPERTY_Y, NEW_GAME_PROPERTY_W, NEW_GAME_PROPERTY_H, 3, selectorIndex + CREATE_ROLE_NEW_FIVE_1);
      ui.addItem( wd);
    }
    scrollOffset=BattleScreen.getPriceFor(BattleScreen.getText(931), 320, 0x00);
    selectedRole=RegionSelect.hitRegion;
  }
  /**
   * Drops the shared images and sprites so that setupCreateRole reloads them. It also clears
   * NewGameNameScene.nameInput and TeamSelect's renderer. Each release sits behind a null check,
   * so a second call releases nothing.
   */
  public static void releaseImages(){
    NewGameNameScene.nameInput=null;
    if(uiImages!=null){
      uiImages=null;
    }
    if(backgroundButton!=null){
      backgroundButton.release();
      backgroundButton=null;
    }
    if(enterButton!=null){
      enterButton.release();
      enterButton=null;
    }
    if(TeamSelect.renderer!=null){
      TeamSelect.pendingScreen=null;
      TeamSelect.renderer.release();
      TeamSelect.renderer=null;
    }
    if(selectorButton!=null){
      selectorButton.release();
      selectorButton=null;
    }
    // Assumes every roleImages entry exists whenever bigImages[0] is set.
    if(bigImages[0]!=null){
      for(int i=0;i<bigImages.length;i++){
        bigImages[i] =null;
        roleImages[i].release();
        roleImages[i]=null;
      }
    }
  }
  /**
   * Gives BattleScreen a fresh 15-slot table, shared by iconImages and iconImages2, and loads
   * icons with sprite ids 21 + i. Slots 0 and 9 to 14 always load. From 1 to 4, only i =
   * attributes[71] loads, and from 5 to 8, only attributes[71] + 4. With attribute 2, icons 2 and
   * 6 load.
   */
  public static void loadIcons(){
    BattleScreen.iconImages=BattleScreen.iconImages2=new GameImage[15];
    BattleScreen.iconSprites=new Sprite[15];
    int i=0;
    try{
      for(;i<BattleScreen.iconImages2.length;i++){
        if(BattleScreen.iconImages2[i]==null){
          if(i>=1&&i<=4){
               if(i==(BattleScreen.players[0].attributes[71]+1)-1){
                BattleScreen.iconImages2[i]=GameImage.loadImage("/icon_"+i);
                BattleScreen.iconSprites[i]=new Sprite(21+i,21+i,-1,BattleScreen.iconImages2[i],true);
              }
          }else if(i>=5&&i<=8){
              if(i==(BattleScreen.players[0].attributes[71]+5)-1){
                BattleScreen.iconImages2[i]=GameImage.loadImage("/icon_"+i);
                BattleScreen.iconSprites[i]=new Sprite(21+i,21+i,-1,BattleScreen.iconImages2[i],true);
             }
          }else{
            BattleScreen.iconImages2[i]=GameImage.loadImage("/icon_"+i);
            BattleScreen.iconSprites[i]=new Sprite(21+i,21+i,-1,BattleScreen.iconImages2[i],true);
          }
        }
      }
    }catch(IOException ex){
      ex.printStackTrace();
      // An IOException ends the loop, leaving this slot and every later slot null.
      return;
    }
  }
}
