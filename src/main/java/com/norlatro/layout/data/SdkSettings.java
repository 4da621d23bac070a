package com.norlatro.layout.data;

/**
 * The settings of the current login: its verify scene and whether the account must bind a phone.
 */
public class SdkSettings {
    private boolean forceBindPhoneByLogin;

    public String getScene() {
        return ConfigManager.getInstance().getString("LOGIN_SCENE");
    }

    public void setForceBindPhoneByLogin(boolean forceBindPhoneByLogin) {
        this.forceBindPhoneByLogin = forceBindPhoneByLogin;
    }

    public boolean isForceBindPhoneByLogin() {
        return forceBindPhoneByLogin;
    }
}
