package com.elvonia.mobile.data;

/**
 * 悠可淘地址列表
 *
 */
public class YktAddress {
	public String shop_id; // 店铺ID

	/**
	 * Despite its name, this holds the consignee name, per the comment.
	 */
	public String shop_name; // 收货人

	public String shop_mob; // 收货人手机

	public String shop_contact;

	public String address; // 收货人地址
}
