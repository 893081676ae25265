/*
 * Starts a payment for the order named by the order_sn_main query parameter of the action URL. It
 * passes pay type 4 to PayHelper, and when any result arrives, success or failure, it navigates
 * the web activity back.
 */
package com.elvonia.mobile.business.web.js;

import android.net.Uri;

import com.elvonia.mobile.business.web.js.actions.JsAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.PayHelper;

public class AlipayAction extends JsAction {

	@Override
	public void execute() {
		Uri uri = Uri.parse(data);
		String order_sn_main = uri.getQueryParameter("order_sn_main");
		uri.getQueryParameter("money");
		
		PayHelper.startPay((LKBaseActivity) context, 4, order_sn_main, new PayHelper.PayCallback() {
			
			@Override
			public void onPayResult(boolean success, int errorNo, String errorMsg) {
				((LKWebActivity) context).goBack();
			}
		});
	}

}
