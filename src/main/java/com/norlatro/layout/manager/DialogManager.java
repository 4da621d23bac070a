/*
 * Shows and closes the SDK's dialogs from one shared instance, keeping the open dialog of each
 * tracked kind in its own field. A kind's show method first closes that field's previous dialog,
 * then opens the new one through the private show, which also records it as currentDialog.
 * dismissDialog closes whatever show recorded last, and that includes dialogs kept in no field.
 * The one-off prompts (verify, protocol, logout, feedback, service centre) are built inline and
 * report the user's choice through an ActionCallBack code, with 1 for the affirmative button and 2
 * for the other.
 */
package com.norlatro.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.AccountDataLoader;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.UserProtocolPopInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.SelectBottomSheetDialog;
import com.norlatro.layout.dialog.TipDialog;
import com.norlatro.layout.callback.function.SelectAddressCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.afterlogin.AddressPickerDialog;
import com.norlatro.layout.bean.PayOrder;
import com.norlatro.layout.dialog.afterlogin.NoticeListDialog;
import com.norlatro.layout.dialog.afterlogin.PayDialog;
import com.norlatro.layout.dialog.afterlogin.VoucherListDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameBindDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.RegisterSuccessDialog;
import com.norlatro.layout.dialog.login.AccountLoginDialog;
import com.norlatro.layout.dialog.login.BindPhoneDialog;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.network.ApiClient;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens and closes the SDK's dialogs; at most one of each kind is open.
 */
public class DialogManager {
    /**
     * Created eagerly once; every caller shares these fields through getInstance.
     */
    private static final DialogManager INSTANCE = new DialogManager();
    /**
     * Each of these fields holds the open dialog of its kind, or null; its show method dismisses
     * the previous one first and its close or dismiss method sets the field back to null.
     */
    private Dialog loadingDialog;
    private RealNameDialog realNameDialog;
    private RealNameBindDialog realNameBindDialog;
    private AccountLoginDialog loginDialog;
    private TipDialog loggingInDialog;
    private TipDialog cancellationDialog;
    private NoticeListDialog noticeDialog;
    private RegisterSuccessDialog registerSuccessDialog;
    private AddressPickerDialog addressDialog;
    private PayDialog payDialog;
    private VoucherListDialog voucherDialog;
    /**
     * The tip or list over the pay dialog.
     */
    private Dialog payTip;
    /**
     * The dialog opened last, which dismissDialog closes.
     */
    private Dialog currentDialog;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null-safe, and skips dialogs already closed, so every close method can be called repeatedly
     * or before anything was shown.
     */
    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Generic so callers can store the result in a typed field; the dialog becomes the one
     * dismissDialog closes.
     */
    private <T extends Dialog> T show(T dialog) {
        dialog.show();
        currentDialog = dialog;
        return dialog;
    }

