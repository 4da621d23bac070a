/*
 * Shows a newly registered account and password in a dialog that back-press cannot close, tinted
 * with the topic colours from UserHelper's settings when those are set. The save button captures
 * the dialog's content view through GlobalScreenshotFloatView. The close button, or a successful
 * save after a short delay, closes the dialog through DialogManager.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;

public class RegisterSuccessDialog extends BaseDialog2 implements View.OnClickListener {
    private TextView saveButton;
    private TextView closeButton;

    //账号
    private String account;
    //密码
    private String password;

    public RegisterSuccessDialog(Context context, String account, String password) {
        super(context);
        // Not cancellable, so back-press and outside taps leave it open.
        setCancelable(false);
        this.account = account;
        this.password = password;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_register_success");
    }

    @Override
    public void onInitialize() {
        initView();
        initListener();
    }

    private void initView() {
        //保存
        saveButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_save");
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_close");

        TextView accountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_account");
        TextView passwordView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_tv_passwd");
        accountView.setText(String.format("账号：%s", account));
        passwordView.setText(String.format("密码：%s", password));
        //设置自定义颜色
        if(!TextUtils.isEmpty(UserHelper.getSettingInfo().getTopic_color())){
            View bottomLayout = ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_register_success_layout_bottom");
            GradientDrawable bg = (GradientDrawable) bottomLayout.getBackground();
            Log.d("RegisterDialog",
                    "UserHelper.getSettingInfo().getTopic_color():" + UserHelper.getSettingInfo().getTopic_color());
            bg.setColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_color()));
        }

        // The save text colour changes only when both the topic colour and the font colour are
        // set, so a font colour alone is ignored.
        if(!TextUtils.isEmpty(UserHelper.getSettingInfo().getTopic_color())
                && !TextUtils.isEmpty(UserHelper.getSettingInfo().getTopic_font_color())){
            saveButton.setTextColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_font_color()));
        }
    }

    private void initListener() {
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this listener and are told apart by view id.
        if (id == saveButton.getId()) {
            saveScreenshot();
        } else if(id == closeButton.getId()){
            DialogManager.getInstance().dismissRegisterSuccessDialog();

        }
    }

    public void saveScreenshot() {
        // The whole content view is captured, including the account and password text.
        new GlobalScreenshotFloatView(mContext).takeScreenshot(mContentView, new GlobalScreenshotFloatView.OverListener() {
            @Override
            public void onOver(boolean result) {
                //保存成功
                if (result) {
                    ToastUtils.show("(MixSDK)已保存至相册");
                } else {
                    // A failed save keeps the dialog open, so the account can be saved again.
                    ToastUtils.show("(MixSDK)保存失败，请重试");
                    return;
                }
                // The dialog closes 1000 ms after the screenshot is saved.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissRegisterSuccessDialog();
                    }
                }, 1000);
            }
        }, false, false);
    }
}
