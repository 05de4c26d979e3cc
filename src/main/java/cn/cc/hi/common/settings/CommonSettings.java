/*
 * Keeps one shared instance of the signed-in user's draft-sending state, and getInstance reloads
 * it whenever the account's user id differs from the one last loaded. Only the failed list is
 * stored: persistDrafts writes it to the user preferences as a JSON array of {type, draft}
 * objects, and loadDrafts reads it back, choosing TopicDraft or CommentDraft by type and skipping
 * ids that recordDraftDeleted marked. The queued and sending lists and the flag live only in
 * memory. The mutating methods lock the instance itself, and the getters hand out the live lists,
 * not copies.
 */
package cn.cc.hi.common.settings;

import android.content.SharedPreferences;

import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.draft.model.CommentDraft;
import cn.cc.hi.draft.model.PostDraft;
import cn.cc.hi.draft.model.TopicDraft;
import cn.cc.hi.feature.account.Account;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-user state of the drafts being sent: the failed, queued and sending lists shown by the
 * comment status strip, the "sending" flag, and the ids of drafts the user deleted. The failed list
 * is kept in the user's preferences, so it survives restarts.
 */
public class CommonSettings {

    private static final String KEY_FAILED_DRAFTS = "common_failed_drafts";
    private static final String KEY_DELETED_DRAFTS = "common_deleted_drafts";

    private static final CommonSettings INSTANCE = new CommonSettings();

    /**
     * The same Gson writes and reads drafts, so both sides skip exactly the same fields: those
     * declared in java.* classes and those of a Throwable type.
     */
    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // The Observable base and the exception are run-time state only.
                    return f.getDeclaringClass().getName().startsWith("java.")
                            || Throwable.class.isAssignableFrom(f.getDeclaredClass());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private final List<PostDraft> failedDrafts = new ArrayList<>();
    private final List<PostDraft> queuedDrafts = new ArrayList<>();
    private final List<PostDraft> sendingDrafts = new ArrayList<>();
    private volatile boolean sending;
    /**
     * -1 means nothing is loaded yet, so the first getInstance call loads for any real user id.
     */
    private long loadedUserId = -1;

    public static CommonSettings getInstance() {
        // Checked without the lock; refresh is synchronized itself.
        if (INSTANCE.loadedUserId != INSTANCE.getUserId()) {
            INSTANCE.refresh();
        }
        return INSTANCE;
    }

    public long getUserId() {
        return Account.INSTANCE.getUserId();
    }

    public List<PostDraft> getFailedDrafts() {
        return failedDrafts;
    }

    public List<PostDraft> getQueuedDrafts() {
        return queuedDrafts;
    }

    public List<PostDraft> getSendingDrafts() {
        return sendingDrafts;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    /** Reloads the current user's failed drafts from the preferences. */
    public synchronized void refresh() {
        long userId = getUserId();
        // Queued and sending state belong to one user, so they are dropped only on a user switch;
        // the failed list is reloaded every time.
        if (userId != loadedUserId) {
            queuedDrafts.clear();
            sendingDrafts.clear();
            sending = false;
        }
        loadedUserId = userId;
        failedDrafts.clear();
        failedDrafts.addAll(loadDrafts(AppPrefs.getUserPrefs(), loadDeletedIds(AppPrefs.getUserPrefs())));
    }

    /** A logout (false) drops every list and the flag; the stored failures go with it. */
    public synchronized void onLoginStateChange(boolean loggedIn) {
        if (!loggedIn) {
            failedDrafts.clear();
            queuedDrafts.clear();
            sendingDrafts.clear();
            sending = false;
            // Writes an empty array, replacing whatever failures were stored.
            persistDrafts(failedDrafts);
        }
        // Records the current id so the next getInstance call does not reload.
        loadedUserId = getUserId();
    }

    /** Keeps the stored failures in step after each state change that DraftManager reports. */
    public synchronized void onDraftStateChanged(PostDraft draft, long newId, int state) {
        // The arguments are not used; the whole failed list is rewritten.
        persistDrafts(failedDrafts);
    }

    /** Removes every draft whose id equals timestamp; returns whether one was removed. */
    public static boolean removeDraft(long timestamp, List<PostDraft> drafts) {
        if (drafts == null) {
            return false;
        }
        boolean removed = false;
        // Walks backwards so a removal never shifts an entry still to be visited: ids [5, 7, 5]
        // with timestamp 5 remove index 2, keep 7, then remove index 0, leaving [7] and returning
        // true.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            PostDraft draft = drafts.get(i);
            if (draft != null && draft.id == timestamp) {
                drafts.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    /** Stores drafts as the current user's failed drafts. */
    public static void persistDrafts(List<PostDraft> drafts) {
        JsonArray array = new JsonArray();
        if (drafts != null) {
            for (PostDraft draft : new ArrayList<>(drafts)) {
                if (draft == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                // TopicDraft is tagged "topic" and every other draft "comment"; loadDrafts maps
                // these back to TopicDraft and CommentDraft.
                item.addProperty("type", draft instanceof TopicDraft ? "topic" : "comment");
                item.add("draft", GSON.toJsonTree(draft));
                array.add(item);
            }
        }
        AppPrefs.getUserPrefs().edit().putString(KEY_FAILED_DRAFTS, array.toString()).apply();
    }

    /** Marks draft id as deleted by userId and drops it from the stored failures. */
    public static void recordDraftDeleted(long id, long userId) {
        SharedPreferences prefs = AppPrefs.getUserPrefs();
        // Copies the stored set before adding, since the set returned by getStringSet must not be
        // changed; entries read "userId:id", the form loadDrafts checks against owner:id.
        Set<String> deleted = new HashSet<>(prefs.getStringSet(KEY_DELETED_DRAFTS, new HashSet<String>()));
        deleted.add(userId + ":" + id);
        prefs.edit().putStringSet(KEY_DELETED_DRAFTS, deleted).apply();
        CommonSettings settings = INSTANCE;
        // Locks the same monitor as the synchronized instance methods, and rewrites storage only
        // when a draft was actually removed.
        synchronized (settings) {
            if (removeDraft(id, settings.failedDrafts)) {
                persistDrafts(settings.failedDrafts);
            }
        }
    }

    private Set<String> loadDeletedIds(SharedPreferences prefs) {
        return prefs.getStringSet(KEY_DELETED_DRAFTS, new HashSet<String>());
    }

    private List<PostDraft> loadDrafts(SharedPreferences prefs, Set<String> deletedIds) {
        List<PostDraft> drafts = new ArrayList<>();
        String json = prefs.getString(KEY_FAILED_DRAFTS, null);
        if (json == null) {
            return drafts;
        }
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject item = element.getAsJsonObject();
                // A missing or malformed field throws a RuntimeException, caught below, which
                // keeps the drafts read before the bad entry and drops the rest.
                Class<? extends PostDraft> type = "topic".equals(item.get("type").getAsString())
                        ? TopicDraft.class : CommentDraft.class;
                PostDraft draft = GSON.fromJson(item.get("draft"), type);
                if (draft != null && !deletedIds.contains(draft.owner + ":" + draft.id)) {
                    drafts.add(draft);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return drafts;
    }
}
