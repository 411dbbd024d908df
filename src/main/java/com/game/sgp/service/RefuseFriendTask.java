/*
 * Refuses a friend invitation from the given player on the server and drops that player from
 * FriendManager.invitedPlayers.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;

final class RefuseFriendTask extends ScreenTask {
    final SgpPlayer player;

    RefuseFriendTask(UiWindow window, SgpPlayer player) {
        super(window);
        this.player = player;
    }

    @Override
    public void execute() {
        Mail mail = new Mail();
        mail.setTitle("好友通知");
        mail.setFromId(PlayerManager.currentPlayer.getId());
        mail.setToId(this.player.getId());
        mail.setType(3);
        mail.setContent("很遗憾，" + PlayerManager.currentPlayer.getName() + "拒绝了您的好友邀请。");
        // The local invitation list is updated only after the server call returns.
        SgpManager.sgpApi.refuse(this.player.getId(), PlayerManager.currentPlayer.getId());
        FriendManager.invitedPlayers.remove(this.player);
    }
}
