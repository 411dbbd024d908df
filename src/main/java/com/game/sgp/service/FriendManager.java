/*
 * Entry points for friend actions against the SGP service, plus syncFriends, which refreshes
 * invitedPlayers and prunes PlayerData.sharedPlayers. Each action method first checks isSgpReady
 * with the calling window, which shows the offline notice on failure, and only then queues the
 * task named in its body on BattleScreen.mainScreen.
 */
package com.game.sgp.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import com.velmerio.pk.PlayerData;
import com.game.data.storage.RmsFiles;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.game.BattleScreen;
import me.gall.game.Updatable;
import me.gall.game.UiWindow;

public class FriendManager implements Updatable {
    /**
     * Created lazily with capacity 5 by inviteFriend and kept afterwards, so later calls reuse the
     * same list object.
     */
    public static ArrayList pendingFriends;
    public static SgpPlayer[] friendPlayers;
    public static LinkedList invitedPlayers;

    public FriendManager() {
        super();
    }

    public static void pushPlayerToFriend(UiWindow window, SgpPlayer player) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new AcceptFriendTask(window, player));
        }
    }

    /**
     * The ids reach InviteFriendsTask as a String array; a call with no ids passes an empty array,
     * not null.
     */
    public static void removeFriends(UiWindow window, String... list) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new InviteFriendsTask(window, list, window));
        }
    }

    public static void sendFriendRequest(UiWindow window, PlayerData playerData) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new BreakFriendTask(window, playerData, window));
        }
    }

    public static void inviteFriend(UiWindow window, UiWindow resultListener, int page) {
        if(FriendManager.pendingFriends == null) {
            FriendManager.pendingFriends = new ArrayList(5);
        }

        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new FriendListTask(window, page, resultListener, window));
        }
    }

    public static void acceptInvite(UiWindow window, SgpPlayer player) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new RefuseFriendTask(window, player));
        }
    }

    public static void sendFriendGift(UiWindow window, UiWindow listener) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new RecommendMoreFriendsTask(window, listener, window));
        }
    }

    public static void requestFriendList(UiWindow window) {
        if(SgpManager.isSgpReady(window)) {
            BattleScreen.mainScreen.runTask(new RecommendFriendsTask(window, window));
        }
    }

    // Refreshes the invited list and drops shared players who are no longer friends.
    public static void syncFriends() {
        if (!SgpManager.isSgpAvailable())
            return;
        try {
            SgpPlayer[] invited = SgpManager.sgpApi.getInvited(PlayerManager.currentPlayer.getId());
            // The list is replaced before invited is read, so a null reply leaves it empty and the
            // exception skips the shared-player pruning.
            invitedPlayers = new LinkedList();
            int i = 0;
            for (int n = invited.length; i < n; i++)
                invitedPlayers.add(invited[i]);
            int ppCount = PlayerData.sharedPlayers.size();
            if (ppCount > 0) {
                String[] ids = new String[ppCount];
                Iterator iterator = PlayerData.sharedPlayers.iterator();
                int x = 0;
                while (iterator.hasNext()) {
                    ids[x++] = ((PlayerData) iterator.next()).getId();
                }
                // relation[j] answers for ids[j], so the answers line up with the order the ids
                // were collected from sharedPlayers.
                boolean[] relation = SgpManager.sgpApi.isMyfriend(PlayerManager.currentPlayer.getId(), ids);
                int offset = 0;
                for (int j = 0; j < ppCount; j++) {
                    if (!relation[j]) {
                        // Each removal shifts later entries left, so offset counts removals: with
                        // answers true, false, false, true, j=1 removes index 1 and j=2 removes
                        // index 1 again, leaving the first and last players.
                        PlayerData.sharedPlayers.remove(j - offset++);
                    }
                }
                // Saved only when there was at least one shared player to check.
                RmsFiles.saveFiles(RmsFiles.slot3File);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
