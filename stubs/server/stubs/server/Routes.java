// Stand-in for the app's API server endpoints (see ApiServer): each handler computes its answer
// from the request and the Store. Field names are those the app's JSON classes read.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import stubs.server.ApiServer.ApiError;
import stubs.server.ApiServer.Call;

final class Routes {

    private static final int PAGE = 20;

    private final ApiServer server;
    private final Store store;

    private Routes(ApiServer server) {
        this.server = server;
        this.store = server.store;
    }

    static Routes install(ApiServer server) {
        Routes r = new Routes(server);
        // (1) remote config read at start
        server.route("/config/get", c -> r.appConfig());
        server.route("/config/abtest", c -> new JsonObject());
        server.route("/misc/misc_get_navigation", c -> r.tabConfig());
        server.route("/update/v1/check", c -> r.updateCheck());
        server.route("/account/live_config", r::liveConfig);
        // (1) codes, registration, log-in, password, token
        server.route("/account/user_send_code", r::sendCode);
        server.route("/verifycode/register", r::sendCode);
        server.route("/verifycode/password", r::sendCode);
        server.route("/account/user_code_login", r::codeLogin);
        server.route("/account/user_profile_update", r::profileUpdate);
        server.route("/account/pwd_signup", r::passwordLogin);
        server.route("/account/reset_password", r::resetPassword);
        server.route("/account/user_login", r::guestLogin);
        server.route("/account/user_nonce", r::nonce);
        server.route("/account/user_auth", r::auth);
        // (2) profiles, avatars, follows, search, blocks, alerts, chat, reports
        server.route("/account/user_profile", r::userProfile);
        server.route("/account/check_users_info", r::usersInfo);
        server.route("/account/avatar_upload", r::uploadImage);
        server.route("/misc/troy_upload_image", r::uploadImage);
        server.route("/account/user_follow", c -> r.follow(c, true));
        server.route("/account/user_unfollow", c -> r.follow(c, false));
        server.route("/account/user_followers", c -> r.memberList(c, true));
        server.route("/account/user_attentions", c -> r.memberList(c, false));
        server.route("/search/atts_user", r::searchFollowing);
        server.route("/user/search", r::search);
        server.route("/search/user", r::search);
        server.route("/search/piyou", r::search);
        server.route("/account/block_list", r::blockList);
        server.route("/account/block", c -> r.block(c, true));
        server.route("/account/unblock", c -> r.block(c, false));
        server.route("/user/get_alert_msgs", r::alerts);
        server.route("/user/get_alert_msg_count", r::alertCount);
        server.route("/setting/get_push", r::getPush);
        server.route("/setting/set_push", r::setPush);
        server.route("/chat/sessions", r::chatSessions);
        server.route("/chat/messages", r::chatMessages);
        server.route("/upload/audio", r::uploadAudio);
        server.route("/s/chat/say", r::chatSay);
        server.route("/chat/read", r::chatRead);
        server.route("/chat/hide_messages", c -> r.chatHide(c, false));
        server.route("/chat/hide_session", c -> r.chatHide(c, true));
        server.route("/chat/hide_message", r::chatHideMessage);
        server.route("/user/disgust", r::report);
        server.route("/room/report", r::report);
        // (3) live rooms
        server.route("/room/create", r::createRoom);
        server.route("/room/start", r::startRoom);
        server.route("/room/stop", r::stopRoom);
        server.route("/room/anchor_living", r::heartbeat);
        server.route("/room/valid_live_check", r::validLiveCheck);
        server.route("/room/index", r::roomIndex);
        server.route("/room/detail", r::roomDetail);
        server.route("/room/get_room", r::myRoom);
        server.route("/room/get_audience_list", r::audience);
        server.route("/room/get_all_audience_list", r::allAudience);
        server.route("/account/profile", r::liveProfile);
        server.route("/room/get_gifts", r::gifts);
        server.route("/room/send_gift", r::sendGift);
        server.route("/account/bag_list_items", r::bag);
        server.route("/room/income", r::income);
        server.route("/room/add_sensitive_text", c -> r.sensitive(c, true));
        server.route("/room/remove_sensitive_text", c -> r.sensitive(c, false));
        server.route("/room/get_sensitive_text_list", r::sensitiveList);
        server.route("/room/pk_apply", r::pkApply);
        server.route("/room/pk_agree", c -> r.pkAnswer(c, true));
        server.route("/room/pk_reject", c -> r.pkAnswer(c, false));
        server.route("/room/pk_cancel", r::pkCancel);
        server.route("/room/pk_early_termination", r::pkCancel);
        server.route("/room/pk_state", r::pkState);
        server.route("/room/pk_start", r::pkHeartbeat);
        server.route("/room/pk_recommend", r::pkRecommend);
        server.route("/room/pk_search", r::pkSearch);
        server.route("/room/pk_switch", r::pkSwitch);
        server.route("/room/pk_set_switch", r::pkSetSwitch);
        server.route("/room/pk_rule", c -> r.pkRules());
        // paid rooms, room extras, management, sharing
        server.route("/room/session_authority", r::roomAuthority);
        server.route("/account/user_charge_live", r::chargeRoom);
        server.route("/room/get_activity_config", r::activities);
        server.route("/room/session_hot_msg", r::hotMessages);
        server.route("/room/index_drawer", r::drawer);
        server.route("/room/get_gift_surls", c -> r.giftAnimations());
        server.route("/room/session_popular_push", r::popularRooms);
        server.route("/room/get_stream_urls", r::streamUrls);
        server.route("/room/set_speak_status", c -> r.manage(c, true));
        server.route("/room/set_manager", c -> r.manage(c, false));
        server.route("/room/share_content", r::shareContent);
        // purchases never complete
        server.route("/pay/products", r::products);
        server.route("/pay/recharge", r::recharge);
        server.route("/pay/confirm", r::rechargeConfirm);
        server.route("/account/user_diamond_2_cash", r::cashRate);
        server.route("/account/user_third_recharge", r::invoice);
        server.route("/account/user_third_recharge_confirm", r::invoiceConfirm);
        // screens opened by link: top gifters, rating feedback, the phone check before log-in
        server.route("/account/top_gifters_list", r::topGifters);
        server.route("/feedback/feedback/appstore", r::ratingFeedback);
        server.route("/account/user_check_phone", r::checkPhone);
        // contacts, promotions, the own splash; the storage host's files are in configFile
        server.route("/account/update_help_info", r::uploadContacts);
        server.route("/activity-firstrecharge/v1/activity/status", r::firstRecharge);
        server.route("/activity-promotion-fission/v1/user/show_invite_code", r::inviteInfo);
        server.route("/activity-promotion-fission/v1/user/bind_user", r::bindInvite);
        server.route("/activity-promotion-fission/v1/user/count_redpack_notice", r::inviteCount);
        server.route("/ad/config", c -> r.adConfig());
        server.route("/ad/fetch_splash_v2", c -> r.selfSplash());
        return r;
    }

    private long now() {
        return store.now();
    }

    private static String area(Call c) {
        String a = c.str("area_code");
        if (a == null) {
            a = c.str("region_code", "");
        }
        return a;
    }

    // ---- config ----

    private JsonObject appConfig() {
        JsonObject config = new JsonObject();
        config.add("system_mids", new JsonArray());
        // the hosts the network trace follows: this server's own (its address less the port)
        JsonArray trace = new JsonArray();
        trace.add(server.address().replaceFirst(":\\d+$", ""));
        config.add("traceroute_list", trace);
        // the prompt to turn notifications on: on the first day, then every 3 days, 3 times more at most
        config.addProperty("push_global_dialog_first_days", 0);
        config.addProperty("push_global_dialog_interval_days", 3);
        config.addProperty("push_global_dialog_max_times", 3);
        JsonObject out = new JsonObject();
        out.add("config", config);
        out.addProperty("version", 1);
        return out;
    }

    /** The main screen's tabs: home, messages, games, invitations and me shown. */
    private JsonObject tabConfig() {
        JsonObject o = new JsonObject();
        for (String tab : new String[] {"account_show", "home_show", "im_show", "game_show", "invitation_activity_show"}) {
            o.addProperty(tab, true);
        }
        return o;
    }

    /** The latest published release (none: an empty answer, no update). */
    private JsonObject updateCheck() {
        JsonObject o = new JsonObject();
        Store.Release release = store.release;
        if (release != null) {
            o.addProperty("current_version", release.version);
            o.addProperty("apk_url", server.baseUrl() + "/img/" + release.packageId);
            o.addProperty("show_alert", true);
            o.addProperty("show_force_alert", release.force);
            o.addProperty("show_red_point", true);
        }
        return o;
    }

    private JsonObject liveConfig(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("is_anchor", c.user != null && store.lastRoomOf(c.user.id) != null);
        o.addProperty("is_audience", true);
        o.addProperty("pk_on", true);
        o.addProperty("wallet_on", true);
        o.addProperty("share_on", false);
        return o;
    }

    // ---- account ----

    private Object sendCode(Call c) throws ApiError {
        String phone = c.str("phone");
        if (phone == null || phone.isEmpty()) {
            throw new ApiError(-1, "phone number missing");
        }
        String area = area(c);
        String code = store.sendCode(area, phone);
        System.out.println("[stub api server] verification code for +" + area + " " + phone + ": " + code);
        // the reply is the id of the SMS sent
        return "sms-" + store.nextId();
    }

