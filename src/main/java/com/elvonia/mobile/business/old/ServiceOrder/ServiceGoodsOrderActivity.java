/*
 * Builds a three-tab order screen. Every tab hosts OrderFragment, told its tab through an
 * order_type of 1, 2 or 3 with order_typeid 1, and the screen then opens the tab named by the
 * launching intent.
 */
package com.elvonia.mobile.business.old.ServiceOrder;

import android.os.Bundle;

import com.elvonia.mobile.business.order.OrderFragment;
import com.elvonia.mobile.common.tabpage.FragmentTabsPagerActivity;
import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.taocz.R;

/**
 * Service 商品订单
 * 
 */
public class ServiceGoodsOrderActivity extends FragmentTabsPagerActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the tab strip's background drawable.
		this.tabFragment.getTabHost().findViewById(android.R.id.tabs)
				.setBackgroundDrawable(null);
		setTitleText("我的养老为老订单");

		Bundle mBundle = new Bundle();
		mBundle.putInt("order_type", 1);
		mBundle.putInt("order_typeid", 1);
		addTab("全部", R.layout.tab_indicator_holo, OrderFragment.class, mBundle);

		Bundle mBundle2 = new Bundle();
		mBundle2.putInt("order_type", 2);
		mBundle2.putInt("order_typeid", 1);
		addTab("待付款", R.layout.tab_indicator_holo, OrderFragment.class,
				mBundle2);

		Bundle mBundle3 = new Bundle();
		mBundle3.putInt("order_type", 3);
		mBundle3.putInt("order_typeid", 1);
		addTab("待收货", R.layout.tab_indicator_holo, OrderFragment.class,
				mBundle3);

		OrderTypeIntent intent = new OrderTypeIntent(getIntent());
		int initialType = intent.getOrderType();
		// Tabs are zero-based while order types start at 1, so type 3 selects index 2, the 待收货
		// tab.
		this.tabFragment.getTabHost().setCurrentTab(initialType - 1);

	}

}
