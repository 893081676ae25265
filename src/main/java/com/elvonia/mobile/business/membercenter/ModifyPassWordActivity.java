/*
 * Lets the user either change a password, giving old, new and confirmed values, or set one with
 * only new and confirmed values. The mode comes from the operation string in the launching intent.
 * A submit click picks a validator by mode; it checks fields in a fixed order and, at the first
 * failure, shows a toast and usually focuses that field. Only when every check passes does it send
 * a request through the inherited sendRequest behind a loading dialog. On success it sends the
 * local centerinfo_change broadcast so listening screens reload member data, then closes itself.
 */
package com.elvonia.mobile.business.membercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvonia.mobile.intent.PasswordIntent;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.request.ModifyPassWordRequest;
import com.elvonia.mobile.request.SetpwdRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/**
 * 修改密码
 */
public class ModifyPassWordActivity extends LKTitleBarActivity implements View.OnClickListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Trimmed snapshots taken by the validators and read later by the request methods, so a
     * request sends the values that passed the last validation.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private Button submitButton;
    /**
     * The in-flight request, if any; each request method cancels the previous one first, and both
     * callbacks clear the field when it finishes.
     */
    private ModifyPassWordRequest modifyRequest;
    private SetpwdRequest setPasswordRequest;
    /**
     * "setpwd" gives the set title and hides a layout, "modify" selects the change validator; any
     * other value gets the change title but the set validator.
     */
    private String action;
    private LinearLayout clicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        // Must run before initViews, which reads action to choose the title and layout visibility.
        action = new PasswordIntent(getIntent()).getOperation();
        initViews();
    }


    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.edit_password);
        clicLayout = (LinearLayout) findViewById(R.id.clic_layout1);
        // Set mode hides this layout; its flow never reads the old password.
        if ("setpwd".equals(action)) {
            setTitleText("设置密码");
            clicLayout.setVisibility(View.GONE);
        } else {
            setTitleText("修改密码");
        }
        newPasswordEdit = (EditText) findViewById(R.id.edit_newpassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_secpassword);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Only the exact string "modify" takes the change path; everything else, a null
            // operation included, is validated as set.
            if ("modify".equals(action)) {
                checkModifyInput();
            } else {
                checkSetInput();
            }
        }
    }

    private void checkSetInput() {
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (newPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入新密码", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(getApplication(), "新密码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (confirmPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getApplication(), "确认密码有误，请重新输入", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (isWeakPassword(confirmPassword)) {
            Toast.makeText(getApplication(), "密码太弱，有被盗危险。\n 建议使用使用6-20位数字与字母组合", Toast.LENGTH_SHORT).show();
        } else {
            requestSetPassword();
        }
    }

    public void checkModifyInput() {
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // The old password is only checked for being non-empty; its length is not limited.
        if (oldPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入原密码", Toast.LENGTH_SHORT).show();
            oldPasswordEdit.requestFocus();
        } else if (newPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入新密码", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            Toast.makeText(getApplication(), "新密码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (confirmPassword.length() <= 0) {
            Toast.makeText(getApplication(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(getApplication(), "确认密码有误，请重新输入", Toast.LENGTH_SHORT).show();
            confirmPasswordEdit.requestFocus();
        } else if (isWeakPassword(confirmPassword)) {
            Toast.makeText(getApplication(), "密码太弱，有被盗危险。\n 建议使用使用6-20位数字与字母组合", Toast.LENGTH_SHORT).show();
        } else {
            requestModifyPassword();
        }
    }

    /**
     * 密码不能为纯数字
     */
    private boolean isWeakPassword(String password) {
        // Flags digit-only passwords: text under 16 characters that parses as a long greater than
        // zero returns true, e.g. "123456". "abc123" throws NumberFormatException, which is
        // caught, so it returns false. "000000" parses to 0 and "-12345" is negative, so both
        // return false. Text of 16 or more characters is never parsed and never flagged.
        try {
            if (password.length() < 16 && Long.valueOf(password) > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void requestModifyPassword() {

        // Cancelling an earlier request that is still running leaves only one change request
        // outstanding.
        if (modifyRequest != null) {
            modifyRequest.cancel();
        }
        ModifyPassWordRequest.Input input = new ModifyPassWordRequest.Input();
        input.userId = UserSession.getInstance(getApplication()).getUserId();
        input.oldpassword = oldPassword;
        input.newpassword = confirmPassword;

        modifyRequest = new ModifyPassWordRequest(this,input,HttpCode.class);
        showLoading("加载中");
        sendRequest(modifyRequest,new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                dismissLoading();
                // Clearing the field on completion keeps the next submit from cancelling a
                // finished request.
                modifyRequest = null;
                showToast("修改成功");
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.elvonia.merchant.centerinfo_change"));
                finish();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                dismissLoading();
                modifyRequest = null;
                // A null or empty server message is replaced by a generic network message.
                showToast(TextUtils.isEmpty(errorMsg)?"网络不给力请稍后再试":errorMsg);
            }
        });
    }

    private void requestSetPassword() {
        if (setPasswordRequest != null) {
            setPasswordRequest.cancel();
        }
        SetpwdRequest.Input input = new SetpwdRequest.Input();
        input.userId = UserSession.getInstance(getApplication()).getUserId();
        // Only the user id and the new password are sent in set mode.
        input.newpassword = confirmPassword;
        setPasswordRequest = new SetpwdRequest(this,input,HttpCode.class);
        showLoading("加载中");
        sendRequest(setPasswordRequest,new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                dismissLoading();
                setPasswordRequest = null;
                showToast("设置成功");
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.elvonia.merchant.centerinfo_change"));
                finish();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                dismissLoading();
                setPasswordRequest = null;
                showToast(TextUtils.isEmpty(errorMsg)?"网络不给力请稍后再试":errorMsg);
            }
        });
    }

}
