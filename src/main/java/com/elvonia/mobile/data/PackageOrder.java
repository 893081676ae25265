/*
 * One store's package in a payment summary: its type, its store info with shipping fee,
 * full-reduction and free-shipping amounts, and its goods.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class PackageOrder {
	
	public static class PackageInfo {
		public int storeId;
		
		public String storeName;
		
		public double shippingFee;
		
		public double mjMoney; // 满减
		
		public double discountMoney; // 包邮(满多少包邮)
		
	}
	
	public String packageType;
	public PackageInfo packageInfo;
	public List<Goods> goodsList;
}
