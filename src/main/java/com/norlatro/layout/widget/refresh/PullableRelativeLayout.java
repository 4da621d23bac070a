/*
 * Switches between its first child, the content, and two state views it builds itself, one for no
 * data and one for errors. setNoDataViewData and setErrorViewData must both be called before any
 * show method. The content must already be child 0, because the state views are appended after it.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;

/**
 * Holds the list, or in its place a no-data or an error view (a picture over a text).
 */
public class PullableRelativeLayout extends RelativeLayout {
    private View noDataView;
    private View errorView;

    public PullableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a centred column of the named drawable, loaded through ReflectResource, over the
     * text. The column is added hidden and fills the layout.
     */
    private View stateView(String drawableName, String text) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable(drawableName));
        view.addView(image);
        TextView label = new TextView(getContext());
        label.setText(text);
        view.addView(label);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setNoDataViewData(String drawableName, String text) {
        // Each call adds another view; only the latest is kept here and switched by show.
        noDataView = stateView(drawableName, text);
    }

    public void setErrorViewData(String drawableName, String text) {
        errorView = stateView(drawableName, text);
    }

    private void show(View shown) {
        // Exactly one of the three is visible, and null stands for the content.
        getChildAt(0).setVisibility(shown == null ? VISIBLE : GONE);
        noDataView.setVisibility(shown == noDataView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
    }

    public void showDataView() {
        show(null);
    }

    public void showNoDataView() {
        show(noDataView);
    }

    public void showErrDataView() {
        show(errorView);
    }
}
