/*
 * Builds a GET to the getList action under the current domain. createInput gives an empty Input,
 * and the caller sets its cate_id before passing it to the constructor.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.OneNewCateList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetNewCateListRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String cate_id;
    }

    public static Input createInput() {
        return new Input();
    }

    /**
     * The request is a GET. The caller's class decides how the response is parsed.
     */
    public GetNewCateListRequest(Input input, Context context, Class<OneNewCateList> clazz) {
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
     * Yields one pair. For example, cate_id "12" gives '&cate_id=12', and a null cate_id gives
     * '&cate_id=null'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&cate_id=").append(input.cate_id);
        return sb.toString();
    }
}
