/*
 * Static entry point for the SDK. initialize stores the publisher id and token, bumps a persisted
 * session counter and starts event logging, then calls validateSdk. validateSdk fetches server
 * properties and parses the global style asynchronously through nested callbacks. Success and
 * failure are reported by posting EventMessage objects on the default EventBus, which the sign
 * object from setSDKListener receives. The static fields (publisherId, authToken, loggingEnabled,
 * initialised) are state shared by the API manager setup and the callbacks. isInitialised turns
 * true only after both the server result and the style parse succeed.
 */
package com.dorlebex.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dorlebex.events.EventManager;
import com.dorlebex.events.SDKGeneralEventSignObj;
import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.general.assets_handling.AssetUtil;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.database.ServerConfigStorage;
import com.dorlebex.sdk.api.general.utils.ConstantDef;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.SdkCookieManager;
import com.dorlebex.sdk.api.general.utils.SdkDeviceUtils;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.general.utils.StorageLife;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.receivers.SdkReceiver;
import com.dorlebex.sdk.api.server_connect.ApiResultCallback;
import com.dorlebex.sdk.api.server_connect.BaseConnectionClient;
import com.dorlebex.sdk.api.server_connect.ResultData;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.dorlebex.sdk.api.server_connect.StreamToStringConverter;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dorlebex SDK external methods
 *
 */
public final class DorlebexSDK {

    static {
        // Reads the build number from a classpath resource once, at class load; if the resource is
        // absent, the existing ConstantDef.buildNumber is left as it is.
        try {
            InputStream inputStream = DorlebexSDK.class.getClassLoader().getResourceAsStream("build_properties.txt");
            if (inputStream != null) {
                String propValue = StreamToStringConverter.readStream(new BufferedInputStream(inputStream), null, false);
                ConstantDef.buildNumber = Integer.parseInt(propValue);
            }
        } catch (Exception e) {
            // Any read or parse failure, such as non-numeric text in the resource, falls back to
            // build number 1.
            ConstantDef.buildNumber = 1;
        }
    }

    public static final String LOG_TAG = DorlebexSDK.class.getSimpleName();
    private static SdkReceiver packageChangeReceiver;
    /**
     * Set only inside the style-parse success callback and never reset to false in this class.
     */
    static boolean initialised = false;
    private static String publisherId;
    private static String authToken;
    static boolean loggingEnabled = false;
    private static String appId;

    // events sign object registered with the event bus
    private static SDKGeneralEventSignObj sdkEventSignObj;

    /**
     * Initializes the API manager with the current static credentials and logging flag, then
     * returns its instance; because it reads the fields, initialize must assign them first.
     */
    private static SdkAPIManager initApiManager(Context context) {
        SdkAPIManager.init(context, publisherId, authToken, loggingEnabled);
        return SdkAPIManager.getSdkApiInstance(context);
    }

