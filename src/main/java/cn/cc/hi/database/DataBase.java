package cn.cc.hi.database;

/**
 * The app database (ZYDatabase): init() opens it at start-up, so later getDatabase() calls find it
 * ready.
 */
public class DataBase extends ZYDatabase {

    public static void init() {
        getDatabase();
    }
}
