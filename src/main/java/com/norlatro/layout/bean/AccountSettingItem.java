package com.norlatro.layout.bean;

/**
 * One function button of the personal centre: its id ("gift", "voucher", "coin", …) and red-dot
 * tag ("1" shows the dot).
 */
public class AccountSettingItem {
    private String id;
    private String dotTag;

    public String getId() {
        return id;
    }

    public String getDotTag() {
        return dotTag;
    }
}
