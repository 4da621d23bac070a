package com.norlatro.layout.fragment;

/**
 * The 消息中心 page, at the URL of the setting MESSAGE.
 */
public class MessageCenterFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "消息中心";
    }

    @Override
    protected String pageUrl() {
        return setting("MESSAGE");
    }
}
