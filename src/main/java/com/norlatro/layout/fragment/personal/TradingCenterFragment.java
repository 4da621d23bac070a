package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 交易记录 page, at the URL of the setting TRADING.
 */
public class TradingCenterFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "交易记录";
    }

    @Override
    protected String pageUrl() {
        return setting("TRADING");
    }
}
