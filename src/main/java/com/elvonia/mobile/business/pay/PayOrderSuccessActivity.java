/*
 * Shows the screen that follows a successful payment and fetches optional share content for the
 * paid order. onCreate reads the order id from the launching intent, wires the overlay, share,
 * detail and continue buttons, and then calls requestShareInfo with that id. The share UI starts
 * hidden as laid out. Only a successful response that has both an image URL and share data makes
 * the share container and the dismiss overlay visible. The same response stores the share data in
 * shareInfo.
 */
package com.elvonia.mobile.business.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.intent.SafeOrderIdIntent;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.OrderShareInfoRequest;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class PayOrderSuccessActivity extends LKTitleBarActivity {

    private RelativeLayout dismissLayout;
    private Button dismissButton;
    private ImageButton shareButton;
    private View shareContainer;
    private LKNetworkImageView shareImage;
    /**
     * Set only by a successful response that also has an image URL, so it stays null whenever the
     * share UI was never shown.
     */
    private OrderShareInfoRequest.Share shareInfo;
    /**
     * Kept so that a later call to requestShareInfo can cancel the request still in flight before
     * sending a new one.
     */
    private OrderShareInfoRequest shareInfoRequest;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_paysuccess_layout);
        setTitleText("支付成功");
        
        // The order id is read through SafeOrderIdIntent. A null or empty id shows a toast and
        // finishes the activity.
        SafeOrderIdIntent orderIdIntent = new SafeOrderIdIntent(getIntent());
        orderId = orderIdIntent.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            showToast("获取订单号失败");
            finish();
        }

        // The overlay can be closed by tapping it or its dismiss button, and both only hide it. It
        // becomes visible again only through a successful share-info response.
        dismissLayout = (RelativeLayout) findViewById(R.id.pay_success_dismiss_layout);
        dismissLayout.setClickable(true);
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLayout.setVisibility(View.GONE);
            }
        });

        dismissButton = (Button) findViewById(R.id.pay_success_dismiss_button);
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLayout.setVisibility(View.GONE);
            }
        });

        // The overlay's share image first hides the overlay and then takes the same onShareClicked
        // path as btn_share.
        shareButton = (ImageButton) findViewById(R.id.pay_success_share_image);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLayout.setVisibility(View.GONE);

                PayOrderSuccessActivity.this.onShareClicked();
            }
        });

        shareContainer = findViewById(R.id.cont_share);
        shareImage = (LKNetworkImageView) findViewById(R.id.img_share);

        Button shareBtn = (Button) findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayOrderSuccessActivity.this.onShareClicked();
            }
        });

        Button detailBtn = (Button) findViewById(R.id.btn_detail);
        detailBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayOrderSuccessActivity.this.openOrderDetail(orderId);
            }
        });

        Button continueBtn = (Button) findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayOrderSuccessActivity.this.continueShopping();
            }
        });

        // This runs after all views are looked up, because the success callback writes to
        // shareContainer, dismissLayout and shareImage.
        requestShareInfo(orderId);
    }

    /**
     * Cancels any earlier request, then sends a new one with the given order id. The listener
     * changes views only on success. onError does nothing, so after a failure the share views keep
     * whatever visibility they had.
     */
    private void requestShareInfo(String orderId) {
        if (this.shareInfoRequest != null) {
            this.shareInfoRequest.cancel();
        }
        
        OrderShareInfoRequest.Input input = new OrderShareInfoRequest.Input();
        input.orderId = orderId;
        this.shareInfoRequest = new OrderShareInfoRequest(this, input);
        sendRequest(this.shareInfoRequest, new RequestListener<OrderShareInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, OrderShareInfoRequest.Response response) {
                // Both parts are needed because the image is shown in shareImage and the share
                // data is kept for sharing. If either is missing, nothing becomes visible and
                // shareInfo is not changed.
                if (!TextUtils.isEmpty(response.image) && response.share != null) {
                    shareContainer.setVisibility(View.VISIBLE);
                    dismissLayout.setVisibility(View.VISIBLE);

                    shareImage.setUrl(response.image);
                    shareInfo = response.share;
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorInfo) {

            }
        });
       
    }

    /**
     * Starts main tab 2 and then the order screen with order type 1 on top of it, then finishes.
     * Back from the order screen therefore lands on that tab, not on this page.
     */
    private void openOrderDetail(String orderId) {

        startActivity(Router.mainTab(2).getIntent());
        startActivity(Router.order().setOrderType(1).getIntent());
        finish();
    }

    private void onShareClicked() {
    }
    
    /**
     * Opens main tab 0 without calling finish, so this activity stays in the back stack.
     */
    private void continueShopping() {
        startActivity(Router.mainTab(0).getIntent());

    }

}
