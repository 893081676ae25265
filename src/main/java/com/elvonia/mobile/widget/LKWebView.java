package com.elvonia.mobile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * The app's web view: JavaScript and DOM storage are on, and links open inside the view unless a
 * screen sets its own client.
 */
public class LKWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public LKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scripts and DOM storage are on for every instance. A screen that doesn't want them must
        // turn them off itself.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // A plain client keeps link navigation inside this view.
        setWebViewClient(new WebViewClient());
    }
}
