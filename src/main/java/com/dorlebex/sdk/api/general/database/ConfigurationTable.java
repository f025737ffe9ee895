/*
 * Stores server-provided app properties as key/value text rows in PropertiesTable, whose key
 * column is the primary key, so re-inserting a key replaces its row. Every access holds both the
 * instance monitor and the lock from BaseTable, and each handleDatabase(true) is paired with
 * handleDatabase(false) in a finally block. insertAppProperties and loadAppProperties run their
 * work inside an ANRBuster and use what its start call returns. insertProperties and
 * loadProperties store and read a whole JSON object under one key. Failures are logged and
 * swallowed, so callers see null or nothing written instead of an exception.
 */
package com.dorlebex.sdk.api.general.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlebex.sdk.api.anr_handler.ANRBuster;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 
 * Handles DB communication with the Properties table.
 * 
 */
public class ConfigurationTable extends BaseTable {

	private final String logTag = ConfigurationTable.class.getName();

	public ConfigurationTable(DatabaseManager managerSingleRef, Object threadLock) {
		super(managerSingleRef, threadLock);
	}

	public static synchronized void onCreate(SQLiteDatabase sqLiteDatabase) {
		if (sqLiteDatabase != null) {
			// The primary key on COLUMN_PROPERTY_KEY is what makes CONFLICT_REPLACE inserts
			// overwrite a key instead of adding duplicates.
			sqLiteDatabase.execSQL("CREATE TABLE PropertiesTable(COLUMN_PROPERTY_KEY TEXT PRIMARY KEY ,COLUMN_PROPERTY_VALUE TEXT)");
		}
	}

