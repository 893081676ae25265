/*
 * Builds a GET for a store list under baseUrl, filtered by category, store traits, distance, price
 * and location. The caller fills an Input from createInput, where every filter is text. buildQuery
 * sends all eleven filters, so any left unset go out as the word null.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.ShopListData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class GetShopListRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String cateId;
        public String subCateId;
        public String store_nature;
        public String has_medical;
        public String distance;
        public String gt;
        public String nursing;
        public String has_recure;
        public String price;
        /**
         * lat and lng are Strings, so the coordinates reach the query exactly as the caller
         * formatted them.
         */
        public String lat;
        public String lng;
    }

    public static Input createInput() {
        return new Input();
    }

    public GetShopListRequest(Input input, Context context, Class<ShopListData> clazz) {
        super(context);
        method = Request.Method.GET;
        url = baseUrl + "/index.php?act=storeList&app=api.goods";
        setResponseClass(clazz);
        setQueryString(buildQuery(input));
    }

    /**
     * Appends each field in declaration order as '&name=value', with the value as is. For example,
     * cateId "3", lat "30.1" and every other field null give '&cateId=3&subCateId=null' and so on,
     * ending with '&lat=30.1&lng=null'.
     */
    private String buildQuery(Input input) {
        StringBuilder sb = new StringBuilder();
        sb.append("&cateId=").append(input.cateId);
        sb.append("&subCateId=").append(input.subCateId);
        sb.append("&store_nature=").append(input.store_nature);
        sb.append("&has_medical=").append(input.has_medical);
        sb.append("&distance=").append(input.distance);
        sb.append("&gt=").append(input.gt);
        sb.append("&nursing=").append(input.nursing);
        sb.append("&has_recure=").append(input.has_recure);
        sb.append("&price=").append(input.price);
        sb.append("&lat=").append(input.lat);
        sb.append("&lng=").append(input.lng);
        return sb.toString();
    }
}
