/*
 * Activates a coupon by POSTing its commoncode to /order/activateCoupon on the current domain and
 * reads the reply as a String. The URL is path-style rather than the index.php query form.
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

public class CouponActiveRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String commoncode;
    }

    public static Input newInput() {
        return new Input();
    }

    public CouponActiveRequest(Input inParam, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        // A JSONException while building the body is printed and skipped, so the response type and
        // URL are still set.
        try {
            setBody(new JSONObject(JsonUtils.toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/order/activateCoupon";
    }
}
