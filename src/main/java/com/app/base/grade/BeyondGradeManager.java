/*
 * Tracks a grade the player keeps for a seven-day window, after which the grade is kept, lowered
 * or lost. Its state lives in BattleScreen.counters2 slots 49 to 58 and is saved through
 * SaveManager.applyState. promoteGrade raises the level, stamps the start time and sets all day
 * flags. refreshGradeState reloads the static fields from counters2 and acts on the elapsed days.
 * resetGrade clears everything and calls removeExpiredUnits, which drops units and treasures whose
 * table value is above players[0].attributes[64]. checkGradeReward runs the refresh first and then
 * picks a dialog from the resulting state.
 */
package com.app.base.grade;

import com.game.data.storage.SaveManager;

import me.gall.game.BattleScreen;
import me.gall.game.ItemNode;

//超神管理类
public class BeyondGradeManager {
    /**
     * Compared through BattleScreen.parseInt; promoteGrade stores this exact string once the level
     * reaches it, so promotion never takes the level past it.
     */
    public static final String BEYONDGRADE_MAX = "10";//超神阶级上限
    public static final String beyondlessGradeDay = "7";//保住超神等级天数
    /**
     * Kept as a decimal string and parsed with BattleScreen.toInt wherever it is compared.
     * Saved in counters2[49].
     */
    public static String gradeLevel = "0"; //已获得的超神等级
    /**
     * Minute stamp of the last promotion, mirrored in counters2[51]; zero after resetGrade, and a
     * zero is what refreshGradeState and checkGradeReward treat as no grade running; -1 only until
     * the first refresh.
     */
    public static int gradeStartMinute = -1; //超神开始时间
    /**
     * Level from which the weekly step-down after day 7 is measured; mirrored in counters2[50] and
     * replaced by the current level when the window closes while hasBonus is still set.
     */
    public static int gradeBase = -1; //超神基准等级
    public static boolean gradeEnabled = true;
    /**
     * Set when the seven-day window has passed with hasBonus still set, so checkGradeReward shows
     * the 118/5889 dialog ahead of the level dialogs; nothing in this class clears it.
     */
    public static boolean pendingFirstGrade = false;
    /**
     * Set only by promoteGrade on reaching BEYONDGRADE_MAX; nothing in this class resets it.
     */
    public static boolean reachedMaxGrade = false;
    /**
     * One flag per day of the window, mirrored in counters2[52] to [58]; promoteGrade sets all of
     * them to 1 and refreshGradeState zeroes the days already passed.
     */
    public static final int[] dayFlags = new int[7]; //保级天数标记
    /**
     * Set to 1 by checkGradeReward when a level below the maximum shows its dialog; never set back
     * to 0 here.
     */
    public static int pendingReward = 0;

