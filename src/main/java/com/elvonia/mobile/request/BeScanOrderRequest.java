/*
 * Posts dian_id to the genWrdOrder action and reuses SubmitOrderRequest.Response as the reply
 * type.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BeScanOrderRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String dian_id;
    }

    /**
     * The parameter is named Input like its type; inside the constructor that name refers to the
     * parameter object, which JsonUtils serializes into the body.
     */
    public BeScanOrderRequest(Context context, Input Input, Class<SubmitOrderRequest.Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl +  "/index.php?app=api.default&act=genWrdOrder";
        try {
            setBody(new JSONObject(JsonUtils.toJson(Input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }
}
