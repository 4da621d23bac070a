/*
 * Handles two message actions for the user. clearReminder zeroes the red-dot count locally at
 * once, then sends the clear request through ApiRequest and ignores its answer. showPayList builds
 * a plain dialog with one row per pay way. A tap hands that way and the order id to
 * BillingService, and its result closes this dialog and the other pay dialogs, brings the float
 * ball back, shows the message, and reports a cancel to the game's PayCallback when nothing was
 * paid.
 */
package com.norlatro.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.account.ApiRequest;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.network.ApiClient;
import com.norlatro.standin.billing.BillingService;
import com.pudding.toast.ToastUtils;

import java.io.IOException;

/**
 * The user's messages: reminders, and the pay methods of an order.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the reminders of a kind ("3": the message centre) as read, and clears the red dot.
     */
    public void clearReminder(Context context, final String type, String messageId) {
        // The user is read on the caller's thread and captured for the background call.
        final UserInfo user = UserHelper.getUserInfo();
        // The dot is zeroed before the request, so it clears at once whatever the server answers.
        PointVisibilityManager.getInstance().setCount(0);
        new ApiRequest(context).run(new ActionCallBack() {
            // The result is ignored, so a failed clear is not reported anywhere.
            @Override
            public void onActionResult(int code, Object data) {
            }
        }, new ApiRequest.Call() {
            @Override
            public ResultWrapper call() throws IOException {
                return ApiClient.clearReminder(new TypeToken<ResultWrapper<String>>() {
                }.getType(), user.getUserName(), type, messageId);
            }
        });
    }

    /**
     * Lists the pre-order's pay methods; the chosen one goes to billing. An unpaid answer closes
     * the pay dialogs and tells the game.
     */
    public static void showPayList(final Activity activity, final PreOrderInfo info) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Padding here and on each row is in raw pixels, not dp.
        list.setPadding(32, 32, 32, 32);
        // There is one row per pay way, in list order; an empty list gives a dialog with no rows.
        for (final PreOrderInfo.PayWay way : info.getPayList()) {
            TextView row = new TextView(activity);
            row.setText(way.getName());
            row.setPadding(16, 24, 16, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BillingService.pay(activity, way.getId(), info.getOrderid(), new BillingService.Listener() {
                        @Override
                        public void onResult(boolean paid, String message) {
                            // Every result, paid or not, closes this list and the other pay
                            // dialogs and brings the ball back; show does nothing if the ball is
                            // already up.
                            dialog.dismiss();
                            DialogManager.getInstance().dismissPayDialogs();
                            FloatWindowManager.getInstance().show(activity);
                            ToastUtils.show("(MixSDK)" + message);
                            // Only an unpaid result reaches the game here, and only if init
                            // registered a pay callback.
                            if (!paid && PayCallbackHolder.getInstance().getPayCallback() != null) {
                                PayCallbackHolder.getInstance().getPayCallback().onPayCancel();
                            }
                        }
                    });
                }
            });
            list.addView(row);
        }
        dialog.setContentView(list);
        // The dialog is shown through DialogManager rather than by dialog.show().
        DialogManager.getInstance().showTip(dialog);
    }
}
