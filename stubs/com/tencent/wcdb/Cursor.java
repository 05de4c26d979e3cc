// Stand-in for WCDB's com.tencent.wcdb.Cursor (WCDB is native and does not load under Robolectric):
// the cursor type that the replacement SQLiteDatabase returns, an android.database.Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
