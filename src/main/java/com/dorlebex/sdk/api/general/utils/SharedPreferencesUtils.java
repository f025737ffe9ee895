/*
 * Stores one string under a key in the private dorlebex_shared_preferences file; apply writes
 * asynchronously, so the call returns before the data reaches disk.
 */
package com.dorlebex.sdk.api.general.utils;

import android.content.Context;

public final class SharedPreferencesUtils {

    public static final String SHARED_PREFERENCES_NAME = "dorlebex_shared_preferences";

    private SharedPreferencesUtils() {
    }

    public static void saveSharedPreferencesData(Context context, String key, String value) {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
