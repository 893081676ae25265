/*
 * Updates a saved address by POSTing addr_id with the new consignee, phone_mob, address and
 * defaults to the editAddress action, and reads a String reply. The body is the Gson form of
 * Input, so each non-null field appears under its own name.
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

public class EditAddressRequset extends JsonRequest {

    public static class Input implements UnmixData {
        public String addr_id;
        public String consignee;
        public String phone_mob;
        public String address;
        /**
         * An int, so Gson sends it as a number, and sends 0 when it is left unset.
         */
        public int defaults;
    }

    public static Input newInput() {
        return new Input();
    }

    public EditAddressRequset(Input params, Context context, Class<String> responseClass) {
        super(context);
        method = Request.Method.POST;
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(new Gson().toJson(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=editAddress";
    }
}
