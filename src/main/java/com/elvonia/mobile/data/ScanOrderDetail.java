/*
 * One scan-to-buy order with its store, goods and amount; every scalar value is a string.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class ScanOrderDetail {

    public String add_time;
    public String order_sn_main;
    public String order_id; // 订单id
    public String dian_id; // 门店id
    public String dian_name; // 门店名称
    public String dian_address; // 门店地址
    public List<ScanGoods> goodslist;
    public String order_amount; // 订单总金额
    public String pay_status; //支付状态 1 支付成功
    public String statusName; //状态
    /**
     * Whether payment can continue is signalled by the string "1", not by a boolean.
     */
    public String canPayOrder;  //="1"能继续支付

}
