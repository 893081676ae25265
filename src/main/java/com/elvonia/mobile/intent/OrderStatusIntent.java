/*
 * Route intent carrying an int order type and a string order status under separate keys. Each
 * setter merges its own one-entry Bundle into the existing extras, so setting both keeps both
 * values. getOrderStatus returns null when the status was never set.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

public class OrderStatusIntent extends RouteIntent{

	public OrderStatusIntent(String url) {
		super(url);
	}

	public OrderStatusIntent(Intent intent) {
		this.intent = intent;
	}

	public OrderStatusIntent setOrderType(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("order_type", type);
		intent.putExtras(bundle);
		return this;
	}

	public int getOrderType() {
		return intent.getExtras().getInt("order_type");
	}

	public OrderStatusIntent setOrderStatus(String status) {
		Bundle bundle = new Bundle();
		bundle.putString("order_status", status);
		intent.putExtras(bundle);
		return this;
	}

	public String getOrderStatus() {
		return intent.getExtras().getString("order_status");
	}
}
