/*
 * Shows a paged list of orders of one type, with pull-to-refresh and per-row cancel and pay
 * actions. orderType and orderTypeId come from the fragment arguments, or from saved state, and
 * are sent with every list request. Pages are appended to orders, and OrderListAdapter adds one
 * trailing state row after them: a loading row, a retry row or an empty view. Drawing the loading
 * row is what triggers the fetch of the next page. A successful cancel sends a local broadcast,
 * and the fragment's own receiver answers it by clearing the list and reloading from page 1.
 * Tapping an order row opens its detail screen, passing the order and any share attached to it.
 */
package com.elvonia.mobile.business.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.data.Order;
import com.elvonia.mobile.data.OrderList;
import com.elvonia.mobile.data.Share;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.CancelOrderRequest;
import com.elvonia.mobile.request.OrderListRequest;
import com.elvonia.mobile.widget.OrderItem;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;

public class OrderFragment extends LKBaseFragment implements OrderItem.OnOrderActionListener {
    private static final int BUILD_STAMP = 2015052609;
    /**
     * One-based number of the next page to request. Each successful load increments it, and
     * resetList sets it back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Becomes true once a page returns fewer than pageSize orders. From then on, the trailing
     * loading row is dropped.
     */
    private boolean noMoreData = false;
    private OrderListRequest listRequest;
    private CancelOrderRequest cancelRequest;
    private ArrayList<Order> orders = new ArrayList<>();
    private int orderType;
    private	int	loadFlag;
    /**
     * When non-null, the trailing row becomes a retry row instead of a loading row.
     */
    private String errorMessage;
    private ListView listView;
    private OrderListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A value of 1 adds the "service" filter to list requests.
     */
    private int orderTypeId;
    private BroadcastReceiver orderUpdateReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority. On first creation, the fragment must have been given
        // arguments with both keys.
        if (savedInstanceState != null) {
            orderType = savedInstanceState.getInt("order_type");
            orderTypeId = savedInstanceState.getInt("order_typeid");
        } else {
            orderType = getArguments().getInt("order_type");
            orderTypeId = getArguments().getInt("order_typeid");
        }

