/*
 * Native account-and-password login page, shown as one tab of the login pager. The view is
 * inflated and wired once, and a click sends a login request only when both fields are non-empty.
 * A reply that has both a name and a user id is stored in the user session and runs the host's
 * login callback if one was handed over. The host activity then finishes and a local broadcast
 * tells other screens that a login happened. Any earlier request still in flight is cancelled
 * first, so at most one is pending.
 */
package com.elvonia.mobile.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.request.TczLoginRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/** 
* @Description: 账号登录页面
*/
public class AccountLoginActivity extends LKBaseFragment {
	
	private TczLoginRequest loginRequest;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	
	
	 AppHelper.Callback userSession;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_account_login, container, false);
			initViews(view);
			return view;
	};
	
	private void initViews(View view) {
		// Taken once by the host activity and shared with the phone page.
		userSession = ((NativeMainLoginActivity) getActivity()).loginCallback; // 登陆回调取消息
		loginButton = (Button) view.findViewById(R.id.commit_btn);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two fields are assigned below, after this listener, but no click can arrive
				// before this method returns, so they are set by then.
				if(!TextUtils.isEmpty(usernameInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())){
					doLogin();	
				}else{
					showShortToast("请输入用户名或密码！") ;
				}
			}

			
		});
		usernameInput = (EditText) view.findViewById(R.id.username);
		passwordInput = (EditText) view.findViewById(R.id.password);
	}
	
	/**
	 * 用户登录
	 */
	private void doLogin() {
		// Cancelling the previous request keeps a double tap from producing two replies that would
		// each save the user and finish the activity.
		if (loginRequest != null) {
			loginRequest.cancel();
		}
		TczLoginRequest.Input input = new TczLoginRequest.Input();
		input.user_name = usernameInput.getText().toString();
		input.password = passwordInput.getText().toString();
		loginRequest = new TczLoginRequest(getContext(),input,
				TczLoginRequest.LoginResult.class);
		showLoading("正在提交...");
		sendRequest(loginRequest, new RequestListener() {

			@Override
			public void onSuccess(BaseRequest request, Object response) {
				dismissLoading();
				// Clearing the reference means nothing is pending, so the next attempt has nothing
				// to cancel.
				loginRequest = null;
				if (null == response) {
					showShortToast("网络异常");
				} else {
					TczLoginRequest.LoginResult data = (TczLoginRequest.LoginResult) response;
					// Both name and user id must be non-empty; a reply missing either one is
					// treated as a failed login and nothing is saved.
					if(!(TextUtils.isEmpty(data.name)||TextUtils.isEmpty(data.user_id))){
						AppHelper.getUserSession().saveUser(data.name,data.user_id) ;
						AppHelper.getUserSession().savePortrait(data.portrait);
						if(null != userSession){
							userSession.onSuccess();
							getActivity().finish();
						}else{
							getActivity().finish();
						}
						// Sent after finish() is requested; a local broadcast reaches only
						// receivers registered inside this app.
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.elvonia.usercenter.login"));
					}else{
						Toast.makeText(getContext(), "登录出错，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(BaseRequest request, int errorNo,
					String errorMsg) {
				dismissLoading();
				showToast(errorMsg);
				loginRequest = null;
			}
		});
	}
}
