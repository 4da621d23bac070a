package com.norlatro.layout.fragment.gift;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 我的礼包 page, at the URL of the setting GIFT.
 */
public class MyGiftFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "我的礼包";
    }

    @Override
    protected String pageUrl() {
        return setting("GIFT");
    }
}
