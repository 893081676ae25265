package com.elvonia.mobile.data;

/**
 * 站点实体
 *
 */
public class Site {
	public int cityId; // 城市id

	public String cityName; // 城市名称

	public String address; // 地址

	public String desc;

	/**
	 * Coordinates are doubles here, unlike the strings in SearchAddInfo.
	 */
	public double longitude; // 经度

	public double latitude; // 纬度
}
