/*
 * Hosts three tabs of OuczForManFragment that differ only in their arguments: an order_status
 * filter ("0" for all, "1,11", "4,8") and an order_type from 1 to 3. After the tabs are added, the
 * order type from the launching intent picks the starting tab.
 */
package com.elvonia.mobile.business.service;

import android.os.Bundle;

import com.elvonia.mobile.common.tabpage.FragmentTabsPagerActivity;
import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.taocz.R;

public class OuczServiceOrderListActivity extends FragmentTabsPagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tabFragment.getTabHost().findViewById(android.R.id.tabs)
                .setBackgroundDrawable(null);
        setTitleText("我的订单");

        Bundle args = new Bundle();
        args.putInt("order_type", 1);
        args.putString("order_status", "0");
        addTab("全部", R.layout.tab_indicator_holo,
                OuczForManFragment.class, args);

        args = new Bundle();
        args.putInt("order_type", 2);
        args.putString("order_status","1,11");
        addTab("未分配", R.layout.tab_indicator_holo,
                OuczForManFragment.class, args);

        args = new Bundle();
        args.putInt("order_type", 3);
        args.putString("order_status","4,8");
        addTab("未服务", R.layout.tab_indicator_holo,
                OuczForManFragment.class, args);

        int type = new OrderTypeIntent(getIntent()).getOrderType();
        // The order type counts from 1 and tabs from 0, so type 2 opens the second tab, 未分配.
        tabFragment.getTabHost().setCurrentTab(type - 1);
    }
}
