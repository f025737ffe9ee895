/*
 * Tests the SQLite-backed property cache in ServerConfigStorage under Robolectric. Each test
 * initialises DatabaseManager with the application, then takes the storage singleton. App
 * properties are written as a whole JSON object and read back key by key, so these tests show that
 * values come back as strings, that a re-insert replaces keys one at a time and that deleting
 * everything leaves no properties object.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.database.ServerConfigStorage;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertyCacheTest {

    private ServerConfigStorage storage;

    @Before
    public void setUp() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        storage = ServerConfigStorage.getInstance();
    }

    private static PropertiesObj properties(String json) throws Exception {
        return new PropertiesObj(new JSONObject(json));
    }

    @Test
    public void appPropertiesComeBackAsStringsAndReinsertReplaces() throws Exception {
        storage.insertAppProperties(properties("{\"sdk_style_version\":3,\"theme\":\"dark\"}"));
        storage.insertAppProperties(properties("{\"theme\":\"light\"}"));

        JSONObject loaded = storage.loadAppProperties().getProperties();
        // The second insert left sdk_style_version in place and overwrote only theme, which gives
        // two keys.
        assertEquals(2, loaded.length());
        assertEquals("3", loaded.get("sdk_style_version"));
        assertEquals("light", loaded.get("theme"));
    }

    @Test
    public void jsonObjectUnderOneKeyAndPlainValueGivesNull() throws Exception {
        storage.insertProperties("style", new JSONObject("{\"size\":12}"));
        storage.insertAppProperties(properties("{\"plain\":5}"));

        assertEquals(12, storage.loadProperties("style").getInt("size"));
        // The key holds the plain number 5 rather than a JSON object, so loadProperties returns
        // null for it.
        assertNull(storage.loadProperties("plain"));
    }

    @Test
    public void deleteOneKeyThenAll() throws Exception {
        storage.insertAppProperties(properties("{\"a\":1,\"b\":2}"));
        storage.deleteProperty("a");
        JSONObject loaded = storage.loadAppProperties().getProperties();
        assertFalse(loaded.has("a"));
        assertEquals("2", loaded.get("b"));

        storage.deleteProperties();
        // Once all properties are deleted, loadAppProperties returns null rather than an empty
        // object.
        assertNull(storage.loadAppProperties());
    }

    @Test
    public void asyncInsertWrites() throws Exception {
        storage.insertAppPropertiesAsync(properties("{\"a\":1}"));
        // The write happens off the test thread, so the test polls until a read finds it.
        Await.until(() -> storage.loadAppProperties() != null);
    }
}
