/*
 * Builds a GET request for the indexList action of api.default on the host DomainManager reports
 * at construction, typing the reply as HomeIndex.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class HomeIndexRequest extends JsonRequest {

	/**
	 * Factory for the field-less HomeIndexInput that the constructor takes.
	 */
	public static HomeIndexInput newInput() {
		return new HomeIndexInput();
	}

	public HomeIndexRequest(HomeIndexInput in, Context context, Class<HomeIndex> responseClass) {
		super(context);
		method = Request.Method.GET;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=indexList";
		setResponseClass(responseClass);
	}

	public static class HomeIndexInput {

	}
}
