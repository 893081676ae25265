/*
 * Builds a POST request to /UserService/sendService on fallbackUrl, sending the Input fields as a
 * JSON body and typing the reply as String.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitServiceRequest extends JsonRequest {

	public SubmitServiceRequest(Context context, Input input,Class<String> em) {
		super(context);
		method = Request.Method.POST;
		try {
			// A default Gson leaves out fields that are null, so unset Input fields are absent
			// from the body rather than sent as null.
			setBody(new JSONObject(new Gson().toJson(input)));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		setResponseClass(em);
		url = fallbackUrl + "/UserService/sendService";
	}
	
	public static class Input implements UnmixData {
		public String contact, phone_mob, source, address, remark, item_id,
				need_time;
	}
}
