/*
 * Sends the buffered name and remark to the SGP service for the current user id and replaces
 * UserHolder.currentUser with the reply.
 */
package com.game.sgp.service;

import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class UpdateUserInfoTask extends ScreenTask {
    final StringBuffer userName;
    final StringBuffer userRemark;
    final UiWindow resultListener;

    UpdateUserInfoTask(UiWindow window, StringBuffer name, StringBuffer remark, UiWindow resultWindow) {
        super(window);
        this.userName = name;
        this.userRemark = remark;
        this.resultListener = resultWindow;
    }

    @Override
    public void execute() {
        UserHolder.currentUser = SgpManager.sgpApi.updateUser(UserHolder.currentUser.getUserid(), this.userName.toString(), this.userRemark.toString());
        // Set only after updateUser returns, so a throwing call leaves stateCode unchanged.
        this.resultListener.stateCode = -1;
    }
}
