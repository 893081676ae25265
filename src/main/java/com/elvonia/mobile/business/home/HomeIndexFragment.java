/*
 * Builds the home screen: a search bar, and a RecyclerView driven by HomeAdapter on a 60-span
 * vertical grid where the adapter decides each position's width. loadIndex fetches the whole
 * HomeIndex and hands it to the adapter; pull-to-refresh calls it again. Add-to-cart taps inside
 * the adapter come back through OnGoodsAddListener to addToCart, which sends the request and, on
 * success, updates the cart store, broadcasts a goods update and refreshes the adapter's last
 * goods view.
 */
package com.elvonia.mobile.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GetHomeIndexListInfoRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class HomeIndexFragment extends LKBaseFragment {
    public static final String ARG_PAGE_KEY = "ARG_PAGE";
    private GetHomeIndexListInfoRequest indexRequest;
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    private RecyclerView recyclerView;
    private HomeAdapter homeAdapter;
    private LinearLayout searchBar;
    /**
     * One add-to-cart request at a time; a newer tap cancels the older one.
     */
    AddGoodsCartRequest cartRequest;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_home, container, false);
        searchBar = (LinearLayout) view.findViewById(R.id.img_custom_serch);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = Router.searchGoodsList().getIntent();
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        homeAdapter = new HomeAdapter(getContext());
        // The adapter reports add-button taps here so the request is sent from the fragment.
        homeAdapter.setGoodsAddListener(new HomeAdapter.OnGoodsAddListener() {
            @Override
            public void onGoodsAdd(Goods goods) {
                addToCart(goods);
            }
        });
        // Span sizes returned by HomeAdapter are out of 60; an item returning 30 takes half a row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 60);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return homeAdapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 10 off-screen item views ready for reuse without rebinding.
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(homeAdapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the entire index.
                loadIndex();
            }
        });
        loadIndex();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MainActivity.focusHomeTab();
    }

    private void loadIndex() {
        // Cancelling keeps an older response from overwriting newer data.
        if (indexRequest != null) {
            indexRequest.cancel();
        }
        // The input is sent as created, with no fields set here.
        GetHomeIndexListInfoRequest.HomeIndexInput homeIndexInput = GetHomeIndexListInfoRequest.createInput();
        showLoading("加载中");
        indexRequest = new GetHomeIndexListInfoRequest(homeIndexInput, getContext(), HomeIndex.class);
        sendRequest(indexRequest, new RequestListener<HomeIndex>() {
            @Override
            public void onSuccess(BaseRequest request, HomeIndex response) {
                dismissLoading();
                indexRequest = null;
                refreshLayout.setRefreshing(false);
                // A null response leaves the previously shown data in place.
                if (response != null) {
                    homeAdapter.setData(response);
                    homeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String description) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                indexRequest = null;
                showToast(TextUtils.isEmpty(description) ? "网络不给力" : description);
            }
        });

    }

    private void addToCart(final Goods goods) {
        // Cancelling stops an earlier response from updating the cart view after a newer tap.
        if (cartRequest != null) {
            cartRequest.cancel();
        }
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.num = 1;
        input.flag = goods.flag;
        input.specId = goods.specId;
        cartRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(cartRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                // The cart store takes the spec id and quantity from the server's response.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                if (!response.message.equals("")) {
                    showToast(response.message);
                }
                // The cart count is refreshed on whichever goods view HomeAdapter reports as the
                // last one used.
                homeAdapter.getLastGoodsView().setCartCount(goods);
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String description) {
                showToast(TextUtils.isEmpty(description) ? "网络不给力" : description);
                // Code 303 opens the web login screen after the error toast.
                if (errorCode == 303) {
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }

            }
        });
    }
}
