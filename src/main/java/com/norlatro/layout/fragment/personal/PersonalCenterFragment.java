/*
 * Shows the current user's profile panel inside the floating plugin activity: avatar, nickname,
 * account name, platform coin balance, and a grid of function buttons built from the
 * server-provided account settings. initFragment looks up the views, attaches listeners, creates
 * one shared result callback and starts the first user-info request. onFragmentVisible requests
 * again only while needReload is set and the fragment is prepared. Every request goes through a
 * fresh AccountDataLoader into actionCallback, which fills the views. A coin observer registered
 * with ObserverManager triggers a reload on a "success" status, and onDestroy cancels the loader
 * and unregisters it.
 */
package com.norlatro.layout.fragment.personal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.account.AccountDataLoader;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.AccountSettingItem;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.data.ConfigManager;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.ActivityManager;
import com.norlatro.layout.manager.StatisticsManager;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.manager.PointVisibilityManager;
import com.norlatro.layout.manager.MessageManager;
import com.norlatro.layout.fragment.MessageCenterFragment;
import com.norlatro.layout.fragment.gift.MyGiftFragment;
import com.norlatro.layout.fragment.setting.SettingFragment;
import com.norlatro.layout.util.observer.ObserverManager;
import com.norlatro.layout.widget.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The first page of the personal-center area; other pages are opened from here as child fragments
 * of Float$TransPluginActivity.
 */
public class PersonalCenterFragment extends BaseFirstFragment implements View.OnClickListener {

    RelativeLayout headBodyLayout;//头像信息区

    CircleImageView headImage;//头像

    TextView nickNameText;//昵称
    TextView accountText;//账号名
    TextView copyAccountText;//复制账号
    TextView logoutText;//退出
    LinearLayout headPanelLayout;//头像信息面板

    private TextView platformCoinValueText;//平台币值
    private TextView platformCoinLabelText;//平台币标签
    private TextView rechargeText;//充值


    LinearLayout coinLayout;//平台币面板
    private GridLayout functionGrid;// 功能按钮

    private Observer coinObserver;

    private ImageLoader mImageLoader;//图片加载

    /**
     * Starts true so the first visible call after preparation loads data. It is cleared when a
     * request starts and again when any result arrives, and set back to true before the profile
     * edit page opens so that returning fetches fresh data.
     */
    private boolean needReload = true; // 优化接口请求量
    /**
     * Set when visibility arrives before isPrepared is true, and cleared by initData.
     */
    private boolean pendingReload = false; // 优化接口请求量

    ActionCallBack actionCallback;

    /**
     * Filled from the float settings in initData; each entry becomes a grid button, except "coin",
     * which only reveals coinLayout.
     */
    private ArrayList<AccountSettingItem> accountSettingItems = new ArrayList<>();

    AccountDataLoader dataLoader;// 账号数据加载类
    /**
     * Holds the start timestamp in milliseconds while the page is visible, then is replaced by the
     * elapsed milliseconds when it becomes invisible.
     */
    private long onLineTimes = 0L;// 计算在线时长

    //    保存活动的在线时长
    @Override
    public void onFragmentVisible() {
        // The start time is recorded on every visible call, even when no reload follows.
        onLineTimes = System.currentTimeMillis();
        if (needReload && isPrepared) {
            needReload = false;

            // The old loader's task is cancelled before the reference is replaced, so dataLoader
            // always points at the newest request.
            if (dataLoader != null) {
                dataLoader.cancelTask();
            }
            showLoading();
            // The callback is created once and reused by every request, so it must exist before
            // requestUserInfo receives it.
            ensureActionCallback();
            // When the fragment has no Context, the floating activity is looked up by class name
            // in ActivityManager and used instead.
            dataLoader = new AccountDataLoader(getContext() == null ? ActivityManager.getInstance().getActivity(Float$TransPluginActivity.class.getName()) : getContext());
            dataLoader.requestUserInfo(null, actionCallback);
        } else if (!isPrepared) {
            // isPrepared is inherited and not yet true, so the reload is only remembered.
            pendingReload = true;
        }
    }

