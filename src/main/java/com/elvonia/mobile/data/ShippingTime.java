/*
 * One delivery time slot: a value and its display name.
 */
package com.elvonia.mobile.data;

public class ShippingTime {
	public String time;
	public String timeName;
}
