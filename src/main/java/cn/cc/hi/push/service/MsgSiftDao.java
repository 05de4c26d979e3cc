/*
 * Records push message ids in the msg_push_sift table so a message is handled only once. saveSift
 * stores or refreshes an id, hasSiftedMsg and isFiltered check for one, getLatestSiftTime reads
 * the newest create_time of type-2 rows, and trimTables keeps msg_sift and msg_push_sift bounded.
 * Every method opens the shared handle from NotifyDatabase.getDatabase().
 */
package cn.cc.hi.push.service;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import cn.cc.hi.push.notify.NotifyDatabase;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

final class MsgSiftDao {
    /**
     * 是否需要过滤消息，status不为1时总是过滤
     *
     * @param status 消息状态
     * @param msgId  消息id
     * @return true 过滤，false不过滤
     */
    static boolean isFiltered(int status, String msgId) {
        // Only status 1 checks the table. For example, status 2 returns true without running a
        // query.
        if (status == 1) {
            return hasSiftedMsg(msgId);
        }
        return true;
    }

    /**
     * 是否存在已过滤的消息
     */
    public static boolean hasSiftedMsg(String msgId) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = NotifyDatabase.getDatabase();
            final SupportSQLiteQuery query =
                    SupportSQLiteQueryBuilder
                            .builder("msg_push_sift")
                            .columns(new String[]{"msg_id", "create_time"})
                            .selection("msg_id=?", null)
                            .create();
            // The builder leaves a ? placeholder in the SQL, and msgId is bound here at rawQuery
            // time.
            cursor = database.rawQuery(query.getSql(), new String[]{msgId});
            // Any matching row counts; its columns are not read.
            if (cursor != null && cursor.moveToFirst()) {
                isExist = true;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * 获取最近一条msg_type为2的消息的入库时间
     *
     * @return 消息时间，没有时为0
     */
    static long getLatestSiftTime() {
        long siftTime = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = NotifyDatabase.getDatabase();
            final SupportSQLiteQuery query =
                    SupportSQLiteQueryBuilder
                            .builder("msg_push_sift")
                            .columns(new String[]{"msg_id", "create_time"})
                            .selection("msg_type=2", null)
                            .orderBy("create_time desc")
                            .limit("1")
                            .create();
            cursor = database.rawQuery(query.getSql(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // Index 1 is create_time because of the column order given above. The result stays
                // 0 when no type-2 row exists.
                siftTime = cursor.getLong(1);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return siftTime;
    }

    /**
     * 修剪表：msg_sift超过500条时只保留最新250条，msg_push_sift超过1000条时只保留最新500条
     */
    public static void trimTables() {
        SQLiteDatabase database = NotifyDatabase.getDatabase();
        // The count is read from column 1, so the rowid in column 0 is ignored.
        Cursor cursor = database.rawQuery("select rowid,count(msg_id) from msg_sift", null);
        try {
            // The check is >= 500, so exactly 500 rows already trigger the cut to the newest 250
            // by create_time.
            if (cursor.moveToFirst() && cursor.getLong(1) >= 500) {
                database.execSQL("delete from msg_sift where rowid not in (select rowid from msg_sift order by create_time desc limit 250);");
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        cursor = database.rawQuery("select rowid,count(msg_id) from msg_push_sift", null);
        try {
            // At 1000 rows or more, only the newest 500 by create_time are kept. For example, 1000
            // rows become 500.
            if (cursor.moveToFirst() && cursor.getLong(1) >= 1000) {
                database.execSQL("delete from msg_push_sift where rowid not in (select rowid from msg_push_sift order by create_time desc limit 500);");
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 保存消息已过滤
     */
    static void saveSift(String msgId, int msgType) {
        // Null or empty ids are not stored.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        SQLiteDatabase database = NotifyDatabase.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_id", msgId);
        contentValues.put("msg_type", msgType);
        // The update first tries an existing row and changes only msg_type, so its original
        // create_time is kept. An insert with the current time happens only when no row was
        // updated.
        if (database.updateWithOnConflict("msg_push_sift", contentValues, "msg_id=?", new String[]{msgId}, 4) < 1) {
            //插入数据
            contentValues.put("create_time", System.currentTimeMillis());
            database.insert("msg_push_sift", null, contentValues);
        }
    }
}
