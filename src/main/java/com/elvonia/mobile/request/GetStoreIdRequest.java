/*
 * Builds a request to the getSiteMsg action under the current domain and reads the reply into the
 * caller's class, such as StoreId.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

/**
 * The address id is sent as a query parameter of a GET.
 */
public class GetStoreIdRequest extends JsonRequest {

    public static class Input implements UnmixData {
        /**
         * A long, so an unset addressId is sent as 0.
         */
        public long addressId;
    }

    public static Input createInput() {
        return new Input();
    }

    public GetStoreIdRequest(Input input, Context context, Class<StoreId> clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.myAddress&act=getSiteMsg";
        setResponseClass(clazz);
        // Runs after url is set. input must not be null, or buildQuery throws
        // NullPointerException.
        setQueryString(buildQuery(input));
    }

    /**
     * Yields a single pair. For example, addressId 42 gives '&addressId=42'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&addressId=").append(input.addressId);
        return sb.toString();
    }

}
