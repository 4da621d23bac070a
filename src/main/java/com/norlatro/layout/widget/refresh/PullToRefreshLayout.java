/*
 * A vertical layout that adds a hidden header and footer bar around its inflated content and
 * drives refresh and load-more through one state field. A downward drag of over 80 dp that ends
 * while the list is at its top, or a call to autoRefresh, shows the header and calls onRefresh.
 * PullableListView calls startLoadMore to show the footer and call onLoadMore. The caller must end
 * each action with refreshFinish or loadmoreFinish, which return the state to INIT, because pulls
 * and load-mores start only from INIT.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top and loads more when scrolled to its end
 * (PullableListView tells it). getState() is 2 while refreshing and 4 while loading more.
 */
public class PullToRefreshLayout extends LinearLayout {
    public static final int INIT = 0;
    public static final int REFRESHING = 2;
    public static final int LOADING = 4;
    /**
     * INIT when idle; autoRefresh, startLoadMore and the finish methods change it.
     */
    private int state = INIT;
    private OnRefreshListener listener;
    private TextView header;
    private TextView footer;
    /**
     * The list registers itself here when attached. While this is null, the content counts as
     * already at its top.
     */
    private PullableListView pullable;
    /**
     * Y of the last ACTION_DOWN, used to measure the drag on ACTION_UP.
     */
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        // The bars are added once inflation is done: the header at index 0 above the inflated
        // children, the footer after them.
        super.onFinishInflate();
        header = bar("正在刷新...");
        addView(header, 0);
        footer = bar("正在加载...");
        addView(footer);
    }

    private TextView bar(String text) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 16, 0, 16);
        // Hidden until a refresh or a load-more shows it.
        bar.setVisibility(GONE);
        return bar;
    }

    void setPullable(PullableListView list) {
        pullable = list;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * Shows the refresh header and, once it is up (on the next frame), asks the listener to
     * refresh.
     */
    public void autoRefresh() {
        state = REFRESHING;
        // Resets the text, because a failed refresh may have left its message in the header.
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh(PullToRefreshLayout.this);
                }
            }
        });
    }

    void startLoadMore() {
        // Acts only from INIT, so repeated scroll callbacks, or a scroll during a refresh, start
        // nothing.
        if (state == INIT && listener != null) {
            state = LOADING;
            footer.setVisibility(VISIBLE);
            listener.onLoadMore(this);
        }
    }

    /**
     * @param result 0 refreshed, else failed
     */
    public void refreshFinish(int result) {
        refreshFinish(result, null);
    }

    /**
     * @param message shown a moment in the header when the refresh failed
     */
    public void refreshFinish(int result, String message) {
        state = INIT;
        // On failure with a message, the header shows that message for one second. After that it
        // stays up only if a new refresh began meanwhile.
        if (result != 0 && !TextUtils.isEmpty(message)) {
            header.setText(message);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    header.setVisibility(state == REFRESHING ? VISIBLE : GONE);
                }
            }, 1000);
        } else {
            header.setVisibility(GONE);
        }
    }

    public void loadmoreFinish(int result) {
        state = INIT;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A pull counts only on release. At density 3, for example, the finger must end more than
        // 240 px below where it went down, and the list must be unable to scroll further up.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && state == INIT
                && event.getY() - downY > getResources().getDisplayMetrics().density * 80
                && (pullable == null || !pullable.canScrollVertically(-1))) {
            autoRefresh();
        }
        // The event always goes on to the children, so the list still scrolls and takes clicks.
        return super.dispatchTouchEvent(event);
    }
}
