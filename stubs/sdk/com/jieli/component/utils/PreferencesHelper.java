// Stand-in for the vendor SDK's preferences helper: one shared-preferences file of the app.
package com.jieli.component.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's default shared-preferences file. */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putStringValue(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }
}
