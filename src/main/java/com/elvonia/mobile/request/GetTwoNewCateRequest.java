/*
 * Builds a GET to the getList action under the current domain. It sends one cate_id and reads the
 * reply into the caller's class, such as TwoCateList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.TwoCateList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetTwoNewCateRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String cate_id;
    }

    public static Input createInput() {
        return new Input();
    }

    public GetTwoNewCateRequest(Input input, Context context, Class<TwoCateList> clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.goods&act=getList";
        setResponseClass(clazz);
        // Runs after url is set. input must not be null, or buildQuery throws
        // NullPointerException.
        setQueryString(buildQuery(input));
    }

    /**
     * For example, cate_id "7" gives '&cate_id=7', and a null cate_id gives '&cate_id=null'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&cate_id=").append(input.cate_id);
        return sb.toString();
    }
}
