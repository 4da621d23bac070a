package com.norlatro.layout.data;

import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The SDK's settings: the server's base URL, the page URLs and the switches, from the file
 * mixsdk_config.properties shipped with the SDK.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final Properties properties = new Properties();

    private ConfigManager() {
        try (InputStream in = ConfigManager.class.getResourceAsStream("/mixsdk_config.properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * @return the setting, or "" when the file has none
     */
    public String getString(String key) {
        return properties.getProperty(key, "");
    }

    public ServiceCenterBean getServiceCenterConfig() {
        return new ServiceCenterBean("1".equals(getString("KEFU_MARKET_SHOW")) ? 1 : 0,
                "1".equals(getString("KEFU_MARKET_LOGIN_JUMP_SHOW")) ? 1 : 0);
    }
}
