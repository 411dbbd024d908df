// Stand-in for the maker's platform and the game server: one in-process server whose state is kept in a file.
package me.gall.verdandi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import me.gall.gameserver.astj.androidrpg.service.rpc.ActivityService;
import me.gall.gameserver.astj.androidrpg.service.rpc.ArenaService;
import me.gall.gameserver.astj.androidrpg.service.rpc.ChampionshipService;
import me.gall.gameserver.astj.androidrpg.service.rpc.FightService;
import me.gall.gameserver.astj.androidrpg.service.rpc.FriendService;
import me.gall.gameserver.astj.androidrpg.service.rpc.RoleService;
import me.gall.gameserver.astj.androidrpg.service.rpc.SystemMessageService;
import me.gall.sgp.node.exception.AlreadyInvitedException;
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

/**
 * Every reply is computed from what clients sent: accounts, players, saves, mails, invitations,
 * friendships, check-ins, scores, tickets, messages and roles. A role is the team JSON ("obj") of
 * a game-server query, kept per player ("pd"); a fight answers with the opponent's role as
 * {"p": opponent id, "obj": [role]} and the battle, which is kept as its report. What only an operator
 * sets (values, sets, announcements, campaigns, check-in boxes, activity rewards) comes from the
 * put methods and is empty by default, so nothing grants a purchase or currency unless put. The
 * device is bound to one account (register creates it, login rebinds it). The state is written to
 * the file after every change.
 */