    //刷新超神数据
    static void refreshGradeState() {
        // Reload every field from the saved counters first, so the checks below see the persisted
        // state and not leftover statics.
        gradeLevel = String.valueOf(BattleScreen.counters2[49]);
        gradeStartMinute = BattleScreen.counters2[51];
        gradeBase = BattleScreen.counters2[50];
        for(int i = 0; i < dayFlags.length; ++i) {
            dayFlags[i] = BattleScreen.counters2[i+52];
        }

        // A zero start stamp means no grade is active, so nothing is checked or saved.
        if (gradeStartMinute != 0) {
            // 计算时间差
            int minutesOffset = (int)(System.currentTimeMillis() / 60000L - (long)gradeStartMinute);
            // 计算天数
            int daysOffset = minutesOffset / 1440+ 1 ;
            // Minutes come from the epoch-minute clock, and daysOffset is 1-based: 3000 minutes
            // gives 3000/1440+1 = 3, the third day. A negative offset means the stamp lies in the
            // future and resets the grade.
            if (minutesOffset < 0) {
                //超神被撤销
                resetGrade();
            } else if(daysOffset <= 7) {
                // Within the window today's flag must still be 1; daysOffset is at least 1 here,
                // so the index stays in 0..6. A cleared flag ends the grade.
                if (dayFlags[daysOffset - 1 ] == 0) {
                    //当天保级标记已清除, 超神失效
                    resetGrade();
                } else {
                    // Day still held: the bonus is marked, then the flags of earlier days are
                    // zeroed in both the array and counters2 (on day 3, indices 0 and 1) and the
                    // state is saved.
                    BattleScreen.hasBonus = true;

                    //将之前天数的标记归零
                    for (int i = 0; i < daysOffset - 1; ++i) {
                        dayFlags[i] = 0;
                        BattleScreen.counters2[i+52] = 0;
                    }
                    SaveManager.applyState(true, 12, true);
                }
            } else {
                // 超过保级天数
                if (BattleScreen.hasBonus) {
                    // 以当前等级作为基准
                    pendingFirstGrade = true;
                    // The window closed with the bonus still marked, so the current level becomes
                    // the new base for step-downs, and pendingFirstGrade triggers the first-grade
                    // dialog.
                    gradeBase = BattleScreen.parseInt(gradeLevel);
                    BattleScreen.counters2[50] = gradeBase;
                }

                // 每7天降一阶
                int gradeStep = (daysOffset - 7) / 7;
                // The limit drops by one per full week past day 7: day 15 gives (15-7)/7 = 1, so a
                // base of 6 yields 5. A limit above the current level resets the grade; otherwise
                // the level is set to the limit.
                int gradeLimit = gradeBase - gradeStep;
                if (gradeLimit > BattleScreen.parseInt(gradeLevel)) {
                    //未保级
                    resetGrade();
                } else {
                    // 保级
                    gradeLevel = String.valueOf(gradeLimit);
                    // Clamp at zero, since a long gap can push base minus step below 0: base 2 on
                    // day 28 gives 2 - (28-7)/7 = -1.
                    if (BattleScreen.parseInt(gradeLevel) < 0) {
                        gradeLevel = "0";
                    }
                    BattleScreen.counters2[49] = BattleScreen.parseInt(gradeLevel);
                    //刷新超神领取标志
                    BattleScreen.hasBonus = false;
                    // Clear the bonus mirror in counters2[21] and the flagTable[8] stamp, then
                    // zero all seven day flags and save.
                    BattleScreen.counters2[21] = 0;
                    BattleScreen.flagTable[8][0] = 0;
                    //刷新天数标记
                    for(int i=0;i<dayFlags.length;i++){
                        dayFlags[i]=0;
                        BattleScreen.counters2[i+51+1] = 0;
                    }
                    SaveManager.applyState(true, 12, true);
                }
            }
        }
    }

    //升级超神等级
    public static void promoteGrade(){
        // Increment by parsing and re-formatting the string: "9" becomes "10", which meets the
        // cap, is stored as BEYONDGRADE_MAX and sets reachedMaxGrade.
        gradeLevel = String.valueOf(BattleScreen.parseInt(gradeLevel) + 1);
        //封顶10阶
        if(BattleScreen.parseInt(gradeLevel) >= BattleScreen.parseInt(BEYONDGRADE_MAX)){
            //达到最高阶
            gradeLevel = BEYONDGRADE_MAX; //达到10阶
            reachedMaxGrade = true;
        }

        // Restart the window from now with all seven day flags at 1, so each day of the new window
        // passes the check in refreshGradeState.
        gradeStartMinute = BattleScreen.currentTime();
        // 设置领取超神标志
        BattleScreen.hasBonus = true;
        //刷新天数标记
        for(int i=0;i<dayFlags.length;i++){
            dayFlags[i]=1;
            BattleScreen.counters2[i+51+1] = 1 ;
        }
        // Persist the level, start stamp, unchanged base and bonus mirror, stamp flagTable row 8
        // with the current time and its interval values, then save.
        BattleScreen.counters2[49] = BattleScreen.parseInt(gradeLevel);
        BattleScreen.counters2[51] = gradeStartMinute;
        BattleScreen.counters2[50] = gradeBase;
        BattleScreen.counters2[21] = 1;
        BattleScreen.flagTable[8][0] = BattleScreen.currentTime();
        BattleScreen.flagTable[8][1] = 10080; //一周自动刷新
        BattleScreen.flagTable[8][2] = 999999;
        SaveManager.applyState(true, 12, true);
    }

