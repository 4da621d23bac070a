/*
 * One-method callback; onShow is given an int count.
 */
package com.norlatro.layout.callback;

public interface PointVisibilityCallBack {
    void onShow(int count);
}
