/*
 * Builds a GET request for the getShopList action of api.configure on the host DomainManager
 * reports at construction; the reply is typed as the nested Response.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.data.YktAddress;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

public class YKTAddressListRequest extends JsonRequest {

	public YKTAddressListRequest(Context context, Class<Response> responseClass) {
		super(context);
		method = Request.Method.GET;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.configure&act=getShopList";
		setResponseClass(responseClass);
	}

	public static class Response implements UnmixData {
		/**
		 * Filled from the reply's shopList array of YktAddress entries.
		 */
		public List<YktAddress> shopList;
	}
}
