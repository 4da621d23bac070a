/*
 * Reads screen size and density from the context's display metrics.
 */
package com.norlatro.layout.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 10 dip at density 2.75 is 27.5 px, which gives
        // 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
