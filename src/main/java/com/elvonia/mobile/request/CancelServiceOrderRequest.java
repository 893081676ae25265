/*
 * Cancels a service order by POSTing order_sn to /UserOrder/orderCancel under the inherited
 * fallbackUrl, instead of the current domain used by the other order requests. The body is the
 * Gson form of Input and the reply is a String.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.io.Serializable;

import org.json.JSONObject;

public class CancelServiceOrderRequest extends JsonRequest {
    public static class Input implements UnmixData, Serializable {
        public String order_sn;
    }

    public CancelServiceOrderRequest(Input checkParams, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = fallbackUrl + "/UserOrder/orderCancel";
        this.responseClass = responseClass;
        try {
            setBody(new JSONObject(new Gson().toJson(checkParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
