// Stand-in for the game server's RPC service: uploads of a player's role (team) (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface RoleService {
    void uploadRole(String query);
}
