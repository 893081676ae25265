/*
 * Asks the getWrdInfo action on baseUrl for the store named by dian_id, with a POST, and parses
 * the reply as WRStore.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.data.WRStore;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWRStoreRequest extends JsonRequest {

    public GetWRStoreRequest(Context context, Input input, Class<WRStore> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=getWrdInfo";
        try {
            // A JSONException here is only printed, so the request still has its response class
            // set but no body.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public String dian_id;
    }
}
