/*
 * Builds a POST for a list of service categories. Input's ser_id and gt go out as a JSON body.
 * When Response is passed as the class, the reply fills service_list with ServiceCate entries.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.data.ServiceCateList.ServiceCate;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses Gson directly instead of JsonUtils. The URL is based on fallbackUrl.
 */
public class GetServiceGirdListRequest extends JsonRequest {

    public GetServiceGirdListRequest(Input input, Context context, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        // Sets the response class field directly rather than through setResponseClass.
        responseClass = clazz;
        url = fallbackUrl + "/UserService/getClass";
        try {
            // By default Gson writes each field under its Java name and leaves out null fields, so
            // an unset gt does not appear in the body. On a JSONException the body stays unset.
            setBody(new JSONObject(new Gson().toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class Response implements UnmixData {
        public List<ServiceCate> service_list;
    }

    public static class Input implements UnmixData, Serializable {
        public String ser_id;
        public String gt;
    }

}
