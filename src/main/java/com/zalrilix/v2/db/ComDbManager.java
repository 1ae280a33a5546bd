/*
 * Shares one SQLiteDatabase among callers with a reference count: init stores the helper once,
 * getInstance returns the singleton, and each openDb must be matched by exactly one closeDb. The
 * first open fetches the writable database and the last close closes it; both methods are
 * synchronized so the count and the database reference change together.
 */
package com.zalrilix.v2.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库操作
 */
public class ComDbManager {

    // 类的实例
    private static ComDbManager instance;
    private static SQLiteOpenHelper mDatabaseHelper;
    // 数据库引用
    private SQLiteDatabase mDatabase;
    // 数据库开关计数器
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /** 初始化 */
    public static synchronized void init(SQLiteOpenHelper helper) {
        // Later init calls are ignored, so the first helper passed stays in use for the life of
        // the process.
        if (instance == null) {
            instance = new ComDbManager();
            mDatabaseHelper = helper;
        }
    }
    public static synchronized ComDbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(ComDbManager.class.getSimpleName() + " is not initialized, call init(..) method first.");
        }
        return instance;
    }

    /** 开数据库 */
    public synchronized SQLiteDatabase openDb() {
        // Example: open, open, close leaves the count at 1 and the database open; the next close
        // brings it to 0 and closes it, and a later open fetches a fresh one.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    /** 关数据库 */
    public synchronized void closeDb() {
        if (mOpenCounter.decrementAndGet() == 0) {
            mDatabase.close();
        }
    }
}
