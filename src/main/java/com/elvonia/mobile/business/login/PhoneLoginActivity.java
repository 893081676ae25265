/*
 * Phone-number login page, shown as a tab of the login pager. Sending a code needs a non-empty
 * number; a successful reply posts REFRESH_VERIFY to the handler, which shows a toast and starts a
 * timer. The timer ticks a 60 second countdown onto the send button and re-enables it at the end.
 * Login needs both the number and the code, and it stores the returned user the same way the
 * account page does. Each request kind cancels its own pending predecessor, and the timer is
 * cancelled when the view is destroyed.
 */
package com.elvonia.mobile.business.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elvonia.mobile.request.GetVerifyRequest;
import com.elvonia.mobile.request.PhoneLoginRequest;
import com.elvonia.mobile.request.TczLoginRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/** 
* @Description: 登录页面（手机号登录模式）
*/
@SuppressLint("HandlerLeak")
public class PhoneLoginActivity extends LKBaseFragment implements View.OnClickListener {

    /**
     * Message codes for the handler: 1, 3 and 4 are its only cases, and any other code is ignored.
     */
    protected static final int REFRESH_COUNT_DOWN = 3; // 刷新倒计时
    protected static final int REFRESH_SHOW_BTN = 4; // 取消倒计时，按钮显示为按钮处于可用状态
    private static final int REFRESH_VERIFY = 1;
    private Button loginButton;
    /**
     * Held per instance; the countdown handler reaches it through its enclosing fragment.
     */
    private Button sendCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Static, so the last number read is shared by every instance of this page.
     */
    private static String phoneNumber;
    private PhoneLoginRequest loginRequest;
    private GetVerifyRequest verifyRequest;
    private String verifyCode;
    

    AppHelper.Callback userSession;

    /**
     * Created in initViews on the main thread, so the timer thread posts through it to update the
     * button on that thread.
     */
    public VerifyCodeHandler handler; // 初始化VerifyCodeHandler
    private Timer countdownTimer; // 默认为空

