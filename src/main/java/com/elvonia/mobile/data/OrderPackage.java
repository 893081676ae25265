/*
 * Describes one package of an order or cart: its type, shipping message, store-level info,
 * activities, goods and selectable delivery dates.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class OrderPackage {
	public static String PACKAGETYPE_ELVONIA_COMMON = "material"; // 普通商品
	public static String PACKAGETYPE_ELVONIA_BOOKING = "booking"; // 悠先决商品
	public static String PACKAGETYPE_ELVONIA_OTHER = "self_sales"; // 其他商品

	/**
	 * Store-level data for the package, with the shipping fee as a double and the store id as an
	 * int.
	 */
	public static class CartActivity { // 活动包裹
		public String activityUrl;
		public String desc;
		public double shippingFee;
		public String shippingMode;
		public String shippingMsg;
		public int storeId;
		public String storeName;
		public String txkSupport;
	}

	public String packageType; // 包裹类型
	public String shippingMsg; // 发货时间 和 配送方式
	public CartActivity packageInfo; // 基本信息
	public List<ActivityGoods> activities;
	public List<Goods> goodsList;
	public List<ShippingDateTime> shippingTimeList; // 配送时间列表

}
