package com.dorlebex.sdk.api.general.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's SQLite database. Tables open it with handleDatabase(true) and release it with
 * handleDatabase(false); it closes when the last user releases it.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dorlebex_sdk.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseManager instance;

    private final Context context;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Sets up the database of the given context's application.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new DatabaseManager(appContext);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ConfigurationTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ConfigurationTable.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * @param open true to open the database, false to release it
     * @return the writable database when opening, else null
     */
    public synchronized SQLiteDatabase handleDatabase(boolean open) {
        if (open) {
            openCount++;
            if (database == null || !database.isOpen()) {
                database = getWritableDatabase();
            }
            return database;
        }
        if (openCount > 0 && --openCount == 0 && database != null) {
            database.close();
            database = null;
        }
        return null;
    }
}
