/*
 * Cancels an order by POSTing its orderSnMain to the api.myCenter cancelOrder action and expects a
 * String reply. The URL has commonQueryParams() appended, and the body is the Gson form of Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.io.Serializable;

import org.json.JSONObject;

public class CancelOrderRequest extends JsonRequest {
    /**
     * Also Serializable, so an Input can be written with Java serialization.
     */
    public static class Input implements UnmixData, Serializable {
        public String orderSnMain;
    }

    public CancelOrderRequest(Input checkParams, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myCenter&act=cancelOrder" + commonQueryParams().toString();
        this.responseClass = responseClass;
        try {
            setBody(new JSONObject(new Gson().toJson(checkParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
