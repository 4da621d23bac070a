package com.norlatro.layout.dialog.afterlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.FloatWindowManager;
import com.norlatro.layout.manager.MessageManager;
import com.norlatro.messagecollect.CollectManager;

/**
 * Pre-order callback. Success needs a non-null result with a non-empty pay list before that list
 * is shown.
 */
class PayDialog$4 implements ActionCallBack { // 预下单的回调

    final PayDialog this$0;

    PayDialog$4(final PayDialog this$0) {
        this.this$0 = this$0;

    }

    public void onActionResult(final int code, Object result) {
        if (code == 1) {
            final PreOrderInfo preOrderInfo = (PreOrderInfo) result;
            // A null result or an empty pay list counts as failure even with code 1, and is
            // reported as 3.
            if (preOrderInfo == null) {
                ToastUtils.show("(MixSDK)预下单失败-1");
                PayDialog.getPayCallBack(this.this$0).onActionResult(3, null);
                return;
            }
            if (preOrderInfo.getPayList() == null || preOrderInfo.getPayList().size() == 0) {
                ToastUtils.show("(MixSDK)支付列表为空，请稍候重试");
                PayDialog.getPayCallBack(this.this$0).onActionResult(3, null);
                return;
            }
            // The caller gets 1 before the pay list opens. The order amount is cast to int for the
            // statistics call.
            PayDialog.getPayCallBack(this.this$0).onActionResult(1, null);
            //统计
            CollectManager.getInstance().onOrderSubmit((int) PayDialog.getOrderInfo(this.this$0).getAmount());

            // mContext must be an Activity here, or the cast throws.
            MessageManager.showPayList((Activity) this.this$0.mContext, preOrderInfo);
        } else {
            // On failure the pay dialogs are closed and the floating window is shown again before
            // the toast.
            DialogManager.getInstance().dismissPayDialogs();
            FloatWindowManager.getInstance().show(this.this$0.mContext);
            final String s = (String) result;
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show("(MixSDK)预下单失败-2");
            } else {
                ToastUtils.show(s);
            }
            PayDialog.getPayCallBack(this.this$0).onActionResult(3, null);
        }
    }
}
