/*
 * Keeps each owner's notification rows in the msg_notify_201903 table of the database from
 * NotifyDatabase.getDatabase(). saveNotify writes a server alert, loadNotifies reads rows back
 * into Notify objects, and the other static methods mark, delete, patch or trim rows. Rows are
 * keyed by owner and notify_id, and every single-row update or delete also matches update_time, so
 * callers must pass the time the row was stored with or nothing changes. The JSON parts (member,
 * src, new) are stored as UTF-8 blobs and parsed back with JsonUtil on load. Only loadNotifies and
 * saveNotify are synchronized on the class.
 */
package cn.cc.hi.push.notify;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import cn.cc.hi.database.AbsSQLiteOpenHelper;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.Notify;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.zy.util.JsonUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyDao {
    private static String dbName = "NotifyDB";

    /**
     * Builds the WHERE clause from a subType prefix chosen by filter, which always ends in "and "
     * or is empty, then the owner test. For example, filter 2 with ignoreUnRead false gives
     * "subType=90 and owner=7 and is_read= 0". Filter 3 matches every subType, and any value other
     * than 2 to 6 falls to the default, which excludes subType 90. The caller owns the returned
     * cursor and must close it.
     */
    private static Cursor queryNotifyCursor(long owner, int filter, boolean ignoreUnRead) {
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        String selection;
        if (filter == 3) {
            selection = "";
        } else if (filter == 2) {
            selection = "subType=90 and ";
        } else if (filter == 4) {
            selection = "subType!=10 and subType!=60 and subType!=1030 and subType!=100 and ";
        } else if (filter == 6) {
            selection = "subType=100 and ";
        } else if (filter == 5) {
            selection = "(subType=10 or subType=60 or subType=1030) and ";
        } else {
            selection = "subType!=90 and ";//subType不等于90
        }
        selection += "owner" + "=" + owner;
        if (!ignoreUnRead) {
            selection += " and is_read= 0";
        }
        // Unread rows sort first because is_read>0 evaluates to 0 for unread and 1 for read, then
        // the newest update_time comes first. At most 200 rows are returned, and no arguments are
        // bound because the clause holds only literal values.
        final SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder("msg_notify_201903")
                .selection(selection, null)
                .columns(new String[]{
                        "notify_id",
                        "owner",
                        "member",
                        "type",
                        "subType",
                        "brief",
                        "is_read",
                        "pid",
                        "rid",
                        "tid",
                        "vid",
                        "p_r_id",
                        "danmaku_id",
                        "content",
                        "like",
                        "vote",
                        "review",
                        "danmaku",
                        "share",
                        "thumbnail",
                        "update_time",
                        "image_type",
                        "src",
                        "new",
                })
                .orderBy("is_read>0,update_time desc")
                .limit(String.valueOf(200))
                .create();
        return sql.rawQuery(query.getSql(), null);
    }

    /**
     * Runs the query for Account.INSTANCE.getUserId(); the owner argument is only copied into each
     * built Notify. Rows keep the query order: unread first, newest first. The filter value is
     * also passed to setNewFlag.
     */
    public synchronized static List<Notify> loadNotifies(long owner, int filter, boolean ignoreUnRead) {
        Cursor cursor = queryNotifyCursor(Account.INSTANCE.getUserId(), filter, ignoreUnRead);
        // The list is presized from the cursor's row count, which is at most 200 because of the
        // query limit.
        List<Notify> result = new ArrayList<Notify>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                int index;
                long id = cursor.getLong(cursor.getColumnIndex("notify_id"));
                index = cursor.getColumnIndex("type");
                int Subtype;
                int Type = cursor.getInt(index);
                Subtype = cursor.getInt(cursor.getColumnIndex("subType"));
                byte[] bytes = cursor.getBlob(cursor.getColumnIndex("member"));
                String str = new String(bytes, Charset.forName("UTF-8"));
                // An empty member text gives an empty JSONArray instead of a parse call.
                final JSONArray users = TextUtils.isEmpty(str) ? new JSONArray() : JsonUtil.parseArray(str);
                String brief = cursor.getString(cursor.getColumnIndex("brief"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                // Only an is_read value of exactly 1 counts as read; 0 or any other value leaves
                // isRead false.
                int i = cursor.getInt(cursor.getColumnIndex("is_read"));
                boolean isRead = false;
                if (i == 1) {
                    isRead = true;
                }
                int thumbCount;
                thumbCount = cursor.getInt(cursor.getColumnIndex("like"));
                int voteCount;
                voteCount = cursor.getInt(cursor.getColumnIndex("vote"));
                int commentCount;
                commentCount = cursor.getInt(cursor.getColumnIndex("review"));
                int danmakuCount;
                danmakuCount = cursor.getInt(cursor.getColumnIndex("danmaku"));
                int shareCount;
                shareCount = cursor.getInt(cursor.getColumnIndex("share"));
                long time;
                time = cursor.getInt(cursor.getColumnIndex("update_time"));
                int imageType;
                imageType = cursor.getInt(cursor.getColumnIndex("image_type"));
                long targetId;
                targetId = cursor.getLong(cursor.getColumnIndex("thumbnail"));
                long pid;
                pid = cursor.getLong(cursor.getColumnIndex("pid"));
                long rid;
                rid = cursor.getLong(cursor.getColumnIndex("rid"));
                long tid;
                tid = cursor.getLong(cursor.getColumnIndex("tid"));
                long vid;
                vid = cursor.getLong(cursor.getColumnIndex("vid"));
                long prid;
                prid = cursor.getLong(cursor.getColumnIndex("p_r_id"));
                long did;
                did = cursor.getLong(cursor.getColumnIndex("danmaku_id"));
                JSONObject src;
                byte[] bytes1 = cursor.getBlob(cursor.getColumnIndex("src"));
                // A null or zero-length src blob gives a null src rather than an empty object, so
                // callers can tell "absent" from "empty".
                if (bytes1 != null && bytes1.length > 0) {
                    String str1 = new String(bytes1, Charset.forName("UTF-8"));
                    src = TextUtils.isEmpty(str1) ? new JSONObject() : JsonUtil.parseObject(str1);
                } else {
                    src = null;
                }
                JSONObject news;
                byte[] bytes2 = cursor.getBlob(cursor.getColumnIndex("new"));
                if (bytes2 != null && bytes2.length > 0) {
                    String str2 = new String(bytes2, Charset.forName("UTF-8"));
                    news = TextUtils.isEmpty(str2) ? new JSONObject() : JsonUtil.parseObject(str2);
                } else {
                    news = null;
                }
                //构造
                Notify.Builder builder = new Notify.Builder();
                Notify notify =
                        builder.setRead(isRead).setNewFlag(filter).setType(Type).setSubtype(Subtype)
                                .setThumbnail(targetId).setImageType(imageType).setId(id).setOwner(owner)
                                .setPid(pid).setRid(rid).setTid(tid).setVid(vid).setDid(did).setPrid(prid)
                                .setLike(thumbCount).setVote(voteCount).setBrief(brief).setContent(content)
                                .setReview(commentCount).setDanmaku(danmakuCount).setShare(shareCount)
                                .setTime(time).setSrc(src).setNewInfo(news)
                                .build();
                // members is assigned directly on the built object, after build, rather than
                // through the builder.
                notify.members = users;
                result.add(notify);
            }
        } finally {
            // The cursor is closed even if decoding or parsing a row throws.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores an alert of the server (/user/get_alert_msgs: id, type, subtype, time, members, src,
     * new) as a row of the owner, its JSON parts as UTF-8 bytes the way loadNotifies reads them. An
     * alert stored with the same time is left as it is (and keeps its read mark); one that changed
     * since (more likers) replaces the stored row, unread again.
     */
    public synchronized static void saveNotify(long owner, JSONObject alert) {
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        String[] args = {String.valueOf(owner), String.valueOf(alert.optLong("id")), String.valueOf(alert.optLong("time"))};
        // A row with the same owner, id and time means the stored copy is current, so the method
        // returns without writing.
        Cursor cursor = sql.rawQuery("select count(*) from msg_notify_201903 where owner=? and notify_id=? and update_time=?", args);
        try {
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        // Any older copy of this alert for the owner is removed first, so at most one row per
        // owner and notify_id remains after the insert.
        sql.delete("msg_notify_201903", "owner=? and notify_id=?", new String[]{args[0], args[1]});
        ContentValues values = new ContentValues();
        values.put("notify_id", alert.optLong("id"));
        values.put("owner", owner);
        JSONArray members = alert.optJSONArray("members");
        // When members is missing, empty bytes are stored, and loadNotifies reads them back as an
        // empty JSONArray.
        values.put("member", (members == null ? "" : members.toString()).getBytes(Charset.forName("UTF-8")));
        values.put("type", alert.optInt("type"));
        // The server key is lowercase "subtype", while the column is subType.
        values.put("subType", alert.optInt("subtype"));
        values.put("brief", alert.optString("brief"));
        values.put("content", alert.optString("content"));
        values.put("is_read", 0);
        values.put("update_time", alert.optLong("time"));
        JSONObject src = alert.optJSONObject("src");
        // A missing src or new object is left out of the row, so loadNotifies returns null for
        // that field.
        if (src != null) {
            values.put("src", src.toString().getBytes(Charset.forName("UTF-8")));
        }
        JSONObject news = alert.optJSONObject("new");
        if (news != null) {
            values.put("new", news.toString().getBytes(Charset.forName("UTF-8")));
        }
        sql.insert("msg_notify_201903", null, values);
    }

    /**
     * 设置除这些子类型以外的通知为已读
     */
    public static boolean markReadBySubTypes(long owner, int... subTypes) {
        // Each subtype adds one exclusion. For example, owner 7 with 90 and 100 gives "owner=7 and
        // subType!=90 and subType!=100". With no subtypes, every row of the owner is marked read.
        // The result is true when any row matched, including rows that were already read.
        String where = "owner" + "=" + owner;
        for (int type : subTypes) {
            where += " and " + "subType" + "!=" + type;
        }
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        return (sql.update("msg_notify_201903", values, where, null)) > 0;
    }

    /**
     * 设置已读
     *
     * @return boolean
     */
    public static boolean markNotifyRead(long owner, long notifyId, long time) {
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // The row must match owner, id and the stored update_time; a different time matches
        // nothing and returns false.
        int rows = sql.update("msg_notify_201903", values,
                "owner=? and " +
                        "notify_id" + " =? and " +
                        "update_time" + " =?",
                new String[]{String.valueOf(owner), String.valueOf(notifyId), String.valueOf(time)});
        return rows > 0;
    }

    /**
     * 删除消息
     *
     * @return 是否删除了消息
     */
    public static boolean existsNotify(long owner, long notifyId, long time) {
        // Deletes the row that matches owner, id and update_time, and returns true only when a row
        // was removed.
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        final long count = sql.delete("msg_notify_201903",
                "owner=? and " +
                        "notify_id" + "=? and " +
                        "update_time" + "=? ",
                new String[]{String.valueOf(owner), String.valueOf(notifyId), String.valueOf(time)});
        return count > 0;
    }

    /**
     * 更新消息的new字段
     *
     * @return boolean
     */
    public static boolean updateNotifyNewField(long owner, long notifyId, long time, JSONObject json) {
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        ContentValues values = new ContentValues();
        // Replaces the whole new blob with the JSON text of json as UTF-8; false means no row had
        // that owner, id and time.
        values.put("new", JsonUtil.toJsonString(json).getBytes(Charset.forName("UTF-8")));
        return sql.update("msg_notify_201903", values,
                "owner=? and " +
                        "notify_id" + " =? and " +
                        "update_time" + " =?",
                new String[]{String.valueOf(owner), String.valueOf(notifyId), String.valueOf(time)}) > 0;
    }

    public static void trimNotifies(long owner) {
        SQLiteDatabase sql = NotifyDatabase.getDatabase();
        // Checks that the table exists first, so the count query is never run against a missing
        // table.
        if (!AbsSQLiteOpenHelper.tableExist(sql, "msg_notify_201903")) {
            return;
        }
        Cursor cursor =
                sql.rawQuery("select rowid,count(notify_id) from msg_notify_201903 where owner=" + owner, null);
        try {
            // When the owner has 200 or more rows, the delete keeps 200 rows of the whole table,
            // ordered unread first, then by highest rowid. For example, 250 rows for the owner
            // become 200 if no other owner has rows.
            if (cursor.moveToFirst() && cursor.getLong(1) >= 200) {
                sql.execSQL("delete from msg_notify_201903 where rowid not in (select rowid from msg_notify_201903 order by is_read asc,rowid desc,update_time desc limit 200);");
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
