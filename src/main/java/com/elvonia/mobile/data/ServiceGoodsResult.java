/*
 * Main order number and amount due returned after placing a service order.
 */
package com.elvonia.mobile.data;

/**
 * 提交服务商品下单请求返回值
 *
 */
public class ServiceGoodsResult {
	public String orderSnMain; // 主订单号

	public String needPay; // 需要支付的金额
}
