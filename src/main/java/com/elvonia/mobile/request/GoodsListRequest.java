/*
 * Builds a GET for the getAllGoods action on the current domain from an optional category filter
 * and keyword filter, and reads back a list of recommended goods in cateList.
 */
package com.elvonia.mobile.request;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

/**
 * Fetches every goods item with a GET, optionally narrowed by category or keywords.
 */
public class GoodsListRequest extends JsonRequest {

    public GoodsListRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.goods&act=getAllGoods";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    /**
     * Each filter is added only when non-empty, always with a leading ampersand. With both filters
     * empty the query string is empty; cateId "7" with keywords "tea" gives
     * &cateId=7&keywords=tea.
     */
    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        if (!TextUtils.isEmpty(input.cateId)) {
            str.append("&cateId=");
            str.append(input.cateId);
        }
        if (!TextUtils.isEmpty(input.keywords)) {
            str.append("&keywords=");
            str.append(input.keywords);
        }
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String cateId;
        public String keywords;

    }

    public static class Response implements UnmixData {
        public List<GoodsRecommendation> cateList;
    }
}
