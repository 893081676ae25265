/*
 * Shows one category's paged home list in a pull-to-refresh RecyclerView, fetching pages of 10
 * with GetOuczHomeIndexListRequest. setPosition is meant to run before the fragment is shown: it
 * stores the position id in the arguments, which onCreateView reads back. The first page loads
 * once the refresh layout is laid out, pull-to-refresh clears the adapter and restarts at page 1,
 * and the adapter's load-more callback asks for the next page. One request is held in request at a
 * time, and the page counter is rolled back when a later page fails.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.request.GetOuczHomeIndexListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

public class LkqsHomeItemFragment extends LKBaseFragment {
    public static final String ARG_PAGE_KEY = "ARG_PAGE";
    private RecyclerView recyclerView;
    private HomeAdapter2 adapter;
    private SwipeRefreshLayout refreshLayout;
    private GetOuczHomeIndexListRequest request;
    /**
     * One-based number of the last page requested.
     */
    private int page = 1;
    /**
     * Default position id used when no arguments were set.
     */
    String positionId = "0";
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ad_home, container, false);
        if (getArguments() != null) {
            // Arguments survive recreation of the fragment, unlike the field set directly by
            // setPosition.
            positionId = getArguments().getString(ARG_PAGE_KEY, positionId);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_recycler_view);
        adapter = new HomeAdapter2(getContext());
        adapter.setLoadMoreListener(new HomeAdapter2.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a request is in flight, load-more does nothing, so the page counter
                // advances once per completed load.
                if (request != null) {
                    return;
                }
                page += 1;
                loadData();
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each row's span comes from the adapter's isSupportedType result for that
                // position, on a grid of one span.
                return adapter.isSupportedType(position);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.lkqs_home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // reload resets page and clears the adapter before loadData, so page 1 replaces
                // the list instead of being appended to it.
                reload();
                loadData();

            }
        });
        // Posted so the spinner is set after the layout is attached, then the first page is
        // fetched.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
        return rootView;
    }

    public void setPosition(String positionId, Context context) {
        this.positionId = positionId;
        this.context = context;
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_KEY, positionId);
        setArguments(args);
    }

    public void reload() {
        page = 1;
        adapter.clear();
    }

    private void loadData() {
        // A pending request is cancelled, so a refresh during load-more takes over.
        if (request != null) {
            request.cancel();
        }
        GetOuczHomeIndexListRequest.Input input = GetOuczHomeIndexListRequest.createInput();
        input.position_id = positionId;
        input.page = page;
        // Remembers which page this call asked for, for the rollback on error.
        final int requestedPage = page;
        input.perpage = "10";
        request = new GetOuczHomeIndexListRequest(input, getContext(), HomeListData.class);
        sendRequest(request, new RequestListener<HomeListData>() {
            @Override
            public void onSuccess(BaseRequest baseRequest, HomeListData data) {
                dismissLoading();
                request = null;
                refreshLayout.setRefreshing(false);
                if (data != null) {
                    // Results are appended; a refresh has already cleared the old rows.
                    adapter.appendData(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseRequest baseRequest, int errorCode, String errorString) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                request = null;
                // Rolls back only if no other load has moved page since; for example, a failed
                // load-more of page 3 sets page to 2 so the next load-more asks for page 3 again,
                // while a failed page 1 leaves page at 1.
                if (page == requestedPage && page > 1) {
                    page -= 1;
                }
                showToast(TextUtils.isEmpty(errorString)?"网络不给力":errorString);
            }
        });
    }

}
