/*
 * Two-tile variant of the goods row. bind fills the first tile and shows the second only when its
 * goods is non-null. An add tap passes the bound goods to the listener, runs the fly-to-cart
 * animation from that tile and broadcasts an add-cart action. A tile tap opens the goods detail
 * screen with a shared-element transition on the tapped tile's image.
 */
package com.elvonia.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.TransitionHelper;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.data.Goods;
import com.elvonia.taocz.R;

public class MainGoodsItemTwo extends FrameLayout implements View.OnClickListener {

    private GoodsBriefShow firstItem;
    private GoodsBriefShow secondItem;

    private Goods firstGoods;
    private Goods secondGoods;

    private AddCartListener addCartListener;

    /**
     * Constructor context, cast to Activity when opening the detail screen, so this view must be
     * created with an Activity context.
     */
    private Context context;

    public MainGoodsItemTwo(Context c) {
        this(c, null);
    }

    public MainGoodsItemTwo(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public MainGoodsItemTwo(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        this.context = c;
        initViews();
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void bind(Goods goods1, Goods goods2) {
        firstGoods = goods1;
        secondGoods = goods2;

        // The first goods is bound without a null check; only the second slot may be empty.
        firstItem.bindGoods(goods1);
        if (goods2 != null) {
            secondItem.setVisibility(VISIBLE);
            secondItem.bindGoods(goods2);
        } else {
            secondItem.setVisibility(GONE);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_maingoods_item_two, this, true);

        firstItem = (GoodsBriefShow) findViewById(R.id.goods1);
        secondItem = (GoodsBriefShow) findViewById(R.id.goods2);

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);

        firstItem.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
            @Override
            public void onAddGoodsClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(firstGoods);
                }

                // The animation starts from the tile's window position. Both the animation and the
                // "com.elvonia.add_cart" broadcast run even when no listener is set.
                int[] location = new int[2];
                firstItem.getLocationInWindow(location);
                CartAnimator.getInstance().startFlyToCart(
                        (Activity) getContext(), firstItem.getImageView(), location);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.elvonia.add_cart"));
            }
        });
        secondItem.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
            @Override
            public void onAddGoodsClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(secondGoods);
                }
                // Same steps as the first tile, using the second tile's position and image.
                int[] location = new int[2];
                secondItem.getLocationInWindow(location);
                CartAnimator.getInstance().startFlyToCart(
                        (Activity) getContext(), secondItem.getImageView(), location);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.elvonia.add_cart"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unlike the three-tile row, a click from neither tile does nothing.
        if (v == firstItem) {
            openGoodsDetail(firstGoods, firstItem);
        } else if (v == secondItem) {
            openGoodsDetail(secondGoods, secondItem);
        }
    }

    private void openGoodsDetail(Goods goods, GoodsBriefShow goodsClicked) {
        Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();

        // The shared element is the tapped tile's image, with its name read from the
        // R.string.trans resource.
        String transType = getResources().getString(R.string.trans);
        TransitionHelper.startSharedElementActivity((Activity) context, goodsClicked.getImageView(), transType, intent);
    }

    public interface AddCartListener {
        public void onAddCart(Goods goods);
    }
}
