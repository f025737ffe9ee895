/*
 * Tests the SDK's public entry points under Robolectric against a local stub of the API server.
 * Each test starts the stub on a free port with the publishers file and points
 * BaseConnectionClient at it. A listener records the type of every SDK message, and tests wait for
 * it with Await because results arrive through the main looper. Logs under the EventManager tag
 * are counted to check what the SDK recorded. The first test initialises twice, so its second half
 * depends on the state the first call left in preferences, cookies and the property cache.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorlebex.events.EventManager;
import com.dorlebex.sdk.api.general.EventMessage.MessageType;
import com.dorlebex.sdk.api.general.database.ServerConfigStorage;
import com.dorlebex.sdk.api.general.utils.SdkCookieManager;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.general.utils.StorageLife;
import com.dorlebex.sdk.api.server_connect.BaseConnectionClient;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;
import com.dorlebex.stub.DorlebexApiServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DorlebexSDKTest {

    // The SDK keeps the first listener registered on the EventBus, which outlives a test.
    private static final List<MessageType> heard = new CopyOnWriteArrayList<>();

    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The list is static and outlives each test, so it is emptied here to keep messages from
        // earlier tests out of the assertions.
        heard.clear();
        DorlebexSDK.setSDKListener(eventMessage -> heard.add(eventMessage.getMessageType()));
        // Port 0 asks for a free port, and the file path is resolved against the working directory
        // the tests run from.
        server = DorlebexApiServer.start(0, new File("stubs/publishers.json"));
        // The port is read back from the running server because it is only known after binding.
        BaseConnectionClient.updateDomain("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Counts EventManager log lines containing the text; a substring match lets a short text such
     * as a package name match every line that mentions it.
     */
    private static long eventLogs(String text) {
        return ShadowLog.getLogsForTag("EventManager").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void initializeAgainstServerThenAgainWithServerDown() throws Exception {
        DorlebexSDK.initialize(app, "pub-1", "token-1");
        // Initialisation answers from background work, so the test waits for the first message
        // before asserting.
        Await.until(() -> !heard.isEmpty());

        assertEquals(Arrays.asList(MessageType.INIT_SDK), heard);
        assertTrue(DorlebexSDK.isInitialised());
        assertEquals("pub-1", DorlebexSDK.getPublisherID());
        assertEquals("token-1", DorlebexSDK.getAuthToken());
        // The cached value compares as the string "3" because the property cache returns its
        // values as strings.
        assertEquals("3", ServerConfigStorage.getInstance().loadAppProperties().getProperties().getString("sdk_style_version"));
        assertEquals(1L, app.getSharedPreferences("events_shared_preferences", 0).getLong("last_session_id", 0));
        assertEquals("pub-1", app.getSharedPreferences(SharedPreferencesUtils.SHARED_PREFERENCES_NAME, 0).getString("PUBLISHER_ID", null));
        assertEquals(1, eventLogs("Session Start / pub-1 value=0 adUnit=null campaign=null developer=pub-1 session=1"));
        assertTrue(SdkCookieManager.getCookieHeader(app, StorageLife.SESSION).startsWith("api_session="));
        // without Play services the advertising id is logged as unavailable and the SDK goes on
        Await.until(() -> !ShadowLog.getLogsForTag("SdkDeviceUtils").isEmpty());

        // Second pass with the server stopped, reusing the preferences, cookies and cached
        // properties left by the first pass.
        server.stop(0);
        heard.clear();
        // Zeroing the field shows that the 3 asserted below was set again during this failed
        // initialisation.
        EventManager.sdkStyleVersion = 0;
        DorlebexSDK.initialize(app, "pub-1", "token-1");
        Await.until(() -> !heard.isEmpty());

        assertEquals(Arrays.asList(MessageType.INIT_SDK_FAIL_NO_SERVER_RESULT), heard);
        assertEquals(3, EventManager.sdkStyleVersion);
        // The session id rises from 1 to 2 even though the server gave no answer.
        assertEquals(2L, app.getSharedPreferences("events_shared_preferences", 0).getLong("last_session_id", 0));
        assertEquals(1, eventLogs("SDK Already Initiated"));
        // The session cookie from the first pass is absent after the failed call.
        assertNull(SdkCookieManager.getCookieHeader(app, StorageLife.SESSION));
    }

    @Test
    public void packageChangeReceiverLogsUntilUnregistered() {
        // The package name travels as the scheme-specific part of the package: URI, and the
        // receiver logs it after the action.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        DorlebexSDK.registerPackageChangeReceiver(app);
        app.sendBroadcast(added);
        // Idling the main looper delivers the broadcast to the registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, eventLogs(Intent.ACTION_PACKAGE_ADDED + " / com.example.game"));

        DorlebexSDK.unregisterPackageChangeReceiver(app);
        app.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        // Matching on the package name alone still counts 1, so the broadcast sent after
        // unregistering produced no log line.
        assertEquals(1, eventLogs("com.example.game"));
    }

    @Test
    public void resetStorageClearsOneCookieOrTheWholeLife() {
        // The header keeps only name=value pairs, so the Path attribute of "a" never shows up.
        SdkCookieManager.storeCookies(app, Arrays.asList("a=1; Path=/", "b=2"), StorageLife.SESSION);
        SdkCookieManager.resetStorage(app, "a", StorageLife.SESSION);
        assertEquals("b=2", SdkCookieManager.getCookieHeader(app, StorageLife.SESSION));
        // A null name clears every cookie of that storage life, and the header is then null rather
        // than empty.
        SdkCookieManager.resetStorage(app, null, StorageLife.SESSION);
        assertNull(SdkCookieManager.getCookieHeader(app, StorageLife.SESSION));
    }

    @Test
    public void bannerIsNewForEachCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DorlebexBannerView banner = DorlebexSDK.getDorlebexBanner(activity);
        assertSame(activity, banner.getContext());
        // Each call builds a new banner, while each banner keeps the given activity as its
        // context.
        assertNotSame(banner, DorlebexSDK.getDorlebexBanner(activity));
    }
}
