/*
 * Shows one filtered, paged list of orders in a pull-to-refresh RecyclerView and lets the user
 * delete an order. Pages of 10 are fetched with orderType as the filter and appended to
 * OrderListAdapter. The adapter's load-more callback advances page. Pull-to-refresh and the local
 * order-update broadcast reset to page 1 and clear the adapter before reloading. A confirmed
 * delete sends DelOrderRequest and, on success, broadcasts the update action, which makes every
 * registered instance of this fragment, this one included, reload from page 1. page,
 * orderListRequest and delOrderRequest are shared state changed only by these callbacks.
 */
package com.elvonia.mobile.business.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.request.DelOrderRequest;
import com.elvonia.mobile.request.GetOrderListRequest;
import com.elvonia.taocz.R;

public class LkqsOrderItemFragment extends LKBaseFragment {


    public static final String PAGE_ARG = "ARG_PAGE";

    /**
     * List filter sent as the request's flag; it must be set through setOrderType before the first
     * load runs, which is posted to the refresh layout at the end of onCreateView.
     */
    private int orderType;
    private View nullDataView;
    private GetOrderListRequest orderListRequest;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    /**
     * One-based page number used by the next list request; load-more raises it, resetPaging sets
     * it to 1 and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Holds the delete still in flight so that a second delete cancels the first; both callbacks
     * clear it.
     */
    DelOrderRequest delOrderRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ad_home, container, false);
        nullDataView = view.findViewById(R.id.null_data_view);
        LinearLayout nullDataCoupon = (LinearLayout) view.findViewById(R.id.null_data_coupon_input);
        // The shared empty-state layout has a coupon input that this list does not use, so it is
        // hidden.
        nullDataCoupon.setVisibility(View.GONE);
        TextView mGTextView = (TextView) view.findViewById(R.id.null_data_text_view);
        mGTextView.setText("暂时没有新的订单  ");
        ImageView mGImageView = (ImageView) view.findViewById(R.id.null_data_img_view);
        mGImageView.setImageResource(R.drawable.big_fdj);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        orderAdapter = new OrderListAdapter(getContext());
        orderAdapter.setOnOrderActionListener(new OrderListAdapter.OnOrderActionListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request; a failed load-more steps it back in
                // onError so the next load-more retries the same page.
                page++;
                loadOrders();
            }

            @Override
            public void onDeleteOrder(final String orderId) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("确认删除订单")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteOrder(orderId);
                            }
                        }).show();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span count is 1, so whatever the adapter's getSpanSize returns is used as
                // the span size and must stay between 1 and 1.
                return orderAdapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setAdapter(orderAdapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lkqs_home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetPaging();
                loadOrders();
            }
        });
        // Posting defers the first load until the refresh layout is attached, so the spinner can
        // be shown while it loads; it uses the current page value without resetting it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadOrders();
            }
        });
        // The same action string is sent by deleteOrder and checked in the receiver, so all three
        // must match for a delete to trigger a reload.
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.order_update");
        // The receiver is registered on every onCreateView and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderUpdateReceiver, filter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each registration in onCreateView is removed here, so a recreated view does not leave a
        // second receiver reloading the list.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderUpdateReceiver);
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Callers follow this with loadOrders, so the fresh first page replaces the old rows rather
     * than being appended after them.
     */
    public void resetPaging() {
        page = 1;
        orderAdapter.clearOrders();
    }

    private void loadOrders() {
        // An older list request is cancelled and replaced, so orderListRequest only ever tracks
        // the latest page request.
        if (orderListRequest != null) {
            orderListRequest.cancel();
        }

        GetOrderListRequest.Input input = new GetOrderListRequest.Input();
        input.flag = orderType;
        input.page = page;
        input.perpage = 10;
        orderListRequest = new GetOrderListRequest(getActivity(), input, OrderList.class);
        sendRequest(orderListRequest, new RequestListener<OrderList>() {
            @Override
            public void onSuccess(BaseRequest request, OrderList orderList) {
                dismissLoading();
                orderListRequest = null;
                refreshLayout.setRefreshing(false);
                // A null response only stops the spinner; the visible list stays as it was.
                if (orderList != null) {

                    // An empty result on a later page only ends paging; only an empty first page
                    // swaps in the empty-data view. Any other result shows the list again.
                    if ((orderList.list == null || orderList.list.size() == 0) && (page == 1)) {
                        nullDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        nullDataView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Rows are always appended, which is why every reload from page 1 must clear
                    // the adapter through resetPaging first.
                    orderAdapter.appendOrders(orderList.list);

                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorInfo) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                orderListRequest = null;
                // page never drops below 1: a failed load-more from page 2 to 3 sets page back to
                // 2, while a failed first load stays at 1.
                if (page > 1) {
                    page--;
                }
                showToast(TextUtils.isEmpty(errorInfo) ? "网络不给力" : errorInfo);

            }
        });
    }

    /**
     * The list is not changed locally; it is refreshed through the update broadcast once the
     * server confirms the delete.
     */
    private void deleteOrder(String orderId) {
        if (delOrderRequest != null) {
            delOrderRequest.cancel();
        }

        DelOrderRequest.Input input = DelOrderRequest.newInput();
        input.order_id = orderId;
        delOrderRequest = new DelOrderRequest(input, getActivity(), String.class);
        sendRequest(delOrderRequest, new RequestListener<String>() {
            @Override
            public void onSuccess(BaseRequest request, String delOrderInfo) {
                delOrderRequest = null;
                // The success toast shows the string the server returned, as is.
                showShortToast(delOrderInfo);
                LocalBroadcastManager.getInstance(getActivity()).
                        sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String errorInfo) {
                delOrderRequest = null;
                showToast(TextUtils.isEmpty(errorInfo) ? "网络不给力" : errorInfo);
            }
        });
    }

    /**
     * Kept as one field instance so the object registered in onCreateView is the same one
     * unregistered in onDestroyView; on the update action it resets paging and reloads page 1.
     */
    BroadcastReceiver orderUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elvonia.merchant.order_update".equals(intent.getAction())) {
                resetPaging();
                loadOrders();
            }
        }
    };
}
