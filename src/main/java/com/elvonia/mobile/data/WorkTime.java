/*
 * Delivery time text plus an int isShow flag that controls showing the queued pickup time.
 */
package com.elvonia.mobile.data;

public class WorkTime {
	public String shippingTime; // 配送时间
	
	public String workTime; // 配送期间	

	public int isShow; // 是否显示排队后骑手接单的时间
}
