/*
 * Route intent carrying a login phone number and a has-password flag as string extras;
 * setPhoneAndPwd writes both at once, and each getter returns null when its extra was never set.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;

public class LoginIntent extends RouteIntent {

	public LoginIntent(String url) {
		super(url);
	}

	public LoginIntent(Intent intent) {
		this.intent = intent;
	}
	/**
	 *
	 * @param phone:登录手机号
	 * @param haspwd:是否设置过密码
	 */
	public LoginIntent setPhoneAndPwd(String phone,String haspwd){
		intent.putExtra("phone",phone);
		intent.putExtra("haspwd",haspwd);
		return this;
	}

	public String getPhone(){
		String phone=intent.getStringExtra("phone");
		return phone;
	}

	public String getHasPwd(){
		String haspwd=intent.getStringExtra("haspwd");
		return haspwd;
	}

}
