package com.norlatro.layout.main;

/**
 * The SDK's entry point for the game.
 */
public class MixSDK {
    private static boolean v2JHState;

    public MixSDK() {
    }

    /**
     * Whether the aggregate server runs its second version, which picks the deep-login task.
     */
    public static boolean isV2JHState() {
        return v2JHState;
    }
}
