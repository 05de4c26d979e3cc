/*
 * Base helper for WCDB databases that, on the first open, points SQLite's temporary storage at a
 * per-database directory under the app's files folder. Its constructors only pass through to
 * WCDB's variants, either plain or with a password and cipher spec. Both database getters share
 * one flag, so whichever getter runs first makes the single attempt. If that attempt throws, the
 * flag is still set and the open is retried without the setup. A static check reports whether a
 * named table exists.
 */
package cn.cc.hi.database;

import android.content.Context;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import cn.cc.base.BaseApplication;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

public abstract class AbsSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "AbsSQLiteOpenHelper";
	/**
	 * Set after the first getter call, even a failed one, so later calls go straight to the
	 * superclass.
	 */
	private boolean mainTmpDirSet = false;

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 */
	public AbsSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 */
	public AbsSQLiteOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec spec,
							   SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, password, spec, factory, version, errorHandler);
	}

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 */
	public AbsSQLiteOpenHelper(Context context, String name, byte[] password,
							   SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, password, factory, version, errorHandler);
	}

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 */
	public AbsSQLiteOpenHelper(Context context, String name,
							   SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		if (!mainTmpDirSet) {
			try {
				SQLiteDatabase db = super.getReadableDatabase();
				createTempStoreDir(db);
				mainTmpDirSet = true;
				return db;
			} catch (Throwable t) {
				mainTmpDirSet = true;
				return super.getReadableDatabase();
			}
		}
		return super.getReadableDatabase();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		if (!mainTmpDirSet) {
			try {
				SQLiteDatabase db = super.getWritableDatabase();
				createTempStoreDir(db);
				mainTmpDirSet = true;
				return db;
			} catch (Throwable t) {
				mainTmpDirSet = true;
				return super.getWritableDatabase();
			}
		}
		return super.getWritableDatabase();
	}

	private  void createTempStoreDir(SQLiteDatabase db){
		File filesDir = BaseApplication.getAppContext().getFilesDir();
		File tmp = new File(filesDir, "Temp");
		File tempStoreDirFile = new File(tmp,"database");
		// The last path element is the database name itself, for example
		// files/Temp/database/hilive-app for a helper named hilive-app.
		File file = new File(tempStoreDirFile, getDatabaseName());
		if(file.canWrite()){
			String temp_directory_store_path = file.getAbsolutePath();
			db.execSQL("PRAGMA temp_store_directory = '" + temp_directory_store_path + "'");
		}
	}

	/**
	 * 检查表是否存在
	 */
	public  static boolean tableExist(SQLiteDatabase db, String tableName) {
		// A null or empty name returns false without querying the database.
		if (TextUtils.isEmpty(tableName)) {
			return false;
		}
		// Builds a query on sqlite_master for at most one table row with the given name. The name
		// is bound later as a rawQuery argument, not in the builder.
		SupportSQLiteQuery query = SupportSQLiteQueryBuilder.builder(
				"sqlite_master")
				.columns(new String[] { "type", "name" })
				.selection("type='table' and name=?", null)
				.limit("1")
				.create();
		Cursor cursor = db.rawQuery(query.getSql(), new String[] { tableName });
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					return true;
				}
				return false;
			} finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return false;
	}
}
