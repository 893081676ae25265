/*
 * Builds a POST for one service item's detail, sent to the getItemDetail path under fallbackUrl.
 * The reply is read into the caller's class, such as Response, which holds one ServiceDetailData.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ServiceDetailData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceDetailRequest extends JsonRequest {

    public GetServiceDetailRequest(Input input, Context context, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(clazz);
        // On a JSONException the trace is printed and no body is set. The URL is still assigned
        // below.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // url is assigned last, after the body, because building the body does not need it.
        url = fallbackUrl + "/UserService/getItemDetail";
    }

    public static class Response implements UnmixData {
        public ServiceDetailData item_detail;
    }

    public static class Input implements UnmixData, Serializable {
        public String item_id;
    }

}
