/*
 * Builds a POST request to /api/v1/user/configure/token on the host DomainManager reports at
 * construction, sending the Input fields as a JSON body and typing the reply as HttpCode.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRequest extends JsonRequest {

    /**
     * Returns a fresh Input whose ints start at 0 and whose strings start at null.
     */
    public static Input newInput() {
        return new Input();
    }

    public TokenRequest(Input in, Context context, Class<HttpCode> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/api/v1/user/configure/token";
        // A JSONException is only printed; the request is still built, without setBody being
        // called.
        try {
            setBody(new JSONObject(JsonUtils.toJson(in)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public String token, openId;
        public int register;
        public int fromBackground;
    }
}
