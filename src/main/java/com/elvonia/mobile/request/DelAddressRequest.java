/*
 * Deletes a saved address by POSTing its addr_id to the dropAddress action and parses the reply as
 * an HttpCode. The response type and URL are set before the body. A serialization error only
 * prints its stack trace.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DelAddressRequest extends JsonRequest {

    public static class Input implements UnmixData {
        /**
         * addr_id is a String here, as it is in EditAddressRequset.
         */
        public String addr_id;
    }

    public static Input newInput() {
        return new Input();
    }

    public DelAddressRequest(Input params, Context context, Class<HttpCode> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=dropAddress";
        try {
            setBody(new JSONObject(JsonUtils.toJson(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
