/*
 * Collects receiver details for the address held in FakeAddressCache. onCreate closes the screen
 * with a toast if no address is cached; otherwise it adds a "保存" title-bar item and calls
 * initViews, which prefills the phone from UserSession and shows the cached address. validateInput
 * checks name, phone, phone format, address and door number in that order, toasting the first
 * failure and returning false; it returns true only when all of them pass.
 */
package com.elvonia.mobile.business.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.common.FakeAddressCache;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TitleBarFactory;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.data.AddAddressRequsetResponse;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.request.AddAddressRequest;
import com.elvonia.taocz.R;

public class FakeToOfficalActivity extends LKTitleBarActivity {

    /**
     * Starts as an empty AddressInfo rather than null.
     */
    private AddressInfo addressInfo = new AddressInfo();
    private EditText nameInput;
    private TextView addressView;
    private EditText phoneInput;
    private EditText doorplateInput;
    private AddAddressRequest request;
    private AddAddressRequsetResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faketoofficial);

        setTitleText("添加收货人信息");

        // The screen cannot work without the cached fake address, so it closes early when that is
        // missing.
        if (getFakeAddress() == null) {
            showToast("参数有误");
            finish();
            return;
        }

        // The custom right-hand text view is built by TitleBarFactory and passed to the title bar
        // with its click listener.
        View customView = TitleBarFactory.createMyRightText(this, "保存");
        getTitleBar().setRightView(
                customView,
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        initViews();

    }
    
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.fake_name);
        phoneInput = (EditText) findViewById(R.id.fake_phone);
        doorplateInput = (EditText) findViewById(R.id.fake_number);
        addressView = (TextView) findViewById(R.id.fake_address);

        // A null or empty session phone shows as an empty field.
        phoneInput
                .setText(TextUtils.isEmpty(UserSession
                        .getInstance(getApplication()).getUserPhone()) ? ""
                        : UserSession.getInstance(getApplication())
                                .getUserPhone());
        // initViews runs only after onCreate's null check, so getFakeAddress returns a cached
        // entry here; a null or empty address shows as "".
        addressView.setText(TextUtils.isEmpty(getFakeAddress().address) ? ""
                : getFakeAddress().address);
        
    }

    private RegionInfoPlusCityIdAndName getFakeAddress() {
        return FakeAddressCache.getInstance().getFakeAddress();
    }

    /**
     * Stops at the first failing check, so at most one toast appears; for example, a blank name
     * reports only the name, even if the phone is also empty.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            showToast("电话不能为空或者格式不正确");
        } else if (!DisplayUtils.isPhoneNumber(phoneInput
                .getText().toString().trim())) {
            showToast("电话格式不正确");
        } else if (TextUtils.isEmpty(addressView.getText().toString().trim())) {
            showToast("地址不能为空");
        } else if (TextUtils.isEmpty(doorplateInput.getText().toString().trim())) {
            showToast("门牌号等不能为空");
        } else {
            valid = true;
        }
        return valid;
    }
}
