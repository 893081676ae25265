/*
 * Builds the request for a scan cart. dian_id goes as the JSON body to the getWrdCart action, and
 * the reply is read into the caller's class.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ScanCart;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取扫码购物车
 */
public class GetScanCartRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String dian_id;
    }

    /**
     * The URL uses baseUrl from the base class. The request is a POST.
     */
    public GetScanCartRequest(Context context, Input input, Class<ScanCart> clazz) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=getWrdCart";
        // The JsonUtils text is parsed again. On a JSONException the trace is printed and the body
        // stays unset, but setResponseClass still runs afterwards.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }

}
