// Stand-in for WCDB's com.tencent.wcdb.DatabaseErrorHandler: called when a database turns out to be corrupt.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
