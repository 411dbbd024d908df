/*
 * Loads one page of up to five friends from the server, merges them into the shared player cache
 * and rebuilds FriendManager.pendingFriends as the visible page. Cached entries are reused and
 * updated through PlayerCopier. Only new friends get lastActionTime stamped, with server time or
 * with device time when that is negative. The cache is then saved to slot3File.
 */
package com.game.sgp.service;

import java.util.Iterator;

import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.ScreenTask;
import me.gall.game.UiWindow;
import com.velmerio.pk.PlayerData;
import com.game.sgp.util.PlayerCopier;
import com.game.data.storage.RmsFiles;

final class FriendListTask extends ScreenTask {
    final int page;
    final UiWindow handler;
    final UiWindow failHandler;

    FriendListTask(UiWindow window, int page, UiWindow handler, UiWindow failHandler) {
        super(window);
        this.page = page;
        this.handler = handler;
        this.failHandler = failHandler;
    }

    @Override
    public void execute() throws Exception {
        SgpPlayer[] friends = SgpManager.sgpApi.getPlayerFriendship(PlayerManager.currentPlayer.getId(), this.page, 5);
        long now = SgpManager.getServerTime();
        if(now < 0L) {
            now = System.currentTimeMillis();
        }

        if(friends != null && friends.length > 0) {
            this.handler.rows = this.page;
            this.handler.totalItems = SgpManager.sgpApi.getFrindsCount(PlayerManager.currentPlayer.getId());
            // The page count rounds up: 12 friends give 12/5+1 = 3 pages, 10 friends give 3 minus
            // 1 = 2, and 0 friends give 1.
            int pages = this.handler.totalItems / 5 + 1;
            if(this.handler.totalItems != 0 && this.handler.totalItems % 5 == 0) {
                --pages;
            }

            this.handler.pageCount = pages;
            FriendManager.pendingFriends.clear();
            for(SgpPlayer player : friends) {
                boolean found = false;
                Iterator iterator = PlayerData.sharedPlayers.iterator();
                while(iterator.hasNext()) {
                    PlayerData cached = (PlayerData) iterator.next();
                    // Matching calls the cached entry's equals on the server player.
                    if(!cached.equals(player)) {
                        continue;
                    }

                    PlayerCopier.copy(player, cached);
                    FriendManager.pendingFriends.add(cached);
                    found = true;
                    break;
                }

                if(found) {
                    continue;
                }

                PlayerData friend = new PlayerData(player);
                friend.lastActionTime = now;
                PlayerData.sharedPlayers.add(friend);
                FriendManager.pendingFriends.add(friend);
            }

            RmsFiles.saveFiles(RmsFiles.slot3File);
        }
        else if(this.page > 1) {
            this.failHandler.beginScene(118, 5871);
            this.failHandler.enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
        }
        else {
            this.handler.pageCount = 1;
        }
    }
}