    //取消超神
    static void resetGrade() {
        // Fields and their counters2 slots are cleared together, so a later refreshGradeState
        // reads back a start of 0 and returns without checks.
        BattleScreen.hasBonus = false;
        BattleScreen.counters2[21] = 0;

        //超神等级归零
        gradeLevel = "0";
        BattleScreen.counters2[49] = 0;
        //超神开始时间
        gradeStartMinute = 0;
        BattleScreen.counters2[51] = gradeStartMinute;
        //超神基准等级
        gradeBase = BattleScreen.parseInt(gradeLevel);
        BattleScreen.counters2[50] = gradeBase;
        //刷新天数标记
        BattleScreen.flagTable[8][0] = 0;
        for(int i = 0;i < dayFlags.length; ++i){
            dayFlags[i]=0;
            BattleScreen.counters2[i+51+1] = 0 ;
        }
        // A reset also strips units and treasures the player no longer qualifies for; that call
        // performs the save.
        removeExpiredUnits();
    }

    //检查超神状态并弹出对应提示
    public static void checkGradeReward() {
        // Refresh first so the decisions below use current state; the refresh may itself reset the
        // grade.
        refreshGradeState();
        // Nothing is shown while the bonus is still marked or when no grade is active; a reset
        // during the refresh leaves the start stamp at 0 and so stops here.
        if(BattleScreen.hasBonus) return;
        if (gradeStartMinute == 0) return;
        // Units and treasures are pruned even before data is loaded; only the dialogs wait for
        // dataLoaded.
        removeExpiredUnits();
        if (!BattleScreen.dataLoaded) {
            return;
        } else if (pendingFirstGrade) {
            // Dialog priority: pending first grade, then a level below the maximum (which also
            // sets pendingReward), then the maximum level; level 0 shows none.
            BattleScreen.mainScene.setDialog(118, 5889);
            BattleScreen.mainScene.showDialog(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        } else if (BattleScreen.parseInt(gradeLevel) > 0){
            if (BattleScreen.parseInt(gradeLevel) < BattleScreen.parseInt(BEYONDGRADE_MAX)) {
                //未满10阶
                pendingReward = 1;
                BattleScreen.mainScene.setDialog(163, 11);
                BattleScreen.mainScene.showDialog(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
            } else {
                //已达10阶
                BattleScreen.mainScene.setDialog(118, 5890);
                BattleScreen.mainScene.showDialog(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
            }
        }
    }

    //刷新部队等级,刷掉达不到超神要求的部队和宝物
    static void removeExpiredUnits(){
        //部队
        ItemNode tmpNodeRef = BattleScreen.players[0].units;
        // Index 0 is skipped; after a removal i is set to 0, so the increment restarts the scan at
        // 1 over the shortened list.
        for (int i = 1; i <= tmpNodeRef.count()-1; i++) {
            ItemNode tmpNodeRef2 = tmpNodeRef.nodeAt(i);
            if (tmpNodeRef2 != null) {
                // A unit goes when it is active and players[0].attributes[64] is below column 2 of
                // its skillTable row; its slot flag is cleared before it is removed by uid.
                if ((tmpNodeRef2.active&& BattleScreen.players[0].attributes[64] < BattleScreen.skillTable[tmpNodeRef2.index][2])) {
                    // 删除后从头重新遍历
                    i = 0;
                    BattleScreen.setSlotFlag(tmpNodeRef2, 4, tmpNodeRef2.uid, false);
                    // 删除部队
                    BattleScreen.players[0].units.findUnit(tmpNodeRef2.uid).remove();// 从部队列表中删除
                }
            }
        }
        //宝物
        int tmpIndex = 0;
        // Each of the two treasure slots is unequipped when attributes[64] is below column 7 of
        // its cardTable row. Ids above 200900 are looked up in slots[6], others in slots[5], and a
        // matching attributes[71] on player 1 or 2 is cleared with stat row 0 or 1.
        for(int j = 0;j < 2 ; ++j) {
            tmpIndex = BattleScreen.players[0].treasures[j][0];
            if (tmpIndex != 0) {
                int tmpIndex2 = BattleScreen.players[0].attributes[64];
                if (tmpIndex2 >= BattleScreen.cardTable[BattleScreen.findIndexInTable(tmpIndex, BattleScreen.cardTable, 57)][7]) continue;
                if(tmpIndex > 200900) {
                    ItemNode tmpNode = BattleScreen.slots[6].findItem(tmpIndex);
                    BattleScreen.setNodeFlag(tmpNode, 6, tmpIndex, false);
                    if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                        BattleScreen.players[1].attributes[71] = 0;
                        BattleScreen.resetStatRow(0);
                    } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                        BattleScreen.players[2].attributes[71] = 0;
                        BattleScreen.resetStatRow(1);
                    }
                } else {
                    ItemNode tmpNode = BattleScreen.slots[5].findItem(tmpIndex);
                    BattleScreen.setNodeFlag(tmpNode, 5, tmpIndex, false);
                    if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                        BattleScreen.players[1].attributes[71] =  0;
                        BattleScreen.resetStatRow(0);
                    } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                        BattleScreen.players[2].attributes[71] = 0;
                        BattleScreen.resetStatRow(1);
                    }
                }
            }
        }
        // Further pruning by attributes[64] alone: below 5 both treasures are unequipped, from 5
        // to 9 only the last non-empty one, at 10 or more none.
        switch (BattleScreen.players[0].attributes[64] < 5 ? 0 : (BattleScreen.players[0].attributes[64] < 10 ? 1 : 2)) {
            case 0:
                for(int j = 0;j < 2 ; ++j) {
                    tmpIndex = BattleScreen.players[0].treasures[j][0];
                    if (tmpIndex != 0) {
                        if(tmpIndex > 200900) {
                            ItemNode tmpNode = BattleScreen.slots[6].findItem(tmpIndex);
                            BattleScreen.setNodeFlag(tmpNode, 6, tmpIndex, false);
                            if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                                BattleScreen.players[1].attributes[71] = 0;
                                BattleScreen.resetStatRow(0);
                            } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                                BattleScreen.players[2].attributes[71] = 0;
                                BattleScreen.resetStatRow(1);
                            }
                        } else {
                            ItemNode tmpNode = BattleScreen.slots[5].findItem(tmpIndex);
                            BattleScreen.setNodeFlag(tmpNode, 5, tmpIndex, false);
                            if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                                BattleScreen.players[1].attributes[71] =  0;
                                BattleScreen.resetStatRow(0);
                            } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                                BattleScreen.players[2].attributes[71] = 0;
                                BattleScreen.resetStatRow(1);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Scans from slot 1 down and stops at the first non-zero id, so treasures {A, 0}
                // leave tmpIndex = A; with both empty it stays 0 and nothing is removed.
                for(int j =1;j>=0;j--) {
                    tmpIndex = BattleScreen.players[0].treasures[j][0];
                    if(tmpIndex!=0) {
                        break;
                    }
                }
                if (tmpIndex != 0) {
                    if(tmpIndex > 200900) {
                        ItemNode tmpNode = BattleScreen.slots[6].findItem(tmpIndex);
                        BattleScreen.setNodeFlag(tmpNode, 6, tmpIndex, false);
                        if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                            BattleScreen.players[1].attributes[71] = 0;
                            BattleScreen.resetStatRow(0);
                        } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                            BattleScreen.players[2].attributes[71] = 0;
                            BattleScreen.resetStatRow(1);
                        }
                    } else {
                        ItemNode tmpNode = BattleScreen.slots[5].findItem(tmpIndex);
                        BattleScreen.setNodeFlag(tmpNode, 5, tmpIndex, false);
                        if (BattleScreen.players[1].attributes[71] == tmpIndex) {
                            BattleScreen.players[1].attributes[71] = 0;
                            BattleScreen.resetStatRow(0);
                        } else if (BattleScreen.players[2].attributes[71] == tmpIndex) {
                            BattleScreen.players[2].attributes[71] = 0;
                            BattleScreen.resetStatRow(1);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Save once after all removals.
        SaveManager.applyState(true, 0, true);
    }
}
