/*
 * Route intent for the order list that carries one int order type, merged into the extras through
 * a Bundle and read back under the same order_type key.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

public class OrderListIntent extends RouteIntent{

	public OrderListIntent(String url) {
		super(url);
	}

	public OrderListIntent(Intent intent) {
		this.intent = intent;
	}

	public OrderListIntent setOrderType(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("order_type", type);
		intent.putExtras(bundle);
		return this;
	}

	public int getOrderType() {
		return intent.getExtras().getInt("order_type");
	}
}
