/*
 * Keeps recent search keywords as a JSON string list in the common shared preferences, under one
 * key. Reads parse that JSON. Each record rebuilds the whole list and writes it back with apply,
 * which is asynchronous. Clearing removes the key.
 */
package cn.cc.hi.ui.follow.search.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.util.CollectionUtils;

import com.zy.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public enum SearchHistoryManager {

    INSTANCE;

    
    /**
     * Returns null, not an empty list, when nothing is stored or the JSON fails to parse, so
     * callers must allow for null.
     */
    public List<String> getHistory() {
        SharedPreferences prefs = AppPrefs.getCommonPrefs();
        String json = prefs.getString("pref_search_history", null);
        List<String> result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JsonUtil.parseList(json, String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 记录搜索关键词，最新的排在最前，最多保留 3 条。
     */
    public void recordHistory(@NonNull String keyword) {
        List<String> list = getHistory();
        if (CollectionUtils.isEmpty(list)) {
            list = new ArrayList<>();
        }
        // Removing the keyword first moves a repeated keyword to the front instead of storing it
        // twice. For example, recording b on [a,b,c] gives [a,c], and then [b,a,c].
        list.remove(keyword);
        // Trims to two entries before the insert. For example, recording d on [a,b,c] keeps [a,b],
        // then gives [d,a,b].
        if (list.size() >= 3) {
            list.subList(2, list.size()).clear();
        }
        list.add(0, keyword);

        String json = JsonUtil.toJson(list);
        SharedPreferences prefs = AppPrefs.getCommonPrefs();
        prefs.edit().putString("pref_search_history", json).apply();
    }

    
    public void clearHistory() {
        SharedPreferences prefs = AppPrefs.getCommonPrefs();
        prefs.edit().remove("pref_search_history").apply();
    }

}
