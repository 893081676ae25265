/*
 * Shows a grid of quick entries above a paged list of operations. When the view is created it
 * requests a HomeHuachi response, puts its hcList into the grid, and only then asks for the first
 * list page (typeId "huachi", 20 rows). Paging state lives in page, noMoreData, operations and
 * errorText, which the request callbacks update and the list adapter reads. While more data may
 * come, the adapter adds a footer row, and drawing that row fetches the next page.
 * Swipe-to-refresh resets that state and runs the same chain again.
 */
package com.elvonia.mobile.business.shopcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.HomeHuachi;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.request.GetHomeIndexBottomInfoRequest;
import com.elvonia.mobile.request.HomeHuachiRequest;
import com.elvonia.mobile.business.home.QuickEntryAdapter;
import com.elvonia.mobile.business.newcate.GridViewForScrollView;
import com.elvonia.mobile.business.old.NoScrollListview;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;

public class HuachitemsFragment extends LKBaseFragment {

    private LinearLayout contentLayout;
    private GridViewForScrollView gridView;
    private NoScrollListview listView;
    private SwipeRefreshLayout refreshLayout;

    private OperationListAdapter listAdapter;
    private QuickEntryAdapter gridAdapter;

    private HomeHuachiRequest huachiRequest;
    private GetHomeIndexBottomInfoRequest bottomInfoRequest;

    private HomeHuachi homeHuachi;
    /**
     * When set, the list's footer becomes a retry row showing this text instead of the loading
     * row.
     */
    private String errorText;

    /**
     * Value sent as start with each list request. It starts at 1, goes up after every successful
     * page, even an empty one, and returns to 1 on refresh; after two successful loads it is 3.
     */
    private int page = 1;
    /**
     * Set once a page comes back short or empty; it removes the loading footer, so no further page
     * is requested.
     */
    private boolean noMoreData = false;
    /**
     * Pages are appended here in arrival order, and a list position below its size indexes
     * straight into it.
     */
    private ArrayList<OperationInfo> operations = new ArrayList<OperationInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huachiitems, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.items_conview);
        gridView = (GridViewForScrollView) view.findViewById(R.id.items_grid);
        listView = (NoScrollListview) view.findViewById(R.id.items_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.items_sr);

        listAdapter = new OperationListAdapter();
        listView.setAdapter(listAdapter);
        // The list is reset before loading so the chain restarts at page 1 and rows from before
        // the refresh are not kept.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                resetList();
                loadHuachi();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isEnabled accepts only item rows, so this position always falls inside
                // operations.
                Intent i = new RouteIntent(operations.get(position).url).getIntent();
                startActivity(i);
            }
        });

        loadHuachi();
    }

    private void loadHuachi() {
        // Cancelling the earlier request keeps an older response from replacing the grid after a
        // newer one was sent.
        if (huachiRequest != null) {
            huachiRequest.cancel();
        }
        huachiRequest = new HomeHuachiRequest(null, getContext(), HomeHuachi.class);
        showLoading("载入中");
        sendRequest(huachiRequest, new RequestListener<HomeHuachi>() {

            @Override
            public void onSuccess(BaseRequest baseRequest, HomeHuachi response) {
                // The loading dialog stays up after this, because loadBottomInfo's callbacks
                // dismiss it; the list is requested only once the grid data has arrived.
                huachiRequest = null;
                if (response != null) {
                    homeHuachi = response;
                    gridAdapter = new QuickEntryAdapter(getActivity());
                    gridAdapter.setItems(homeHuachi.hcList);

                    gridView.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();
                    loadBottomInfo();
                }
            }

            @Override
            public void onError(BaseRequest baseRequest, int code, String message) {
                // Failure ends the chain here, so the spinner and the pull indicator are both
                // cleared.
                huachiRequest = null;
                dismissLoading();
                refreshLayout.setRefreshing(false);
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                showToast(TextUtils.isEmpty(message) ? "网络不给力" : message);
            }
        });
    }

    /**
     * Clearing errorText and noMoreData makes the adapter show the loading footer again.
     */
    private void resetList() {
        page = 1;
        noMoreData = false;
        operations.clear();
        errorText = null;
        listAdapter.notifyDataSetChanged();
    }

    private void loadBottomInfo() {
        if (bottomInfoRequest != null) {
            bottomInfoRequest.cancel();
        }
        GetHomeIndexBottomInfoRequest.BottomListInput input = GetHomeIndexBottomInfoRequest.createInput();
        input.cityId = "1";
        // The limit of 20 matches the short-page check in onSuccess.
        input.limit = 20;
        input.start = page;
        input.typeId = "huachi";

        bottomInfoRequest = new GetHomeIndexBottomInfoRequest(input, getContext(), GetHomeIndexBottomInfoRequest.Response.class);

        sendRequest(bottomInfoRequest, new RequestListener<GetHomeIndexBottomInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetHomeIndexBottomInfoRequest.Response response) {
                dismissLoading();
                bottomInfoRequest = null;
                // The page advances before the result is checked, so an empty reply still moves it
                // on.
                page++;
                if (response.operationList != null && response.operationList.size() > 0) {
                    operations.addAll(response.operationList);
                    // A page of 12 rows marks the end; a full page of 20 leaves the footer in
                    // place, and drawing it asks for the next page.
                    if (response.operationList.size() < 20)
                        noMoreData = true;
                } else {
                    noMoreData = true;
                }
                listAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String message) {
                dismissLoading();
                bottomInfoRequest = null;
                showToast(TextUtils.isEmpty(message) ? "网络不给力" : message);
                contentLayout.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                // Loaded rows are kept; only the footer turns into a retry row carrying this
                // message.
                errorText = TextUtils.isEmpty(message) ? "网络不给力" : message;
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows are described by tags rather than data objects: one row per operation, plus one footer
     * or empty-state row.
     */
    class OperationListAdapter extends com.elvonia.mobile.common.StateViewAdapter {

        @Override
        public int getCount() {
            // an empty, finished list still shows one empty-state row
            if (operations.size() == 0 && noMoreData)
                return 1;
            // With 40 operations and more possible, this returns 41, and the last row is the
            // footer.
            return operations.size() + (noMoreData ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            // Item rows get pendingTag. Past the items, an empty finished list gets emptyTag, and
            // otherwise the footer is loadingTag or retryTag depending on errorText.
            return position < operations.size() ? pendingTag : (operations.size() == 0 && noMoreData) ? emptyTag : (TextUtils.isEmpty(errorText) ? loadingTag : retryTag);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position) == pendingTag;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Object item = getItem(position);
            View view = null;
            if (item == pendingTag) {
                // Each call inflates a new row and binds the operation at the same index.
                ItemsListItem itemsListItem = (ItemsListItem) getActivity().getLayoutInflater().inflate(R.layout.items_items_list, parent, false);
                itemsListItem.bind(operations.get(position));
                view = itemsListItem;
            } else if (item == loadingTag) {
                // Drawing the loading footer is what requests the next page, so scrolling it into
                // view pages the list; a redraw while that page is on its way sends nothing.
                if (bottomInfoRequest == null) {
                    loadBottomInfo();
                }
                view = createLoadingView(parent, "正在获取数据...");
            } else if (item == emptyTag) {
                // The empty-state row gets blank texts and an action that does nothing.
                view = createEmptyView(parent, "", -1, "", new EmptyActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
            } else if (item == retryTag) {
                view = createRetryView(parent, errorText, new RetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the error redraws the footer as the loading row, and drawing
                        // that row sends the request again.
                        errorText = null;
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

    }
}