    /**
     * will do full initialization and validation of the SDK
     */
    private static void validateSdk(final Context context, final String publisherId) {
        SDKLogger.printDebugLog(LOG_TAG, "validateSDK");
        final long startTime = System.currentTimeMillis();
        // A null context skips validation silently: no event is posted and initialised stays
        // false.
        if (context != null) {
            try {
                // set SDK style version based on last stored value
                PropertiesObj propertiesObj = ServerConfigStorage.getInstance().loadAppProperties();
                // Null when nothing is cached yet, as on a first run, and then the style version
                // keeps its prior value until the server answers.
                if (propertiesObj != null) {
                    EventManager.sdkStyleVersion = propertiesObj.getSdkStyleVersion();
                }

                SdkAPIManager sdkAPIManager = initApiManager(context);
                sdkAPIManager.initSdk(context, new ApiResultCallback<PropertiesObj>() {
                    @Override
                    public void onServerResult(ResultData<?> result) {
                        // A successful status whose data is missing or is not a PropertiesObj
                        // falls through and posts no event, so listeners hear neither success nor
                        // failure.
                        if (result != null && result.getResponseStatus() != null && result.getResponseStatus().getIsSuccessful()) {
                            if (result.getData() != null && result.getData() instanceof PropertiesObj) {
                                PropertiesObj propertiesObj = (PropertiesObj) result.getData();
                                // update sdk style version from server
                                EventManager.sdkStyleVersion = propertiesObj.getSdkStyleVersion();

                                // update server domain from server response
                                BaseConnectionClient.updateDomain(propertiesObj.getGPSFeedApiDomain());
                                BaseConnectionClient.updateWaterfallDomain(propertiesObj.getWaterfallDomain());

                                /*
                                 * Save results in the properties table (will update or insert)
                                 */
                                ServerConfigStorage.getInstance().insertAppProperties(propertiesObj);

                                // Initialization completes only after the global style parses, and
                                // this listener chooses between the success path and the
                                // validation-failure event.
                                AssetUtil.parseStyleAsync(context, AssetUtil.ParserAsyncTask.StyleType.GLOBAL_PARAMS_STYLE, new AssetUtil.ParserAsyncTask.IOnStyleParseListener() {
                                    @Override
                                    public void onParseFinished(boolean success) {
                                        if (success) {
                                            // Set before logging and posting, so a subscriber
                                            // handling INIT_SDK already sees isInitialised return
                                            // true.
                                            initialised = true;
                                            EventManager.getInstance(context).logEvent(context, null, null, 0, "SDK", "SDK Init", publisherId);
                                            EventMessage eventMessage = new EventMessage(EventMessage.MessageType.INIT_SDK);
                                            EventBus.getDefault().post(eventMessage);
                                            // Elapsed milliseconds divided by 1000D give
                                            // fractional seconds, e.g. 2350 ms logs 2.35 seconds.
                                            SDKLogger.printDebugLog(LOG_TAG, "CT validateSDK time = " + (System.currentTimeMillis() - startTime) / 1000D + " seconds");
                                            if (loggingEnabled) {
                                                SDKLogger.printDebugLog("Dorlebex SDK has been successfully Initialized !");
                                            }
                                        } else {
                                            EventMessage eventMessage = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_VALIDATION_EXCEPTION);
                                            EventBus.getDefault().post(eventMessage);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Reached when the server call fails, and reported with a failure type
                        // distinct from the validation exception.
                        EventMessage eventMessage = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_NO_SERVER_RESULT);
                        EventBus.getDefault().post(eventMessage);
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while starting validation is logged and reported as a
                // validation failure instead of being rethrown to the caller.
                SDKLogger.printErrorLog(LOG_TAG, "Error when trying to validateSDK: " + e.getMessage());
                EventMessage eventMessage = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_VALIDATION_EXCEPTION);
                EventBus.getDefault().post(eventMessage);

            }
        }
    }

    /**
     * @return app id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * @return authentication token
     */
    public static String getAuthToken() {
        return authToken;
    }

    /**
     * @return Dorlebex banner view
     */
    public static DorlebexBannerView getDorlebexBanner(Activity context) {
        // Builds a new banner on every call; nothing here caches it.
        return new DorlebexBannerView(context);
    }

    /**
     * @return publisher id
     */
    public static String getPublisherID() {
        return publisherId;
    }

    /**
     * @return Dorlebex SDK Version
     */
    public static String getSDKVersion() {
        return "8.9.2";
    }

    /**
     * initialize the sdk
     *
     * @param context     application context
     * @param publisherId publisher  id
     * @param authToken   application authentication token
     * @throws JSONException
     */
    public static void initialize(final Context context, final String publisherId, String authToken) throws JSONException {
        // The publisher id is saved to shared preferences as well as to the static field below.
        SharedPreferencesUtils.saveSharedPreferencesData(context, "PUBLISHER_ID", publisherId);
        DorlebexSDK.publisherId = publisherId;
        DorlebexSDK.authToken = authToken;

        // Logs the state left by an earlier call, since initialize may run more than once and
        // re-validates each time.
        SDKLogger.printDebugLog(LOG_TAG, "initialize : " + initialised);
        long startTime = System.currentTimeMillis();
        SdkDeviceUtils.getGoogleAdvertisingID(context);

        SDKLogger.printDebugLog(LOG_TAG, "CT getGoogleAdvertisingID time = " + (System.currentTimeMillis() - startTime) / 1000D + " seconds");

        final SharedPreferences sp = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
        // Persisted session counter: the first call reads the default 0 and stores 1, the next
        // stores 2, and so on for every initialize call.
        long sessionID = sp.getLong("last_session_id", 0L);
        sessionID++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_session_id", sessionID);
        // apply writes to disk asynchronously, but the incremented value is already in sessionID
        // for the configuration below.
        editor.apply();

        SDKLogger.printDebugLog(LOG_TAG, "CT SharedPreferences time = " + (System.currentTimeMillis() - startTime) / 1000D + " seconds");
        // initialize event manager
        JSONObject configurationJson = new JSONObject();
        // The configuration carries the developer id, log level 1 and the new session id into
        // EventManager.init.
        configurationJson.put("DeveloperID", publisherId);
        configurationJson.put("log_level", 1);
        configurationJson.put("SessionID", sessionID);
        EventManager.getInstance(context).init(context, configurationJson);
        // The session-start event is logged on every initialize call, before validation begins.
        EventManager.getInstance(context).logEvent(context, null, null, 0, "Session", "Session Start", publisherId);


        // On a repeat call after a successful init, an extra already-initiated event is logged,
        // yet validation still runs again below.
        if (initialised) {
            EventManager.getInstance(context).logEvent(context, null, null, 0, "SDK", "SDK Already Initiated", publisherId);
        }

        SDKLogger.printDebugLog(LOG_TAG, "CT EventManager time = " + (System.currentTimeMillis() - startTime) / 1000D + " seconds");
        // Storage with session life is reset in SdkCookieManager on each initialize call.
        SdkCookieManager.resetStorage(context, null, StorageLife.SESSION);
        DatabaseManager.init(context);
        // The API manager is initialized here and again inside initApiManager during validateSdk.
        SdkAPIManager.init(context, publisherId, authToken, loggingEnabled);
        validateSdk(context, publisherId);

        SDKLogger.printDebugLog(LOG_TAG, "CT initialize time = " + (System.currentTimeMillis() - startTime) / 1000D + " seconds");
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static void registerPackageChangeReceiver(Context context) {
        // Registration happens only on API 26 (O) and above; on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The receiver is created once and reused, so register and unregister act on the same
            // object.
            if (packageChangeReceiver == null) {
                packageChangeReceiver = new SdkReceiver();
            }
            packageChangeReceiver.register(context, packageChangeReceiver.getIntentFilter());
        }
    }

    public static void setAppId(String appId) {
        DorlebexSDK.appId = appId;
    }

    /**
     * Enable,disable the logging mechanism
     *
     * @param enabled true or false
     */
    public static void setLoggingEnabled(boolean enabled) {
        // Read when SdkAPIManager is initialized and in the success callback, so it must be set
        // before initialize to affect both.
        loggingEnabled = enabled;
    }

    /**
     * Set a listener which will deliver sdk interaction events
     */
    public static void setSDKListener(SDKEventListener listener) {
        // A sign object is created and registered only when the current one is not registered, so
        // a listener passed while one is registered is ignored.
        if (!EventBus.getDefault().isRegistered(sdkEventSignObj)) {
            sdkEventSignObj = new SDKGeneralEventSignObj();
            sdkEventSignObj.setSDKListener(listener);
            EventBus.getDefault().register(sdkEventSignObj);
        }
    }

    public static void unregisterPackageChangeReceiver(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Unregisters only when a receiver exists and a context is given; the field is kept so
            // a later register call reuses it.
            if (packageChangeReceiver != null) {
                if (context != null) {
                    packageChangeReceiver.unRegister(context);
                }
            }
        }
    }
}
