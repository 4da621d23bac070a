package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 专属币 page, at the URL of the setting ZSCOIN.
 */
public class ExclusiveCoinFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "专属币";
    }

    @Override
    protected String pageUrl() {
        return setting("ZSCOIN");
    }
}
