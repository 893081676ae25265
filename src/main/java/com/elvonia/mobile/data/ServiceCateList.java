/*
 * List of service categories, each with an id, image and name as strings.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;

/**
 * 各服务分类列表
 *
 */
public class ServiceCateList {
	public static class ServiceCate {
		public String ser_id; // 分类id
		public String ser_img; // 图片
		public String ser_name; // 分类名称
	}

	public ArrayList<ServiceCate> serviceCateList;
}
