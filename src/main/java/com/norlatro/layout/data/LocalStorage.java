/*
 * Wraps the app's private "mixsdk" SharedPreferences file. getInstance builds a new wrapper on
 * every call, and each one reads and writes the same file.
 */
package com.norlatro.layout.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values.
 */
public class LocalStorage {
    public static final String KEY_LAST_ACCOUNT = "last_account";
    public static final String KEY_LOGGED_IN = "logged_in";
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        // Using the application context means the wrapper does not keep the caller's Activity.
        preferences = context.getApplicationContext().getSharedPreferences("mixsdk", Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public String loadKey(String key) {
        return preferences.getString(key, "");
    }

    public void saveKey(String key, String value) {
        // apply writes to disk in the background, while a later loadKey already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveBooleanKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
