// Stand-in for the game server's RPC service: activity rewards (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface ActivityService {
    /** Rewards due to the player as JSON, or "" when nothing is due. */
    String getReward(String query);
}
