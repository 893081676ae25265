/*
 * Route intent carrying one order id under the lowercase orderid key, built as a VIEW intent from
 * a URL or around a received intent.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class SafeOrderIdIntent extends RouteIntent {

	public SafeOrderIdIntent(String url) {
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public SafeOrderIdIntent(Intent intent) {
		this.intent = intent;
	}

	public SafeOrderIdIntent setOrderId(String orderId) {
		intent.putExtra("orderid", orderId);
		return this;
	}

	public String getOrderId() {
		// Falls back to the URI when the extra is missing: a URI ending in ?orderid=88 yields 88.
		String orderid = intent.getStringExtra("orderid");
		if (TextUtils.isEmpty(orderid) && intent.getData() != null) {
			orderid = intent.getData().getQueryParameter("orderid");
		}
		return orderid;
	}

}
