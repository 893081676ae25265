/*
 * Builds a POST request for the thirdPartyLogin action of api.myCenter, with the common query
 * parameters appended to the URL and loginOpenId, accessToken and type sent as a JSON body; the
 * reply is typed as UserMsg.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.data.UserMsg;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginRequest extends JsonRequest {

	public ThirdLoginRequest(Context context,Input input, Class<UserMsg> lr) {
		super(context);
		method=Request.Method.POST;
		// commonQueryParams starts with "&", so it extends the existing "?app=...&act=..." query.
		url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myCenter&act=thirdPartyLogin" + commonQueryParams().toString();

		this.responseClass=lr;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(JsonUtils.toJson(input));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even when parsing failed, in which case setBody receives null.
		setBody(jsonObject);

	}
	
	public static class Input implements UnmixData{
		public String loginOpenId;
		public String accessToken;
		public int type;
	}
}
