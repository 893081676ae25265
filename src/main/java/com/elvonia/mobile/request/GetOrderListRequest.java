/*
 * Builds a POST for the user's order list under the current domain. Paging and a status flag go
 * out as a JSON body made from Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderListRequest extends JsonRequest {

    /**
     * These four constants are numbered 1 to 4.
     */
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;

    public static class Input implements UnmixData {
        public int perpage; // 指定一页需要返回的订单数量
        public int flag; //状态
        public int page; // 分页页码
    }

    public GetOrderListRequest(Context context, Input input, Class<OrderList> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=myorders";
        // Assigns the response class field directly rather than calling setResponseClass, and does
        // it before the body is built.
        responseClass = clazz;
        // On a JSONException from parsing the JsonUtils output, the trace is printed and the body
        // stays unset. The object is still created.
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
