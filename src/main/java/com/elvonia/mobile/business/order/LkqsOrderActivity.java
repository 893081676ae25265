/*
 * Shows the order list as five swipeable pages linked to a tab strip. Each page is an
 * LkqsOrderItemFragment given its page index as its order type, and the launching intent's order
 * type picks the first page shown.
 */
package com.elvonia.mobile.business.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.intent.OrderTypeIntent;
import com.elvonia.taocz.R;

public class LkqsOrderActivity extends LKTitleBarActivity {

	int initialTab;
	private TabLayout tabLayout; // 定义Tab布局

	private ViewPager viewPager; // 定义viewpager
	private OrderPagerAdapter pagerAdapter;
	private View contentView;
	private String tabTitle;
	private String tabSubtitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_list);
		setTitleText("订单列表");

		OrderTypeIntent intent = new OrderTypeIntent(getIntent());
		initialTab = intent.getOrderType();
		// 与fragment集合相结合，fragemnt就对应Item
		initViews();

	}

	class OrderPagerAdapter extends FragmentPagerAdapter {
		String[] tabTitles = { "全部", "待付款", "待成团","待收货","已完成" };

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length; // 以Tab的标题为准
		}

		@Override
		public Fragment getItem(int position) {
			LkqsOrderItemFragment newsFragment = new LkqsOrderItemFragment();
			// The page index becomes the order type, so 全部 is 0 and 已完成 is 4.
			newsFragment.setOrderType(position);
			return newsFragment;
		}
	}

	private void initViews() {
		tabLayout = (TabLayout) findViewById(R.id.home_tab);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		/**
		 * 创建PagerAdapter 设置PagerAdapter
		 */
		pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		/**
		 * 将tablayout和viewpager绑定到一起
		 */
		tabLayout.setupWithViewPager(viewPager);
		// The intent's order type is used as the page index with no offset, so type 1 opens 待付款 at
		// index 1 and type 0 opens 全部.
		viewPager.setCurrentItem(initialTab);
		// A limit of 5 with five pages keeps every page's fragment alive while swiping, so each
		// list keeps its loaded state.
		viewPager.setOffscreenPageLimit(5);

	};

}
