/*
 * Decides when to show the rating dialog, at most once: a feature switch must be on, the device
 * must be on Wi-Fi, and the user must either have refreshed enough posts today or have just
 * posted. The daily count is kept in common preferences as a JSON object keyed by today's short
 * date, and a preference flag records that the dialog was shown, so it is not shown again after a
 * restart.
 */
package cn.cc.hi.common.instance;

import android.content.Context;
import android.text.TextUtils;

import cn.cc.hi.api.abtest.ABCache;
import cn.cc.hi.api.abtest.FeatureSwitch;
import cn.cc.hi.ui.dialog.RatingDialog;
import cn.cc.hi.util.TimeUtils;

import com.zy.network.receiver.NetworkMonitor;
import com.zy.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public enum RatingGuideDialogManager {
    INSTANCE;

    private int mReadPostPageNum = 0;
    private boolean mIsEnabled;
    /**
     * This initialiser runs before the constructor body, so the check there already sees the
     * persisted flag.
     */
    private boolean mIsShowed = AppPrefs.getCommonPrefs().getBoolean("pref_bool_rating_guide_showed", false);

    RatingGuideDialogManager() {
        FeatureSwitch featureSwitch = ABCache
                .load("enable_rating_guide", FeatureSwitch.class);
        if (featureSwitch != null && featureSwitch.enable) {
            mIsEnabled = true;
        }

        if (!mIsShowed && mIsEnabled) {
            String readPostsStr = AppPrefs.getCommonPrefs()
                    .getString("pref_string_read_posts", null);
            if (TextUtils.isEmpty(readPostsStr)) {
                mReadPostPageNum = 0;
            } else {
                JSONObject jsonObject = JsonUtil.parseJsonObject(readPostsStr);
                if (null == jsonObject){
                    // A stored value that cannot be parsed leaves the count at 0 for this run.
                    return;
                }
                String current = TimeUtils.formatShortDate(System.currentTimeMillis() / 1000);
                // Only today's entry counts; an entry for an earlier date is ignored.
                int readPost = jsonObject.optInt(current, 0);
                if (readPost > 0) {
                    mReadPostPageNum = readPost;
                }
            }
        }
    }

    public void increaseReadPostNumByRefresh() {
        if (!mIsShowed && mIsEnabled) {
            String readPostsStr = AppPrefs.getCommonPrefs()
                    .getString("pref_string_read_posts", null);
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(readPostsStr)) {
                jsonObject = JsonUtil.parseJsonObject(readPostsStr);
            }

            // The count is kept per day; a new day starts again from zero.
            String current = TimeUtils.formatShortDate(System.currentTimeMillis() / 1000);
            if (jsonObject == null || !jsonObject.has(current)) {
                // The first refresh of a day records 0, so the thirteenth refresh brings the count
                // to 12, the threshold checked on tab change.
                mReadPostPageNum = 0;
            } else {
                mReadPostPageNum += 1;
            }

            // A new object holding only today's key replaces the stored one, which drops earlier
            // days.
            jsonObject = new JSONObject();
            try {
                jsonObject.put(current, mReadPostPageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppPrefs.getCommonPrefs().edit().putString("pref_string_read_posts", jsonObject.toString()).apply();
        }
    }


    public void mayShowRatingGuideDialogOnTabChange(Context context) {
        if (!mIsShowed && mIsEnabled) {
            if (!NetworkMonitor.isWifi()) {
                return;
            }

            if (mReadPostPageNum >= 12) {
                new RatingDialog(context).show();
                AppPrefs.getCommonPrefs().edit().putBoolean("pref_bool_rating_guide_showed", true).apply();
                mIsShowed = true;
            }
        }
    }

    /**
     * Unlike the tab-change path, posting needs no read count; Wi-Fi and the not-yet-shown flag
     * are enough.
     */
    public void mayShowRatingGuideDialogOnPostNew(Context context) {
        if (!mIsShowed && mIsEnabled) {
            if (!NetworkMonitor.isWifi()) {
                return;
            }

            new RatingDialog(context).show();
            AppPrefs.getCommonPrefs().edit().putBoolean("pref_bool_rating_guide_showed", true).apply();
            mIsShowed = true;
        }
    }
}
