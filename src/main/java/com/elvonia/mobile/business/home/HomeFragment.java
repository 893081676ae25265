/*
 * Shows a store's home goods grid in a four-column RecyclerView and keeps it in step with the
 * chosen address and store. onViewCreated builds the views and listeners in initViews, then
 * registers one local broadcast receiver for five actions; onDestroyView unregisters it, so the
 * receiver lives only as long as the view. loadHomeIndex fetches a HomeIndex, hands it to
 * HomeAdapter and stops the refresh spinner. It runs on pull-to-refresh and after a
 * store-id-change broadcast. Add taps on a goods tile come back through HomeAdapter's add listener
 * into addGoodsToCart, which posts a one-unit cart request, stores the server's count and
 * broadcasts a goods update.
 */
package com.elvonia.mobile.business.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.business.main.TitleBarFragment;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HomeIndex;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.HomeIndexRequest;
import com.elvonia.taocz.R;

public class HomeFragment extends LKBaseFragment {
    /**
     * Built in initViews; onResume and onHiddenChanged use it without a null check, so they rely
     * on the view having been created first.
     */
    private HomeAdapter goodsAdapter;
    /**
     * Pending home index request, or null once a response or error has arrived; loadHomeIndex
     * cancels a pending one before starting another, and both callbacks clear it so a finished
     * request is not cancelled later.
     */
    private HomeIndexRequest homeIndexRequest;

    private RecyclerView recyclerView;
    private int listOffset = 0;
    private SwipeRefreshLayout refreshLayout;

    private ImageView titleBackImage;

    private RelativeLayout noDataView;
    private Button joinButton;
    private Button lookOtherButton;

    private RelativeLayout noDataViewTwo;
    private Button openAddressButton;
    private Button secondLookOtherButton;

    private TitleBarFragment titleBarFragment;
    private ImageView locationIcon;
    private TextView addressText;
    private BroadcastReceiver addressReceiver;

    /**
     * Latest add-to-cart request; addGoodsToCart cancels it before each new one, and it is not
     * cleared when the request completes.
     */
    AddGoodsCartRequest addCartRequest;
    /**
     * Dialog most recently shown by showAlert; kept so the next call can dismiss it before
     * creating another.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.activity_home_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before registerReceivers, because the receiver's handlers use
        // recyclerView, locationIcon and addressText, which initViews assigns.
        initViews(view);
        registerReceivers();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops further local broadcasts from reaching handlers that
        // touch this fragment's views.
        unregisterReceivers();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows from the adapter's existing data; no request is sent.
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show; the hidden flag is not checked.
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Reached only from the store-id-change branch of the receiver: hides the missing-address
     * panel, then reloads, and loadHomeIndex decides on its own whether the other no-data panel
     * appears.
     */
    private void hideNoDataView() {
        noDataViewTwo.setVisibility(View.GONE);
        loadHomeIndex();
    }

