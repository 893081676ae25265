/*
 * Posts a scanned item, identified by dian_id and bn, to addWrdCartByBn and parses the reply as a
 * ScanCart. The URL starts from the inherited baseUrl rather than from DomainManager. The body is
 * the Input as serialized by JsonUtils.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.ScanCart;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddScanGoodsRequest extends JsonRequest {
    public static class Input implements UnmixData {
        public String dian_id;
        public String bn;
    }

    public AddScanGoodsRequest(Context context, Input input, Class<ScanCart> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=addWrdCartByBn";
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }
}
