package com.elvonia.mobile.business.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvonia.mobile.business.web.js.UserInfoAction;
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.business.web.webview.PageTimingWebViewClient;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;

public class LoginActivity extends LKWebActivity {

    String url2;
    String registerUrl;
    AppHelper.Callback userSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        userSession = AppHelper.takeCallback(); // 登陆回调取消息

		if (TextUtils.isEmpty(url)) {
			AppHelper.getConfigStore().reset();
			String domain = DomainManager.getInstance().getWapUrl();
			// The registration address is built from the wap domain at the moment the page opens,
			// so it follows the domain currently held there.
			registerUrl = domain + "/index.php?app=member.member_elvonia&act=regist_mobile_view";
			this.loadUrl(registerUrl);
		}
	}
	@Override
	protected WebViewClient createWebViewClient() {
		return new PageTimingWebViewClient(this) {

			@Override
			public void onPageFinished(WebView view,
					String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				
				boolean handled = super.shouldOverrideUrlLoading(
						view, url);
				if (!handled) {
					if (url.startsWith("js://loginSuccess")) {
						UserInfoAction action = new UserInfoAction(LoginActivity.this,
								view, url);
						if(null != userSession){
							action.setLoginCallback(userSession);
						}
						action.execute();
					} else if (!(url
							.startsWith("js://wechatlogin")
							|| url
									.startsWith("js://qqlogin"))) {
						// Only this branch hands false back, letting the WebView load an ordinary
						// url.
						return false;
					}
					return true;
				}
				return handled;
			}
		};
	}

}