    /**
     * Not routed through show, so dismissDialog does not reach this dialog unless a caller stores
     * it in currentDialog, as checkBeforeRecharge does; the dialog is returned for that.
     */
    public Dialog showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReflectResource res = ReflectResource.getInstance(context);
        // The layout and its message view are looked up by resource name through ReflectResource.
        View view = res.getLayoutView("mixsdk_dialog_loading");
        ((TextView) res.getWidgetView(view, "mixsdk_loading_tv_message")).setText(message);
        dialog.setContentView(view);
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        dialog.show();
        return dialog;
    }

    public void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    public void showRealNameDialog(Context context, boolean cancelable, int type, String userName, ActionCallBack callback) {
        dismissRealNameDialog();
        realNameDialog = show(new RealNameDialog(context, cancelable, type, userName, callback));
    }

    public void dismissRealNameDialog() {
        dismiss(realNameDialog);
        realNameDialog = null;
    }

    public void showBindPhoneAndRealNameDialog(Context context, int type, String userName, ActionCallBack callback) {
        closeRealNameBindDialog();
        realNameBindDialog = show(new RealNameBindDialog(context, type, userName, callback));
    }

    public void closeRealNameBindDialog() {
        dismiss(realNameBindDialog);
        realNameBindDialog = null;
    }

    /**
     * The server no longer knows the session's token: the user is logged out.
     */
    public void handleTokenError() {
        // The toast is shown first, then MixSDK ends the session.
        ToastUtils.show("(MixSDK)登录已失效，请重新登录");
        MixSDK.logoutAccount();
    }

    public void showLoginDialog(Context context, String account, String password) {
        closeLoginDialogs();
        loginDialog = show(new AccountLoginDialog(context, account, password));
    }

    /**
     * hide keeps the dialog and the field, so closeLoginDialogs can still dismiss it later.
     */
    public void hideLoginDialog() {
        if (loginDialog != null) {
            loginDialog.hide();
        }
    }

    /**
     * Also closes the "logging in" tip, since it belongs to the same login flow.
     */
    public void closeLoginDialogs() {
        dismiss(loginDialog);
        loginDialog = null;
        dismissLoggingInDialog();
    }

    public void showLoggingInDialog(Context context, String account, View.OnClickListener onCancel) {
        dismissLoggingInDialog();
        // The only action is the right-hand "取消" button, which runs onCancel.
        loggingInDialog = show(new TipDialog(context, "", account + " 正在登录...", "", "取消", null, onCancel));
    }

    public void dismissLoggingInDialog() {
        dismiss(loggingInDialog);
        loggingInDialog = null;
    }

    public boolean isLoggingInDialogShowing() {
        return loggingInDialog != null && loggingInDialog.isShowing();
    }

    /**
     * The check the server asks for when an account is over its limit: verifying gets a verify
     * token (code 1 with it); cancel gives 2.
     */
    public void showVerifyDialog(final Context context, final ActionCallBack callback, boolean cancelable) {
        // An anonymous listener cannot name the dialog it is being passed to, so a one-element
        // array is filled after construction; the listeners can only run once the dialog is shown,
        // by which time holder[0] is set.
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(context, "安全验证", "为了你的账号安全，请完成验证", "取消", "验证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                callback.onActionResult(2, null);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is made on each tap; a failure shows its data as a toast and
                // leaves the dialog open so the user can tap again.
                new ApiRequest(context).run(new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        if (code == 1) {
                            holder[0].dismiss();
                            callback.onActionResult(1, data);
                        } else {
                            ToastUtils.show(String.valueOf(data));
                        }
                    }
                }, new ApiRequest.Call() {
                    @Override
                    public ResultWrapper call() throws IOException {
                        return ApiClient.verifyToken(new TypeToken<ResultWrapper<String>>() {
                        }.getType());
                    }
                });
            }
        });
        // The cancelable flag decides whether the back key or an outside tap may close the prompt,
        // and this method passes no callback result for that case.
        holder[0].setCancelable(cancelable);
        show(holder[0]);
    }

    public Dialog showServiceCenterDialog(Context context, String scene, String userName, String roleId, String serverId) {
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(context, "客服中心", "遇到问题可以提交反馈，或联系在线客服", "问题反馈", "进入游戏",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                        // The context may not be an activity, so FLAG_ACTIVITY_NEW_TASK is added
                        // to let the feedback page start from any context.
                        context.startActivity(new Intent(context, Float$TransPluginActivity.class)
                                .putExtra(Float$TransPluginActivity.EXTRA_PAGE, Float$TransPluginActivity.PAGE_FEEDBACK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
        // Returned so the caller can close this dialog itself; it is not kept in a field.
        return show(holder[0]);
    }

    public void showCancellationDialog(Context context, View.OnClickListener onRevoke, View.OnClickListener onBack) {
        dismissCancellationDialog();
        // onBack is wired to the left "返回" button and onRevoke to the right "撤销注销" button.
        cancellationDialog = show(new TipDialog(context, "注销提醒", "该账号正在注销中，撤销注销申请后可继续登录",
                "返回", "撤销注销", onBack, onRevoke));
    }

    public void dismissCancellationDialog() {
        dismiss(cancellationDialog);
        cancellationDialog = null;
    }

    /**
     * Agree gives 1, refuse 2.
     */
    public void showProtocolDialog(Context context, UserProtocolPopInfo info, final ActionCallBack callback) {
        // Both pop flags true names both documents; only the user flag true names the user
        // agreement; every other case, including both false, names the privacy policy.
        String changed = info.getUser_protocol_pop() && info.getPrivacy_protocol_pop() ? "《用户协议》和《隐私政策》"
                : info.getUser_protocol_pop() ? "《用户协议》" : "《隐私政策》";
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(context, "协议更新", "我们更新了" + changed + "，请阅读并同意后继续", "拒绝", "同意",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                        callback.onActionResult(2, null);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                        callback.onActionResult(1, null);
                    }
                });
        show(holder[0]);
    }

    public void showBindPhoneDialog(Context context, UserInfo user, boolean cancelable, ActionCallBack callback) {
        // Kept in no field, so only dismissDialog, while it is still the last one shown, or the
        // dialog itself can close it.
        show(new BindPhoneDialog(context, user, cancelable, callback));
    }

    public void showNotices(Context context, ArrayList<NoticeInfo> notices) {
        closeNotice();
        noticeDialog = show(new NoticeListDialog(context, notices));
    }

    public void closeNotice() {
        dismiss(noticeDialog);
        noticeDialog = null;
    }

    /**
     * If the last dialog is also held in a kind field, that field keeps its reference, but dismiss
     * skips dialogs that are no longer showing, so closing it again later does nothing.
     */
    public void dismissDialog() {
        dismiss(currentDialog);
        currentDialog = null;
    }

    public void showRegisterSuccessDialog(Context context, String account, String password) {
        dismissRegisterSuccessDialog();
        registerSuccessDialog = show(new RegisterSuccessDialog(context, account, password));
    }

    public void dismissRegisterSuccessDialog() {
        dismiss(registerSuccessDialog);
        registerSuccessDialog = null;
    }

    public void showSelectAddressDialog(Context context, String code, SelectAddressCallBack callback) {
        dismissSelectAddressDialog();
        addressDialog = show(new AddressPickerDialog(context, code, callback));
    }

    public void dismissSelectAddressDialog() {
        dismiss(addressDialog);
        addressDialog = null;
    }

    /**
     * Asks before logging out; confirm ends the session and closes the personal centre.
     */
    public void showLogoutDialog(final Context context) {
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(context, "退出登录", "确定要退出当前账号吗？", "取消", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                // The personal centre is finished before logout when the context is an activity;
                // other contexts are left as they are.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                MixSDK.logoutAccount();
            }
        });
        show(holder[0]);
    }

    /**
     * The check before a recharge, under a loading dialog that dismissDialog closes: with real-name
     * checks on, only a user whom the server's user info shows verified may recharge (code 1; else
     * 2 after a tip).
     */
    public void checkBeforeRecharge(Activity activity, final ActionCallBack callback) {
        // Stored as currentDialog so the caller can close it with dismissDialog; the result
        // callback below does not close it.
        currentDialog = showLoadingDialog(activity, "加载中...");
        new AccountDataLoader(activity).requestUserInfo(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // If the user-info request fails, the cached user info is checked instead.
                UserInfo user = resultCode == 1 ? (UserInfo) data : UserHelper.getUserInfo();
                // With real-name checks off, the result is 1 whatever the user's state. With them
                // on, getIsIdVerified "1" gives 1, and any other value, null included, gives the
                // tip and then 2.
                if (!UserHelper.isRealNameEnabled() || "1".equals(user.getIsIdVerified())) {
                    callback.onActionResult(1, null);
                } else {
                    ToastUtils.show("(MixSDK)请先完成实名认证");
                    callback.onActionResult(2, null);
                }
            }
        });
    }

    public void showSelectPhotoDialog(Context context, boolean cancelable, SelectBottomSheetDialog.SelectPhoto callback) {
        // Like the bind-phone dialog, this is kept in no field.
        show(new SelectBottomSheetDialog(context, cancelable, callback));
    }

    /**
     * Thanks the user; its button gives the callback 1.
     */
    public void showFeedbackSucceedDialog(Context context, final ActionCallBack callback) {
        final TipDialog[] holder = new TipDialog[1];
        holder[0] = new TipDialog(context, "提交成功", "感谢你的反馈，我们会尽快处理", "", "返回", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                callback.onActionResult(1, null);
            }
        });
        show(holder[0]);
    }

    public void showPayDialog(Context context, PayOrder order) {
        dismissPayDialogs();
        // The order's server id is stored before the pay dialog opens, so the pay flow can read it
        // from UserHelper.
        UserHelper.getInstance().setServerId(order.getServerId());
        payDialog = show(new PayDialog(context, order));
    }

    /**
     * Shows a tip or list of the pay flow over the pay dialog.
     */
    public void showTip(Dialog tip) {
        // An earlier tip is not closed here; payTip holds only the newest one.
        payTip = show(tip);
    }

    public void onTipDismiss() {
        // Only clears the reference, so dismissPayDialogs does not act on a tip that has already
        // closed.
        payTip = null;
    }

    public void dismissPayDialogs() {
        // The pay flow is closed from the top down: tip, voucher list, loading dialog, then the
        // pay dialog itself.
        dismiss(payTip);
        payTip = null;
        closeUnusableVoucherDialog();
        dismissLoadingDialog();
        dismiss(payDialog);
        payDialog = null;
    }

    public void showUnusableVoucherDialog(Context context) {
        closeUnusableVoucherDialog();
        voucherDialog = show(new VoucherListDialog(context));
    }

    public void closeUnusableVoucherDialog() {
        dismiss(voucherDialog);
        voucherDialog = null;
    }
}