    @Override
    public void onFragmentInvisible() {
        if (isPrepared) {
            // Elapsed time is now minus the stored start, e.g. start 1,000,000 and now 1,065,000
            // give 65,000 ms.
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            // The upper bound of 500,000,000 ms rejects results computed from a start value that
            // was never set or was already turned into a duration, because those subtract from the
            // full epoch time. minOnlineTime is the inherited lower bound.
            if (onLineTimes < 500000000L && onLineTimes > minOnlineTime) {
                if (getContext() != null) {
                    // Sent as event "4" with whole seconds: 65,999 ms integer-divides to "65".
                    StatisticsManager.getInstance().reportEvent(getContext(), "4", String.valueOf(onLineTimes / 1000L));
                }
            }
        }
    }


    //    加载布局
    @Override
    public View getContentView() {
        View view;
        // The landscape layout is chosen only for SCREEN_LAND; every other screen type uses the
        // portrait layout.
        if (CollectEvents.screenType == ScreenType.SCREEN_LAND) {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center_land");
        } else {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_personal_center");
        }
        return view;
    }

    @Override
    public void initFragment() {
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        // The order matters: views must exist before listeners are attached, and the callback must
        // exist before initData passes it to the loader.
        initView();
        initListener();
        ensureActionCallback();
        initData();
    }

    //    初始化控件
    private void initView() {

        // Each widget is found by its resource name inside mContentView through ReflectResource
        // rather than by a generated ID.
        headBodyLayout = (RelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_head_body");
        headImage = (CircleImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_iv_head");
        nickNameText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_nick_name");
        accountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_account");
        copyAccountText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_copy_account");
        logoutText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_tv_logout_account");
        headPanelLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_llay_temp01");
        coinLayout = (LinearLayout) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_account_ll_account_main_platform_coin");
        platformCoinValueText = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_account_tv_account_main_platform_coin_value");
        platformCoinLabelText = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_account_tv_account_main_platform_coin");
        functionGrid = (GridLayout) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_account_ll_account_main_function_container");
        rechargeText = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_account_tv_account_main_recharge");

        setTitleText("个人中心");

        // The logout entry is shown only when CollectEvents.isShowLogout is true.
        if (!CollectEvents.isShowLogout) {
            logoutText.setVisibility(View.GONE);
        }
        //这里设置主色
        if (UserHelper
                .getFloatInfo().getFloatBaseSettingInfo() != null && !TextUtils.isEmpty(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_color())) {

            // The panel and recharge backgrounds are cast to GradientDrawable and recoloured.
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for other strings.
            GradientDrawable headPanelBackground = (GradientDrawable) headPanelLayout.getBackground();
            Log.d("RegisterDialog", "UserHelper.getServerTimeInfo().getTopic_color():" + UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_color());
            headPanelBackground.setColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_color()));

            GradientDrawable rechargeBackground = (GradientDrawable) rechargeText.getBackground();
            Log.d("RegisterDialog", "UserHelper.getServerTimeInfo().getTopic_color():" + UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_color());
            rechargeBackground.setColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_color()));

