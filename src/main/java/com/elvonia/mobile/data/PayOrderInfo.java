/*
 * Payment summary: the packages being paid for, the money totals and payment options in OrderMsg,
 * and recommended coupons.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class PayOrderInfo {
	/**
	 * Distinct from Order.Goods; here price is a double and amount an int.
	 */
	public static class Goods {
		public String goodsName;
		public double price;
		public int amount;
	}
	
	public static class OrderMsg {
		public double shippingFee; // 配送费用
		public double discountAmount; // 优惠金额
		public double orderTotal; // 订单金额
		public double total;  // 需支付的金额
		public double txkNum;
		public int supportPayOnDelivery;
		public int supportWeixinPay;
		public String postscript;
		public double vcount;  // 可用悠币
	}

	public List<PackageOrder> packageList;
	public OrderMsg orderMsg;
	public List<Coupon> recommend;
	
}
