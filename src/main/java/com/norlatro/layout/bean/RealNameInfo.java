package com.norlatro.layout.bean;

/**
 * The name and ID card a user had verified.
 */
public class RealNameInfo {
    private String realName;
    private String identityCard;

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    /**
     * A copy for the logged-in user, so later edits of this one don't reach it.
     */
    public RealNameInfo newInstance() {
        RealNameInfo info = new RealNameInfo();
        info.realName = realName;
        info.identityCard = identityCard;
        return info;
    }
}
