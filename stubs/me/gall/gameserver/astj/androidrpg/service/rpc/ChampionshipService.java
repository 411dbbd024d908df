// Stand-in for the game server's RPC service: the championship (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface ChampionshipService {
    String championshipSignUp(String query);

    String getCurrentChampionshipInfo();
}
