/*
 * Fetches the shopping cart summary with a GET on the current domain and parses it into cart goods
 * and activities.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.MicroGoods;
import com.elvonia.mobile.data.MiniActivity;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import java.util.List;

/**
 * 购物车接口
 */
public class MicroCartRequest extends JsonRequest{

    /**
     * Fetches the simplified cart with a GET; the input object is accepted but not read.
     */
    public MicroCartRequest(Context context, MicroCartInput input, Class<Response> responseClass)
    {
        super(context);
        method = Request.Method.GET;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.shopping&act=shoppingSimpleCart";

        // No query string or body is set, so from this class the request carries only the URL with
        // its fixed action.
        setResponseClass(responseClass);
    }

    /**
     * Has no fields and does not implement UnmixData, unlike the other Input types.
     */
    public static class MicroCartInput
    {
    }

    public static class Response implements UnmixData
    {
        public List<MicroGoods> goodsList;
        public List<MiniActivity> activities;
    }
}
