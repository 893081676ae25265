/*
 * Shows the account-and-security screen from the phone number and password flag carried in the
 * launching intent. showAccountState labels the phone and password items once, during onCreate,
 * and a tap on the password item opens the password screen with the operation chosen there, then
 * closes this one.
 */
package com.elvonia.mobile.business.membercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.intent.LoginIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.SimpleTextItem;
import com.elvonia.taocz.R;

public class SafeAndAccountActivity extends LKTitleBarActivity
        implements View.OnClickListener {

    private SimpleTextItem modifyPasswordItem;
    private SimpleTextItem bundlePhoneItem;
    private String phone;
    private String hasPassword;
    private String passwordAction;
    private Boolean unbindPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeandaccount);
        setTitleText("账户与安全");
        LoginIntent intent = new LoginIntent(getIntent());
        phone = intent.getPhone();
        hasPassword = intent.getHasPwd();
        initViews();
    }

    /**
     * Listeners are attached before showAccountState runs, so its setClickable(false) on a bound
     * phone item is not undone by setOnClickListener, which makes a view clickable.
     */
    private void initViews() {
        bundlePhoneItem = (SimpleTextItem) findViewById(R.id.bundlephone);
        modifyPasswordItem = (SimpleTextItem) findViewById(R.id.modifypassword);
        modifyPasswordItem.setOnClickListener(this);
        bundlePhoneItem.setOnClickListener(this);
        showAccountState();
    }

    private void showAccountState() {
        if (TextUtils.isEmpty(phone)) {
            bundlePhoneItem.setSubTitle("去绑定");
            unbindPending = true;
        } else {
            bundlePhoneItem.setTitle("已绑定手机");
            bundlePhoneItem.setSubTitle(phone);
            bundlePhoneItem.setClickable(false);
        }
        // Only the exact string "0" selects setting a password; null or any other value, e.g. "1",
        // selects modify.
        if ("0".equals(hasPassword)) {
            passwordAction = "setpwd";
            modifyPasswordItem.setSubTitle("设置密码");
        } else {
            passwordAction = "modify";
            modifyPasswordItem.setSubTitle("修改密码");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == modifyPasswordItem) {
            startActivity(Router.modifyPassword()
                    .setOperation(passwordAction)
                    .getIntent());
            finish();
        } else if (v == bundlePhoneItem) {
            if (unbindPending) {
            }
        }
    }
}
