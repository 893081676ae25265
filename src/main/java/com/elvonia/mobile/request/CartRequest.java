/*
 * Builds a GET request for the shoppingCart action of api.shopping on the host DomainManager
 * reports at construction, with the reply typed as Cart.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.Cart;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class CartRequest extends JsonRequest {
	public CartRequest(Context context, Class<Cart> responseClass) {
		super(context);
		method = Request.Method.GET;
		// The host is read once, here, and kept as part of a plain string.
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=shoppingCart";
		setResponseClass(responseClass);
	}
}
