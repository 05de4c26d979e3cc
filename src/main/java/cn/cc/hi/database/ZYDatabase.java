/*
 * Keeps one process-wide writable handle to the hilive-app database, opened lazily through
 * ZYDBHelper with double-checked locking. close drops the handle, so the next getDatabase call
 * opens a new one.
 */
package cn.cc.hi.database;

import cn.cc.base.BaseApplication;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.util.List;

public class ZYDatabase {
	/**
	 * volatile lets the unsynchronized first read see a fully published handle.
	 */
	private static volatile SQLiteDatabase INSTANCE;

    public static SQLiteDatabase getDatabase() {
		SQLiteDatabase db = INSTANCE;
		if(db == null) {
			synchronized (ZYDatabase.class) {
				// Read again under the lock, so two threads that both pass the first check open
				// the database only once.
				db = INSTANCE;
				if(db == null) {
					db = INSTANCE =  new ZYDBHelper(
							BaseApplication.getAppContext()).getWritableDatabase();
				}
			}
		}
		return db;
	}

	private static SQLiteTrace mSQLiteTrace = new SQLiteTrace() {
		@Override
		public void onConnectionObtained(SQLiteDatabase sqLiteDatabase, String s, long l, boolean b) {

		}

		@Override
		public void onConnectionPoolBusy(SQLiteDatabase sqLiteDatabase, String s, List<String> list, String s1) {

		}

		@Override
		public void onDatabaseCorrupted(SQLiteDatabase sqLiteDatabase) {

		}

		@Override
		public void onSQLExecuted(SQLiteDatabase sqLiteDatabase, String s, int i, long l) {
		}
	};


	/**
	 * Forces the database open ahead of its first use.
	 */
	public synchronized static void init(String password) {
		getDatabase();
	}


	/**
	 * Close the database connection
	 */
	public synchronized static void close(){
		SQLiteDatabase db = INSTANCE;
		if(db != null){
			// The field is cleared before closing, so later getDatabase calls reopen the database
			// instead of returning the closed handle.
			INSTANCE = null;
			db.close();
		}
	}

}
