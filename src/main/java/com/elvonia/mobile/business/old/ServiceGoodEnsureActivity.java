/*
 * Shows a confirmation screen for one service goods item taken from the launching intent, lets the
 * user change the quantity with a running total, and submits an order. The add and reduce taps
 * update the shared quantity, which also drives the total and the request. A submit tap asks for
 * login first if needed, then sends the order. On success the screen closes and the payment page
 * opens for the returned order number.
 */
package com.elvonia.mobile.business.old;

import java.math.BigDecimal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.EnsureServiceGoodsDate;
import com.elvonia.mobile.data.ServiceGoodsResult;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.intent.ServiceGoodsIntent;
import com.elvonia.mobile.request.SubmitServiceGoodRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class ServiceGoodEnsureActivity extends LKTitleBarActivity implements View.OnClickListener {
	
	private TextView nameText;
	private TextView priceText;
	private ImageView reduceImage;
	private TextView numText;
	private ImageView addImage;
	private TextView totalText;
	private Button submitButton;
	
	private EnsureServiceGoodsDate goods;
	private SubmitServiceGoodRequest submitRequest;
	
	/**
	 * Starts at 1 and never drops below 1; it feeds the quantity label, the total and the
	 * request's goodsNum.
	 */
	private int quantity = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicegoodensure);
		
		setTitleText("确认提交");
		
		// With no goods in the intent, initViews is skipped, so the view fields stay null and no
		// click listeners are attached.
		goods = new ServiceGoodsIntent(getIntent()).getServiceGoods();
		
		if(goods != null){
			initViews();
		}
	}
	
	private void initViews() {
		nameText = (TextView) findViewById(R.id.servicegood_name);
		priceText = (TextView) findViewById(R.id.servicegood_price);
		reduceImage = (ImageView) findViewById(R.id.img_reduce);
		numText = (TextView) findViewById(R.id.servicegood_num);
		addImage = (ImageView) findViewById(R.id.img_add);
		totalText = (TextView) findViewById(R.id.servicegood_total);
		submitButton = (Button) findViewById(R.id.button_submit);
		
		nameText.setText(goods.name);
		// The total starts equal to the unit price because quantity starts at 1.
		priceText.setText("￥"+goods.price);
		totalText.setText("￥"+goods.price);
		
		addImage.setOnClickListener(this);
		reduceImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Matches the tapped view by identity against the stored fields.
		if (v == addImage) {
			increase();
		} else if (v == reduceImage) {
			decrease();
		} else if(v == submitButton){
			// When not logged in, the order is sent only from the login callback's success; on
			// failure a toast is shown and nothing is sent.
			if (!AppHelper.isLoggedIn()) {
				AppHelper.startWithCallback(this, new AppHelper.Callback() {

					@Override
					public void onSuccess() {
						submitOrder();
					}

					@Override
					public void onFailure() {
						showToast("登录失败");
					}
				});
			} else {
				submitOrder();
			}
		}
	}
	
	void decrease() {
		// Keeps a floor of 1: at 2 it drops to 1 and the total becomes the price times 1; at 1
		// nothing changes.
		if (1 != quantity) {
			quantity--;
			numText.setText(""+quantity);
			// BigDecimal multiplication with toPlainString gives a plain decimal string, e.g.
			// price 12.5 and quantity 3 give ￥37.5.
			totalText.setText("￥"+new BigDecimal(goods.price).multiply(BigDecimal.valueOf(quantity)).toPlainString());
		}
	}

	void increase() {
		// There is no upper bound on quantity.
		quantity++;
		numText.setText(""+quantity);
		totalText.setText("￥"+new BigDecimal(goods.price).multiply(BigDecimal.valueOf(quantity)).toPlainString());
	}
	
	private void submitOrder() {
		// Cancels any pending submission so that only the newest request is outstanding.
		if (submitRequest != null)
			submitRequest.cancel();
		
		SubmitServiceGoodRequest.Input input = new SubmitServiceGoodRequest.Input();
		input.cityId = "1";
		input.goodsNum = ""+quantity;
		input.specId = goods.spid;
		// Reads the user id at send time, after any login from the callback path has finished.
		input.userId = AppHelper.getUserSession().getUserId();
		input.os="android";

		
		submitRequest = new SubmitServiceGoodRequest(input, this, ServiceGoodsResult.class);
		
		showLoading("加载中");
		sendRequest(submitRequest, new RequestListener() {
			@Override
			public void onSuccess(final BaseRequest request, Object result) {
				dismissLoading();
				// Clearing the field stops a later submit from cancelling a request that has
				// already completed.
				submitRequest = null;
				// This screen is finished first, then the payment screen is started with the order
				// number from the result.
				finish();
				ServiceGoodsResult returnResult =(ServiceGoodsResult)result;
				startActivity(Router.payOrderById(returnResult.orderSnMain).setFlag("s7g").getIntent());
			}

			@Override
			public void onError(final BaseRequest request, final int errorCode, final String errorMessage) {
				dismissLoading();
				submitRequest = null;
				// Falls back to a generic network message when the server gives no text.
				showToast(TextUtils.isEmpty(errorMessage) ? "网络不给力请稍后再试" : errorMessage);
			}
		});
	}
	
}
