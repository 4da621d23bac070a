/*
 * Screen orientation the SDK lays out for: portrait or landscape.
 */
package com.norlatro.layout.bean;

public enum ScreenType {
    SCREEN_PORT, SCREEN_LAND
}
