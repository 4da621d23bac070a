package com.norlatro.layout.fragment.personal;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 代金券 page, at the URL of the setting VOUCHER.
 */
public class MyVoucherFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "代金券";
    }

    @Override
    protected String pageUrl() {
        return setting("VOUCHER");
    }
}
