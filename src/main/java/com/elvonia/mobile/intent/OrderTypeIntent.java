/*
 * Route intent carrying only an int order type, stored through a merged Bundle under order_type
 * and read back from the extras, with 0 for an absent key.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

public class OrderTypeIntent extends RouteIntent{

	public OrderTypeIntent(String url) {
		super(url);
	}

	public OrderTypeIntent(Intent intent) {
		this.intent = intent;
	}

	public OrderTypeIntent setOrderType(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("order_type", type);
		intent.putExtras(bundle);
		return this;
	}

	public int getOrderType() {
		return intent.getExtras().getInt("order_type");
	}
}
