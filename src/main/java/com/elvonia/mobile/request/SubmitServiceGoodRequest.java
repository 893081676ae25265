/*
 * Submits a service goods order by POSTing the Input fields as JSON to the submitServiceOrder
 * action on baseUrl, and parses the reply as ServiceGoodsResult.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ServiceGoodsResult;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交服务商品订单
 */
public class SubmitServiceGoodRequest extends JsonRequest {


    public static Input newInput() {
        return new Input();
    }

    /**
     * Posts the service order as a JSON body, with commonQueryParams() appended to the URL.
     */
    public SubmitServiceGoodRequest(Input input, Context context, Class<ServiceGoodsResult> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.shopping&act=submitServiceOrder" + commonQueryParams().toString();
        try {
            // All five fields, os included, go into the body. On a JSONException the trace is
            // printed and no body is set.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

    /**
     * Appends four keys, each with a leading ampersand and its value as given; os is not among
     * them. specId "2", userId "9", cityId "1" and goodsNum "3" give
     * &specId=2&userId=9&cityId=1&goodsNum=3.
     */
    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        str.append("&specId=");
        str.append(input.specId);
        str.append("&userId=");
        str.append(input.userId);
        str.append("&cityId=");
        str.append(input.cityId);
        str.append("&goodsNum=");
        str.append(input.goodsNum);
        return str.toString();
    }

    public static class Input implements UnmixData {
       public String os;
       /**
        * cityId and goodsNum are Strings, like the other fields, so they serialize as JSON
        * strings.
        */
       public String cityId;
       public String specId;
       public String userId;
       public String goodsNum;
    }

}
