/*
 * Builds the request for the user's service orders, paged and filtered by order status. Input is
 * sent as a JSON body, and the reply is read into the caller's class, such as Response with its
 * order_list of ServiceOrderData.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ServiceOrderData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The URL is based on fallbackUrl and is set after the body. The request is a POST.
 */
public class GetServiceOrderListRequest extends JsonRequest {

    public GetServiceOrderListRequest(Input input, Context context, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(clazz);
        // If parsing the JsonUtils text throws JSONException, the trace is printed and no body is
        // set. The URL is still assigned after this.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = fallbackUrl + "/UserOrder/getOrderList";
    }

    public static class Response implements UnmixData {
        public List<ServiceOrderData> order_list;
    }

    /**
     * All three fields are Strings, so paging numbers travel as text. For example, pageSize "10"
     * and order_status "1".
     */
    public static class Input implements UnmixData, Serializable {
        public String pageum;
        public String pageSize;
        public String order_status;
    }

}
