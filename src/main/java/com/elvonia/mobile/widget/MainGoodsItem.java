/*
 * A row of up to three GoodsBriefShow tiles. bind stores the three goods and fills the tiles,
 * hiding the second and third when their goods are null. Tile taps open the goods detail screen
 * and add-button taps pass the matching bound goods to the AddCartListener. The listeners read the
 * Goods fields at tap time, so after a rebind a tap refers to the newly bound goods.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.data.Goods;
import com.elvonia.taocz.R;

public class MainGoodsItem extends FrameLayout implements View.OnClickListener {

    private GoodsBriefShow firstItem;
    private GoodsBriefShow secondItem;
    private GoodsBriefShow thirdItem;

    private Goods firstGoods;
    private Goods secondGoods;
    private Goods thirdGoods;

    /**
     * Optional; add taps are dropped while it is null.
     */
    private AddCartListener addCartListener;

    public MainGoodsItem(Context context) {
        this(context, null);
    }

    public MainGoodsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainGoodsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setAddCartListener(AddCartListener addCartListener) {
        this.addCartListener = addCartListener;
    }

    public void bind(Goods goods1, Goods goods2, Goods goods3) {

        firstGoods = goods1;
        secondGoods = goods2;
        thirdGoods = goods3;

        // The first goods is bound without a null check; only slots two and three may be empty.
        firstItem.bindGoods(goods1);
        if (goods2 != null) {
            secondItem.setVisibility(VISIBLE);
            secondItem.bindGoods(goods2);
        } else {
            // GONE removes the tile from layout, so the remaining tiles take its space.
            secondItem.setVisibility(GONE);
        }

        if (goods3 != null) {
            thirdItem.setVisibility(VISIBLE);
            thirdItem.bindGoods(goods3);
        } else {
            thirdItem.setVisibility(GONE);
        }
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_maingoods_item, this, true);

        firstItem = (GoodsBriefShow) findViewById(R.id.goods1);
        secondItem = (GoodsBriefShow) findViewById(R.id.goods2);
        thirdItem = (GoodsBriefShow) findViewById(R.id.goods3);

        // All three tiles share this class's onClick, which tells them apart by identity.
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);

        // Reads firstGoods when the tap happens, not when this listener is created.
        firstItem.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
            @Override
            public void onAddGoodsClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(firstGoods);
                }
            }
        });
        secondItem.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
            @Override
            public void onAddGoodsClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(secondGoods);
                }
            }
        });
        thirdItem.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
            @Override
            public void onAddGoodsClick(View v) {
                if (addCartListener != null) {
                    addCartListener.onAddCart(thirdGoods);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == firstItem) {
            openGoodsDetail(firstGoods);
        } else if (v == secondItem) {
            openGoodsDetail(secondGoods);
        } else {
            openGoodsDetail(thirdGoods);
        }
    }

    private void openGoodsDetail(Goods goods) {
        // The detail screen is chosen by goodsId and specId and started from this view's context.
        Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
        getContext().startActivity(intent);
    }

    public interface AddCartListener {
        public void onAddCart(Goods goods);
    }
}
