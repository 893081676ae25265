/*
 * Requests the content of a service goods item by goods id and spec id, and parses the reply as
 * GoodsDetails.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.GoodsDetails;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * 服务商品内容详情接口
 */
public class ServiceGoodDetailRequest extends JsonRequest {

    /**
     * Fetches a service goods item's content from baseUrl rather than from DomainManager, with a
     * GET.
     */
    public ServiceGoodDetailRequest(Context context, Input input, Class<GoodsDetails> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = baseUrl + "/index.php?app=api.goods&act=goodsServiceContent";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // The string starts without an ampersand and always has both keys: goodsId "8" and specId
        // "3" give goodsId=8&specId=3, while a null id is written as null.
        str.append("goodsId=");
        str.append(input.goodsId);
        str.append("&specId=");
        str.append(input.specId);
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String goodsId;
        public String specId;
    }


}
