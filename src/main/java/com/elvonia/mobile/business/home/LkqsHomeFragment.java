/*
 * Builds a tabbed pager of category pages from a category list fetched with GetTuiCateRequest.
 * initViews looks up the views and starts the fetch. On a non-empty result the list is replaced,
 * the pager adapter is attached and the tabs are bound to it, and each tab's page is an
 * LkqsHomeItemFragment for that entry's position_id. An empty result shows the empty view, and the
 * content layout is made visible after success or error alike.
 */
package com.elvonia.mobile.business.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.request.GetTuiCateRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class LkqsHomeFragment extends LKBaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TuiCatePagerAdapter pagerAdapter;
    /**
     * Starts empty so the adapter reports zero pages until the fetch succeeds; the success handler
     * swaps in the server list.
     */
    private List<GetTuiCateRequest.TuiCateData> tuiCateList = new ArrayList<>();
    private String categoryId;
    private String categoryName;
    private GetTuiCateRequest request;
    private View emptyView;
    private LinearLayout contentLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_goods, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.all_ll);
        tabLayout = (TabLayout) rootView.findViewById(R.id.home_tab);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        emptyView = rootView.findViewById(R.id.null_data_view);
        // Created here but attached to the pager only after categories arrive.
        pagerAdapter = new TuiCatePagerAdapter(getChildFragmentManager());
        loadTuiCates();
    }

    public void loadTuiCates() {
        // A fetch still in flight is cancelled so only the latest response updates the views.
        if (request != null) {
            request.cancel();
        }
        GetTuiCateRequest.Input input = new GetTuiCateRequest.Input();
        showLoading("加载中");
        request = new GetTuiCateRequest(getContext(), input, GetTuiCateRequest.Response.class);
        sendRequest(request, new RequestListener<GetTuiCateRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest baseRequest, GetTuiCateRequest.Response data) {
                // Cleared first so a later call does not cancel a request that has already
                // finished.
                request = null;
                dismissLoading();
                if (data.result != null && data.result.size() > 0) {
                    tuiCateList = data.result;
                    // The adapter is attached after tuiCateList is replaced, so its first count
                    // already includes the categories.
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Keeps every category page alive; with 4 categories, up to 4 pages on each
                    // side of the current tab are retained, which covers all of them.
                    viewPager.setOffscreenPageLimit(tuiCateList.size());
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseRequest baseRequest, int errorCode, String errorString) {
                request = null;
                dismissLoading();
                // Falls back to a fixed message when the server gave no error text.
                showToast(TextUtils.isEmpty(errorString)?"请求商品数据出现错误":errorString);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps each tab position to the entry at the same index in tuiCateList, with position_name as
     * the tab title.
     */
    class TuiCatePagerAdapter extends FragmentPagerAdapter {

        public TuiCatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tuiCateList.get(position).position_name;
        }

        @Override
        public int getCount() {
            return tuiCateList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new page fragment is made per position; setPosition stores position_id in its
            // arguments so it survives recreation.
            LkqsHomeItemFragment fragment = new LkqsHomeItemFragment();
            fragment.setPosition(tuiCateList.get(position).position_id, getActivity());
            return fragment;
        }
    }
}
