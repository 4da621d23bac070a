package com.norlatro.layout.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * A dialog whose content is getContentView(), at the size its layout declares; onInitialize sets
 * it up when the dialog is first shown, after the subclass's constructor has run.
 */
public abstract class BaseDialog2 extends Dialog {
    public Context mContext;
    public View mContentView;

    public BaseDialog2(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layouts draw their own background; the theme's one would pad them narrower.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View getContentView();

    public abstract void onInitialize();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = getContentView();
        setContentView(mContentView, mContentView.getLayoutParams());
        onInitialize();
    }
}
