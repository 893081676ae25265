/*
 * Serializable share content made of an icon, link, title and text.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class Share implements Serializable {
	public String icon; // 图标地址

	public String url; // 跳转地址

	public String title; // 标题

	public String content; // 内容
}
