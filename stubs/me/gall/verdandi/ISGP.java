// Stand-in for the maker's SDK platform interface: the calls the game makes; every failure is unchecked.
package me.gall.verdandi;

import me.gall.sgp.sdk.entity.Server;
import me.gall.sgp.sdk.entity.User;
import me.gall.sgp.sdk.entity.app.Announcement;
import me.gall.sgp.sdk.entity.app.Campaign;
import me.gall.sgp.sdk.entity.app.CheckinBox;
import me.gall.sgp.sdk.entity.app.LeaderBoardScore;
import me.gall.sgp.sdk.entity.app.Mail;
import me.gall.sgp.sdk.entity.app.Save;
import me.gall.sgp.sdk.entity.app.SgpPlayer;
import me.gall.sgp.sdk.entity.app.Ticket;

public interface ISGP {
    void init(String appId, boolean debug, boolean log);

    User register();

    Server route(String userId, Long createTime, String region, String channel);

    long getCurrentTimestamp();

    void destroy();

    <T> T getCustomService(Class<T> type);

    String getValue(String key);

    User login(String name, String password);

    User updateUser(String userId, String name, String password);

    SgpPlayer createPlayer(SgpPlayer player);

    SgpPlayer updatePlayer(SgpPlayer player);

    SgpPlayer[] getAllPlayers();

    void deleteSgpPlayerByPlayerId(String playerId);

    SgpPlayer getPlayerByCustomId(String customId);

    void upload(SgpPlayer player, Save save);

    Save download(SgpPlayer player);

    String convertBytesToSave(byte[] bytes);

    byte[] convertSaveToBytes(String content);

    /** Mails to the player with the given status, newest first; pages count from 1. */
    Mail[] receiveMails(SgpPlayer player, int page, int size, int status);

    void sendMail(Mail mail);

    void readMail(Mail mail);

    void deleteMail(Mail mail);

    /** Pages count from 1. */
    SgpPlayer[] getPlayerFriendship(String playerId, int page, int size);

    int getFrindsCount(String playerId);

    boolean[] isMyfriend(String playerId, String[] ids);

    void invite(String playerId, String... ids);

    /** The players who invited this one. */
    SgpPlayer[] getInvited(String playerId);

    void acceptInvitation(String inviterId, String playerId, Mail notice);

    void refuse(String inviterId, String playerId);

    void breakOff(String playerId, String friendId);

    /** The streak of days after this check-in, or 0 when the player has checked in today. */
    int checkinByDay(String playerId, String board);

    int getContinuousCheckinCount(String playerId, String board);

    long getLastCheckinTime(String playerId, String board);

    CheckinBox getCheckinBoxByCheckinboardId(String board);

    void submitLeaderBoardScore(String board, SgpPlayer player, int score);

    LeaderBoardScore getLeaderBoardScoreByPlayer(String board, SgpPlayer player);

    /** The entries ranked from to to, both 1-based and inclusive. */
    LeaderBoardScore[] getLeaderboardScores(String board, int from, int to);

    LeaderBoardScore[] getTopLeaderboardScores(String board, int count);

    Announcement getAnnouncementByType(int type);

    Campaign[] getAvailableCampaigns();

    Campaign getCampaignDetail(String id);

    boolean containsInSet(String set, String value);

    void removeValueInSet(String set, String value);

    void sendTicket(Ticket ticket);
}
