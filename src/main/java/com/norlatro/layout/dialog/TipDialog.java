/*
 * Shows a non-cancelable tip built from a layout looked up by name, fills its title and message,
 * and sets up two buttons through one helper. The buttons run the caller's listeners only, because
 * nothing here dismisses the dialog, so a listener has to call dismiss itself.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.base.BaseDialog2;
import com.pudding.resloader.ReflectResource;

/**
 * A tip with a title, a message and up to two buttons; a button with empty text is hidden.
 */
public class TipDialog extends BaseDialog2 {
    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    private final View.OnClickListener leftListener;
    private final View.OnClickListener rightListener;

    public TipDialog(Context context, String title, String message, String leftText, String rightText,
                     View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context);
        // The back key and outside touches can't close it, so the dialog closes only through the
        // caller's listeners.
        setCancelable(false);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_tip");
    }

    @Override
    public void onInitialize() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_tip_tv_title")).setText(title);
        ((TextView) res.getWidgetView(mContentView, "mixsdk_tip_tv_message")).setText(message);
        setButton((TextView) res.getWidgetView(mContentView, "mixsdk_tip_tv_left"), leftText, leftListener);
        setButton((TextView) res.getWidgetView(mContentView, "mixsdk_tip_tv_right"), rightText, rightListener);
    }

    private void setButton(TextView button, String text, View.OnClickListener listener) {
        // Null or empty text hides the button with GONE, so it takes no space; with leftText ""
        // only the right button stays.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setText(text);
        // A null listener leaves the button with no click action.
        button.setOnClickListener(listener);
    }
}
