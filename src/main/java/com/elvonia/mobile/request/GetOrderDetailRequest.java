package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.AppShareInfo;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.util.JsonUtils;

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

    public static class Response implements UnmixData {
        private String order_id;
        private String order_sn_main;
        private String tuan_id;
        private String store_logo;
        private String store_name;
        private String statusName;
        private String goods_image;
        private String goods_name;
        private String price;
        private String quantity;
        private String order_amount;
        public String consignee;
        public String phone_mob;
        public String address;
        public String store_phone_mob;
        public int canShowTuanInfo;
        public int canPayOrder;
        public int canShareOrder;
        public AppShareInfo appShareInfo;
        public List<ShowinfoBean> showinfo;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn_main() {
            return order_sn_main;
        }

        public String getTuan_id() {
            return tuan_id;
        }

        public String getStore_logo() {
            return store_logo;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPrice() {
            return price;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getOrder_amount() {
            return order_amount;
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
        retryCount = 1;
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=orderDetail";
        setResponseClass(clazz);
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