    @Override
    public View
            onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phonelogin, container, false);
        initViews(view);
        return view;
    };

    private void initViews(View view) {

        handler = new VerifyCodeHandler(this); // 构建VerifyCodeHandler对象
        userSession = ((NativeMainLoginActivity) getActivity()).loginCallback; // 登陆回调取消息

        loginButton = (Button) view.findViewById(R.id.btn_login);
        sendCodeButton = (Button) view.findViewById(R.id.btn_get_check);

        codeInput = (EditText) view.findViewById(R.id.et_check_password);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);

        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

    }

    /**
     * 判断输入的手机号和验证码 是否合法
     * 
     * @return boolean类型 判断值
     */
    private boolean validateInput() {
        boolean result = true;
        phoneNumber = phoneInput.getText().toString();
        verifyCode = codeInput.getText().toString();
        if (phoneNumber == null || "".equals(phoneNumber)) {
            showToast("请输入手机号码");
            result = false;
        }
        
        if (verifyCode == null || "".equals(verifyCode)) {
            // Only one toast appears: if the number was already missing, the code message is
            // skipped, but the result is still false.
            if (result)
            showToast("请输入验证码");
            result = false;
        }
        return result;
    }

    /**
     * An inner, non-static class, so it updates the enclosing fragment's send button directly.
     */
    private class VerifyCodeHandler extends Handler {

        private PhoneLoginActivity activity;

        public VerifyCodeHandler(PhoneLoginActivity yanzhengma) {
            WeakReference<PhoneLoginActivity> wf = new WeakReference<PhoneLoginActivity>(yanzhengma);
            activity = wf.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VERIFY:
                    showShortToast("验证码发送成功!");
                    // Starting the countdown from the handler puts its button changes on the
                    // handler's thread.
                    startCountdown();
                    break;
                case REFRESH_COUNT_DOWN:
                    // Each tick disables the button again and writes the remaining seconds; obj
                    // 42, for example, gives "42s后重新发送".
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setFocusable(false);
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setFocusableInTouchMode(false);
                    sendCodeButton.setText(msg.obj.toString().trim() + "s后重新发送");
                    break;
                // Sent once, after the final tick; it restores all four states the countdown
                // turned off and relabels the button for a resend.
                case REFRESH_SHOW_BTN:
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setFocusable(true);
                    sendCodeButton.setFocusableInTouchMode(true);
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新发送");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_check:
                phoneNumber = phoneInput.getText().toString();
                // Only emptiness is checked here; no format check is made.
                if (phoneNumber==null||"".equals(phoneNumber)) {
                    showToast("请输入手机号码");
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.btn_login:
                if (validateInput()) {
                    login();
                }
                break;
            default:
                break;
        }
    }

    private void
            startCountdown() {
        // These are set here so the button is locked at once, a second before the first tick also
        // disables it.
        sendCodeButton.setClickable(false);
        sendCodeButton.setFocusable(false);
        sendCodeButton.setFocusableInTouchMode(false);
        countdownTimer = new Timer(); // 初始化定时器
        TimerTask task = new TimerTask() {
            // The counter lives in the task, so each new countdown starts again at 60.
            private int n = 60;
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_COUNT_DOWN;
                msg.obj = n;
                handler.sendMessage(msg);
                // With the post-decrement, the tick that sends 0 is the last one. Starting at 60
                // with a 1 s period, the button shows 60s at one second and 0s at 61 seconds, then
                // it re-enables.
                if (n-- == 0) { // 计时完毕时触发
                    Message msg1 = new Message();
                    countdownTimer.cancel();
                    msg1.what = REFRESH_SHOW_BTN; // 显示重新发送按钮
                    handler.sendMessage(msg1);
                }
            }

        };
        // The first run comes after 1000 ms and then every 1000 ms on the timer's own thread,
        // which is why the handler carries the updates.
        countdownTimer.schedule(task, 1000, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so no more ticks are posted once the view and its button are gone.
        if (countdownTimer != null) {
            countdownTimer.cancel(); // 取消倒计时
            countdownTimer = null; // Fragment销毁时取消倒计时
        }
    }

    /**
     * 获取验证码接口
     */
    private void requestVerifyCode() {
        if (verifyRequest != null) {
            verifyRequest.cancel();
        }
        GetVerifyRequest.Input input = new GetVerifyRequest.Input();
        input.phone_mob = phoneInput.getText().toString();
        verifyRequest =
                new GetVerifyRequest(getContext(), input, String.class);
        showLoading("正在提交...");
        sendRequest(verifyRequest, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request, Object response) {
                dismissLoading();
                // Cleared on both outcomes, so the next send has no finished request to cancel.
                verifyRequest = null;
                if (null == response) {
                    showShortToast("网络异常");
                } else {
                    Message msg = new Message();
                    msg.what = REFRESH_VERIFY;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(BaseRequest request, int errorNo,
                    String errorMsg) { // 请求异常处理
                dismissLoading();
                showToast(errorMsg);
                verifyRequest = null;
            }
        });
    }

    /**
     * 用户登录
     */
    private void login() {
        // A second login tap cancels the pending request, so only one reply can finish the page.
        if (loginRequest != null) {
            loginRequest.cancel();
        }

        PhoneLoginRequest.Input input = new PhoneLoginRequest.Input();
        input.phone_mob = phoneInput.getText().toString();
        input.code = codeInput.getText().toString();
        
        loginRequest =
                new PhoneLoginRequest(getContext(), input, TczLoginRequest.LoginResult.class);
        showLoading("正在提交...");
        sendRequest(loginRequest, new RequestListener() {

            @Override
            public void onSuccess(BaseRequest request, Object response) {
                dismissLoading();
                loginRequest = null;
                if (null == response) {
                    showShortToast("网络异常");
                } else {
                    TczLoginRequest.LoginResult data = (TczLoginRequest.LoginResult) response;
                    // A reply without both a name and a user id is shown as a login error and
                    // nothing is saved.
                    if(!(TextUtils.isEmpty(data.name)||TextUtils.isEmpty(data.user_id))){
                        AppHelper.getUserSession().saveUser(data.name,data.user_id) ;
                        AppHelper.getUserSession().savePortrait(data.portrait);
                        if(null != userSession){
                            userSession.onSuccess();
                            getActivity().finish();
                        }else{
                            getActivity().finish();
                        }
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
