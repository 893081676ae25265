/*
 * Route intent for the order detail screen. The order id and main order number are string extras,
 * the order is a parcelable in the extras Bundle, and the share is an extra read back as
 * serializable. Every setter throws InvalidParameterException on null instead of storing it. The
 * two string getters fall back to the URI query when the extra is missing.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.security.InvalidParameterException;

public class OrderDetailIntent extends RouteIntent{

	public OrderDetailIntent(String url) {
		super(url);
	}

	public OrderDetailIntent(Intent intent) {
		this.intent = intent;
	}

	public OrderDetailIntent setOrderId(String orderId) {
		if(orderId == null) {
			throw new InvalidParameterException("orderId can't be null");
		}
		intent.putExtra("orderid", orderId);
		return this;
	}
	public OrderDetailIntent setOrderSnMain(String orderSnMain) {
		if(orderSnMain == null) {
			throw new InvalidParameterException("orderId can't be null");
		}
		intent.putExtra("orderSnMain", orderSnMain);
		return this;
	}

	/**
	 * The order id is stored before the second check, so a null orderSnMain throws with orderid
	 * already in the intent.
	 */
	public OrderDetailIntent setOrderIdAndSn(String orderId, String orderSnMain) {
		if(orderId == null) {
			throw new InvalidParameterException("orderId can't be null");
		}
		intent.putExtra("orderid", orderId);
		if(orderSnMain == null) {
			throw new InvalidParameterException("orderId can't be null");
		}
		intent.putExtra("orderSnMain", orderSnMain);
		return this;
	}

	public OrderDetailIntent setOrder(com.elvonia.mobile.data.Order order) {
		if(order == null) {
			throw new InvalidParameterException("order can't be null");
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("order", order);
		intent.putExtras(bundle);
		return this;
	}

	public OrderDetailIntent setShare(com.elvonia.mobile.data.Share share) {
		if(share == null) {throw new InvalidParameterException("share can't be null");}
		intent.putExtra("share",share);
		return this;
	}


	/**
	 * An empty extra falls back to the data URI's query parameter, when the intent has a URI.
	 */
	public String getOrderId() {
		// The key here is lowercase orderid, unlike the orderId key of the cart and pay intents,
		// both for the extra and for the query parameter.
		String orderid = intent.getStringExtra("orderid");
		if (TextUtils.isEmpty(orderid) && intent.getData() != null) {
			orderid = intent.getData().getQueryParameter("orderid");
		}
		return orderid;
	}

	public String getOrderSnMain() {
		// With no extra and a URI ending in ?orderSnMain=A1, this returns A1.
		String orderSnMain = intent.getStringExtra("orderSnMain");
		if (TextUtils.isEmpty(orderSnMain) && intent.getData() != null) {
			orderSnMain = intent.getData().getQueryParameter("orderSnMain");
		}
		return orderSnMain;
	}

	public com.elvonia.mobile.data.Order getOrder() {
		return intent.getExtras().getParcelable("order");
	}

	public com.elvonia.mobile.data.Share getShare() {
		return (com.elvonia.mobile.data.Share) intent.getSerializableExtra("share");
	}
}
