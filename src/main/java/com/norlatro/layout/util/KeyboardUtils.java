package com.norlatro.layout.util;

import android.os.Build;

public class KeyboardUtils {
    /**
     * AsyncTask.executeOnExecutor exists from Android 3.0 on.
     */
    public static boolean canUseExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
