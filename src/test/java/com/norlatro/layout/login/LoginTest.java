package com.norlatro.layout.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlatro.example.GameActivity;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.advert.AdvertDialog;
import com.norlatro.layout.dialog.afterlogin.NoticeListDialog;
import com.norlatro.layout.dialog.afterlogin.RealNameDialog;
import com.norlatro.layout.dialog.afterlogin.RegisterSuccessDialog;
import com.norlatro.layout.dialog.login.AccountLoginDialog;
import com.norlatro.layout.dialog.login.RegisterDialog;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.support.Flow;
import com.norlatro.messagecollect.CollectTest;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new server per test; assertions read its public maps and lists (accounts, settings, calls,
     * collected) directly, while the SDK reaches it over HTTP.
     */
    private StandInServer server;
    /**
     * Set by startGame; tests watch its loggedIn field to see what the SDK handed to the game.
     */
    private GameActivity game;

    @Before
    public void start() throws Exception {
        server = new StandInServer().start();
        // newAccount gives p1 a fresh random token and access token, so assertions compare against
        // the server's copy rather than fixed values.
        server.accounts.put("p1", StandInServer.newAccount("p1", "pw1"));
        // Grants overlay permission in Robolectric's settings, so any overlay check the SDK makes
        // before adding windows such as the float ball passes.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stop() {
        server.stop();
        // Logging out goes through static SDK calls, so their effects outlive the activity and
        // must be undone before the next test builds a new one.
        MixSDK.logoutAccount();
        Flow.endSession();
    }

    private void startGame() {
        // The settings object is compared by reference. A new object means the init answer from
        // the server has been applied; a failed init makes the await time out after ten seconds.
        Object before = UserHelper.getSettingInfo();
        // setup() runs the activity through create, start and resume, which is where the SDK
        // begins its init.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Flow.await(() -> UserHelper.getSettingInfo() != before);
    }

    private static View loginDialog() {
        // Checks both type and isShowing. After a failed login the previous dialog may still be
        // the latest while it is being replaced.
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof AccountLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Returns the latest toast right after the click, without waiting. It therefore only catches
     * checks the form makes before any request. Server answers arrive later and callers await them
     * separately. The value can be null or an older toast.
     */
    private static String login(String account, String password, boolean agree) {
        View form = loginDialog();
        Flow.<TextView>view(form, "mixsdk_login_et_account").setText(account);
        Flow.<TextView>view(form, "mixsdk_login_et_password").setText(password);
        Flow.<CheckBox>view(form, "mixsdk_login_cb_protocol").setChecked(agree);
        Flow.view(form, "mixsdk_login_tv_login").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(String idName, String text) {
        // Waits until the topmost shown window has a view with this id and exactly this text. A
        // tip dialog that reuses the same button ids for other prompts is therefore not clicked
        // early.
        Flow.await(() -> Flow.windowView(idName) != null
                && text.equals(Flow.<TextView>windowView(idName).getText().toString()));
        Flow.windowView(idName).performClick();
    }

    @Test
    @Config(qualifiers = "land")
    public void passwordLoginChecksTheFormThenLogsInWithFloatWindowAndNoticesThatFitALandscapeScreen() {
        Map<String, String> notice = new HashMap<>();
        notice.put("title", "开服公告");
        notice.put("detailUrl", "http://127.0.0.1:18765/notice/1");
        // The same map twice, so the notice pager should get two pages; the server sends these
        // notices inside its init answer.
        server.settings.put("notices", Arrays.asList(notice, notice));
        startGame();
        // Each call breaks one rule while the other fields are valid, so each toast belongs to a
        // single check.
        assertEquals("(MixSDK)请先阅读并同意用户协议和隐私政策", login("p1", "pw1", false));
        assertEquals("(MixSDK)请输入手机号/账号", login("", "pw1", true));
        assertEquals("(MixSDK)请输入密码", login("p1", "", true));

        // The server answers with a password-error toast and raises p1's wrongPasswords to 1,
        // below the three that would demand a security check.
        login("p1", "wrong", true);
        Flow.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login, the account field must keep what the user typed.
        assertEquals("p1", Flow.<TextView>view(loginDialog(), "mixsdk_login_et_account").getText().toString());

        login("p1", "pw1", true);
        // Login ends on a service-centre dialog; the game only receives the user after its "进入游戏"
        // button is pressed.
        Flow.enterGame();
        Flow.await(() -> game.loggedIn != null);
        assertEquals("p1", game.loggedIn.getUserName());
        // The game must get the server's token for p1, not the access token the server also
        // returns.
        assertEquals(server.accounts.get("p1").token, game.loggedIn.getToken());
        assertEquals("p1", LocalStorage.getInstance(game).loadKey(LocalStorage.KEY_LAST_ACCOUNT));
        assertNotNull(Flow.windowView("mixsdk_float_ball"));

        Dialog notices = ShadowDialog.getLatestDialog();
        assertTrue(notices instanceof NoticeListDialog);
        View root = notices.getWindow().getDecorView();
        ViewPager pager = Flow.view(root, "mixsdk_noticelist_view_pager");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, Flow.view(root, "mixsdk_notice_round_1").getVisibility());
        assertEquals(View.GONE, Flow.view(root, "mixsdk_notice_round_2").getVisibility());
        int[] arrowAt = new int[2];
        Flow.view(root, "mixsdk_noticelist_icon_right").getLocationInWindow(arrowAt);
        // The right arrow's bottom edge, its y in the window plus its height, must lie within the
        // dialog's root height, so it is fully on screen in landscape.
        assertTrue(arrowAt[1] + Flow.view(root, "mixsdk_noticelist_icon_right").getHeight() <= root.getHeight());
        Flow.view(root, "mixsdk_noticelist_icon_right").performClick();
        // With two pages, the right arrow moves from page 0 to page 1 and the left arrow moves
        // back.
        assertEquals(1, pager.getCurrentItem());
        Flow.view(root, "mixsdk_noticelist_icon_left").performClick();
        assertEquals(0, pager.getCurrentItem());
        Flow.view(root, "mixsdk_title_iv_close").performClick();
        assertTrue(!notices.isShowing());
    }

    @Test
    public void loginBranchesVerifyProtocolCancellationAndRealName() {
        // With real_name "1" in the init settings, the login is expected to end at the real-name
        // dialog instead of reaching the game.
        server.settings.put("real_name", "1");
        // At three or more wrong passwords the server refuses a password login with a
        // security-check answer (inLimit "1") unless the request carries a verify token the server
        // issued.
        server.accounts.get("p1").wrongPasswords = 3;
        // Sent back in the user data; the SDK should then offer to revoke the cancellation, which
        // sets it back to "0" on the server.
        server.accounts.get("p1").cancellationStatus = "1";
        startGame();
        // Set after startGame. p1 agreed to version 1, which is below 2, so the protocol query
        // answers that both prompts must pop.
        server.protocolVersion = 2;
        login("p1", "pw1", true);
        // Refusing the new protocol must lead back to the login dialog with no user given to the
        // game.
        click("mixsdk_tip_tv_left", "拒绝");
        loginDialog();
        assertNull(game.loggedIn);

        server.protocolVersion = 1;
        login("p1", "pw1", true);
        Flow.await(() -> "请完成安全验证".equals(ShadowToast.getTextOfLatestToast()));
        click("mixsdk_tip_tv_right", "验证");
        // wrongPasswords only returns to 0 after a correct password passes the check, so this
        // proves the retry sent a valid verify token.
        Flow.await(() -> server.accounts.get("p1").wrongPasswords == 0);
        Flow.enterGame();
        click("mixsdk_tip_tv_right", "撤销注销");
        Flow.await(() -> "0".equals(server.accounts.get("p1").cancellationStatus));
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        // Real-name verification is still open, so the game has not been handed a user yet.
        assertNull(game.loggedIn);
    }

    @Test
    public void tokenAndThirdPartyLoginReachTheGame() {
        startGame();
        StandInServer.Account p1 = server.accounts.get("p1");
        // "bad-token" does not match p1's access token, so token_login fails with the
        // expired-login message and the SDK falls back to the login dialog.
        new LoginManager().loginWithToken(game, "p1", "refresh", "bad-token", "p1", 0);
        Flow.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        loginDialog();
        new LoginManager().loginWithToken(game, "p1", "refresh", p1.accessToken, "p1", 0);
        Flow.enterGame();
        Flow.await(() -> game.loggedIn != null);
        assertEquals(p1.token, game.loggedIn.getToken());

        // Cleared so the next await waits for the third-party login, not the earlier token login.
        game.loggedIn = null;
        // The server creates wx_user on first use and stores its login security. Later logins must
        // send the same value or they are refused.
        new LoginManager().loginWithThirdParty(game, "wx-secret", "wx_user");
        Flow.enterGame();
        Flow.await(() -> game.loggedIn != null);
        assertEquals("wx_user", game.loggedIn.getUserName());
        assertEquals("wx-secret", server.accounts.get("wx_user").loginSecurity);
    }

    @Test
    public void aBlockedAccountIsRefusedOnItsFirstLoginAndTheNextAccountGetsIn() {
        // The password login itself still succeeds, because the server checks blocking only in
        // user/status, which answers with the blocked reason after entering.
        server.accounts.get("p1").blocked = true;
        server.accounts.put("p2", StandInServer.newAccount("p2", "pw2"));
        startGame();
        login("p1", "pw1", true);
        Flow.enterGame();
        Flow.await(() -> "该账号已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the logging-in dialog to close so the next login does not start while the
        // refused one is still on screen.
        Flow.await(() -> !DialogManager.getInstance().isLoggingInDialogShowing());
        assertNull(game.loggedIn);

        new LoginManager().loginWithToken(game, "p2", "refresh", server.accounts.get("p2").accessToken, "p2", 0);
        Flow.enterGame();
        Flow.await(() -> game.loggedIn != null);
        assertEquals("p2", game.loggedIn.getUserName());
    }

    /**
     * Uses the latest dialog without waiting, so callers must make sure the register dialog is
     * already showing.
     */
    private static void register(String account, String password, String invite) {
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Flow.<TextView>view(form, "mixsdk_register_et_account").setText(account);
        Flow.<TextView>view(form, "mixsdk_register_et_password").setText(password);
        Flow.<TextView>view(form, "mixsdk_register_et_invite").setText(invite);
        Flow.view(form, "mixsdk_register_tv_register").performClick();
    }

    @Test
    public void registerFromTheLoginDialogShowsTheAccountSavesItAndLogsIn() {
        startGame();
        // From here on every collector call is recorded, for example "onEventRegister[channel,
        // false]" for a failed register.
        List<String> heard = CollectTest.recordCollectors();
        Flow.view(loginDialog(), "mixsdk_login_tv_register").performClick();
        register("p1", "pw2", "");
        // The server uses putIfAbsent, so registering the existing p1 fails and the register
        // dialog stays open.
        Flow.await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
        assertEquals(Arrays.asList("onEventRegister[channel, false]"), heard);

        register("newbie", "secret9", "INV7");
        Flow.await(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
        Dialog success = ShadowDialog.getLatestDialog();
        View root = success.getWindow().getDecorView();
        assertEquals("账号：newbie", Flow.<TextView>view(root, "mixsdk_register_success_tv_account").getText().toString());
        assertEquals("密码：secret9", Flow.<TextView>view(root, "mixsdk_register_success_tv_passwd").getText().toString());
        // A non-empty invite code routes the request to the invite register call on the server.
        assertTrue(server.calls.contains("user/register_invite"));
        assertEquals("onEventRegister[channel, true]", heard.get(1));
        // The remark with event_name register comes from the conversion stub's send-success
        // answer, which the SDK mirrors to the server.
        Flow.await(() -> server.collected.stream().anyMatch(e -> "register_request".equals(e.get("type")))
                && server.collected.stream().anyMatch(e -> String.valueOf(e.get("remark")).contains("\"event_name\":\"register\"")));
        // The gallery's first picture can't be written: the save fails and the dialog stays.
        shadowOf(((RegisterSuccessDialog) success).mContext.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("storage full");
                    }
                });
        // This first save hits the stream that throws on every byte, so it must fail with a retry
        // toast.
        Flow.view(root, "mixsdk_register_success_tv_save").performClick();
        Flow.await(() -> "(MixSDK)保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Two seconds of main-looper time pass to show that the dialog does not close itself after
        // a failed save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(success.isShowing());
        // The second save is expected not to reuse the broken first picture, so it succeeds.
        Flow.view(root, "mixsdk_register_success_tv_save").performClick();
        Flow.await(() -> "(MixSDK)已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(success.isShowing());
        // The dialog stays right after the success toast and only closes itself later.
        Flow.await(() -> !success.isShowing());

        // The login dialog comes back with the new account filled in. It is found through its
        // account field because it need not be the latest dialog Robolectric recorded.
        View form = Flow.windowView("mixsdk_login_et_account").getRootView();
        assertEquals("newbie", Flow.<TextView>view(form, "mixsdk_login_et_account").getText().toString());
        Flow.<CheckBox>view(form, "mixsdk_login_cb_protocol").setChecked(true);
        // No password is typed here; the form is expected to carry the registered password
        // already.
        Flow.view(form, "mixsdk_login_tv_login").performClick();
        Flow.enterGame();
        Flow.await(() -> game.loggedIn != null);
        assertEquals("newbie", game.loggedIn.getUserName());
    }

    @Test
    public void loginAdvertShowsTheServersAdvert() {
        Map<String, String> advert = new HashMap<>();
        advert.put("title", "新服开启");
        advert.put("content", "首充双倍");
        // The server's advert call looks adverts up by the request's position field and answers
        // "暂无广告" when none is stored there.
        server.adverts.put("3", advert);
        startGame();
        // The advert is shown as a separate activity. Robolectric only records the started intent,
        // so the test builds that activity itself from it.
        Intent started = shadowOf(game).getNextStartedActivity();
        AdvertDialog dialog = Robolectric.buildActivity(AdvertDialog.class, started).setup().get();
        Flow.await(() -> "新服开启".equals(Flow.<TextView>view(dialog.getWindow().getDecorView(), "mixsdk_advert_tv_title")
                .getText().toString()));
    }
}
