/*
 * Route intent carrying an order id, taken from an extra or from the query of the intent's data
 * URI.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.text.TextUtils;

import java.security.InvalidParameterException;

public class OrderIdIntent extends RouteIntent {
    public OrderIdIntent(String url) {
        super(url);
    }

    public OrderIdIntent(Intent intent) {
        this.intent = intent;
    }

    public OrderIdIntent setOrderId(String orderId) {
        // Null is rejected with InvalidParameterException; an empty string is accepted.
        if (orderId == null) throw new InvalidParameterException("orderId can't be null");
        intent.putExtra("orderid", orderId);
        return this;
    }

    public String getOrderId() {
        String orderid = intent.getStringExtra("orderid");
        if (TextUtils.isEmpty(orderid) && intent.getData() != null) {
            orderid = intent.getData().getQueryParameter("orderid");
        }
        return orderid;
    }
}
