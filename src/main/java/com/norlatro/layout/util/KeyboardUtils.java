/*
 * Two small platform helpers: an API-level check and a call that closes the soft keyboard.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * AsyncTask.executeOnExecutor exists from Android 3.0 on.
     */
    public static boolean canUseExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes the keyboard of the window that holds the given view, whose window token
            // identifies it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
