/*
 * One tab of the service order list, which pages orders from the server into a ListView whose
 * trailing row doubles as the loading, retry or empty indicator. loadOrders fetches one page
 * filtered by order_status, appends it to orderList and advances page. The adapter calls
 * loadOrders again whenever the loading row is drawn, so reaching the end pulls the next page.
 * Cancelling goes through OuczServiceOrderItem's listener, and its success broadcast reaches
 * submitReceiver, which resets paging and reloads. onCreateView must run first, because showList,
 * the adapter and the receiver all use the views and registration made there.
 */
package com.elvonia.mobile.business.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.data.ServiceOrderData;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.CancelServiceOrderRequest;
import com.elvonia.mobile.request.GetServiceOrderListRequest;
import com.elvonia.mobile.widget.OrderItem;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class OuczForManFragment extends LKBaseFragment implements OuczServiceOrderItem.OrderActionListener {

    /**
     * Server-side status filter taken from saved state or arguments; empty or "0" means no filter
     * is sent.
     */
    private String orderStatus;
    private Context context;
    private ListView listView;
    private GetServiceOrderListRequest orderListRequest;
    private OrderListAdapter adapter;
    private View nullDataView;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int page = 1;
    private int pageSize = 5;
    /**
     * Error text from the last failed list request; while it is non-empty the trailing row shows
     * retry instead of loading.
     */
    private String emptyMessage;
    /**
     * Set once a page comes back shorter than pageSize or empty, which removes the trailing
     * loading row from the adapter count.
     */
    private boolean endReached = false;
    private List<ServiceOrderData> orderList = new ArrayList<>();
    private AddGoodsCartRequest addCartRequest;
    private CancelServiceOrderRequest cancelRequest;
    private FragmentRecommendedGoodsList.CartListener goodsListListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        page = 1;
        orderList.clear();
        // Undoes the registration made in onCreateView so broadcasts no longer reach this
        // destroyed instance.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(submitReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the list is cleared and paging restarts. Notifying the adapter then
        // shows the loading row, which triggers a fresh first-page load.
        if (!hidden) {
            page = 1;
            endReached = false;
            orderList.clear();
            showList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_status", orderStatus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state wins so the tab keeps its filter after recreation; on first creation the
        // hosting activity's arguments supply it, e.g. "1,11".
        if (savedInstanceState != null) {
            orderStatus = savedInstanceState.getString("order_status");
        } else {
            orderStatus = getArguments().getString("order_status");
        }

        View view = inflater
                .inflate(R.layout.tab_order_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new OrderListAdapter();
        listView.setAdapter(adapter);
        nullDataView = view.findViewById(R.id.null_data_view);
        ((LinearLayout) view.findViewById(R.id.null_data_coupon_input))
                .setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.null_data_text_view))
                .setText("没有订单了，看下别的吧！  ");
        ((ImageView) view.findViewById(R.id.null_data_img_view))
                .setImageResource(R.drawable.big_fdj);
        // Starts the page-1 request. If the loading row is drawn before the response arrives, it
        // calls loadOrders too, which cancels this request and sends a new one, so only one page-1
        // request stays pending.
        loadOrders();
        // Listens for the same action that cancelOrder broadcasts, so a successful cancel
        // refreshes every instance still registered.
        final IntentFilter filter = new IntentFilter(
                "com.elvonia.submitservice");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                submitReceiver, filter);
        return view;
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        nullDataView.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void showEmpty() {
        nullDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void loadOrders() {
        // Keeps at most one list request pending, because the loading row may call this method on
        // every redraw.
        if (orderListRequest != null) {
            orderListRequest.cancel();
        }

        GetServiceOrderListRequest.Input input = new GetServiceOrderListRequest.Input();
        input.pageum = "" + page;
        input.pageSize = "" + pageSize;
        // "0" marks the all-orders tab, so no order_status is sent; other values such as "4,8" are
        // passed on unchanged.
        if(!TextUtils.isEmpty(orderStatus)&&!orderStatus.equals("0")){
            input.order_status = orderStatus;
        }

        orderListRequest = new GetServiceOrderListRequest(
                input, getActivity(),
                GetServiceOrderListRequest.Response.class);
        sendRequest(orderListRequest, new RequestListener<GetServiceOrderListRequest.Response>() {

            @Override
            public void onSuccess(BaseRequest request,
                                  GetServiceOrderListRequest.Response data) {
                orderListRequest = null;
                // The empty view replaces the list only when page 1 has nothing; an empty later
                // page just marks the end.
                if ((data.order_list == null || data.order_list.size() == 0) && page == 1) {
                    showEmpty();
                } else {
                    showList();
                }
                if (data.order_list != null
                        && data.order_list.size() > 0) {
                    orderList.addAll(data.order_list);
                    // With pageSize 5, a full page of 5 moves page from 1 to 2 and keeps the
                    // loading row, which then fetches page 2; a page of 3 after that sets
                    // endReached and leaves 8 rows with no trailing row.
                    if (data.order_list.size() < pageSize) {
                        endReached = true;
                    }
                    page++;
                } else {
                    endReached = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errcode,
                                String errmsg) {
                // Nothing is appended and page is unchanged; the non-empty emptyMessage turns the
                // trailing row into a retry row on redraw.
                orderListRequest = null;
                emptyMessage = TextUtils.isEmpty(errmsg) ? "网络请求出错" : errmsg;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCancelOrder(String order_sn) {
        cancelOrder(order_sn);
    }

    @Override
    public void onContactStaff(String staffPhone) {
    }

    /**
     * 取消订单，发送取消请求
     */
    private void cancelOrder(String order_sn) {
        // Only the latest cancel request is kept; an earlier pending one is dropped.
        if (cancelRequest != null) {
            cancelRequest.cancel();
        }
        CancelServiceOrderRequest.Input input = new CancelServiceOrderRequest.Input();
        input.order_sn = order_sn;
        cancelRequest = new CancelServiceOrderRequest(input, getActivity(),
                String.class);
        showLoading("加载中");
        sendRequest(cancelRequest, new RequestListener<String>() {
            @Override
            public void onSuccess(BaseRequest request, String data) {
                dismissLoading();
                showToast("取消成功");
                // Every registered fragment receives this in submitReceiver and reloads from page
                // 1, so the cancelled order's new status appears.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                        new Intent("com.elvonia.submitservice"));
            }

            @Override
            public void onError(BaseRequest request, int errcode, String errmsg) {
                dismissLoading();
                showToast(TextUtils.isEmpty(errmsg) ? "网络错误，请稍后重试" : errmsg);
            }
        });
    }

    class OrderListAdapter extends StateViewAdapter
    {

        /**
         * Examples: 0 orders with endReached gives 1 (the empty row); 5 orders not ended gives 6
         * (the last one loading or retry); 8 orders ended gives 8.
         */
        @Override
        public int getCount() {
            // 有Item且有下一页或者现在无Item且没下一页时，显示一行loadingTag 、 retryTag、 emptyTag
            return (orderList.size() == 0 && endReached) ? 1
                    : orderList.size() + (endReached ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            // Positions inside orderList are order rows (pendingTag). The one extra position is
            // the empty row when nothing loaded and the end is reached; otherwise it is loading,
            // or retry while an error message is set.
            return position < orderList.size() ? pendingTag
                    : (orderList.size() == 0 && endReached) ? emptyTag : TextUtils
                    .isEmpty(emptyMessage) ? loadingTag : retryTag;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = getItem(position);
            if (item == pendingTag) {
                OuczServiceOrderItem orderItem;
                // A reused loading, retry or empty view cannot show an order, so a new item is
                // built unless convertView already is an order item.
                if (convertView == null || !(convertView instanceof OuczServiceOrderItem)) {
                    orderItem = new OuczServiceOrderItem(getContext());
                    convertView = orderItem;
                } else {
                    orderItem = (OuczServiceOrderItem) convertView;
                }
                if (orderList.get(position) == null) {
                    convertView = null;
                } else {
                    // Routes the row's cancel and contact clicks back to this fragment before the
                    // data is bound.
                    orderItem.setOrderActionListener(OuczForManFragment.this);
                    orderItem.setData(orderList.get(position));
                }
            } else if (item == loadingTag) {
                // Drawing this row is what requests the next page; loadOrders cancels any pending
                // request, so repeated redraws do not stack requests.
                loadOrders();
                convertView = createLoadingView(parent, "正在获取数据...");
            } else if (item == emptyTag) {
                convertView = createEmptyView(parent, "",
                        -1, "", new EmptyActionListener() {

                            @Override
                            public void onAction() {
                            }
                        });
            } else if (item == retryTag) {

                convertView = createRetryView(parent, emptyMessage,
                        new RetryListener() {
                            @Override
                            public void onRetry() {
                                // Clearing the message switches the trailing row back to loading,
                                // and its redraw calls loadOrders for the same page.
                                emptyMessage = null;
                                adapter.notifyDataSetChanged();
                            }
                        });
            } else {
                convertView = null;
            }
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only order rows respond to clicks; the loading, retry and empty rows do not.
            return getItem(position) == pendingTag;
        }
    }

    BroadcastReceiver submitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.elvonia.submitservice"
                    .equals(intent.getAction())) {
                // Resets paging the same way onHiddenChanged does. Both the redrawn loading row
                // and the explicit loadOrders request page 1, and whichever call comes later
                // cancels the earlier pending one.
                page = 1;
                endReached = false;
                orderList.clear();
                adapter.notifyDataSetChanged();
                loadOrders();
            }
        }
    };
}
