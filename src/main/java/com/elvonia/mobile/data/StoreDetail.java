/*
 * Data for the store detail page: store information in StoreMsgBean and the store's goods. Both
 * StoreDetail fields are private and reached through getters and setters that only return or
 * assign the field. StoreMsgBean mixes two styles: store_logo and star are public fields with no
 * accessors, while every other field is private with a plain getter and setter.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class StoreDetail {

    /**
     * Private, so outside code must go through getStoreMsg and setStoreMsg.
     */
    private StoreMsgBean storeMsg;
    private List<Goods> goodsList;

    public StoreMsgBean getStoreMsg() {
        return storeMsg;
    }

    public void setStoreMsg(StoreMsgBean storeMsg) {
        this.storeMsg = storeMsg;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned list change this
     * object's list.
     */
    public List<Goods> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list rather than a copy.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Every value here is a string except star, which is an int; store_nature and has_medical hold
     * codes as strings, not numbers.
     */
    public static class StoreMsgBean {
        public String store_logo; // 门店logo
        public int star; // 星级

        private String has_medical;  // 0 否
        private String msg;  // 提示信息
        private String address;  // 地址
        private String cateName;  // 分类名
        private String store_name;
        private String store_type;  // 门店类型
        private String store_content;  // 优惠信息
        private String store_nature;  // 1 加盟 2是直营 3 特约
        private String store_consumer;  // 人均消费
        private String store_info;  //营业时间
        private String tel_business; // 门店电话

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_type() {
            return store_type;
        }

        public void setStore_type(String store_type) {
            this.store_type = store_type;
        }

        public String getStore_nature() {
            return store_nature;
        }

        public void setStore_nature(String store_nature) {
            this.store_nature = store_nature;
        }

        public String getHas_medical() {
            return has_medical;
        }

        public void setHas_medical(String has_medical) {
            this.has_medical = has_medical;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTel_business() {
            return tel_business;
        }

        public void setTel_business(String tel_business) {
            this.tel_business = tel_business;
        }

        public String getStore_content() {
            return store_content;
        }

        public void setStore_content(String store_content) {
            this.store_content = store_content;
        }

        public String getStore_info() {
            return store_info;
        }

        public void setStore_info(String store_info) {
            this.store_info = store_info;
        }

        public String getStore_consumer() {
            return store_consumer;
        }

        public void setStore_consumer(String store_consumer) {
            this.store_consumer = store_consumer;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }


}
