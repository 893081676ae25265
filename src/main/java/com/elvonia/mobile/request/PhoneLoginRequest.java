/*
 * Sends a phone number and a verification code as a JSON POST to the phoneLogin action, with the
 * commonQueryParams() text appended to the URL.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码登陆接口
 */
public class PhoneLoginRequest extends JsonRequest {
    /**
     * Logs in with a phone number and SMS code, as a POST, and the reply is parsed as
     * TczLoginRequest.LoginResult.
     */
    public PhoneLoginRequest(Context context, Input input, Class<TczLoginRequest.LoginResult> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() +
                "/index.php?app=api.default&act=phoneLogin" + commonQueryParams().toString();
        try {
            // Both Input strings go into the body. A JSONException is only printed, which leaves
            // the body unset while the response class is still set below.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    public static class Input implements UnmixData {
        public String phone_mob;
        public String code;
    }
}
