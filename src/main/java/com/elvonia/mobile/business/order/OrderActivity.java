/*
 * Builds the three-tab order screen, each tab an OrderFragment whose argument bundle carries
 * order_type 1, 2 or 3, and opens on the tab matching the intent's order type.
 */
package com.elvonia.mobile.business.order;

import android.os.Bundle;

import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.mobile.common.tabpage.FragmentTabsPagerActivity;
import com.elvonia.taocz.R;

public class OrderActivity extends FragmentTabsPagerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tabFragment.getTabHost().findViewById(android.R.id.tabs).setBackgroundDrawable(null);
        setTitleText("我的订单");
        Bundle data1 = new Bundle();
        data1.putInt("order_type", 1);
        this.addTab("全部", R.layout.tab_indicator_holo, OrderFragment.class, data1);

        Bundle data2 = new Bundle();
        data2.putInt("order_type", 2);
        this.addTab("待付款", R.layout.tab_indicator_holo, OrderFragment.class, data2);


        Bundle data3 = new Bundle();
        data3.putInt("order_type", 3);
        this.addTab("待收货", R.layout.tab_indicator_holo, OrderFragment.class, data3);


        OrderTypeIntent intent = new OrderTypeIntent(getIntent());
        int type = intent.getOrderType();
        // The tab index is order type minus one, so type 1 opens the first tab and type 3 the
        // third.
        this.tabFragment.getTabHost().setCurrentTab(type - 1);
    }

}