public class LocalServer implements ISGP, ActivityService, ArenaService, ChampionshipService, FightService,
        FriendService, RoleService, SystemMessageService {
    private static final int BRACKET_SIZE = 8;
    private static final int KEPT = 100;

    private final File file;
    private final Random random = new Random();
    private final State state;

    private static class Account implements Serializable {
        String id;
        String name;
        String password;
        long created;
    }

    private static class State implements Serializable {
        long nextId = 100001;
        String deviceUser;
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final Map<String, SgpPlayer> players = new LinkedHashMap<>();
        final Map<String, Save> saves = new HashMap<>();
        final List<Mail> mails = new ArrayList<>();
        /** "inviter invitee" */
        final Set<String> invitations = new LinkedHashSet<>();
        /** "a b", kept both ways */
        final Set<String> friendships = new LinkedHashSet<>();
        /** "board player" -> {time, streak} */
        final Map<String, long[]> checkins = new HashMap<>();
        final Map<String, CheckinBox> checkinBoxes = new HashMap<>();
        /** board -> player -> score, in order of first submission */
        final Map<String, Map<String, Integer>> scores = new HashMap<>();
        final Map<String, String> values = new HashMap<>();
        final Map<String, Set<String>> sets = new HashMap<>();
        final List<Ticket> tickets = new ArrayList<>();
        final Map<Integer, Announcement> announcements = new HashMap<>();
        final Map<String, Campaign> campaigns = new LinkedHashMap<>();
        final Map<String, String> roles = new LinkedHashMap<>();
        final Map<String, String> rewards = new HashMap<>();
        /** {id, type, text} */
        final List<String[]> messages = new ArrayList<>();
        final Map<String, Long> delivered = new HashMap<>();
        /** the arena's two leagues (the strike's cid "1" and "2"): player ids, best first */
        final Map<String, List<String>> leagues = new HashMap<>();
        final List<String> entrants = new ArrayList<>();
        /** the bracket's matches, "winner's seat, report id": 4 first-round, 2 semi-finals, the final */
        final List<String> matches = new ArrayList<>();
        final Map<String, String> reports = new LinkedHashMap<>();
    }

    public LocalServer(File file) {
        this.file = file;
        if (!file.isFile()) {
            state = new State();
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            state = (State) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private void store() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(state);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String freshId() {
        return String.valueOf(state.nextId++);
    }

    private static long day(long time) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).toEpochDay();
    }

    private static <T> List<T> page(List<T> list, int skip, int size) {
        int from = Math.min(Math.max(skip, 0), list.size());
        return list.subList(from, Math.min(from + Math.max(size, 0), list.size()));
    }

    private static String pair(String a, String b) {
        return a + " " + b;
    }

    private static SgpPlayer copy(SgpPlayer p) {
        SgpPlayer c = new SgpPlayer();
        c.setId(p.getId());
        c.setCustomId(p.getCustomId());
        c.setUserId(p.getUserId());
        c.setName(p.getName());
        c.setType(p.getType());
        c.setLevel(p.getLevel());
        c.setVip(p.getVip());
        return c;
    }

    private static Mail copy(Mail m) {
        Mail c = new Mail();
        c.setId(m.getId());
        c.setType(m.getType());
        c.setStatus(m.getStatus());
        c.setFromId(m.getFromId());
        c.setFromName(m.getFromName());
        c.setToId(m.getToId());
        c.setTitle(m.getTitle());
        c.setContent(m.getContent());
        c.setAttachment(m.getAttachment());
        c.setSendTime(m.getSendTime());
        return c;
    }

    private SgpPlayer[] players(List<String> ids) {
        List<SgpPlayer> list = new ArrayList<>();
        for (String id : ids) {
            SgpPlayer p = state.players.get(id);
            if (p != null) {
                list.add(copy(p));
            }
        }
        return list.toArray(new SgpPlayer[0]);
    }

    // ---- operator settings, empty until put

    public synchronized void putValue(String key, String value) {
        state.values.put(key, value);
        store();
    }

    public synchronized void addValueInSet(String set, String value) {
        state.sets.computeIfAbsent(set, k -> new HashSet<>()).add(value);
        store();
    }

    public synchronized void putAnnouncement(int type, Announcement announcement) {
        state.announcements.put(type, announcement);
        store();
    }

    public synchronized void putCampaign(Campaign campaign) {
        state.campaigns.put(campaign.getId(), campaign);
        store();
    }

    public synchronized void putCheckinBox(String board, CheckinBox box) {
        state.checkinBoxes.put(board, box);
        store();
    }

    /** The JSON that the player's next activity-reward request receives. */
    public synchronized void putReward(String playerId, String reward) {
        state.rewards.put(playerId, reward);
        store();
    }

    // ---- platform

    @Override
    public void init(String appId, boolean debug, boolean log) {
    }

    @Override
    public synchronized User register() {
        Account a = state.accounts.get(state.deviceUser);
        if (a == null) {
            a = new Account();
            a.id = freshId();
            a.created = System.currentTimeMillis();
            state.accounts.put(a.id, a);
            state.deviceUser = a.id;
            store();
        }
        return new User(a.id, a.created);
    }

    @Override
    public Server route(String userId, Long createTime, String region, String channel) {
        return new Server(file.getAbsolutePath());
    }

    @Override
    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    @Override
    public void destroy() {
    }

    @Override
    public <T> T getCustomService(Class<T> type) {
        return type.cast(this);
    }

    @Override
    public synchronized String getValue(String key) {
        return state.values.get(key);
    }

    @Override
    public synchronized User login(String name, String password) {
        for (Account a : state.accounts.values()) {
            if (a.name != null && a.name.equals(name) && Objects.equals(a.password, password)) {
                state.deviceUser = a.id;
                store();
                return new User(a.id, a.created);
            }
        }
        throw new IllegalArgumentException("wrong name or password");
    }

    @Override
    public synchronized User updateUser(String userId, String name, String password) {
        Account a = state.accounts.get(userId);
        if (a == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        for (Account other : state.accounts.values()) {
            if (other != a && name.equals(other.name)) {
                throw new IllegalArgumentException("name taken: " + name);
            }
        }
        a.name = name;
        a.password = password;
        store();
        return new User(a.id, a.created);
    }

    @Override
    public synchronized SgpPlayer createPlayer(SgpPlayer player) {
        SgpPlayer p = copy(player);
        p.setId(freshId());
        p.setCustomId(p.getId());
        p.setUserId(register().getUserid());
        state.players.put(p.getId(), p);
        store();
        return copy(p);
    }

    @Override
    public synchronized SgpPlayer updatePlayer(SgpPlayer player) {
        SgpPlayer old = state.players.get(player.getId());
        if (old == null) {
            throw new IllegalArgumentException("no player " + player.getId());
        }
        SgpPlayer p = copy(player);
        p.setCustomId(old.getCustomId());
        if (p.getUserId() == null) {
            p.setUserId(old.getUserId());
        }
        state.players.put(p.getId(), p);
        store();
        return copy(p);
    }

    @Override
    public synchronized SgpPlayer[] getAllPlayers() {
        List<String> ids = new ArrayList<>();
        for (SgpPlayer p : state.players.values()) {
            if (Objects.equals(p.getUserId(), state.deviceUser)) {
                ids.add(p.getId());
            }
        }
        return players(ids);
    }

    @Override
    public synchronized void deleteSgpPlayerByPlayerId(String playerId) {
        state.players.remove(playerId);
        state.saves.remove(playerId);
        state.roles.remove(playerId);
        state.invitations.removeIf(k -> k.startsWith(playerId + " ") || k.endsWith(" " + playerId));
        state.friendships.removeIf(k -> k.startsWith(playerId + " ") || k.endsWith(" " + playerId));
        store();
    }

    @Override
    public synchronized SgpPlayer getPlayerByCustomId(String customId) {
        for (SgpPlayer p : state.players.values()) {
            if (p.getCustomId().equals(customId)) {
                return copy(p);
            }
        }
        return null;
    }

    @Override
    public synchronized void upload(SgpPlayer player, Save save) {
        Save s = new Save();
        s.setContent(save.getContent());
        s.setLastUploadTime(System.currentTimeMillis());
        state.saves.put(player.getId(), s);
        store();
    }

    @Override
    public synchronized Save download(SgpPlayer player) {
        Save s = state.saves.get(player.getId());
        if (s == null) {
            return null;
        }
        Save c = new Save();
        c.setContent(s.getContent());
        c.setLastUploadTime(s.getLastUploadTime());
        return c;
    }

    @Override
    public String convertBytesToSave(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public byte[] convertSaveToBytes(String content) {
        return Base64.getDecoder().decode(content);
    }

    @Override
    public synchronized Mail[] receiveMails(SgpPlayer player, int page, int size, int status) {
        List<Mail> found = new ArrayList<>();
        for (int i = state.mails.size() - 1; i >= 0; i--) {
            Mail m = state.mails.get(i);
            if (player.getId().equals(m.getToId()) && m.getStatus() == status) {
                found.add(copy(m));
            }
        }
        return page(found, (page - 1) * size, size).toArray(new Mail[0]);
    }

    /** Stamps a fresh id, the sender's name, status 0 (unread) and the send time. */
    @Override
    public synchronized void sendMail(Mail mail) {
        Mail m = copy(mail);
        m.setId(freshId());
        SgpPlayer from = state.players.get(m.getFromId());
        if (from != null) {
            m.setFromName(from.getName());
        }
        m.setStatus(0);
        m.setSendTime(System.currentTimeMillis());
        state.mails.add(m);
        store();
    }

    @Override
    public synchronized void readMail(Mail mail) {
        for (Mail m : state.mails) {
            if (m.getId().equals(mail.getId())) {
                m.setStatus(1);
            }
        }
        store();
    }

    @Override
    public synchronized void deleteMail(Mail mail) {
        state.mails.removeIf(m -> m.getId().equals(mail.getId()));
        store();
    }

    private List<String> friends(String playerId) {
        List<String> ids = new ArrayList<>();
        for (String k : state.friendships) {
            if (k.startsWith(playerId + " ")) {
                ids.add(k.substring(playerId.length() + 1));
            }
        }
        return ids;
    }

    @Override
    public synchronized SgpPlayer[] getPlayerFriendship(String playerId, int page, int size) {
        return players(page(friends(playerId), (page - 1) * size, size));
    }

    @Override
    public synchronized int getFrindsCount(String playerId) {
        return friends(playerId).size();
    }

    @Override
    public synchronized boolean[] isMyfriend(String playerId, String[] ids) {
        boolean[] result = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = state.friendships.contains(pair(playerId, ids[i]));
        }
        return result;
    }

    /** New invitations are kept; a pending one or a friend fails with an AlreadyInvitedException cause. */
    @Override
    public synchronized void invite(String playerId, String... ids) {
        boolean repeated = false;
        for (String id : ids) {
            if (state.friendships.contains(pair(playerId, id)) || !state.invitations.add(pair(playerId, id))) {
                repeated = true;
            }
        }
        store();
        if (repeated) {
            throw new IllegalStateException("already invited", new AlreadyInvitedException());
        }
    }

    @Override
    public synchronized SgpPlayer[] getInvited(String playerId) {
        List<String> ids = new ArrayList<>();
        for (String k : state.invitations) {
            if (k.endsWith(" " + playerId)) {
                ids.add(k.substring(0, k.indexOf(' ')));
            }
        }
        return players(ids);
    }

    /** Makes the friendship both ways and mails the notice from the invitee to the inviter. */
    @Override
    public synchronized void acceptInvitation(String inviterId, String playerId, Mail notice) {
        if (!state.invitations.remove(pair(inviterId, playerId))) {
            throw new IllegalArgumentException("no invitation from " + inviterId + " to " + playerId);
        }
        state.invitations.remove(pair(playerId, inviterId));
        state.friendships.add(pair(inviterId, playerId));
        state.friendships.add(pair(playerId, inviterId));
        Mail m = copy(notice);
        m.setFromId(playerId);
        m.setToId(inviterId);
        sendMail(m);
    }

    @Override
    public synchronized void refuse(String inviterId, String playerId) {
        state.invitations.remove(pair(inviterId, playerId));
        store();
    }

    @Override
    public synchronized void breakOff(String playerId, String friendId) {
        state.friendships.remove(pair(playerId, friendId));
        state.friendships.remove(pair(friendId, playerId));
        store();
    }

    @Override
    public synchronized SgpPlayer[] recommendFriends(String playerId, int page, int size, long since,
            List<String> excludedIds) {
        List<String> ids = new ArrayList<>();
        for (String id : state.players.keySet()) {
            if (!id.equals(playerId) && !state.friendships.contains(pair(playerId, id))
                    && (excludedIds == null || !excludedIds.contains(id))) {
                ids.add(id);
            }
        }
        return players(page(ids, page * size, size));
    }

    /** The streak grows when the last check-in was yesterday and starts again at 1 after the box's maximum. */
    @Override
    public synchronized int checkinByDay(String playerId, String board) {
        long now = System.currentTimeMillis();
        long[] last = state.checkins.get(pair(board, playerId));
        if (last != null && day(last[0]) == day(now)) {
            return 0;
        }
        boolean continued = last != null && day(last[0]) == day(now) - 1
                && last[1] < getCheckinBoxByCheckinboardId(board).getMaxCheckinTimes();
        int streak = continued ? (int) last[1] + 1 : 1;
        state.checkins.put(pair(board, playerId), new long[] {now, streak});
        store();
        return streak;
    }

    @Override
    public synchronized int getContinuousCheckinCount(String playerId, String board) {
        long[] last = state.checkins.get(pair(board, playerId));
        return last != null && day(last[0]) >= day(System.currentTimeMillis()) - 1 ? (int) last[1] : 0;
    }

    @Override
    public synchronized long getLastCheckinTime(String playerId, String board) {
        long[] last = state.checkins.get(pair(board, playerId));
        return last == null ? 0L : last[0];
    }

    /** The box put for the board, else a week-long cycle without rewards. */
    @Override
    public synchronized CheckinBox getCheckinBoxByCheckinboardId(String board) {
        CheckinBox box = state.checkinBoxes.get(board);
        return box != null ? box : new CheckinBox(7, "[]");
    }

    @Override
    public synchronized void submitLeaderBoardScore(String board, SgpPlayer player, int score) {
        state.scores.computeIfAbsent(board, k -> new LinkedHashMap<>()).put(player.getId(), score);
        store();
    }

    /** Player ids best first; ties keep the order of first submission. */
    private List<String> ranking(String board) {
        Map<String, Integer> scores = state.scores.getOrDefault(board, Collections.emptyMap());
        List<String> ids = new ArrayList<>(scores.keySet());
        ids.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));
        return ids;
    }

    @Override
    public synchronized LeaderBoardScore getLeaderBoardScoreByPlayer(String board, SgpPlayer player) {
        int rank = ranking(board).indexOf(player.getId()) + 1;
        return rank == 0 ? null : new LeaderBoardScore(rank);
    }

    @Override
    public synchronized LeaderBoardScore[] getLeaderboardScores(String board, int from, int to) {
        List<LeaderBoardScore> list = new ArrayList<>();
        for (int rank = Math.max(1, from); rank <= Math.min(to, ranking(board).size()); rank++) {
            list.add(new LeaderBoardScore(rank));
        }
        return list.toArray(new LeaderBoardScore[0]);
    }

    @Override
    public synchronized LeaderBoardScore[] getTopLeaderboardScores(String board, int count) {
        return getLeaderboardScores(board, 1, count);
    }

    @Override
    public synchronized Announcement getAnnouncementByType(int type) {
        return state.announcements.get(type);
    }

    @Override
    public synchronized Campaign[] getAvailableCampaigns() {
        return state.campaigns.values().toArray(new Campaign[0]);
    }

    @Override
    public synchronized Campaign getCampaignDetail(String id) {
        return state.campaigns.get(id);
    }

    @Override
    public synchronized boolean containsInSet(String set, String value) {
        return state.sets.getOrDefault(set, Collections.emptySet()).contains(value);
    }

    @Override
    public synchronized void removeValueInSet(String set, String value) {
        state.sets.getOrDefault(set, new HashSet<>()).remove(value);
        store();
    }

    @Override
    public synchronized void sendTicket(Ticket ticket) {
        state.tickets.add(ticket);
        store();
    }

    // ---- game server; queries are pd=<player>[&cid=<n or player>]&obj=<team>&tid=<seconds>

    private static String param(String query, String key) {
        String marker = key + "=";
        int start = query.startsWith(marker) ? 0 : query.indexOf("&" + marker) + 1;
        if (start == 0 && !query.startsWith(marker)) {
            return null;
        }
        start += marker.length();
        int end = key.equals("obj") ? query.lastIndexOf("&tid=") : query.indexOf('&', start);
        return query.substring(start, end < start ? query.length() : end);
    }

    /** Keeps the team sent with the query as the player's role; returns the player id. */
    private String remember(String query) {
        String pd = param(query, "pd");
        String obj = param(query, "obj");
        if (obj != null) {
            state.roles.put(pd, new JSONObject(obj).toString());
            store();
        }
        return pd;
    }

    private static String reply(String playerId, String... roles) {
        JSONArray obj = new JSONArray();
        for (String role : roles) {
            if (role != null) {
                obj.put(new JSONObject(role));
            }
        }
        return new JSONObject().put("p", playerId).put("obj", obj).toString();
    }

    /** The score "tj" in the player's role. */
    private long score(String playerId) {
        String role = state.roles.get(playerId);
        return role == null ? 0 : new JSONObject(role).optLong("tj");
    }

    /** Fights the two roles and keeps the battle as a report; its id. */
    private String report(String attacker, String defender) {
        String id = freshId();
        state.reports.put(id, battle(new JSONObject(reply(defender, state.roles.get(defender))), attacker, defender).toString());
        if (state.reports.size() > KEPT) {
            state.reports.remove(state.reports.keySet().iterator().next());
        }
        return id;
    }

    private String fight(String attacker, String defender) {
        String battle = state.reports.get(report(attacker, defender));
        store();
        return battle;
    }

    /** The keys of a battle entry, in the client's order (BattleScreen.stageFieldKeys). */
    private static final String[] ENTRY_KEYS = {"ac", "am", "ak", "tg", "sk", "ht", "dm", "gd", "ct", "cn", "ab", "rf", "cb", "co"};

    /**
     * Adds the fight of the attacker's hero against the defender's, in the battle text that the client's JsonCodec
     * reads (its Calc writes the same for local fights): "a" the two heroes as they start, "b" one hit per entry,
     * "e" the heroes as they end, "d" 1 when the attacker won. A hero is the player's uploaded role (stats 5 to 14
     * under the role's keys, "yp" the hit points) with the class and level the player holds. The faster strikes
     * first, a hit takes the attack less the defence and at least 1, and after 20 rounds the defender holds.
     */
    private JSONObject battle(JSONObject reply, String attacker, String defender) {
        String[] ids = {attacker, defender};
        int[][] rows = new int[2][48];
        int[][] power = new int[2][];
        JSONObject[] roles = new JSONObject[2];
        for (int u = 0; u < 2; u++) {
            roles[u] = new JSONObject(state.roles.get(ids[u]));
            SgpPlayer p = state.players.get(ids[u]);
            int[] s = new int[15];
            for (int k = 6; k < s.length; k++) {
                s[k] = roles[u].optInt(String.valueOf(k));
            }
            // column 2 the kind (1 a hero), 3 the class one-based, 4 the level, 5 to 7 the stats, 8 and 9 the hit
            // points, 11 the team and position
            rows[u][2] = 1;
            rows[u][3] = p == null || p.getType() == null ? 1 : Integer.parseInt(p.getType()) + 1;
            rows[u][4] = level(ids[u]);
            rows[u][5] = s[6];
            rows[u][6] = s[7];
            rows[u][7] = s[8];
            rows[u][8] = rows[u][9] = roles[u].optInt("yp");
            rows[u][11] = (u + 1) * 10;
            power[u] = new int[] {s[6] * s[12] / 100 + s[9], s[7] * s[13] / 100 + s[10], s[8] * s[14] / 100 + s[11]};
        }
        reply.put("a", heroes(ids, roles, rows, true));
        JSONArray script = new JSONArray();
        int first = power[1][2] > power[0][2] ? 1 : 0;
        for (int hit = 0; hit < 40 && rows[0][8] > 0 && rows[1][8] > 0; hit++) {
            int actor = hit % 2 == 0 ? first : 1 - first;
            int damage = Math.max(1, power[actor][0] - power[1 - actor][1]);
            rows[1 - actor][8] = Math.max(0, rows[1 - actor][8] - damage);
            int[] values = {0, 1, rows[actor][11], rows[1 - actor][11], 0, 1, damage, random.nextInt(100) > 50 ? 1 : 0, 0, 0, 0, 0, 0, 0};
            JSONObject entry = new JSONObject().put("nf", new JSONArray());
            for (int key = 0; key < ENTRY_KEYS.length; key++) {
                entry.put(ENTRY_KEYS[key], values[key]);
            }
            script.put(new JSONArray().put(entry));
        }
        return reply.put("b", script).put("e", heroes(ids, roles, rows, false)).put("d", rows[1][8] == 0 ? 1 : 0);
    }

    /** The heroes as unit records: "id", "na", then columns 2 to 47 under their numbers, column 11 as "td". */
    private static JSONArray heroes(String[] ids, JSONObject[] roles, int[][] rows, boolean start) {
        JSONArray list = new JSONArray();
        for (int u = 0; u < ids.length; u++) {
            JSONObject unit = new JSONObject().put("id", ids[u]).put("na", roles[u].optString("na"));
            for (int k = 2; k < rows[u].length; k++) {
                unit.put(k == 11 ? "td" : String.valueOf(k), rows[u][k]);
            }
            if (start) {
                unit.put("as", new JSONArray()).put("ps", new JSONArray()).put("eq", new JSONArray());
            }
            list.put(unit);
        }
        return list;
    }

    private int level(String playerId) {
        SgpPlayer p = state.players.get(playerId);
        return p == null || p.getLevel() == null ? 0 : p.getLevel();
    }

    /** A random opponent with an uploaded role, of the same level or of the nearest higher one; "{}" if none. */
    private String fightByLevel(String query, boolean sameLevel) {
        String pd = remember(query);
        int level = level(pd);
        int nearest = Integer.MAX_VALUE;
        List<String> found = new ArrayList<>();
        for (String id : state.roles.keySet()) {
            int l = level(id);
            if (id.equals(pd) || (sameLevel ? l != level : l <= level || l > nearest)) {
                continue;
            }
            if (!sameLevel && l < nearest) {
                nearest = l;
                found.clear();
            }
            found.add(id);
        }
        return found.isEmpty() ? "{}" : fight(pd, found.get(random.nextInt(found.size())));
    }

    @Override
    public synchronized String fightUser(String query) {
        String pd = remember(query);
        String cid = param(query, "cid");
        if (!state.roles.containsKey(cid)) {
            throw new IllegalArgumentException("player " + cid + " has uploaded no role");
        }
        return fight(pd, cid);
    }

    @Override
    public synchronized String fightSameLevel(String query) {
        return fightByLevel(query, true);
    }

    @Override
    public synchronized String fightUpLevel(String query) {
        return fightByLevel(query, false);
    }

    @Override
    public synchronized String battleReport(String id) {
        String report = state.reports.get(id);
        if (report == null) {
            throw new IllegalArgumentException("no battle report " + id);
        }
        return report;
    }

    /** A league's ranking: at first the uploaded roles, best score "tj" first; later roles join at the end. */
    private List<String> league(String cid) {
        List<String> ranking = state.leagues.computeIfAbsent(cid, k -> new ArrayList<>());
        List<String> joining = new ArrayList<>(state.roles.keySet());
        joining.removeAll(ranking);
        if (!joining.isEmpty()) {
            joining.sort((a, b) -> Long.compare(score(b), score(a)));
            ranking.addAll(joining);
            store();
        }
        return ranking;
    }

    /**
     * The ten best of each league as "j" entries, the entries the client reads into its arena tables: the first ten
     * are league 2 (drawn on the arena's second tab), padded with empty entries, then league 1. An entry is
     * {"0": role, "1": 1 for league 1, "3" and "4": its rank}.
     */
    @Override
    public synchronized String getArenaInfo() {
        JSONArray j = new JSONArray();
        for (String cid : new String[] {"2", "1"}) {
            List<String> best = page(league(cid), 0, 10);
            for (int rank = 0; rank < 10; rank++) {
                JSONObject entry = new JSONObject().put("1", cid.equals("1") ? 1 : 0);
                if (rank < best.size()) {
                    entry.put("0", new JSONObject(state.roles.get(best.get(rank)))).put("3", rank + 1).put("4", rank + 1);
                }
                if (cid.equals("2") || rank < best.size()) {
                    j.put(entry);
                }
            }
        }
        return new JSONObject().put("j", j).toString();
    }

    /**
     * A fight in the league the query names (cid) against the player ranked just above the striker (just below for
     * the best); a win takes the opponent's place. No role when the striker is alone.
     */
    @Override
    public synchronized String arenaStrike(String query) {
        String pd = remember(query);
        List<String> ranking = league(param(query, "cid"));
        if (ranking.size() < 2) {
            return reply(null);
        }
        int rank = ranking.indexOf(pd);
        int other = rank > 0 ? rank - 1 : 1;
        String battle = fight(pd, ranking.get(other));
        if (new JSONObject(battle).optInt("d") == 1 && other < rank) {
            Collections.swap(ranking, rank, other);
            store();
        }
        return battle;
    }

    /**
     * Seats the player in the bracket: "rs" 200 when seated now, 201 when already seated. A full
     * bracket is decided at once and the next sign-up opens a new one.
     */
    @Override
    public synchronized String championshipSignUp(String query) {
        String pd = remember(query);
        if (state.entrants.size() == BRACKET_SIZE) {
            state.entrants.clear();
            state.matches.clear();
        }
        if (state.entrants.contains(pd)) {
            return new JSONObject().put("rs", 201).toString();
        }
        state.entrants.add(pd);
        if (state.entrants.size() == BRACKET_SIZE) {
            playBracket();
        }
        store();
        return new JSONObject().put("rs", 200).toString();
    }

    /** Neighbouring seats meet; the role with the higher score "tj" goes on (the earlier seat on a tie). */
    private void playBracket() {
        List<String> round = new ArrayList<>(state.entrants);
        while (round.size() > 1) {
            List<String> next = new ArrayList<>();
            for (int i = 0; i < round.size(); i += 2) {
                String a = round.get(i);
                String b = round.get(i + 1);
                String winner = score(b) > score(a) ? b : a;
                state.matches.add(state.entrants.indexOf(winner) + " " + report(a, b));
                next.add(winner);
            }
            round = next;
        }
    }

    /** The entrants' roles in seat order, and "o": [winner's seat, report id] for each decided match. */
    @Override
    public synchronized String getCurrentChampionshipInfo() {
        JSONArray obj = new JSONArray();
        for (String id : state.entrants) {
            String role = state.roles.get(id);
            if (role != null) {
                obj.put(new JSONObject(role));
            }
        }
        JSONArray o = new JSONArray();
        for (String match : state.matches) {
            String[] seatAndReport = match.split(" ");
            o.put(new JSONArray().put(Integer.parseInt(seatAndReport[0])).put(seatAndReport[1]));
        }
        return new JSONObject().put("obj", obj).put("o", o).toString();
    }

    /** The reward put for the player, taken once; "" when nothing is due. */
    @Override
    public synchronized String getReward(String query) {
        String reward = state.rewards.remove(remember(query));
        store();
        return reward == null ? "" : reward;
    }

    @Override
    public synchronized void uploadRole(String query) {
        remember(query);
    }

    @Override
    public synchronized void putSystemMessage(String customId, int type, String text) {
        state.messages.add(new String[] {freshId(), String.valueOf(type), text});
        if (state.messages.size() > KEPT) {
            state.messages.remove(0);
        }
        store();
    }

    /** The messages after both the given id and the last one this player was sent, as {"s": [{eid, con}]}. */
    @Override
    public synchronized String getSystemMessage(String playerId, long lastMessageId) {
        long after = Math.max(lastMessageId, state.delivered.getOrDefault(playerId, 0L));
        JSONArray s = new JSONArray();
        for (String[] m : state.messages) {
            if (Long.parseLong(m[0]) > after) {
                s.put(new JSONObject().put("eid", Integer.parseInt(m[1])).put("con", m[2]));
                state.delivered.put(playerId, Long.parseLong(m[0]));
            }
        }
        if (s.length() > 0) {
            store();
        }
        return new JSONObject().put("s", s).toString();
    }
}
