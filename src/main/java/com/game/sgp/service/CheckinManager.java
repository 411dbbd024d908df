/*
 * Caches the player's check-in state from the SGP service under the board id "checkin".
 * loadCheckinInfo reads the streak count, the box limit and the per-day rewards, then compares the
 * last check-in time with local midnight; queueCheckin only queues a CheckinTask when the service
 * is ready.
 */
package com.game.sgp.service;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import me.gall.sgp.sdk.entity.app.CheckinBox;
import me.gall.game.BattleScreen;
import me.gall.game.IMARPGAndroid;
import me.gall.game.RewardItem;
import me.gall.game.UiWindow;

public class CheckinManager {
    public static int maxCheckinTimes;
    public static int continuousCheckinCount;
    public static boolean checkedInToday;
    public static LinkedHashMap rewardMap;

    static {
        // Starts true, so until loadCheckinInfo succeeds the player counts as already checked in;
        // a failed load leaves the previous value.
        CheckinManager.checkedInToday = true;
    }

    public CheckinManager() {
        super();
    }

    public static void queueCheckin(UiWindow window) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new CheckinTask(window, window));
        }
    }

    public static void loadCheckinInfo() {
        boolean checkedIn = false;
        if(SgpManager.isSgpAvailable()) {
            try {
                CheckinManager.continuousCheckinCount = SgpManager.sgpApi.getContinuousCheckinCount(PlayerManager.currentPlayer.getId(), "checkin");
                IMARPGAndroid.log.info("已连续签到天数：" + CheckinManager.continuousCheckinCount);
                CheckinBox box = SgpManager.sgpApi.getCheckinBoxByCheckinboardId("checkin");
                CheckinManager.maxCheckinTimes = box.getMaxCheckinTimes();
                IMARPGAndroid.log.info("最大签到次数：" + CheckinManager.maxCheckinTimes);
                JSONArray rewards = new JSONArray(box.getReward());
                int count = rewards.length();
                // Insertion order follows the JSON array; a repeated day replaces the earlier
                // items but keeps its first position, as LinkedHashMap does.
                CheckinManager.rewardMap = new LinkedHashMap(count);
                int i;
                for(i = 0; i < count; ++i) {
                    JSONObject entry = rewards.getJSONObject(i);
                    // Each entry has a day under "d" and an array of item objects under "r", and
                    // each item object is handed to RewardItem.load.
                    int day = entry.getInt("d");
                    JSONArray items = entry.getJSONArray("r");
                    int itemCount = items.length();
                    RewardItem[] rewardItems = new RewardItem[itemCount];
                    int k;
                    for(k = 0; k < itemCount; ++k) {
                        JSONObject itemJson = items.getJSONObject(k);
                        rewardItems[k] = new RewardItem();
                        rewardItems[k].load(itemJson);
                    }

                    // Keeps days that are not positive or not below the streak: with a streak of
                    // 3, days 3 and 4 are kept while days 1 and 2 are dropped.
                    if(day <= 0 || day >= CheckinManager.continuousCheckinCount) {
                        rewardMap.put(day, rewardItems);
                    }
                }

                Date lastCheckin = new Date(SgpManager.sgpApi.getLastCheckinTime(PlayerManager.currentPlayer.getId(), "checkin"));
                IMARPGAndroid.log.info("\u4e0a\u6b21\u7b7e\u5230\u65f6\u95f4\uff1a" + lastCheckin.toString());
                // Start of the current day
                Calendar today = Calendar.getInstance();
                // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND in
                // java.util.Calendar.
                today.set(11, 0);
                today.set(12, 0);
                today.set(13, 0);
                today.set(14, 0);
                // A last check-in at or after local midnight counts as today; a time exactly at
                // midnight is not before it, so it counts too.
                if(!lastCheckin.before(today.getTime())) {
                    checkedIn = true;
                }
                CheckinManager.checkedInToday = checkedIn;
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
