/*
 * Opens a store's front page. It takes the shop id, and optionally a title, from the intent's data
 * URI, or otherwise from StoreIntent, then fetches the store's category list. Each category
 * becomes a tab backed by a StoreGoodsFragment. The tab request sends showSubCatelist "1" with
 * page 0 and size 0. Its operationInfoList becomes operationInfos, which StoreTabPagerAdapter
 * reads for the tab count, the titles and the category ids.
 */
package com.elvonia.mobile.business.store;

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

import com.elvonia.mobile.intent.StoreIntent;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GetStoreGoodsRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class StoreIndexActivity extends LKTitleBarActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StoreTabPagerAdapter pagerAdapter;
    private String shopId;
    private String pendingShopId;
    /**
     * Taken from the URI; when it is empty, the default store title is shown instead.
     */
    private String operationTitle;
    private List<OperationInfo> operationInfos;
    private GetStoreGoodsRequest storeGoodsRequest;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_goods);
        parseIntent();
        // With no data URI, the shop id comes from StoreIntent instead. A URI without a shopId
        // parameter leaves shopId null, and the check below then closes the screen.
        if (!parseIntent()) {
            StoreIntent storeIntent = new StoreIntent(getIntent());
            shopId = storeIntent.getStoreId();
        }
        initViews();
        // An empty shop id ends the activity before any request is sent.
        if (TextUtils.isEmpty(shopId)) {
            showShortToast("店铺还未开业");
            finish();
        } else {
            loadStoreTabs();
        }
    }

    private boolean parseIntent() {
        Uri data = getIntent().getData();
        if (data == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        } else {
            // getQueryParameter returns null for a missing key, so either field may be null here.
            operationTitle = data.getQueryParameter("operationTitle");
            shopId = data.getQueryParameter("shopId");
        }
        return true;
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.home_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new StoreTabPagerAdapter(
                getSupportFragmentManager());
        if (TextUtils.isEmpty(operationTitle)) {
            setTitleText("店铺首页");
        } else {
            setTitleText(operationTitle);
        }
        emptyView = findViewById(R.id.null_data_view);
        ((LinearLayout) findViewById(R.id.null_data_coupon_input)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.null_data_text_view)).setText("没有别的商品，看下别的吧！  ");
        ((ImageView) findViewById(R.id.null_data_img_view)).setImageResource(R.drawable.big_fdj);

    }

    public void loadStoreTabs() {
        if (storeGoodsRequest != null) {
            storeGoodsRequest.cancel();
        }

        GetStoreGoodsRequest.Input input = new GetStoreGoodsRequest.Input();
        input.shopId = shopId;
        input.showSubCatelist = "1";
        input.pageNum = 0;
        input.pageSize = 0;
        // The loading indicator stays up until one of the two callbacks dismisses it.
        showLoading("加载中");
        storeGoodsRequest = new GetStoreGoodsRequest(this, input, GetStoreGoodsRequest.Response.class);
        sendRequest(storeGoodsRequest, new RequestListener<GetStoreGoodsRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetStoreGoodsRequest.Response result) {
                storeGoodsRequest = null;
                dismissLoading();
                // Only with a category list is the adapter attached. This is why getCount and
                // getPageTitle never see a null operationInfos. Without a list, the pager stays
                // empty and the empty view shows.
                if (result.operationInfo != null && result.operationInfo.operationInfoList != null) {
                    emptyView.setVisibility(View.GONE);
                    operationInfos = result.operationInfo.operationInfoList;
                    viewPager.setAdapter(pagerAdapter);
                    // setupWithViewPager builds one tab for each page, using getPageTitle for the
                    // labels.
                    tabLayout.setupWithViewPager(viewPager);
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(BaseRequest request, int errorNo, String errorMsg) {
                storeGoodsRequest = null;
                dismissLoading();
                // On failure, the empty view keeps whatever visibility it already had.
                showToast(TextUtils.isEmpty(errorMsg) ? "请求商品数据出现错误" : errorMsg);
            }
        });
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only for a position that has no fragment there yet.
     */
    class StoreTabPagerAdapter extends FragmentPagerAdapter {

        public StoreTabPagerAdapter(
                FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return operationInfos.get(pos).title;
        }

        @Override
        public int getCount() {

            return operationInfos.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // 分类链接形如 "...=子类目ID"
            String[] parts = operationInfos.get(pos).url.split("=");
            StoreGoodsFragment storeGoodsFragment = new StoreGoodsFragment();
            // The ids are set before the fragment is returned, so its arguments exist by the time
            // onCreateView reads them.
            storeGoodsFragment.setShopAndCategory(shopId, parts[1]);
            return storeGoodsFragment;
        }

    }


}
