// Stand-in for the state kept by the app's API server (which can't be had here): accounts,
// verification codes, follows, blocks, alerts, chats, images, live rooms, coin balances, PK
// matches and reports, all in memory and changed by the requests. Used by ApiServer only.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {

    static final class User {
        long id;
        boolean registered;
        boolean guest;
        String did;
        String areaCode = "";
        String phone = "";
        String name = "";
        int gender;
        long birthday;
        String sign = "";
        String avatar = "";
        long avatarImage;
        String pwdDigest;          // the digest the client sends as its password
        String secret;             // "passwd" handed to the client, used by user_auth
        String nonce;
        long createTime;
        long coins;
        long pointsReceived;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> fans = new LinkedHashSet<>();
        final Set<Long> blocked = new LinkedHashSet<>();
        final List<Alert> alerts = new ArrayList<>();
        int unreadAlerts;
        boolean pushGood = true, pushReview = true, pushMsg = true, pushIndirect = true;
        /** sender id -> coins that member has sent this one in gifts. */
        final Map<Long, Long> giftsFrom = new LinkedHashMap<>();
        /** Who may invite this anchor to a PK, as the app sets it: 0 nobody, 1 anyone, 2 anyone and follow-ups. */
        int pkSwitch = 1;
        /** How the member buys coins, as the app reads it: 1 Google Play, 2 the web invoice. */
        int rechargeType = 1;
    }

    /**
     * Something members did to a member, newest first in his alerts: type 111 subtype 100 a new
     * follower, type 110 subtype 10 likes of one of his comments (one alert for all its likers).
     */
    static final class Alert {
        long id;
        int type;
        int subtype;
        long time;
        /** The members who did it, the latest first. */
        final List<Long> from = new ArrayList<>();
        /** What it was done to (the liked comment), or null. */
        Map<String, Object> src;
    }

    static final class Message {
        long id;
        long from;
        int type;
        String content;
        long time;
        final Set<Long> hiddenFor = new LinkedHashSet<>();
    }

    static final class ChatSession {
        long id;
        long a, b;
        final List<Message> messages = new ArrayList<>();
        final Map<Long, Integer> unread = new HashMap<>();
        final Set<Long> hiddenFor = new LinkedHashSet<>();
        long time;

        long other(long me) {
            return me == a ? b : a;
        }
    }

    static final class Room {
        long roomId;
        long sid;
        long mid;
        int type;
        String title = "";
        String cover = "";
        long chargeMoney;
        long createTime;
        long startTime;
        long updateTime;
        boolean live;
        boolean ended;
        int times;
        long heat;
        final Set<Long> audience = new LinkedHashSet<>();
        /** Everyone who joined the room while it ran (the anchor aside), those gone too. */
        final Set<Long> watched = new LinkedHashSet<>();
        final Map<Long, String> sensitive = new LinkedHashMap<>();
        /** Coins each member sent in gifts here. */
        final Map<Long, Long> given = new LinkedHashMap<>();
        /** Paid rooms: until when (seconds) each member has paid to watch. */
        final Map<Long, Long> paidUntil = new HashMap<>();
        /** Paid rooms: until when each member who came without paid time may watch for free, and the end he was last told of (913). */
        final Map<Long, Long> freeUntil = new HashMap<>(), warned = new HashMap<>();
        final Set<Long> muted = new LinkedHashSet<>();
        final Set<Long> managers = new LinkedHashSet<>();
        /** Chat lines said here and how often. */
        final Map<String, Integer> said = new LinkedHashMap<>();
    }

    static final class Pk {
        int id;
        long fromSid, fromMid, targetSid, targetMid;
        int state;              // as the app reads pk_state: 1 invited, 2 running, 3 ended (punishment time), -2 over, -4 refused or unanswered, -3 withdrawn, -1 given up
        long ct, startTime, endTime;
        long wait = 30;
        long duration = 300;
        long punishment = 60;
        long fromValue, targetValue;
        /** Coins each member gave either side during the PK. */
        final Map<Long, Long> fromGifters = new LinkedHashMap<>(), targetGifters = new LinkedHashMap<>();
    }

    /** Paid rooms: the free minutes a member without paid time gets, and the seconds before a member's time ends that he is told (913). */
    static final long FREE_MINUTES = 1, COUNTDOWN_SECONDS = 30;
    /** Seconds this server's clock runs ahead of the machine's (ApiServer.passTime). */
    long clock;

    final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(100000);

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    /** area code + ":" + phone -> the code last sent to that number. */
    final Map<String, String> codes = new HashMap<>();
    final Map<Long, byte[]> images = new HashMap<>();
    final Map<Long, String> imageTypes = new HashMap<>();
    final Map<Long, ChatSession> sessions = new LinkedHashMap<>();
    final Map<Long, Room> roomsBySid = new LinkedHashMap<>();
    final Map<Integer, Pk> pks = new HashMap<>();
    final Map<Long, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Map<String, Object>> gifts = new LinkedHashMap<>();
    /** The rooms' web activities (menu items and banners): pid -> {name, path}. */
    final Map<Integer, String[]> activities = new LinkedHashMap<>();
    /** The latest app release the update check offers (version, package id, force); null: none. */
    Release release;

    static final class Release {
        String version;
        long packageId;
        boolean force;
    }

    // contacts, promotions, the own splash and the storage host's config files
    /** mid -> the address book the member last uploaded ("name phone" each). */
    final Map<Long, List<String>> contacts = new HashMap<>();
    /** invitee mid -> the member whose invite code the invitee bound. */
    final Map<Long, Long> invitedBy = new LinkedHashMap<>();
    /** The promotions running, as the storage host's activity config lists them ({id, type}). */
    final List<Map<String, Object>> promotions = new ArrayList<>();
    /** The games that the storage host's preload list names: zip name -> the zip's id, served like images. */
    final Map<String, Long> preloadGames = new LinkedHashMap<>();
    /** The own splash: on, and shown again after this many seconds in the background. */
    boolean selfSplash = true;
    long hotBackgroundTime = 30;

    Store() {
        addGift("1", "Rose", 1);
        addGift("2", "Heart", 10);
        addGift("3", "Crown", 100);
        // a big gift (type 2: full screen, with its banner), whose animation is an SVGA file served like images
        addGift("4", "Rocket", 80);
        gifts.get("4").put("gift_type", 2);
        gifts.get("4").put("svga", putImage(giftSvga(), "application/octet-stream"));
        // member 1: the official account, whose chat is the app's official chat
        User official = new User();
        official.id = 1;
        official.registered = true;
        official.name = "Official";
        official.createTime = System.currentTimeMillis() / 1000;
        official.secret = randomHex(16);
        users.put(official.id, official);
        activities.put(1, new String[] {"Fans ranking", "/live/#/fans/ranking"});
        activities.put(2, new String[] {"Top gifters", "/live/#/gifters"});
        addPromotion(1, "first_recharge");
        addPromotion(2, "event_invite");
        preloadGames.put("hello-game.zip", putImage(gameZip("hello-game"), "application/zip"));
    }

    /** A game's zip as a zip tool packs a folder: the folder's entry, then its one-line index.html. */
    private static byte[] gameZip(String name) {
        return zip(name + "/", null, name + "/index.html", "<html><body>" + name + "</body></html>");
    }

    /** A zip of the entries given as name, then text (null for a folder's entry). */
    private static byte[] zip(String... entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1] != null) {
                    zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * A gift's animation as an SVGA 1.x file: a zip of its movie.spec, 200 frames at 20 fps (10 s) of one
     * sprite, a solid orange circle in the middle of a 750 x 750 view.
     */
    private static byte[] giftSvga() {
        StringBuilder frames = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            frames.append(i == 0 ? "" : ",").append("{\"alpha\":1,\"layout\":{\"x\":0,\"y\":0,\"width\":750,\"height\":750},"
                    + "\"shapes\":[{\"type\":\"ellipse\",\"args\":{\"x\":375,\"y\":375,\"radiusX\":200,\"radiusY\":200},"
                    + "\"styles\":{\"fill\":[1,0.6,0,1]}}]}");
        }
        String spec = "{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":750,\"height\":750},\"fps\":20,\"frames\":200},"
                + "\"images\":{},\"sprites\":[{\"imageKey\":\"circle.vector\",\"frames\":[" + frames + "]}]}";
        return zip("movie.spec", spec);
    }

    private void addPromotion(long id, String type) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", id);
        a.put("type", type);
        promotions.add(a);
    }

    boolean hasPromotion(String type) {
        for (Map<String, Object> a : promotions) {
            if (type.equals(a.get("type"))) {
                return true;
            }
        }
        return false;
    }

    long now() {
        return System.currentTimeMillis() / 1000 + clock;
    }

    private void addGift(String id, String name, int coin) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("name", name);
        g.put("coin", coin);
        g.put("coin_type", 0);
        g.put("gift_type", 0);
        g.put("kind", 0);
        g.put("count", 0);
        gifts.put(id, g);
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    String randomHex(int bytes) {
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, randomBytes(bytes)));
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User newUser() {
        User u = new User();
        u.id = nextId();
        u.createTime = System.currentTimeMillis() / 1000;
        u.secret = randomHex(16);
        users.put(u.id, u);
        return u;
    }

    String issueToken(User u) {
        String token = randomHex(20);
        tokens.put(token, u.id);
        return token;
    }

    User byToken(String token) {
        if (token == null) {
            return null;
        }
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User byPhone(String area, String phone) {
        for (User u : users.values()) {
            if (!u.guest && phone.equals(u.phone) && area.equals(u.areaCode)) {
                return u;
            }
        }
        return null;
    }

    User byDevice(String did) {
        for (User u : users.values()) {
            if (u.guest && did != null && did.equals(u.did)) {
                return u;
            }
        }
        return null;
    }

    String sendCode(String area, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(area + ":" + phone, code);
        return code;
    }

    boolean checkCode(String area, String phone, String code) {
        return code != null && code.equals(codes.get(area + ":" + phone));
    }

    void useCode(String area, String phone) {
        codes.remove(area + ":" + phone);
    }

    long putImage(byte[] data, String type) {
        long id = nextId();
        images.put(id, data);
        imageTypes.put(id, type);
        return id;
    }

    ChatSession sessionBetween(long a, long b) {
        for (ChatSession s : sessions.values()) {
            if ((s.a == a && s.b == b) || (s.a == b && s.b == a)) {
                return s;
            }
        }
        ChatSession s = new ChatSession();
        s.id = nextId();
        s.a = a;
        s.b = b;
        sessions.put(s.id, s);
        return s;
    }

    Room liveRoomOf(long mid) {
        Room last = null;
        for (Room r : roomsBySid.values()) {
            if (r.mid == mid && !r.ended) {
                last = r;
            }
        }
        return last;
    }

    Room lastRoomOf(long mid) {
        Room last = null;
        for (Room r : roomsBySid.values()) {
            if (r.mid == mid) {
                last = r;
            }
        }
        return last;
    }

    void addAlert(User to, User from, int type, int subtype, Map<String, Object> src) {
        Alert a = null;
        for (Alert old : to.alerts) {
            // likes of the same comment gather in one alert
            if (src != null && old.type == type && old.subtype == subtype && old.src != null
                    && src.get("id").equals(old.src.get("id"))) {
                a = old;
            }
        }
        if (a == null) {
            a = new Alert();
            a.id = nextId();
            a.type = type;
            a.subtype = subtype;
            a.src = src;
        }
        to.alerts.remove(a);
        a.from.remove(from.id);
        a.from.add(0, from.id);
        a.time = System.currentTimeMillis() / 1000;
        to.alerts.add(0, a);
        to.unreadAlerts++;
    }
}
