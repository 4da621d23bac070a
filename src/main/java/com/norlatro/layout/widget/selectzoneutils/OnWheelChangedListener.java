/*
 * Callback WheelView makes with the old and new index of a wheel.
 */
package com.norlatro.layout.widget.selectzoneutils;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
