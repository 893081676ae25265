/*
 * Lets the user create a delivery address or edit and delete an existing one. onCreate reads the
 * operate value and region from AddressIntent. "add" leaves the form empty; any other value fills
 * it from the passed address and shows the delete button. The title-bar save button dispatches to
 * submitNewAddress or submitEditAddress, which validate and then send a request, while delete goes
 * through a confirmation dialog. All three requests report to handleSuccess and handleFailure,
 * which tell them apart by reference; success broadcasts the address-change action and closes the
 * screen.
 */
package com.elvonia.mobile.business.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TitleBarFactory;
import com.elvonia.mobile.data.AddAddressRequsetResponse;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.data.SearchAddInfo;
import com.elvonia.mobile.intent.AddressIntent;
import com.elvonia.mobile.request.AddAddressRequest;
import com.elvonia.mobile.request.DelAddressRequest;
import com.elvonia.mobile.request.EditAddressRequset;
import com.elvonia.mobile.widget.ConfirmDialog;
import com.elvonia.mobile.widget.SwitchView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.io.UnsupportedEncodingException;

public class AddNewAddressActivity extends LKTitleBarActivity implements View.OnClickListener {

	EditText phoneEdit;
	EditText addressEdit;
	EditText consigneeEdit;
	com.elvonia.mobile.widget.DialogWidget dialogWidget;
    String tempTextQ;
    String tempTextR;
    String tempTextD;
    String tempTextE;
	AddressInfo addPlaceholder;
	AddressInfo editPlaceholder;
	AddressInfo unusedAddress;
	AddressInfo originalAddress;
	private SearchAddInfo searchAddInfo;
	private RegionInfoPlusCityIdAndName initialRegion;
	private RegionInfoPlusCityIdAndName currentRegion;
	public String defaultFlag = "1";
	String action = null;
	/**
	 * Copied from the passed address in edit mode and sent as addr_id by both the edit and delete
	 * requests; it stays null in add mode or when no address was passed.
	 */
	String addressId;
	/**
	 * Each request field holds the request last sent of its kind, so the shared handlers can match
	 * a reply against it by reference and then clear it.
	 */
	AddAddressRequest addRequest;
	private EditAddressRequset editRequest;
	private DelAddressRequest deleteRequest;
	private SwitchView defaultSwitch;
	HttpCode responseCode;
	AddAddressRequsetResponse addResponse;
	Button deleteButton;
	public Configuration configuration =null;
	private final static int REQUEST_UNUSED_CODE = 12;
	private ConfirmDialog loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newaddress_activity);
		AddressIntent intent =  new AddressIntent(getIntent());
		action = intent.getOperate();
		initialRegion = intent.getRegion();
		initViews();
		
		
		// initViews must have run first, because the edit branch writes into the views it
		// looks up.
		if("add".equals(action)){
			setTitleText("新增收货地址");
		}else{
			setTitleText("编辑地址");
			// A null address leaves the form empty, the delete button untouched and addressId
			// null, although the screen still saves through the edit path.
			originalAddress = intent.getAddressInfo();
            if(originalAddress!=null){
			phoneEdit.setText(originalAddress.phone_mob);
			addressEdit.setText(originalAddress.address);
			consigneeEdit.setText(originalAddress.consignee);
			if(originalAddress.defaults == 1){
				defaultSwitch.setState(true);
			}else{
				defaultSwitch.setState(false);
			}
			deleteButton.setVisibility(View.VISIBLE);
			addressId = originalAddress.addr_id;
			}
		}
		// The save button treats a null operate value as edit, matching the title chosen above.
		getTitleBar().setRightView(TitleBarFactory.createMyRightText(this, "保存"), null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("add".equals(action)){
					try {
						submitNewAddress();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					try {
						submitEditAddress();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.phone);
		addressEdit = (EditText) findViewById(R.id.number);
		consigneeEdit = (EditText) findViewById(R.id.name);
		deleteButton = (Button) findViewById(R.id.del_1addressinfo);
		defaultSwitch = (SwitchView) findViewById(R.id.swith_notify);
		// Each callback sets the switch to the state it reports, so getState matches the user's
		// last toggle when the form is submitted.
		defaultSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			
			@Override
			public void onStateOn(View arg0) {
				defaultSwitch.setState(true);
				
			}
			
			@Override
			public void onStateOff(View arg0) {
				defaultSwitch.setState(false);
			}
		});
		deleteButton.setOnClickListener(this);
		addPlaceholder = new AddressInfo();
		editPlaceholder = new AddressInfo();
	}
	
	private void submitNewAddress() throws UnsupportedEncodingException {
		// Cancelling first means addRequest only ever tracks the newest add, so the handlers'
		// reference checks refer to it.
		if (addRequest!= null) {
			addRequest.cancel();
		}

		// On a validation failure validateInput has already shown a toast, and nothing is sent.
		if (validateInput()) {
			AddAddressRequest.Input input = AddAddressRequest.newInput();
			input.consignee= consigneeEdit.getText().toString();
			input.phone_mob= phoneEdit.getText().toString();
			input.address = addressEdit.getText().toString();
			// State 1 is SwitchView.STATE_OFF: an off switch sends "0" and an on switch "1", as
			// loading maps defaults == 1 to switch on.
			if(defaultSwitch.getState() == 1){
				input.defaults = "0";
			}else{
				input.defaults = "1";
			}
			addRequest = new AddAddressRequest(input,this, String.class);
			showLoading("加载中");
			sendRequest(addRequest, new RequestListener() {
				@Override
				public void onSuccess(BaseRequest request, Object result) {
					handleSuccess(request, result);
				}

				@Override
				public void onError(BaseRequest request, int errorCode, String message) {
					handleFailure(request, message);
				}
			});
		}
	}
	
	private void deleteAddress() {
		if (deleteRequest!= null) {
			deleteRequest.cancel();
		}
		DelAddressRequest.Input input = DelAddressRequest.newInput();
		input.addr_id = this.addressId;
		deleteRequest = new DelAddressRequest(input, this, HttpCode.class);
		showLoading("删除中");
		sendRequest(deleteRequest, new RequestListener() {
			@Override
			public void onSuccess(BaseRequest request, Object result) {
				handleSuccess(request, result);
			}

			@Override
			public void onError(BaseRequest request, int errorCode, String message) {
				handleFailure(request, message);
			}
		});
	}
	
	private void submitEditAddress() throws UnsupportedEncodingException {
		if (editRequest != null) {
			editRequest.cancel();
		}
		// The edit request takes defaults as an int, whereas the add path sends the strings "0"
		// and "1".
		if (validateInput()) {
		EditAddressRequset.Input input = EditAddressRequset.newInput();
		input.phone_mob= phoneEdit.getText().toString();
		input.consignee= consigneeEdit.getText().toString();
		input.addr_id= addressId;
		input.address = addressEdit.getText().toString();
		// Same mapping as the add path.
		if(defaultSwitch.getState() == 1){
			input.defaults = 0;
		}else{
			input.defaults = 1;
		}
		editRequest = new EditAddressRequset(input, this, String.class);
		showLoading("加载中");
		sendRequest(editRequest,new RequestListener() {
			
			@Override
			public void onSuccess(BaseRequest request, Object result) {
				handleSuccess(request, result);
			}
			@Override
			public void onError(BaseRequest request, int errorCode, String message) {
				handleFailure(request,message);
			}
		});
		}
	}

	private void handleSuccess(BaseRequest request, Object result) {
		// Requests are matched by identity, not equality. A reply that matches no field skips
		// every branch but still broadcasts, dismisses the loader and finishes.
		if (request == addRequest) {
			addRequest = null;
			showToast("添加成功");
		} else if (request == deleteRequest) {
			deleteRequest = null;
			showToast("删除成功");
		} else if (request == editRequest) {
			editRequest = null;
			showToast("编辑成功");
		}

		// Listeners such as AddressActivity's receiver reload the current address and saved list
		// on this action.
		LocalBroadcastManager.getInstance(
				AddNewAddressActivity.this).sendBroadcast(
				new Intent("com.elvonia.merchant.address_change"));

		dismissLoading();
		finish();

	}

	/**
	 * Unlike success, failure keeps the screen open so the user can retry with the same form
	 * contents.
	 */
	private void handleFailure(BaseRequest request, String message) {
		if (request == addRequest) {
			addRequest = null;
			addPlaceholder = new AddressInfo();
		} else if (request == deleteRequest) {
			deleteRequest = null;
		} else if (request == editRequest) {
			editRequest = null;
			editPlaceholder = new AddressInfo();
		}
		// An empty or null server message is replaced by a generic network-error text before the
		// toast.
		if (TextUtils.isEmpty(message)) {
			message = "网络不给力，请稍后再试";
		}
		showToast(message);
		dismissLoading();
	}

	/**
	 * Checks run in a fixed order and the first failure toasts and returns false. For example, a
	 * consignee of "  " trims to empty and fails before the phone is looked at. Only the checks
	 * trim; the submit methods send the untrimmed text.
	 */
	private boolean validateInput() {
		if (TextUtils.isEmpty(consigneeEdit.getText().toString().trim())) {
			showToast("取件人不能为空");
			return false;
		}
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			showToast("电话不能为空或者格式不正确");
			return false;
		}
		if (!DisplayUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
			showToast("电话格式不正确");
			return false;
		}
		if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			showToast("地址不能为空");
			return false;
		}
	return true;
	}
	

	/**
	 * Only the positive button starts deleteAddress; the negative button just lets the dialog
	 * close.
	 */
	private void showDeleteDialog(){
		new AlertDialog.Builder(this).setTitle("确定删除地址吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				deleteAddress();
			}})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {} 
		}) .create().show();
	}


	@Override
	public void onClick(View v) {
		// The activity is registered only on the delete button, so other views never reach this
		// method.
		if(v==deleteButton){
			showDeleteDialog();
		}
		
	}
}
