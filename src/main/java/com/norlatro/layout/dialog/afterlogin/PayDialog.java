package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.AccountDataLoader;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.base.BaseDialog;
import com.norlatro.layout.bean.PayOrder;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepCreateResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.TipDialog;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.network.ApiClient;
import com.pudding.resloader.ReflectResource;

import java.io.IOException;

/**
 * The order to pay, with its pay button and the "无效券" entry. Paying runs: user info check
 * (PayDialog$5), real-name dialog (PayDialog$6) and bind-phone tip (PayDialog$7) when needed, the
 * aggregate order (PayDialog$3), the pre-order (PayDialog$4), then the pay list. The pay callback
 * hears 1 when the pay list opens and 3 when the payment ends unpaid.
 */
public class PayDialog extends BaseDialog {
    private final PayOrder order;
    private final ActionCallBack payCallBack;

    public PayDialog(Context context, PayOrder order) {
        super(context);
        setCancelable(false);
        this.order = order;
        this.payCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                if (code == 3 && PayCallbackHolder.getInstance().getPayCallback() != null) {
                    PayCallbackHolder.getInstance().getPayCallback().onPayCancel();
                }
            }
        };
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_pay");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        setTitleText("支付");
        setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissPayDialogs();
                payCallBack.onActionResult(3, null);
            }
        });
        ((TextView) res.getWidgetView(mContentView, "mixsdk_pay_tv_product")).setText(order.getProductName());
        ((TextView) res.getWidgetView(mContentView, "mixsdk_pay_tv_amount")).setText("¥" + order.getAmount());
        res.getWidgetView(mContentView, "mixsdk_pay_tv_unusable_voucher").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showUnusableVoucherDialog(mContext);
            }
        });
        res.getWidgetView(mContentView, "mixsdk_pay_tv_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountDataLoader(mContext).requestUserInfo(null, new PayDialog$5(PayDialog.this));
            }
        });
    }

    static PayOrder getOrderInfo(PayDialog dialog) {
        return dialog.order;
    }

    static ActionCallBack getPayCallBack(PayDialog dialog) {
        return dialog.payCallBack;
    }

    static Context getDialogContext(PayDialog dialog) {
        return dialog.getContext();
    }

    static Context getActivityContext(PayDialog dialog) {
        return dialog.mContext;
    }

    /**
     * Creates the aggregate order.
     */
    static void continuePay(PayDialog dialog) {
        final UserInfo user = UserHelper.getUserInfo();
        final PayOrder order = dialog.order;
        DialogManager.getInstance().showLoadingDialog(dialog.mContext, "正在下单...");
        new ApiRequest(dialog.mContext).run(new PayDialog$3(dialog), new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.createOrder(
                        new TypeToken<ResultWrapper<DeepCreateResponse>>() {
                        }.getType(), user.getUserName(), user.getToken(), order.getProductName(), order.getAmount(),
                        order.getServerId(), order.getRoleName());
            }
        });
    }

    static void preOrder(PayDialog dialog, final String originalPrice, final String discount) {
        final PayOrder order = dialog.order;
        new ApiRequest(dialog.mContext).run(new PayDialog$4(dialog), new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.preOrder(
                        new TypeToken<ResultWrapper<PreOrderInfo>>() {
                        }.getType(), order.getOrder(), order.getAmount(), originalPrice, discount);
            }
        });
    }

    static void showRealNameVerify(PayDialog dialog) {
        DialogManager.getInstance().showRealNameDialog(dialog.mContext, true, 3,
                UserHelper.getUserInfo().getUserName(), new PayDialog$6(dialog));
    }

    /**
     * Advises binding a phone; however the tip closes, paying goes on.
     */
    static void showBindPhoneTip(PayDialog dialog) {
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(dialog.mContext, "提示", "为了你的账号安全，建议尽快绑定手机", "", "知道了", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
        holder[0].setOnDismissListener(new PayDialog$7(dialog));
        DialogManager.getInstance().showTip(holder[0]);
    }
}
