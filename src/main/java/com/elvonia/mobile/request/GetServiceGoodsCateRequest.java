package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.NewCateList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * The gt value is sent in the query string against the getList endpoint, which the category
 * requests also use.
 */
public class GetServiceGoodsCateRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String gt;
    }

    /**
     * The request is a GET. The URL uses baseUrl.
     */
    public GetServiceGoodsCateRequest(Context context, Input input, Class<NewCateList> clazz) {
        super(context);
        method = Request.Method.GET;
        url = baseUrl + "/index.php?app=api.goods&act=getList";
        setResponseClass(clazz);
        setQueryString(buildQuery(input));
    }

    /**
     * Sends a single "&gt=" pair. A null gt is sent as the text "null".
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&gt=").append(input.gt);
        return sb.toString();
    }

}
