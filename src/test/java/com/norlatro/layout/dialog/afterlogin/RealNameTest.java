/*
 * Robolectric tests of the real-name dialog, the real-name check with its pending and rejected
 * cases, the combined real-name and phone-binding dialog, and the system timer receiver. Each test
 * runs against a fresh StandInServer and a plain Activity. Users are logged in through
 * Flow.loginNew, and outcomes are read from Flow.Result codes, toasts, dialogs and the server's
 * account, SMS code and heartbeat records.
 */
package com.norlatro.layout.dialog.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlatro.layout.account.RealNameAuthManager;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.TipDialog;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.support.Flow;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * One ID number built by Flow.idCard, shared by the tests that need it to be accepted.
     */
    private static final String ADULT_ID = Flow.idCard("11010519900307001");
    private StandInServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the stored user so that the next test's login starts from no user.
        UserHelper.setUser(null);
        Flow.endSession();
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * A click that shows no new toast returns the previous one, so expected texts checked one
     * after another must differ.
     */
    private static String clickAndToast(View button) {
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void realNameDialogChecksItsFieldsAndVerifiesAnAdult() {
        UserInfo user = Flow.loginNew(activity, "rn1");
        Flow.Result result = new Flow.Result();
        DialogManager.getInstance().showRealNameDialog(activity, true, 3, "rn1", result);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = latestDialog();
        View confirm = Flow.view(root, "mixsdk_real_name_tv_confirm");
        // The confirm button checks the name first, then the ID. With both filled in, it calls the
        // server, reports code 1, sets isIdVerified to 1 on the same UserInfo returned at login
        // and closes the dialog.
        assertEquals("(MixSDK)请输入真实姓名", clickAndToast(confirm));
        Flow.<TextView>view(root, "mixsdk_real_name_et_name").setText("张三");
        assertEquals("(MixSDK)请输入成人身份证号", clickAndToast(confirm));
        Flow.<TextView>view(root, "mixsdk_real_name_et_idcard").setText(ADULT_ID);
        confirm.performClick();
        assertEquals(1, (int) result.await().code);
        assertEquals("(MixSDK)实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", user.getIsIdVerified());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingCheckShowsTheTipAndRejectedIdGivesTwo() {
        Flow.loginNew(activity, "rn2");
        // While the server's check is pending a tip dialog appears, and its right button ends the
        // call with code 5.
        server.realNamePending = true;
        Flow.Result pending = new Flow.Result();
        new RealNameAuthManager(activity).realNameVerify(pending, "张三", ADULT_ID, "rn2");
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        Flow.view(latestDialog(), "mixsdk_tip_tv_right").performClick();
        assertEquals(5, (int) pending.await().code);

        Flow.Result rejected = new Flow.Result();
        // A different ID number is refused with code 2, and the server marks the account's
        // isIdVerified as 3.
        new RealNameAuthManager(activity).realNameVerify(rejected, "张三", Flow.idCard("11010520150307001"), "rn2");
        assertEquals(2, (int) rejected.await().code);
        assertEquals("3", server.accounts.get("rn2").isIdVerified);
    }

    @Test
    public void bindDialogSendsTheCodeChecksInOrderAndSubmits() {
        // Another account, holder, already owns 13900139000, so binding that number fails later in
        // this test.
        server.accounts.put("holder", new StandInServer.Account());
        server.accounts.get("holder").phone = "13900139000";
        Flow.loginNew(activity, "rb1");
        Flow.Result result = new Flow.Result();
        DialogManager.getInstance().showBindPhoneAndRealNameDialog(activity, 3, "rb1", result);
        View root = latestDialog();
        View confirm = Flow.view(root, "mixsdk_realname_and_bindphone_tv_confirm");
        TextView phone = Flow.view(root, "mixsdk_realname_and_bindphone_et_account");
        TextView getCode = Flow.view(root, "mixsdk_realname_and_bindphone_tv_get_code");
        // Fields are checked in this order: name, ID, phone present, phone format (12345 is
        // refused), then code.
        assertEquals("(MixSDK)请输入真实姓名", clickAndToast(confirm));
        Flow.<TextView>view(root, "mixsdk_realname_and_bindphone_et_name").setText("李四");
        assertEquals("(MixSDK)请输入成人身份证号", clickAndToast(confirm));
        Flow.<TextView>view(root, "mixsdk_realname_and_bindphone_et_idcard").setText(ADULT_ID);
        assertEquals("(MixSDK)请输入手机号", clickAndToast(confirm));
        phone.setText("12345");
        assertEquals("(MixSDK)请输入正确的手机号", clickAndToast(confirm));
        phone.setText("13900139000");
        assertEquals("(MixSDK)请输入验证码", clickAndToast(confirm));

        // Requesting a code shows the 60s countdown at once, and the sent toast follows the
        // server's reply. After a second click, the test waits until the button is enabled again
        // and shows its original text.
        getCode.performClick();
        assertEquals("60s", getCode.getText().toString());
        Flow.await(() -> "(MixSDK)验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        getCode.performClick();
        Flow.await(() -> getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        TextView code = Flow.view(root, "mixsdk_realname_and_bindphone_et_code");
        code.setText(server.smsCodes.get("13900139000"));
        // Confirming with the held number's code gives code 12. The code is then reset to null so
        // that the next await waits for a new report.
        confirm.performClick();
        assertEquals(12, (int) result.await().code);

        result.code = null;
        phone.setText("13800138000");
        getCode.performClick();
        Flow.await(() -> server.smsCodes.containsKey("13800138000"));
        code.setText(server.smsCodes.get("13800138000"));
        confirm.performClick();
        // A number no other account holds gives code 1, closes the dialog and is stored on rb1.
        assertEquals(1, (int) result.await().code);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13800138000", server.accounts.get("rb1").phone);
    }

    @Test
    public void timerRegistersOnceAndEachTickSendsAHeartbeat() {
        Application app = activity.getApplication();
        Flow.loginNew(activity, "tm1");
        // Although start is called twice, only one SystemTimerReceiver is registered. A time-tick
        // broadcast then sends a heartbeat for tm1.
        SystemTimerReceiver.start(app);
        SystemTimerReceiver.start(app);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof SystemTimerReceiver).count());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Flow.await(() -> server.heartbeats.contains("tm1"));

        SystemTimerReceiver.unregisterReceiver(app);
        // After unregistering, a tick broadcast followed by an idled looper adds no heartbeat, so
        // the count stays at one.
        assertFalse(SystemTimerReceiver.hasRegisterReceiver());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.heartbeats.size());
    }
}
