/*
 * Adds title-bar handling on top of BaseDialog2: onInitialize forwards to the subclass's
 * initDialog, and each setter looks up its title-bar view by resource name inside mContentView on
 * every call, so none of them can be used before onCreate has set mContentView.
 */
package com.norlatro.layout.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A dialog with the SDK's title bar (title, back, close) in getContentView(); initDialog sets it
 * up when the dialog is first shown.
 */
public abstract class BaseDialog extends BaseDialog2 {
    public BaseDialog(Context context) {
        super(context);
    }

    public abstract void initDialog();

    @Override
    public void onInitialize() {
        initDialog();
    }

    /**
     * Resolves the id at run time with getIdentifier in the host app's package, so the layout can
     * be shipped as resources rather than R fields; getIdentifier returns 0 for a name it does not
     * know.
     */
    private View titleView(String name) {
        return mContentView.findViewById(mContext.getResources().getIdentifier(name, "id", mContext.getPackageName()));
    }

    public void setTitleText(String title) {
        ((TextView) titleView("mixsdk_title_tv_title")).setText(title);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        // The icon is made visible in the same call that attaches the listener; nothing here hides
        // it again.
        View close = titleView("mixsdk_title_iv_close");
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(listener);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        View back = titleView("mixsdk_title_iv_back");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
    }
}
