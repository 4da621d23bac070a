/*
 * Reads another installed package's identity from the package manager and returns it as a small
 * JSON string.
 */
package com.norlatro.layout.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;

public class AppUtil {
    /**
     * The package's name, version name and version code as JSON, or "" when it isn't installed.
     */
    public static String getAppInfo(Context context, String packageName) {
        try {
            // Flags 0 fetch only the basic package info. An unknown package throws
            // NameNotFoundException, handled below.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            JsonObject json = new JsonObject();
            json.addProperty("packageName", packageName);
            json.addProperty("versionName", info.versionName);
            json.addProperty("versionCode", info.versionCode);
            // For example {"packageName":"p","versionName":"1.2","versionCode":12}.
            return json.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
