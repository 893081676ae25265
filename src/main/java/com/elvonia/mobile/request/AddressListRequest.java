/*
 * Fetches the saved addresses with a POST to the address action and reads a Response whose result
 * list holds AddressInfo entries. Unlike the JsonRequest classes, it extends ApiRequest and sets
 * its body through setJsonBody.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.ApiRequest;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListRequest extends ApiRequest {

    public static class Response implements UnmixData {
        public List<AddressInfo> result;
    }

    /**
     * Has no fields, so Gson turns it into an empty object and the request body is {}.
     */
    public static class Input implements UnmixData {

    }

    public AddressListRequest(Input inParam, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        try {
            setJsonBody(new JSONObject(new Gson().toJson(inParam)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=address";
        setResponseClass(responseClass);
    }
}
