/*
 * Fetches cart-level settings and the last used address with a POST to the cart action under
 * baseUrl. The body is an empty Input serialized by JsonUtils. The reply is parsed into Response:
 * its support flags and counts are plain String fields, and its lastAddressInfo is a nested bean
 * reached through a getter and a setter.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCartMsgRequest extends JsonRequest {
    public static class Response implements UnmixData{
        /**
         * The support flags, vcount and txkNum are all kept as Strings, while GetCenterInfoRequset
         * holds vcount and txkNum as doubles.
         */
        public String supportVcount;
        public String supportTxk;
        public String supportAliPay;
        public String supportWeixinPay;
        public String vcount;
        public String txkNum;
        private LastAddressInfoBean lastAddressInfo;

        public LastAddressInfoBean getLastAddressInfo() {
            return lastAddressInfo;
        }

        public void setLastAddressInfo(LastAddressInfoBean lastAddressInfoBean) {
            this.lastAddressInfo = lastAddressInfoBean;
        }

        /**
         * Keeps the address fields private behind getters and setters; getShop_id and setShop_id
         * read and write the field id.
         */
        public static class LastAddressInfoBean implements UnmixData{
            private String id;
            private String address;
            private String phone_mob;
            private String consignee;

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getPhone_mob() {
                return phone_mob;
            }

            public void setPhone_mob(String phone_mob) {
                this.phone_mob = phone_mob;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getShop_id() {
                return id;
            }

            public void setShop_id(String shop_id) {
                this.id = shop_id;
            }
        }
    }

    /**
     * Has no fields to send.
     */
    public static class Input implements UnmixData {

    }


    public static Input newInput() {
        return new Input();
    }


    public GetCartMsgRequest(Input input, Context context, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=cart";
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResponseClass(responseClass);
    }

}
