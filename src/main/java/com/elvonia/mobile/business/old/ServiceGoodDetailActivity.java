/*
 * Shows one service package, chosen by the goodsId and specId query parameters of the launch URI.
 * It loads the details with ServiceGoodDetailRequest and fills in the name, price, store,
 * validity, notes and a web detail page. It also builds an image banner with dot indicators. The
 * success callback stores goodsDetails, which the call icon and the booking button read when
 * tapped. Any load error shows a toast and closes the screen, and error code 303 also opens the
 * login page first.
 */
package com.elvonia.mobile.business.old;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.goods.DetailBannerAdapter;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.EnsureServiceGoodsDate;
import com.elvonia.mobile.data.GoodsDetails;
import com.elvonia.mobile.request.ServiceGoodDetailRequest;
import com.elvonia.mobile.widget.LKNetworkImageView;
import com.elvonia.mobile.widget.LKWebView;
import com.elvonia.mobile.widget.ScrollViewContainer;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceGoodDetailActivity extends LKTitleBarActivity {
    private RelativeLayout headLayout;
    private TextView nameText;
    private TextView priceText;
    private Button ensureButton;
    private LinearLayout infoLayout;
    private TextView storeNameText;
    private TextView storeAddrText;
    private TextView distanceText;
    private ImageView callImage;
    /**
     * A new LayoutParams object is created for each dot, so no two dots share an instance.
     */
    private LinearLayout.LayoutParams pointParams;
    private List<LKNetworkImageView> imageViews;
    private LinearLayout xzLayout;
    private TextView canUseText;
    private TextView timeText;
    private TextView noteText;
    private RelativeLayout twLayout;
    private TextView twText;
    private LKWebView webView;
    /**
     * This is the same list object as goodsMsg.goodsImageList, not a copy, so adding to one
     * changes both.
     */
    private List<String> imageUrls;
    private LinearLayout pointsGroup;
    private GoodsDetails goodsDetails;
    private ViewPager adsPager;
    private DetailBannerAdapter bannerAdapter;
    private RelativeLayout contentLayout;
    private ScrollViewContainer detailContainer;
    private ScrollView scrollView;
    private ServiceGoodDetailRequest detailRequest;
    private String goodsId;
    private String specId;

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.goods_details_content);
        detailContainer = (ScrollViewContainer) findViewById(R.id.detail_content);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        adsPager = (ViewPager) findViewById(R.id.goods_detail_ads);
        pointsGroup = (LinearLayout) findViewById(R.id.goods_details_ad_points_group);
        headLayout = (RelativeLayout) findViewById(R.id.service_head);
        nameText = (TextView) findViewById(R.id.service_name);
        priceText = (TextView) findViewById(R.id.service_price);
        ensureButton = (Button) findViewById(R.id.service_ensure);
        infoLayout = (LinearLayout) findViewById(R.id.service_info);
        storeNameText = (TextView) findViewById(R.id.store_name);
        storeAddrText = (TextView) findViewById(R.id.store_addr);
        distanceText = (TextView) findViewById(R.id.store_distance);
        callImage = (ImageView) findViewById(R.id.img_call);
        xzLayout = (LinearLayout) findViewById(R.id.service_xz);
        canUseText = (TextView) findViewById(R.id.notice_canuse);
        timeText = (TextView) findViewById(R.id.notice_time);
        noteText = (TextView) findViewById(R.id.notice_note);
        twLayout = (RelativeLayout) findViewById(R.id.twxq);
        twText = (TextView) findViewById(R.id.twtext);
        webView = (LKWebView) findViewById(R.id.detail_web);
        callImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the details arrive, a tap on the call icon does nothing.
                if (!(goodsDetails == null)) {
                    // The call starts only if CALL_PHONE is already granted. Otherwise the tap is
                    // ignored and no permission is requested.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goodsDetails.storeMsg.tel_business));
                    //检查权限并处理
                    if (ActivityCompat.checkSelfPermission(getApplication(),
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
            }
        });

        // Empty or failed image URIs show empty_photo, and images are cached in memory and on
        // disk. The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files. The
        // global ImageLoader is initialised every time initViews runs.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking screen receives the loaded package's name, spec id and price through
                // the route's EnsureServiceGoodsDate.
                Intent intent = Router.ensureServiceGoods().setServiceGoods(
                        new EnsureServiceGoodsDate(goodsDetails.goodsMsg.goodsName, goodsDetails.goodsMsg.specId, goodsDetails.goodsMsg.price)).getIntent();
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicedetail);
        setTitleText("套餐详情");
        initViews();

        // Both ids come from the data URI, so the launching intent must carry one.
        goodsId = getIntent().getData().getQueryParameter("goodsId");
        specId = getIntent().getData().getQueryParameter("specId");
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsPager.clearAnimation();

    }

    private void loadDetail() {
        // Cancelling any earlier request leaves only one callback to write into goodsDetails and
        // the views.
        if (detailRequest != null) {
            detailRequest.cancel();
        }
        ServiceGoodDetailRequest.Input input = new ServiceGoodDetailRequest.Input();
        input.goodsId = goodsId;
        input.specId = specId;
        showLoading("载入中");
        detailRequest = new ServiceGoodDetailRequest(this, input, GoodsDetails.class);
        sendRequest(detailRequest, new RequestListener() {
            @Override
            public void onError(BaseRequest request, int errorCode, String errorMsg) {
                dismissLoading();
                // For 303 the login page opens first. Every error, 303 included, then shows the
                // message and finishes this screen.
                if (errorCode == 303) {
                    //跳转到登录页面
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }
                detailRequest = null;
                showToast(errorMsg.toString());
                ServiceGoodDetailActivity.this.finish();
            }

            @Override
            public void onSuccess(BaseRequest request, Object data) {
                dismissLoading();
                detailRequest = null;
                goodsDetails = (GoodsDetails) data;


                if (!(goodsDetails == null)) {
                    // The content area becomes visible only when details were returned.
                    contentLayout.setVisibility(View.VISIBLE);
                    nameText.setText(goodsDetails.goodsMsg.goodsName);
                    // The price is prefixed with the fullwidth currency sign U+FFE5.
                    priceText.setText("\uffe5" + goodsDetails.goodsMsg.price);
                    storeNameText.setText(goodsDetails.storeMsg.store_name);
                    webView.loadUrl(goodsDetails.goodsMsg.detailUrl);
                    canUseText.setText(goodsDetails.goodsMsg.validityTime);
                    noteText.setText(goodsDetails.goodsMsg.consumerDesc);
                    storeAddrText.setText(goodsDetails.storeMsg.address);
                    imageViews = new ArrayList<LKNetworkImageView>();
                    imageUrls = goodsDetails.goodsMsg.goodsImageList;
                    //下面的是商家详情展示的小红点
                    if (imageUrls == null || imageUrls.size() == 0) {
                        return;
                    }
                    // count is fixed before any duplication. The number of dots and the modulo in
                    // onPageSelected therefore use the original image count.
                    final int count = imageUrls.size();
                    for (int i = 0; i < count; i++) {
                        View point = new View(getApplication());
                        point.setBackgroundResource(R.drawable.indicator_detail_ped);
                        // The dot is sized 20 by 20 raw pixels with a 10-pixel left margin, so its
                        // size is not scaled by screen density.
                        pointParams = new LinearLayout.LayoutParams(20, 20);//动态设置view的高与宽的像素值
                        pointParams.leftMargin = 10;
                        point.setLayoutParams(pointParams);
                        point.setEnabled(false);
                        pointsGroup.addView(point);
                    }
                    //只有2张图时，把图片列表复制一份
                    if (imageUrls.size() == 2) {
                        imageUrls.addAll(imageUrls);
                    }
                    //下面是商家详情展示的大图片
                    for (int i = 0; i < goodsDetails.goodsMsg.goodsImageList.size(); i++) {
                        LKNetworkImageView addsImage = new LKNetworkImageView(getApplicationContext());
                        addsImage.setUrl(goodsDetails.goodsMsg.goodsImageList.get(i));
                        imageViews.add(addsImage);
                    }

                    bannerAdapter = new DetailBannerAdapter(ServiceGoodDetailActivity.this, imageUrls, imageViews);
                    adsPager.setAdapter(bannerAdapter);
                    if (imageUrls.size() < 2) {
                        adsPager.setCurrentItem(0);
                    } else {
                        // Starting at a multiple of the list size makes the first page map to dot
                        // 0. For example, 3 images start at 300 and 300 % 3 = 0, and a duplicated
                        // pair starts at 400 and 400 % 2 = 0.
                        adsPager.setCurrentItem(imageUrls.size() * 100);
                    }
                    //设置第1个点为选中样式
                    pointsGroup.getChildAt(0).setBackgroundResource(R.drawable.indicator_detail_cur);
                    adsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The pager position is mapped back to a dot index. For example, with
                            // count 2, page 401 gives 401 % 2 = 1, the second dot.
                            position = position % count;
                            // Every dot is reset first so that only the selected one keeps the
                            // highlighted drawable.
                            for (int i = 0; i < pointsGroup.getChildCount(); i++) {
                                pointsGroup.getChildAt(i).setBackgroundResource(R.drawable.indicator_detail_ped);
                            }
                            //设置选中的点为选中样式
                            pointsGroup.getChildAt(position).setBackgroundResource(R.drawable.indicator_detail_cur);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });


                }
            }
        });
    }
}
