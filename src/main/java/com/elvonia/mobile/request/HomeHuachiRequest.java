/*
 * Builds a GET request for the huachiTop action of api.default on the host DomainManager reports
 * at construction, typing the reply as HomeHuachi.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeHuachi;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class HomeHuachiRequest extends JsonRequest {

	/**
	 * Factory for the field-less HomeHuachiInput that the constructor takes.
	 */
	public static HomeHuachiInput newInput() {
		return new HomeHuachiInput();
	}

	public HomeHuachiRequest(HomeHuachiInput in, Context context, Class<HomeHuachi> responseClass) {
		super(context);
		method = Request.Method.GET;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=huachiTop";
		setResponseClass(responseClass);
	}

	public static class HomeHuachiInput {

	}
}
