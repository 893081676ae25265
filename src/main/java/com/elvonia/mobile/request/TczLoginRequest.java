/*
 * Builds a POST request for the login action of api.default, sending user_name and password as a
 * JSON body and typing the reply as LoginResult.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TczLoginRequest extends JsonRequest {

	public TczLoginRequest(Context context,Input in, Class<LoginResult> lr) {
		super(context);
		method=Request.Method.POST;
		url=baseUrl+"/index.php?app=api.default&act=login";
		
		try {
			// If the JSON produced by JsonUtils cannot be parsed, the exception is printed and
			// setBody is never called.
			setBody(new JSONObject(JsonUtils.toJson(in)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 setResponseClass(lr);
	}
	
	public static class Input implements UnmixData{
		public String user_name, password;
	}
	
	public static class LoginResult implements UnmixData{
		public String user_id, portrait, name, phone_mob;
		public int check;
	}
}
