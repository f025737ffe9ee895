/*
 * Holds the publisher ID, auth token and logging flag set by init, and calls the /sdk/init
 * endpoint. init creates the singleton on its first call and overwrites the fields on later calls;
 * getSdkApiInstance returns null until init has run. initSdk builds the query on the calling
 * thread, runs the GET on a new thread and parses the body into PropertiesObj. It then posts the
 * outcome to the main looper: onFailed when no HTTP answer came back, otherwise onServerResult,
 * even for error statuses.
 */
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.utils.PropertiesObj;
import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.SdkDeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the Dorlebex API for the publisher the SDK was initialized with.
 */
public final class SdkAPIManager extends BaseConnectionClient {

    private static final String LOG_TAG = SdkAPIManager.class.getSimpleName();
    private static SdkAPIManager instance;

    private String publisherId;
    private String authToken;
    private boolean loggingEnabled;

    private SdkAPIManager() {
    }

    public static synchronized void init(Context context, String publisherId, String authToken, boolean loggingEnabled) {
        if (instance == null) {
            instance = new SdkAPIManager();
        }
        instance.publisherId = publisherId;
        instance.authToken = authToken;
        instance.loggingEnabled = loggingEnabled;
    }

    public static synchronized SdkAPIManager getSdkApiInstance(Context context) {
        return instance;
    }

    /**
     * Asks the server for the app's properties off the main thread and answers on the main thread.
     */
    public void initSdk(final Context context, final ApiResultCallback<PropertiesObj> callback) {
        Uri.Builder request = new Uri.Builder().path("/sdk/init")
                .appendQueryParameter("publisher_id", publisherId)
                .appendQueryParameter("sdk_version", DorlebexSDK.getSDKVersion());
        // The advertising ID is filled in by a background thread and may still be null here; the
        // parameter is then left out of the query.
        String advertisingId = SdkDeviceUtils.getAdvertisingId();
        if (advertisingId != null) {
            request.appendQueryParameter("advertising_id", advertisingId);
        }
        final String pathAndQuery = request.build().toString();
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultData<String> answer = get(appContext, pathAndQuery, authToken);
                // A null or non-JSON body still yields a ResultData with null data, so callers
                // must check the data as well as the status.
                final ResultData<PropertiesObj> result = answer == null ? null
                        : new ResultData<>(answer.getResponseStatus(), parseProperties(answer.getData()));
                if (loggingEnabled) {
                    SDKLogger.printDebugLog(LOG_TAG, "initSdk answer: " + (answer == null ? "none" : answer.getData()));
                }
                // Posting through the main handler runs both callbacks on the main thread,
                // whatever thread called initSdk.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed();
                        } else {
                            callback.onServerResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static PropertiesObj parseProperties(String body) {
        try {
            return body != null ? new PropertiesObj(new JSONObject(body)) : null;
        } catch (JSONException e) {
            SDKLogger.printErrorLog(LOG_TAG, "Properties are not JSON: " + e.getMessage());
            return null;
        }
    }
}
