/*
 * Route intent carrying an int order type under order_type: the setter merges a one-entry Bundle
 * into the extras, and the getter yields 0 when extras exist without that key.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

public class OrderFilterIntent extends RouteIntent{

	public OrderFilterIntent(String url) {
		super(url);
	}

	public OrderFilterIntent(Intent intent) {
		this.intent = intent;
	}

	public OrderFilterIntent setOrderType(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("order_type", type);
		intent.putExtras(bundle);
		return this;
	}

	public int getOrderType() {
		return intent.getExtras().getInt("order_type");
	}
}
