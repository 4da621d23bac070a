package com.norlatro.layout.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One notice page: its title over a web view of its page, loaded when the page is first shown.
 */
public class H5SimpleView extends LinearLayout {
    private final String url;
    private final WebView webView;
    private boolean loaded;

    public H5SimpleView(Context context, String title, String url, String noticeId) {
        super(context);
        this.url = url;
        setOrientation(VERTICAL);
        setTag(noticeId);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The page is shown (true) or hidden (false).
     */
    public void viewPagePageChangeListener(boolean shown) {
        if (shown && !loaded) {
            loaded = true;
            webView.loadUrl(url);
        }
        if (shown) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }
}
