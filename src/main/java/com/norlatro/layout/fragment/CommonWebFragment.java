package com.norlatro.layout.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.data.ConfigManager;
import com.pudding.resloader.ReflectResource;

/**
 * A web page of the SDK: its title and URL come from the arguments "title" and "url" (subclasses
 * name their own), back returns to the page under it.
 */
public class CommonWebFragment extends BaseSimpleFragment {
    public WebView webView;

    protected String pageTitle() {
        return getArguments() == null ? "" : getArguments().getString("title", "");
    }

    protected String pageUrl() {
        return getArguments() == null ? "" : getArguments().getString("url", "");
    }

    /**
     * The URL of a page from the SDK's settings.
     */
    protected static String setting(String key) {
        return ConfigManager.getInstance().getString(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getActivity()).getLayoutView("mixsdk_fragment_web");
        initBaseView();
        setTitleText(pageTitle());
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        webView = (WebView) ReflectResource.getInstance(getActivity()).getWidgetView(mContentView, "mixsdk_web_view");
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl());
        return mContentView;
    }
}
