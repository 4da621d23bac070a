package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;

/**
 * The coin recharge page: title and URL from the arguments KEY_TITLE and KEY_URL.
 */
public class PlatGoldRechargeFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return getArguments().getString("KEY_TITLE", "");
    }

    @Override
    protected String pageUrl() {
        return getArguments().getString("KEY_URL", "");
    }
}
