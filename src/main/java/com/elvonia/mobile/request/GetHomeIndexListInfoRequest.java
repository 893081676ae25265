/*
 * Builds a GET to the indexList action under the current domain and reads the reply into the
 * caller's class, such as HomeIndex.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetHomeIndexListInfoRequest extends JsonRequest {

    public static class HomeIndexInput {

        public String cityId;

    }

    public static class Response implements UnmixData {

    }

    /**
     * Returns a new HomeIndexInput whose cityId is still null.
     */
    public static HomeIndexInput createInput() {
        return new HomeIndexInput();
    }

    public GetHomeIndexListInfoRequest(HomeIndexInput input, Context context, Class<HomeIndex> clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.default&act=indexList";
        setResponseClass(clazz);
    }

    /**
     * Makes a single '&cityId=' pair from the input. For example, cityId "0571" gives
     * '&cityId=0571', and a null cityId gives '&cityId=null'.
     */
    private String buildQuery(HomeIndexInput input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&cityId=").append(input.cityId);
        return sb.toString();
    }

}
