/*
 * Callbacks PullToRefreshLayout makes when a refresh or a load-more starts.
 */
package com.norlatro.layout.widget.refresh;

public interface OnRefreshListener {
    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}
