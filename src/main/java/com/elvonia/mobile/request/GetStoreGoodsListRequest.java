/*
 * Posts a store id with page settings to the storeGoods action on the current domain and maps the
 * reply into the store's info and a page of goods entries. The entries reuse the home list's
 * ListBean, so they parcel like home goods. createInput gives an empty Input for the caller to
 * fill. The constructor sets the method, URL and response class, then builds the body from that
 * Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a store's group-buy goods, with the store's own info.
 */
public class GetStoreGoodsListRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String store_id;
        public int page;
        /**
         * page is an int while perpage is a string.
         */
        public String perpage;
    }

    public static class Response implements UnmixData {
        private StoreInfoBean store_info;
        /**
         * Same bean type as the home list, so an entry can go to the pay screen by parcel like a
         * home entry.
         */
        private List<HomeListData.GoodsBean.ListBean> list;

        public StoreInfoBean getStore_info() {
            return store_info;
        }

        public List<HomeListData.GoodsBean.ListBean> getList() {
            return list;
        }

        public static class StoreInfoBean implements UnmixData {
            private String store_name;
            private String store_logo;
            private String store_content;
            /**
             * The store phone is a public field while the other store fields have getters.
             */
            public String store_phone_mob;

            public String getStore_name() {
                return store_name;
            }

            public String getStore_logo() {
                return store_logo;
            }

            public String getStore_content() {
                return store_content;
            }
        }
    }

    /**
     * Fields start as null and 0; the caller sets store_id and the paging values before building
     * the request.
     */
    public static Input createInput() {
        return new Input();
    }

    /**
     * Takes input before context, unlike the order and tuan requests in this package.
     */
    public GetStoreGoodsListRequest(Input input, Context context, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=storeGoods";
        setResponseClass(clazz);
        try {
            // On a parse failure the error is only printed and no body is set.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
