/*
 * Deletes an order by POSTing its order_id to delOrder on the current domain and takes a String
 * reply. The caller fills the Input from newInput(), and JsonUtils serializes it into the body.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DelOrderRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String order_id;
    }

    public static Input newInput() {
        return new Input();
    }

    public DelOrderRequest(Input params, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        // commonQueryParams() is appended to the URL, as in the other order and cart write requests.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=delOrder" + commonQueryParams().toString();
        try {
            setBody(new JSONObject(JsonUtils.toJson(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
