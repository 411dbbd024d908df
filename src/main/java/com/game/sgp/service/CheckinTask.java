/*
 * Performs the daily check-in on the server, then grants rewards and shows a result scene in the
 * handler window. The server returns the number of consecutive check-in days, and that number
 * selects the rewards.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.IMARPGAndroid;
import me.gall.game.Network;
import me.gall.game.RewardItem;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class CheckinTask extends ScreenTask {
    final UiWindow handler;

    CheckinTask(UiWindow window, UiWindow handler) {
        super(window);
        this.handler = handler;
    }

    @Override
    public void execute() {
        int days = SgpManager.sgpApi.checkinByDay(PlayerManager.currentPlayer.getId(), "checkin");
        IMARPGAndroid.log.info("签到操作，签到了" + days + "天");
        // Set before the result is checked, so a failed check-in also counts as done for today.
        CheckinManager.checkedInToday = true;
        if(days < 1) {
            this.handler.beginScene(118, 5875);
            this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
        else {
            CheckinManager.continuousCheckinCount = days;
            int count;
            int i;
            // Key 0 rewards are granted on every successful check-in, and the next lookup adds the
            // day-specific set. For example, 3 days applies key 0 and then key 3; a missing key is
            // skipped.
            RewardItem[] rewards = (RewardItem[]) CheckinManager.rewardMap.get(0);
            if(rewards != null) {
                count = rewards.length;
                for(i = 0; i < count; ++i) {
                    rewards[i].use();
                }
            }

            rewards = (RewardItem[]) CheckinManager.rewardMap.get(CheckinManager.continuousCheckinCount);
            if(rewards != null) {
                count = rewards.length;
                for(i = 0; i < count; ++i) {
                    rewards[i].use();
                }
            }

            // Saves the granted rewards before reporting the count over the network.
            BattleScreen.screenManager.saveDefaultSlots();
            Network.sendCheckin(CheckinManager.continuousCheckinCount);
            this.handler.beginScene(118, 5877);
            this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
    }
}
