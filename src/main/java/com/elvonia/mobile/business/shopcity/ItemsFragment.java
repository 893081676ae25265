/*
 * Sets up a two-column vertical RecyclerView grid whose span sizes come from a HomeAdapter, then
 * loads data in sequence: first the category list, then the bottom info with a limit of 3. Each
 * loader cancels its own earlier request before sending a new one, and both callbacks clear the
 * stored request afterwards. A failure in either step shows the server message, or a default text
 * if it is empty, as a toast.
 */
package com.elvonia.mobile.business.shopcity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvonia.mobile.business.home.HomeAdapter;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.CateInfoList;
import com.elvonia.mobile.request.CateInfoListRequest;
import com.elvonia.mobile.request.GetHomeIndexBottomInfoRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

/**
 * 分类
 */
public class ItemsFragment extends LKBaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created after the span lookup is registered; the lookup reads it only when layout runs.
     */
    private HomeAdapter categoryAdapter;

    private CateInfoListRequest cateRequest;
    private CateInfoList cateInfo;

    private GetHomeIndexBottomInfoRequest bottomInfoRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_items, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.items_fresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.items_list);
        // Keeps up to 10 off-screen item views ready for reuse, so they are not rebound.
        recyclerView.setItemViewCacheSize(10);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 2 columns, a position reporting 2 fills a whole row and one reporting 1
                // takes half of it.
                return categoryAdapter.getSpanSize(position);
            }
        });

        categoryAdapter = new HomeAdapter(getActivity());
        loadCategories();
    }

    private void loadCategories() {
        if (cateRequest != null) {
            cateRequest.cancel();
        }
        cateRequest = new CateInfoListRequest(null, getContext(), CateInfoList.class);
        sendRequest(cateRequest, new RequestListener<CateInfoList>() {
            @Override
            public void onSuccess(BaseRequest request, CateInfoList response) {
                // The bottom info is requested only after a non-null category response, so the two
                // calls run one after the other.
                if (response != null) {
                    cateInfo = response;
                    loadBottomInfo();
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                dismissLoading();
                cateRequest = null;
                showToast(TextUtils.isEmpty(message) ? "网络不给力" : message);
            }
        });
    }

    private void loadBottomInfo() {
        if (bottomInfoRequest != null) {
            bottomInfoRequest.cancel();
        }
        GetHomeIndexBottomInfoRequest.BottomListInput input = GetHomeIndexBottomInfoRequest.createInput();
        input.cityId = "1";
        input.limit = 3;

        // start is left as createInput set it, so whether the loading dialog appears depends on
        // that default.
        if (input.start == 1) {
            showLoading("加载中");
        }

        bottomInfoRequest = new GetHomeIndexBottomInfoRequest(input, getContext(), GetHomeIndexBottomInfoRequest.Response.class);

        sendRequest(bottomInfoRequest, new RequestListener<GetHomeIndexBottomInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetHomeIndexBottomInfoRequest.Response response) {
                dismissLoading();
                // Clearing the field means the next call has nothing to cancel.
                bottomInfoRequest = null;

            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                dismissLoading();
                bottomInfoRequest = null;
                showToast(TextUtils.isEmpty(message) ? "网络不给力" : message);
            }
        });
    }

}
