/*
 * Builds a GET for a goods list under the current domain. The constructor fixes the endpoint,
 * registers the caller's response class and turns the Input fields into a query string through
 * buildQuery. All nine Input fields are sent every time, whatever their values.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * 获取精选列表
 */
public class GetGoodsListBySelectRequest extends JsonRequest {

    /**
     * @param clazz   返回的数据的类
     */
    public GetGoodsListBySelectRequest(
            Context context, Input input, Class<GoodsRecommendation> clazz) {
        // This request is a GET.
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.goods&act=goodsList";
        setResponseClass(clazz);
        // Runs after url is set. The query is built straight from input, so a null input throws
        // NullPointerException here.
        setQueryString(buildQuery(input));
    }

    /**
     * Appends each field as '&name=value', in a fixed order, with the value added as is. For
     * example, pageNum 1, pageSize 20 and a null keywords give a string that starts
     * '&pageNum=1&pageSize=20' and contains '&keywords=null'. Int fields left unset send 0.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&pageNum=").append(input.pageNum);
        sb.append("&pageSize=").append(input.pageSize);
        sb.append("&cateId=").append(input.cateId);
        sb.append("&keywords=").append(input.keywords);
        sb.append("&isnew=").append(input.isnew);
        sb.append("&shopId=").append(input.shopId);
        sb.append("&brandId=").append(input.brandId);
        sb.append("&sort=").append(input.sort);
        sb.append("&order=").append(input.order);
        return sb.toString();
    }

    public static class Input implements UnmixData {

        public int pageNum;
        public int pageSize;
        public int cateId;
        public String keywords;
        public int isnew;
        public int shopId;
        public int brandId;
        public String sort;
        public String order;

    }

}
