/*
 * Builds the request for a paged list of scan orders. perpage, flag and page go as the JSON body
 * to the getWrdOrders action, and the reply is read into the caller's class.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ScanOrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取扫码购订单列表
 */
public class GetScanOrderListRequest extends JsonRequest {

    /**
     * All three fields are ints, so any left unset go out as 0.
     */
    public static class Input implements UnmixData {
        public int perpage; // 指定一页需要返回的订单数量
        public int flag; //状态
        public int page; // 分页页码
    }

    /**
     * The URL uses baseUrl. The request is a POST.
     */
    public GetScanOrderListRequest(Context context, Input input, Class<ScanOrderList> clazz) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=getWrdOrders";
        // If parsing the JsonUtils text throws JSONException, the trace is printed and no body is
        // set. setResponseClass still runs.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(clazz);
    }

}
