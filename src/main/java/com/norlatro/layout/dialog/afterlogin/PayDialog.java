/*
 * Drives one in-game payment from a modal dialog through a chain of server calls. Each step passes
 * the same PayDialog to the next through small static callback classes. The PayOrder is shared and
 * changed along the way: the aggregate order writes in its number, final amount and user, and the
 * pre-order and pay list then read them. The failure paths end by reporting code 3, which reaches
 * the game's PayCallback as onPayCancel; a refused real-name dialog calls onPayCancel itself. The
 * context given to the constructor must be an Activity, since the pay list is opened with it.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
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
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.FloatWindowManager;
import com.norlatro.layout.manager.MessageManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.messagecollect.CollectManager;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.io.IOException;

/**
 * The order to pay, with its pay button and the "无效券" entry. Paying runs: user info check
 * (UserInfoCallback), real-name dialog (RealNameCallback) and bind-phone tip
 * (BindPhoneTipDismissListener) when needed, the aggregate order (CreateOrderCallback), the
 * pre-order (PreOrderCallback), then the pay list. The pay callback hears 1 when the pay list opens
 * and 3 when the payment ends unpaid.
 */
public class PayDialog extends BaseDialog {
    /**
     * The order as the game asked for it; CreateOrderCallback overwrites its amount, number and
     * user in place.
     */
    private final PayOrder order;
    private final ActionCallBack payCallBack;