        // Registered here and removed in onDestroy, so the receiver lives as long as the fragment
        // instance, not as long as its view.
        registerOrderReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterOrderReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("order_type", orderType);
        outState.putInt("order_typeid", orderTypeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_common, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new OrderListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
                // The index maps straight into orders because the list has no header. State rows
                // never reach here because isEnabled returns false for them.
                Order item = orders.get(i);
                if (item.share != null) {
                    Intent intent = Router.orderDetail().setOrder(item).setShare(item.share).getIntent();
                    startActivity(intent);
                } else {
                    Intent intent = Router.orderDetail().setOrder(item).getIntent();
                    startActivity(intent);
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_list_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is reset first, so this load requests page 1 into an empty list.
                resetList();
                loadOrders(pageIndex);
            }
        });
        return view;
    }

	@Override
	public void onCancelClick(String orderId, final String orderSn) {
		// The dialog only asks for confirmation. The negative button has no listener and just
		// closes the dialog, and the cancel is sent by serial number.
		new AlertDialog.Builder(getActivity())
		.setTitle("确认取消订单")
		.setNegativeButton("取消", null)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder(orderSn);
			}
		}).show();

	}

	@Override
	public void onPayClick(String orderId, String orderSn) {
		// The pay route receives the order serial number.
		payOrderById(orderSn);
	}

	@Override
	public void onShareClick(Share share) {
	}

    private void loadOrders(int page) {
        // Cancelling the in-flight request means only the newest response updates the list. This
        // matters because the loading row can call loadOrders again on every redraw.
        if (listRequest != null) {
            listRequest.cancel();
        }
        OrderListRequest.Input input = new OrderListRequest.Input();
        input.page_per = pageSize;
        // The page number comes from the pageIndex field.
        input.page = pageIndex;
        input.flag = orderType;
        if(1 == orderTypeId){
    		input.gt = "service";
    	} else {
    		input.gt = "";
    	}
        listRequest = new OrderListRequest(getActivity(), input, OrderList.class);
        sendRequest(listRequest, new RequestListener<OrderList>() {
            @Override
            public void onSuccess(BaseRequest request, OrderList order) {
                // A short page is the last one, so the loading row goes.
                listRequest = null;
                refreshLayout.setRefreshing(false);
                // Pages are counted only when they succeed, so a failed page is requested again on
                // retry.
                pageIndex++;
                if (order.orderList != null) {
                    orders.addAll(order.orderList);
                }
                // Example with pageSize 10: a page of 7 orders sets noMoreData, while a page of 10
                // leaves it false, so a new loading row appears and fetches the next page.
                noMoreData = order.orderList == null || order.orderList.size() < pageSize;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errno, String error) {
                listRequest = null;
                refreshLayout.setRefreshing(false);
                // A blank server message is replaced with a generic one, so the retry row always
                // has text to show.
                errorMessage = TextUtils.isEmpty(error) ? "网络请求出错" : error;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Clears every piece of paging state together, so the adapter goes back to a single loading
     * row.
     */
    private void resetList() {
        pageIndex = 1;
        noMoreData = false;
        orders.clear();
        errorMessage = null;
        adapter.notifyDataSetChanged();
    }

    private void payOrderById(String orderId) {
        startActivity(Router.payOrderById(orderId).getIntent());
    }

    private void openHome() {
        startActivity(Router.mainTab(0).getIntent());
        // The hosting activity is closed after the main tab has been launched.
        getActivity().finish();
    }

    private void cancelOrder(String orderSnMain) {
        // A newer cancel replaces any earlier one still in flight.
        if (cancelRequest != null) {
            cancelRequest.cancel();
        }
        CancelOrderRequest.Input input = new CancelOrderRequest.Input();
        input.orderSnMain = orderSnMain;
        cancelRequest = new CancelOrderRequest(input, getActivity(), String.class);
        showLoading("加载中");
        sendRequest(cancelRequest, new RequestListener<String>() {
            @Override
            public void onSuccess(BaseRequest request, String order) {
                dismissLoading();
                // The toast shows the string the server returned.
                showToast(order);
                // The list is not changed directly. It reloads through the broadcast, which also
                // reaches any other registered receiver for this action.
                sendOrderUpdateBroadcast();
            }

            @Override
            public void onError(BaseRequest request, int errno, String error) {
                dismissLoading();
                showToast(TextUtils.isEmpty(error) ? "网络错误，请稍后重试" : error);
            }
        });
    }

    private void sendOrderUpdateBroadcast() {
        // The action string must match the one registerOrderReceiver filters on.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.order_update"));
    }

    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.order_update");
        orderUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.elvonia.merchant.order_update".equals(intent.getAction())) {
					resetList();
					// Reloads from page 1 after the reset.
					loadOrders(pageIndex);
				}
			}

        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderUpdateReceiver, filter);
    }

    private void unregisterOrderReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderUpdateReceiver);
    }

    /**
     * Lays out the orders followed by at most one state row. Examples of the count: 0 orders, more
     * expected gives 1 loading or retry row; 5 orders, more expected gives 6; 5 orders, no more
     * gives 5; 0 orders, no more gives 1 empty row.
     */
    class OrderListAdapter extends StateViewAdapter {
        @Override
        public int getCount() {
            // an empty, fully loaded list still shows one row for the empty view
            int count = 1;
            if (orders.size() != 0 || !noMoreData) {
                int size = orders.size();
                if (noMoreData) {
                    count = 0;
                }
                count += size;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Order rows are marked with pendingTag.
            if (position < orders.size()) {
                return pendingTag;
            }
            if (orders.size() == 0 && noMoreData) {
            	return emptyTag;
            }
            // The single trailing row is a retry row when an error message is set, and a loading
            // row otherwise.
            return TextUtils.isEmpty(errorMessage) ? loadingTag : retryTag;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object tag = getItem(position);

            if (tag == pendingTag) {
                OrderItem view;
                // A recycled view is reused only if it is an OrderItem. State views are replaced
                // by a freshly inflated row.
                if (convertView != null && convertView instanceof OrderItem) {
                    view = (OrderItem) convertView;
                } else {
                    view = (OrderItem) getActivity().getLayoutInflater().inflate(R.layout.item_order_layout, parent, false);
                }
                view.setOrderActionListener(OrderFragment.this);
                if (orders.get(position) == null) {
                    return null;
                } else{
                	view.bindOrder(orders.get(position));
                }
                return view;
            } else if (tag == loadingTag) {
                // Drawing this row starts the next page load. The cancel at the top of loadOrders
                // means repeated redraws keep only one request in flight.
                loadOrders(pageIndex);
                return createLoadingView(parent, "正在获取订单...");
            } else if (tag == emptyTag) {
            	return createEmptyView(parent, "抱歉亲，您暂时没有订单哟!", R.drawable.icon_list, "去逛逛", new StateViewAdapter.EmptyActionListener() {
					@Override
					public void onAction() {
						openHome();
					}
				});
            } else if (tag == retryTag) {
                return createRetryView(parent, errorMessage, new StateViewAdapter.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Clearing the error turns the trailing row back into a loading row, and
                        // redrawing it starts the load again.
                        errorMessage = null;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return null;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only order rows are clickable, so the item click handler only sees positions inside
            // orders.
            return getItem(position) == pendingTag;
        }
    }
}
