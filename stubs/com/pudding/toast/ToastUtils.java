/*
 * Stand-in for the outside toast library: shows the text as an Android Toast in the running
 * application.
 */
package com.pudding.toast;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {
    public static void show(String text) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        } catch (ReflectiveOperationException e) {
            Log.w("ToastUtils", text, e);
        }
    }
}
