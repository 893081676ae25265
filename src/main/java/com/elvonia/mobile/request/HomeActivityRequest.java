/*
 * Builds a GET request for the activitylist action of api.home on the host DomainManager reports
 * at construction, typing the reply as HomeActivity.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeActivity;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class HomeActivityRequest extends JsonRequest {

	/**
	 * Factory for the input object the constructor takes; HomeActivityInput declares no fields.
	 */
	public static HomeActivityInput newInput() {
		return new HomeActivityInput();
	}

	public HomeActivityRequest(HomeActivityInput in, Context context, Class<HomeActivity> responseClass) {
		super(context);
		method = Request.Method.GET;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.home&act=activitylist";
		setResponseClass(responseClass);
	}

	public static class HomeActivityInput {

	}
}
