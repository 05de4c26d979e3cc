/*
 * Holds the name and CREATE TABLE statement for the notice table, keyed by msg_id, with
 * notification text, type, extra data and its create, invalid, click and delete times.
 */
package cn.cc.hi.database;

public class NotifyAgent {

    public static final String TABLE_NAME = "notice";

    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (\"msg_id\" text NOT NULL,"
            + "\"notify_id\" integer,"
            + "\"title\" text,"
            + "\"desc\" text,"
            + "\"notified\" integer(1),"
            + "\"type\" integer,"
            + "\"extra\" text,"
            + "\"create_time\" integer,"
            + "\"invalid_time\" integer,"
            + "\"click_time\" integer,"
            + "\"delete_time\" integer,"
            + "PRIMARY KEY (\"msg_id\"));";

}
