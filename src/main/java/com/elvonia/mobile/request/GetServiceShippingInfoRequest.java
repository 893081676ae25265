/*
 * Builds a POST for the tracking data of one service order. order_sn goes as a JSON body to the
 * orderTrack path under fallbackUrl. The reply can fill Response.order_action.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ServiceShipData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServiceShippingInfoRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String order_sn;
    }

    public static class Response implements UnmixData {
        public ServiceShipData order_action;
    }

    /**
     * Returns a new Input whose order_sn is null.
     */
    public static Input createInput() {
        return new Input();
    }

    public GetServiceShippingInfoRequest(Input input, Context context, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        // On a JSONException the trace is printed and no body is set. The URL and the response
        // class are still set below.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = fallbackUrl + "/UserOrder/orderTrack";
        setResponseClass(clazz);
    }

}
