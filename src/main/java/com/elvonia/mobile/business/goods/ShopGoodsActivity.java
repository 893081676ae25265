/*
 * Shows a shop's goods split into tabs, one ShopGoodsFragment per operation category. onCreate
 * reads shopId and operationTitle from the launching URI, builds the empty-state view and the
 * pager adapter, then sends one ShopGoodsRequest only to learn the category list. On success the
 * list is stored in operationInfoList, which the inner pager adapter reads for tab count, titles
 * and each tab's sub-category id. Only then is the adapter attached to the ViewPager and the
 * TabLayout.
 */
package com.elvonia.mobile.business.goods;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.ShopGoodsRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class ShopGoodsActivity extends LKTitleBarActivity {

    private ShopGoodsPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String operationTitle;
    private View nullDataView;
    private ShopGoodsRequest request;
    private List<OperationInfo> operationInfoList;
    private String shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_goods);
        // The boolean result is ignored; a missing URI only shows a toast, and the shopId check
        // below then skips loading.
        parseIntent();
        initViews();
        // Without a shopId no request is sent, and the pager never gets an adapter.
        if (!TextUtils.isEmpty(shopId)) loadGoods();
    }

    /**
     * Returns false when the intent carries no data URI; both fields then stay null.
     */
    private boolean parseIntent() {
        boolean result = true;
        Uri uri = getIntent().getData();

        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            result = false;
        } else {
            operationTitle = uri.getQueryParameter("operationTitle");
            shopId = uri.getQueryParameter("shopId");
        }
        return result;
    }


    private void initViews() {

        nullDataView = findViewById(R.id.null_data_view);
        // 无数据时才显示的
        LinearLayout couponInputView = (LinearLayout) findViewById(R.id.null_data_coupon_input);
        couponInputView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.null_data_text_view)).setText("没有别的商品，看下别的吧！  ");
        ((ImageView) findViewById(R.id.null_data_img_view)).setImageResource(R.drawable.big_fdj);

        tabLayout = (TabLayout) findViewById(R.id.home_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Created here but attached only in onSuccess, because getCount reads operationInfoList,
        // which is null until the response arrives.
        pagerAdapter = new ShopGoodsPagerAdapter(getSupportFragmentManager());

        // Falls back to a fixed title when the URI gave no operationTitle or an empty one.
        if (TextUtils.isEmpty(operationTitle)) {
            setTitleText("店铺首页");
        } else {
            setTitleText(operationTitle);
        }

    }

    public void loadGoods() {
        // Cancels an outstanding category request so only the latest one reports back.
        if (request != null) {
            request.cancel();
        }
        ShopGoodsRequest.Input input = new ShopGoodsRequest.Input();
        input.shopId = shopId;
        // Sub-category "0" with showSubCatelist "1" and a page size of 1: only
        // response.operationInfo is used here, never the goods.
        input.subCateId = "0";
        input.showSubCatelist = "1";
        input.pageNum = 1;
        input.pageSize = 1;

        showLoading("加载中");
        request = new ShopGoodsRequest(this, input, ShopGoodsRequest.Response.class);

        sendRequest(request, new RequestListener<ShopGoodsRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, ShopGoodsRequest.Response response) {
                // Clearing the field keeps a later loadGoods from cancelling a request that has
                // already finished.
                ShopGoodsActivity.this.request = null;
                dismissLoading();
                // An empty but non-null list still takes this branch and yields zero tabs; only a
                // missing list shows the empty view.
                if (response.operationInfo != null && response.operationInfo.operationInfoList != null) {
                    operationInfoList = response.operationInfo.operationInfoList;
                    viewPager.setAdapter(pagerAdapter);
                    // Must follow setAdapter, since the tabs are built from the adapter's count
                    // and getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);

                    pagerAdapter.notifyDataSetChanged();
                } else {
                    nullDataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseRequest request, int errCode, String errMsg) {
                ShopGoodsActivity.this.request = null;
                dismissLoading();
                // Shows the server message, or a generic one when errMsg is empty.
                showToast(TextUtils.isEmpty(errMsg) ? "请求商品数据出现错误" : errMsg);
            }
        });

    }

    /**
     * Inner class so it can read operationInfoList and shopId from the activity;
     * FragmentPagerAdapter calls getItem only when a page's fragment is first needed.
     */
    class ShopGoodsPagerAdapter extends FragmentPagerAdapter {
        public ShopGoodsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return operationInfoList.get(position).title;
        }

        @Override
        public int getCount() {
            return operationInfoList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The tab url must contain '='; index 1 is the text after the first '='. For example,
            // "list?subCateId=12" gives "12", which becomes the fragment's sub-category.
            String[] subData = operationInfoList.get(position).url.split("=");
            ShopGoodsFragment fragment = new ShopGoodsFragment();
            fragment.setCategory(shopId,subData[1]);
            return fragment;
        }
    }
}
