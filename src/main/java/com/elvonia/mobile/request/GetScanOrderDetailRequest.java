/*
 * Builds the request for one scan order's detail. order_id goes as the JSON body to the
 * getWrdOrderInfo action, and the reply is read into the caller's class.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ScanOrderDetail;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取扫码购订单详情
 */
public class GetScanOrderDetailRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String order_id;
    }

    /**
     * The URL uses baseUrl from the base class. The request is a POST.
     */
    public GetScanOrderDetailRequest(Context context, Input input, Class<ScanOrderDetail> clazz) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=getWrdOrderInfo";
        // On a JSONException while parsing the JsonUtils text, the trace is printed and no body is
        // set. The response class is still set below.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }

}
