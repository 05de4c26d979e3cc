/*
 * Keeps the account's identity, credentials, token and member profile in one process-wide enum
 * singleton, persisted as a single JSON string under the "AccountData" key of the common
 * preferences. The constructor loads that string on first use. Setters change memory only, except
 * setMemberInfo and addFollowCount, which also save. AccountManager calls saveToPreference and
 * reloadUserData after each batch of setters. Token changes are pushed synchronously to registered
 * listeners.
 */
package cn.cc.hi.feature.account;

import android.content.SharedPreferences;

import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.json.account.GuestRegisterJson;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.analytics.AnalyticsManager;

import com.zy.util.JsonUtil;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account Data
 * singleTon
 */
public enum Account {
    INSTANCE;

    private long mid;
    private String gameId;
    private String guestGameId;
    private String pwd;
    private String token;
    private boolean isGuest = true;

    private MemberInfoBean mMemberInfo;
    /**
     * Listeners are never removed here; registering the same instance twice has no effect because
     * the set ignores duplicates.
     */
    private final HashSet<OnTokenChangedListener> tokenChangedListeners = new HashSet<OnTokenChangedListener>();

    /**
     * Runs once, when INSTANCE is first touched, so persisted state is in place before any getter
     * runs.
     */
    Account() {
        loadFromPreference();
    }

    public long getUserId() {
        return mid;
    }

    public String getAvatarId() {
        if(mMemberInfo==null){
            return "";
        }
        return mMemberInfo.avatarId;
    }

    public MemberInfoBean getMemberInfo() {
        return mMemberInfo;
    }

    private LiveUserSimpleInfo userSimpleInfo;

