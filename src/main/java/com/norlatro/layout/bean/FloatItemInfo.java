package com.norlatro.layout.bean;

/**
 * An entry of the float ball; module type "5" is the message centre.
 */
public class FloatItemInfo {
    private String moduleType;
    private String dotTag;

    public String getModuleType() {
        return moduleType;
    }

    public void setDotTag(String dotTag) {
        this.dotTag = dotTag;
    }
}
