/*
 * Shows a list of notices as swipeable pages in a dialog, one H5SimpleView per notice, with up to
 * five dot indicators and left/right arrow buttons. initDialog runs initView, initListener and
 * initData in that order: widgets are looked up by resource name, listeners are attached, then the
 * pages are built and handed to the pager adapter. The page-change listener, the arrow clicks and
 * dismiss share mViews, currentPage and currentView, switching the previous page off and the new
 * one on through viewPagePageChangeListener.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.NoticePagerAdapter;
import com.norlatro.layout.base.BaseDialog;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.CollectEvents;
import com.norlatro.layout.data.UserHelper;
import com.norlatro.layout.manager.DialogManager;
import com.norlatro.layout.widget.H5SimpleView;

import java.util.ArrayList;

public class NoticeListDialog extends BaseDialog implements View.OnClickListener {
    private ArrayList<NoticeInfo> notices;
    private LinearLayout decorView;
    private LinearLayout titleLayout;

    private NoticePagerAdapter adapter;
    private ViewPager mViewPager;
    private ArrayList<View> mViews;
    private ArrayList<ImageView> indicators;
    /**
     * Only five indicator dots exist, so pages beyond the fifth have no dot of their own.
     */
    private ImageView indicator0, indicator1, indicator2, indicator3, indicator4;
    private H5SimpleView currentView;
    /**
     * Index of the page last marked active, so onPageSelected knows which page to switch off
     * before switching on the new one.
     */
    private int currentPage = 0;

    private ImageView leftArrow;
    private ImageView rightArrow;

    public NoticeListDialog(final Context context, final ArrayList<NoticeInfo> notices) {
        super(context);
        this.setCanceledOnTouchOutside(true);
        this.notices = notices;
        // The later setCanceledOnTouchOutside(false) overrides the earlier true, so neither the
        // back key nor a touch outside cancels the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        View view = null;
        // The layout follows the global screen type: landscape uses the _land layout, every other
        // value the portrait one.
        if (CollectEvents.screenType == ScreenType.SCREEN_LAND) {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged_land");
        } else {
            view = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_dialog_notice_list_merged");
        }
        return view;
    }

    @Override
    public void initDialog() {
        // The order matters: initListener needs the widgets found by initView, and initData needs
        // the pager and arrows to exist.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        decorView = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_layout_decor_view");
        titleLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_title_layout");

        indicator0 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_0");
        indicator1 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_1");
        indicator2 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_2");
        indicator3 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_3");
        indicator4 = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_notice_round_4");

        leftArrow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_icon_left");
        rightArrow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_icon_right");

        mViewPager = (ViewPager) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_noticelist_view_pager");

        // The topic colour is applied only when set; Color.parseColor expects a form such as
        // #RRGGBB.
        if (!TextUtils.isEmpty(UserHelper.getSettingInfo().getTopic_color())){
            titleLayout.setBackgroundColor(Color.parseColor(UserHelper.getSettingInfo().getTopic_color()));
        }

        // Keeps one page on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);

        currentPage = 0;

        setTitleText("公告");
        setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through DialogManager rather than calling dismiss here directly.
                DialogManager.getInstance().closeNotice();
            }
        });
    }

    private void initListener() {
        decorView.setOnClickListener(this);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping from page 0 to 1 sends false to mViews[0] and true to mViews[1], then
                // sets currentPage to 1; any exception in this block is printed and the page
                // switch is left half-done.
                try {
                    H5SimpleView previousView = (H5SimpleView) mViews.get(currentPage);
                    previousView.viewPagePageChangeListener(false);

                    H5SimpleView selectedView = (H5SimpleView) mViews.get(position);
                    selectedView.viewPagePageChangeListener(true);

                    currentView = selectedView;
                    currentPage = position;

                    // The loop runs over the page count, not the indicator count; the selected dot
                    // gets mixsdk_background_round_2 and every other dot gets
                    // mixsdk_background_round_1.
                    for (int j=0;j<mViews.size();j++) {
                        if (j == position) {
                            if (indicators.get(j) != null) {
                                indicators.get(j).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_2"));
                            }
                        } else {
                            if (indicators.get(j) != null) {
                                indicators.get(j).setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_background_round_1"));
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        indicators= new ArrayList<>();
        indicators.add(indicator0);
        indicators.add(indicator1);
        indicators.add(indicator2);
        indicators.add(indicator3);
        indicators.add(indicator4);

        mViews = new ArrayList<>();

        // A null or empty list leaves mViews empty; the adapter is still set, all dots are hidden
        // and both arrows are hidden below.
        if (notices != null && notices.size() > 0) {
            for (int i = 0; i < notices.size(); i++) {
                H5SimpleView h5SimpleView = new H5SimpleView(getContext(),
                        notices.get(i).getTitle(),
                        notices.get(i).getDetailUrl(),String.valueOf(notices.get(i).getNoticeId()));
                mViews.add(h5SimpleView);

                // currentView starts at the first page so dismiss can switch it off even if the
                // user never swipes.
                if (i == 0) {
                    currentView = h5SimpleView;
                }
            }
        }

        adapter = new NoticePagerAdapter(mViews);
        mViewPager.setAdapter(adapter);

        // Dots below the page count are shown and the rest are removed from layout; with 3
        // notices, dots 0 to 2 are visible and 3 to 4 are GONE. The null checks skip any dot that
        // was not found.
        for (int i=0;i<indicators.size();i++) {
            if (i < mViews.size()) {
                if (indicators.get(i) != null) {
                    indicators.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                if (indicators.get(i) != null) {
                    indicators.get(i).setVisibility(View.GONE);
                }
            }
        }

        // The first page is switched on here to match currentPage = 0, since no page change has
        // happened yet. Without notices there is no page.
        if (!mViews.isEmpty()) {
            H5SimpleView view = (H5SimpleView) mViews.get(0);
            view.viewPagePageChangeListener(true);
        }

        // Arrows appear only when there are at least two pages to move between.
        if (mViews.size() <= 1) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // decorView also sends its clicks here, but its id matches neither arrow, so those clicks
        // do nothing.
        final int id = v.getId();
        if (id == leftArrow.getId()) {
            int page = mViewPager.getCurrentItem();
            // Each arrow moves one page and stops at the ends: with 3 pages, left does nothing on
            // page 0 and right does nothing on page 2. The smooth setCurrentItem then fires
            // onPageSelected, which updates the dots and the active page.
            if (page > 0) {
                mViewPager.setCurrentItem(page-1, true);
            }
        } else if (id == rightArrow.getId()) {
            int page = mViewPager.getCurrentItem();
            if (page < mViews.size() - 1) {
                mViewPager.setCurrentItem(page+1, true);
            }
        }
    }

    @Override
    public void  dismiss() {
        super.dismiss();

        // After the dialog is gone, the last page shown is switched off; currentView is null only
        // when there were no notices.
        if (currentView != null) {
            currentView.viewPagePageChangeListener(false);
        }
    }
}
