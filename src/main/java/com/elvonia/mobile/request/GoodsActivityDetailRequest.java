/*
 * Requests the activity list for one goods spec from the current domain, sending aId and specId in
 * the query string and reading a list of Activities back.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

/**
 * 商品活动详情
 */
public class GoodsActivityDetailRequest extends JsonRequest {

    /**
     * Fetches the activity detail for one goods spec with a GET, sending both ids in the query
     * string.
     */
    public GoodsActivityDetailRequest(Context context, Input input, Class responseClass) {
        super(context);
        method = Request.Method.GET;
        // Unlike the index.php requests, this path is a versioned route on whatever domain
        // DomainManager currently reports.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/api/v1/goods/activity";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // Both ints are always sent and there is no leading ampersand: aId 5 and specId 12 give
        // aId=5&specId=12, and an unset field goes out as 0.
        str.append("aId=").append(input.aId).append("&specId=").append(input.specId);
        return str.toString();
    }

    public static class Input implements UnmixData {
        public int aId;
        public int specId;
    }

    public static class Response implements UnmixData {
        public List<Activities> activities;
    }
}
