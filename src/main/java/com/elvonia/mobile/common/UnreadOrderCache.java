package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class UnreadOrderCache {
	private static String prefsName = "com.elvonia.mobile.unreadOrder";

	public static void addUnread(String orderId) {
		if (AppHelper.isLoggedIn()) {
			SharedPreferences prefs = LKApplication.getInstance()
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			List<String> orders;
			String ordersStr = prefs.getString(AppHelper.getUserSession()
					.getUserId(), null);
			if (TextUtils.isEmpty(ordersStr)) {
				orders = new ArrayList<String>();
			}else{
				orders = (List<String>) JsonUtils.fromJsonArray(ordersStr, String[].class);
			}
			if (orders != null){
				if(!orders.contains(orderId)){
					orders.add(orderId);
					prefs.edit()
							.putString(AppHelper.getUserSession().getUserId(),
									JsonUtils.toJson(orders)).commit();
				}
			}
		}
	}

	public static void removeUnread(String orderId) {
		List<String> orders = null;
		if (AppHelper.isLoggedIn()) {
			SharedPreferences prefs = LKApplication.getInstance()
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String ordersStr = prefs.getString(AppHelper.getUserSession()
					.getUserId(), null);
			if (!TextUtils.isEmpty(ordersStr))
				orders = (List<String>) JsonUtils.fromJsonArray(ordersStr, String[].class);
			if (orders != null) {
				orders.remove(orderId);
				prefs.edit()
						.putString(AppHelper.getUserSession().getUserId(),
								JsonUtils.toJson(orders)).commit();
			}
		}
	}

	public static void clearUnread(){
		if(AppHelper.isLoggedIn()){
			LKApplication.getInstance()
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
					.edit().remove(AppHelper.getUserSession().getUserId()).commit();
		}
	}
	public static int getUnreadCount() {
		List<String> orders = null;
		int count = 0;
		if (AppHelper.isLoggedIn()) {
			SharedPreferences prefs = LKApplication.getInstance()
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String ordersStr = prefs.getString(AppHelper.getUserSession()
					.getUserId(), null);
			if (!TextUtils.isEmpty(ordersStr))
				orders = (List<String>) JsonUtils.fromJsonArray(ordersStr, String[].class);
			if (orders != null) {
				count = orders.size();
			}
		}
		return count;
	}
}
