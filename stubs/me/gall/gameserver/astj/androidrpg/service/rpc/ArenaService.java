// Stand-in for the game server's RPC service: the arena (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface ArenaService {
    String getArenaInfo();

    String arenaStrike(String query);
}