    /**
     * Reuses one cached LiveUserSimpleInfo and overwrites its fields from the current member info
     * on each call, so earlier returned references also see the new values; member info must
     * already be set, since it is read without a null check.
     */
    public LiveUserSimpleInfo getMineSimpleInfo() {
        MemberInfoBean me = Account.INSTANCE.getMemberInfo();
        if (userSimpleInfo == null) {
            userSimpleInfo = new LiveUserSimpleInfo();
        }
        userSimpleInfo.mid = me.id;
        userSimpleInfo.avatar = me.avatarId;
        userSimpleInfo.name = me.nickName;
        userSimpleInfo.avatar = me.avatarId;
        userSimpleInfo.signature = me.userSign;
        userSimpleInfo.rechargeType = me.rechargeType;
        userSimpleInfo.allowChargeLive = me.allowChargeLive;
        userSimpleInfo.allowGameLive = me.allowGameLive;
        return userSimpleInfo;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public int getGender() {
        if(mMemberInfo!=null)
            return mMemberInfo.gender;
        else
            return 0;
    }

    public long getBirth() {
        if(mMemberInfo!=null)
            return mMemberInfo.birthTimestamp;
        else
            return 0;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return pwd;
    }

    /**
     * Guests always get an empty name, even though guest member info holds a localized placeholder
     * nickname.
     */
    public String getUserName() {
        if (isGuest()) {
            return "";
        }

        return mMemberInfo != null ? mMemberInfo.nickName : "";
    }

    public String getGameId() {
        return gameId;
    }

    public String getGuestGameId() {
        return guestGameId;
    }

    /**
     * Besides storing the id, passes it to the push service and analytics so both track the same
     * user.
     */
    public void setUserId(long mid) {
        this.mid = mid;
        AppPrefs.getPushService().syncUserId();
        AnalyticsManager.setUserId(String.valueOf(mid));
    }

    public void setGameId(String gameId, String guestGameId) {
        this.gameId = gameId;
        this.guestGameId = guestGameId;
    }

    /**
     * Ignores null profiles and ids of zero or below, leaving the current profile in place; an
     * accepted profile is saved at once.
     */
    public void setMemberInfo(MemberInfoBean memberInfo) {
        if (memberInfo == null || memberInfo.id <= 0) {
            return;
        }
        this.mMemberInfo = memberInfo;
        saveToPreference();
    }

    /**
     * Unlike setMemberInfo, accepts any id and does not persist.
     */
    public void setTempMemberInfo(MemberInfoBean memberInfo) {
        if (memberInfo == null) {
            return;
        }
        this.mMemberInfo = memberInfo;
    }

    public void setPassword(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Listeners run on the caller's thread on every call, even when the token is unchanged.
     */
    public void setToken(String token) {
        this.token = token;
        for (OnTokenChangedListener listener : tokenChangedListeners) {
            listener.onTokenChanged();
        }
    }

    /**
     * Builds a fresh profile from the guest registration: id from mid, ct copied when present, a
     * localized default nickname, isRegister 0 and no avatar; nothing is persisted here.
     */
    public void setGuestMember(GuestRegisterJson jn) {
        mMemberInfo = new MemberInfoBean();
        mMemberInfo.id = jn.mid;
        if (jn.memberInfo != null) {
            mMemberInfo.ct = jn.memberInfo.ct;
        }
        mMemberInfo.nickName = StringResources.getString(R.string.accountimpl_1001);
        mMemberInfo.isRegister = 0;
        mMemberInfo.avatarId = null;
    }

    /**
     * Serializes fields under short keys (mid, gid, ggid, pwd, tk, guest), with the profile nested
     * as JSON; a JSONException is only printed, and whatever was put before it is still written.
     * apply() writes asynchronously.
     */
    public void saveToPreference() {
        JSONObject o = new JSONObject();
        try {
            o.put("mid", mid);
            o.put("gid", gameId);
            o.put("ggid", guestGameId);
            o.put("pwd", pwd);
            o.put("tk", token);
            o.put("guest", isGuest);
            if (mMemberInfo != null) {
                o.put("member_info", new JSONObject(JsonUtil.toJson(mMemberInfo)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final SharedPreferences.Editor edit = AppPrefs.getCommonPrefs().edit();
        edit.putString("AccountData", o.toString());
        edit.apply();
    }

    public void setGuestFlag(boolean isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Non-guests must have member info set; both gender and birth must be non-zero to count as
     * filled.
     */
    public boolean isFilledGenderOrBirthInfo() {
        if(isGuest()) {
            return false;
        }
        return mMemberInfo.gender != 0 && mMemberInfo.birthTimestamp != 0;
    }

    /**
     * Adds the delta to the follow count but drops the change if the result would go below zero,
     * e.g. a count of 0 with delta -1 stays 0; member info must be set.
     */
    public void addFollowCount(int followDelta) {
        int followCount = mMemberInfo.followCount;
        followCount += followDelta;
        if(followCount < 0) {
            return;
        }
        mMemberInfo.followCount = followCount;
        saveToPreference();
    }

    public void reloadUserData() {
        loadFromPreference();
    }

    /**
     * Missing keys fall back to mid 0, token null and guest true, while pwd and both game ids
     * become empty strings. The profile is replaced only when member_info is present, so an older
     * in-memory profile otherwise survives. With no stored string, or if parsing yields null, all
     * fields keep their current values.
     */
    private void loadFromPreference() {
        final String jsonString = AppPrefs.getCommonPrefs().getString("AccountData", null);
        if (jsonString == null) {
            return;
        }

        JSONObject o = JsonUtil.parseJSONObject(jsonString);
        if (o != null) {
            this.mid = o.optLong("mid", 0);
            this.pwd = o.optString("pwd");
            this.gameId = o.optString("gid");
            this.guestGameId = o.optString("ggid");
            this.token = o.optString("tk", null);
            this.isGuest = o.optBoolean("guest", true);
            JSONObject j = o.optJSONObject("member_info");
            if (j != null) {
                mMemberInfo = JsonUtil.fromJson(j.toString(), MemberInfoBean.class);
            }
        }
    }

    /**
     * The listener is called on every later setToken.
     */
    public void registerOnTokenChangedListener(OnTokenChangedListener listener) {
        tokenChangedListeners.add(listener);
    }

    public interface OnTokenChangedListener {
        void onTokenChanged();
    }
}
