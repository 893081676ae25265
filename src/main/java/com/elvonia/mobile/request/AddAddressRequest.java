/*
 * Builds a POST that saves a new delivery address through the addAddress action on the current
 * domain. The caller fills an Input from newInput() and passes it to the constructor. The
 * constructor sets the method and the String response type, uses the Gson form of Input as the
 * JSON body, and then builds the URL.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressRequest extends JsonRequest {
    public static class Input implements UnmixData {
        public String consignee;
        public String phone_mob;
        public String address;
        /**
         * defaults is a String here, so Gson writes it as a JSON string; EditAddressRequset
         * declares the same field as an int.
         */
        public String defaults;
    }

    public static Input newInput() {
        return new Input();
    }

    public AddAddressRequest(Input params, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(new Gson().toJson(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=addAddress";
    }
}