    public PayDialog(Context context, PayOrder order) {
        super(context);
        // Back press and outside touches can't close the dialog, so leaving goes through the close
        // button, which reports the cancel.
        setCancelable(false);
        this.order = order;
        // Only code 3 reaches the game, as onPayCancel when a PayCallback is registered; code 1,
        // sent when the pay list opens, stops here.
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
                // Closes the pay dialogs before reporting 3, so no pay dialog is left open once
                // the game hears of the cancel.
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
                // Each click starts the chain again with a fresh user-info request, whose answer
                // decides between paying, the real-name dialog and a refusal.
                new AccountDataLoader(mContext).requestUserInfo(null, new UserInfoCallback(PayDialog.this));
            }
        });
    }

    /**
     * These accessors let the static nested callbacks reach the dialog's private fields.
     */
    static PayOrder getOrderInfo(PayDialog dialog) {
        return dialog.order;
    }

    static ActionCallBack getPayCallBack(PayDialog dialog) {
        return dialog.payCallBack;
    }

    static Context getDialogContext(PayDialog dialog) {
        return dialog.getContext();
    }

    /**
     * getDialogContext returns the Dialog's own context, while this returns the context given to
     * the constructor, the one the pay list casts to Activity.
     */
    static Context getActivityContext(PayDialog dialog) {
        return dialog.mContext;
    }

    /**
     * Creates the aggregate order.
     */
    static void continuePay(PayDialog dialog) {
        // The user is read here on the main thread and captured for the request. The loading
        // dialog shown next is closed by CreateOrderCallback, whatever the outcome.
        final UserInfo user = UserHelper.getUserInfo();
        final PayOrder order = dialog.order;
        DialogManager.getInstance().showLoadingDialog(dialog.mContext, "正在下单...");
        new ApiRequest(dialog.mContext).run(new CreateOrderCallback(dialog), new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.createOrder(
                        new TypeToken<ResultWrapper<DeepCreateResponse>>() {
                        }.getType(), user.getUserName(), user.getToken(), order.getProductName(), order.getAmount(),
                        order.getServerId(), order.getRoleName());
            }
        });
    }

    /**
     * Sends the order number and amount that CreateOrderCallback has just written into the
     * PayOrder, so it must run after that step. No loading dialog is shown for it.
     */
    static void preOrder(PayDialog dialog, final String originalPrice, final String discount) {
        final PayOrder order = dialog.order;
        new ApiRequest(dialog.mContext).run(new PreOrderCallback(dialog), new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.preOrder(
                        new TypeToken<ResultWrapper<PreOrderInfo>>() {
                        }.getType(), order.getOrder(), order.getAmount(), originalPrice, discount);
            }
        });
    }

    static void showRealNameVerify(PayDialog dialog) {
        // RealNameCallback decides what follows: on success paying goes on, otherwise the payment
        // is cancelled.
        DialogManager.getInstance().showRealNameDialog(dialog.mContext, true, 3,
                UserHelper.getUserInfo().getUserName(), new RealNameCallback(dialog));
    }

    /**
     * Advises binding a phone; however the tip closes, paying goes on.
     */
    static void showBindPhoneTip(PayDialog dialog) {
        // A one-slot array lets the button's listener dismiss a dialog that is still being built
        // when the listener is created.
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(dialog.mContext, "提示", "为了你的账号安全，建议尽快绑定手机", "", "知道了", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
        holder[0].setOnDismissListener(new BindPhoneTipDismissListener(dialog));
        DialogManager.getInstance().showTip(holder[0]);
    }

    private static class CreateOrderCallback implements ActionCallBack {// 聚合创单的回调

        final PayDialog dialog;

        CreateOrderCallback(final PayDialog dialog) {
            this.dialog = dialog;
        }

        public void onActionResult(int code, Object result) {
            DialogManager.getInstance().dismissLoadingDialog();
            if (code == 1) {
                // On code 1 the result is taken as the DeepCreateResponse of the created order.
                final DeepCreateResponse deepCreateResponse = (DeepCreateResponse) result;
                //更新订单号、金额、角色信息
                PayDialog.getOrderInfo(this.dialog).setOrder(deepCreateResponse.getOrderid());
                // The server's payable amount replaces the game's. For example, if the game asked
                // 6.0 and the server answers 5.4, the order holds 5.4, preOrder sends 5.4, and the
                // collected order amount is (int) 5.4 = 5.
                PayDialog.getOrderInfo(this.dialog).setAmount(deepCreateResponse.getRecharge_amount());
                if (UserHelper.getUserInfo() != null) {
                    PayDialog.getOrderInfo(this.dialog).setUserName(UserHelper.getUserInfo().getUserName());
                }
                PayDialog.preOrder(this.dialog, deepCreateResponse.getOriginal_price(), deepCreateResponse.getDiscount());//聚合下单成功后，开始预下单
            } else { //聚合创单失败
                // On failure the result is taken as the server's message; when it is null or
                // empty, a fixed toast is shown instead.
                final String message = (String) result;
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)聚合下单失败，请稍候重试");
                } else {
                    ToastUtils.show(message);
                }
                // The loading dialog is closed but the pay dialog stays open, so the user can
                // press pay again.
                PayDialog.getPayCallBack(this.dialog).onActionResult(3, null);
            }
        }
    }

    private static class PreOrderCallback implements ActionCallBack { // 预下单的回调

        final PayDialog dialog;

        PreOrderCallback(final PayDialog dialog) {
            this.dialog = dialog;

        }

        public void onActionResult(final int code, Object result) {
            if (code == 1) {
                // A success without a PreOrderInfo or without any pay method still counts as
                // failure: it is reported as 3 and the pay dialog stays open.
                final PreOrderInfo preOrderInfo = (PreOrderInfo) result;
                if (preOrderInfo == null) {
                    ToastUtils.show("(MixSDK)预下单失败-1");
                    PayDialog.getPayCallBack(this.dialog).onActionResult(3, null);
                    return;
                }
                if (preOrderInfo.getPayList() == null || preOrderInfo.getPayList().size() == 0) {
                    ToastUtils.show("(MixSDK)支付列表为空，请稍候重试");
                    PayDialog.getPayCallBack(this.dialog).onActionResult(3, null);
                    return;
                }
                // Code 1 is sent first, then the amount is collected as a whole number. The pay
                // list then opens over the pay dialog, which is not dismissed here.
                PayDialog.getPayCallBack(this.dialog).onActionResult(1, null);
                //统计
                CollectManager.getInstance().onOrderSubmit((int) PayDialog.getOrderInfo(this.dialog).getAmount());

                // This cast throws ClassCastException unless the dialog was built with an
                // Activity.
                MessageManager.showPayList((Activity) this.dialog.mContext, preOrderInfo);
            } else {
                // Unlike the earlier failures, a pre-order error closes the pay dialogs and shows
                // the float window again before reporting 3.
                DialogManager.getInstance().dismissPayDialogs();
                FloatWindowManager.getInstance().show(this.dialog.mContext);
                final String message = (String) result;
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("(MixSDK)预下单失败-2");
                } else {
                    ToastUtils.show(message);
                }
                PayDialog.getPayCallBack(this.dialog).onActionResult(3, null);
            }
        }
    }

    private static class UserInfoCallback implements ActionCallBack {

        final PayDialog dialog;

        UserInfoCallback(final PayDialog dialog) {
            this.dialog = dialog;
        }

        public void onActionResult(final int code, final Object result) {
            if (code == 1) {
                // There are three cases. "1" pays at once. Any value other than "0" or "3", such
                // as "2" (pending) or null, shows a tip that refuses the payment and reports 3.
                // "0" or "3" shows a tip that leads to the real-name dialog.
                final String isIdVerified = ((UserInfo) result).getIsIdVerified();
                if ("1".equals(isIdVerified)) {
                    // The timer receiver runs only for a verified user: it is registered here if
                    // the timer switch is on and it isn't registered yet, and unregistered in both
                    // other branches.
                    if (!SystemTimerReceiver.hasRegisterReceiver() && UserHelper.isTimerEnabled()) {
                        SystemTimerReceiver.registerReceiver(MixSDK.getContext());
                    }
                    PayDialog.continuePay(this.dialog);
                } else if (!"0".equals(isIdVerified) && !"3".equals(isIdVerified)) {
                    if (SystemTimerReceiver.hasRegisterReceiver()) {
                        SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                    }
                    final TipDialog[] tipDialogHolder = new TipDialog[1];
                    (tipDialogHolder[0] = new TipDialog(PayDialog.getDialogContext(this.dialog), "提示", "您当前实名认证尚未通过，无法发起支付", "", "知道了", null, new View.OnClickListener() {
                        public void onClick(final View view) {
                            tipDialogHolder[0].dismiss();
                            PayDialog.getPayCallBack(dialog).onActionResult(3, null);
                        }
                    })).show();
                } else {
                    if (SystemTimerReceiver.hasRegisterReceiver()) {
                        SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                    }
                    final TipDialog[] tipDialogHolder = new TipDialog[1];
                    (tipDialogHolder[0] = new TipDialog(PayDialog.getActivityContext(this.dialog), "提示", "您需要完成实名认证才可以继续支付", "", "知道了", null, new View.OnClickListener() {
                        public void onClick(final View view) {
                            tipDialogHolder[0].dismiss();
                            PayDialog.showRealNameVerify(dialog);
                        }
                    })).show();
                }
            } else {
                // If the user info can't be read, the real-name dialog opens anyway and its
                // outcome decides.
                PayDialog.showRealNameVerify(this.dialog);
            }
        }
    }

    private static class RealNameCallback implements ActionCallBack {

        final PayDialog dialog;

        RealNameCallback(final PayDialog dialog) {
            this.dialog = dialog;
        }

        public void onActionResult(final int code, Object result) {
            if (code == 1) {
                // A user without a bound phone sees the tip first; with no user or with a bound
                // phone, paying goes straight on.
                if (UserHelper.getUserInfo() != null && TextUtils.isEmpty(UserHelper.getUserInfo().getBindingPhone())) {
                    PayDialog.showBindPhoneTip(this.dialog);
                } else {
                    PayDialog.continuePay(this.dialog);
                }
            } else {
                // A refused real-name dialog closes the pay dialogs and calls the game's
                // onPayCancel directly instead of going through payCallBack.
                DialogManager.getInstance().dismissPayDialogs();
                if (PayCallbackHolder.getInstance().getPayCallback() != null) {
                    PayCallbackHolder.getInstance().getPayCallback().onPayCancel();
                }
            }
        }
    }

    private static class BindPhoneTipDismissListener implements DialogInterface.OnDismissListener {

        final PayDialog dialog;

        BindPhoneTipDismissListener(final PayDialog dialog) {
            this.dialog = dialog;
        }

        public void onDismiss(final DialogInterface dialogInterface) {
            // DialogManager hears of the closed tip before the aggregate order is created.
            DialogManager.getInstance().onTipDismiss();
            PayDialog.continuePay(this.dialog);
        }
    }
}
