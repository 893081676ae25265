/*
 * Builds a request that looks up site data from a coordinate. The caller takes an Input from
 * createInput, fills latitude, longitude and cityId as text, and passes it with StoreId as the
 * response class.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetSiteMsgByCoordinateRequest extends JsonRequest {

    /**
     * All three fields are Strings, so the caller chooses the number format, and any field left
     * unset is sent as null.
     */
    public static class Input implements UnmixData {
        public String latitude;
        public String longitude;
        public String cityId;
    }

    public static Input createInput() {
        return new Input();
    }

    /**
     * The request is a GET. The endpoint comes from the current domain.
     */
    public GetSiteMsgByCoordinateRequest(Input input, Context context, Class<StoreId> clazz) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl()
                + "/index.php?app=api.myAddress&act=getSiteMsgByCoordinate";
        setResponseClass(clazz);
        setQueryString(buildQuery(input));
    }

    /**
     * Sends the three fields in the order latitude, longitude, cityId. For example, "30.2",
     * "120.1" and a null cityId give '&latitude=30.2&longitude=120.1&cityId=null'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&latitude=").append(input.latitude);
        sb.append("&longitude=").append(input.longitude);
        sb.append("&cityId=").append(input.cityId);
        return sb.toString();
    }

}
