/*
 * Builds a GET for the bottom list of the home index under the current domain. A caller gets a
 * BottomListInput from createInput, fills it, and passes it with a response class, and the
 * constructor turns it into a query string. Response holds a list of OperationInfo for callers
 * that pass it as the class.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

public class GetHomeIndexBottomInfoRequest extends JsonRequest {

    public static class BottomListInput {
        public int start;
        public int limit;
        public String typeId;
        public String ext;
        public String cityId;
    }

    public static class Response implements UnmixData {
        public List<OperationInfo> operationList;
    }

    public static BottomListInput createInput() {
        return new BottomListInput();
    }

    public GetHomeIndexBottomInfoRequest(BottomListInput input, Context context, Class clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.default&act=indexBottomList";
        setResponseClass(clazz);
        setQueryString(buildQuery(input));
    }

    /**
     * Sends cityId, start, limit and typeId in that order. A null String is written as 'null'. For
     * example, cityId null, start 0, limit 10 and typeId "2" give
     * '&cityId=null&start=0&limit=10&typeId=2'.
     */
    private String buildQuery(BottomListInput input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&cityId=").append(input.cityId);
        sb.append("&start=").append(input.start);
        sb.append("&limit=").append(input.limit);
        sb.append("&typeId=").append(input.typeId);
        return sb.toString();
    }

}
