/*
 * Stand-in for the outside resource loader: looks the SDK's resources up by name in the app's
 * package (Resources.getIdentifier).
 */
package com.pudding.resloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public class ReflectResource {
    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    private int id(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no " + type + " named " + name);
        }
        return id;
    }

    public View getLayoutView(String name) {
        // Inflated against a throwaway list so that the root keeps the size its layout declares,
        // in layout params that any parent converts and that a list takes as they are.
        return LayoutInflater.from(context).inflate(id(name, "layout"), new ListView(context), false);
    }

    public View getWidgetView(View parent, String name) {
        return parent.findViewById(id(name, "id"));
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(id(name, "drawable"), context.getTheme());
    }

    @SuppressWarnings("deprecation")
    public int getColor(String name) {
        return context.getResources().getColor(id(name, "color"));
    }

    public Animation getAnim(Context context, String name) {
        return AnimationUtils.loadAnimation(context, id(name, "anim"));
    }
}
