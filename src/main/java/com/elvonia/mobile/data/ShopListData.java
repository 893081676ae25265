/*
 * Data for the store list page: the stores themselves, plus the distance, category and filter
 * options that narrow the list.
 */
package com.elvonia.mobile.data;

import java.util.ArrayList;
import java.util.List;

public class ShopListData {

	public ArrayList<StoreTempData> storeList;
	public ArrayList<TempData> distanceList;
	public ArrayList<TempData> cateList;
	public ArrayList<FilertTempData> filterList;

	/**
	 * Every store value, star rating and distance included, is a string.
	 */
	public static class StoreTempData {
		public String store_logo; // 门店logo
		public String store_name; // 门店名称
		public String star; // 星级
		public String cateName; // 门店类型
		public String distance;// 门店距离
		public String address;// 门店地址
		public String msg;// 门店消息
		public String store_id;//门店id
	}

	public static class TempData {
		public String value;
		public String name;
	}

	/**
	 * Same fields as TempData plus a selection flag, which can be read directly or through the
	 * accessor pair.
	 */
	public static class TempDataV0 {
		public String name;
		public String value;

		public boolean isChecked;

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}
	}

	/**
	 * Filter group: name and field identify it, nameIsChecked marks the group itself, and list
	 * holds its options, each with its own flag.
	 */
	public static class FilertTempData {
		public String name;
		public String field;

		public boolean nameIsChecked;

		public boolean isNameIsChecked() {
			return nameIsChecked;
		}

		public void setNameIsChecked(boolean nameIsChecked) {
			this.nameIsChecked = nameIsChecked;
		}

		public List<TempDataV0> list;
	}

}
