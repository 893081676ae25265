/*
 * A list row for one Goods: image, title, price, an optional struck-through market price, a label
 * image, and plus/minus buttons that change a local quantity. bind stores the goods and starting
 * count, fills the views, then calls refreshState, which reads goods.tip and so works only after a
 * goods is bound. Button taps change count and redraw first, then pass this item to the
 * ChangeCountListener; getGoods writes the count into goods.amount as a string.
 */
package com.elvonia.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.request.UpdateCartGoodsInfoRequest;
import com.elvonia.taocz.R;

import java.security.InvalidParameterException;

public class GoodsListItem extends LinearLayout {
    private LKNetworkImageView iconImage;
    private LinearLayout update_layout;

    private LKNetworkImageView labelImgView;
    private String iconUrl;

    private String title;
    private TextView titleText;
    /**
     * Local quantity set by bind and changed by the buttons; refreshState hides the number and
     * minus button when it is below 1.
     */
    private int count;
    private TextView numText;

    private ImageButton minusButton;
    private ImageButton plusButton;
    private TextView sellOutText;

    private String price;
    private TextView priceText;
    private TextView oldPriceText;
    private ChangeCountListener changeCountListener;

    private Goods goods;

    private UpdateCartGoodsInfoRequest updateRequest;
    private LinearLayout contentLayout;

    public GoodsListItem(Context context) {
        this(context, null);
    }

    public GoodsListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListItem(final Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_goods_list_item,
                this, true);
        initViews();
    }

    private void initViews() {
        labelImgView = (LKNetworkImageView) findViewById(R.id.goods_list_item_tag);
        update_layout = (LinearLayout) findViewById(R.id.goods_list_item_update_layout);
        sellOutText = (TextView) findViewById(R.id.goods_list_item_sell_out);
        contentLayout = (LinearLayout) findViewById(R.id.goods_list_item_layout);
        iconImage = (LKNetworkImageView) findViewById(R.id.goods_list_item_image);
        titleText = (TextView) findViewById(R.id.goods_list_item_title);
        priceText = (TextView) findViewById(R.id.goods_list_item_price);
        numText = (TextView) findViewById(R.id.goods_list_item_num);

        plusButton = (ImageButton) findViewById(R.id.goods_list_item_btn_plus);
        oldPriceText= (TextView) findViewById(R.id.goods_list_item_old_price);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count and display change before the listener runs, so a listener calling
                // getGoods already sees the new amount; the fly-to-cart animation then starts from
                // the image's window position, which requires the view's context to be an Activity
                // for the cast.
                count++;
                refreshState();
                if (changeCountListener != null) {
                    changeCountListener.onIncrease(GoodsListItem.this);
                }
                int[] location = new int[2];
                iconImage.getLocationInWindow(location);
                CartAnimator.getInstance().startFlyToCart(
                        (Activity) getContext(), iconImage, location);
            }
        });

        minusButton = (ImageButton) findViewById(R.id.goods_list_item_btn_minus);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                count--;
                refreshState();
                if (changeCountListener != null) {
                    changeCountListener.onDecrease(GoodsListItem.this);
                }
            }
        });
    }

    private void refreshState() {
        // Only tip 0 shows the quantity controls; any other value hides them and shows the
        // sell-out text instead.
        if (goods.tip == 0) {
            update_layout.setVisibility(VISIBLE);
            sellOutText.setVisibility(GONE);
        } else {
            update_layout.setVisibility(GONE);
            sellOutText.setVisibility(VISIBLE);
        }
        // With count 0 only the plus button remains; with count 2 the number "2" and the minus
        // button appear.
        if (count < 1) {
            numText.setVisibility(GONE);
            minusButton.setVisibility(GONE);
        } else {
            numText.setText("" + count);
            numText.setVisibility(VISIBLE);
            minusButton.setVisibility(VISIBLE);
        }
    }

    public void bind(Goods data, int count) {
        goods = data;
        setIconUrl(goods.goodsImage);
        setTitle(goods.goodsName);
        // The price gets a yen prefix, so "12.5" displays as "￥12.5"; a null price becomes
        // "￥null", so setPrice's null check is not triggered from here.
        setPrice("￥"+goods.price);
        setLabel(goods);// 加小label
        this.count = count;

        // With an empty market price the old price view is hidden.
        if(!TextUtils.isEmpty(goods.marketPrice)) {
            // Both strings are parsed as doubles, so non-numeric text throws
            // NumberFormatException. With flag 2, marketPrice "15" and price "12.5", "￥15" shows
            // struck through; an equal or lower market price hides it. INVISIBLE keeps the view's
            // space in the row.
            if (goods.flag == 2 && Double.parseDouble(goods.marketPrice) > Double.parseDouble(goods.price)) {
                oldPriceText.setText("￥" + goods.marketPrice);
                // setFlags replaces the paint's flags with the strike-through flag alone.
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setVisibility(View.VISIBLE);
            } else {
                oldPriceText.setVisibility(View.INVISIBLE);
            }
        } else {
            oldPriceText.setVisibility(View.INVISIBLE);
        }

        refreshState();
    }

    private void setLabel(Goods data) {
        // Only the first label's image is shown; a null or empty label list hides the view.
        if(data.labels == null || data.labels.size() == 0){
            labelImgView.setVisibility(View.GONE);
        }else{
            labelImgView.setUrl(data.labels.get(0).imageUrl);
            labelImgView.setVisibility(View.VISIBLE);
        }
    }

    public void setIconUrl(String iconUrl) {
        // An empty URL shows the default image but leaves the iconUrl field unchanged, so
        // getIconUrl can still return an earlier URL.
        if (TextUtils.isEmpty(iconUrl)) {
            iconImage.setDefaultImageResId(R.drawable.ic_default_image);
            iconImage.setUrl(null);
        } else {
            this.iconUrl = iconUrl;
            iconImage.setUrl(this.iconUrl);
        }
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setTitle(String title) {
        // A null goods name makes bind throw here, before the count is stored.
        if (title == null) {
            throw new InvalidParameterException("title can't be null");
        }
        this.title = title;
        titleText.setText(this.title);
    }

    public String getTitle() {
        return this.title;
    }

    public void setPrice(String price) {

        if (price == null) {
            throw new InvalidParameterException("price can't null");
        }
        this.price = price;
        // Looks up the same view id as initViews into a local that shadows the priceText field.
        TextView priceText = (TextView) findViewById(R.id.goods_list_item_price);
        priceText.setText(this.price);
    }

    public String getPrice() {
        return this.price;
    }

    public Goods getGoods() {
        // Writes into the bound Goods object itself, so count 3 sets its amount to "3" for every
        // holder of that object.
        goods.amount = "" + count;
        return goods;
    }

    public interface ChangeCountListener {
        public void onIncrease(GoodsListItem item);

        public void onDecrease(GoodsListItem item);
    }

    /**
     * Holds one listener; each call replaces the previous one.
     */
    public void setChangeCountLisener(ChangeCountListener changeCountLisener) {
        this.changeCountListener = changeCountLisener;
    }

}
