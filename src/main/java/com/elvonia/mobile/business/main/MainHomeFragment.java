/*
 * Shows the home tab content: a search icon that opens the goods search list, and a TabLayout over
 * a ViewPager whose pages come from a server list of operations. onCreateView binds the views,
 * then requests the list; on success the list replaces operations, the adapter is attached and the
 * tab strip is linked to the pager. Every pager scroll, selection or state change posts a delayed
 * message that makes MainActivity focus and select its first tab.
 */
package com.elvonia.mobile.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvonia.mobile.business.home.HomeActivityFragment;
import com.elvonia.mobile.business.home.HomeIndexFragment;
import com.elvonia.mobile.business.home.HomeWebFragment;
import com.elvonia.mobile.business.shopcity.HuachitemsFragment;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.HomeActivity;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.HomeActivityRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends LKBaseFragment {
    private ViewPager viewPager;
    private ImageView searchImage;
    private TabLayout homeTabLayout;
    private OperationPagerAdapter pagerAdapter;
    /**
     * Starts empty so the adapter has no pages before the request succeeds; the response replaces
     * it rather than adding to it.
     */
    private List<OperationInfo> operations = new ArrayList<OperationInfo>();
    private HomeActivityRequest activityRequest;
    private RefreshHandler uiHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        bindViews(view);
        loadHomeActivities();
        return view;
    }

    private void bindViews(View parent) {
        searchImage = (ImageView) parent.findViewById(R.id.img_custom_serch);
        uiHandler = new RefreshHandler();

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Router.searchGoodsList().getIntent();
                startActivity(intent);
            }
        });

        homeTabLayout = (TabLayout) parent.findViewById(R.id.home_tab);
        viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
        // Created here but attached to the pager only after the operation list arrives.
        pagerAdapter = new OperationPagerAdapter(getChildFragmentManager());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each pager event queues its own message, so one swipe can queue many; each one
                // repeats the same selection of the first main tab.
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, 200);
            }

            @Override
            public void onPageSelected(int position) {
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessageDelayed(msg, 100);
            }
        });
    }

    private void loadHomeActivities(){
        // Keeps at most one home request running.
        if (activityRequest != null) {
            activityRequest.cancel();
        }
        HomeActivityRequest.HomeActivityInput homeActivityInput = HomeActivityRequest.newInput();
        activityRequest = new HomeActivityRequest(homeActivityInput, getActivity(), HomeActivity.class);
        showLoading("正在请求...");
        sendRequest(activityRequest, new RequestListener<HomeActivity>() {
            @Override
            public void onSuccess(BaseRequest request, HomeActivity response) {
                activityRequest = null;
                dismissLoading();
                operations = response.activityList;
                // The offscreen limit equals the page count, so every page stays created; for
                // example 5 operations keep all 5 fragments alive.
                viewPager.setOffscreenPageLimit(operations.size());
                viewPager.setAdapter(pagerAdapter);
                // Tab titles come from getPageTitle, so operations must already hold the new list
                // here.
                homeTabLayout.setupWithViewPager(viewPager);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorMessage) {
                activityRequest = null;
                dismissLoading();
                showToast(TextUtils.isEmpty(errorMessage) ? "请求商品数据出现错误" : errorMessage);
            }
        });
    }


    /**
     * Reads operations on each call, so replacing the list and calling notifyDataSetChanged
     * changes the pages.
     */
    class OperationPagerAdapter extends FragmentPagerAdapter {
        public OperationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return operations.get(position).title;
        }

        @Override
        public int getCount() {
            //需要返回tabs的个数
            return operations.size();
        }

        /**
         * Type "home" gives the index page, "h5" with a non-empty url a web page for that url,
         * "huachi" the items page; any other type, including "h5" without a url, becomes an
         * activity page given the operation id. The type must not be null, since equals is called
         * on it.
         */
        @Override
        public Fragment getItem(int position) {
            OperationInfo operationInfo = operations.get(position);
            LKBaseFragment fragment;
            if (operationInfo.type.equals("home")) {
                fragment = new HomeIndexFragment();
            } else if (operationInfo.type.equals("h5") && !TextUtils.isEmpty(operationInfo.url)) {
                fragment = new HomeWebFragment();
                ((HomeWebFragment) fragment).setUrl(operationInfo.url);
            }
            else if(operationInfo.type.equals("huachi")){
                fragment = new HuachitemsFragment();
            }
            else {
                fragment = new HomeActivityFragment();
                ((HomeActivityFragment) fragment).setCityId(operationInfo.id);
            }
            return fragment;
        }
    }

    /**
     * Created in bindViews during onCreateView, so its messages are handled on the main thread;
     * message 1 is the only one it acts on.
     */
    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    //通知activity切换到首页
                    MainActivity.focusHomeTab();
                    break;
                }
            }
        }
    }
}
