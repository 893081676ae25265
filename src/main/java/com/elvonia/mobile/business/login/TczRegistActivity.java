/*
 * Shows the registration screen: it inflates its layout and sets the title text, with no other
 * logic of its own.
 */
package com.elvonia.mobile.business.login;

import android.os.Bundle;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.taocz.R;

public class TczRegistActivity extends LKTitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcz_regist_layout);
		setTitleText("用户注册") ;
	}
	
}
