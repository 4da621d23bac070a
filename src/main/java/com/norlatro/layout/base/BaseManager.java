/*
 * Keeps the Context given at construction for subclasses to use.
 */
package com.norlatro.layout.base;

import android.content.Context;

public class BaseManager {
    public Context mContext;

    public BaseManager(Context context) {
        this.mContext = context;
    }
}
