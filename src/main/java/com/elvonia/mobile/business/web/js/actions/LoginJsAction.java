/*
 * Adds login handling to JS actions: a subclass passes a user id and token to handleLogin, which
 * saves them in the user session, runs an optional callback, closes the hosting Activity and sends
 * a local login broadcast.
 */
package com.elvonia.mobile.business.web.js.actions;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elvonia.mobile.common.AppHelper;

public abstract class LoginJsAction extends JsAction {
	private AppHelper.Callback loginCallback;

	/**
	 * 外部设置登录后的回调
	 */
	public void setLoginCallback(AppHelper.Callback callback) {
		this.loginCallback = callback;
	}

	/**
	 * 处理登录成功后的回调
	 * 
	 */
	protected void handleLogin(String userId, String token) {
		// Both values must be non-empty; otherwise nothing is saved or broadcast, and only a short
		// toast appears.
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
			AppHelper.getUserSession().saveLogin(token, userId);
			// The callback and finish happen only when the context is an Activity, but the
			// broadcast below is sent either way.
			if (context instanceof Activity) {
				if (loginCallback != null) {
					loginCallback.onSuccess();
					((Activity) context).finish();
				} else {
					((Activity) context).finish();
				}
			}

			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.elvonia.usercenter.login"));
		} else {
			Toast.makeText(context, "\u767b\u5f55\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
		}
	}
}
