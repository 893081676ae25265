/*
 * Shows one cart activity row with a title, a price description, a price, and either a quantity
 * stepper or an error tip. bindActivity fills the views from an Activities.Activity and chooses
 * which of the two containers is visible. The add and delete buttons forward taps to a
 * CountChangeListener set through setChangeCountListener; while none is set, taps are ignored.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvonia.util.ImageUtils;
import com.elvonia.mobile.data.Activities;
import com.elvonia.taocz.R;

public class CartActivityItem extends FrameLayout {

    private View deleteButton;
    private View addButton;
    private TextView titleView;
    private TextView priceDescView;
    private TextView priceView;
    private View errorContainer;
    private TextView errorTipView;
    private View countContainer;
    private TextView countView;
    private CountChangeListener listener;

    public CartActivityItem(Context context) {
        this(context, null);
    }

    public CartActivityItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartActivityItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cart_activity_item, this, true);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        priceDescView = (TextView) findViewById(R.id.text_price_desc);
        priceView = (TextView) findViewById(R.id.text_price);
        errorContainer = findViewById(R.id.cont_error);
        errorTipView = (TextView) findViewById(R.id.text_tip);
        countContainer = findViewById(R.id.cont_count);
        addButton = findViewById(R.id.img_add_goods);
        deleteButton = findViewById(R.id.img_delete_goods);
        countView = (TextView) findViewById(R.id.txt_goods_count);

        // listener is read at tap time, so a listener set after construction still receives the
        // taps.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIncrease(CartActivityItem.this);
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDecrease(CartActivityItem.this);
                }
            }
        });
    }

    public void bindActivity(Activities.Activity data) {
        // An empty title leaves the previous text in place, so a reused row keeps its old title.
        if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(data.title);
        }
        priceDescView.setText(data.priceDesc);
        // The price goes through ImageUtils.formatPrice and gets the yen sign in front.
        priceView.setText("￥" + ImageUtils.formatPrice(data.price));

        // A non-empty errorMsg hides the stepper and shows the tip. Otherwise the tip is hidden
        // and the amount is shown, so amount 3 shows "3".
        if (!TextUtils.isEmpty(data.errorMsg)) {
            errorContainer.setVisibility(VISIBLE);
            countContainer.setVisibility(GONE);
            errorTipView.setText(data.errorMsg);
        } else {
            errorContainer.setVisibility(GONE);
            countContainer.setVisibility(VISIBLE);
            countView.setText(String.valueOf(data.amount));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setChangeCountListener(CountChangeListener listner) {
        this.listener = listner;
    }

    /**
     * Callbacks only report which row was tapped; the count text is not changed here, so the
     * receiver updates the data and binds the row again.
     */
    public interface CountChangeListener {
        void onIncrease(CartActivityItem item);

        void onDecrease(CartActivityItem item);
    }
}