	public static synchronized void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	}

	/**
	 * De-referencing all app-properties data.
	 */
	public synchronized void deleteProperties() {
		// Nothing is cleared when no database manager is attached.
		if (databaseManager != null) {
			clearTable("PropertiesTable");
		}
	}

	public synchronized void deleteProperty(String key) {
		synchronized (lock) {
			int affectedRowCount = 0;
			if (key != null) {
				try {
					SQLiteDatabase db = databaseManager.handleDatabase(true);
					// delete returns the number of rows removed, which is 0 or 1 here because the
					// key is unique.
					affectedRowCount = db.delete("PropertiesTable", "COLUMN_PROPERTY_KEY=?", new String[] { key });
					if (affectedRowCount == -1) {
						affectedRowCount = 0;
					}
				} catch (Exception e) {
					// nothing deleted
				} finally {
					// Released in finally so the open from handleDatabase(true) is balanced even
					// when delete throws.
					databaseManager.handleDatabase(false);
				}
				// After an error the logged count is 0, the same as for a key that did not exist;
				// a null key skips both the delete and the log.
				BaseTable.printDBLog(DBactionType.DELETE, "deleteProperty", "PropertiesTable", affectedRowCount);
			}
		}
	}

	/**
	 * Insert related app-properties data to the Properties table.
	 */
	public synchronized void insertAppProperties(final PropertiesObj propertiesObj) {
		// Null or empty property sets are ignored with no log entry.
		if (databaseManager != null && propertiesObj != null && propertiesObj.getProperties() != null && propertiesObj.getProperties().length() > 0) {
			synchronized (lock) {
				ANRBuster<Void, Void> anrBuster = new ANRBuster<Void, Void>() {
					@Override
					public Void onStart(Void param) {
						int insertCount = 0;
						SQLiteDatabase db = null;
						try {
							db = databaseManager.handleDatabase(true);
							db.beginTransaction();

							// One ContentValues is reused across keys; both columns are
							// overwritten on every pass, so no value carries over from the
							// previous key.
							ContentValues values = new ContentValues();
							JSONObject propertiesJson = propertiesObj.getProperties();
							Iterator<String> propertiesJsonIterator = propertiesJson.keys();
							while (propertiesJsonIterator.hasNext()) {
								String jsonKey = propertiesJsonIterator.next();
								values.put("COLUMN_PROPERTY_KEY", jsonKey);
								// getString stores every value as text, e.g. a numeric 3 becomes
								// the string "3".
								values.put("COLUMN_PROPERTY_VALUE", propertiesJson.getString(jsonKey));
								long rowId = db.insertWithOnConflict("PropertiesTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
								// insertWithOnConflict returns the row id, or -1 on failure, so
								// insertCount counts the keys actually written.
								if (rowId != -1) {
									insertCount++;
								}
							}
							db.yieldIfContendedSafely();
							// Reached only when every insert succeeded; an exception skips it, and
							// endTransaction below then rolls back the whole batch.
							db.setTransactionSuccessful();
						} catch (Throwable e) {
							SDKLogger.printErrorLog(logTag, "Error when trying to insert app properties : " + e.getMessage());
						} finally {
							// inTransaction guards against ending a transaction that never began,
							// as when beginTransaction itself threw.
							if (db != null && db.inTransaction()) {
								db.endTransaction();
							}
							databaseManager.handleDatabase(false);
						}
						BaseTable.printDBLog(DBactionType.INSERT, "insertAppProperties", "PropertiesTable", insertCount);
						return null;
					}

					@Override
					public void onANRDetected() {
					}

					@Override
					public void onSuccess() {
					}
				};
				anrBuster.start();
			}
		}
	}

	/**
	 * Insert related app-properties data to the Properties table (using a new
	 * thread).
	 */
	public synchronized void insertAppPropertiesAsync(final PropertiesObj propertiesObj) {
		// Each call starts a new thread, which then waits on the same monitors as the synchronous
		// insert, so writes still run one at a time, in no guaranteed order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				insertAppProperties(propertiesObj);
			}
		}).start();
	}

	public synchronized void insertProperties(String key, JSONObject jsonObject) {
		if (databaseManager != null && jsonObject != null && key != null) {
			synchronized (lock) {
				SQLiteDatabase db = null;
				try {
					db = databaseManager.handleDatabase(true);
					db.beginTransaction();

					ContentValues values = new ContentValues();
					values.put("COLUMN_PROPERTY_KEY", key);
					// The whole object is stored as its JSON text under one key, the form
					// loadProperties parses back.
					values.put("COLUMN_PROPERTY_VALUE", jsonObject.toString());
					db.insertWithOnConflict("PropertiesTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					db.yieldIfContendedSafely();
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					SDKLogger.printErrorLog(logTag, "Error when trying to insert properties : " + e.getMessage());
				} finally {
					if (db != null && db.inTransaction()) {
						db.endTransaction();
					}
					databaseManager.handleDatabase(false);
				}

				// The logged count is always 0 here, whatever was written.
				BaseTable.printDBLog(DBactionType.INSERT, "insertProperties", "PropertiesTable", 0);
			}
		}
	}

	/**
	 * Load relevant app-properties data from the properties table.
	 */
	public synchronized PropertiesObj loadAppProperties() {
		PropertiesObj propertiesObj = null;
		if (databaseManager != null) {
			synchronized (lock) {
				ANRBuster<Void, PropertiesObj> anrBuster = new ANRBuster<Void, PropertiesObj>() {
					@Override
					public PropertiesObj onStart(Void param) {
						PropertiesObj obj = null;
						Cursor c = null;
						try {
							SQLiteDatabase db = databaseManager.handleDatabase(true);
							c = db.query("PropertiesTable", null, null, null, null, null, null);
							// An empty table yields null, not an empty PropertiesObj.
							if (c != null && c.getCount() > 0) {
								JSONObject propertiesJson = new JSONObject();
								c.moveToFirst();
								do {
									String key = c.getString(c.getColumnIndex("COLUMN_PROPERTY_KEY"));
									String value = c.getString(c.getColumnIndex("COLUMN_PROPERTY_VALUE"));
									// Values come back as strings, so a property saved by
									// insertAppProperties as 3 is read as "3".
									propertiesJson.put(key, value);
								} while (c.moveToNext());
								obj = new PropertiesObj(propertiesJson);
							}
						} catch (Exception e) {
							SDKLogger.printErrorLog(logTag, "Error when trying to load app properties: " + e.getMessage());
						} finally {
							if (c != null) {
								c.close();
							}
							databaseManager.handleDatabase(false);
						}
						BaseTable.printDBLog(DBactionType.LOAD, "loadAppProperties", "PropertiesTable", 0);
						return obj;
					}

					@Override
					public void onANRDetected() {
					}

					@Override
					public void onSuccess() {
					}
				};

				propertiesObj = anrBuster.start();

			}
		}
		return propertiesObj;
	}

	public synchronized JSONObject loadProperties(String key) {

		JSONObject requestedJsonObj = null;
		if (databaseManager != null && key != null) {
			synchronized (lock) {
				Cursor c = null;
				try {
					SQLiteDatabase db = databaseManager.handleDatabase(true);
					c = db.query("PropertiesTable", null, "COLUMN_PROPERTY_KEY=?", new String[] { key }, null, null, null);
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						String value = c.getString(c.getColumnIndex("COLUMN_PROPERTY_VALUE"));
						// The stored text must be a JSON object; a plain value saved by
						// insertAppProperties, such as "3", throws here, and the method logs it
						// and returns null.
						requestedJsonObj = new JSONObject(value);
					}
				} catch (Exception e) {
					SDKLogger.printErrorLog(logTag, "Error when trying to load properties: " + e.getMessage());
				} finally {
					if (c != null) {
						c.close();
					}
					databaseManager.handleDatabase(false);
				}
				BaseTable.printDBLog(DBactionType.LOAD, "loadProperties", "PropertiesTable", 0);

			}
		}

		return requestedJsonObj;
	}

}
