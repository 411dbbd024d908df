/*
 * Shows the BackupRecord entries held in BattleScreen.rewardList as a paged list and restores a
 * chosen one into save slot TeamSelect.selectedIndex. enterSaveList builds the window,
 * drawSaveList paints the page starting at ui.scrollOffset, onLoadSave writes the selected record
 * once the load button is confirmed, and releaseSaveList drops the list.
 * BattleScreen.eventTypes[ui.windowIndex] holds the selected record's index for both drawing and
 * loading.
 */
package com.game.ui.select;

import com.game.data.storage.BackupRecord;
import com.game.data.storage.RmsFiles;
import com.game.data.storage.SaveManager;
import com.velmerio.pk.FriendListScreen2;
import com.game.core.ui.GameGraphics;
import com.game.sgp.service.PlayerManager;

import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

/**
 * 存档列表扩展界面。
 *
 * <p>每页 5 条存档，每条展示角色头像 + 等级/职业/时间/名字，底部翻页。
 * 支持点击载入存档。</p>
 */

public class ExtendSaveScene implements Updatable{

  public static final int SAVE_LIST_NUM_PERPAGE = 5;

  public static final int EXTEND_SAVE_LIST_X = 40;

  public static final int EXTEND_SAVE_LIST_Y = 80;

  public static final int EXTEND_SAVE_LIST_W = 240;

  public static final int EXTEND_SAVE_LIST_H = 53;

  public static final int EXTEND_SAVE_PORTRAIT_X = 230;

  public static final int EXTEND_SAVE_PORTRAIT_Y = 88;

  public static final int EXTEND_SAVE_PORTRAIT_W = 64;

  public static final int EXTEND_SAVE_PORTRAIT_H = 70;

  public static final int EXTEND_SAVE_NAME_X = 160;

  public static final int EXTEND_SAVE_NAME_Y = EXTEND_SAVE_LIST_Y + 8;

  public static final int EXTEND_SAVE_LEVEL_X = 50;

  public static final int EXTEND_SAVE_LEVEL_Y = EXTEND_SAVE_LIST_Y + 28;

  public static final int EXTEND_SAVE_TYPE_X = 80;

  public static final int EXTEND_SAVE_TYPE_Y = EXTEND_SAVE_LEVEL_Y;

  public static final int EXTEND_SAVE_DATE_X = 105;

  public static final int EXTEND_SAVE_DATE_Y = EXTEND_SAVE_LEVEL_Y;

