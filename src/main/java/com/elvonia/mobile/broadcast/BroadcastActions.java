/*
 * Holds the action strings that name the app's broadcasts: address, store, cart, order, service
 * and login or logout changes. Senders and receivers must use the same constant for a broadcast to
 * reach its receiver.
 */
package com.elvonia.mobile.broadcast;

public class BroadcastActions {
    /**
     * Only the exact string value matters for matching, and the prefixes differ between constants.
     * Changing a value silently disconnects any receiver still registered on the old string.
     */
    public static final String ADDRESS_CHANGE = "com.elvonia.merchant.address_change";
    public static final String ADDRESS_CHOOSE = "com.elvonia.merchant.address_choose";
    public static final String STORE_ID_CHANGE = "com.elvonia.storeid_change";
    public static final String CENTER_INFO_CHANGE = "com.elvonia.merchant.centerinfo_change";
    public static final String GOODS_UPDATE = "com.elvonia.merchant.goods_update";
    public static final String MERCHANT_CART_REFRESH = "com.elvonia.merchantcart_refresh";
    public static final String SERVICE_ORDER_UPDATE = "com.elvonia.merchant.service_order_update";
    public static final String ORDER_UPDATE = "com.elvonia.merchant.order_update";
    public static final String LOGOUT = "com.elvonia.usercenter.logout";
    public static final String LOGIN = "com.elvonia.usercenter.login";
    public static final String ADD_CART = "com.elvonia.add_cart";
    public static final String FAKE_ADDRESS_CHANGE = "com.elvonia.fakeaddresschange";
    public static final String ORDER_CREATED = "com.elvonia.order_created";
    public static final String ADDRESS_LOCATION = "com.elvonia.address_location";
    public static final String ADDRESS_DEFAULT = "com.elvonia.address_default";
    public static final String ADDRESS_PICKER = "com.elvonia.address_picker";
    public static final String SUBMIT_SERVICE = "com.elvonia.submitservice";
}
