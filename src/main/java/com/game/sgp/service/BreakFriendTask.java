/*
 * Ends a friendship on the server and removes the friend from both the pending page and the shared
 * player cache. It then saves that cache to slot3File and sets the handler's parent stateCode to
 * -1.
 */
package com.game.sgp.service;

import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.velmerio.pk.PlayerData;
import com.game.data.storage.RmsFiles;

final class BreakFriendTask extends ScreenTask {
    final PlayerData friend;
    final UiWindow handler;

    BreakFriendTask(UiWindow window, PlayerData friend, UiWindow handler) {
        super(window);
        this.friend = friend;
        this.handler = handler;
    }

    @Override
    public void execute() {
        SgpManager.sgpApi.breakOff(PlayerManager.currentPlayer.getId(), this.friend.getId());
        FriendManager.pendingFriends.remove(this.friend);
        PlayerData.sharedPlayers.remove(this.friend);
        RmsFiles.saveFiles(RmsFiles.slot3File);
        this.handler.parent.stateCode = -1;
    }
}
