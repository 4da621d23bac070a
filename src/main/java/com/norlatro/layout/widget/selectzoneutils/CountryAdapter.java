/*
 * Feeds the province names of AddressData to a wheel, in table order.
 */
package com.norlatro.layout.widget.selectzoneutils;

import android.content.Context;

/**
 * The provinces.
 */
public class CountryAdapter extends ArrayWheelAdapter<String> {
    public CountryAdapter(Context context) {
        super(context, AddressData.PROVINCES);
    }
}
