/*
 * Typed wrapper over a route intent for the cart payment screen, built from a URL as a VIEW intent
 * or around a received intent. Setters return this for chaining. Order id and flag are read from
 * the extras first and then from the URI query. The order message and pay goods travel as
 * serializable extras, and the goods bean as a parcelable inside a merged Bundle.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.PayGoods;

import java.security.InvalidParameterException;

public class CartPayIntent extends RouteIntent{

	public CartPayIntent(String url) {
		// Builds its own VIEW intent from the URL rather than calling the base constructor.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public CartPayIntent(Intent intent) {
		this.intent = intent;
	}

	public CartPayIntent setOrderId(String orderId) {
		intent.putExtra("orderId", orderId);
		return this;
	}

	/**
	 * An empty extra falls back to the URI query parameter, when the intent has a URI.
	 */
	public String getOrderId() {
		// An extra set through setOrderId wins over the URI: with no extra and a URI ending in
		// ?orderId=42, the result is 42.
		String orderId = intent.getStringExtra("orderId");
		if (TextUtils.isEmpty(orderId) && intent.getData() != null) {
			orderId = intent.getData().getQueryParameter("orderId");
		}
		return orderId;
	}
	public CartPayIntent setFlag(String flag) {
		intent.putExtra("flag", flag);
		return this;
	}
	
	/**
	 * Same extra-then-URI lookup as getOrderId.
	 */
	public String getFlag() {
		String flag = intent.getStringExtra("flag");
		if (TextUtils.isEmpty(flag) && intent.getData() != null) {
			flag = intent.getData().getQueryParameter("flag");
		}
		return flag;
	}
	
	public CartPayIntent setCartOrderMsg(CartOrderMsg msg) {
		intent.putExtra("cartOrderMsg", msg);
		return this;
	}
	
	public CartOrderMsg getCartOrderMsg() {		
		return (CartOrderMsg) intent.getSerializableExtra("cartOrderMsg");
	}
	
	public CartPayIntent setPayGoods(PayGoods payGoods) {
		intent.putExtra("payGoods", payGoods);
		return this;
	}
	
	public PayGoods getPayGoods() {		
		return (PayGoods) intent.getSerializableExtra("payGoods");
	}

    public HomeListData.GoodsBean.ListBean getBean(){
        return intent.getExtras().getParcelable("bean");
    }

    public CartPayIntent setBean(HomeListData.GoodsBean.ListBean bean){
        if (bean == null) {
            // A null bean is rejected before anything is put into the intent.
            throw new InvalidParameterException("bean can't be null");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        intent.putExtras(bundle);
        return this;
    }
}
