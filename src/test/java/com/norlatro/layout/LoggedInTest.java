package com.norlatro.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.example.GameActivity;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.PayOrder;
import com.norlatro.layout.bean.response.SettingInfo;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.dialog.afterlogin.AddressPickerDialog;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.fragment.gift.MyGiftFragment;
import com.norlatro.layout.fragment.personal.PersonalMsgEditFragment;
import com.norlatro.layout.fragment.personal.PlatGoldRechargeFragment;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.support.Flow;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.selectzoneutils.AddressData;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
/**
 * What a logged-in user does: the personal centre, the address picker, feedback, payment and
 * vouchers.
 */
public class LoggedInTest {
    private StandInServer server;
    private GameActivity game;
    private Float$TransPluginActivity centre;
    /**
     * Only openFeedback sets this field and pickPicture reads it, so pickPicture must be called
     * after openFeedback.
     */
    private Float$TransPluginActivity feedback;

    @Before
    public void loginAndOpenTheCentre() throws Exception {
        // Each test gets a fresh server with one account, p1, holding 12.5 platform coins. The
        // last step of this setup waits for that balance to be shown with two decimals, as 12.50.
        server = new StandInServer().start();
        server.accounts.put("p1", StandInServer.newAccount("p1", "pw1"));
        server.accounts.get("p1").coins = 12.5;
        // Grants the overlay permission before GameActivity starts, so any
        // Settings.canDrawOverlays check in the SDK returns true.
        ShadowSettings.setCanDrawOverlays(true);
        // The setting info is compared by reference in the wait below. The wait ends only once a
        // new object has been stored, not merely when some object exists.
        Object before = UserHelper.getSettingInfo();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Flow.await(() -> UserHelper.getSettingInfo() != before && Flow.windowView("mixsdk_login_et_account") != null);
        // Takes the root of the login window, so the account, password, agreement box and login
        // button can all be found from one view.
        View form = Flow.windowView("mixsdk_login_et_account").getRootView();
        Flow.<TextView>view(form, "mixsdk_login_et_account").setText("p1");
        Flow.<TextView>view(form, "mixsdk_login_et_password").setText("pw1");
        Flow.<CheckBox>view(form, "mixsdk_login_cb_protocol").setChecked(true);
        Flow.view(form, "mixsdk_login_tv_login").performClick();
        Flow.enterGame();
        // Both conditions must hold before the ball is clicked: the game must have received the
        // login, and the float settings must list account entries.
        Flow.await(() -> game.loggedIn != null && !UserHelper.getFloatInfo().getFloatBaseSettingInfo().getAccount_setting().isEmpty());
        Flow.windowView("mixsdk_float_ball").performClick();
        // Robolectric records started activities but does not launch them, so the centre is built
        // from the intent that the ball click queued.
        centre = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        // The seeded 12.5 coins must appear as 12.50 before any test runs.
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

    /**
     * Idles the main looper first so that fragment transactions queued by a click are committed.
     * The top page is the last fragment in the manager's list, and an empty list throws
     * IndexOutOfBoundsException.
     */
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
        // The function grid holds six tiles, which are found by tag, such as gift.
        ViewGroup grid = centreView("mixsdk_account_ll_account_main_function_container");
        assertEquals(6, grid.getChildCount());

        // Copying puts the account name p1 into the clipboard's first item and shows a toast.
        centreView("mixsdk_tv_copy_account").performClick();
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("p1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("(MixSDK)账号复制成功！", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1500);
        // MyGiftFragment loads its page in a web view. The cast to CommonWebFragment reaches that
        // view, whose shadow gives the last URL loaded.
        grid.findViewWithTag("gift").performClick();
        assertTrue(topPage() instanceof MyGiftFragment);
        assertEquals("http://127.0.0.1:18765/page/gift",
                shadowOf(((CommonWebFragment) topPage()).webView).getLastLoadedUrl());
        // Opening the gift page makes the server record a stat, and the list must then hold
        // exactly one entry with this text.
        Flow.await(() -> !server.stats.isEmpty());
        assertEquals("[p1:4:1]", server.stats.toString());
        centre.goChildFragmentBack();

        // Real-name checking is switched on by a local setting, and then only the server's
        // isIdVerified changes between the two clicks. This shows that the recharge button reads
        // the status from the server on each click: with 2 it shows a toast and stays on the
        // centre, and with 1 it opens the recharge page.
        UserHelper.setSettingInfo(new Gson().fromJson("{\"real_name\":\"1\"}", SettingInfo.class));
        server.accounts.get("p1").isIdVerified = "2";
        centreView("mixsdk_account_tv_account_main_recharge").performClick();
        Flow.await(() -> "(MixSDK)请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(topPage() instanceof PlatGoldRechargeFragment);
        server.accounts.get("p1").isIdVerified = "1";
        centreView("mixsdk_account_tv_account_main_recharge").performClick();
        Flow.await(() -> topPage() instanceof PlatGoldRechargeFragment);
        String url = shadowOf(((PlatGoldRechargeFragment) topPage()).webView).getLastLoadedUrl();
        // The recharge URL starts with the account and a platform id whose value is not fixed
        // here, followed by game name, language, currency, tab and colour. The '#' of the colour
        // is percent-encoded as %23.
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/page/recharge?playerAccount=p1&pfmPlatId="));
        assertTrue(url, url.contains("&gameName=示例游戏&user_lang=zh&currency=CNY&tabType=alipay&currentColor=%23FF6A00"));
        centre.goChildFragmentBack();

        centreView("mixsdk_tv_logout_account").performClick();
        // Logging out asks for confirmation, and the tip dialog's right-hand button confirms it.
        // After that the stored user is null, the centre is finishing and the login form appears
        // again.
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
        // Waits until the profile shows p1 as the nickname, so its data has arrived before the
        // address picker is opened.
        Flow.await(() -> "p1".equals(Flow.<TextView>view(profile, "mixsdk_msg_edit_tv_nickname").getText().toString()));
        Flow.view(profile, "mixsdk_msg_edit_llay_address").performClick();
        AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
        View sheet = picker.getWindow().getDecorView();
        WheelView province = Flow.view(sheet, "mixsdk_id_wheelcity_country");
        WheelView city = Flow.view(sheet, "mixsdk_id_wheelcity_city");
        WheelView county = Flow.view(sheet, "mixsdk_id_wheelcity_ccity");
        // On first opening each wheel sits at index 1; the indexes are joined here as
        // province-city-county.
        assertEquals("1-1-1", province.getCurrentItem() + "-" + city.getCurrentItem() + "-" + county.getCurrentItem());

        // The city is moved first and then the province, to check that a province change resets
        // both lower wheels to 0 and reloads the county list. With province 5, the county wheel
        // shows AddressData.COUNTIES[5][0], the counties of city 0.
        city.setCurrentItem(0);
        province.setCurrentItem(5);
        assertEquals(0, city.getCurrentItem());
        assertEquals(0, county.getCurrentItem());
        assertEquals(Arrays.asList(AddressData.COUNTIES[5][0]), Arrays.asList(county.getDisplayedValues()));
        // Confirming province 5, city 1 and county 0 stores the indexes on the server as 5-1-0.
        // The profile shows the three names joined by '-'.
        city.setCurrentItem(1);
        Flow.view(sheet, "mixsdk_id_btn_confirm").performClick();
        Flow.await(() -> "5-1-0".equals(server.accounts.get("p1").addressCode) && !picker.isShowing());
        assertEquals("辽宁省-大连市-中山区", Flow.<TextView>view(profile, "mixsdk_msg_edit_tv_address").getText().toString());

        // Reopening the picker starts from the saved 5 and 1, not from the first-time 1-1-1.
        Flow.view(profile, "mixsdk_msg_edit_llay_address").performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(5, Flow.<WheelView>view(again, "mixsdk_id_wheelcity_country").getCurrentItem());
        assertEquals(1, Flow.<WheelView>view(again, "mixsdk_id_wheelcity_city").getCurrentItem());

        // A second choice, province 0 and city 1, replaces the first. The wait is on the shown
        // address because this step checks no server field.
        Flow.<WheelView>view(again, "mixsdk_id_wheelcity_country").setCurrentItem(0);
        Flow.<WheelView>view(again, "mixsdk_id_wheelcity_city").setCurrentItem(1);
        Flow.view(again, "mixsdk_id_btn_confirm").performClick();
        Flow.await(() -> "北京市-西城区-西长安街街道".equals(Flow.<TextView>view(profile, "mixsdk_msg_edit_tv_address").getText().toString()));
        Flow.view(profile, "mixsdk_msg_edit_llay_address").performClick();
        View first = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(0, Flow.<WheelView>view(first, "mixsdk_id_wheelcity_country").getCurrentItem());
        assertEquals(1, Flow.<WheelView>view(first, "mixsdk_id_wheelcity_city").getCurrentItem());
    }

    /**
     * Opens the service centre dialog over the game, taps its feedback entry and builds the
     * feedback activity from the queued intent. The looper is idled so that work posted during
     * start-up runs before the root view is returned.
     */
    private View openFeedback() {
        DialogManager.getInstance().showServiceCenterDialog(game, "login", "p1", "0", "0");
        Flow.windowViewWithText("问题反馈").performClick();
        feedback = Robolectric.buildActivity(Float$TransPluginActivity.class,
                shadowOf(game.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return feedback.getWindow().getDecorView();
    }

    /**
     * If the click shows no new toast, the previous toast is returned, so expected texts checked
     * one after another must differ.
     */
    private static String submitAndToast(View form) {
        Flow.view(form, "mixsdk_commit").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackChecksItsFieldsInOrder() {
        // Each submit stops at the first missing or bad field, in this order: problem type,
        // description, description length, email, email format. None of these submits reaches the
        // server.
        View form = openFeedback();
        assertEquals("(MixSDK)请选择问题类型", submitAndToast(form));
        Flow.view(form, "mixsdk_select_problem").performClick();
        Flow.windowViewWithText("充值问题").performClick();
        assertEquals("充值问题", Flow.<TextView>view(form, "mixsdk_problem_text").getText().toString());
        assertEquals("(MixSDK)请输入问题描述", submitAndToast(form));
        Flow.<TextView>view(form, "mixsdk_edit_problem_view").setText("充值没到账了");
        // The counter shows typed characters over a limit of 300. The six characters here fall
        // short of the 10-character minimum, while the next text has 13.
        assertEquals("6/300", Flow.<TextView>view(form, "mixsdk_edit_problem_num").getText().toString());
        assertEquals("(MixSDK)请填写10字以上的问题描述", submitAndToast(form));
        Flow.<TextView>view(form, "mixsdk_edit_problem_view").setText("昨天充值了六元但是没有到账");
        assertEquals("(MixSDK)请输入邮箱", submitAndToast(form));
        Flow.<TextView>view(form, "mixsdk_edit_email").setText("player@mail");
        assertEquals("(MixSDK)请输入正确的邮箱", submitAndToast(form));
        assertTrue(server.feedback.isEmpty());
    }

    /**
     * Picks a picture of random pixels, side by side pixels large.
     */
    private void pickPicture(ViewGroup pictures, int side) throws Exception {
        // Clicking the first child's image and then the album option starts an activity for
        // result, which is taken from the feedback activity's shadow.
        Flow.view(pictures.getChildAt(0), "mixsdk_bitmap").performClick();
        Flow.windowViewWithText("从相册选择").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The side is the last path segment, so the two pictures in one test get different URIs.
        Uri uri = Uri.parse("content://media/external/images/media/" + side);
        // Seeding Random with the side makes each picture repeatable. Random ARGB pixels leave PNG
        // little to compress, so a side of 1400 gives 1400 × 1400 × 4 = 7,840,000 bytes of pixel
        // data.
        int[] pixels = new Random(side).ints(side * side).toArray();
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The resolver shadow serves the PNG for the URI, and the OK result carrying that URI is
        // delivered as if the album had returned it. Idling then runs the form's handling of the
        // result.
        shadowOf(feedback.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackUploadsItsPictureAndSubmits() throws Exception {
        View form = openFeedback();
        ViewGroup pictures = Flow.view(form, "mixsdk_add_pics_layout");
        pickPicture(pictures, 64);
        pickPicture(pictures, 1400);
        // Two picked pictures and one more child make three children. Closing child 1 leaves two,
        // and only one file is uploaded later.
        assertEquals(3, pictures.getChildCount());
        Flow.view(pictures.getChildAt(1), "mixsdk_close_bitmap").performClick();
        assertEquals(2, pictures.getChildCount());

        Flow.view(form, "mixsdk_select_problem").performClick();
        Flow.windowViewWithText("游戏问题").performClick();
        Flow.<TextView>view(form, "mixsdk_edit_problem_view").setText("进入副本以后游戏画面一直卡住");
        Flow.<TextView>view(form, "mixsdk_edit_email").setText("player@mail.example.cn");
        // The account object is kept so that the restarted server knows p1. With the server
        // stopped, the first submit fails: the loading dialog closes and the network error toast
        // is shown.
        StandInServer.Account p1 = server.accounts.get("p1");
        server.stop();
        Flow.view(form, "mixsdk_commit").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Flow.await(() -> !loading.isShowing());
        assertEquals("(MixSDK)网络异常，请检查网络是否正常，稍后重试", ShadowToast.getTextOfLatestToast());
        server = new StandInServer().start();
        server.accounts.put("p1", p1);
        Flow.view(form, "mixsdk_commit").performClick();
        Flow.await(() -> !server.feedback.isEmpty());
        Map<String, String> sent = server.feedback.get(0);
        // Choosing the game problem type is sent as type 2.
        assertEquals("2", sent.get("type"));
        // A size between 100 KB and 1 MB points to the 1400-pixel picture, kept and reduced to at
        // most 1 MB. The 64-pixel picture has only 64 × 64 × 4 = 16,384 bytes of pixels.
        assertEquals(1, server.files.size());
        assertTrue(server.files.values().iterator().next().length > 100 * 1024);
        assertTrue(server.files.values().iterator().next().length <= 1024 * 1024);
        // The images field holds the server's URL for the stored file, under its key.
        assertEquals("http://127.0.0.1:18765/files/" + server.files.keySet().iterator().next(), sent.get("images"));
        // After the success dialog is cancelled, the same form can be submitted again. The picture
        // is uploaded again, making two files, and images holds a single URL with no
        // comma-separated list.
        Flow.await(() -> Flow.windowViewWithText("提交成功") != null);
        ShadowDialog.getLatestDialog().cancel();
        Flow.view(form, "mixsdk_commit").performClick();
        Flow.await(() -> server.feedback.size() == 2 && Flow.windowViewWithText("提交成功") != null);
        assertEquals(2, server.files.size());
        assertFalse(server.feedback.get(1).get("images").contains(","));
        // The success dialog's return button clears the description and finishes the feedback
        // activity.
        Flow.windowViewWithText("返回").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Flow.<TextView>view(form, "mixsdk_edit_problem_view").getText().toString());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Waits for a view with the text, because dialogs appear after network replies, and then
     * clicks it.
     */
    private static void clickText(String text) {
        Flow.await(() -> Flow.windowViewWithText(text) != null);
        Flow.windowViewWithText(text).performClick();
    }

    /**
     * Runs one full payment that the player leaves unpaid: it pays, picks WeChat pay and waits for
     * the game's cancelled count to rise by exactly one from cancelsBefore.
     */
    private void payAndChoose(int cancelsBefore) {
        MixSDK.pay(game, new PayOrder("60钻石", 6.0, "s1", "勇者"));
        clickText("立即支付");
        clickText("微信支付");
        Flow.await(() -> game.cancelledPays == cancelsBefore + 1);
    }

    @Test
    public void paymentChecksRealNameAndPhoneThenEndsUnpaid() {
        // The first payment stops at a tip and then at the real-name form. Confirming the form
        // leads to the phone-binding tip, and no pay/create call has been made up to that point.
        MixSDK.pay(game, new PayOrder("60钻石", 6.0, "s1", "勇者"));
        clickText("立即支付");
        clickText("知道了");
        Flow.await(() -> Flow.windowView("mixsdk_real_name_et_name") != null);
        Flow.<TextView>windowView("mixsdk_real_name_et_name").setText("张三");
        Flow.<TextView>windowView("mixsdk_real_name_et_idcard").setText(Flow.idCard("11010519900307001"));
        Flow.windowView("mixsdk_real_name_tv_confirm").performClick();
        Flow.await(() -> Flow.windowViewWithText("为了你的账号安全，建议尽快绑定手机") != null);
        assertTrue(server.calls.stream().noneMatch("pay/create"::equals));
        clickText("知道了");
        clickText("微信支付");
        // After WeChat pay is chosen, the order ends unpaid, as counted by the game, with exactly
        // one pay/pre_order call so far.
        Flow.await(() -> game.cancelledPays == 1);
        assertEquals(1, server.calls.stream().filter("pay/pre_order"::equals).count());

        // A second payment goes straight to the pay list without the tips, taking the cancelled
        // count to 2.
        payAndChoose(1);
        // With no pay ways on the server, the third payment ends at once with the empty-list
        // toast, taking the count to 3.
        server.payWays.clear();
        MixSDK.pay(game, new PayOrder("60钻石", 6.0, "s1", "勇者"));
        clickText("立即支付");
        Flow.await(() -> game.cancelledPays == 3);
        assertEquals("(MixSDK)支付列表为空，请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unusableVouchersLoadPageByPageWithNoDataAndErrorViews() {
        // 45 unusable vouchers fill one page of 30 entries and part of a second page.
        for (int i = 0; i < 45; i++) {
            Map<String, Object> voucher = new java.util.HashMap<>();
            voucher.put("name", "满100减" + i);
            voucher.put("amount", i);
            voucher.put("reason", "未到使用时间");
            server.vouchers.add(voucher);
        }
        MixSDK.pay(game, new PayOrder("60钻石", 6.0, "s1", "勇者"));
        clickText("无效券");
        Flow.await(() -> Flow.windowView("mixsdk_pay_unuse_lv_listview") != null);
        ListView list = Flow.windowView("mixsdk_pay_unuse_lv_listview");
        // The first page gives 30 rows and no footer. Scrolling to row 29, the last, loads the
        // other 15 rows, so 45 rows plus one footer make 46, because the adapter count includes
        // footers.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
        assertEquals(0, list.getFooterViewsCount());
        list.setSelection(29);
        Flow.await(() -> list.getAdapter().getCount() == 46);
        assertEquals(1, list.getFooterViewsCount());

        PullToRefreshLayout refresh = Flow.windowView("mixsdk_pay_unuse_refresh_view_body");
        // Refreshing goes back to the first page of 30 rows without the footer, and paging works
        // again.
        refresh.autoRefresh();
        Flow.await(() -> list.getAdapter().getCount() == 30);
        list.setSelection(29);
        Flow.await(() -> list.getAdapter().getCount() == 46);
        // With the voucher list emptied, a refresh shows the no-data text. With the server
        // stopped, a refresh shows the error text. isShown also requires the view's parents to be
        // visible.
        server.vouchers.clear();
        refresh.autoRefresh();
        Flow.await(() -> Flow.windowViewWithText("你当前没有无效代金券哦") != null
                && Flow.windowViewWithText("你当前没有无效代金券哦").isShown());
        server.stop();
        refresh.autoRefresh();
        Flow.await(() -> Flow.windowViewWithText("获取不可用代金券失败") != null
                && Flow.windowViewWithText("获取不可用代金券失败").isShown());
    }
}
