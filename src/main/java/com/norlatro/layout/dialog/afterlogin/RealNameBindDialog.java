/*
 * Collects a real name, ID card number, phone number and SMS code in one dialog, checks them
 * locally, and submits them with a RealNameRequest, reporting the outcome to the ActionCallBack
 * passed in. The SMS button starts its countdown before sending and stops it only on a result
 * other than 1. Both requests are kept in fields, so a repeat tap cancels the one in flight and
 * detaching from the window cancels whatever is left. On success it may register
 * SystemTimerReceiver, and several failures unregister it, all guarded by isLogin(), which is
 * forced false for type 1 or 2.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.account.RealNameRequest;
import com.norlatro.layout.account.SmsCodeRequest;
import com.norlatro.layout.base.BaseDialog2;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.ValidateUtils;
import com.norlatro.layout.widget.TimeTextView;

public class RealNameBindDialog extends BaseDialog2 {

    /**
     * Read only by isLogin(): 1 or 2 make it report not logged in regardless of MixSDK state, so
     * this dialog then never registers or unregisters the timer receiver.
     */
    public int type;

    /**
     * Passed unchanged to both the SMS request and the real-name submission.
     */
    public String userName;


    /**
     * Receives 1 after a completed submission (or a token error while not logged in), 3 when the
     * dialog closes without one, and 12 for the "4" failure case; it is called without a null
     * check, so it must be supplied.
     */
    public ActionCallBack resultCallBack;

    public RealNameBindDialog(Context context, int type, String userName, ActionCallBack callBack) {
        super(context);
        this.type = type;
        this.userName = userName;
        this.resultCallBack = callBack;
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_real_name_and_bind_phone");
    }

    @Override
    public void onInitialize() {
        // Views must be bound before listeners are attached, since initListener dereferences
        // closeView, confirmView and getCodeView.
        initView();
        initListener();
    }


    public ImageView closeView;

    public EditText nameEdit;
    public EditText idCardEdit;

    private EditText accountEdit;
    private EditText codeEdit;


    private TimeTextView getCodeView;
    public TextView tipView;
    public TextView confirmView;

    //View initialization
    private void initView() {
        closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_iv_close");

        nameEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_et_name");

        idCardEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_et_idcard");

        accountEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_et_account");

        codeEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_et_code");

        getCodeView = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_tv_get_code");

        tipView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_tv_tip");

        confirmView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_realname_and_bindphone_tv_confirm");

        // Input filters go on all four text fields; what they restrict is decided inside
        // ValidateUtils.
        ValidateUtils.addInputFilter(accountEdit);
        ValidateUtils.addInputFilter(codeEdit);
        ValidateUtils.addInputFilter(nameEdit);
        ValidateUtils.addInputFilter(idCardEdit);
    }


    private void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the close icon dismisses first, then reports 3 to the caller.
                DialogManager.getInstance().closeRealNameBindDialog();//close dialog
                resultCallBack.onActionResult(3, null);
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });


        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode(accountEdit.getText().toString());
            }
        });

    }


    private SmsCodeRequest smsRequest;

    private ActionCallBack smsCallBack;

    /**
     * Returns with a toast on an empty or malformed number, so the countdown only starts for a
     * number that passed. The countdown starts before any reply; the callback stops it only when
     * the result is not 1, so a successful send leaves it running.
     */
    private void sendSmsCode(String account) {
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(account)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        getCodeView.starRun();
        // A second tap while a send is pending cancels the earlier request before a new one is
        // created.
        if (smsRequest != null) {
            smsRequest.cancel();
            smsRequest = null;
        }
        smsRequest = new SmsCodeRequest(mContext);
        smsCallBack = new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object msg) {
                if (resultCode != 1) {
                    getCodeView.stopRun();
                }
            }
        };
        smsRequest.sendCode(account, userName, false, smsCallBack);
    }


    RealNameRequest realNameRequest;

    /**
     * Checks fields in screen order (name, ID card, phone, code) and stops at the first failure
     * with a toast, so only one message shows per tap.
     */
    private void submitRealName() {
        // Keyboard hiding is best-effort; any exception is swallowed so validation still runs.
        try {
            if (idCardEdit.isFocused()) {
                KeyboardUtils.hideSoftInput(mContext, idCardEdit);
            } else if (nameEdit.isFocused()) {
                KeyboardUtils.hideSoftInput(mContext, nameEdit);
            }
        } catch (Exception e) {

        }
        String name = nameEdit.getText().toString();
        if (!ValidateUtils.isValidText(name)) {
            ToastUtils.show("(MixSDK)请输入真实姓名");
            return;
        }
        String idCard = idCardEdit.getText().toString();
        if (!ValidateUtils.isValidText(idCard)) {
            ToastUtils.show("(MixSDK)请输入成人身份证号");
            return;
        }

        String phone = accountEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("(MixSDK)请输入手机号");
            return;
        }
        if (!ValidateUtils.isPhoneNumber(phone)) {
            ToastUtils.show("(MixSDK)请输入正确的手机号");
            return;
        }
        String code = codeEdit.getText().toString();
        // Returns text to show; an empty or null result means the code passed.
        String tip = ValidateUtils.checkVerifyCode(code);
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(tip);
            return;
        }

        // Cancelling the loading dialog cancels the submission and clears the field.
        DialogManager.getInstance().showLoadingDialog(mContext, "加载中...").setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                realNameRequest.cancel();
                realNameRequest = null;
            }
        });
        // An earlier submission still pending is cancelled so only the newest one drives the
        // result.
        if (realNameRequest != null) {
            realNameRequest.cancel();
            realNameRequest = null;
        }
        realNameRequest = new RealNameRequest(mContext);
        realNameRequest.submit(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object obj) {
                // The loading dialog is dismissed for every result code before branching.
                DialogManager.getInstance().dismissLoadingDialog();
                if (resultCode == 1) {
                    // The timer receiver is registered only when logged in, not already
                    // registered, and enabled by UserHelper.
                    if (isLogin() && !SystemTimerReceiver.hasRegisterReceiver() && UserHelper.isTimerEnabled()) {
                        SystemTimerReceiver.registerReceiver(MixSDK.getContext());
                    }
                    DialogManager.getInstance().closeRealNameBindDialog();//close dialog
                    resultCallBack.onActionResult(1, null);

                } else if (resultCode == 5) {
                    // Token handling goes to DialogManager first; isLogin() is checked after that,
                    // giving 3 if still logged in, else 1.
                    DialogManager.getInstance().handleTokenError();
                    if (isLogin()) {
                        if (SystemTimerReceiver.hasRegisterReceiver()) {
                            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
                        }
                        DialogManager.getInstance().closeRealNameBindDialog();//close dialog
                        resultCallBack.onActionResult(3, null);
                    } else {
                        DialogManager.getInstance().closeRealNameBindDialog();//close dialog
                        resultCallBack.onActionResult(1, null);
                    }
                } else if (resultCode == 2) {
                    // For code 2 the string in obj picks the outcome: "1" only stops the timer and
                    // leaves the dialog open, "2" stops it, closes and reports 3, "3" stops it and
                    // closes without calling back, "4" reports 12 and leaves the dialog open; any
                    // other value does nothing further.
                    if ("1".equals(obj)) {
                        stopTimerReceiver();

                    } else if ("2".equals(obj)) {
                        stopTimerReceiver();
                        DialogManager.getInstance().closeRealNameBindDialog();//close dialog
                        resultCallBack.onActionResult(3, null);
                    } else if ("3".equals(obj)) {
                        stopTimerReceiver();
                        DialogManager.getInstance().closeRealNameBindDialog();

                    } else if ("4".equals(obj)) {
                        resultCallBack.onActionResult(12, null);
                    }
                }

            }
        }, name, idCard, phone, code, userName);

    }

    private void stopTimerReceiver() {
        if (isLogin() && SystemTimerReceiver.hasRegisterReceiver()) {
            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
        }
    }

    private boolean isLogin() {
        // Example: type 1 gives false even when MixSDK.isLogin() is true; type 0 gives whatever
        // MixSDK.isLogin() returns.
        return type == 1 || type == 2 ? false : MixSDK.isLogin();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Any request still held is cancelled when the dialog leaves the window; the fields keep
        // their references.
        if (smsRequest != null) {
            smsRequest.cancel();
        }
        if (realNameRequest != null) {
            realNameRequest.cancel();
        }
    }
}