  /**
   * Draws at most five rows and stops early on the last page. With 12 records and scrollOffset 10,
   * only records 10 and 11 are drawn, each row 53 pixels below the one before.
   */
  public static void drawSaveList(GameGraphics g,UiWindow ui){
    for (int i = 0; i < SAVE_LIST_NUM_PERPAGE && ui.scrollOffset+i < ui.totalItems; i++) {
      int ti = ui.scrollOffset+i;
      BackupRecord wp = (BackupRecord) BattleScreen.rewardList.get(ti);
      // Frame 3 marks the row whose index equals the stored selection; frame 2 is used for the
      // rest.
      TeamSelect.renderer.drawFrame(g, EXTEND_SAVE_LIST_X, EXTEND_SAVE_LIST_Y+ i * EXTEND_SAVE_LIST_H,
          (BattleScreen.eventTypes[ui.windowIndex] == ti) ? 3 : 2);

      //portrait
      TeamSelect.renderer.drawFrame(g, EXTEND_SAVE_PORTRAIT_X, EXTEND_SAVE_PORTRAIT_Y + i * EXTEND_SAVE_LIST_H, 4);
      // The badge frame is 4 plus the record's profession value.
      BattleScreen.badgeSprite.drawFrame(g, EXTEND_SAVE_PORTRAIT_X+2, EXTEND_SAVE_PORTRAIT_Y + i * EXTEND_SAVE_LIST_H+2,  4+wp.getProfession());
      //name
      BattleScreen.drawOutlinedText(g, wp.getName(), EXTEND_SAVE_NAME_X,EXTEND_SAVE_NAME_Y + i * EXTEND_SAVE_LIST_H, 17,0,0);
      //lv
      BattleScreen.drawOutlinedText(g, (int)wp.getLevel()+"级", EXTEND_SAVE_LEVEL_X,EXTEND_SAVE_LEVEL_Y + i * EXTEND_SAVE_LIST_H, 20,0,0);
      BattleScreen.drawOutlinedText(g, wp.getProfessionName(), EXTEND_SAVE_TYPE_X,EXTEND_SAVE_TYPE_Y + i * EXTEND_SAVE_LIST_H, 20,0,0);
      //date
      BattleScreen.drawOutlinedText(g, wp.getFormattedTime(), EXTEND_SAVE_DATE_X,EXTEND_SAVE_DATE_Y + i * EXTEND_SAVE_LIST_H, 20,0,0);
    }
    // Page text is current/total, where current = scrollOffset / 5 + 1 and total = totalItems / 5
    // rounded up, and an empty list counts as one page. With 11 records and scrollOffset 5 it
    // reads 2/3.
    BattleScreen.drawOutlinedText(g,( ui.scrollOffset/SAVE_LIST_NUM_PERPAGE +1) + "/"+((ui.totalItems==0)?1:(ui.totalItems % SAVE_LIST_NUM_PERPAGE == 0) ? ui.totalItems
        / SAVE_LIST_NUM_PERPAGE : ui.totalItems / SAVE_LIST_NUM_PERPAGE + 1),
        FriendListScreen2.centerPos[0] ,FriendListScreen2.centerPos[1] - (FONT_HEIGHT >> 1), 0x11,0,0);
  }
  public static final int[] loadButtonRect={
      40, 420, 60, 40};
  public static final int[] backButtonRect={
    200,420,60,40
  };
  /**
   * Acts only when the load-button rectangle is matched and confirmed. It writes the old content
   * under a name ending in the slot index, restores the new content, raises the save flag,
   * registers the slot files and saves slot1File, then syncs settings before opening scene 118.
   */
  public static void onLoadSave(UiWindow ui){
    if(BattleScreen.cancelIfConfirmed(BattleScreen.matchCombo(loadButtonRect))){
      BackupRecord rcd = (BackupRecord) BattleScreen.rewardList.get(BattleScreen.eventTypes[ui.windowIndex]);

      SaveManager.writeRecord(rcd.getOldContent(), "GTZS_MM_" + TeamSelect.selectedIndex);
      RmsFiles.restoreSlot(rcd.getNewContent(), TeamSelect.selectedIndex);
      PlayerManager.saveFlag = true;
      RmsFiles.registerSlotFiles(TeamSelect.selectedIndex);
      RmsFiles.saveFiles(RmsFiles.slot1File);
      SaveManager.syncSettings(true);

      ui.children[0].beginScene(118,5867);
      ui.children[0].enterScene(-1,
          BattleScreen.buttons[0], BattleScreen.buttons[1]);
    }
  }
  /**
   * drawSaveList and onLoadSave need the list set again before their next use.
   */
  public static void releaseSaveList(UiWindow ui){
    BattleScreen.rewardList=null;
  }
  /**
   * Adds one full-screen child, then the back button (id -1), five rows (ids 0 to 4, y = 80 + i ×
   * 53) and two page buttons. The load button gets no item, because onLoadSave tests its rectangle
   * directly.
   */
  public static void enterSaveList(UiWindow ui){
    ui.setupFrame(0, 1,2,  0xdde9ff, 0);
    ui.setupParams(4112, 1032, 264224, true, 55);
    UiWindow wd=UiWindow.obtain();
    wd.setupLayout (0,0,0,320,480,false);
    ui.addChild(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(backButtonRect[0], backButtonRect[1], backButtonRect[2],  backButtonRect[3], 4, -1);
    ui.addItem(wd);
    for (int i = 0; i < SAVE_LIST_NUM_PERPAGE; i++) {
      wd = UiWindow.obtain();
      wd.setupPaged(EXTEND_SAVE_LIST_X,EXTEND_SAVE_LIST_Y + i * EXTEND_SAVE_LIST_H,EXTEND_SAVE_LIST_W,EXTEND_SAVE_LIST_H, 3, i);
      ui.addItem( wd);
    }
    wd=UiWindow.obtain();
    wd.setupPaged(FriendListScreen2.leftButtonRect[0],
        FriendListScreen2.leftButtonRect[1], FriendListScreen2.leftButtonRect[2], FriendListScreen2.leftButtonRect[3],
        11, 0);
    ui.addItem(wd);
    wd = UiWindow.obtain();
    wd.setupPaged(FriendListScreen2.rightButtonRect[0],
        FriendListScreen2.rightButtonRect[1], FriendListScreen2.rightButtonRect[2], FriendListScreen2.rightButtonRect[3],
        12, 0);
    ui.addItem(wd);
  }
}
