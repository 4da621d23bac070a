package com.norlatro.layout.dialog.afterlogin;

import android.text.TextUtils;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;

/**
 * Callback for aggregated order creation. Code 1 carries a DeepCreateResponse, and any other code
 * carries an error message string.
 */
class PayDialog$3 implements ActionCallBack {// 聚合创单的回调

    final PayDialog this$0;

    PayDialog$3(final PayDialog this$0) {
        this.this$0 = this$0;
    }

    public void onActionResult(int code, Object result) {
        // The progress is dismissed first, so it closes on both branches.
        DialogManager.getInstance().dismissLoadingDialog();
        if (code == 1) {
            final DeepCreateResponse deepCreateResponse = (DeepCreateResponse) result;
            //更新订单号、金额、角色信息
            PayDialog.getOrderInfo(this.this$0).setOrder(deepCreateResponse.getOrderid());
            PayDialog.getOrderInfo(this.this$0).setAmount(deepCreateResponse.getRecharge_amount());
            // The user name is set only when user info exists.
            if (UserHelper.getUserInfo() != null) {
                PayDialog.getOrderInfo(this.this$0).setUserName(UserHelper.getUserInfo().getUserName());
            }
            PayDialog.preOrder(this.this$0, deepCreateResponse.getOriginal_price(), deepCreateResponse.getDiscount());//聚合下单成功后，开始预下单
        } else { //聚合创单失败
            final String s = (String) result;
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show("(MixSDK)聚合下单失败，请稍候重试");
            } else {
                ToastUtils.show(s);
            }
            // A failure ends the pay flow by reporting code 3 to the pay callback.
            PayDialog.getPayCallBack(this.this$0).onActionResult(3, null);
        }
    }
}
