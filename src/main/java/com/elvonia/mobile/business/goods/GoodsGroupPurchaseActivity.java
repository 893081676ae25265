/*
 * Shows one group-purchase promotion whose id comes from the "aid" query parameter of the
 * launching intent's data URI. It requests the promotion detail and fills the title, price,
 * struck-through market price, purchase-limit label and a grid of bundled goods from the first
 * activity returned. The add-to-cart bar works in two stages: the first tap slides the cart layout
 * and button, and the end of that animation adds the bundle and sets cartExpanded; later taps add
 * directly. After an add, the shared cart store is updated, a local broadcast is sent and the
 * badge on the cart icon is refreshed from the store.
 */
package com.elvonia.mobile.business.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TransitionHelper;
import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsActivityDetailRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class GoodsGroupPurchaseActivity extends LKTitleBarActivity {

    private GridView gridView;
    private ImageView cartImage;
    private LinearLayout cartLayout;
    private TextView activityLabel, priceLabel, oldPriceLabel, limitLabel;
    private RelativeLayout addCartLayout;
    private TextView addCartButton;
    private BadgeView badgeView;
    /**
     * False until the first slide animation ends; the addCartLayout click handler reads it to
     * choose between animating and adding directly.
     */
    private boolean cartExpanded;
    /**
     * Non-null only while a detail request is in flight; a new load cancels it first, and both
     * callbacks reset it to null.
     */
    private GoodsActivityDetailRequest detailRequest;
    /**
     * Same lifecycle as detailRequest: cancelled before a replacement is sent and cleared in both
     * onSuccess and onError.
     */
    private AddGoodsCartRequest addCartRequest;
    private GroupPurchaseAdapter goodsAdapter;
    /**
     * Only element 0 of the response list is ever read.
     */
    private List<Activities> activities;
    /**
     * Backing list for the grid; it stays null until a detail response with at least one activity
     * arrives, and getCount then returns 0.
     */
    private List<Goods> goodsList;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_group_purchase);
        setTitleText("组合购");

        // Binds the views and reads activityId. It must run before loadActivityDetail, because
        // that method reads activityId to build the request.
        initViews();
        // Loads the activity detail from the server. It is only called from onCreate.
        loadActivityDetail();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_goods_search_result);
        cartLayout = (LinearLayout) findViewById(R.id.cart_linear);
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Router.cartDetail().getIntent();
                startActivity(intent);
            }
        });
        activityLabel = (TextView) findViewById(R.id.activity_label);
        priceLabel = (TextView) findViewById(R.id.goods_labelprice);
        oldPriceLabel = (TextView) findViewById(R.id.goods_label_oldprice);
        limitLabel = (TextView) findViewById(R.id.activity_limit);
        addCartButton = (TextView) findViewById(R.id.bt_addcart);
        cartImage = (ImageView) findViewById(R.id.goods_cart_image);
        addCartLayout = (RelativeLayout) findViewById(R.id.addcart);
        /** 展示购物车数量 **/
        badgeView = new BadgeView(this);
        // The badge is drawn over the cart image and shows the count held by the shared cart
        // store.
        badgeView.setTargetView(cartImage);
        badgeView.setTextSize(8);
        addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartExpanded) {
                    addGoodsToCart();
                } else {
                    playCartAnimation();
                }
            }
        });
        // Kept as the raw string because addGoodsToCart sends it unchanged, while
        // loadActivityDetail parses it to an int.
        activityId = getIntent().getData().getQueryParameter("aid");
    }

    private void loadActivityDetail() {
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        GoodsActivityDetailRequest.Input input = new GoodsActivityDetailRequest.Input();
        // A null or empty id leaves input.aId at its default; otherwise "aid=12" becomes 12.
        if (!TextUtils.isEmpty(activityId)) {
            input.aId = Integer.parseInt(activityId);
        }
        showLoading("加载中......");
        detailRequest = new GoodsActivityDetailRequest(this, input, GoodsActivityDetailRequest.Response.class);
        sendRequest(detailRequest, new RequestListener<GoodsActivityDetailRequest.Response>() {

            @Override
            public void onSuccess(BaseRequest request, GoodsActivityDetailRequest.Response response) {
                dismissLoading();
                detailRequest = null;
                // With a null response nothing is updated and no adapter is attached, so the grid
                // stays empty.
                if (response != null) {
                    activities = response.activities;
                    if (activities.size() > 0) {
                        activityLabel.setText(" " + activities.get(0).activity.title + " ");
                        priceLabel.setText("￥" + activities.get(0).activity.price);
                        goodsList = activities.get(0).goodsList;
                        // The old price shows only when the market price is non-zero and above the
                        // sale price: price 39 with marketPrice 59 shows a struck "￥59", while
                        // marketPrice 0 or 39 hides it but keeps its space because INVISIBLE is
                        // used.
                        if (0 != activities.get(0).activity.marketPrice && activities.get(0).activity.price < activities.get(0).activity.marketPrice) {
                            oldPriceLabel.setText("￥" + activities.get(0).activity.marketPrice);
                            oldPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            oldPriceLabel.setVisibility(View.VISIBLE);
                        } else {
                            oldPriceLabel.setVisibility(View.INVISIBLE);
                        }
                        // A limit of 0 or less removes the label with GONE; a limit of 3 shows "
                        // 限购3件 ".
                        int limit = activities.get(0).activity.limitCount;
                        if (limit > 0) {
                            limitLabel.setText(" 限购" + limit + "件 ");
                            limitLabel.setVisibility(View.VISIBLE);
                        } else {
                            limitLabel.setVisibility(View.GONE);
                        }

                        // errorMsg wins over stock, so with both set the button shows errorMsg;
                        // either case greys and disables the bar, and otherwise the layout's own
                        // text and state are kept.
                        if (!TextUtils.isEmpty(activities.get(0).activity.errorMsg)) {
                            addCartLayout.setBackgroundColor(getResources().getColor(R.color.buttonBack));
                            addCartLayout.setEnabled(false);
                            addCartButton.setText(activities.get(0).activity.errorMsg);
                        } else if (activities.get(0).activity.stock <= 0) {
                            addCartLayout.setBackgroundColor(getResources().getColor(R.color.buttonBack));
                            addCartLayout.setEnabled(false);
                            addCartButton.setText("补货中");
                        }
                    }
                    // The adapter is attached even when the list is empty; getCount then reads
                    // goodsList and may return 0.
                    goodsAdapter = new GroupPurchaseAdapter();
                    gridView.setAdapter(goodsAdapter);
                }
            }

            @Override
            public void onError(BaseRequest request, int resultCode, String message) {
                dismissLoading();
                detailRequest = null;
                showToast(TextUtils.isEmpty(message) ? "网络不给力请稍后再试" : message);
            }
        });

    }

    private void updateBadgeCount() {
        // The count comes from the shared cart store, not from any response, so callers update the
        // store first.
        badgeView.setBadgeCount(AppHelper.getCartStore().getCartCount());
    }

    private void addGoodsToCart() {
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }
        AddGoodsCartRequest.Input input = new AddGoodsCartRequest.Input();
        input.flag = 4;
        input.aId = activityId;
        // Each tap adds one unit of the whole promotion, identified by the raw aId string.
        input.num = 1;
        addCartRequest = new AddGoodsCartRequest(input, this, AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest, new RequestListener<AddGoodsCartRequest.Response>() {

            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                addCartRequest = null;
                // The store takes the spec id, activity id and quantity returned by the server,
                // and updateBadgeCount below reads that state.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.aId, response.num);
                // Notifies in-app receivers registered for this action that cart goods changed.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                // An empty server message falls back to "添加成功".
                if (!response.message.equals("")) {
                    showToast(response.message);
                } else {
                    showToast("添加成功");
                }
                updateBadgeCount();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                addCartRequest = null;
                // Result code 303 opens the web login page; the toast and badge refresh below
                // still run.
                if (errorCode == 303) {
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }
                showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
                updateBadgeCount();
            }
        });
    }

    private void playCartAnimation() {
        // Slides the cart layout right by its own width over 500 ms while the button moves by half
        // that, e.g. 120 px and 60 px. fillAfter holds both at their end positions.
        Animation cartAnimation = new TranslateAnimation(0, cartLayout.getWidth(), 0, 0);
        cartAnimation.setDuration(500);
        cartAnimation.setFillAfter(true);
        cartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the held transform and sets fresh layout params with the current width,
                // full parent height, zero margins and no rules, so the new position no longer
                // depends on the animation.
                cartLayout.clearAnimation();
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(cartLayout.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                cartLayout.setLayoutParams(layoutParams);
                // The first tap also adds the bundle, but only after the animation; cartExpanded
                // is set afterwards so that later taps call addGoodsToCart directly.
                addGoodsToCart();
                cartExpanded = true;
            }
        });
        cartLayout.startAnimation(cartAnimation);

        Animation addCartAnimation = new TranslateAnimation(0, cartLayout.getWidth() / 2, 0, 0);
        addCartAnimation.setDuration(500);
        addCartAnimation.setFillAfter(true);
        addCartButton.startAnimation(addCartAnimation);
    }

    /**
     * Reads the outer goodsList on every call, so it reflects whatever list the latest detail
     * response stored.
     */
    class GroupPurchaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList == null ? 0 : goodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return "Item";
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            GoodsBriefShow goodsItem;
            // Only GoodsBriefShow views are created here, which makes the cast of a recycled
            // convertView hold.
            if (convertView == null) {
                convertView = goodsItem = new GoodsBriefShow(GoodsGroupPurchaseActivity.this);
            } else {
                goodsItem = (GoodsBriefShow) convertView;
            }
            final Goods goods = goodsList.get(i);
            // The image view is captured so the click can pass it to the detail page as the shared
            // element.
            final ImageView imageView = goodsItem.getImageView();
            goodsItem.clear();
            goodsItem.bindGoods(goods);
            // The listener is replaced on every bind so that a recycled view opens its current
            // item rather than an earlier one.
            goodsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGoodsDetail(goods.goodsId, goods.specId, imageView);
                }
            });
            return convertView;
        }
    }

    private void openGoodsDetail(String gId, String sId, ImageView imageView) {
        // Opens the goods detail page with a shared-element transition from the tapped image,
        // using the name from R.string.trans.
        Intent intent = Router.goodsDetail(gId, sId).getIntent();
        TransitionHelper.startSharedElementActivity(this, imageView, getResources().getString(R.string.trans), intent);
    }

}
