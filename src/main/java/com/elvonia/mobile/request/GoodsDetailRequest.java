/*
 * Fetches goods details by POSTing goods_id as JSON to the goodsInfo action on the current domain;
 * the reply is a list of goods entries under result.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.ApiRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//获取商品详情数据
public class GoodsDetailRequest extends ApiRequest {
    public GoodsDetailRequest(Context context, Input input, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=goodsInfo";
        setResponseClass(responseClass);//设置解析位置
        try {
            // This class extends ApiRequest and so uses setJsonBody rather than setBody. If the
            // JSON text cannot be parsed, the trace is printed and no body is set.
            setJsonBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static class Input implements UnmixData {
        public String goods_id;

    }
    public static class Response implements UnmixData {
        /**
         * The items reuse the list-entry type from the home list data rather than a detail type of
         * their own.
         */
        public List<HomeListData.GoodsBean.ListBean> result;

    }
}
