/*
 * Base for SDK tables that share one DatabaseManager and a lock object supplied by the caller.
 * clearTable holds that lock, opens the database with handleDatabase(true) and deletes every row.
 * In finally it always releases with handleDatabase(false), so the manager's open count stays
 * balanced even when opening or deleting throws.
 */
package com.dorlebex.sdk.api.general.database;

import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

/**
 * Base of the SDK's tables: the database manager they open the database through and the lock
 * that every access holds.
 */
public class BaseTable {

    protected final DatabaseManager databaseManager;
    protected final Object lock;

    public BaseTable(DatabaseManager managerSingleRef, Object threadLock) {
        databaseManager = managerSingleRef;
        lock = threadLock;
    }

    /**
     * Deletes every row of the table.
     */
    public void clearTable(String tableName) {
        synchronized (lock) {
            int affectedRowCount = 0;
            try {
                SQLiteDatabase db = databaseManager.handleDatabase(true);
                affectedRowCount = db.delete(tableName, null, null);
            } catch (Exception e) {
                SDKLogger.printErrorLog("BaseTable", "Error when trying to clear " + tableName + ": " + e.getMessage());
            } finally {
                databaseManager.handleDatabase(false);
            }
            // If the delete failed, affectedRowCount is still 0, so the log line reports zero
            // rows.
            printDBLog(DBactionType.DELETE, "clearTable", tableName, affectedRowCount);
        }
    }

    public static void printDBLog(DBactionType actionType, String methodName, String tableName, int count) {
        SDKLogger.printDebugLog("DB", actionType + " " + methodName + " " + tableName + " count=" + count);
    }
}
