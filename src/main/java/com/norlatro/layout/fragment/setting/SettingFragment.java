package com.norlatro.layout.fragment.setting;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 设置 page, at the URL of the setting SETTING.
 */
public class SettingFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "设置";
    }

    @Override
    protected String pageUrl() {
        return setting("SETTING");
    }
}
