/*
 * Holds one member's profile, social counts, medals and live-room account flags. Gson fills it
 * from the JSON keys named in each SerializedName, and it moves between Android components as a
 * Parcel. The Parcel constructor reads fields in exactly the order writeToParcel writes them, so
 * the two must always change together. Equality and hashing use only id. getBadgeMedals builds on
 * getRankingMedal to give one ranking medal followed by every other medal.
 */
package cn.cc.hi.data.member;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cc.hi.data.post.ImgUrlStruct;
import cn.cc.hi.live.net.data.Medal;
import cn.cc.hi.live.net.data.TopGifter;
import cn.cc.hi.util.CollectionUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberInfoBean implements Parcelable, Serializable {

    /**
     * Accepts either the id or the mid key; when both are present, Gson keeps the one it reads
     * last.
     */
    @SerializedName(value = "id", alternate = "mid")
    public long id;
    public long sid;
    @SerializedName("s_type")
    public int roomType;
    @SerializedName(value = "isreg")
    public int isRegister;
    @SerializedName("create_time")
    public String ct;
    @SerializedName("phone")
    public String phone;
    @SerializedName("name")
    public String nickName;
    @SerializedName("gender")
    public int gender;
    @SerializedName("avatar")
    public String avatarId;
    @SerializedName("sign")
    public String userSign;
    @SerializedName("up")
    public int likeCount;
    @SerializedName("atted")
    public int followStatus;
    @SerializedName("atts")
    public int followCount;
    @SerializedName("fans")
    public int fansCount;
    @SerializedName("birth")
    public long birthTimestamp;
    @SerializedName("avatar_urls")
    public ImgUrlStruct avatarUrl;
    @SerializedName("assets")
    public Tiara tiara;
    //帖子日帖精选数
    @SerializedName("recs")
    public long postRecs;
    //周排行
    @SerializedName("rank")
    public long rank;
    @SerializedName("epaulet")
    public List<Medal> medals;

    /**直播参数*/
    //钻石余额
    @SerializedName("diamond_balance")
    public long diamondBalance;
    //游戏余额
    @SerializedName("total_game_balance")
    public long gameBalance;
    //D标志位
    @SerializedName("d_tag")
    public boolean dTag;
    //主播身份判断参数（直播中就是主播）
    @SerializedName("is_anchor")
    public boolean isAnchor;
    //观众身份判断参数（直播中就是观众）
    @SerializedName("is_audience")
    public boolean isAudience;
    //充值权限
    @SerializedName("allow_charge")
    public int allowChargeLive;
    //强制游戏权限
    @SerializedName("allow_game")
    public int allowGameLive;
    //提现权限
    @SerializedName("can_withdraw")
    public boolean canWithdraw;
    /**
     * Starts at RECHARGE_TYPE_GOOGLE_PLAY, which stays in place when Gson builds the bean through
     * the no-argument constructor and the recharge_type key is missing.
     */
    @SerializedName("recharge_type")
    public int rechargeType = RECHARGE_TYPE_GOOGLE_PLAY;
    public static final int RECHARGE = 2, RECHARGE_TYPE_GOOGLE_PLAY = 1, RECHARGE_TYPE_XENDIT = 2;
    @SerializedName("top_gifters")
    public List<TopGifter> topGifters;

    @SerializedName("is_pay")
    public int isRecharge;//是否充值

    @SerializedName("hiliveid")
    public String hiliveId;


    public MemberInfoBean() {
    }

    /**
     * Reads values in the same order and with the same types that writeToParcel used, so adding,
     * removing or reordering a field on one side only shifts every later read. Booleans come back
     * from single bytes, where non-zero means true.
     */
    protected MemberInfoBean(Parcel in) {
        id = in.readLong();
        sid = in.readLong();
        roomType = in.readInt();
        isRegister = in.readInt();
        ct = in.readString();
        phone = in.readString();
        nickName = in.readString();
        gender = in.readInt();
        avatarId = in.readString();
        userSign = in.readString();
        likeCount = in.readInt();
        followStatus = in.readInt();
        followCount = in.readInt();
        fansCount = in.readInt();
        birthTimestamp = in.readLong();
        avatarUrl = in.readParcelable(ImgUrlStruct.class.getClassLoader());
        tiara = in.readParcelable(Tiara.class.getClassLoader());
        postRecs = in.readLong();
        rank = in.readLong();
        // createTypedArrayList gives null when a null list was written, so medals can be null
        // after unparcelling.
        medals = in.createTypedArrayList(Medal.CREATOR);
        diamondBalance = in.readLong();
        gameBalance = in.readLong();
        dTag = in.readByte() != 0;
        isAnchor = in.readByte() != 0;
        isAudience = in.readByte() != 0;
        allowChargeLive = in.readInt();
        allowGameLive = in.readInt();
        canWithdraw = in.readByte() != 0;
        rechargeType = in.readInt();
        topGifters = in.createTypedArrayList(TopGifter.CREATOR);
        hiliveId = in.readString();
        isRecharge = in.readInt();
    }

    /**
     * Booleans go out as 1 or 0 bytes, and lists go through writeTypedList, which marks a null
     * list so the reader restores null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(sid);
        dest.writeInt(roomType);
        dest.writeInt(isRegister);
        dest.writeString(ct);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeInt(gender);
        dest.writeString(avatarId);
        dest.writeString(userSign);
        dest.writeInt(likeCount);
        dest.writeInt(followStatus);
        dest.writeInt(followCount);
        dest.writeInt(fansCount);
        dest.writeLong(birthTimestamp);
        dest.writeParcelable(avatarUrl, flags);
        dest.writeParcelable(tiara, flags);
        dest.writeLong(postRecs);
        dest.writeLong(rank);
        dest.writeTypedList(medals);
        dest.writeLong(diamondBalance);
        dest.writeLong(gameBalance);
        dest.writeByte((byte) (dTag ? 1 : 0));
        dest.writeByte((byte) (isAnchor ? 1 : 0));
        dest.writeByte((byte) (isAudience ? 1 : 0));
        dest.writeInt(allowChargeLive);
        dest.writeInt(allowGameLive);
        dest.writeByte((byte) (canWithdraw ? 1 : 0));
        dest.writeInt(rechargeType);
        dest.writeTypedList(topGifters);
        dest.writeString(hiliveId);
        dest.writeInt(isRecharge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberInfoBean> CREATOR = new Creator<MemberInfoBean>() {
        @Override
        public MemberInfoBean createFromParcel(Parcel in) {
            return new MemberInfoBean(in);
        }

        @Override
        public MemberInfoBean[] newArray(int size) {
            return new MemberInfoBean[size];
        }
    };

    /**
     * Any positive followStatus counts as followed; zero and negative values do not.
     */
    public boolean isFollowed() {
        return followStatus > 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two beans with the same id are equal whatever their other fields hold, so sets and list
        // lookups treat a refreshed profile as the same member.
        return obj instanceof MemberInfoBean && id == ((MemberInfoBean) obj).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, keeping it consistent with
        // equals; for id 5 the result is 5.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Returns the first medal of the highest type among 1001, 1002 and 1003, or null when there
     * are no medals or none of those types. A later medal replaces the current pick only if its
     * type is strictly higher. For types [1002, 1001, 1003, 1003] the pick is 1002, stays 1002,
     * becomes the first 1003 and then stays there.
     */
    public Medal getRankingMedal() {
        if (CollectionUtils.isEmpty(medals)) {
            return null;
        }
        Medal rankingMedal = null;
        for (Medal medal : medals) {
            if (medal.type == 1001 && rankingMedal == null) {
                rankingMedal = medal;
            }
            if (medal.type == 1002 && (rankingMedal == null || rankingMedal.type < 1002)) {
                rankingMedal = medal;
            }
            if (medal.type == 1003 && (rankingMedal == null || rankingMedal.type < 1003)) {
                rankingMedal = medal;
            }
        }
        return rankingMedal;
    }

    /**
     * Returns null when there are no medals. Otherwise it returns a new list with the ranking
     * medal first, then every medal whose type is outside 1001 to 1003, in original order, so
     * extra ranking medals are dropped. In that case the result is never empty, since each medal
     * either has a ranking type or is copied. Example: types [1001, 7, 1003, 9] give [1003, 7, 9].
     */
    public List<Medal> getBadgeMedals() {
        if (CollectionUtils.isEmpty(medals)) {
            return null;
        }
        List<Medal> result = new ArrayList<>();
        Medal rankingMedal = getRankingMedal();
        if (rankingMedal != null) {
            result.add(rankingMedal);
        }
        for (Medal medal : medals) {
            if (medal.type != 1001 && medal.type != 1002 && medal.type != 1003) {
                result.add(medal);
            }
        }
        return result;
    }
}
