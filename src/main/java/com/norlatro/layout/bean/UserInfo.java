/*
 * Holds one account's fields as parsed from the server together with the ones the SDK fills in
 * itself. Two factories derive copies: the copy constructor carries every field across and drops
 * the password unless asked to keep it, while getUserInfoByJH keeps only the name, token and H5
 * config. Both copy references rather than cloning, so a copy shares the verifiedData and PTB
 * objects of its source.
 */
package com.norlatro.layout.bean;

/**
 * An SDK account as the server sends it, with what the SDK adds when it stores one (account,
 * password, login type and time).
 */
public class UserInfo {
    private String userName;
    private String token;
    private String accessToken;
    private String h5SpeedConfig;
    private String account;
    private String password;
    private String lastLoginTime;
    /**
     * An int with no getter; stays 0 until setLoginType is called.
     */
    private int loginType;
    private String boxToken;
    private String forceBindPhone;
    private String cancellationStatus;
    private String agreePrivacy;
    private String bindingPhone;
    private String isIdVerified;
    /**
     * Has no getter; here it is read only by the copy constructor.
     */
    private RealNameInfo verifiedData;
    private String nikeName;
    private String avatarPicture;
    private Ptb PTB;
    private String gameName;
    private String countryCode;
    private String bannedStatus;

    /**
     * The platform coins of an account.
     */
    public static class Ptb {
        /**
         * No setter, so it keeps the value it was built with, 0.0 by default.
         */
        private double PTBNum;

        public double getPTBNum() {
            return PTBNum;
        }
    }

    /**
     * Every reference field starts null and loginType starts at 0.
     */
    public UserInfo() {
    }

    /**
     * A copy of another user; the password is copied only when keepPassword is set.
     */
    public UserInfo(UserInfo other, boolean keepPassword) {
        userName = other.userName;
        token = other.token;
        accessToken = other.accessToken;
        h5SpeedConfig = other.h5SpeedConfig;
        account = other.account;
        // With keepPassword false the copy holds null: new UserInfo(stored, false) matches stored
        // in account and token but has no password.
        password = keepPassword ? other.password : null;
        lastLoginTime = other.lastLoginTime;
        loginType = other.loginType;
        boxToken = other.boxToken;
        forceBindPhone = other.forceBindPhone;
        cancellationStatus = other.cancellationStatus;
        agreePrivacy = other.agreePrivacy;
        bindingPhone = other.bindingPhone;
        isIdVerified = other.isIdVerified;
        // verifiedData and PTB are shared, not copied, so a later change to the RealNameInfo or
        // Ptb object shows through both users.
        verifiedData = other.verifiedData;
        nikeName = other.nikeName;
        avatarPicture = other.avatarPicture;
        PTB = other.PTB;
        gameName = other.gameName;
        countryCode = other.countryCode;
        bannedStatus = other.bannedStatus;
    }

    /**
     * The aggregate account the game is told about: its name, token and H5 config; null for none.
     */
    public static UserInfo getUserInfoByJH(UserInfo juheUser) {
        // A null aggregate user gives null rather than an empty UserInfo, so callers must check
        // the result.
        if (juheUser == null) {
            return null;
        }
        // Every field not set below stays null and loginType stays 0; for example, account and
        // password are not carried over.
        UserInfo info = new UserInfo();
        info.userName = juheUser.userName;
        info.token = juheUser.token;
        info.h5SpeedConfig = juheUser.h5SpeedConfig;
        return info;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getH5SpeedConfig() {
        return h5SpeedConfig;
    }

    public void setH5SpeedConfig(String h5SpeedConfig) {
        this.h5SpeedConfig = h5SpeedConfig;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setBoxToken(String boxToken) {
        this.boxToken = boxToken;
    }

    public String getForceBindPhone() {
        return forceBindPhone;
    }

    public String getCancellationStatus() {
        return cancellationStatus;
    }

    public String getAgreePrivacy() {
        return agreePrivacy;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public String getIsIdVerified() {
        return isIdVerified;
    }

    public void setIsIdVerified(String isIdVerified) {
        this.isIdVerified = isIdVerified;
    }

    public void setVerifiedData(RealNameInfo verifiedData) {
        this.verifiedData = verifiedData;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getAvatarPicture() {
        return avatarPicture;
    }

    public Ptb getPTB() {
        return PTB;
    }

    public String getGameName() {
        return gameName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setBannedStatus(String bannedStatus) {
        this.bannedStatus = bannedStatus;
    }
}
