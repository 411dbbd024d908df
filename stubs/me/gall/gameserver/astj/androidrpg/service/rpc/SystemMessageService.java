// Stand-in for the game server's RPC service: the system-message board (in-process: LocalServer).
package me.gall.gameserver.astj.androidrpg.service.rpc;

public interface SystemMessageService {
    String getSystemMessage(String playerId, long lastMessageId);

    void putSystemMessage(String customId, int type, String text);
}
