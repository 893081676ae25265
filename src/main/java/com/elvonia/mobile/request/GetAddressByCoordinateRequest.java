/*
 * Looks up an address for a map coordinate with a GET on api.myAddress getAddressByCoordinate. It
 * passes latitude, longitude and cityId in the query string and parses the reply as an
 * AddressInfo.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetAddressByCoordinateRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String mLatitude;
        public String mLongitude;
        public int cityId;
    }

    public static GetAddressByCoordinateRequest.Input newInput() {
        return new GetAddressByCoordinateRequest.Input();
    }

    public GetAddressByCoordinateRequest(Input input, Context context,
                                         Class<AddressInfo> responseClass) {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.myAddress&act=getAddressByCoordinate";
        setResponseClass(responseClass);
        setQueryString(buildLocationParam(input));
    }

    /**
     * Joins the three values as given: latitude "31.2", longitude "121.5" and cityId 3 give
     * "&latitude=31.2&longitude=121.5&cityId=3". A null coordinate is written as the text null.
     */
    private String buildLocationParam(Input input) {
        return "&latitude=" + input.mLatitude + "&longitude=" + input.mLongitude + "&cityId=" +
                input.cityId;
    }
}
