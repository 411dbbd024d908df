// Stand-in for the game server's RPC service: friend recommendations (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

import java.util.List;

import me.gall.sgp.sdk.entity.app.SgpPlayer;

public interface FriendService {
    /** Players who are not the given one, not friends and not excluded; pages count from 0. */
    SgpPlayer[] recommendFriends(String playerId, int page, int size, long since, List<String> excludedIds);
}
