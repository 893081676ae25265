/*
 * Builds a POST request whose body is the JSON form of an Input holding one phone number, and
 * reads the reply as a plain String.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a JSON body built from Input to the sendLoginSms action on baseUrl.
 */
public class GetVerifyRequest extends JsonRequest {

    public GetVerifyRequest(Context context, Input input,
                                Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=sendLoginSms";
        try {
            // The text from JsonUtils.toJson is parsed back into a JSONObject. If that throws, the
            // trace is printed and construction carries on, so the request keeps its URL and
            // response class but has no body.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public String phone_mob;
    }
}
