package com.norlatro.layout.bean;

/**
 * The outcome of a real-name check: "1" verified, "2" pending, "0" or "3" failed.
 */
public class RealNameVerifiedInfo {
    private String isIdVerified;

    public String getIsIdVerified() {
        return isIdVerified;
    }
}