    private JsonObject member(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("hiliveid", String.valueOf(u.id));
        o.addProperty("isreg", u.registered ? 1 : 0);
        o.addProperty("create_time", iso(u.createTime));
        o.addProperty("phone", u.phone);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sign", u.sign);
        o.addProperty("atted", viewer != null && viewer.following.contains(u.id) ? 1 : 0);
        o.addProperty("atts", u.following.size());
        o.addProperty("fans", u.fans.size());
        o.addProperty("birth", u.birthday);
        o.addProperty("diamond_balance", u.pointsReceived);
        // every registered member may go live here (room/create); diamonds received can be withdrawn
        o.addProperty("is_anchor", u.registered && !u.guest);
        o.addProperty("can_withdraw", u.pointsReceived > 0);
        o.addProperty("is_audience", true);
        o.addProperty("is_pay", 0);
        o.addProperty("recharge_type", u.rechargeType);
        Store.Room live = store.liveRoomOf(u.id);
        o.addProperty("sid", live != null && live.live ? live.sid : 0);
        return o;
    }

    private JsonObject loginResult(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("mid", u.id);
        o.addProperty("register", u.registered ? 1 : 0);
        o.addProperty("token", store.issueToken(u));
        o.add("member_info", member(u, u));
        o.addProperty("passwd", u.secret);
        o.addProperty("smid", String.valueOf(u.id));
        o.addProperty("gsmid", String.valueOf(u.id));
        return o;
    }

    private Object codeLogin(Call c) throws ApiError {
        String phone = c.str("phone", "");
        String area = area(c);
        if (!store.checkCode(area, phone, c.str("code"))) {
            throw new ApiError(-1, "wrong verification code");
        }
        Store.User u = store.byPhone(area, phone);
        if (u == null) {
            // not registered yet: an account waits for its profile (user_profile_update with the code)
            u = store.newUser();
            u.areaCode = area;
            u.phone = phone;
        }
        if (u.registered) {
            store.useCode(area, phone);
        }
        return loginResult(u);
    }

    private void applyProfile(Call c, Store.User u) {
        if (c.has("nickname")) {
            u.name = c.str("nickname");
        }
        if (c.has("avatar")) {
            u.avatar = c.str("avatar");
            String ours = server.baseUrl() + "/img/";
            u.avatarImage = u.avatar.startsWith(ours) ? Long.parseLong(u.avatar.substring(ours.length())) : 0;
        }
        if (c.num("gender", 0) > 0) {
            u.gender = (int) c.num("gender", 0);
        }
        if (c.has("signature")) {
            u.sign = c.str("signature");
        }
        if (c.num("birthday", 0) != 0) {
            u.birthday = c.num("birthday", 0);
        }
    }

    private Object profileUpdate(Call c) throws ApiError {
        String phone = c.str("phone");
        if (phone != null && !phone.isEmpty()) {
            // registration (or setting a password) for a phone number
            String area = area(c);
            Store.User u = store.byPhone(area, phone);
            boolean codeOk = store.checkCode(area, phone, c.str("code"));
            boolean sameAccount = u != null && c.user != null && c.user.id == u.id;
            if (!codeOk && !sameAccount) {
                throw new ApiError(-1, "wrong verification code");
            }
            if (u == null) {
                u = store.newUser();
                u.areaCode = area;
                u.phone = phone;
            }
            store.useCode(area, phone);
            if (c.has("pwd")) {
                u.pwdDigest = c.str("pwd");
            }
            applyProfile(c, u);
            u.registered = true;
            return loginResult(u);
        }
        Store.User u = c.me();
        applyProfile(c, u);
        return loginResult(u);
    }

    private Object passwordLogin(Call c) throws ApiError {
        Store.User u = store.byPhone(area(c), c.str("phone", ""));
        if (u == null || u.pwdDigest == null || !u.pwdDigest.equals(c.str("pwd"))) {
            throw new ApiError(-1, "wrong phone number or password");
        }
        return loginResult(u);
    }

    private Object resetPassword(Call c) throws ApiError {
        String area = area(c);
        String phone = c.str("phone", "");
        if (!store.checkCode(area, phone, c.str("code"))) {
            throw new ApiError(-1, "wrong verification code");
        }
        Store.User u = store.byPhone(area, phone);
        if (u == null || !u.registered) {
            throw new ApiError(-1, "no account for this phone number");
        }
        store.useCode(area, phone);
        u.pwdDigest = c.str("pw");
        return loginResult(u);
    }

    private Object guestLogin(Call c) throws ApiError {
        if (c.num("login_type", 0) != 99) {
            throw new ApiError(-1, "third-party sign-in is not available");
        }
        String did = c.str("h_did");
        Store.User u = store.byDevice(did);
        if (u == null) {
            u = store.newUser();
            u.guest = true;
            u.did = did;
            u.name = "guest" + u.id;
        }
        return loginResult(u);
    }

    private Object nonce(Call c) throws ApiError {
        Store.User u = store.users.get(c.num("mid", c.num("h_m", 0)));
        if (u == null) {
            throw new ApiError(-2, "no such account");
        }
        u.nonce = store.randomHex(8);
        return u.nonce;
    }

    private Object auth(Call c) throws ApiError {
        Store.User u = store.users.get(c.num("h_m", 0));
        String nonce = c.str("nonce");
        if (u == null || u.nonce == null || !u.nonce.equals(nonce)
                || !Store.md5(u.secret + nonce + u.id).equals(c.str("key"))) {
            throw new ApiError(-2, "authentication failed");
        }
        u.nonce = null;
        JsonObject o = loginResult(u);
        return o;
    }

    // ---- profiles, avatars ----

    private Store.User target(Call c, String key) throws ApiError {
        Store.User u = store.users.get(c.num(key, 0));
        if (u == null) {
            throw new ApiError(-1, "no such member");
        }
        return u;
    }

    private Object userProfile(Call c) throws ApiError {
        Store.User u = target(c, "target_mid");
        JsonObject o = new JsonObject();
        o.add("member", member(u, c.user));
        o.addProperty("block", c.user != null && c.user.blocked.contains(u.id) ? 1 : 0);
        return o;
    }

    private Object usersInfo(Call c) {
        JsonObject o = new JsonObject();
        if (c.body.has("mids")) {
            for (JsonElement e : c.body.getAsJsonArray("mids")) {
                Store.User u = store.users.get(e.getAsLong());
                if (u != null) {
                    o.add(String.valueOf(u.id), member(u, c.user));
                }
            }
            return o;
        }
        JsonObject relations = new JsonObject();
        if (c.body.has("phone_list")) {
            // each number comes XOR-hex encoded (ContactSyncer) and is answered under the key
            // that the contacts list looks it up by (ContactAdapter)
            for (JsonElement e : c.body.getAsJsonArray("phone_list")) {
                String phone = new String(xorHex(e.getAsString(), PHONE_LIST_KEY), java.nio.charset.StandardCharsets.UTF_8);
                for (Store.User u : store.users.values()) {
                    if (!u.guest && u.registered && (phone.equals(u.phone) || phone.equals(u.areaCode + u.phone))) {
                        relations.add(hexXor(phone.getBytes(java.nio.charset.StandardCharsets.UTF_8), RELATION_KEY), member(u, c.user));
                    }
                }
            }
        }
        o.add("relation_map", relations);
        return o;
    }

