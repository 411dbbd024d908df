/*
 * Holds the registered SGP user, set by initSgp and by UpdateUserInfoTask, and queues update and
 * login tasks.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.User;
import me.gall.game.BattleScreen;
import me.gall.game.UiWindow;

public class UserHolder {
    public static User currentUser;

    public UserHolder() {
        super();
    }

    /**
     * Unlike the other managers, neither method here checks isSgpReady before queuing.
     */
    public static void updateUserInfo(UiWindow window, StringBuffer userName, StringBuffer userRemark) {
        BattleScreen.mainScreen.runTask(new UpdateUserInfoTask(window, userName, userRemark, window));
    }

    public static void login(UiWindow window, StringBuffer userName, StringBuffer password) {
        BattleScreen.mainScreen.runTask(new LoginTask(window, userName, password, window));
    }
}
