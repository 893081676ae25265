/*
 * Lists one store's goods, ten per page, with pull-to-refresh and load-more, following the same
 * page, request and refresh flow as the home item list. The store id comes from the storeId query
 * parameter of the launching intent's data URI. Each successful page sets the title bar to the
 * store's name before its goods are appended to StoreGoodsAdapter.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.request.GetStoreGoodsListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class LkqsStoreItemActivity extends LKTitleBarActivity {
    public static final String ARG_PAGE_KEY = "ARG_PAGE";
    private RecyclerView recyclerView;
    private StoreGoodsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private GetStoreGoodsListRequest request;
    /**
     * One-based number of the last page requested.
     */
    private int page = 1;
    String storeId = "";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ad_home);
        // Requires the intent to carry a data URI; without a storeId parameter the id is null.
        storeId = getIntent().getData().getQueryParameter("storeId");
        recyclerView = (RecyclerView) findViewById(R.id.home_recycler_view);
        adapter = new StoreGoodsAdapter(this);
        adapter.setLoadMoreListener(new StoreGoodsAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a page is loading, so page moves by one per finished
                // load.
                if (request != null) {
                    return;
                }
                page += 1;
                loadData();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isSupportedType(position);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.lkqs_home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page is reset and the adapter cleared first so page 1 replaces the rows.
                reload();
                loadData();

            }
        });
        // Deferred until the refresh layout is laid out so the spinner shows, then the first page
        // loads.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    public void reload() {
        page = 1;
        adapter.clear();
    }

    private void loadData() {
        // Any pending page load is cancelled before the new one starts.
        if (request != null) {
            request.cancel();
        }
        GetStoreGoodsListRequest.Input input = GetStoreGoodsListRequest.createInput();
        input.store_id = storeId;
        input.page = page;
        input.perpage = "10";
        request = new GetStoreGoodsListRequest(input, this, GetStoreGoodsListRequest.Response.class);
        sendRequest(request, new RequestListener<GetStoreGoodsListRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest baseRequest, GetStoreGoodsListRequest.Response data) {
                dismissLoading();
                request = null;
                refreshLayout.setRefreshing(false);
                if (data != null) {
                    // Every successful page sets the title from its store_info, so the title
                    // follows the latest server value.
                    setTitleText(data.getStore_info().getStore_name());
                    adapter.appendResponse(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseRequest baseRequest, int errorCode, String errorString) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                request = null;
                // Any failure after page 1 steps page back by one, so the next load-more asks for
                // the failed page again; for example, a failed page 4 leaves page at 3.
                if (page > 1) {
                    page -= 1;
                }
                showToast(TextUtils.isEmpty(errorString) ? "网络不给力" : errorString);
            }
        });
    }

}
