/*
 * Collects a booking for one item (time, phone, address, contact name and an optional remark) and
 * submits it to the server. onCreate reads the item id from the launching intent and closes the
 * screen at once if the id is empty. Tapping the time row opens a CoverFlowPopup over the scroll
 * view. Tapping submit runs validateInput and then sends a SubmitServiceRequest. The submitRequest
 * field is shared between submitBooking and the request callbacks, and it is non-null only while a
 * submission is pending. On success the screen opens the service order list, finishes, and sends a
 * local broadcast.
 */
package com.elvonia.mobile.business.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.request.SubmitServiceRequest;
import com.elvonia.mobile.intent.ItemIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.coverflow.CoverFlowPopup;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/**
 * 预约的页面activity
 */
public class EnsureServiceActivity extends LKTitleBarActivity implements View.OnClickListener {

    private LinearLayout timeLayout;

    private TextView timeText;
    private Button submitButton;
    private EditText addressEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText noticeEdit;
    private ScrollView scrollView;
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensureservice);
        setTitleText("预约");
        initViews();
        // The views are set up before this check, so an empty id still shows the toast and calls
        // finish. onCreate returns normally after that.
        itemId = new ItemIntent(getIntent()).getItemId();
        if (TextUtils.isEmpty(itemId)) {
            showToast("参数有误");
            finish();
        }
    }

    private void initViews() {
        timeLayout = (LinearLayout) findViewById(R.id.linear_time);
        timeText = (TextView) findViewById(R.id.tv_time);
        submitButton = (Button) findViewById(R.id.button_submit);
        addressEdit = (EditText) findViewById(R.id.edittext_address);
        nameEdit = (EditText) findViewById(R.id.edittext_name);
        phoneEdit = (EditText) findViewById(R.id.edittext_phone);
        noticeEdit = (EditText) findViewById(R.id.edittext_notice);
        scrollView = (ScrollView) findViewById(R.id.sv);
        timeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == timeLayout) {
            CoverFlowPopup popup = new CoverFlowPopup();
            // The booking sends whatever text timeText holds at submit time, and this popup is
            // handed that view.
            popup.show(getWindow(), this, scrollView, timeText, 1, 3);
        } else if (view == submitButton) {
            submitBooking();
        }

    }

    private void submitBooking() {
        // The pending submission is cancelled before validation runs. A second tap therefore drops
        // the in-flight request even when the new input fails validation.
        if (submitRequest != null) {
            submitRequest.cancel();
        }
        if (validateInput()) {
            SubmitServiceRequest.Input input = new SubmitServiceRequest.Input();
            input.item_id = itemId;
            // The fields are sent as typed, without trimming, although validateInput checks the
            // trimmed text.
            input.address = addressEdit.getText().toString();
            input.contact = nameEdit.getText().toString();
            input.phone_mob = phoneEdit.getText().toString();
            input.need_time = timeText.getText().toString();
            input.remark = noticeEdit.getText().toString();
            input.source = "android";
            // String.class is the response type, and onSuccess never reads the returned data.
            submitRequest = new SubmitServiceRequest(this, input, String.class);
            showLoading("加载中");
            sendRequest(submitRequest, new RequestListener() {
                @Override
                public void onError(BaseRequest request, int errorCode, String errorMsg) {
                    dismissLoading();
                    // Clearing the field stops the next submit from cancelling a request that has
                    // already finished.
                    submitRequest = null;
                    showToast(TextUtils.isEmpty(errorMsg) ? "网络不给力请稍后再试" : errorMsg);
                }

                @Override
                public void onSuccess(BaseRequest request, Object data) {
                    dismissLoading();
                    submitRequest = null;
                    showToast("提交成功");
                    // The order list opens filtered to order type 2 and status "1,11".
                    // FLAG_ACTIVITY_CLEAR_TOP makes it reuse an existing instance in the back
                    // stack.
                    Intent intent = Router.serviceOrderList().setOrderType(2).setOrderStatus("1,11").getIntent();//对应服务列表
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    // finish() does not stop this method, so the local broadcast is still sent to
                    // in-process receivers after the screen closes.
                    Intent mIntent = new Intent("com.elvonia.submitservice");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mIntent);
                }
            });
        }
    }

    private SubmitServiceRequest submitRequest;

    /**
     * The checks run in the order time, phone, address, name, and only the first failure shows a
     * toast. Each check only tests for non-empty trimmed text, and the remark is never required.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(timeText.getText().toString().trim())) {
            showToast("时间不能为空");
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showToast("电话不能为空或者格式不正确");
        } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            showToast("地址不能为空");
        } else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast("姓名不能为空");
        } else {
            result = true;
        }
        return result;
    }
}
