/*
 * Queues a RewardClaimTask with the given code on the main screen once isSgpReady passes for the
 * window, which also receives the result.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.Updatable;
import me.gall.game.UiWindow;

public class InviteManager implements Updatable {
    public InviteManager() {
        super();
    }

    public static void sendInvite(UiWindow window, String code) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new RewardClaimTask(window, code, window));
        }
    }
}
