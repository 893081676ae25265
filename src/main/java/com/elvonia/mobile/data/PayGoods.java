/*
 * Serializable snapshot of one item for payment display, pairing the store logo and name with the
 * goods image, name, price and count.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class PayGoods implements Serializable {
	public String storeLogo; // 店铺logo
	public String storeName; // 店铺名称
	public String goodDefaultImage; // 商品图片
	public String goodsName; // 商品名称
	public String goodsPrice; //商品价格
	public String num; // 数目

	/**
	 * Copies all six arguments unchanged; price and count stay strings.
	 */
	public PayGoods(String storeLogo, String storeName,
			String goodDefaultImage, String goodsName, String goodsPrice,String num) {
		this.storeLogo = storeLogo;
		this.storeName = storeName;
		this.goodDefaultImage = goodDefaultImage;
		this.goodsName = goodsName;
		this.goodsPrice = goodsPrice;
		this.num = num;
	}
}