            copyAccountText.setTextColor(Color.parseColor(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_color()));
            // The copy label uses the topic colour at 80% opacity.
            copyAccountText.setAlpha(0.8f);
        }

        //这里设置字体颜色
        if (null !=
                UserHelper
                        .getFloatInfo().getFloatBaseSettingInfo() && !TextUtils.isEmpty(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color()))
        {
            // The font colour is applied to the logout, nickname, account and recharge text. It
            // also becomes the copy button's background, so that button shows topic-coloured text
            // on a font-coloured fill.
            logoutText.setTextColor(Color.parseColor(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color()));
            nickNameText.setTextColor(Color.parseColor(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color()));
            accountText.setTextColor(Color.parseColor(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color()));
            rechargeText.setTextColor(Color.parseColor(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color()));


            GradientDrawable copyBackground = (GradientDrawable) copyAccountText.getBackground();
            copyBackground.setColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_font_color()));
        }
    }

    //    设置控件监听
    private void initListener() {
        // These four views route their clicks to onClick; the function grid buttons use
        // onFunctionClicked instead.
        headBodyLayout.setOnClickListener(this);
        copyAccountText.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        registerCoinObserver();

        // An empty point-visibility callback is installed here; onDestroy replaces it with null.
        PointVisibilityManager.getInstance().setPointVisibilityCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int count) {
            }
        });
    }

    /**
     * Creates the callback only once; the requests in onFragmentVisible, initData and reloadData
     * all share it.
     */
    private void ensureActionCallback() {
        if (actionCallback == null) {
            actionCallback = new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // Any result, including a failure, clears needReload, so a failed load is not
                    // retried on the next visible call unless needReload is set again.
                    needReload = false;
                    hideEmptyLayout();
                    // Only result code 1 updates the views, and in that case data is cast to
                    // UserInfo.
                    if (resultCode == 1) {
                        UserInfo userInfo = (UserInfo) data;

                        // The nickname falls back to the user name when it is empty.
                        nickNameText.setText(TextUtils.isEmpty(userInfo.getNikeName())
                                ? userInfo.getUserName() : userInfo.getNikeName());
                        accountText.setText(new StringBuffer("").append(userInfo.getUserName()));
                        platformCoinLabelText.setText(new StringBuffer(UserHelper.getSettingInfo().getPfmCoinName()));

                        // The avatar is loaded only for http or https URLs; for anything else the
                        // current image stays.
                        if (userInfo.getAvatarPicture() != null && (userInfo.getAvatarPicture().startsWith("http://") || userInfo.getAvatarPicture().startsWith("https://")))
                            mImageLoader.loadImage(userInfo.getAvatarPicture(), headImage, true);

                        StringBuilder coinValue = new StringBuilder();

                        if (userInfo.getPTB() != null) {
                            //此处保留2位小数
                            coinValue.append(new DecimalFormat("0.00").format(userInfo.getPTB().getPTBNum()));
                        } else {
                            coinValue.append("0.00");
                        }
                        platformCoinValueText.setText(coinValue.toString());
                    }
                }
            };
        }
    }


    private void initData() {
        // Clearing the flag here means a reload deferred from an early visible call is covered by
        // this first request.
        pendingReload = false;
        if (dataLoader != null) {
            dataLoader.cancelTask();
        }
        showLoading();
        dataLoader = new AccountDataLoader(getContext());
        dataLoader.requestUserInfo(null, actionCallback);
        FloatInfoResponse result = UserHelper.getFloatInfo();
        // Buttons are built only when the float info, its base settings and a non-empty
        // account_setting list are all present. Items are appended to the existing list.
        if (result != null && result.getFloatBaseSettingInfo() != null && !result.getFloatBaseSettingInfo().getAccount_setting().isEmpty()) {
            accountSettingItems.addAll(result.getFloatBaseSettingInfo().getAccount_setting());
            addAccountFunctionButtons();
        }
    }

    private void addAccountFunctionButtons() {

        for (AccountSettingItem item : accountSettingItems) {
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            // A width of 0 with column weight 1 and an undefined start (Integer.MIN_VALUE is
            // GridLayout.UNDEFINED) lets each button be auto-placed and share its row's width
            // equally, with 5 px margins on every side.
            param.width = 0;
            param.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
            param.setMargins(5, 5, 5, 5);

            // "coin" produces no grid button; it only makes the platform coin panel visible.
            if ("coin".equals(item.getId())) {
                coinLayout.setVisibility(View.VISIBLE); // 平台币
            } else {
                View functionView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_account_item_function_btn");
                functionView.setLayoutParams(param);

                ImageView functionImg = (ImageView) ReflectResource.getInstance(getActivity()).getWidgetView(functionView, "iv_icon");
                TextView functionText = (TextView) ReflectResource.getInstance(getActivity()).getWidgetView(functionView, "tv_name");
                View reddot = ReflectResource.getInstance(getActivity()).getWidgetView(functionView, "iv_red_dot");

                // An id that matches no case still gets a button with the layout's default icon
                // and text. Clicking it matches no case in openFunctionPage either, so nothing
                // happens.
                switch (item.getId()) {
                    case "gift":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_gift"));
                        functionText.setText("礼包");
                        break;
                    case "voucher":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_voucher"));
                        functionText.setText("代金券");
                        break;
                    case "zscoin":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_zhuanshu_coin"));
                        functionText.setText("专属币");
                        break;
                    case "message":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_message"));
                        functionText.setText("消息");
                        break;
                    case "recharge":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_record"));
                        functionText.setText("交易记录");
                        break;
                    case "setting":
                        functionImg.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_account_setting"));
                        functionText.setText("设置");
                        break;
                }
                // The red dot is shown only when dotTag is exactly "1".
                reddot.setVisibility("1".equals(item.getDotTag()) ? View.VISIBLE : View.GONE);
                // The tag carries the setting id, which onFunctionClicked reads back to decide
                // which page to open.
                functionView.setTag(item.getId());
                functionView.setOnClickListener(this::onFunctionClicked);
                functionView.setLayoutParams(param);
                functionGrid.addView(functionView);

            }
        }
    }

    private void onFunctionClicked(View view) {
        // The tag is always a String here, because addAccountFunctionButtons set it from
        // item.getId().
        String functionId = (String) view.getTag();
        openFunctionPage(functionId);
    }

    private void openFunctionPage(String id) {
        // Every case casts the host activity to Float$TransPluginActivity and pushes a new child
        // fragment, so this page must be hosted by that activity.
        switch (id) {
            case "gift":
                MyGiftFragment giftFragment = new MyGiftFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(giftFragment);
                break;
            case "voucher":
                MyVoucherFragment voucherFragment = new MyVoucherFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(voucherFragment);
                break;
            case "zscoin":
                ExclusiveCoinFragment coinFragment = new ExclusiveCoinFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(coinFragment);
                break;
            case "message":
                // Before the message center opens, the reminder is cleared with "3", every
                // float-ball item of module type "5" gets dotTag "0", and the stored user's banned
                // status is set to "0" and saved.
                MessageManager.getInstance().clearReminder(getContext(), "3", null);
                for (FloatItemInfo othInfo : UserHelper.getFloatInfo().getFloatBallAnother()) {
                    if ("5".equals(othInfo.getModuleType())) {
                        othInfo.setDotTag("0");
                    }
                }
                UserInfo userInfo = UserHelper.getUserInfo();
                if (userInfo != null) {
                    userInfo.setBannedStatus("0");
                    UserHelper.saveUserInfo(userInfo);
                }
                MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(messageCenterFragment);
                break;
            case "recharge":
                TradingCenterFragment fragment = new TradingCenterFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);

                break;
            case "setting":
                SettingFragment settingFragment = new SettingFragment();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(settingFragment);
                break;
        }
    }

    private void registerCoinObserver() {
        coinObserver = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // Only the String payload "success" triggers a reload; any other payload is
                // ignored.
                if (o instanceof String) {
                    String status = (String) o;
                    if ("success".equals(status)) {
                        reloadData();
                    }
                }
            }
        };
        ObserverManager.getInstance().addObserver(coinObserver);
    }

    private void reloadData() {
        // A reload happens only if a loader already exists, which means initData or
        // onFragmentVisible has run. The request itself is skipped when no callback exists yet.
        if (dataLoader != null) {
            dataLoader.cancelTask();
            showLoading();
            dataLoader = new AccountDataLoader(getContext());
            if (actionCallback != null) {
                dataLoader.requestUserInfo(null, actionCallback);
            }
        }
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing the clicked view's ID with each known view's ID.
        int id = v.getId();
        if (headBodyLayout.getId() == id) {
            // Setting the flag before opening the edit page makes the next visible call fetch the
            // edited profile.
            needReload = true;
            PersonalMsgEditFragment editFragment = new PersonalMsgEditFragment();
            ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(editFragment);

        } else if (logoutText.getId() == id) {
            DialogManager.getInstance().showLogoutDialog(getContext());
        } else if (copyAccountText.getId() == id) {
            try {
                // The callback sets accountText from the user name alone, so the prefix removal
                // only matters if the text carries that label.
                String str = accountText.getText().toString().replace("账号：", "").replace("账号：", "");
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", str);
                // The success toast appears only when a clipboard manager was obtained; any
                // exception is printed and the click is otherwise ignored.
                if (cm != null) {
                    cm.setPrimaryClip(clipData);
                    ToastUtils.show("(MixSDK)账号复制成功！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (rechargeText.getId() == id) {
            DialogManager.getInstance().checkBeforeRecharge(getActivity(), new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // The dialog is dismissed for every result, but only result code 1 goes on to
                    // build the payment page.
                    DialogManager.getInstance().dismissDialog();
                    if (resultCode == 1) {
                        StringBuilder sb = new StringBuilder();

                        if (!TextUtils.isEmpty(UserHelper.getUserInfo().getUserName())) {
                            // The account is URI-encoded and included only when it is non-empty,
                            // e.g. "a b" becomes "playerAccount=a%20b&".
                            sb.append("playerAccount=").append(Uri.encode(UserHelper.getUserInfo().getUserName())).append("&");
                        }

                        // With platform id 7 and game id 9 this continues as
                        // "pfmPlatId=7&pfmGameId=9&platform=Android&gameName=...".
                        sb.append("pfmPlatId=").append(CollectEvents.pfmPlatId)
                                .append("&pfmGameId=").append(CollectEvents.pfmGameId)
                                .append("&platform=Android")
                                .append("&gameName=").append(UserHelper.getUserInfo().getGameName())
                                .append("&user_lang=zh")
                                .append("&currency=").append(UserHelper.getUserInfo().getCountryCode());

                        FloatInfoResponse result = UserHelper.getFloatInfo();
                        // 只有一种充值方式时直接指定标签页
                        if (result != null && result.getFloatBaseSettingInfo() != null && result.getFloatBaseSettingInfo().getCoin_recharge().size() == 1) {
                            sb.append("&tabType=").append(result.getFloatBaseSettingInfo().getCoin_recharge().get(0).getId());
                        }


                        if (result != null && result.getFloatBaseSettingInfo() != null && !TextUtils.isEmpty(result.getFloatBaseSettingInfo().getTopic_color())) {
                            // Colours are encoded, so "#FF6600" is sent as "%23FF6600".
                            sb.append("&currentColor=").append(Uri.encode(result.getFloatBaseSettingInfo().getTopic_color()));
                        }

                        if (result != null && result.getFloatBaseSettingInfo() != null && !TextUtils.isEmpty(UserHelper.getFloatInfo().getFloatBaseSettingInfo().getTopic_font_color())) {
                            sb.append("&fontColor=").append(Uri.encode(result.getFloatBaseSettingInfo().getTopic_font_color()));
                        }

                        // The final URL is the configured "PAY" value, then "?", then the built
                        // query.
                        String url = ConfigManager.getInstance().getString("PAY") + "?" + sb;
                        // The title is the coin name followed by "充值", or the URL itself when the
                        // coin name is empty.
                        String title = TextUtils.isEmpty(UserHelper.getSettingInfo().getPfmCoinName()) ? url : UserHelper.getSettingInfo().getPfmCoinName() + "充值";
                        PlatGoldRechargeFragment subFragment = new PlatGoldRechargeFragment();
                        Bundle args = new Bundle();
                        args.putString("KEY_TITLE", title);
                        args.putString("KEY_URL", url);
                        // The payment page gets its title, its URL and a false flag for
                        // KEY_SHOW_CLOSE_ALL.
                        args.putBoolean("KEY_SHOW_CLOSE_ALL", false);
                        subFragment.setArguments(args);
                        ((Float$TransPluginActivity) getActivity()).goChildFragmentForword(subFragment);
                    }
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled, and the coin observer is removed only when
        // ObserverManager reports at least one observer.
        if (dataLoader != null) {
            dataLoader.cancelTask();
        }
        if (ObserverManager.getInstance().countObservers() > 0) {
            ObserverManager.getInstance().deleteObserver(coinObserver);
        }
        // Clearing the shared point-visibility callback drops the one installed in initListener.
        PointVisibilityManager.getInstance().setPointVisibilityCallBack(null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The three text views are redrawn each time the page becomes visible. The null checks are
        // needed because this hint can arrive before initView has assigned them.
        if (isVisibleToUser) {
            if (null != nickNameText) {
                nickNameText.invalidate();
            }
            if (null != accountText) {
                accountText.invalidate();
            }
            if (null != copyAccountText) {
                copyAccountText.invalidate();
            }
        }
    }
}
