/*
 * A ListView that finds its nearest PullToRefreshLayout ancestor, registers itself there on
 * attach, and asks it to load more once its last row comes into view.
 */
package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its PullToRefreshLayout for more when its last item shows.
 */
public class PullableListView extends ListView {
    /**
     * setCanLoadMore(false) stops this list from asking for more.
     */
    private boolean canLoadMore = true;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                PullToRefreshLayout layout = refreshLayout();
                // first + visible >= total means the last row is at least partly on screen. This
                // fires again on every scroll while it stays there, but startLoadMore acts only
                // when the layout is idle.
                if (canLoadMore && getAdapter() != null && getAdapter().getCount() > 0 && first + visible >= total
                        && layout != null) {
                    layout.startLoadMore();
                }
            }
        });
    }

    private PullToRefreshLayout refreshLayout() {
        ViewParent parent = getParent();
        // Walks up through any wrapping views, and returns null when no ancestor is a
        // PullToRefreshLayout.
        while (parent != null && !(parent instanceof PullToRefreshLayout)) {
            parent = parent.getParent();
        }
        return (PullToRefreshLayout) parent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshLayout() != null) {
            // Lets the layout ask this list whether it can still scroll up before it treats a drag
            // as a pull.
            refreshLayout().setPullable(this);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
