/*
 * Sets the web activity's right-hand button from the title and url query parameters of the action
 * URL. Tapping the button loads that url in the same activity.
 */
package com.elvonia.mobile.business.web.js;

import android.net.Uri;
import android.view.View;

import com.elvonia.mobile.business.web.js.actions.JsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;

public class SetRightButtonAction extends JsAction {

	@Override
	public void execute() {
		Uri uri = Uri.parse(data);
		String title = uri.getQueryParameter("title");
		final String url = uri.getQueryParameter("url");
		
		// A fixed default label is used when the URL carries no title parameter.
		if (title == null) {
			title = "注册";
		}
		
		((LKWebActivity) context).setRightText(title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LKWebActivity) context).loadUrl(url);
			}
		});
	}
}
