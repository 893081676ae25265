/*
 * Shows the detail screen for one service item. It reads the item id from the launching intent's
 * data URI, fetches the item detail, and fills in the name, price, up to three recommendation
 * lines, an optional web detail section and a one-image banner. onCreate binds every view first,
 * because the request callback later writes into them through showDetail. Only when the id parses
 * does it start the request and wire the click listeners. The add-cart click opens the screen
 * built by Router.ensureService for the same item id, going through login first when the user is
 * not logged in.
 */
package com.elvonia.mobile.business.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.goods.DetailBannerAdapter;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.ServiceDetailData;
import com.elvonia.mobile.request.GetServiceDetailRequest;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.mobile.widget.LKWebView;
import com.elvonia.mobile.widget.ScrollViewContainer;
import com.elvonia.mobile.widget.WrapContentHeightViewPager;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends LKTitleBarActivity {

    /**
     * In-flight detail request. loadDetail sets it and both callbacks clear it, so a non-null
     * value means a response is still pending and the next load cancels it.
     */
    private GetServiceDetailRequest detailRequest;
    /**
     * Value of the itemId query parameter. It is null when the URI lacks that parameter, and it is
     * passed unchanged both to the request input and to the add-cart intent.
     */
    private String itemId;
    private LinearLayout detailsContent;
    private WrapContentHeightViewPager adsPager;
    private LinearLayout adPointsGroup;
    private LinearLayout.LayoutParams indicatorParams;
    private DetailBannerAdapter bannerAdapter;
    private LinearLayout infoLayout;
    private TextView goodsName;
    private TextView newPrice;
    private TextView serviceContent;
    private TextView recommendText1, recommendText2, recommendText3;
    private LKWebView detailWeb;
    private LinearLayout contextLayout;
    private ImageView serviceImage;
    private ImageView yanxuanImage;
    private LinearLayout cartLayout;
    private ImageView cartImage;
    private RelativeLayout addCartLayout;
    private TextView addCartButton;
    /**
     * Banner URLs and their image views are appended together in showDetail, so index i of each
     * list refers to the same picture handed to DetailBannerAdapter.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private List<LKNetworkImageView> bannerViews = new ArrayList<LKNetworkImageView>();
    private ScrollView scrollView;
    private ScrollViewContainer contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        setTitleText("服务详情");
        detailsContent = (LinearLayout) findViewById(R.id.goods_details_content);

        contentContainer = (ScrollViewContainer) findViewById(R.id.detail_content);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        adsPager = (WrapContentHeightViewPager) findViewById(R.id.goods_detail_ads);
        adPointsGroup = (LinearLayout) findViewById(R.id.goods_details_ad_points_group);
        infoLayout = (LinearLayout) findViewById(R.id.info);
        goodsName = (TextView) findViewById(R.id.goodsname);
        newPrice = (TextView) findViewById(R.id.newprice);
        serviceContent = (TextView) findViewById(R.id.service_detail_content);

        contextLayout = (LinearLayout) findViewById(R.id.linear_context);
        yanxuanImage = (ImageView) findViewById(R.id.yanxuan_img);
        recommendText1 = (TextView) findViewById(R.id.service_detail_context1);
        recommendText2 = (TextView) findViewById(R.id.service_detail_context2);
        recommendText3 = (TextView) findViewById(R.id.service_detail_context3);
        serviceImage = (ImageView) findViewById(R.id.fuwu_img);
        detailWeb = (LKWebView) findViewById(R.id.detail_web);
        cartLayout = (LinearLayout) findViewById(R.id.cart_linear);
        cartImage = (ImageView) findViewById(R.id.goods_cart_image);
        addCartLayout = (RelativeLayout) findViewById(R.id.addcart);
        addCartButton = (TextView) findViewById(R.id.bt_addcart);

        // Without a data URI nothing is requested and no click listener is set, so the screen
        // keeps only its laid-out views.
        if (parseItemId()) {
            loadDetail();
            cartImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            addCartLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the user is not logged in, the login flow runs first and the order
                    // screen opens only from its success callback. A failed login only shows a
                    // toast.
                    if (!AppHelper.isLoggedIn()) {
                        AppHelper.startWithCallback(ServiceDetailActivity.this, new AppHelper.Callback() {
                            @Override
                            public void onSuccess() {
                                Intent intent = Router.ensureService()
                                        .setItemId(itemId).getIntent();
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure() {
                                showToast("登录失败");
                            }
                        });
                    } else {
                        Intent intent = Router.ensureService()
                                .setItemId(itemId).getIntent();
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns false, after a toast, only when the intent carries no data URI. A URI without an
     * itemId parameter still returns true, leaving itemId null.
     */
    private boolean parseItemId() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }
        itemId = uri.getQueryParameter("itemId");
        return true;
    }

    /**
     * Cancels any earlier request before replacing the field, so only the newest response reaches
     * showDetail. The loading indicator is dismissed on both success and error.
     */
    private void loadDetail() {
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        GetServiceDetailRequest.Input input = new GetServiceDetailRequest.Input();
        input.item_id = itemId;
        detailRequest = new GetServiceDetailRequest(input, this, GetServiceDetailRequest.Response.class);

        showLoading("获取中");
        sendRequest(detailRequest, new RequestListener<GetServiceDetailRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetServiceDetailRequest.Response response) {
                detailRequest = null;
                dismissLoading();
                // A response without item_detail leaves every view as laid out, with no message
                // shown.
                if (response.item_detail != null) {
                    showDetail(response.item_detail);
                }
            }

            @Override
            public void onError(BaseRequest request, int code, String errorMessage) {
                detailRequest = null;
                dismissLoading();
                showShortToast(errorMessage);
            }
        });
    }

    /**
     * Writes one detail record into the bound views. Each recommendation line is set only when the
     * list reaches that index. For example, a two-entry list sets lines one and two and leaves
     * line three untouched, and a null list sets none.
     */
    public void showDetail(ServiceDetailData detail) {

        goodsName.setText(detail.getItem_name());
        newPrice.setText(detail.getPrice());
        List<String> str = detail.getRecommend_msg();
        if (str != null && str.size() >= 1) {
            recommendText1.setText(str.get(0));
        }
        if (str != null && str.size() >= 2) {
            recommendText2.setText(str.get(1));
        }
        if (str != null && str.size() >= 3) {
            recommendText3.setText(str.get(2));
        }
        // A null or empty detail URL hides both the web view and the container's bottom part.
        // Otherwise both are made visible before the page loads.
        if (TextUtils.isEmpty(detail.getDetailUrl())) {
            hideWebDetail();
        } else {
            showWebDetail();
            detailWeb.loadUrl(detail.getDetailUrl());
        }
        // The banner is built only when an item image URL exists. The URL and view are appended
        // rather than replacing earlier ones, and a new adapter is created over both lists.
        if (!TextUtils.isEmpty(detail.getItem_img())) {
            imageUrls.add(detail.getItem_img());
            LKNetworkImageView detailImg = new LKNetworkImageView(this);
            detailImg.setUrl(detail.getItem_img());
            bannerViews.add(detailImg);
            bannerAdapter = new DetailBannerAdapter(this, imageUrls, bannerViews);
            adsPager.setAdapter(bannerAdapter);
            // With one image the pager stays on page 0. With n images (n ≥ 2) it starts at n*100,
            // for example 2 images gives page 200, and the listener's modulo maps 200 back to
            // index 0.
            if (imageUrls.size() < 2) {
                adsPager.setCurrentItem(0);
            } else {
                adsPager.setCurrentItem((imageUrls.size()) * 100);
            }
            // Each pass adds one indicator dot in the plain drawable, then repaints the first dot
            // as the current one.
            View view = new View(this);
            view.setBackgroundResource(R.drawable.indicator_detail_ped);
            // LayoutParams sizes are in pixels, so the dot is a fixed 20×20 px square with a 10 px
            // gap on its left, independent of screen density.
            indicatorParams = new LinearLayout.LayoutParams(20, 20);
            indicatorParams.leftMargin = 10;
            view.setLayoutParams(indicatorParams);
            view.setEnabled(false);
            adPointsGroup.addView(view);
            adPointsGroup.getChildAt(0).setBackgroundResource(R.drawable.indicator_detail_cur);
            // 滚动监听
            adsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Maps the page position back to a real image index.
                    position %= imageUrls.size();
                    // 设置小圆点效果
                    for (int i = 0; i < adPointsGroup.getChildCount(); i++) {
                        adPointsGroup.getChildAt(i).setBackgroundResource(R.drawable.indicator_detail_ped);
                    }
                    adPointsGroup.getChildAt(position).setBackgroundResource(R.drawable.indicator_detail_cur);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Keeps the web view and the container's bottom part visible together.
     */
    private void showWebDetail() {
        detailWeb.setVisibility(View.VISIBLE);
        contentContainer.setBottomVisible(true);
    }

    /**
     * Hides the web view and the container's bottom part together, so the container shows no empty
     * lower section.
     */
    private void hideWebDetail() {
        detailWeb.setVisibility(View.GONE);
        contentContainer.setBottomVisible(false);
    }
}