    private void initViews(View view) {
        initTitleBar();
        titleBackImage = (ImageView) view.findViewById(R.id.home_title_back);

        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        // Keeps up to ten off-screen rows bound, so rows scrolled back into view within that range
        // are not rebound.
        recyclerView.setItemViewCacheSize(10);
        goodsAdapter = new HomeAdapter(getActivity());
        goodsAdapter.setGoodsAddListener(new HomeAdapter.OnGoodsAddListener() {
            @Override
            public void onGoodsAdd(Goods goods) {
                addGoodsToCart(goods);
            }
        });
        // The grid has four spans per row and HomeAdapter decides per position how many a row
        // takes; a position given span 4 fills a whole row, one given 2 takes half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return goodsAdapter.getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(goodsAdapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_list_refresh);
        // Pull-to-refresh reloads the same way the store-change broadcast does; both request
        // callbacks also end the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeIndex();
            }
        });
        noDataViewTwo = (RelativeLayout) view.findViewById(R.id.cont_nodata_view_2);
        openAddressButton = (Button) view.findViewById(R.id.no_home_open_address);
        openAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        });

        secondLookOtherButton = (Button) view.findViewById(R.id.no_home_look_other);
        secondLookOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the address-default action to the app's local receivers; this fragment's
                // own receiver does not listen for that action.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.address_default"));
            }
        });

        // Visibility of the missing-address panel is decided once here from the stored default
        // address; after this only hideNoDataView changes it, and only to GONE.
        AddressInfo curAddress = AppHelper.getDefaultAddress();
        if (curAddress == null || TextUtils.isEmpty(curAddress.address)) {
            noDataViewTwo.setVisibility(View.VISIBLE);
        } else {
            noDataViewTwo.setVisibility(View.GONE);
        }

        noDataView = (RelativeLayout) view.findViewById(R.id.cont_nodata_view);
        // Starts hidden; loadHomeIndex shows it when the store id is "-1" and its success callback
        // hides it again.
        noDataView.setVisibility(View.GONE);
        lookOtherButton = (Button) view.findViewById(R.id.btn_lookother);
        lookOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.address_default"));
            }
        });
        joinButton = (Button) view.findViewById(R.id.join_lk);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The join page URL is read from the loaded configuration's h5s.promotionJoin
                // entry each time the button is tapped, not when the view is built.
                Intent intent = Router
                        .webPage()
                        .setUrl(AppHelper.getConfigStore()
                                .getConfiguration().h5s.promotionJoin)
                        .getIntent();
                startActivity(intent);
            }
        });

        // Created here rather than as a field initialiser, because getActivity() returns null
        // before the fragment is attached.
        dialogBuilder = new AlertDialog.Builder(getActivity());
    }

    private void initTitleBar() {

        // The title bar is a child fragment found by id, so it must already be in the child
        // fragment manager when initViews runs or every call below on titleBarFragment fails.
        titleBarFragment = (TitleBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_title_bar_home);
        titleBarFragment.getTitleLayout().setBackgroundColor(getResources().getColor(R.color.K1));
        titleBarFragment.getLeftImage().setBackgroundResource(R.drawable.icon_dingwei);
        // The left image keeps its existing layout params with width and height switched to
        // WRAP_CONTENT, then the params are set back so the view is laid out at the icon's own
        // size.
        ViewGroup.LayoutParams params = titleBarFragment.getLeftImage().getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleBarFragment.getLeftImage().setLayoutParams(params);
        // This icon opens the personal info screen; the store-change handler hides it with
        // INVISIBLE when the store id is "-1".
        locationIcon = titleBarFragment.getMyImage();
        addressText = (TextView) titleBarFragment.getAddressLayout().findViewById(R.id.txt_address);
        titleBarFragment.getAddressLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        });
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Router.myInfo().getIntent();
                startActivity(intent);
            }
        });
        // Fills the address text once at startup; the address-change, address-choose and
        // fake-address-change broadcasts call refreshAddress again later.
        refreshAddress();
    }

    private void refreshAddress() {

        // The text changes only when a location with a non-empty addrStr exists; otherwise
        // addressText keeps whatever it already shows.
        if (AppHelper.getLocationHelper().getLocation() != null && !TextUtils.isEmpty(AppHelper.getLocationHelper().getLocation().addrStr)) {
            addressText.setText(AppHelper.getLocationHelper().getLocation().addrStr);
        }
        // Each call sets a new listener that replaces the previous one, so repeated refreshes
        // leave a single listener on the text.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        });
    }

    private void addGoodsToCart(Goods goods) {
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        // Each tap asks for exactly one unit; flag and specId identify the goods spec to the
        // server.
        input.num = 1;
        input.flag = goods.flag;
        input.specId = goods.specId;
        addCartRequest = new AddGoodsCartRequest(input,
                getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest,
                new RequestListener<AddGoodsCartRequest.Response>() {
                    @Override
                    public void onSuccess(BaseRequest requestInfo,
                                          AddGoodsCartRequest.Response response) {
                        // The cart store takes specId and num from the response, so the local
                        // count follows the server's total rather than a local increment.
                        AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                        // The goods-update broadcast tells other local receivers that cart counts
                        // have changed.
                        LocalBroadcastManager
                                .getInstance(getActivity())
                                .sendBroadcast(
                                        new Intent(
                                                "com.elvonia.merchant.goods_update"));

                        if (!TextUtils.isEmpty(response.message)) {
                            showToast(response.message);
                        }

                        // Updates the cart count on whatever tile the adapter last recorded, using
                        // the goods captured from this call, so it relies on that tile being the
                        // one that was tapped.
                        goodsAdapter.getLastGoodsView().setCartCount(goods);
                    }

                    @Override
                    public void onError(BaseRequest requestInfo, int errorCode,
                                          String message) {
                        // Without a server message a fixed network message is shown; error code
                        // 303 also opens the login web page after the toast.
                        showToast(TextUtils.isEmpty(message) ? "网络不给力" : message);
                        if (errorCode == 303) {
                            Intent intent = Router.loginWeb().getIntent();
                            startActivity(intent);
                        }
                    }
                });
    }

    private void loadHomeIndex() {
        if (homeIndexRequest != null) {
            homeIndexRequest.cancel();
        }
        HomeIndexRequest.HomeIndexInput requestInput = HomeIndexRequest.newInput();
        String storeId = AppHelper.getStoreId();
        // Store id "-1" means no store for the address: the no-data panel is shown and nothing is
        // requested. The pull-to-refresh spinner is stopped on this path too.
        if (storeId.equals("-1")) {
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            homeIndexRequest = new HomeIndexRequest(requestInput, getActivity(),
                    HomeIndex.class);
            // Shown only when a request is actually sent; both callbacks dismiss it and clear
            // homeIndexRequest.
            showLoading("正在请求...");
            sendRequest(homeIndexRequest, new RequestListener<HomeIndex>() {
                @Override
                public void onSuccess(BaseRequest requestInfo, HomeIndex response) {
                    homeIndexRequest = null;
                    dismissLoading();
                    noDataView.setVisibility(View.GONE);
                    // Only the first work-time entry is read, and the reminder dialog appears only
                    // when its isShow is 1 and the fragment is visible, so a response that arrives
                    // while hidden updates the list without a popup.
                    if (response.workTimeList != null
                            && !response.workTimeList.isEmpty()
                            && 1 == response.workTimeList.get(0).isShow
                            && isVisible()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("楼口营业时间")
                                .append(response.workTimeList.get(0).workTime)
                                .append("，现在下单可预订")
                                .append(response.workTimeList.get(0).shippingTime)
                                .append("后送达");
                        HomeFragment.this.showAlertDialog("友情提醒:", sb.toString(),
                                "去预定", null, null);
                    }
                    // The whole data set is replaced and every row redrawn; the spinner is stopped
                    // last.
                    goodsAdapter.setData(response);
                    goodsAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(BaseRequest requestInfo, int errorCode,
                                      String message) {
                    homeIndexRequest = null;
                    dismissLoading();
                    // On error the adapter keeps its previous data and only a toast is shown.
                    showToast(TextUtils.isEmpty(message) ? "请求商品数据出现错误" : message);
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * One receiver object is registered once per action with five separate filters; the single
     * unregisterReceiver call in unregisterReceivers removes all five registrations.
     */
    private void registerReceivers() {

        IntentFilter intentFilter = new IntentFilter(
                "com.elvonia.storeid_change");
        IntentFilter addFilter = new IntentFilter(
                "com.elvonia.merchant.address_change");
        IntentFilter chooseFilter = new IntentFilter(
                "com.elvonia.merchant.address_choose");
        IntentFilter pickFilter = new IntentFilter(
                "com.elvonia.address_picker");
        IntentFilter fakeFilter = new IntentFilter(
                "com.elvonia.fakeaddresschange"
        );
        addressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A store change reloads the list, scrolls back to the top and resets listOffset;
                // the three address actions only refresh the title text, and the picker action
                // opens the address chooser.
                if ("com.elvonia.storeid_change".equals(intent.getAction())) {
                    hideNoDataView();
                    recyclerView.scrollToPosition(0);
                    listOffset = 0;
                    // INVISIBLE keeps the icon's space in the title bar, so the title layout does
                    // not shift when the store has no id.
                    if (AppHelper.getStoreId().equals("-1")) {
                        locationIcon.setVisibility(View.INVISIBLE);
                    } else {
                        locationIcon.setVisibility(View.VISIBLE);
                    }
                } else if ("com.elvonia.merchant.address_change".equals(intent
                        .getAction())) {
                    refreshAddress();
                } else if ("com.elvonia.merchant.address_choose".equals(intent
                        .getAction())) {
                    refreshAddress();
                } else if ("com.elvonia.address_picker".equals(intent
                        .getAction())) {
                    openAddressPicker();
                }
                else if ("com.elvonia.fakeaddresschange".equals(intent.getAction())) {
                    refreshAddress();
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addressReceiver, intentFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addressReceiver, addFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addressReceiver, chooseFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addressReceiver, pickFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addressReceiver, fakeFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                addressReceiver);
    }

    /**
     * Any dialog from an earlier call is dismissed first. The one builder is reused, so an empty
     * msg leaves whatever message it already holds.
     */
    protected void showAlert(String msg) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialogBuilder.setTitle("提示");
        if (!TextUtils.isEmpty(msg)) {
            dialogBuilder.setMessage(msg);
        }
        dialogBuilder.setPositiveButton("确认", null);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Reached from the empty-address button, the title bar address area, the address text and the
     * address-picker broadcast.
     */
    private void openAddressPicker() {
        Intent intent = Router.chooseAddress().getIntent();
        startActivity(intent);
    }
}
