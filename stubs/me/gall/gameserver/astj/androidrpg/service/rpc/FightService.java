// Stand-in for the game server's RPC service: fights against other players' uploaded roles (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface FightService {
    String fightUser(String query);

    String fightSameLevel(String query);

    String fightUpLevel(String query);

    String battleReport(String id);
}
