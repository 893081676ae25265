/*
 * Posts a tuan id to the tuanDetail action on the current domain and maps the reply into the
 * group's goods, its order state with countdown and seats left, its members and its share info.
 * The goods reuse the home list's ListBean, and the share type extends the home share bean, so the
 * same getters and parcel handling apply. The constructor sets the method, URL and response class,
 * then builds the body from Input.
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
 * One group (tuan): its goods, its state and countdown, and its members.
 */
public class GetTuanDetailRequest extends JsonRequest {

    public static class Input implements UnmixData {
        public String tuan_id;
    }

    public static class Response implements UnmixData {
        /**
         * A list of home goods beans, so entries parcel like home goods.
         */
        private List<HomeListData.GoodsBean.ListBean> goods;
        private OrderBean order;
        private List<StaffBean> staff;
        private AppShareInfoBean appShareInfo;

        public List<HomeListData.GoodsBean.ListBean> getGoods() {
            return goods;
        }

        public OrderBean getOrder() {
            return order;
        }

        public List<StaffBean> getStaff() {
            return staff;
        }

        public AppShareInfoBean getAppShareInfo() {
            return appShareInfo;
        }

        /**
         * flag is the group state; leftTime the seconds left, left the seats left.
         */
        public static class OrderBean implements UnmixData {
            /**
             * The group state stays private behind a getter, while the countdown fields are
             * public.
             */
            private int flag;
            /**
             * Example: 3600 means one hour is left.
             */
            public long leftTime;
            public int left;
            /**
             * The saving is a string, as are the prices in SpecsBean.
             */
            public String saveMoney;

            public int getFlag() {
                return flag;
            }
        }

        /**
         * A member; tuanzhang is 1 for the leader.
         */
        public static class StaffBean implements UnmixData {
            private String portrait;
            /**
             * An int, so a member without the key reads as 0, which is not the leader.
             */
            private int tuanzhang;

            public String getPortrait() {
                return portrait;
            }

            public int getTuanzhang() {
                return tuanzhang;
            }
        }

        /**
         * An empty subclass: it gives the reply its own type while keeping the title, imageUrl and
         * url getters.
         */
        public static class AppShareInfoBean extends HomeListData.GoodsBean.ListBean.AppShareInfoBean {
        }
    }

    public GetTuanDetailRequest(Context context, Input input, Class<Response> clazz) {
        super(context);
        method = Request.Method.POST;
        // The domain is read when the request is built, as in the other requests.
        url = DomainManager.getInstance().getCurrentDomainUrl() + "/index.php?app=api.default&act=tuanDetail";
        setResponseClass(clazz);
        try {
            // On a parse failure the error is only printed and no body is set.
            setBody(new JSONObject(JsonUtils.toJson(input)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
