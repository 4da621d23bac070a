package com.norlatro.layout.callback.function;

public interface SelectAddressCallBack {
    /**
     * @param addressText "province-city-county"
     * @param code        the wheels' indexes, "p-c-c"
     */
    void onSelectAddressResult(String addressText, String code);
}
