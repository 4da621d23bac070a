package com.norlatro.layout.fragment.servicecenter;

import com.norlatro.layout.fragment.CommonWebFragment;
/**
 * The 反馈记录 page, at the URL of the setting FEEDBACK_RECORD.
 */
public class FeedbackRecordFragment extends CommonWebFragment {
    @Override
    protected String pageTitle() {
        return "反馈记录";
    }

    @Override
    protected String pageUrl() {
        return setting("FEEDBACK_RECORD");
    }
}
