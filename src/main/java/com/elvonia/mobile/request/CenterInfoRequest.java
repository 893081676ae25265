/*
 * Builds a GET request for the getInfoList action of api.myCenter, typing the reply as CenterInfo.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.CenterInfo;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class CenterInfoRequest extends JsonRequest {
	public CenterInfoRequest(Context context, CenterInfoInput in, Class<CenterInfo> responseClass) {
		super(context);
		method = Request.Method.GET;
		// The host comes from the inherited baseUrl field, not from a fresh DomainManager call.
		url = baseUrl + "/index.php?app=api.myCenter&act=getInfoList";
		setResponseClass(responseClass);
	}

	public static class CenterInfoInput {
	}
}