    private Object uploadImage(Call c) throws ApiError {
        c.me();
        String image = c.str("image");
        if (image == null || image.isEmpty()) {
            throw new ApiError(-1, "no image");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(image.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new ApiError(-1, "image is not base64");
        }
        String type = data.length > 3 && (data[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
        long id = store.putImage(data, type);
        return server.baseUrl() + "/img/" + id;
    }

    // ---- follows, search ----

    private Object follow(Call c, boolean on) throws ApiError {
        Store.User me = c.me();
        Store.User other = target(c, "to_mid");
        if (other.id == me.id) {
            throw new ApiError(-1, "cannot follow yourself");
        }
        if (on) {
            if (me.following.add(other.id)) {
                other.fans.add(me.id);
                store.addAlert(other, me, 111, 100, null);
            }
        } else {
            me.following.remove(other.id);
            other.fans.remove(me.id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("atted", me.following.contains(other.id) ? 1 : 0);
        return o;
    }

    private JsonObject page(List<Store.User> all, long offset, Store.User viewer) {
        JsonArray list = new JsonArray();
        int end = (int) Math.min(all.size(), offset + PAGE);
        for (int i = (int) Math.max(0, offset); i < end; i++) {
            list.add(member(all.get(i), viewer));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("more", end < all.size() ? 1 : 0);
        o.addProperty("offset", end);
        o.addProperty("total", all.size());
        return o;
    }

    private List<Store.User> users(Iterable<Long> ids) {
        List<Store.User> out = new ArrayList<>();
        for (Long id : ids) {
            Store.User u = store.users.get(id);
            if (u != null) {
                out.add(u);
            }
        }
        return out;
    }

    private Object memberList(Call c, boolean fans) throws ApiError {
        Store.User u = target(c, "mid");
        return page(users(fans ? u.fans : u.following), c.num("offset", 0), c.user);
    }

    private static boolean matches(Store.User u, String q) {
        if (q == null || q.isEmpty()) {
            return true;
        }
        String s = q.toLowerCase();
        return u.name.toLowerCase().contains(s) || String.valueOf(u.id).equals(q);
    }

    private Object searchFollowing(Call c) throws ApiError {
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : users(c.me().following)) {
            if (matches(u, c.str("q"))) {
                found.add(u);
            }
        }
        return page(found, c.num("offset", 0), c.user);
    }

    private Object search(Call c) {
        String q = c.str("q", c.str("keyword", ""));
        List<Store.User> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (Store.User u : store.users.values()) {
                if (u.registered && matches(u, q)) {
                    found.add(u);
                }
            }
        }
        JsonObject o = page(found, c.num("offset", 0), c.user);
        o.addProperty("next_cb", String.valueOf(o.get("offset").getAsLong()));
        return o;
    }

    // ---- blocks, alerts, settings ----

    private Object blockList(Call c) throws ApiError {
        JsonObject o = new JsonObject();
        JsonArray ids = new JsonArray();
        for (Long id : c.me().blocked) {
            ids.add(id);
        }
        o.add("block_ids", ids);
        return o;
    }

    private Object block(Call c, boolean on) throws ApiError {
        Store.User me = c.me();
        Store.User other = target(c, "block_id");
        if (on) {
            me.blocked.add(other.id);
        } else {
            me.blocked.remove(other.id);
        }
        return new JsonObject();
    }

    /**
     * The member's alerts, newest first, as the app stores them (NotifyDao): id, type, subtype,
     * time, members (who did it), src (what it was done to) and new (the first of them, with
     * whether the member follows him back).
     */
    private Object alerts(Call c) throws ApiError {
        Store.User me = c.me();
        long offset = c.num("offset", 0);
        JsonArray list = new JsonArray();
        int end = (int) Math.min(me.alerts.size(), offset + PAGE);
        for (int i = (int) offset; i < end; i++) {
            Store.Alert alert = me.alerts.get(i);
            JsonObject a = new JsonObject();
            a.addProperty("id", alert.id);
            a.addProperty("type", alert.type);
            a.addProperty("subtype", alert.subtype);
            a.addProperty("time", alert.time);
            JsonArray members = new JsonArray();
            for (Store.User from : users(alert.from)) {
                members.add(member(from, me));
            }
            a.add("members", members);
            if (members.size() > 0) {
                a.add("new", members.get(0));
            }
            if (alert.src != null) {
                a.add("src", ApiServer.GSON.toJsonTree(alert.src));
            }
            list.add(a);
        }
        me.unreadAlerts = 0;
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("more", end < me.alerts.size() ? 1 : 0);
        o.addProperty("offset", end);
        return o;
    }

    private Object alertCount(Call c) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("count", c.me().unreadAlerts);
        return o;
    }

    private JsonObject pushSettings(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("good", u.pushGood ? 1 : 0);
        o.addProperty("review", u.pushReview ? 1 : 0);
        o.addProperty("msg", u.pushMsg ? 1 : 0);
        o.addProperty("indirect", u.pushIndirect ? 1 : 0);
        return o;
    }

    private Object getPush(Call c) throws ApiError {
        return pushSettings(c.me());
    }

    private Object setPush(Call c) throws ApiError {
        Store.User u = c.me();
        if (c.has("good")) u.pushGood = c.num("good", 1) != 0 || "true".equals(c.str("good"));
        if (c.has("review")) u.pushReview = c.num("review", 1) != 0 || "true".equals(c.str("review"));
        if (c.has("msg")) u.pushMsg = c.num("msg", 1) != 0 || "true".equals(c.str("msg"));
        if (c.has("indirect")) u.pushIndirect = c.num("indirect", 1) != 0 || "true".equals(c.str("indirect"));
        return pushSettings(u);
    }

    // ---- chat ----

    private JsonObject chatUser(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.id);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("name", u.name);
        o.addProperty("official", u.id == 1 ? 1 : 0);
        return o;
    }

    private JsonObject message(Store.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.id);
        o.addProperty("from", m.from);
        o.addProperty("msg_type", m.type);
        o.addProperty("content", m.content);
        o.addProperty("time", m.time);
        return o;
    }

    private JsonObject session(Store.ChatSession s, Store.User me) {
        JsonObject o = new JsonObject();
        Store.User other = store.users.get(s.other(me.id));
        o.addProperty("session_id", s.id);
        o.addProperty("session_type", 1);
        o.addProperty("sid", other.id);
        o.addProperty("room_id", 0);
        o.add("other", chatUser(other));
        Store.Message last = null;
        for (Store.Message m : s.messages) {
            if (!m.hiddenFor.contains(me.id)) {
                last = m;
            }
        }
        if (last != null) {
            o.add("msg", message(last));
        }
        o.addProperty("unread", s.unread.getOrDefault(me.id, 0));
        o.addProperty("weight", 0);
        o.addProperty("status", 0);
        o.addProperty("time", s.time);
        return o;
    }

    private Object chatSessions(Call c) throws ApiError {
        Store.User me = c.me();
        JsonArray list = new JsonArray();
        for (Store.ChatSession s : store.sessions.values()) {
            if ((s.a == me.id || s.b == me.id) && !s.hiddenFor.contains(me.id) && !s.messages.isEmpty()) {
                list.add(session(s, me));
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private Store.ChatSession sessionOf(Call c, Store.User me) throws ApiError {
        Store.ChatSession s = store.sessions.get(c.num("session_id", 0));
        if (s != null && (s.a == me.id || s.b == me.id)) {
            return s;
        }
        Store.User other = target(c, "sid");
        return store.sessionBetween(me.id, other.id);
    }

    /**
     * The chat as the member sees it, oldest first: the last "count" messages whose ids lie between
     * "begin" and "end" (0: no bound); "more" tells of older ones before them.
     */
    private Object chatMessages(Call c) throws ApiError {
        Store.User me = c.me();
        long begin = c.num("begin", 0);
        long end = c.num("end", 0);
        List<Store.Message> seen = new ArrayList<>();
        for (Store.Message m : sessionOf(c, me).messages) {
            if (!m.hiddenFor.contains(me.id) && m.id > begin && (end == 0 || m.id < end)) {
                seen.add(m);
            }
        }
        int from = (int) Math.max(0, seen.size() - c.num("count", PAGE));
        JsonArray list = new JsonArray();
        for (Store.Message m : seen.subList(from, seen.size())) {
            list.add(message(m));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("more", from > 0 ? 1 : 0);
        return o;
    }

    /** A voice clip (the multipart "file"): stored and served like images, its address in "uri". */
    private Object uploadAudio(Call c) throws ApiError {
        c.me();
        byte[] data = part(c.request, "file");
        if (data == null || data.length == 0) {
            throw new ApiError(-1, "no audio");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uri", server.baseUrl() + "/img/" + store.putImage(data, "audio/wav"));
        return o;
    }

    /** The content of the part of that name in a multipart/form-data request; null if none. */
    static byte[] part(RecordedRequest request, String name) {
        String type = request.getHeader("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        ByteString body = request.getBody().clone().readByteString();
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + type.substring(b + 9).replace("\"", ""));
        ByteString headersEnd = ByteString.encodeUtf8("\r\n\r\n");
        // the first part starts right after the first boundary line
        int start = body.indexOf(delimiter.substring(2));
        while (start >= 0) {
            int headersAt = body.indexOf(headersEnd, start);
            int next = body.indexOf(delimiter, start + 1);
            if (headersAt < 0 || next < 0) {
                return null;
            }
            String headers = body.substring(start, headersAt).utf8();
            if (headers.contains("name=\"" + name + "\"")) {
                return body.substring(headersAt + 4, next).toByteArray();
            }
            start = next + 2;
        }
        return null;
    }

    private Object chatSay(Call c) throws ApiError {
        Store.User me = c.me();
        Store.ChatSession s = sessionOf(c, me);
        long other = s.other(me.id);
        Store.User to = store.users.get(other);
        if (to != null && to.blocked.contains(me.id)) {
            throw new ApiError(-1, "you can't send messages to this member");
        }
        Store.Message m = new Store.Message();
        m.id = store.nextId();
        m.from = me.id;
        m.type = (int) c.num("msg_type", 1);
        m.content = c.str("content", "");
        m.time = now();
        s.messages.add(m);
        s.time = m.time;
        s.hiddenFor.clear();
        s.unread.merge(other, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("msg_id", m.id);
        o.addProperty("time", m.time);
        o.addProperty("session_id", s.id);
        o.addProperty("local_id", c.num("local_id", 0));
        return o;
    }

    private Object chatRead(Call c) throws ApiError {
        Store.User me = c.me();
        sessionOf(c, me).unread.put(me.id, 0);
        return new JsonObject();
    }

    private Object chatHide(Call c, boolean wholeSession) throws ApiError {
        Store.User me = c.me();
        Store.ChatSession s = sessionOf(c, me);
        for (Store.Message m : s.messages) {
            m.hiddenFor.add(me.id);
        }
        s.unread.put(me.id, 0);
        if (wholeSession) {
            s.hiddenFor.add(me.id);
        }
        return new JsonObject();
    }

    private Object chatHideMessage(Call c) throws ApiError {
        Store.User me = c.me();
        long id = c.num("msg_id", 0);
        for (Store.Message m : sessionOf(c, me).messages) {
            if (m.id == id) {
                m.hiddenFor.add(me.id);
            }
        }
        return new JsonObject();
    }

    private Object report(Call c) throws ApiError {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", store.nextId());
        r.put("reporter", c.me().id);
        r.put("path", c.request.getPath());
        r.put("body", c.body.toString());
        r.put("time", now());
        store.reports.add(r);
        return null;
    }

    // ---- live ----

    JsonObject liveUser(Store.User u, Store.Room room) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("mid", u.id);
        o.addProperty("hiliveid", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("sign", u.sign);
        o.addProperty("isreg", u.registered ? 1 : 0);
        o.addProperty("is_anchor", room != null && room.mid == u.id ? 1 : 0);
        o.addProperty("role", roleIn(room, u));
        o.addProperty("is_room_manager", room != null && room.managers.contains(u.id) ? 1 : 0);
        o.addProperty("is_speak_disable", room != null && room.muted.contains(u.id) ? 1 : 0);
        o.addProperty("coin", u.coins);
        o.addProperty("recharge_type", u.rechargeType);
        o.addProperty("fans", u.fans.size());
        o.addProperty("atts", u.following.size());
        o.addProperty("income", u.pointsReceived);
        // the card's totals: what the member received and what he gave, in gifts
        o.addProperty("total_crystal_recv", u.pointsReceived);
        long sent = 0;
        for (Store.User anchor : store.users.values()) {
            sent += anchor.giftsFrom.getOrDefault(u.id, 0L);
        }
        o.addProperty("total_diamond_sent", sent);
        return o;
    }

    private JsonObject roomJson(Store.Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.roomId);
        o.addProperty("ct", r.createTime);
        o.addProperty("ut", r.updateTime);
        o.addProperty("title", r.title);
        o.addProperty("mid", r.mid);
        o.addProperty("cover", r.cover);
        o.addProperty("times", r.times);
        return o;
    }

    JsonObject sessionJson(Store.Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.sid);
        o.addProperty("ct", r.createTime);
        o.addProperty("ut", r.updateTime);
        o.addProperty("heat", r.heat);
        o.addProperty("mid", r.mid);
        o.addProperty("live_on", r.live ? 1 : 0);
        o.addProperty("title", r.title);
        o.addProperty("cover", r.cover);
        o.addProperty("type", r.type);
        o.addProperty("charge_money", r.chargeMoney);
        o.addProperty("members", r.audience.size());
        Store.User anchor = store.users.get(r.mid);
        if (anchor != null) {
            o.add("member", liveUser(anchor, r));
        }
        return o;
    }

    private Store.Room room(Call c) throws ApiError {
        Store.Room r = store.roomsBySid.get(c.num("sid", c.num("session_id", 0)));
        if (r == null) {
            throw new ApiError(-1, "no such live room");
        }
        return r;
    }

    private Store.Room ownRoom(Call c) throws ApiError {
        Store.Room r = room(c);
        if (r.mid != c.me().id) {
            throw new ApiError(-1, "not your live room");
        }
        return r;
    }

    private Object createRoom(Call c) throws ApiError {
        Store.User me = c.me();
        if (!me.registered) {
            throw new ApiError(-1, "log in to go live");
        }
        Store.Room old = store.liveRoomOf(me.id);
        if (old != null) {
            end(old);
        }
        Store.Room last = store.lastRoomOf(me.id);
        Store.Room r = new Store.Room();
        r.roomId = last != null ? last.roomId : store.nextId();
        r.times = last != null ? last.times + 1 : 1;
        r.sid = store.nextId();
        r.mid = me.id;
        r.type = (int) c.num("type", 0);
        r.title = c.str("title", "");
        r.cover = c.str("cover", "");
        r.chargeMoney = c.num("charge_money", 0);
        r.createTime = now();
        r.updateTime = r.createTime;
        store.roomsBySid.put(r.sid, r);
        JsonObject o = new JsonObject();
        o.add("room", roomJson(r));
        JsonObject session = sessionJson(r);
        session.addProperty("pushUrl", "rtmp://127.0.0.1/live/" + r.sid);
        o.add("session", session);
        o.addProperty("is_anchor", true);
        // the encoder settings the anchor's app publishes with
        JsonObject video = new JsonObject();
        video.addProperty("fps", 15);
        video.addProperty("bitrate", 1200);
        video.addProperty("width", 540);
        video.addProperty("height", 960);
        o.add("video_parameter", video);
        // what the publish page shares when a share target is chosen (its scene: "start")
        o.add("share_content", shareContent(r, "start"));
        return o;
    }

    private Object startRoom(Call c) throws ApiError {
        Store.Room r = ownRoom(c);
        if (r.ended) {
            throw new ApiError(-1, "this live has ended");
        }
        r.live = true;
        r.startTime = now();
        r.updateTime = r.startTime;
        JsonObject o = new JsonObject();
        o.addProperty("start_time", r.startTime);
        return o;
    }

    private Object stopRoom(Call c) throws ApiError {
        end(ownRoom(c));
        return null;
    }

    /** A live ends: its room is told (818), so its viewers get the ended page. */
    private void end(Store.Room r) {
        r.live = false;
        r.ended = true;
        r.updateTime = now();
        server.rooms().ended(r);
    }

    /** Whether anything keeps the anchor from ending the live: nothing does here (no data). */
    private Object validLiveCheck(Call c) throws ApiError {
        c.me();
        return null;
    }

    private Object heartbeat(Call c) throws ApiError {
        Store.Room r = ownRoom(c);
        r.updateTime = now();
        return null;
    }

    private Object roomIndex(Call c) {
        List<Store.Room> live = new ArrayList<>();
        for (Store.Room r : store.roomsBySid.values()) {
            if (r.live && !r.ended && (c.user == null || !c.user.blocked.contains(r.mid))) {
                live.add(0, r);
            }
        }
        long offset = 0;
        try {
            offset = Long.parseLong(c.str("next_cb", "0"));
        } catch (NumberFormatException ignored) {
            // first page
        }
        JsonArray list = new JsonArray();
        int end = (int) Math.min(live.size(), offset + PAGE);
        for (int i = (int) offset; i < end; i++) {
            list.add(sessionJson(live.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        // the stand-in keeps no live schedule: it is always live time
        o.addProperty("is_live_time", true);
        o.addProperty("more", end < live.size() ? 1 : 0);
        o.addProperty("next_cb", String.valueOf(end));
        return o;
    }

    private Object roomDetail(Call c) throws ApiError {
        Store.Room r = room(c);
        JsonObject o = new JsonObject();
        o.add("room", roomJson(r));
        o.add("session", sessionJson(r));
        o.addProperty("is_anchor", c.user != null && c.user.id == r.mid);
        o.addProperty("self_is_speak_disable", c.user != null && r.muted.contains(c.user.id) ? 1 : 0);
        if (r.type == 2 && c.user != null) {
            // paid rooms: the minutes of the live the member has paid for (without paid time, the free
            // minutes he gets), and the live's length so far
            long paid = r.paidUntil.getOrDefault(c.user.id, 0L);
            o.addProperty("watch_time", paid > now() ? (paid - r.startTime) / 60 : Store.FREE_MINUTES);
            o.addProperty("duration", now() - r.startTime);
        }
        o.add("pk_data", pkData(r));
        return o;
    }

    private Object myRoom(Call c) throws ApiError {
        Store.User me = c.me();
        Store.Room r = store.lastRoomOf(me.id);
        JsonObject o = new JsonObject();
        JsonObject room = new JsonObject();
        room.addProperty("mid", me.id);
        room.addProperty("default_title", r == null);
        room.addProperty("default_cover", r == null);
        room.addProperty("title", r == null ? "" : r.title);
        room.addProperty("cover", r == null ? "" : r.cover);
        o.add("room", room);
        o.addProperty("session_id", r == null ? 0 : r.sid);
        o.addProperty("session_type", r == null ? 0 : r.type);
        o.addProperty("charge_money", r == null ? 0 : r.chargeMoney);
        o.addProperty("cannot_upload", false);
        return o;
    }

    private JsonArray audienceList(Store.Room r, JsonArray onlyMids) {
        JsonArray list = new JsonArray();
        for (Long id : r.audience) {
            if (onlyMids != null && !onlyMids.contains(new com.google.gson.JsonPrimitive(id))) {
                continue;
            }
            Store.User u = store.users.get(id);
            if (u != null) {
                JsonObject member = liveUser(u, r);
                // in the audience list, a member's coins are those he gave in gifts here
                member.addProperty("coin", r.given.getOrDefault(id, 0L));
                list.add(member);
            }
        }
        return list;
    }

    private Object audience(Call c) throws ApiError {
        Store.Room r = room(c);
        JsonObject o = new JsonObject();
        o.add("list", audienceList(r, null));
        o.addProperty("total", r.audience.size());
        // the top contributor: who sent the most coins in gifts here
        long top = 0;
        for (Map.Entry<Long, Long> g : r.given.entrySet()) {
            if (top == 0 || g.getValue() > r.given.get(top)) {
                top = g.getKey();
            }
        }
        if (top != 0) {
            JsonObject supremacy = liveUser(store.users.get(top), r);
            supremacy.addProperty("coin", r.given.get(top));
            o.add("supremacy", supremacy);
        }
        return o;
    }

    private Object allAudience(Call c) throws ApiError {
        Store.Room r = room(c);
        JsonArray only = c.body.has("mids") ? c.body.getAsJsonArray("mids") : null;
        JsonObject o = new JsonObject();
        JsonArray list = audienceList(r, only);
        JsonArray mids = new JsonArray();
        for (JsonElement e : list) {
            mids.add(e.getAsJsonObject().get("id"));
        }
        o.add("list", list);
        o.add("mids", mids);
        o.addProperty("total", r.audience.size());
        o.addProperty("visitor_count", 0);
        return o;
    }

    private Object liveProfile(Call c) throws ApiError {
        Store.User u = target(c, "mid");
        Store.Room r = store.roomsBySid.get(c.num("sid", 0));
        JsonObject m = liveUser(u, r);
        m.addProperty("isAttention", c.user != null && c.user.following.contains(u.id));
        m.addProperty("follow_status", c.user != null && c.user.following.contains(u.id) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("member", m);
        // the role of the member who asks, in this room
        o.addProperty("role", c.user == null ? 0 : roleIn(r, c.user));
        return o;
    }

    private Object gifts(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("coin", c.user == null ? 0 : c.user.coins);
        o.addProperty("point", c.user == null ? 0 : c.user.pointsReceived);
        o.addProperty("app_coin", 0);
        JsonObject group = new JsonObject();
        group.addProperty("id", "1");
        group.addProperty("name", "Gifts");
        JsonArray list = new JsonArray();
        for (Map<String, Object> g : store.gifts.values()) {
            list.add(ApiServer.GSON.toJsonTree(g));
        }
        group.add("list", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        o.add("gifts", groups);
        return o;
    }

    /** A member's bag: the store keeps no bag items, so it is always empty. */
    private Object bag(Call c) throws ApiError {
        c.me();
        JsonObject o = new JsonObject();
        o.addProperty("id", "bag");
        o.addProperty("name", "");
        o.add("list", new JsonArray());
        return o;
    }

    private Object sendGift(Call c) throws ApiError {
        Store.User me = c.me();
        Store.Room r = room(c);
        if (!r.live) {
            throw new ApiError(-1, "this live has ended");
        }
        Map<String, Object> gift = store.gifts.get(c.str("gift_id", ""));
        if (gift == null) {
            throw new ApiError(-1, "no such gift");
        }
        long count = Math.max(1, c.num("count", 1));
        long cost = ((Integer) gift.get("coin")) * count;
        if (me.coins < cost) {
            throw new ApiError(-5, "not enough coins");
        }
        me.coins -= cost;
        Store.User anchor = store.users.get(r.mid);
        if (anchor != null) {
            anchor.pointsReceived += cost;
            anchor.giftsFrom.merge(me.id, cost, Long::sum);
        }
        r.heat += cost;
        r.given.merge(me.id, cost, Long::sum);
        for (Store.Pk pk : store.pks.values()) {
            settle(pk);
            if (pk.state == 2 && (pk.fromSid == r.sid || pk.targetSid == r.sid)) {
                if (pk.fromSid == r.sid) pk.fromValue += cost;
                if (pk.targetSid == r.sid) pk.targetValue += cost;
                (pk.fromSid == r.sid ? pk.fromGifters : pk.targetGifters).merge(me.id, cost, Long::sum);
                // both rooms see the scores (1011)
                JsonObject values = pkValues(pk);
                tellBoth(pk, room -> server.rooms().broadcast(room, 1011, values));
            }
        }
        // the gift action as the room is told of it (ws 100); the sender gets it with its balance
        JsonObject o = new JsonObject();
        o.add("member", liveUser(me, r));
        o.addProperty("action_id", me.id + "-" + c.str("uniqueId", String.valueOf(store.nextId())));
        o.addProperty("gift_id", (String) gift.get("id"));
        o.addProperty("gift_name", (String) gift.get("name"));
        o.addProperty("gift_type", (Integer) gift.get("gift_type"));
        if (gift.get("svga") != null) {
            // an animated gift: its file (type 1, SVGA), which the room downloads and plays
            o.addProperty("gift_f_type", 1);
            JsonArray files = new JsonArray();
            files.add(server.baseUrl() + "/img/" + gift.get("svga"));
            o.add("gift_urls", files);
        }
        o.addProperty("gift_coin", (Integer) gift.get("coin"));
        o.addProperty("coin_type", c.num("coin_type", 0));
        o.addProperty("count", count);
        o.addProperty("continuous_id", c.str("continuous_id", ""));
        o.addProperty("continuous_count", c.num("continuous_count", 1));
        o.addProperty("anchor_coin", anchor == null ? 0 : anchor.pointsReceived);
        server.rooms().gift(r, o);
        o = o.deepCopy();
        o.addProperty("coin", me.coins);
        o.addProperty("heat", r.heat);
        return o;
    }

    /** The session's summary as the end pages read it: the anchor (with the session's gift income), duration, viewers. */
    private Object income(Call c) throws ApiError {
        Store.Room r = room(c);
        JsonObject o = new JsonObject();
        Store.User anchor = store.users.get(r.mid);
        JsonObject member = anchor == null ? new JsonObject() : liveUser(anchor, r);
        member.addProperty("session_crystal_recv", r.heat);
        o.add("member", member);
        o.addProperty("duration", r.startTime == 0 ? 0 : r.updateTime - r.startTime);
        o.addProperty("count", r.watched.size());
        return o;
    }

    private Object sensitive(Call c, boolean add) throws ApiError {
        Store.Room r = store.lastRoomOf(c.me().id);
        if (r == null) {
            throw new ApiError(-1, "you have no live room");
        }
        if (add) {
            r.sensitive.put(store.nextId(), c.str("sensitive_text", ""));
        } else {
            r.sensitive.remove(c.num("sensitive_id", 0));
        }
        return null;
    }

    private Object sensitiveList(Call c) throws ApiError {
        Store.Room r = store.lastRoomOf(c.me().id);
        JsonArray list = new JsonArray();
        if (r != null) {
            for (Map.Entry<Long, String> s : r.sensitive.entrySet()) {
                JsonObject word = new JsonObject();
                word.addProperty("sensitive_id", s.getKey());
                word.addProperty("sensitive_text", s.getValue());
                list.add(word);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** A member's role in a room, as the app reads it: 2 its anchor, 1 a manager there, 0 a viewer. */
    private static int roleIn(Store.Room room, Store.User u) {
        if (room == null) {
            return 0;
        }
        return room.mid == u.id ? 2 : room.managers.contains(u.id) ? 1 : 0;
    }

    /** Whether the member may watch the room: 1 yes; 2 the room asks for coins first (money, msg). */
    private Object roomAuthority(Call c) throws ApiError {
        Store.Room r = room(c);
        Store.User me = c.me();
        JsonObject o = new JsonObject();
        boolean paid = r.type != 2 || r.mid == me.id || r.paidUntil.getOrDefault(me.id, 0L) > now();
        o.addProperty("status", paid ? 1 : 2);
        if (!paid) {
            o.addProperty("money", r.chargeMoney);
            o.addProperty("msg", "This live costs " + r.chargeMoney + " coins for " + PAID_MINUTES + " minutes of watching.");
        }
        return o;
    }

    /** Minutes of watching that paying a paid room's price buys. */
    private static final long PAID_MINUTES = 60;

    private Object chargeRoom(Call c) throws ApiError {
        Store.Room r = room(c);
        Store.User me = c.me();
        if (r.type != 2 || r.mid == me.id) {
            throw new ApiError(-2000003, "this live is free to watch");
        }
        if (me.coins < r.chargeMoney) {
            throw new ApiError(-3000001, "not enough coins");
        }
        me.coins -= r.chargeMoney;
        store.users.get(r.mid).pointsReceived += r.chargeMoney;
        long until = Math.max(now(), r.paidUntil.getOrDefault(me.id, 0L)) + PAID_MINUTES * 60;
        r.paidUntil.put(me.id, until);
        JsonObject o = new JsonObject();
        o.addProperty("coin", me.coins);
        o.addProperty("expire", until);
        return o;
    }

    /** The room's web activities: its menu's items and its banners, each opening the activity for this room. */
    private Object activities(Call c) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String[]> a : store.activities.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("pid", a.getKey());
            item.addProperty("name", a.getValue()[0]);
            item.addProperty("url", server.baseUrl() + a.getValue()[1] + "?session_id=" + c.num("session_id", 0)
                    + "&anchor_id=" + c.num("anchor_id", 0) + "&session_type=" + c.num("session_type", 0));
            item.addProperty("banner", "");
            item.addProperty("wh_ratio", 1);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("activity", list);
        return o;
    }

    /** The lines said most in the room (the app asks with the anchor's id or the room's). */
    private Object hotMessages(Call c) {
        Store.Room r = store.roomsBySid.get(c.num("mid", 0));
        if (r == null) {
            r = store.liveRoomOf(c.num("mid", 0));
        }
        JsonArray list = new JsonArray();
        if (r != null) {
            List<Map.Entry<String, Integer>> lines = new ArrayList<>(r.said.entrySet());
            lines.sort((a, b) -> b.getValue() - a.getValue());
            for (int i = 0; i < lines.size() && i < 5; i++) {
                list.add(lines.get(i).getKey());
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private List<Store.Room> liveRooms() {
        List<Store.Room> live = new ArrayList<>();
        for (Store.Room r : store.roomsBySid.values()) {
            if (r.live && !r.ended) {
                live.add(r);
            }
        }
        return live;
    }

    /** The side drawer: the anchor's own room, then the other live rooms. */
    private Object drawer(Call c) {
        Store.Room self = store.liveRoomOf(c.num("mid", 0));
        JsonArray list = new JsonArray();
        for (Store.Room r : liveRooms()) {
            if (r != self) {
                list.add(sessionJson(r));
            }
        }
        JsonObject o = new JsonObject();
        o.add("self", self == null ? null : sessionJson(self));
        o.add("list", list);
        return o;
    }

    /** The animation files of the gifts on sale (served like images), which the room downloads ahead. */
    private JsonObject giftAnimations() {
        JsonArray urls = new JsonArray();
        for (Map<String, Object> g : store.gifts.values()) {
            if (g.get("svga") != null) {
                urls.add(server.baseUrl() + "/img/" + g.get("svga"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("urls", urls);
        return o;
    }

    /** The hottest live rooms, as many as asked for. */
    private Object popularRooms(Call c) {
        List<Store.Room> live = liveRooms();
        live.sort((a, b) -> Long.compare(b.heat, a.heat));
        JsonArray list = new JsonArray();
        for (int i = 0; i < live.size() && i < c.num("limit", 5); i++) {
            list.add(sessionJson(live.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The stream addresses of the anchor's own room (type 1: the main stream, to publish again). */
    private Object streamUrls(Call c) throws ApiError {
        Store.Room r = ownRoom(c);
        if (r.ended) {
            throw new ApiError(-1, "this live has ended");
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("rtmp_url", "rtmp://127.0.0.1/live/" + r.sid);
        channel.addProperty("rtmp_publish_url", "rtmp://127.0.0.1/live/" + r.sid);
        JsonArray channels = new JsonArray();
        channels.add(channel);
        JsonObject o = new JsonObject();
        o.add("play_channels", channels);
        o.addProperty("rtmp_expired", 3600);
        return o;
    }

    /**
     * Mutes or unmutes a member (set_speak_status: 1 mute, 2 allow) or makes or unmakes a manager
     * (set_manager: 1 make, 2 remove); the room is told of a mute (600), an unmute (603) or a new manager (601).
     */
    private Object manage(Call c, boolean speak) throws ApiError {
        Store.Room r = room(c);
        Store.User me = c.me();
        Store.User target = target(c, "uid");
        int role = roleIn(r, me);
        if (role == 0 || (!speak && role != 2) || target.id == r.mid) {
            throw new ApiError(-1, "you can't do this in this room");
        }
        boolean on = c.num("status", 0) == 1;
        Set<Long> set = speak ? r.muted : r.managers;
        if (!(on ? set.add(target.id) : set.remove(target.id)) || (!speak && !on)) {
            return null;
        }
        // a mute (600) is read as "<op_member> was muted by <member>"; an unmute (603) and a new
        // manager (601) are read as done to <member>
        boolean mute = speak && on;
        JsonObject op = new JsonObject();
        op.add(mute ? "op_member" : "member", liveUser(target, r));
        op.add(mute ? "member" : "op_member", liveUser(me, r));
        server.rooms().broadcast(r, speak ? (on ? 600 : 603) : 601, op);
        return null;
    }

    private Object shareContent(Call c) throws ApiError {
        return shareContent(room(c), c.str("stype", ""));
    }

    /** What sharing a room sends: its title, the web link to it, a text and its cover. */
    private JsonObject shareContent(Store.Room r, String from) {
        Store.User anchor = store.users.get(r.mid);
        String url = server.baseUrl() + "/live/share?sid=" + r.sid + "&from=" + from;
        JsonObject o = new JsonObject();
        o.addProperty("title", r.title.isEmpty() ? anchor.name : r.title);
        o.addProperty("share_url", url);
        o.addProperty("desc", anchor.name + " is live: " + r.title + " " + url);
        o.addProperty("icon", r.cover);
        return o;
    }

    // ---- PK ----

    private JsonObject pkJson(Store.Pk pk) {
        JsonObject o = new JsonObject();
        o.addProperty("pk_id", pk.id);
        o.addProperty("pk_state", pk.state);
        o.addProperty("ct", pk.ct);
        o.addProperty("from_mid", pk.fromMid);
        o.addProperty("from_sid", pk.fromSid);
        o.addProperty("target_mid", pk.targetMid);
        o.addProperty("target_sid", pk.targetSid);
        o.addProperty("pk_duration", pk.duration);
        o.addProperty("pk_punishment_duration", pk.punishment);
        o.addProperty("start_time", pk.startTime);
        o.addProperty("end_time", pk.endTime);
        long left = pk.state == 2 ? Math.max(0, pk.startTime + pk.duration - now()) : 0;
        o.addProperty("left_duration", left);
        o.addProperty("wait_time", pk.state == 1 ? Math.max(0, pk.ct + pk.wait - now()) : 0);
        o.addProperty("from_value", pk.fromValue);
        o.addProperty("target_value", pk.targetValue);
        // as the app reads it, from from_sid's side: 1 won, -1 lost, 0 a draw
        o.addProperty("result", pk.state == 3 || pk.state == -2 ? Long.compare(pk.fromValue, pk.targetValue) : 0);
        // the stream both rooms' viewers play during the PK
        o.addProperty("mix_sid", pk.fromSid + "_" + pk.targetSid);
        return o;
    }

    /** A side's score and top gifters, as PkValueChangedAction reads them. */
    private JsonObject pkSide(long sid, long mid, long value, Map<Long, Long> gifters) {
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(gifters.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray top = new JsonArray();
        for (Map.Entry<Long, Long> g : ranked) {
            Store.User u = store.users.get(g.getKey());
            JsonObject t = new JsonObject();
            t.addProperty("mid", u.id);
            t.addProperty("name", u.name);
            t.addProperty("avatar", u.avatar);
            t.addProperty("coin", g.getValue());
            top.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sid", sid);
        o.addProperty("mid", mid);
        o.addProperty("value", value);
        o.add("top_gifters", top);
        return o;
    }

    private JsonObject pkValues(Store.Pk pk) {
        JsonObject o = new JsonObject();
        o.addProperty("pk_id", pk.id);
        o.add("from_info", pkSide(pk.fromSid, pk.fromMid, pk.fromValue, pk.fromGifters));
        o.add("target_info", pkSide(pk.targetSid, pk.targetMid, pk.targetValue, pk.targetGifters));
        return o;
    }

    private void tellBoth(Store.Pk pk, java.util.function.Consumer<Store.Room> tell) {
        for (long sid : new long[] {pk.fromSid, pk.targetSid}) {
            Store.Room room = store.roomsBySid.get(sid);
            if (room != null) {
                tell.accept(room);
            }
        }
    }

    /** A PK's end as each room is told of it: the result (1008), then the PK view cleared (1009). */
    private void tellEnd(Store.Pk pk, boolean cleared) {
        tellBoth(pk, room -> {
            boolean from = room.sid == pk.fromSid;
            JsonObject end = new JsonObject();
            end.addProperty("pk_id", pk.id);
            end.addProperty("pk_state", pk.state);
            end.addProperty("left_duration", 0);
            end.add("stats_info", pkStats(pk, from));
            end.add("target_stats_info", pkStats(pk, !from));
            server.rooms().broadcast(room, 1008, end);
            if (cleared) {
                JsonObject clear = new JsonObject();
                clear.addProperty("pk_id", pk.id);
                server.rooms().broadcast(room, 1009, clear);
            }
        });
    }

    private JsonObject pkStats(Store.Pk pk, boolean from) {
        Store.Room room = store.roomsBySid.get(from ? pk.fromSid : pk.targetSid);
        JsonArray cheer = new JsonArray();
        for (Long id : (from ? pk.fromGifters : pk.targetGifters).keySet()) {
            cheer.add(liveUser(store.users.get(id), room));
        }
        JsonObject o = new JsonObject();
        o.addProperty("sid", from ? pk.fromSid : pk.targetSid);
        o.addProperty("mid", from ? pk.fromMid : pk.targetMid);
        o.addProperty("value", from ? pk.fromValue : pk.targetValue);
        o.add("cheer_members", cheer);
        return o;
    }

    /** Moves a PK on as time passes: an invitation lapses, a PK ends, its punishment time ends. */
    private void settle(Store.Pk pk) {
        if (pk.state == 1 && now() > pk.ct + pk.wait) {
            pk.state = -4;
        }
        if (pk.state == 2 && now() >= pk.startTime + pk.duration) {
            pk.state = 3;
            pk.endTime = pk.startTime + pk.duration;
            tellEnd(pk, false);
        }
        if (pk.state == 3 && now() >= pk.endTime + pk.punishment) {
            pk.state = -2;
            tellEnd(pk, true);
        }
    }

    /** The room's PK that is invited or running (null: none). */
    private Store.Pk pkOf(long sid, int... states) {
        for (Store.Pk pk : store.pks.values()) {
            settle(pk);
            if ((pk.fromSid == sid || pk.targetSid == sid)) {
                for (int state : states) {
                    if (pk.state == state) {
                        return pk;
                    }
                }
            }
        }
        return null;
    }

    /** A room's running PK (or its punishment time), as the room's detail gives it under pk_data. */
    private JsonObject pkData(Store.Room r) {
        Store.Pk pk = pkOf(r.sid, 2, 3);
        if (pk == null) {
            return null;
        }
        Store.Room other = store.roomsBySid.get(pk.fromSid == r.sid ? pk.targetSid : pk.fromSid);
        Store.User anchor = store.users.get(r.mid);
        JsonObject o = new JsonObject();
        o.add("session_pk", pkJson(pk));
        o.add("otra_session", sessionJson(other));
        o.addProperty("otra_follow_status", anchor != null && anchor.following.contains(other.mid) ? 1 : 0);
        o.add("pk_info", pkValues(pk));
        return o;
    }

    private Store.Pk pk(Call c) throws ApiError {
        Store.Pk pk = store.pks.get((int) c.num("pk_id", 0));
        if (pk == null) {
            throw new ApiError(-1, "no such PK");
        }
        settle(pk);
        return pk;
    }

    private Object pkApply(Call c) throws ApiError {
        Store.Room mine = ownRoom(c);
        Store.Room target = null;
        if (c.num("target_sid", 0) > 0) {
            target = store.roomsBySid.get(c.num("target_sid", 0));
        } else {
            for (Store.Room r : store.roomsBySid.values()) {
                if (r.live && r.sid != mine.sid && pkOf(r.sid, 1, 2, 3) == null) {
                    target = r;
                }
            }
        }
        if (target == null || !target.live) {
            throw new ApiError(-1, "no live room to PK with");
        }
        if (pkOf(mine.sid, 1, 2, 3) != null || pkOf(target.sid, 1, 2, 3) != null) {
            throw new ApiError(-1, "already in a PK");
        }
        if (store.users.get(target.mid).pkSwitch == 0) {
            throw new ApiError(-1, "this anchor does not take PK invitations");
        }
        Store.Pk pk = new Store.Pk();
        pk.id = (int) (store.nextId() % Integer.MAX_VALUE);
        pk.fromSid = mine.sid;
        pk.fromMid = mine.mid;
        pk.targetSid = target.sid;
        pk.targetMid = target.mid;
        pk.state = 1;
        pk.ct = now();
        store.pks.put(pk.id, pk);
        JsonObject o = new JsonObject();
        o.addProperty("pk_id", pk.id);
        o.addProperty("wait_time", pk.wait);
        o.addProperty("t", pk.ct);
        // the invited anchor is asked (1000): who invites, from which room, for how long
        JsonObject invite = o.deepCopy();
        invite.add("session", sessionJson(mine));
        server.rooms().tellAnchor(target, 1000, invite);
        return o;
    }

    private Object pkAnswer(Call c, boolean accept) throws ApiError {
        Store.Pk pk = pk(c);
        Store.Room mine = ownRoom(c);
        if (pk.targetSid != mine.sid || pk.state != 1) {
            throw new ApiError(-1, "this PK invitation is no longer open");
        }
        Store.Room from = store.roomsBySid.get(pk.fromSid);
        if (!accept) {
            pk.state = -4;
            // the inviting anchor is told (1002)
            JsonObject refused = new JsonObject();
            refused.addProperty("pk_id", pk.id);
            refused.add("member", liveUser(c.me(), mine));
            server.rooms().tellAnchor(from, 1002, refused);
            return null;
        }
        pk.state = 2;
        pk.startTime = now();
        // both rooms see the PK start (1010), each with the other room
        tellBoth(pk, room -> {
            Store.Room other = room == from ? mine : from;
            JsonObject start = new JsonObject();
            start.add("session_pk", pkJson(pk));
            start.add("session", sessionJson(other));
            start.addProperty("follow_status", store.users.get(room.mid).following.contains(other.mid) ? 1 : 0);
            server.rooms().broadcast(room, 1010, start);
        });
        JsonObject o = new JsonObject();
        o.add("session_pk", pkJson(pk));
        return o;
    }

    private Object pkCancel(Call c) throws ApiError {
        Store.Pk pk = pk(c);
        Store.Room mine = ownRoom(c);
        if (pk.fromSid != mine.sid && pk.targetSid != mine.sid) {
            throw new ApiError(-1, "not your PK");
        }
        if (pk.state == 1) {
            // an invitation withdrawn (-3): the invited anchor is told (1006)
            pk.state = -3;
            pk.endTime = now();
            JsonObject withdrawn = new JsonObject();
            withdrawn.addProperty("pk_id", pk.id);
            server.rooms().tellAnchor(store.roomsBySid.get(pk.targetSid), 1006, withdrawn);
        } else if (pk.state == 2) {
            // a PK given up (-1)
            pk.state = -1;
            pk.endTime = now();
            tellEnd(pk, true);
        }
        return null;
    }

    private Object pkState(Call c) throws ApiError {
        JsonObject o = new JsonObject();
        o.add("session_pk", pkJson(pk(c)));
        return o;
    }

    /** The anchors' apps tell the server they show the PK (after its start countdown). */
    private Object pkHeartbeat(Call c) throws ApiError {
        Store.Pk pk = pk(c);
        Store.Room mine = ownRoom(c);
        if (pk.fromSid != mine.sid && pk.targetSid != mine.sid) {
            throw new ApiError(-1, "not your PK");
        }
        return null;
    }

    private JsonObject pkUser(Store.User u) {
        Store.Room live = store.liveRoomOf(u.id);
        boolean on = live != null && live.live;
        JsonObject o = liveUser(u, live);
        o.addProperty("cocoid", String.valueOf(u.id));
        o.addProperty("sid", on ? live.sid : 0);
        o.addProperty("live_on", on ? 1 : 2);
        o.addProperty("heat", on ? live.heat : 0);
        o.addProperty("pk_switch", u.pkSwitch);
        return o;
    }

    /** Live anchors to invite: not in a PK, taking invitations, the hottest rooms first. */
    private Object pkRecommend(Call c) throws ApiError {
        c.me();
        List<Store.Room> rooms = new ArrayList<>();
        for (Store.Room r : store.roomsBySid.values()) {
            if (r.live && r.sid != c.num("sid", 0) && r.mid != c.user.id && pkOf(r.sid, 1, 2, 3) == null
                    && store.users.get(r.mid).pkSwitch != 0) {
                rooms.add(r);
            }
        }
        rooms.sort((a, b) -> Long.compare(b.heat, a.heat));
        JsonArray list = new JsonArray();
        for (Store.Room r : rooms) {
            list.add(pkUser(store.users.get(r.mid)));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private Object pkSearch(Call c) throws ApiError {
        c.me();
        String q = c.str("query", "");
        JsonArray members = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (!q.isEmpty() && u.registered && matches(u, q)) {
                members.add(pkUser(u));
            }
        }
        JsonObject o = new JsonObject();
        o.add("members", members);
        return o;
    }

    private Object pkSwitch(Call c) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("switch_status", c.me().pkSwitch);
        return o;
    }

    private Object pkSetSwitch(Call c) throws ApiError {
        long status = c.num("switch_status", -1);
        if (status < 0 || status > 2) {
            throw new ApiError(-1, "unknown PK setting");
        }
        c.me().pkSwitch = (int) status;
        return null;
    }

    /** The rules, from the PK's times the server keeps. */
    private JsonObject pkRules() {
        Store.Pk pk = new Store.Pk();
        JsonArray rules = new JsonArray();
        rules.add("An invitation waits " + pk.wait + " seconds for an answer.");
        rules.add("A PK lasts " + pk.duration / 60 + " minutes; the coins of the gifts sent in each room are its score.");
        rules.add("The room with the higher score wins; the punishment time lasts " + pk.punishment / 60 + " minutes.");
        JsonObject o = new JsonObject();
        o.addProperty("title", "PK rules");
        o.add("rules", rules);
        return o;
    }

    // ---- purchases: an order is made and stays unpaid ----

    /** The coin packs on sale: {id, store sku, coins, bonus, price}. */
    private static final Object[][] PRODUCTS = {
        {1L, "coins_60", 60L, 0L, 0.99}, {2L, "coins_300", 300L, 30L, 4.99}, {3L, "coins_600", 600L, 90L, 9.99}};

    private Object products(Call c) throws ApiError {
        Store.User me = c.me();
        JsonArray list = new JsonArray();
        for (Object[] p : PRODUCTS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (Long) p[0]);
            o.addProperty("outer_id", (String) p[1]);
            o.addProperty("get_amount", (Long) p[2]);
            o.addProperty("get_bonus", (Long) p[3]);
            o.addProperty("price", (Double) p[4]);
            o.addProperty("price_str", "$" + p[4]);
            list.add(o);
        }
        int paid = 0;
        for (Map<String, Object> order : store.orders.values()) {
            if (Long.valueOf(me.id).equals(order.get("mid")) && !Integer.valueOf(0).equals(order.get("status"))) {
                paid++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("diamond_balance", me.coins);
        o.addProperty("recharged", paid > 0 ? 1 : 0);
        o.add("products", list);
        return o;
    }

    private Object recharge(Call c) throws ApiError {
        Store.User me = c.me();
        Map<String, Object> order = new LinkedHashMap<>();
        long id = store.nextId();
        order.put("order_id", String.valueOf(id));
        order.put("mid", me.id);
        order.put("product_id", c.str("product_id", ""));
        order.put("status", 0);
        store.orders.put(id, order);
        return ApiServer.GSON.toJsonTree(order);
    }

    private Object rechargeConfirm(Call c) throws ApiError {
        c.me();
        throw new ApiError(-1, "payment not completed");
    }

    /** Web invoices (channel 30241): the cash a coin costs and the fewest coins one can buy. */
    private static final long CASH_PER_COIN = 150, LOW_LIMIT = 10;

    private Object cashRate(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("recharge_cash", c.num("recharge_amount", 1) * CASH_PER_COIN);
        o.addProperty("low_limit", LOW_LIMIT);
        return o;
    }

    /** An unpaid invoice for the coins asked for, with the address of its page on this server. */
    private Object invoice(Call c) throws ApiError {
        Store.User me = c.me();
        long coins = c.num("recharge_amount", 0);
        if (coins < LOW_LIMIT) {
            throw new ApiError(-1, "buy at least " + LOW_LIMIT + " coins");
        }
        long id = store.nextId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", id);
        order.put("mid", me.id);
        order.put("outer_id", "inv-" + id);
        order.put("invoice_id", String.valueOf(id));
        order.put("invoice_url", server.baseUrl() + "/invoice/" + id);
        order.put("channel", c.num("channel", 0));
        order.put("coins", coins);
        order.put("cash", coins * CASH_PER_COIN);
        order.put("status", 0);
        store.orders.put(id, order);
        return ApiServer.GSON.toJsonTree(order);
    }

    /** An invoice's state: never paid here (status 0). */
    private Object invoiceConfirm(Call c) throws ApiError {
        Map<String, Object> order = store.orders.get(c.num("order_id", 0));
        if (order == null || !Long.valueOf(c.me().id).equals(order.get("mid"))) {
            throw new ApiError(-1, "no such invoice");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", (Integer) order.get("status"));
        return o;
    }

    // ---- screens opened by link: top gifters, rating feedback, the phone check before log-in ----

    /** The members who sent a member ("uid") gifts, most coins first, a page from "offset". */
    private Object topGifters(Call c) throws ApiError {
        Store.User u = target(c, "uid");
        List<Map.Entry<Long, Long>> senders = new ArrayList<>(u.giftsFrom.entrySet());
        senders.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        long offset = c.num("offset", 0);
        int end = (int) Math.min(senders.size(), offset + PAGE);
        JsonArray list = new JsonArray();
        for (int i = (int) Math.max(0, offset); i < end; i++) {
            Store.User sender = store.users.get(senders.get(i).getKey());
            JsonObject o = new JsonObject();
            o.addProperty("mid", sender.id);
            o.addProperty("name", sender.name);
            o.addProperty("avatar", sender.avatar);
            o.addProperty("coin", senders.get(i).getValue());
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("more", end < senders.size() ? 1 : 0);
        o.addProperty("offset", end);
        return o;
    }

    /** A rating (score 1 to 5, with the reason given) from the rating dialog, kept with the reports. */
    private Object ratingFeedback(Call c) throws ApiError {
        long score = c.num("score", 0);
        if (score < 1 || score > 5) {
            throw new ApiError(-1, "score must be 1 to 5");
        }
        report(c);
        return new JsonObject();
    }

    /** Whether a number has an account ("register") and the account a password ("pw" set), asked before log-in. */
    private Object checkPhone(Call c) {
        Store.User u = store.byPhone(area(c), c.str("phone", ""));
        boolean registered = u != null && u.registered;
        JsonObject o = new JsonObject();
        o.addProperty("register", registered ? 1 : 0);
        o.addProperty("pw", registered && u.pwdDigest != null ? "1" : "");
        return o;
    }

    // ---- contacts, promotions, the own splash, the storage host's files ----

    /** The app's XOR keys for phone numbers: the one it sends them with, the one it reads answers by. */
    private static final byte[] PHONE_LIST_KEY = "YOUR_CONTACT_XOR_KEY".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    private static final byte[] RELATION_KEY = "YOUR_PHONE_KEY".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /** The protocol's XOR-hex (XorUtils.xorToHex): each byte XOR the key, which repeats every 8 bytes. */
    private static String hexXor(byte[] src, byte[] key) {
        StringBuilder out = new StringBuilder(src.length == 1 ? "0" : "");
        for (int i = 0; i < src.length; i++) {
            out.append(String.format("%02x", (src[i] ^ key[i % 8]) & 0xff));
        }
        return out.toString();
    }

    private static byte[] xorHex(String hex, byte[] key) {
        String h = hex.length() % 2 == 1 ? hex.substring(1) : hex;
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16) ^ key[i % 8]);
        }
        return out;
    }

    /** A time in seconds as the app parses it (ISO-8601, UTC). */
    private static String iso(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).toString();
    }

    /** The address book (update_help_info): its file part holds {"contacts":[{name, phone}]}. */
    private Object uploadContacts(Call c) throws ApiError {
        Store.User me = c.me();
        JsonElement file = com.google.gson.JsonParser.parseString(c.str("file", "{}"));
        if (!file.isJsonObject() || !file.getAsJsonObject().has("contacts")) {
            throw new ApiError(-1, "no contacts");
        }
        List<String> book = new ArrayList<>();
        for (JsonElement e : file.getAsJsonObject().getAsJsonArray("contacts")) {
            JsonObject contact = e.getAsJsonObject();
            book.add(contact.get("name").getAsString() + " " + contact.get("phone").getAsString());
        }
        store.contacts.put(me.id, book);
        return new JsonObject();
    }

    /** The coins a first top-up earns on top of its pack. */
    private static final long FIRST_RECHARGE_BONUS = 60;

    /** The first top-up offer: open to a member until one of their top-ups is paid (none is, here). */
    private Object firstRecharge(Call c) throws ApiError {
        Store.User me = c.me();
        boolean paid = false;
        for (Map<String, Object> order : store.orders.values()) {
            paid |= Long.valueOf(me.id).equals(order.get("mid")) && !Integer.valueOf(0).equals(order.get("status"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", store.hasPromotion("first_recharge") ? 1 : 0);
        o.addProperty("is_join_activity", paid ? 0 : 1);
        o.addProperty("give_coin", FIRST_RECHARGE_BONUS);
        o.addProperty("activity_url", server.baseUrl() + "/activity/first-recharge");
        return o;
    }

    /** The invite promotion's pages for a member (the code is the member's id) and the server's time. */
    private Object inviteInfo(Call c) throws ApiError {
        Store.User me = c.me();
        JsonObject o = new JsonObject();
        o.addProperty("server_time", iso(now()));
        o.addProperty("flag", store.hasPromotion("event_invite") && me.registered ? 1 : 0);
        o.addProperty("invite_code_url", server.baseUrl() + "/invite/code?invite_code=" + me.id);
        o.addProperty("activity_url", server.baseUrl() + "/invite/home");
        o.addProperty("redpack_url", server.baseUrl() + "/invite/redpack?mid=" + me.id);
        return o;
    }

    private Object bindInvite(Call c) throws ApiError {
        Store.User me = c.me();
        Store.User inviter = null;
        try {
            inviter = store.users.get(Long.parseLong(c.str("invite_code", "")));
        } catch (NumberFormatException ignored) {
            // not a code of ours
        }
        if (inviter == null || inviter.id == me.id) {
            throw new ApiError(-1, "no such invite code");
        }
        if (store.invitedBy.containsKey(me.id)) {
            throw new ApiError(-1, "an invite code is already bound");
        }
        store.invitedBy.put(me.id, inviter.id);
        JsonObject o = new JsonObject();
        o.addProperty("inviter", inviter.id);
        return o;
    }

    /** How many members bound this member's invite code. */
    private Object inviteCount(Call c) throws ApiError {
        Store.User me = c.me();
        int counter = 0;
        for (Long inviter : store.invitedBy.values()) {
            counter += inviter == me.id ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("counter", counter);
        return o;
    }

    private JsonObject adConfig() {
        JsonObject splash = new JsonObject();
        splash.addProperty("enable", store.selfSplash);
        JsonObject o = new JsonObject();
        o.add("splash", splash);
        return o;
    }

    /** The own splash: its settings, and no splash ads (the store holds none). */
    private JsonObject selfSplash() {
        JsonObject config = new JsonObject();
        config.addProperty("hot_background_time", store.hotBackgroundTime);
        config.addProperty("timeout", 3000);
        config.addProperty("callback", "");
        JsonObject o = new JsonObject();
        o.add("list", new JsonArray());
        o.add("common_cfg", config);
        return o;
    }

    /**
     * The storage host's config files (GET /<env>/...): the domain config pointing every API host
     * here, the promotions running and the games to preload; null for any other path.
     */
    JsonElement configFile(String path) {
        switch (path.replaceFirst("^/[^/]+", "")) {
            case "/config/domain.json":
                JsonObject domains = new JsonObject();
                for (String api : new String[] {"server_api", "web_api", "h5_api", "activity_api"}) {
                    domains.addProperty(api, server.address());
                }
                return domains;
            case "/activity/config.json":
                return ApiServer.GSON.toJsonTree(store.promotions);
            case "/games-preload/preload_list.json":
                JsonArray games = new JsonArray();
                for (Map.Entry<String, Long> g : store.preloadGames.entrySet()) {
                    JsonObject game = new JsonObject();
                    game.addProperty("name", g.getKey());
                    game.addProperty("url", server.baseUrl() + "/img/" + g.getValue());
                    games.add(game);
                }
                return games;
            default:
                return null;
        }
    }
}
