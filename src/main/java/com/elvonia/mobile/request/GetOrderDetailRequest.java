/*
 * Posts an order id to the orderDetail action on the current domain and maps the JSON reply onto
 * Response. Response extends the order-list row with the receiver, the store phone, a tuan id, a
 * flag for showing group info and a list of title/text rows. The constructor sets the method, URL
 * and response class, then builds the body from Input.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.LkqsOrder;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;
import com.android.volley.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group-buy order of the user: goods, state, receiver and the detail rows.
 */
public class GetOrderDetailRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String order_id;
    }

    /**
     * Inherits the LkqsOrder fields, so order keys parse the same here as in the list.
     */
    public static class Response extends LkqsOrder implements UnmixData {
        private String tuan_id;
        public String consignee;
        public String phone_mob;
        public String address;
        public String store_phone_mob;
        /**
         * An int flag; an absent key reads as 0.
         */
        public int canShowTuanInfo;
        public List<ShowinfoBean> showinfo;

        public String getTuan_id() {
            return tuan_id;
        }

        /**
         * One detail row: a title and its text.
         */
        public static class ShowinfoBean implements UnmixData {
            private String title;
            private String info;

            public String getTitle() {
                return title;
            }

            public String getInfo() {
                return info;
            }
        }
    }

    public GetOrderDetailRequest(Context context, Input input, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        // The domain is read once when the request is built, so a later domain change does not
        // reach a request already made.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=orderDetail";
        setResponseClass(clazz);
        try {
            // Input becomes a JSON string and then a JSONObject; if parsing fails the error is
            // only printed and setBody is never called.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
