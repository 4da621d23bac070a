package com.norlatro.layout.constant;

import com.norlatro.layout.data.ConfigManager;

/**
 * Switches of the SDK, read from its settings file.
 */
public class SdkConfig {
    public static final boolean DEBUG = "true".equals(ConfigManager.getInstance().getString("DEBUG"));
    /**
     * Aggregate (deep) login after the platform login or registration.
     */
    public static boolean DEEP_LOGIN_ENABLED = "true".equals(ConfigManager.getInstance().getString("DEEP_LOGIN_ENABLED"));
}
