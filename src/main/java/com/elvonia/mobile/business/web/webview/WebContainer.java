/*
 * Calls a web-hosting screen offers its clients and bridges: progress and title display, page and
 * script loading, external links, and the debug URL view.
 */
package com.elvonia.mobile.business.web.webview;

import com.elvonia.mobile.widget.LKWebView;

public interface WebContainer {
	public void showProgress();

	public void hideProgress();

	public void loadUrl(String url);

	public void updateTitle(String title);

	public void callJs(String jsCommand);

	public void openExternal(String url);

	public LKWebView getWebView();

	public void showUrl(String url);
}
