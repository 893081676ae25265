/*
 * Screen that inflates the service goods layout and looks up a result container and two list
 * views; no data, adapters or listeners are attached to them here.
 */
package com.elvonia.mobile.business.old;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.taocz.R;

public class ServiceGoodsActvity extends LKTitleBarActivity {
	
	private LinearLayout resultLayout;
	private ListView cateList; 
	private ListView itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicegoods);
		
		initViews();
	}

	private void initViews() {
		resultLayout = (LinearLayout) findViewById(R.id.result_ll);
		cateList = (ListView) findViewById(R.id.goods_list_cate);
		itemList = (ListView) findViewById(R.id.goods_list_item);
	}
	
	
}
