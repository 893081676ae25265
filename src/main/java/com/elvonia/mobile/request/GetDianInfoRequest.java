/*
 * Fetches the details for a dian_id by POSTing it to getWrdInfo under baseUrl and parses the reply
 * as a DianInfo. The parameter named strdian_id is the Input object, which JsonUtils serializes
 * into the body.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.DianInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDianInfoRequest extends JsonRequest {
    public static class Input implements UnmixData {
        public String dian_id;
    }

    public GetDianInfoRequest(Context context, Input strdian_id, Class<DianInfo> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl +  "/index.php?app=api.default&act=getWrdInfo";
        try {
            setBody(new JSONObject(JsonUtils.toJson(strdian_id)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }
}
