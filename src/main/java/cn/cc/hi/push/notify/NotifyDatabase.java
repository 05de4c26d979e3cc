/*
 * Keeps one process-wide writable database for the push module, opened lazily by getDatabase under
 * double-checked locking. init sets the file-name prefix and opens the database at once. If
 * getDatabase runs before init, the file is opened under the default prefix, and a later init
 * changes only the field, not the open database. onCreate makes the five tables in a new file.
 */
package cn.cc.hi.push.notify;

import android.content.Context;

import cn.cc.base.BaseApplication;
import cn.cc.hi.database.AbsSQLiteOpenHelper;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The database of the push module: the notification list (msg_notify_201903, read by NotifyDao),
 * the ids of pushes already seen (msg_push_sift, msg_sift: MsgSiftDao) and the chat sessions and
 * rooms kept by PushSessionHelper. init names it after the app id and opens it.
 */
public class NotifyDatabase extends AbsSQLiteOpenHelper {
    private static final int VERSION = 1;
    private static String name = "com.efgiuhgef";
    /**
     * Volatile so that the unlocked null check in getDatabase sees a fully opened instance
     * published by another thread.
     */
    private static volatile SQLiteDatabase database;

    private NotifyDatabase(Context context, String name) {
        // The given name gets "_notify.db" appended, so an appId of "abc" opens "abc_notify.db".
        super(context, name + "_notify.db", null, VERSION);
    }

    /**
     * Static synchronized locks NotifyDatabase.class, the same lock getDatabase takes, so setting
     * the name and opening cannot interleave with another first open.
     */
    public static synchronized void init(String appId) {
        name = appId;
        getDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            synchronized (NotifyDatabase.class) {
                if (database == null) {
                    database = new NotifyDatabase(BaseApplication.getAppContext(), name).getWritableDatabase();
                }
            }
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_notify_201903 (notify_id INTEGER NOT NULL, owner INTEGER NOT NULL,"
                + " member BLOB NOT NULL DEFAULT '', type INTEGER, subType INTEGER, brief TEXT, is_read INTEGER DEFAULT 0,"
                + " pid INTEGER, rid INTEGER, tid INTEGER, vid INTEGER, p_r_id INTEGER, danmaku_id INTEGER, content TEXT,"
                + " \"like\" INTEGER, vote INTEGER, review INTEGER, danmaku INTEGER, share INTEGER, thumbnail INTEGER,"
                + " update_time INTEGER, image_type INTEGER, src BLOB, new BLOB);");
        // The primary key on msg_id allows one row per push id.
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_push_sift (msg_id TEXT PRIMARY KEY, msg_type INTEGER, create_time INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS msg_sift (msg_id TEXT PRIMARY KEY, create_time INTEGER);");
        // The composite key lets each signed-in member keep separate sessions, and it is the key
        // PushSessionHelper's REPLACE inserts overwrite on.
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_session (owner INTEGER NOT NULL, session_type INTEGER NOT NULL,"
                + " sid INTEGER NOT NULL, time INTEGER, weight INTEGER, unread INTEGER, data TEXT,"
                + " PRIMARY KEY (owner, session_type, sid));");
        db.execSQL("CREATE TABLE IF NOT EXISTS chat_room (owner INTEGER NOT NULL, room_type INTEGER NOT NULL,"
                + " room_id INTEGER NOT NULL, data TEXT, PRIMARY KEY (owner, room_type, room_id));");
    }

    /**
     * onCreate runs only for a new file, so a table added there reaches existing installs only if
     * this method also creates it after VERSION is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
