package com.dorlebex.events;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

import org.json.JSONObject;

/**
 * Records the SDK's events with the configuration of the current session.
 */
public class EventManager {

    private static final String LOG_TAG = EventManager.class.getSimpleName();

    /**
     * Style version of the SDK, set from the cached and then the server's properties.
     */
    public static int sdkStyleVersion;

    private static EventManager instance;

    private String developerId;
    private int logLevel;
    private long sessionId;

    private EventManager() {
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * @param configuration DeveloperID, log_level and SessionID of the session
     */
    public synchronized void init(Context context, JSONObject configuration) {
        developerId = configuration.optString("DeveloperID", null);
        logLevel = configuration.optInt("log_level");
        sessionId = configuration.optLong("SessionID");
    }

    public synchronized void logEvent(Context context, String adUnitId, String campaignId, int value, String category, String action, String label) {
        SDKLogger.printDebugLog(LOG_TAG, "Event " + category + " / " + action + " / " + label
                + " value=" + value + " adUnit=" + adUnitId + " campaign=" + campaignId
                + " developer=" + developerId + " session=" + sessionId + " logLevel=" + logLevel
                + " styleVersion=" + sdkStyleVersion);
    }
}
