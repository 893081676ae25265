/*
 * Builds a request to the storeGoodsList action under the current domain and reads the reply into
 * the caller's class, such as StoreDetail.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.google.gson.Gson;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.StoreDetail;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The store id is sent as a JSON body built with Gson. The request is a POST.
 */
public class GetStoreDetailRequest extends JsonRequest {

    public static class Input implements UnmixData, Serializable {
        public String storeId;
    }

    public GetStoreDetailRequest(Input input, Context context, Class<StoreDetail> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.goods&act=storeGoodsList";
        // Assigns the response class field directly, before the body is built.
        responseClass = clazz;
        try {
            // Gson leaves out null fields by default, so a null storeId gives an empty JSON
            // object.
            setBody(new JSONObject(new Gson().toJson(input)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
