/*
 * Keeps one shared wrapper over a private preferences file, reached through getInstance, and reads
 * and writes long values by key. Saves use apply, so the in-memory value changes at once while the
 * write to disk happens in the background.
 */
package com.norlatro.messagecollect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collection module's own stored values.
 */
public class CollectSharedPreferences {
    /**
     * When the app was first active, by the server-corrected clock.
     */
    public static final String APP_ACTIVE_FIRST_TIME = "app_active_first_time";
    private static CollectSharedPreferences instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private CollectSharedPreferences(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("mixsdk_collect", Context.MODE_PRIVATE);
    }

    public static synchronized CollectSharedPreferences getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context is a different object,
        // compared by reference, so each Application gets its own preferences handle.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CollectSharedPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public long loadLongKey(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void saveLongKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
