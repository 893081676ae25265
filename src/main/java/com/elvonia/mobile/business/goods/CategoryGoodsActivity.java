/*
 * Page that shows the goods of one category, split into sub-category tabs. It reads cateId and
 * operationTitle from the launching URI. When cateId is present it requests the sub-category list,
 * and on success attaches a CategoryPagerAdapter whose pages are CategoryGoodsFragment instances,
 * one per sub-category. The categories field is shared between the request callback and the
 * adapter, which is why the adapter is attached only after the data has arrived. The tab strip is
 * hidden when there is a single sub-category, and a null result shows the empty-data view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.DataBean;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GetNNewCareListRequest;
import com.elvonia.mobile.request.GoodsGridRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.List;

public class CategoryGoodsActivity extends LKTitleBarActivity {

    /**
     * The parent category id from the URI; every page fragment receives it together with its own
     * sub-category id.
     */
    private String cateId;
    private RelativeLayout headLayout;
    private View nullDataView;
    private LinearLayout contentLayout;
    private ViewPager viewPager;
    /**
     * Stays null until the list request succeeds; the pager adapter reads it for titles, count and
     * pages.
     */
    List<DataBean> categories;
    private CategoryPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private GoodsGridRequest goodsGridRequest;
    private List<OperationInfo> operationInfos;
    private String operationTitle;
    private GetNNewCareListRequest careListRequest;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_goods);
        // The result is not checked. Without a URI, cateId stays null and the request below is
        // skipped.
        parseIntent();
        initViews();
        if(!TextUtils.isEmpty(cateId)){
            loadCareList();
        }

    }

    private boolean parseIntent() {

        boolean result = true;
        Uri uri = this.getIntent().getData();


        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            result = false;
        } else {
            operationTitle = uri.getQueryParameter("operationTitle");
            cateId = uri.getQueryParameter("cateId");
        }

        return result;

    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.all_ll);
        headLayout = (RelativeLayout) findViewById(R.id.head);
        // The head area is hidden, and the empty-data view is set up with its coupon input hidden
        // and its own text and image.
        headLayout.setVisibility(View.GONE);
        nullDataView = findViewById(R.id.null_data_view);
        ((LinearLayout) findViewById(R.id.null_data_coupon_input)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.null_data_text_view)).setText("没有别的商品，看下别的吧！  ");
        ((ImageView) findViewById(R.id.null_data_img_view)).setImageResource(R.drawable.big_fdj);
        tabLayout = ((TabLayout) findViewById(R.id.home_tab));
        viewPager = ((ViewPager) findViewById(R.id.viewpager));
        // Created here but given to the ViewPager only once the categories have loaded.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        if(TextUtils.isEmpty(operationTitle)){
            setTitleText("店铺首页");
        }else{
            setTitleText(operationTitle);
        }

    }

    private void loadCareList() {
        // Cancels any request still in flight so that only the latest one reaches the listener.
        if (careListRequest != null) {
            careListRequest.cancel();
        }
        GetNNewCareListRequest.Input q = new GetNNewCareListRequest.Input();
        q.cate_id = cateId;
        careListRequest = new GetNNewCareListRequest(this, q, GetNNewCareListRequest.Response.class);
        this.sendRequest(careListRequest, new RequestListener<GetNNewCareListRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetNNewCareListRequest.Response response) {
                dismissLoading();
                // Cleared so that a later load does not cancel a request that has already
                // finished.
                careListRequest = null;
                categories = response.result;
                if (categories != null) {
                    // The adapter is attached before setupWithViewPager, so the tabs take their
                    // titles from getPageTitle.
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    pagerAdapter.notifyDataSetChanged();
                    // With exactly one sub-category the tabs are hidden and the single page fills
                    // the pager.
                    if (1 == categories.size()) {
                        tabLayout.setVisibility(View.GONE);
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    // Only a null result reaches this branch; an empty list takes the branch above
                    // and gives a pager with no pages.
                    nullDataView.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onError(BaseRequest request, int errno, String message) {
                dismissLoading();
                showToast(message);
                // On error the content area is shown as well, alongside the error toast.
                contentLayout.setVisibility(View.VISIBLE);
                careListRequest = null;
            }
        });
    }


    /**
     * Fragment pages built from categories; position i maps to categories.get(i).
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).cate_name;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            CategoryGoodsFragment frag = new CategoryGoodsFragment();
            // setCategory stores both ids and starts that page's goods request right away.
            frag.setCategory(cateId, categories.get(position).cate_id);
            return frag;
        }
    }

}
