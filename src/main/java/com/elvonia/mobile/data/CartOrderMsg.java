/*
 * Serializable order request with store, address and city ids, an openId, an int flag, and
 * shipping times grouped into three kinds.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;
import java.util.List;

public class CartOrderMsg implements Serializable{
    /**
     * Every new instance starts with os set to "android".
     */
    public String os = "android";
    public String storeId;
    public long addressId;
    public long cityId;
    public ShippingTimes shippingTimes;
    public String openId;
    public int canUserTXK;

    public static class ShippingTimes implements Serializable{
        public List<BookingGoods> booking;
        public List<MaterialGoods> material;
        public List<StoreInfo   > self_sales;
    }
}
