/*
 * Gives child pages title-bar helpers over their own mContentView. The subclass sets mContentView,
 * calls initBaseView once to cache the title, right-text and back views by name, and only then
 * uses the setters, which read those cached fields. onReset does nothing here.
 */
package com.norlatro.layout.base;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;

/**
 * A child page whose mContentView holds the title bar (back, title, right text); initBaseView
 * finds it.
 */
public abstract class BaseSimpleFragment extends Fragment {
    public View mContentView;
    private TextView titleText;
    private TextView rightText;
    private View backView;

    /**
     * Must run after mContentView is set and before any setter, or the setters act on null fields.
     */
    public void initBaseView() {
        ReflectResource res = ReflectResource.getInstance(getActivity());
        titleText = (TextView) res.getWidgetView(mContentView, "mixsdk_title_tv_title");
        rightText = (TextView) res.getWidgetView(mContentView, "mixsdk_title_tv_right");
        backView = res.getWidgetView(mContentView, "mixsdk_title_iv_back");
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        // Shown together with the listener; nothing here hides it again.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setRightTextAndListener(String text, View.OnClickListener listener) {
        // Visibility, text and listener are set in one call; nothing here hides the right text
        // again.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(listener);
    }

    /**
     * Puts the page back as it was first shown.
     */
    public void onReset() {
    }
}
