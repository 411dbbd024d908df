/*
 * Runs the name-entry step for the role picked in CreateRoleScene. setupNewGame builds the window
 * and seeds nameInput with the role's default label. drawNamePanel paints three buttons and the
 * current text. handleNameInput confirms the name, resets it to the label, or opens text input.
 * Confirm saves the name through PlayerManager.savePlayerField only after isValidName accepts it.
 */
package com.game.ui.select;

import com.game.core.ui.GameGraphics;
import com.game.sgp.service.PlayerManager;
import com.game.app.util.TextRenderer;

import java.io.IOException;

import me.gall.game.BattleScreen;
import me.gall.game.Dialogs;
import me.gall.game.ResourceLoader;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class NewGameNameScene implements Updatable{
  // ──── 场景标识常量 ────
  // 按钮索引

  public static final int CREATE_NAME_CONFIRM         = 0;   // 确认创建按钮
  public static final int CREATE_NAME_RANDOM          = 1;   // 随机名字按钮
  public static final int CREATE_NAME_INPUT           = 2;   // 名字输入框
  public static final int CREATE_NAME_AMOUNT          = 3;   // 菜单项总数
  // 创建角色名字场景常量

  public static final int NEW_GAME_OK_X               = 30;
  public static final int NEW_GAME_OK_Y               = 270;
  public static final int NEW_GAME_OK_W               = 86;
  public static final int NEW_GAME_OK_H               = 44;

  public static final int NEW_GAME_RANDOM_X           = 116;
  public static final int NEW_GAME_RANDOM_Y           = 270;
  public static final int NEW_GAME_RANDOM_W           = 86;
  public static final int NEW_GAME_RANDOM_H           = 50;

  public static final int NEW_GAME_CANCEL_X           = 208;
  public static final int NEW_GAME_CANCEL_Y           = 270;
  public static final int NEW_GAME_CANCEL_W           = 85;
  public static final int NEW_GAME_CANCEL_H           = 50;

  public static final int NEW_GAME_INPUT_X            = 80;
  public static final int NEW_GAME_INPUT_Y            = 230;
  public static final int NEW_GAME_INPUT_W            = 160;
  public static final int NEW_GAME_INPUT_H            = 30;
  /**
   * Needs CreateRoleScene.enterButton and a non-null nameInput. releaseImages clears both, so
   * setupCreateRole and setupNewGame must have run since then.
   */
  public static void drawNamePanel(GameGraphics g,UiWindow ui){
    CreateRoleScene.enterButton.drawButton(g,ui,NEW_GAME_OK_X,NEW_GAME_OK_Y,NEW_GAME_OK_W,NEW_GAME_OK_H,160,240,0,1);
    CreateRoleScene.enterButton.drawButton(g,ui,NEW_GAME_RANDOM_X,NEW_GAME_RANDOM_Y,NEW_GAME_RANDOM_W,NEW_GAME_RANDOM_H,160,240,2,1);
    CreateRoleScene.enterButton.drawButton(g,ui,NEW_GAME_CANCEL_X,NEW_GAME_CANCEL_Y,NEW_GAME_CANCEL_W,NEW_GAME_CANCEL_H,160,240,4,1);
    TextRenderer.drawText(g,nameInput.toString(),NEW_GAME_INPUT_X+5,NEW_GAME_INPUT_Y+1,155,0xffffff,0xffffff,true);
  }
  /**
   * Shared by the draw code, the input handler and the text-input dialog;
   * CreateRoleScene.releaseImages sets it to null.
   */
  static StringBuffer nameInput = null;
  /**
   * Acts on the id of the hit item; a negative hoverIndex returns at once.
   */
  public static void handleNameInput(UiWindow ui)throws IOException{
    UiWindow wd=null;
    wd=ui.children[0];
    if(ui.hoverIndex<0){
      return;
    }
    switch(ui.hoverIndex){
      case CREATE_NAME_CONFIRM:
        // An empty name and a rejected name each open scene 118 on the child window, with ids 5803
        // and 5783 respectively.
        if(nameInput.length()==0){
          wd.beginScene(118, 5803);
          wd.enterScene(-1, BattleScreen.buttons[0],
              BattleScreen.buttons[1]);
        }
        else if(isValidName(nameInput.toString())){
          // Saves the name along with the role index and the parent window's value slot 0.
          PlayerManager.savePlayerField(wd, nameInput.toString(), CreateRoleScene.selectedRole,
              ui.parent.values[0]);
        }else{
          wd.beginScene(118, 5783);
          wd.enterScene(-1, BattleScreen.buttons[0],
              BattleScreen.buttons[1]);
        }
        break;
      case CREATE_NAME_RANDOM:
        // Resets the text to cardLabel(selectedRole + 1), the same seed that setupNewGame uses.
        nameInput=new StringBuffer(BattleScreen.cardLabel(CreateRoleScene.selectedRole+1));
        break;
      case CREATE_NAME_INPUT:
        Dialogs.showTextInput(nameInput, 6, 0);
        break;
      default:
      break;
    }

  }

  public static void clearSelection(UiWindow ui){
    if(BattleScreen.eventTypes[ui.windowIndex]==0){
      ui.parent.stateCode=-1;
    }
  }
  public static void setupNewGame(UiWindow ui){
    ui.totalItems=3;
    ui.setupParams(4112, 1032, 264224, true, 90);
    ui.setupFrame(0, 1,2, 0x472301, 0);
    UiWindow wd;
    wd = UiWindow.obtain();
    wd.setupLayout(0, 0, 100, 320, 240, false);
    ui.addChild(wd);
    wd = UiWindow.obtain();
    // The item ids are CreateRoleScene constants whose values 0, 1 and 2 equal
    // CREATE_NAME_CONFIRM, CREATE_NAME_RANDOM and CREATE_NAME_INPUT, the cases handleNameInput
    // switches on.
    wd.setupPaged(NEW_GAME_OK_X, NEW_GAME_OK_Y, NEW_GAME_OK_W, NEW_GAME_OK_H, 3, CreateRoleScene.CREATE_ROLE_NEW_ARROW_LEFT);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(NEW_GAME_RANDOM_X, NEW_GAME_RANDOM_Y, NEW_GAME_RANDOM_W, NEW_GAME_RANDOM_H, 3, CreateRoleScene.CREATE_ROLE_NEW_ARROW_RIGHT);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(NEW_GAME_INPUT_X, NEW_GAME_INPUT_Y, NEW_GAME_INPUT_W, NEW_GAME_INPUT_H, 3, CreateRoleScene.CREATE_ROLE_NEW_FIVE_1);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(NEW_GAME_CANCEL_X,  NEW_GAME_CANCEL_Y, NEW_GAME_CANCEL_W, NEW_GAME_CANCEL_H, 4, -1);
    ui.addItem(wd);
    nameInput=new StringBuffer(BattleScreen.cardLabel(CreateRoleScene.selectedRole+1));

  }
  /**
   * Returns false at the first hit from three checks in turn: a punctuation or whitespace
   * character, a fixed blocked word, then each word in the /bmp resource, which is loaded anew on
   * every call. Only a name that passes all three returns true, so a name holding a space or a
   * comma fails in the first loop.
   */
  public static boolean isValidName(String itemName)throws IOException{
    boolean canEnter=false;
    ResourceLoader resman=null;
    resman=new ResourceLoader();
    resman.load("/bmp");
    char[] split={ '~', '！','@', '#', '￥', '%', '…','&','*',
        '（','）','—','+','=','-',
        '`','!','$','^','(',')','_','、', ' ','/','，','。','《','》',
        '<','>','|','[',']','{','}','【','】','？','?','"','“','”','：',
        '；',':',';','.',',','\n','\'','\\'};
    String[] banName={
        "毛泽东",
        "周恩来",
        "刘少奇",
        "邓小平",
        "杨尚昆",
        "朱镕基",
        "李瑞环",
        "温家宝",
        "李克强",
        "习近平",
        "江泽民",
        "胡锦涛",
        "吴邦国",
        "贾庆林",
        "李长春",
        "贺国强",
        "周永康",
        "李岚清",
        "尉健行",
        "张德江",
        "俞正声",
        "刘云山",
        "王岐山",
        "张高丽",
        "钓鱼岛",
        "日本",
        "台独",
        "达赖",

        "毛澤東",
        "周恩來",
        "劉少奇",
        "鄧小平",
        "楊尚昆",
        "朱鎔基",
        "李瑞環",
        "溫家寶",
        "習近平",
        "江澤民",
        "胡錦濤",
        "吳邦國",
        "賈慶林",
        "李長春",
        "賀國強",
        "李嵐清",
        "張德江",
        "俞正聲",
        "劉雲山",
        "張高麗",
        "釣魚島",
        "台獨",
        "達賴",
    };
    for(int i=0;i<split.length;i++){
      if(itemName.indexOf(split[i])>=0){
        return canEnter;
      }
    }
    for(int i=0;i<banName.length;i++){
      if(itemName.indexOf(banName[i])>=0){
        return canEnter;
      }
    }
    // 资源中的屏蔽词表
    for(int i=0;i<resman.itemCount;i++){
      // Each entry is fetched by its index written as a string, from 0 to itemCount - 1.
      if(itemName.indexOf(resman.getEntry(i+"", " "))>=0){
        return canEnter;
      }
    }
    return true;
  }

}
