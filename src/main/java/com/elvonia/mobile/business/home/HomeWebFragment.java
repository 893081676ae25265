/*
 * Hosts a web view for one home page whose address string is supplied through setUrl before the
 * view is created. The page actually loaded is the URI-decoded text that follows "url=" in that
 * string; it is loaded at creation and again on pull-to-refresh, with a FragmentJsObject bound to
 * the page under the name LK.
 */
package com.elvonia.mobile.business.home;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.business.web.js.FragmentJsObject;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.widget.LKWebView;
import com.elvonia.taocz.R;

public class HomeWebFragment extends LKBaseFragment {
    public static final String URL_PAGE_KEY = "URL_PAGE";
    public static final String ARG_PAGE_KEY = "ARG_PAGE";

    private int pageIndex;
    public String url;
    private SwipeRefreshLayout refreshLayout;


    private LKWebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_home, container, false);
        webView = (LKWebView) rootView.findViewById(R.id.home_web_view);
        // Exposed to page scripts as the global object LK.
        webView.addJavascriptInterface(new FragmentJsObject(this), "LK");
        if (!TextUtils.isEmpty(url)) {
            // Splits on the marker and decodes the second piece; for "a?url=b%2Fc" the page loaded
            // is "b/c".
            String urlTemp[] = url.split("url=");
            webView.loadUrl(Uri.decode(urlTemp[1]));
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!TextUtils.isEmpty(url)) {
                    String urlTemp[] = url.split("url=");
                    webView.loadUrl(Uri.decode(urlTemp[1]));
                    // The spinner is stopped right after the load starts, not when the page
                    // finishes.
                    refreshLayout.setRefreshing(false);
                }
                // Runs on every refresh, even when no url was set.
                MainActivity.focusHomeTab();
            }
        });


        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
