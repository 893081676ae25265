/*
 * Searches addresses in one city with a GET on the current domain and parses the reply as
 * SearchAddInfoList.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.SearchAddInfoList;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * 搜索地址
 */
public class SearchAddressRequest extends JsonRequest {

    /**
     * Searches addresses within a city with a GET.
     */
    public SearchAddressRequest(Context context, Input input, Class<SearchAddInfoList> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myAddress&act=searchAddress";
        setResponseClass(responseClass);
        setQueryString(buildQueryString(input));
    }

    private String buildQueryString(Input input) {
        StringBuilder str = new StringBuilder();
        // Both keys are always sent with a leading ampersand. cityId 10 and address "Main St" give
        // &cityId=10&address=Main St; an unset cityId goes out as 0 and a null address as the text
        // null.
        str.append("&cityId=");
        str.append(input.cityId);
        str.append("&address=");
        str.append(input.address);
        return str.toString();

    }

    public static class Input implements UnmixData {
        public int cityId;
        public String address;
    }

}
