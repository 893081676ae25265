/*
 * Reads id and name from the query string of the action URL and hands them to the inherited
 * handleLogin, then logs a separator line. Unlike the actions built by the factory, this one
 * receives its context, web view and data through its constructor.
 */
package com.elvonia.mobile.business.web.js;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.elvonia.log.Logger;
import com.elvonia.mobile.business.web.js.actions.LoginJsAction;

public class UserInfoAction extends LoginJsAction {

	
	public UserInfoAction(Context context, WebView mWebView, String data) {
		this.context = context;
		this.webView = mWebView;
		this.data = data;
	}

	@Override
	public void execute() {
		
		Uri uri = Uri.parse(data);
		String id = uri.getQueryParameter("id");
		String name = uri.getQueryParameter("name");
		handleLogin(id, name);
		Logger.verbose("====================================");
	}

}
