/*
 * Reloads the page when the context is an LKWebActivity; for any other context the call does
 * nothing.
 */
package com.elvonia.mobile.business.web.js;

import com.elvonia.mobile.business.web.js.actions.JsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;

public class ReloadAction extends JsAction {

	@Override
	public void execute() {
		if (context instanceof LKWebActivity) {
			int idx = data.indexOf("?");
			data.substring(idx + 1);
			((LKWebActivity) context).reload();
		}
	}

}
