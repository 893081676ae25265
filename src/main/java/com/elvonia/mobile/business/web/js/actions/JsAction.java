/*
 * Base for actions that get a context, web view, callback id and data string through setters and
 * then run execute, either at once or later through executeAsync.
 */
package com.elvonia.mobile.business.web.js.actions;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

public abstract class JsAction {
	protected WebView webView;
	protected Context context;
	protected int callbackId;
	protected String data;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void executeAsync() {
		// A Handler made with no arguments uses the calling thread's Looper, so execute runs later
		// on that same thread; calling this from a thread with no Looper throws.
		new Handler().post(new Runnable() {
			public void run() {
				execute();
			}
		});
	}

	/**
	 * 所有继承于JsAction的子类，都应该重载该方法
	 */
	public abstract void execute();
}
