/*
 * Builds a POST for a page of service items, sent to the getItem path under fallbackUrl. Input is
 * sent as a JSON body, and the reply can fill Response.item_list.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ServiceListItem;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceListRequest extends JsonRequest {

    public GetServiceListRequest(Input input, Context context, Class<Response> clazz) {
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
        url = fallbackUrl + "/UserService/getItem";
    }

    public static class Response implements UnmixData {
        public List<ServiceListItem> item_list;
    }

    /**
     * page_size is a String and page_index an int, so when left unset they are null and 0.
     */
    public static class Input implements UnmixData, Serializable {
        public String ser_id;
        public String page_size;
        public int page_index;
    }

}
