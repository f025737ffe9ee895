package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class SdkDeviceUtils {

    private static final String LOG_TAG = SdkDeviceUtils.class.getSimpleName();

    private static volatile String googleAdvertisingId;

    private SdkDeviceUtils() {
    }

    /**
     * Reads the Google advertising id off the main thread and keeps it for the server requests;
     * without Google Play services the failure is logged and the id stays unknown.
     */
    public static void getGoogleAdvertisingID(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    googleAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                } catch (Exception e) {
                    SDKLogger.printErrorLog(LOG_TAG, "Google advertising id is not available: " + e);
                }
            }
        }).start();
    }

    /**
     * @return the advertising id, or null while it is unknown
     */
    public static String getAdvertisingId() {
        return googleAdvertisingId;
    }
}
