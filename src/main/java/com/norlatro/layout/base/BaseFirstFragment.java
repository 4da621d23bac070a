/*
 * Builds every first-level page from the shared base layout loaded through ReflectResource. The
 * subclass's getContentView is placed as the first child of the base content frame, the back icon
 * is hidden, and initFragment runs before the base view is returned. Visibility reaches subclasses
 * from two sources: onResume and onPause for a page that is not hidden, and onHiddenChanged when a
 * show or hide call toggles it.
 */
package com.norlatro.layout.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;

/**
 * A first-level page: the title bar over getContentView() and a loading view. initFragment runs
 * once the views exist; onFragmentVisible and onFragmentInvisible follow the page being shown and
 * hidden.
 */
public abstract class BaseFirstFragment extends Fragment {
    /**
     * Becomes true in onCreateView just before initFragment and is never set back to false here.
     */
    public boolean isPrepared;
    /**
     * Shorter stays on the page (ms) are not reported.
     */
    public long minOnlineTime = 1000;
    public View mContentView;
    private View baseView;

    public abstract View getContentView();

    public abstract void initFragment();

    public abstract void onFragmentVisible();

    public abstract void onFragmentInvisible();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseView = ReflectResource.getInstance(getActivity()).getLayoutView("mixsdk_fragment_base");
        mContentView = getContentView();
        ((FrameLayout) widget("mixsdk_base_content")).addView(mContentView, 0);
        // INVISIBLE keeps the icon's space in the bar, unlike GONE.
        widget("mixsdk_title_iv_back").setVisibility(View.INVISIBLE);
        isPrepared = true;
        initFragment();
        return baseView;
    }

    /**
     * Looks the widget up by name in baseView on each call, so it works only after onCreateView
     * has set baseView.
     */
    private View widget(String name) {
        return ReflectResource.getInstance(getActivity()).getWidgetView(baseView, name);
    }

    public void showLoading() {
        widget("mixsdk_base_loading").setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same loading view that showLoading shows.
     */
    public void hideEmptyLayout() {
        widget("mixsdk_base_loading").setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        ((TextView) widget("mixsdk_title_tv_title")).setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden page is skipped here so resume and pause report only a page that is on screen;
        // onHiddenChanged reports the hidden one when it is shown.
        if (!isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden true means the page was just hidden, so it is reported invisible; false reports
        // it visible.
        if (hidden) {
            onFragmentInvisible();
        } else {
            onFragmentVisible();
        }
    }
}
