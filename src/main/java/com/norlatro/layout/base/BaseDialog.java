package com.norlatro.layout.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A dialog with the SDK's title bar (title, back, close) above getContentView(); initDialog sets
 * it up when the dialog is first shown.
 */
public abstract class BaseDialog extends Dialog {
    public Context mContext;
    public View mContentView;

    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View getContentView();

    public abstract void initDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = getContentView();
        setContentView(mContentView);
        initDialog();
    }

    private View titleView(String name) {
        return mContentView.findViewById(mContext.getResources().getIdentifier(name, "id", mContext.getPackageName()));
    }

    public void setTitleText(String title) {
        ((TextView) titleView("mixsdk_title_tv_title")).setText(title);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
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
