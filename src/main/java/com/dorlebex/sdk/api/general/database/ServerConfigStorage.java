/*
 * Keeps one ConfigurationTable bound to the current DatabaseManager, and every instance uses the
 * static LOCK. getInstance builds a new table whenever DatabaseManager.getInstance returns a
 * different manager, for example after init with another application context.
 */
package com.dorlebex.sdk.api.general.database;

/**
 * The SDK's one property cache: the ConfigurationTable over the SDK's DatabaseManager.
 */
public class ServerConfigStorage extends ConfigurationTable {

    private static final Object LOCK = new Object();
    private static ServerConfigStorage instance;

    private ServerConfigStorage(DatabaseManager databaseManager) {
        super(databaseManager, LOCK);
    }

    public static synchronized ServerConfigStorage getInstance() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (instance == null || instance.databaseManager != databaseManager) {
            instance = new ServerConfigStorage(databaseManager);
        }
        return instance;
    }
}
