package com.norlatro.layout.fragment.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norlatro.example.GameActivity;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.afterlogin.AddressPickerDialog;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.gift.MyGiftFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.support.Flow;
import com.norlatro.layout.widget.selectzoneutils.WheelView;
import com.norlatro.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {
    private StandInServer server;
    private GameActivity game;
    private Float$TransPluginActivity centre;

    @Before
    public void loginAndOpenTheCentre() throws Exception {
        server = new StandInServer().start();
        server.accounts.put("p1", StandInServer.newAccount("p1", "pw1"));
        server.accounts.get("p1").coins = 12.5;
        ShadowSettings.setCanDrawOverlays(true);
        Object before = UserHelper.getSettingInfo();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Flow.await(() -> UserHelper.getSettingInfo() != before && Flow.windowView("mixsdk_login_et_account") != null);
        View form = Flow.windowView("mixsdk_login_et_account").getRootView();
        Flow.<TextView>view(form, "mixsdk_login_et_account").setText("p1");
        Flow.<TextView>view(form, "mixsdk_login_et_password").setText("pw1");
        Flow.<CheckBox>view(form, "mixsdk_login_cb_protocol").setChecked(true);
        Flow.view(form, "mixsdk_login_tv_login").performClick();
        Flow.await(() -> game.loggedIn != null && !UserHelper.getFloatInfo().getFloatBaseSettingInfo().getAccount_setting().isEmpty());
        Flow.windowView("mixsdk_float_ball").performClick();
        centre = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        Flow.await(() -> "12.50".equals(this.<TextView>centreView("mixsdk_account_tv_account_main_platform_coin_value").getText().toString()));
    }

    @After
    public void stop() {
        server.stop();
        MixSDK.logoutAccount();
        Flow.endSession();
    }

    private <T extends View> T centreView(String idName) {
        return Flow.view(centre.getWindow().getDecorView(), idName);
    }

    private Fragment topPage() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = centre.getFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    @Test
    public void centreShowsTheUserOpensEachPageAndLogsOut() throws InterruptedException {
        assertEquals("p1", this.<TextView>centreView("mixsdk_tv_nick_name").getText().toString());
        assertEquals("p1", this.<TextView>centreView("mixsdk_tv_account").getText().toString());
        assertEquals(View.VISIBLE, centreView("mixsdk_account_ll_account_main_platform_coin").getVisibility());
        ViewGroup grid = centreView("mixsdk_account_ll_account_main_function_container");
        assertEquals(6, grid.getChildCount());

        centreView("mixsdk_tv_copy_account").performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("p1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("(MixSDK)账号复制成功！", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1500);
        grid.findViewWithTag("gift").performClick();
        assertTrue(topPage() instanceof MyGiftFragment);
        assertEquals("http://127.0.0.1:18765/page/gift",
                shadowOf(((CommonWebFragment) topPage()).webView).getLastLoadedUrl());
        Flow.await(() -> !server.stats.isEmpty());
        assertEquals("[p1:4:1]", server.stats.toString());
        centre.goChildFragmentBack();

        centreView("mixsdk_account_tv_account_main_recharge").performClick();
        String url = shadowOf(((PlatGoldRechargeFragment) topPage()).webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/page/recharge?playerAccount=p1&pfmPlatId="));
        assertTrue(url, url.contains("&tabType=alipay&currentColor=#FF6A00"));
        centre.goChildFragmentBack();

        centreView("mixsdk_tv_logout_account").performClick();
        Flow.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_tip_tv_right").performClick();
        assertNull(UserHelper.getUserInfo());
        assertTrue(centre.isFinishing());
        Flow.await(() -> Flow.windowView("mixsdk_login_et_account") != null);
    }

    @Test
    public void addressPickerStartsAtTheSavedCodeAndTheProfileKeepsTheChoice() {
        centreView("mixsdk_rlay_head_body").performClick();
        assertTrue(topPage() instanceof PersonalMsgEditFragment);
        View profile = topPage().getView();
        Flow.await(() -> "p1".equals(Flow.<TextView>view(profile, "mixsdk_msg_edit_tv_nickname").getText().toString()));
        Flow.view(profile, "mixsdk_msg_edit_llay_address").performClick();
        AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        WheelView province = Flow.view(sheet, "mixsdk_id_wheelcity_country");
        WheelView city = Flow.view(sheet, "mixsdk_id_wheelcity_city");
        WheelView county = Flow.view(sheet, "mixsdk_id_wheelcity_ccity");
        assertEquals("1-1-1", province.getCurrentItem() + "-" + city.getCurrentItem() + "-" + county.getCurrentItem());

        province.setCurrentItem(5);
        assertEquals(0, city.getCurrentItem());
        assertEquals(0, county.getCurrentItem());
        city.setCurrentItem(1);
        Flow.view(sheet, "mixsdk_id_btn_confirm").performClick();
        Flow.await(() -> "5-1-0".equals(server.accounts.get("p1").addressCode) && !picker.isShowing());
        assertEquals("辽宁省-大连市-中山区", Flow.<TextView>view(profile, "mixsdk_msg_edit_tv_address").getText().toString());

        Flow.view(profile, "mixsdk_msg_edit_llay_address").performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(5, Flow.<WheelView>view(again, "mixsdk_id_wheelcity_country").getCurrentItem());
        assertEquals(1, Flow.<WheelView>view(again, "mixsdk_id_wheelcity_city").getCurrentItem());
    }
}
