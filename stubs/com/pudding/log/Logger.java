/*
 * Stand-in for the outside logging library: writes to Android's log.
 */
package com.pudding.log;

import android.util.Log;

public class Logger {
    public static void v(String msg) {
        Log.v("MixSDK", msg);
    }
}
