/*
 * Requests the goods list for one operation type from the current domain and reads the rows back
 * from louList.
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
 * Fetches a goods list for an operation type with a GET.
 */
public class OperationGoodsListRequest extends JsonRequest {
    public OperationGoodsListRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.operation&act=goodslist";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // All three keys depend on type: when type is null or empty the query string is empty, and
        // storeId and cityId are not sent either.
        if (!TextUtils.isEmpty(input.type)) {
            str.append("&type=");
            str.append(input.type);
            // storeId and cityId are fixed literals, not Input fields, so type "hot" yields
            // &type=hot&storeId=18008&cityId=1.
            str.append("&storeId=");
            str.append("18008");
            str.append("&cityId=");
            str.append("1");
        }
        return str.toString();
    }

    public static class Input implements UnmixData {
        public String type;
    }

    public static class Response implements UnmixData {
        public List<GoodsRecommendation> louList;
    }

}
