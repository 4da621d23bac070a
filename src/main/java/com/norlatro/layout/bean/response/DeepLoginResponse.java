package com.norlatro.layout.bean.response;

/**
 * Answer of the aggregate (deep) login: the aggregate account's name and token.
 */
public class DeepLoginResponse extends ResultWrapper {
    private String token;
    private String username;
    private String h5SpeedConfig;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getH5SpeedConfig() {
        return h5SpeedConfig;
    }
}
