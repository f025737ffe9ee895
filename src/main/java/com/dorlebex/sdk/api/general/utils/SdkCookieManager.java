package com.dorlebex.sdk.api.general.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * Cookies of the Dorlebex API, one shared-preferences storage per StorageLife (cookie name to value).
 */
public final class SdkCookieManager {

    private SdkCookieManager() {
    }

    private static SharedPreferences getStorage(Context context, StorageLife life) {
        return context.getSharedPreferences("sdk_cookies_" + life.name(), Context.MODE_PRIVATE);
    }

    /**
     * Keeps the cookies of the server's Set-Cookie header values.
     */
    public static void storeCookies(Context context, List<String> setCookieHeaders, StorageLife life) {
        SharedPreferences.Editor editor = getStorage(context, life).edit();
        for (String header : setCookieHeaders) {
            for (HttpCookie cookie : HttpCookie.parse(header)) {
                editor.putString(cookie.getName(), cookie.getValue());
            }
        }
        editor.apply();
    }

    /**
     * @return the stored cookies as a Cookie header value, or null when there are none
     */
    public static String getCookieHeader(Context context, StorageLife life) {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, ?> cookie : getStorage(context, life).getAll().entrySet()) {
            if (header.length() > 0) {
                header.append("; ");
            }
            header.append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.length() > 0 ? header.toString() : null;
    }

    /**
     * Clears the cookie named key, or with a null key every cookie of that life.
     */
    public static void resetStorage(Context context, String key, StorageLife life) {
        SharedPreferences.Editor editor = getStorage(context, life).edit();
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.apply();
    }
}
