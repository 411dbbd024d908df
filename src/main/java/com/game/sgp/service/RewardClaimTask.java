/*
 * Claims a campaign reward for a member id by checking the key-award campaign's reward values in
 * order. Each value names a server set, the value plus "yb", and the first set that contains the
 * member id is the one claimed.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.game.data.storage.SaveManager;

final class RewardClaimTask extends ScreenTask {
    final String memberId;
    final UiWindow handler;

    RewardClaimTask(UiWindow window, String memberId, UiWindow handler) {
        super(window);
        this.memberId = memberId;
        this.handler = handler;
    }

    @Override
    public void execute() {
        String[] rewardContent = CampaignManager.keyAwardCampaign.getRewardContent();
        int length = rewardContent.length;
        int i = 0;
        while(true) {
            if(i >= length) {
                break;
            }
            else {
                String reward = rewardContent[i];
                // For example, the values {"100","200"} check "100yb" and then "200yb". A match
                // removes the id from that set, passes 100 to drawBarArray and saves progress.
                if(SgpManager.sgpApi.containsInSet(reward + "yb", this.memberId)) {
                    SgpManager.sgpApi.removeValueInSet(reward + "yb", this.memberId);
                    BattleScreen.drawBarArray(0, 1, Integer.parseInt(reward), null);
                    SaveManager.saveGameProgress(true, 18, true);
                    this.handler.beginScene(118, 5884);
                    this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                    return;
                }
            }

            ++i;
        }

        // Reached when no set held the id, so the other message scene is shown.
        this.handler.beginScene(118, 5885);
        this.handler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
    }
}
