/*
 * Payment route intent built as a VIEW intent from a URL or around a received one; the order id
 * goes in as a string extra and the pay type as an int, both read back through the base class's
 * param getters under the same keys.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;

public class PayIntent extends RouteIntent{

	public PayIntent(String url) {
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public PayIntent(Intent intent) {
		this.intent = intent;
	}

	public PayIntent setOrderId(String orderId) {
		intent.putExtra("orderId", orderId);
		return this;
	}

	public String getOrderId() {
		return getStringParam("orderId");
	}
	
	public PayIntent setPayType(int payType) {
		intent.putExtra("paytype", payType);
		return this;
	}

	public int getPayType() {
		return getIntParam("paytype");
	}
	
	
}
