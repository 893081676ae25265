/*
 * Shows one goods entry: its image, name, price, spec and delivery text, an optional
 * struck-through market price, and an add-to-cart button whose tap goes to an
 * OnAddGoodsClickListener. The constructor inflates the layout, looks up the child views and
 * attaches a count badge to the cart area. bindGoods fills the main fields from a Goods object.
 * setCartCount, setMarketPrice, setTip and setOutOfStock each update one part of the entry and are
 * called separately.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.data.Goods;
import com.elvonia.taocz.R;

import java.security.InvalidParameterException;

public class GoodsBriefShow extends RelativeLayout {

    private String title;

    private String price;

    private String iconUrl;

    private String label;

    private OnAddGoodsClickListener addGoodsListener;

    private LKNetworkImageView goodsImage;

    private TextView stockOutView;

    private ImageView plusButton;

    private ImageView addToCartButton;

    private ImageView basketIcon;

    private TczNetworkImageView labelImage;

    private TextView specView;

    private int quantity;

    private TextView deliveryView;

    /**
     * Parsed from the bound goods' specId by bindGoods; 0 before any binding.
     */
    private long specId;

    private BadgeView badgeView;

    private RelativeLayout cartLayout;

    private TextView oldPriceView;

    private LinearLayout plusLayout;

    private String spec;

    private int tip;

    private Goods goods;

    public GoodsBriefShow(Context context) {
        this(context, null);
    }

    public GoodsBriefShow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsBriefShow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.home_goods_show, this);
        // The badge is created before initViews but attached only after it, because its target,
        // cartLayout, is looked up there.
        badgeView = new BadgeView(context);
        initViews();
        configureBadge(badgeView, cartLayout);
    }

    private void initViews() {
        specView = (TextView) findViewById(R.id.brief_goods_spec);
        deliveryView = (TextView) findViewById(R.id.brief_goods_peisong);
        plusButton = (ImageView) findViewById(R.id.brief_plus_btn);
        addToCartButton = (ImageView) findViewById(R.id.add_to_cart);
        stockOutView = (TextView) findViewById(R.id.brief_stock_out);
        goodsImage = (LKNetworkImageView) findViewById(R.id.goods_img);
        oldPriceView = (TextView) findViewById(R.id.goods_brief_price_old);

        plusLayout = (LinearLayout) findViewById(R.id.brief_plus_linear);
        // The basket icon is the add button's image, in the cart area that the count badge sits on.
        cartLayout = (RelativeLayout) findViewById(R.id.brief_cart_layout);
        basketIcon = addToCartButton;

        addToCartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addGoodsListener != null) {
                    // The listener receives the plus image view, not the add button that was
                    // tapped.
                    addGoodsListener.onAddGoodsClick(findViewById(R.id.brief_plus_btn));
                }
            }
        });
    }

    private void configureBadge(BadgeView badgeView, RelativeLayout card) {
        badgeView.setTargetView(card);
        badgeView.setTextSize(6.5f);
        badgeView.setBadgeGravity(Gravity.CENTER_HORIZONTAL);
        badgeView.setBadgeMargin(5, 0, 0, 0);
    }

    public void clear() {
    }

    public void bindGoods(Goods goods) {
        // Parsing comes first, so a specId that is not a decimal long throws NumberFormatException
        // before any view changes.
        specId = Long.parseLong(goods.specId);

        this.goods = goods;
        // The first image-list entry wins over the single goodsImage field when it exists and is
        // non-empty. A null list, an empty list or an empty first entry falls back to goodsImage.
        if (this.goods.goodsImageList!=null&&!this.goods.goodsImageList.isEmpty()&& !TextUtils.isEmpty(this.goods.goodsImageList.get(0))) {
            setIconUrl(this.goods.goodsImageList.get(0));
        } else {
            setIconUrl(this.goods.goodsImage);
        }
        specView.setText(goods.specName);
        deliveryView.setText(goods.delivery);
        // setTitle throws InvalidParameterException for a null goods name. The price string is
        // never null, because it is built by concatenation.
        setTitle(this.goods.goodsName);
        setPrice("\u00a5" + this.goods.price);
    }

    private void setLabel(Goods goods) {
        if (goods.labels == null || goods.labels.size() == 0) {
            labelImage.setVisibility(View.GONE);
        } else {
            labelImage.setUrl(goods.labels.get(0).imageUrl);
            labelImage.setVisibility(View.VISIBLE);
        }
    }

    public long getSpecId() {
        return specId;
    }

    public void setOutOfStock() {
        addToCartButton.setEnabled(false);
        cartLayout.setVisibility(View.GONE);
    }

    public void setCartCount(Goods goods) {
        // Reads this spec's count from the shared cart store, so call it again whenever the cart
        // changes.
        int count = AppHelper.getCartStore().getGoodsCount(goods.specId);
        if (badgeView != null) {
            badgeView.setBadgeCount(count);
        }
    }

    public void setMarketPrice(Goods goods) {
        // The old price shows only when flag is 2 and the market price is higher. For example,
        // market "12.5" against price "9.9" shows, and equal prices hide it. When flag is 2, both
        // prices are parsed as doubles, so a null or non-numeric value throws.
        if (goods.flag == 2&&Double.parseDouble(goods.marketPrice)>Double.parseDouble(goods.price)) {
            oldPriceView.setText("\uffe5" + goods.marketPrice);
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.setVisibility(View.VISIBLE);
        } else {
            oldPriceView.setVisibility(View.GONE);
        }
    }

    public void setTip(int tip) {
        // Tip 0 enables adding and shows the plus area. Tip 1 disables adding, hides the plus area
        // while keeping its space, and shows a short stock notice. Other values change nothing.
        if (tip == 0) {
            plusLayout.setVisibility(View.VISIBLE);
            this.addToCartButton.setEnabled(true);
            basketIcon.setImageResource(R.drawable.tab_basket02);
        } else {
            if (tip == 1) {
                plusLayout.setVisibility(View.INVISIBLE);
                this.addToCartButton.setEnabled(false);
                Toast.makeText(getContext(), "商品库存不足", Toast.LENGTH_SHORT).show();
                basketIcon.setImageResource(R.drawable.tab_basket02);
            }
        }
    }

    public int getTip() {
        return tip;
    }

    /**
     * 设置图片地址
     */
    public void setIconUrl(String url) {
        // The URL is stored even when null, but the image view is updated only for a non-null URL,
        // so it keeps its previous picture.
        iconUrl = url;
        if (iconUrl != null) {
            goodsImage.setUrl(iconUrl);
        }
    }

    /**
     * 获取图片地址
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public ImageView getImageView() {
        return goodsImage;
    }

    public void setTitle(String title) {
        if (title == null) {
            throw new InvalidParameterException("title can't be null");
        }
        this.title = title;
        ((TextView) findViewById(R.id.brief_goods_name)).setText(this.title);
    }

    public String getTitle() {
        return title;
    }

    public void setPrice(String price) {
        if (price == null) {
            throw new InvalidParameterException("price can't null");
        }
        this.price = price;
        ((TextView) findViewById(R.id.brief_goods_price)).setText(this.price);
    }

    public String getPrice() {
        return price;
    }

    public void setOnAddGoodsClickListener(OnAddGoodsClickListener listener) {
        this.addGoodsListener = listener;
    }

    /**
     * Callback for taps on the add button; the click handler in initViews shows which view it
     * receives.
     */
    public static interface OnAddGoodsClickListener {
        public void onAddGoodsClick(View iconView);
    }
}
