// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteCipherSpec (encryption settings). The replacement
// hands on to android.database.sqlite, which has no encryption: the spec is accepted and not applied.
package com.tencent.wcdb.database;

public class SQLiteCipherSpec {
}
