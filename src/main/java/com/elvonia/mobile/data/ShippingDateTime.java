/*
 * One delivery date with its display name and the time slots offered that day.
 */
package com.elvonia.mobile.data;

import java.util.List;

public class ShippingDateTime {
	public String date;
	public String dateName;
	public List<ShippingTime> timeList;
}
