package com.elvonia.mobile.business.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvonia.log.Logger;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.business.web.js.JsActionFactory;
import com.elvonia.mobile.business.web.js.actions.JsAction;

import java.lang.ref.WeakReference;

public class PageTimingWebViewClient extends WebViewClient {
	private long startTime;
	private long errorTime;
	/**
	 * Held weakly so this client does not keep the container alive, and each callback checks it
	 * for null before using it.
	 */
	private WeakReference<WebContainer> containerRef;

	public PageTimingWebViewClient(WebContainer container) {
		containerRef = new WeakReference<WebContainer>(container);
	}

	private long startedAt = 0;
	private String lastStartedUrl = null;

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		startTime = SystemClock.uptimeMillis();
		lastStartedUrl = url;
		if (containerRef.get() != null) {
			containerRef.get().showProgress();
			containerRef.get().showUrl(url);
		}
		startedAt = SystemClock.uptimeMillis();
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		if (containerRef.get() != null) {
			WebContainer container = containerRef.get();
			// Before any error, errorTime is 0, so elapsed is far above 200. After an error at
			// 1000, a finish at 1150 gives 150, and that finish is ignored.
			long elapsed = SystemClock.uptimeMillis() - errorTime;
			if (elapsed < 0 || elapsed >= 200) {
				container.hideProgress();
				Uri uri = Uri.parse(url);
				String title = uri.getQueryParameter("title");
				if (TextUtils.isEmpty(title)) {
					containerRef.get().updateTitle(webView.getTitle());
				} else {
					containerRef.get().updateTitle(title);
				}
				// Runs the page's own getRightButton function through a javascript: URL.
				containerRef.get().getWebView().loadUrl("javascript:getRightButton()");
			}
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);
		errorTime = SystemClock.uptimeMillis();
		if (containerRef.get() != null)
			containerRef.get().hideProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (containerRef.get() == null) {
			// With no container left, returning true cancels the navigation.
			return true;
		} else {
			if (url.startsWith("js://")) {
				Logger.verbose("webview", "overrideurl:" + url);
				return dispatchJsCall(view, url);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				long elapsed = SystemClock.uptimeMillis() - startedAt;
				// Drops a repeat of the page that just started: started at 5000, same URL at 5120
				// gives 120, so it is swallowed.
				if (elapsed >= 0 && elapsed < 200) {
					if (url != null && url.equals(lastStartedUrl))
						return true;
				}
				// Only the app's own hosts get the link with the user's ids appended; another host
				// gets the link as the page gave it.
				String host = Uri.parse(url).getHost();
				if (!TextUtils.equals(host, Uri.parse(DomainManager.getInstance().getCurrentDomainUrl()).getHost())
						&& !TextUtils.equals(host, Uri.parse(DomainManager.getInstance().getWapUrl()).getHost())) {
					// Foreign hosts go straight to the WebView instead of through the container.
					view.loadUrl(url);
					return true;
				}
				containerRef.get().loadUrl(url);
				return true;
			} else {
				containerRef.get().openExternal(url);
				Logger.verbose("webview", "overrideurl:" + url);
				return true;
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		if (url.startsWith("js://")) {
			view.stopLoading();
			dispatchJsCall(view, url);
		} else {
			super.onLoadResource(view, url);
		}
	}

	private boolean dispatchJsCall(WebView webView, String url) {
		WebContainer container = containerRef.get();
		if (container != null) {
			// The cast requires the container to also be a Context.
			Context context = (Context) container;
			JsAction jsAction = JsActionFactory.createHandler(context, url, webView);
			if (jsAction != null) {
				jsAction.executeAsync();
				return true;
			}
		}
		// False when the container is gone or the factory returns no action, so a navigation to
		// that URL is left to the WebView.
		return false;
	}
}
