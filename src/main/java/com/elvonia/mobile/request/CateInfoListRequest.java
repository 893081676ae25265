/*
 * Builds a GET request for the getCates action of api.home on the host DomainManager reports at
 * construction, typing the reply as CateInfoList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.CateInfoList;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class CateInfoListRequest extends JsonRequest {
	public CateInfoListRequest(CateInfoListInput in, Context context, Class<CateInfoList> responseClass) {
		super(context);
		method = Request.Method.GET;
		// The URL is a fixed string, so no query arguments are added.
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.home&act=getCates";
		setResponseClass(responseClass);
	}

	public static class CateInfoListInput {
	}
}
