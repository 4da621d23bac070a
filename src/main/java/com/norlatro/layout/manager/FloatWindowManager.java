/*
 * Keeps at most one floating ball on screen in a system overlay window. show inflates the ball
 * layout, sizes it, wires its tap to open Float$TransPluginActivity and attaches it, and hide
 * detaches it. Both methods work on the ball and windowManager fields of the single shared
 * instance. A non-null ball marks it as attached, so repeated show calls do nothing until hide
 * runs.
 */
package com.norlatro.layout.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.util.ScreenUtils;
import com.pudding.resloader.ReflectResource;

/**
 * The floating ball over the game (a system overlay window) while a user is logged in; a tap
 * opens the personal centre.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private View ball;
    private WindowManager windowManager;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Context context) {
        if (ball != null) {
            return;
        }
        // The application context outlives the calling activity, so neither the overlay nor the
        // tap's activity start keeps that activity alive.
        final Context app = context.getApplicationContext();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ball = ReflectResource.getInstance(app).getLayoutView("mixsdk_float_ball");
        int size = ScreenUtils.dip2px(app, 48);
        // From Android 8.0 on, apps may only add overlays of TYPE_APPLICATION_OVERLAY, and older
        // releases take TYPE_PHONE; FLAG_NOT_FOCUSABLE leaves key input with the game beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                app.startActivity(new Intent(app, Float$TransPluginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        windowManager.addView(ball, params);
    }

    public void hide() {
        if (ball != null) {
            windowManager.removeView(ball);
            // Clearing the field lets the next show build and attach a new ball; windowManager is
            // kept as it is.
            ball = null;
        }
    }
}
