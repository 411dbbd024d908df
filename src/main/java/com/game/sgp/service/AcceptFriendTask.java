/*
 * Accepts a pending friend invitation from another player by telling the server to accept it and
 * attaching a friend-notice mail. It then adds the new friend to the locally saved player cache
 * and drops them from the invitation list. The new cache entry is stamped with server time, or
 * with device time when the server time is negative.
 */
package com.game.sgp.service;

import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.velmerio.pk.PlayerData;
import com.game.data.storage.RmsFiles;

final class AcceptFriendTask extends ScreenTask {
    final SgpPlayer player;

    AcceptFriendTask(UiWindow window, SgpPlayer player) {
        super(window);
        this.player = player;
    }

    @Override
    public void execute() throws Exception {
        Mail mail = new Mail();
        mail.setTitle("好友通知");
        mail.setType(3);
        mail.setContent("恭喜！" + PlayerManager.currentPlayer.getName() + "同意了与您结为好友，24小时后您就可以对他（她）进行搜宝和挑战了");
        SgpManager.sgpApi.acceptInvitation(this.player.getId(), PlayerManager.currentPlayer.getId(), mail);
        long now = SgpManager.getServerTime();
        if(now < 0L) {
            now = System.currentTimeMillis();
        }

        PlayerData friend = new PlayerData(this.player);
        friend.lastActionTime = now;
        PlayerData.sharedPlayers.add(friend);
        RmsFiles.saveFiles(RmsFiles.slot3File);
        FriendManager.invitedPlayers.remove(this.player);
        // Caps pendingFriends at five entries, the same page size that FriendListTask fetches.
        if(FriendManager.pendingFriends.size() < 5) {
            FriendManager.pendingFriends.add(friend);
        }
    }
}
