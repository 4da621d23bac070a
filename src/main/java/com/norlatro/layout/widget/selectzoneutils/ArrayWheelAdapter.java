/*
 * Holds a wheel's items and text size for WheelView, which reads both when the adapter is set.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * The items of a wheel, shown as text.
 */
public class ArrayWheelAdapter<T> {
    final T[] items;
    int textSize = 16;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    String[] texts() {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns a null item into "null" rather than failing.
            texts[i] = String.valueOf(items[i]);
        }
        return texts;
    }
}
