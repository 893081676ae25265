/*
 * Loads the user center summary with a POST to the center action under baseUrl, using the empty
 * Input serialized by JsonUtils as the body. The Response combines order counters, user name and
 * portrait, vcount and txkNum as doubles, and txk_url. OrderInfoBean and UserInfoBean are private
 * fields of Response reached through getters and setters, while the other values are public fields
 * read directly.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.util.JsonUtils;
import com.elvonia.mobile.data.UnmixData;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCenterInfoRequset extends JsonRequest {
    public static class Response implements UnmixData{

        /**
         * orderInfo and userInfo stay null until parsing or a setter fills them, so getOrderInfo
         * and getUserInfo return null if nothing set them.
         */
        private OrderInfoBean orderInfo;
        private UserInfoBean userInfo;
        public double vcount;
        public double txkNum;
        public String txk_url;

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }



        /**
         * Holds four int counters, needpay, needstaff, success and needpicker, each 0 until set.
         */
        public static class OrderInfoBean implements UnmixData{
            private int needpay;
            private int needstaff;
            private int success;
            private int needpicker;

            public int getNeedpay() {
                return needpay;
            }

            public void setNeedpay(int needpay) {
                this.needpay = needpay;
            }

            public int getNeedstaff() {
                return needstaff;
            }

            public void setNeedstaff(int needstaff) {
                this.needstaff = needstaff;
            }

            public int getNeedpicker() {
                return needpicker;
            }

            public void setNeedpicker(int needpicker) {
                this.needpicker = needpicker;
            }

            public int getSuccess() {
                return success;
            }

            public void setSuccess(int success) {
                this.success = success;
            }
        }

        public static class UserInfoBean implements UnmixData{
            private String user_name;
            private String portrait;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }
        }


    }

    /**
     * Here the response type is set before the body; a JSONException is only printed and leaves
     * the request without a body.
     */
    public GetCenterInfoRequset(Context context, Input input, Class<Response> responseClass) {
        super(context);
        method = Request.Method.POST;
        url = baseUrl + "/index.php?app=api.default&act=center";
        setResponseClass(responseClass);
        try {
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after the constructor but used by it; it has no fields.
     */
    public static class Input implements UnmixData{

    }
}
