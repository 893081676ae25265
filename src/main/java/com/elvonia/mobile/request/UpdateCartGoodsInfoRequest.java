/*
 * Builds a POST request for the editShoppingCart action of api.shopping, appending the common
 * query parameters to the URL and sending aId, flag, specId and num as a JSON body; the reply is
 * typed as the nested Response.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCartGoodsInfoRequest extends JsonRequest {

	public static Input newInput() {
		return new Input();
	}

	public UpdateCartGoodsInfoRequest(Input in, Context context, Class<Response> responseClass) {
		super(context);
		method = Request.Method.POST;
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=editShoppingCart"
				+ commonQueryParams().toString();
		try {
			setBody(new JSONObject(JsonUtils.toJson(in)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setResponseClass(responseClass);
	}

	public static class Input implements UnmixData {
		public int aId, flag;
		/**
		 * num is sent as a String here, while Response declares it as an int.
		 */
		public String specId, num;
	}

	public static class Response implements UnmixData {
		public String message, specId, aId;
		public int num;
	}


}
