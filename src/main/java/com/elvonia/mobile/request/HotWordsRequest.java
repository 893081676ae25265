/*
 * Builds a GET request for the getHotSearch action of api.goods on the host DomainManager reports
 * at construction, typing the reply as HotWords.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HotWords;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class HotWordsRequest extends JsonRequest {
	public HotWordsRequest(Context context, Class<HotWords> responseClass) {
		super(context);
		method = Request.Method.GET;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.goods&act=getHotSearch";
		setResponseClass(responseClass);
	}
}
