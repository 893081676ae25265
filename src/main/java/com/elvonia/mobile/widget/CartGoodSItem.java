/*
 * Shows one cart goods row (image, name, price and quantity) and passes +/- taps to a
 * CountChangeListener. bind stores the Goods and chooses one of three states: an error tip, a
 * plain "x N" count for goods in a bundle, or the stepper for other goods. It also picks the
 * background depending on whether the row is last. Tapping the image opens the goods detail screen
 * built by Router. The constructor runs initViews, so the views exist before any bind.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

public class CartGoodSItem extends FrameLayout {

    /**
     * Kept so the image click can start the detail activity.
     */
    private Context context;
    private TextView countView;
    private TextView nameView;
    private TextView priceView;
    private LKNetworkImageView iconView;
    private ImageView addButton;
    private ImageView deleteButton;
    private View countContainer;
    private TextView tipView;
    private View errorContainer;
    private TextView countTextView;
    private CountChangeListener listener;
    private View dividerView;
    private Goods goods;
    private boolean inBundle;

    public CartGoodSItem(Context context) {
        this(context, null);
    }

    public CartGoodSItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartGoodSItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.cart_goods_item, this, true);
        this.context = context;
        initViews();
    }

    public void bind(Goods goods, boolean inBundle, boolean isLastItem) {
        this.goods = goods;
        this.inBundle = inBundle;
        iconView.setUrl(goods.goodsImage);
        priceView.setText("￥" + goods.price);
        nameView.setText(goods.goodsName);
        countView.setText(goods.amount);
        // An amount of 2 shows "x2".
        countTextView.setText("x" + goods.amount);
        // Each bind sets a new click listener that captures this goods' ids, so a reused row opens
        // the goods bound most recently.
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
                context.startActivity(intent);
            }
        });
        // The order of the checks matters: errorMsg wins over stock, and stock wins over overdue.
        // For example, stock 0 with overdue 1 shows the out-of-stock text.
        if (!TextUtils.isEmpty(goods.errorMsg)) {
            countContainer.setVisibility(View.GONE);
            countTextView.setVisibility(View.GONE);
            errorContainer.setVisibility(VISIBLE);
            tipView.setText(goods.errorMsg);
        } else if (goods.stock <= 0) {
            countContainer.setVisibility(View.GONE);
            countTextView.setVisibility(View.GONE);
            errorContainer.setVisibility(VISIBLE);
            tipView.setText("缺货中");
        } else if (goods.overdue == 1) {
            countContainer.setVisibility(View.GONE);
            countTextView.setVisibility(View.GONE);
            errorContainer.setVisibility(VISIBLE);
            tipView.setText("已过期");
        } else {
            errorContainer.setVisibility(View.GONE);
            // Goods in a bundle show the plain "x N" text and hide the +/- controls; other goods
            // show the controls.
            if (inBundle) {
                countTextView.setVisibility(View.VISIBLE);
                countContainer.setVisibility(View.GONE);
            } else {
                countContainer.setVisibility(View.VISIBLE);
                countTextView.setVisibility(View.GONE);
            }
        }

        // The last row gets a plain white background and the other rows use common_center_item_bg.
        if (isLastItem) {
            setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            setBackgroundResource(R.drawable.common_center_item_bg);
        }
    }

    /**
     * Returns the Goods from the latest bind, or null before the first bind.
     */
    public Goods getData() {
        return goods;
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setChangeCountLisener(CountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receivers get the row and can call getData on it to find which goods was tapped.
     */
    public interface CountChangeListener {
        void onIncrease(CartGoodSItem item);

        void onDecrease(CartGoodSItem item);
    }

    private void initViews() {
        countView = (TextView) findViewById(R.id.txt_goods_count);
        nameView = (TextView) findViewById(R.id.txt_goods_name);
        priceView = (TextView) findViewById(R.id.txt_goods_price);
        iconView = (LKNetworkImageView) findViewById(R.id.net_img_goods_icon);
        addButton = (ImageView) findViewById(R.id.img_add_goods);
        deleteButton = (ImageView) findViewById(R.id.img_delete_goods);
        countContainer = findViewById(R.id.cont_count);
        tipView = (TextView) findViewById(R.id.text_tip);
        errorContainer = findViewById(R.id.cont_error);
        countTextView = (TextView) findViewById(R.id.text_count);


        // listener is read at tap time, so it can be set before or after bind.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIncrease(CartGoodSItem.this);
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDecrease(CartGoodSItem.this);
                }
            }
        });
    }
}
