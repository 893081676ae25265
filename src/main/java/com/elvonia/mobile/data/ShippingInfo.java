/*
 * Shipping record with the same two fields as Order.ShipInfo, but without Parcelable support.
 */
package com.elvonia.mobile.data;

public class ShippingInfo {
	public String description; // 描述

	public String creatTime; // 创建时间
}
