/*
 * Maps the host part of a JS bridge URL to an action class and returns a ready instance of it, or
 * null. For example, a URL whose host is alipay yields an AlipayAction.
 */
package com.elvonia.mobile.business.web.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.elvonia.mobile.business.web.js.actions.JsAction;

import java.util.HashMap;

public class JsActionFactory {
	/**
	 * Keys are URL hosts. Each value class needs a public no-argument constructor, because
	 * instances are created by reflection.
	 */
	private static final HashMap<String, Class<?>> handlerTypes;
	static {
		handlerTypes = new HashMap<String, Class<?>>();
		handlerTypes.put("setRightButton", SetRightButtonAction.class);
		handlerTypes.put("alipay", AlipayAction.class);
		handlerTypes.put("wxpay", WxpayAction.class);
	}

	public static JsAction createHandler(final Context context, String url, WebView webView) {

		Uri uri = Uri.parse(url);
		String host = uri.getHost();

		String callbackId = uri.getQueryParameter("callbackId");
		if (!TextUtils.isEmpty(callbackId)) {
			try {
				int callbackIdValue = Integer.parseInt(callbackId);
			} catch (NumberFormatException e) {
			}
		}

		JsAction handler = null;
		try {
			// An unknown or null host makes get return null. The NullPointerException that follows
			// is caught like any reflection failure, so the method returns null.
			handler = (JsAction) handlerTypes.get(host).getConstructor().newInstance();
		} catch (Exception e) {
			handler = null;
		}
		if (handler != null) {
			handler.setContext(context);
			// The whole URL is stored as data, so each action parses its own query parameters from
			// it.
			handler.setData(url);
			handler.setWebView(webView);
		}

		return handler;
	}
}
