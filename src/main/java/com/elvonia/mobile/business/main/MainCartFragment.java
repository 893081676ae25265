/*
 * Shows the shopping cart as a grouped list in which each group is one order package: a header
 * with store name and support text, child rows for bundles and goods, and a footer with the
 * delivery slot, fees and a remark. loadCart fetches the cart, and showCart stores its packages,
 * copies per-item counts into the app-wide cart store, and reconciles three slot lists (material,
 * booking, other) that live for the fragment's lifetime, so user picks and remarks survive
 * reloads. Add, update and delete calls each keep at most one request of their kind in flight by
 * cancelling the previous one. Their success callbacks broadcast a goods-update action, which the
 * receiver registered in initViews turns back into loadCart. Submitting requires login and an
 * address; validateCart then checks every plain goods row, and buildOrderMsg packs the address,
 * store and slots into a CartOrderMsg for the payment screen.
 */
package com.elvonia.mobile.business.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.FakeAddressCache;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.data.Activities;
import com.elvonia.mobile.data.ActivityGoods;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.BookingGoods;
import com.elvonia.mobile.data.Cart;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.HttpCode;
import com.elvonia.mobile.data.MaterialGoods;
import com.elvonia.mobile.data.OrderPackage;
import com.elvonia.mobile.data.ShippingDateTime;
import com.elvonia.mobile.data.StoreId;
import com.elvonia.mobile.data.StoreInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.mobile.request.CartRequest;
import com.elvonia.mobile.request.DeleteGoodsFromCartRequest;
import com.elvonia.mobile.request.GetAddressByCoordinateRequest;
import com.elvonia.mobile.request.GetStoreIdRequest;
import com.elvonia.mobile.request.UpdateCartGoodsInfoRequest;
import com.elvonia.mobile.widget.AddressItem;
import com.elvonia.mobile.widget.CartActivityItem;
import com.elvonia.mobile.widget.CartGoodSItem;
import com.elvonia.mobile.widget.ReasonDialog;
import com.elvonia.mobile.widget.ReceivingTimePicker;
import com.elvonia.mobile.widget.grouped_listview.GroupedListView;
import com.elvonia.mobile.widget.grouped_listview.GroupedListViewBaseAdapter;
import com.elvonia.mobile.widget.slidegrouplist.ScrollLinerLayout;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;
import com.elvonia.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车页
 */
public class MainCartFragment extends LKBaseFragment {
    /**
     * Grouped list of packages; the address item from createHeader is added as its list header.
     */
    private GroupedListView listView;
    private CartAdapter adapter;
    private TextView priceText;
    private View submitView;
    private TitleBarFragment titleBarFragment;
    private TextView addressText;
    private AddressInfo addressInfo;
    /**
     * Recomputed on each showCart: reset to true, then set false when any package's txkSupport
     * starts with "不支持"; buildOrderMsg sends it as canUserTXK 1 or 0.
     */
    private Boolean canUseTxk = true;
    private View priceContainer;
    private View emptyView;
    private HashMap<String, String> paramMap = new HashMap<>();
    private AddressItem addressItem;
    private AddressListRequest addressListRequest;
    private CartRequest cartRequest;
    /**
     * Last cart response; while it is null, getGroupCount returns 0, so the list stays empty until
     * the first load completes.
     */
    private Cart cart;
    /**
     * Each request field below holds the in-flight request of its kind, so a new call cancels the
     * pending one; the field is nulled again in both callbacks.
     */
    private AddGoodsCartRequest addActivityRequest;
    private AddGoodsCartRequest addGoodsRequest;
    private UpdateCartGoodsInfoRequest updateActivityRequest;
    private UpdateCartGoodsInfoRequest updateGoodsRequest;
    /**
     * Request code matched in onActivityResult to recognise the result of the address list opened
     * by openAddressList.
     */
    private static final int REQUEST_CODE_CART = 8;
    /**
     * Mode arguments for locateAddress: with modeReload, a failed or unmatched lookup reopens the
     * address list; with modeNone, nothing further happens.
     */
    final private int modeReload = 2, modeNone = 4;
    /**
     * Groups shown by the adapter, indexed by group position; showCart assigns the response's
     * packageList itself to this field, so both names refer to the same list.
     */
    public List<OrderPackage> packages = new ArrayList<OrderPackage>();
    /**
     * Reloads the cart whenever the goods-update action arrives, which is how the list refreshes
     * after the add, update and delete callbacks broadcast it.
     */
    BroadcastReceiver goodsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the filter registered in initViews admits only this
            // one.
            if ("com.elvonia.merchant.goods_update".equals(intent.getAction())) {
                loadCart();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire views before loadCart, because the cart callback writes into the price
        // text, the empty view and the adapter.
        View rootView = inflater.inflate(R.layout.cart_detail, container, false);
        initViews(rootView);
        loadCart();
        // Refreshes the header from TempAddressManager, which may have changed since createHeader
        // first filled it.
        refreshAddress();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCart();
            refreshAddress();
        }
    }

    private void initViews(View rootView) {
        initTitleBar();
        listView = (GroupedListView) rootView.findViewById(R.id.list);
        // The header is added before the adapter is set, and createHeader assigns addressItem,
        // which refreshAddress needs.
        listView.addHeaderView(createHeader());
        adapter = new CartAdapter();
        listView.setAdapter(adapter);

        priceText = (TextView) rootView.findViewById(R.id.price);
        submitView = rootView.findViewById(R.id.submit);
        submitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkLoginAndSubmit();
            }
        });
        priceContainer = rootView.findViewById(R.id.cont_price);
        emptyView = rootView.findViewById(R.id.cont_empty);
        rootView.findViewById(R.id.btn_go_shipping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-cart button opens main tab 0 through the router.
                startActivity(Router.mainTab(0).getIntent());
            }
        });
        // Seeds addressInfo from the saved address so that checkLoginAndSubmit can proceed even
        // before any address is picked here.
        addressInfo = TempAddressManager.getInstance().getAddress();
        IntentFilter filter = new IntentFilter("com.elvonia.merchant.goods_update");
        // Registered here and unregistered in onDestroyView; because both are tied to the view's
        // lifecycle, each created view holds exactly one registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goodsUpdateReceiver, filter);
    }

    /**
     * Reuses the child title-bar fragment from the layout: the address layout is centred, its text
     * slot shows "购物车", and the my-image button is hidden; the layout must contain that fragment
     * id, or the cast result is null.
     */
    private void initTitleBar() {
        titleBarFragment = (TitleBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_title_bar_cart);
        titleBarFragment.getTitleLayout().setBackgroundColor(getResources().getColor(R.color.K1));
        titleBarFragment.getAddressLayout().setGravity(Gravity.CENTER);
        titleBarFragment.hideMyImage();
        addressText = (TextView) titleBarFragment.getAddressLayout().findViewById(R.id.txt_address);
        addressText.setText("购物车");
    }

    /**
     * Opens the day and time picker for the package at a group position. Packages of type
     * "self_sales" do nothing, packages with any overdue goods only get a toast, and packages
     * without a shippingTimeList show nothing; on confirm the picked indices are recorded and the
     * list is redrawn.
     */
    private void showShippingPicker(final int position) {
        if (packages.get(position).packageType.equals("self_sales")) {
        } else {
            if (hasOverdueGoods(packages.get(position).goodsList)) {
                showToast("有过期商品");
            } else {
                final ReceivingTimePicker picker = new ReceivingTimePicker(getActivity());
                List<ShippingDateTime> shippingTimeList = packages.get(position).shippingTimeList;
                if (shippingTimeList != null) {
                    picker.setAvailableDays(shippingTimeList);
                    new AlertDialog.Builder(getActivity())
                            .setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.shipping_time_title, null))
                            .setView(picker)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the picked package at click time by position, so it
                                    // relies on packages not being replaced while the dialog is
                                    // open.
                                    recordShippingSlot(packages.get(position), picker.getSelectedDay(), picker.getSelectedTime());
                                    adapter.notifyDataSetChanged();
                                }
                            }).create().show();
                }
            }
        }
    }

    /**
     * Turns picked day and time indices into a slot and replaces the package's existing slot,
     * keeping its remark. Common packages are keyed by storeId and booking packages by their first
     * goods' specId; other types are not recorded. Example: a material slot for store 12 with
     * remark "r" is replaced by one built from day index 1 and time index 2 that still carries
     * "r".
     */
    private void recordShippingSlot(OrderPackage orderPackage, int selectedDay, int selectedTime) {
        ShippingDateTime shippingDateTime = orderPackage.shippingTimeList.get(selectedDay);
        ShippingSlot selectedSlot = new ShippingSlot();
        selectedSlot.dateName = shippingDateTime.dateName;
        selectedSlot.date = shippingDateTime.date;
        selectedSlot.timeName = shippingDateTime.timeList.get(selectedTime).timeName;
        selectedSlot.time = shippingDateTime.timeList.get(selectedTime).time;
        // Takes the first goods' specId, so the package needs at least one goods row.
        selectedSlot.specId = orderPackage.goodsList.get(0).specId;
        selectedSlot.storeId = orderPackage.packageInfo.storeId;
        if (OrderPackage.PACKAGETYPE_ELVONIA_COMMON.equals(orderPackage.packageType)) {
            for (ShippingSlot shippingSlot : materialSlots) {
                if (shippingSlot.storeId == selectedSlot.storeId) {
                    selectedSlot.remark = shippingSlot.remark;
                    // Removing during the for-each is followed at once by break, so the iterator
                    // is never advanced after the change.
                    materialSlots.remove(shippingSlot);
                    break;
                }
            }
            materialSlots.add(selectedSlot);
        } else if (OrderPackage.PACKAGETYPE_ELVONIA_BOOKING.equals(orderPackage.packageType)) {
            for (ShippingSlot shippingSlot : bookingSlots) {
                if (shippingSlot.specId.equals(selectedSlot.specId)) {
                    selectedSlot.remark = shippingSlot.remark;
                    bookingSlots.remove(shippingSlot);
                    break;
                }
            }
            bookingSlots.add(selectedSlot);
        }
    }

    /**
     * Returns true when any goods has overdue equal to 1; a null list counts as having none.
     */
    private boolean hasOverdueGoods(List<Goods> goodsList) {
        boolean hasOverdue = false;
        if (goodsList == null) return false;
        for (Goods goods : goodsList) {
            if (1 == goods.overdue) {
                hasOverdue = true;
                break;
            }
        }
        return hasOverdue;
    }

    /**
     * Builds the list header; the inflated view must be an AddressItem, and tapping it goes
     * through chooseAddress.
     */
    private AddressItem createHeader() {
        addressItem = (AddressItem) LayoutInflater.from(getActivity()).inflate(R.layout.cart_detail_header, null);
        addressItem.setShowDetailMark(true);
        addressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAddress();
            }
        });
        // addressItem is assigned above, so refreshAddress can write into it here.
        refreshAddress();
        return addressItem;
    }

    /**
     * Re-reads the address from TempAddressManager into addressInfo and shows receiver, phone and
     * "送至:" plus address and detail; with no saved address it clears name and phone and shows the
     * "选择收货人信息" prompt.
     */
    private void refreshAddress() {
        addressInfo = TempAddressManager.getInstance().getAddress();
        if (addressInfo != null) {
            addressItem.showPhoneNumber();
            addressItem.setAddress("送至: " + addressInfo.address + addressInfo.addressDetail);
            addressItem.setPersonName(TextUtils.isEmpty(addressInfo.consignee) ? "" : addressInfo.consignee);
            addressItem.setPhoneNumber(TextUtils.isEmpty(addressInfo.mobile) ? "" : addressInfo.mobile);
        } else {
            addressItem.setPersonName("");
            addressItem.setPhoneNumber("");
            addressItem.setAddress("选择收货人信息");
        }
    }

    /**
     * Opens the address list, first starting login if needed; after a successful login the cart is
     * reloaded before the list opens, since the cart may differ for the logged-in user.
     */
    private void chooseAddress() {
        if (!AppHelper.isLoggedIn()) {
            AppHelper.startWithCallback(getActivity(), new AppHelper.Callback() {

                @Override
                public void onSuccess() {
                    loadCart();
                    openAddressList();
                }

                @Override
                public void onFailure() {
                    showToast("登录失败");
                }
            });
        } else {
            openAddressList();
        }
    }

    /**
     * Submit button handler. When logged out it only runs the login flow, which ends in the
     * address list rather than in an order, so the user taps submit again. When logged in, a
     * missing address blocks with a toast; otherwise the cart is validated.
     */
    private void checkLoginAndSubmit() {
        if (!AppHelper.isLoggedIn()) {
            AppHelper.startWithCallback(getActivity(), new AppHelper.Callback() {

                @Override
                public void onSuccess() {
                    loadCart();
                    openAddressList();
                }

                @Override
                public void onFailure() {
                    showToast("登录失败");
                }
            });
        } else {
            if (addressInfo == null) {
                showShortToast("请先选择收货人信息");
            } else {
                validateCart();
            }
        }
    }

    /**
     * Scans every plain goods row of every package and stops at the first problem: overdue, stock
     * below amount, or a non-empty errorMsg, each with its own toast; only if all pass is the
     * order placed. Goods inside bundles are not in goodsList and are not checked here. An empty
     * or null package list gets the empty-cart toast.
     */
    private void validateCart() {
        if (packages != null && packages.size() != 0) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).goodsList == null) continue;
                for (Goods goods : packages.get(i).goodsList) {
                    if (1 == goods.overdue) {
                        showToast("有过期商品，不能下单");
                        return;
                    }
                    // amount is a decimal string; for example, stock 3 and amount "5" stop with
                    // the stock toast. A non-numeric amount makes Integer.valueOf throw
                    // NumberFormatException.
                    if (goods.stock < Integer.valueOf(goods.amount).intValue()) {
                        showToast("部分商品库存不足,请调整购买数量再下单");
                        return;
                    } else {
                        if (!TextUtils.isEmpty(goods.errorMsg)) {
                            showToast("部分商品不能购买,请调整后再下单");
                            return;
                        }
                    }
                }
            }
            placeOrder();
        } else {
            showToast("购物车为空，不能下单");
        }
    }

    /**
     * 下单
     */
    private void placeOrder() {
        // Builds the order message and hands it to the payment screen through the router.
        CartOrderMsg cartOrderMsg = buildOrderMsg();
        if (cartOrderMsg != null) {
            startActivity(Router.payOrderFromCart(cartOrderMsg).getIntent());
        }
    }

    /**
     * Fills the order message from the current address, location store openId, store id and the
     * canUseTxk flag. Shipping times are attached only when a slot list is non-empty; material
     * slots give storeId, booking slots give specId, each with date and time joined by a space
     * (date "D", time "T" gives "D T"), while other slots give only storeId and remark.
     */
    private CartOrderMsg buildOrderMsg() {
        CartOrderMsg msg = new CartOrderMsg();
        msg.addressId = addressInfo.addressId;
        // cityId is stored as a string; Long.parseLong throws if it is not numeric, which would
        // abort submission.
        msg.cityId = Long.parseLong(addressInfo.cityId);
        msg.openId = AppHelper.getLocationStore().getOpenId();
        msg.storeId = AppHelper.getStoreId();
        if (canUseTxk) {
            msg.canUserTXK = 1;
        } else {
            msg.canUserTXK = 0;
        }
        if (bookingSlots.size() > 0 || materialSlots.size() > 0 || otherSlots.size() > 0) {
            CartOrderMsg.ShippingTimes shippingTimes = new CartOrderMsg.ShippingTimes();
            List<BookingGoods> bookingGoodses = new ArrayList<>();
            List<MaterialGoods> materialGoodses = new ArrayList<>();
            List<StoreInfo> otherPackageInfos = new ArrayList<>();
            for (ShippingSlot slot : materialSlots) {
                if (slot != null) {
                    MaterialGoods materialGoods = new MaterialGoods();
                    materialGoods.storeId = slot.storeId;
                    materialGoods.time = slot.date + " " + slot.time;
                    materialGoods.remark = slot.remark;
                    materialGoodses.add(materialGoods);
                }
            }
            for (ShippingSlot slot : bookingSlots) {
                if (slot != null) {
                    BookingGoods bookingGoods = new BookingGoods();
                    bookingGoods.specId = slot.specId;
                    bookingGoods.time = slot.date + " " + slot.time;
                    bookingGoods.remark = slot.remark;
                    bookingGoodses.add(bookingGoods);
                }
            }
            for (ShippingSlot slot : otherSlots) {
                if (slot != null) {
                    StoreInfo otherPackageInfo = new StoreInfo();
                    otherPackageInfo.storeId = slot.storeId;
                    otherPackageInfo.remark = slot.remark;
                    otherPackageInfos.add(otherPackageInfo);
                }
            }
            shippingTimes.booking = bookingGoodses;
            shippingTimes.material = materialGoodses;
            shippingTimes.self_sales = otherPackageInfos;
            msg.shippingTimes = shippingTimes;
        }
        return msg;
    }

    /**
     * Resolves the fake-address coordinates to an address id and, if that id appears in the given
     * list, saves that address. When FakeAddressCache holds nothing, no request is sent at all. A
     * null response, an id that is not in the list, or an error falls back by mode: modeReload
     * reopens the address list.
     */
    private void locateAddress(final List<AddressInfo> addresses, final int mode) {
        GetAddressByCoordinateRequest.Input input = GetAddressByCoordinateRequest.newInput();
        if (FakeAddressCache.getInstance().getFakeAddress() != null) {
            input.mLatitude = FakeAddressCache.getInstance().getFakeAddress().latitude;
            input.mLongitude = FakeAddressCache.getInstance().getFakeAddress().longitude;
            // cityId is parsed as int here, while buildOrderMsg parses it as long.
            input.cityId = Integer.parseInt(FakeAddressCache.getInstance().getFakeAddress().cityId);
            GetAddressByCoordinateRequest request = new GetAddressByCoordinateRequest(input, getActivity(), AddressInfo.class);
            showLoading("加载中");
            sendRequest(request, new RequestListener<AddressInfo>() {

                @Override
                public void onSuccess(BaseRequest request, AddressInfo response) {
                    dismissLoading();
                    if (response != null) {
                        int addresId = response.addressId;
                        AddressInfo address = null;
                        // Linear search by addressId; the first match wins.
                        for (int i = 0; i < addresses.size(); i++) {
                            if (addresId == addresses.get(i).addressId) {
                                address = addresses.get(i);
                                break;
                            }
                        }

                        if (address != null) {
                            saveAddress(address);
                            return;
                        }
                    }
                    if (mode == modeReload) {
                        openAddressList();
                    } else if (mode == modeNone) {

                    }
                }

                @Override
                public void onError(BaseRequest request, int code, String message) {
                    dismissLoading();
                    if (mode == modeReload) {
                        openAddressList();
                    } else if (mode == modeNone) {

                    }
                    // Error toast shown in every mode, after the mode-specific fallback.
                    showShortToast(message == null ? "请求错误" : message);
                }
            });
        }
    }

    /**
     * Saves the address locally and as default, then asks the server for the store serving it. On
     * success the store id is stored, the address saved again, the address-choose action broadcast
     * and the cart reloaded. Code 400 stores store id "-1" and broadcasts address-change without
     * reloading; other errors only toast, and by then the local save has already happened.
     */
    private void saveAddress(final AddressInfo address) {
        if (address != null) {
            TempAddressManager.getInstance().saveAddress(address);
            AppHelper.setDefaultAddress(address);
            GetStoreIdRequest.Input input = GetStoreIdRequest.createInput();
            input.addressId = address.addressId;
            GetStoreIdRequest request = new GetStoreIdRequest(input, getActivity(), StoreId.class);
            showLoading("加载中");
            sendRequest(request, new RequestListener<StoreId>() {

                @Override
                public void onSuccess(BaseRequest request, StoreId response) {
                    dismissLoading();
                    AppHelper.setStoreId(response.storeId);
                    TempAddressManager.getInstance().saveAddress(address);
                    AppHelper.setDefaultAddress(address);
                    LocalBroadcastManager.getInstance(LKApplication.getInstance()).sendBroadcast(new Intent("com.elvonia.merchant.address_choose"));
                    loadCart();
                }

                @Override
                public void onError(BaseRequest request, int code, String message) {
                    dismissLoading();
                    if (code == 400) {
                        AppHelper.setStoreId("-1");
                        TempAddressManager.getInstance().saveAddress(address);
                        AppHelper.setDefaultAddress(address);
                        LocalBroadcastManager.getInstance(LKApplication.getInstance()).sendBroadcast(new Intent("com.elvonia.merchant.address_change"));
                    } else {
                        showShortToast(message == null ? "请求错误" : message);
                    }

                }
            });
        }
    }

    /**
     * The result returns through onActivityResult with REQUEST_CODE_CART; the "cart" tag is passed
     * along in the router's intent.
     */
    private void openAddressList() {
        startActivityForResult(Router.manageAddress().setTag("cart").getIntent(), REQUEST_CODE_CART);
    }

    /**
     * Fetches the cart, cancelling any earlier cart request so that only the latest response is
     * shown; errors only toast the server message.
     */
    private void loadCart() {
        if (cartRequest != null) {
            cartRequest.cancel();
        }
        cartRequest = new CartRequest(getActivity(), Cart.class);
        showLoading("载入中");
        sendRequest(cartRequest, new RequestListener<Cart>() {
            @Override
            public void onSuccess(BaseRequest request, Cart response) {
                cartRequest = null;
                dismissLoading();
                // Clearing the cart store first means specs no longer in the cart drop out, and
                // syncCartCache in showCart then writes the current counts.
                AppHelper.getCartStore().clear();
                showCart(response);
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                cartRequest = null;
                dismissLoading();
                showToast(message);
            }

        });
    }

    /**
     * Adds one of a bundle to the cart; on success the store count is updated by specId and aId,
     * any server message is toasted, and the broadcast makes the list reload.
     */
    private void addActivity(Activities.Activity activity) {
        if (addActivityRequest != null) {
            addActivityRequest.cancel();
        }
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.num = 1;
        // Flag 4 is also used for activity updates and deletes, which also send the bundle's aId.
        input.flag = 4;
        input.aId = String.valueOf(activity.aId);
        addActivityRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addActivityRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.aId, response.num);
                addActivityRequest = null;
                if (!TextUtils.isEmpty(response.message)) {
                    showToast(response.message);
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                addActivityRequest = null;
                showToast(TextUtils.isEmpty(message) ? "添加失败" : message);
            }
        });
    }

    /**
     * Adds one of a goods item; overdue or out-of-stock items are rejected locally with a toast
     * before any request, and the goods' own flag is forwarded.
     */
    private void addGoods(Goods goods) {
        if (1 == goods.overdue) {
            showToast("商品已过期");
            return;
        } else if (goods.stock <= 0) {
            showToast("库存不足");
            return;
        }

        if (addGoodsRequest != null) {
            addGoodsRequest.cancel();
        }
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.flag = goods.flag;
        input.num = 1;
        input.specId = goods.specId;
        addGoodsRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addGoodsRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                // Updates the store's count from the server's returned num rather than
                // incrementing locally.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                addGoodsRequest = null;
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                if (!TextUtils.isEmpty(response.message)) {
                    showToast(response.message);
                }
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                addGoodsRequest = null;
                showToast(TextUtils.isEmpty(message) ? "添加失败" : message);
            }
        });
    }

    /**
     * Copies the cart's counts into the app cart store, bundle amounts first and then each goods
     * amount by specId. Example: bundle aId 7 with amount 2 is stored as "a7" → 2, and goods with
     * amount "3" as its specId → 3; the amount must parse as an int.
     */
    public void syncCartCache(Cart cart) {
        for (OrderPackage orderPackage : cart.packageList) {
            // Bundles are counted under "a" + their id, as addActivity and deleteActivity keep them.
            if (orderPackage.activities != null) {
                for (ActivityGoods activityGoods : orderPackage.activities) {
                    AppHelper.getCartStore().updateGoodsNum("a" + activityGoods.activity.aId, activityGoods.activity.amount);
                }
            }
            // A null goodsList skips only the goods part; the bundle counts above are already
            // written.
            if (orderPackage.goodsList == null) continue;
            for (Goods goods : orderPackage.goodsList) {
                AppHelper.getCartStore().updateGoodsNum(goods.specId, Integer.parseInt(goods.amount));
            }
        }
        // This broadcast uses a different action than goods-update, so it does not re-trigger this
        // fragment's receiver and cannot loop into another loadCart.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchantcart_refresh"));
    }

    /**
     * Shows either the empty view or the list and price bar, keeps the response, recomputes
     * canUseTxk, shows the total, syncs the cart store and slot lists, and only then redraws.
     */
    private void showCart(Cart cart) {
        if (cart.packageList == null || cart.packageList.size() == 0) {
            priceContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        this.cart = cart;
        if (this.cart.packageList != null) {
            packages = this.cart.packageList;
        }
        if (this.cart != null) {
            // Reset before scanning so an unsupported package from an earlier load does not keep
            // the flag false.
            canUseTxk = true;
            for (int i = 0; i < cart.packageList.size(); i++) {
                if (cart.packageList.get(i).packageInfo != null) {
                    if (cart.packageList.get(i).packageInfo.txkSupport.startsWith("不支持")) {
                        canUseTxk = false;
                        break;
                    }
                }
            }
            priceText.setText("￥" + this.cart.totalPrice);
            syncCartCache(this.cart);
            // Slots must be reconciled before notifyDataSetChanged, because footers find their
            // slot through getHeaderItem.
            syncShippingSlots();
            syncOtherSlots();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps one slot per "other" package, keyed by storeId. On first use it creates one for each
     * such package with an empty remark. Later it drops slots whose store no longer has such a
     * package and adds slots for new stores, keeping earlier remarks. Example: slots for stores 1
     * and 2, packages for stores 2 and 3 → 1 is dropped, 2 keeps its remark, 3 is added.
     */
    private void syncOtherSlots() {
        if (otherSlots.size() == 0) {
            for (int i = 0; i < packages.size(); i++) {
                if (OrderPackage.PACKAGETYPE_ELVONIA_OTHER.equals(packages.get(i).packageType)) {
                    ShippingSlot shippingSlot = new ShippingSlot();
                    shippingSlot.storeId = packages.get(i).packageInfo.storeId;
                    shippingSlot.remark = "";
                    otherSlots.add(shippingSlot);
                }
            }
        } else {
            // Walks backwards so that removing by index does not shift slots that have not yet
            // been visited.
            for (int i = otherSlots.size() - 1; i >= 0; i--) {
                ShippingSlot slot = otherSlots.get(i);
                boolean isOk = false;
                for (int j = 0; j < packages.size(); j++) {
                    if (OrderPackage.PACKAGETYPE_ELVONIA_OTHER.equals(packages.get(j).packageType)) {
                        if (slot.storeId == packages.get(j).packageInfo.storeId) {
                            isOk = true;
                            break;
                        }
                    }
                }
                if (!isOk) otherSlots.remove(i);
            }
            for (OrderPackage orderPackage : packages) {
                if (OrderPackage.PACKAGETYPE_ELVONIA_OTHER.equals(orderPackage.packageType)) {
                    boolean isOk = false;
                    for (ShippingSlot shippingSlot : otherSlots) {
                        if (shippingSlot.storeId == orderPackage.packageInfo.storeId) {
                            isOk = true;
                            break;
                        }
                    }
                    if (!isOk) {
                        ShippingSlot shippingSlot = new ShippingSlot();
                        shippingSlot.storeId = orderPackage.packageInfo.storeId;
                        shippingSlot.remark = "";
                        otherSlots.add(shippingSlot);
                    }
                }
            }
        }
    }

    /**
     * Slot lists persist across reloads and are keyed as follows: booking by first goods specId,
     * other and material by storeId; remarks and picked times survive as long as the key stays in
     * the cart.
     */
    private List<ShippingSlot> bookingSlots = new ArrayList<>();
    private List<ShippingSlot> otherSlots = new ArrayList<>();
    private List<ShippingSlot> materialSlots = new ArrayList<>();

    /**
     * Gives packages a default slot, the first time of the first day. When both booking and
     * material lists are empty, it builds defaults for every package that has one, matching the
     * literal types "material" and "booking". Otherwise it prunes and fills each list against the
     * type constants. Example: first day A with times t1 and t2 gives a slot of day A, time t1.
     */
    private void syncShippingSlots() {
        if (bookingSlots.size() == 0 && materialSlots.size() == 0) {
            for (int i = 0; i < packages.size(); i++) {
                List<ShippingDateTime> shippingDateTimes = packages.get(i).shippingTimeList;
                ShippingDateTime shippingDateTime = null;
                if (shippingDateTimes != null && !shippingDateTimes.isEmpty())
                    shippingDateTime = shippingDateTimes.get(0);
                // Packages without days, or whose first day has no times, get no slot, and their
                // footer shows the remark prompt.
                if (shippingDateTime != null && shippingDateTime.timeList != null && shippingDateTime.timeList.size() > 0) {
                    ShippingSlot shippingSlot = new ShippingSlot();
                    shippingSlot.dateName = shippingDateTime.dateName;
                    shippingSlot.date = shippingDateTime.date;
                    shippingSlot.timeName = shippingDateTime.timeList.get(0).timeName;
                    shippingSlot.time = shippingDateTime.timeList.get(0).time;
                    shippingSlot.remark = "";
                    if ("material".equals(packages.get(i).packageType)) {
                        shippingSlot.storeId = packages.get(i).packageInfo.storeId;
                        materialSlots.add(shippingSlot);
                    } else if ("booking".equals(packages.get(i).packageType)) {
                        shippingSlot.specId = packages.get(i).goodsList.get(0).specId;
                        bookingSlots.add(shippingSlot);
                    }
                }
            }
        } else {
            // Backward walk, as in syncOtherSlots, keeps index removal from skipping slots.
            for (int i = materialSlots.size() - 1; i >= 0; i--) {
                ShippingSlot slot = materialSlots.get(i);
                boolean isOk = false;
                for (int j = 0; j < packages.size(); j++) {
                    if (OrderPackage.PACKAGETYPE_ELVONIA_COMMON.equals(packages.get(j).packageType)) {
                        if (slot.storeId == packages.get(j).packageInfo.storeId) {
                            isOk = true;
                            break;
                        }
                    }
                }
                if (!isOk) materialSlots.remove(i);
            }
            for (OrderPackage orderPackage : packages) {
                if (OrderPackage.PACKAGETYPE_ELVONIA_COMMON.equals(orderPackage.packageType)) {
                    boolean isOk = false;
                    for (ShippingSlot shippingSlot : materialSlots) {
                        if (shippingSlot.storeId == orderPackage.packageInfo.storeId) {
                            isOk = true;
                            break;
                        }
                    }
                    // Adds a default slot for a material package that has none. Unlike the
                    // first-load path, this leaves remark null.
                    if (!isOk) {
                        List<ShippingDateTime> shippingDateTimes = orderPackage.shippingTimeList;
                        ShippingDateTime shippingDateTime = null;
                        if (shippingDateTimes != null && !shippingDateTimes.isEmpty())
                            shippingDateTime = shippingDateTimes.get(0);
                        if (shippingDateTime != null && shippingDateTime.timeList != null && shippingDateTime.timeList.size() > 0) {
                            ShippingSlot shippingSlot = new ShippingSlot();
                            shippingSlot.dateName = shippingDateTime.dateName;
                            shippingSlot.date = shippingDateTime.date;
                            shippingSlot.timeName = shippingDateTime.timeList.get(0).timeName;
                            shippingSlot.time = shippingDateTime.timeList.get(0).time;
                            shippingSlot.storeId = orderPackage.packageInfo.storeId;
                            materialSlots.add(shippingSlot);
                        }
                    }
                }
            }

            // Booking slots are matched by their package's first goods specId, so these packages
            // need a non-empty goodsList.
            for (int i = bookingSlots.size() - 1; i >= 0; i--) {
                ShippingSlot slot = bookingSlots.get(i);
                boolean isOk = false;
                for (int j = 0; j < packages.size(); j++) {
                    if (OrderPackage.PACKAGETYPE_ELVONIA_BOOKING.equals(packages.get(j).packageType)) {
                        if (slot.specId.equals(packages.get(j).goodsList.get(0).specId)) {
                            isOk = true;
                            break;
                        }
                    }
                }
                if (!isOk) bookingSlots.remove(i);
            }
            for (OrderPackage orderPackage : packages) {
                if (OrderPackage.PACKAGETYPE_ELVONIA_BOOKING.equals(orderPackage.packageType)) {
                    boolean isOk = false;
                    for (ShippingSlot shippingSlot : bookingSlots) {
                        if (shippingSlot.specId.equals(orderPackage.goodsList.get(0).specId)) {
                            isOk = true;
                            break;
                        }
                    }
                    // New booking packages get a default slot the same way as the material ones
                    // above, also without a remark.
                    if (!isOk) {
                        List<ShippingDateTime> shippingDateTimes = orderPackage.shippingTimeList;
                        ShippingDateTime shippingDateTime = null;
                        if (shippingDateTimes != null && !shippingDateTimes.isEmpty())
                            shippingDateTime = shippingDateTimes.get(0);
                        if (shippingDateTime != null && shippingDateTime.timeList != null && shippingDateTime.timeList.size() > 0) {
                            ShippingSlot shippingSlot = new ShippingSlot();
                            shippingSlot.dateName = shippingDateTime.dateName;
                            shippingSlot.date = shippingDateTime.date;
                            shippingSlot.timeName = shippingDateTime.timeList.get(0).timeName;
                            shippingSlot.time = shippingDateTime.timeList.get(0).time;
                            shippingSlot.specId = orderPackage.goodsList.get(0).specId;
                            bookingSlots.add(shippingSlot);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a default slot from the first time of the first day with an empty remark, or returns
     * null when there are no days; the first day must contain at least one time, or get(0) throws.
     */
    private ShippingSlot buildShippingSlot(List<ShippingDateTime> dateTimes) {
        ShippingDateTime shippingDateTime = null;
        if (dateTimes != null && !dateTimes.isEmpty())
            shippingDateTime = dateTimes.get(0);
        ShippingSlot shippingSlot = null;
        if (shippingDateTime != null) {
            shippingSlot = new ShippingSlot();
            shippingSlot.dateName = shippingDateTime.dateName;
            shippingSlot.date = shippingDateTime.date;
            shippingSlot.timeName = shippingDateTime.timeList.get(0).timeName;
            shippingSlot.time = shippingDateTime.timeList.get(0).time;
            shippingSlot.remark = "";
        }
        return shippingSlot;
    }

    /**
     * Handles only result code 11 from the address list, reading the Serializable "address" extra.
     * refreshAddress then re-reads addressInfo from TempAddressManager, so the shown and submitted
     * address is whatever the manager holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CART:
                if (11 == resultCode) {
                    Bundle bundle = data.getExtras();
                    AddressInfo addressInfo = (AddressInfo) bundle.getSerializable("address");
                    this.addressInfo = addressInfo;
                    refreshAddress();
                    loadCart();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Decreasing a bundle at amount 1 asks to delete it; any other amount sends an update to
     * amount minus one.
     */
    private void onDecreaseActivity(final Activities.Activity activity) {
        if (activity.amount == 1) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("确定删除组合商品吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteActivity(activity.aId);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else {
            updateActivity(activity);
        }

    }

    /**
     * At amount "1", decreasing asks for confirmation and deletes the goods; otherwise
     * decreaseGoods adjusts the count.
     */
    private void onDecreaseGoods(final Goods goods) {
        if (1 == Integer.parseInt(goods.amount)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("确定删除商品吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGoods(goods);
                        }
                    }).setNegativeButton("取消", null).create().show();
        } else {
            decreaseGoods(goods);
        }
    }

    /**
     * Lowers the count by one, or clamps it down to stock when the amount exceeds stock. Example:
     * amount "5" with stock 3 becomes "3", and with stock 8 it becomes "4". The new value is
     * written into goods before the request, and zero stock asks to delete instead.
     */
    private void decreaseGoods(final Goods goods) {
        if (goods.stock != 0) {
            if (Integer.parseInt(goods.amount) > goods.stock) {
                goods.amount = Integer.toString(goods.stock);
            } else {
                goods.amount = "" + (Integer.parseInt(goods.amount) - 1);
            }
            updateGoodsCount(goods);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("确定删除商品吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGoods(goods);
                        }
                    }).setNegativeButton("取消", null).create().show();
        }
    }

    /**
     * Sends the bundle's amount minus one; on success the store count is updated by specId and
     * aId, the list reloads through the broadcast, and a non-empty message is toasted.
     */
    private void updateActivity(final Activities.Activity activity) {
        if (updateActivityRequest != null) {
            updateActivityRequest.cancel();
        }
        UpdateCartGoodsInfoRequest.Input input = UpdateCartGoodsInfoRequest.newInput();
        input.aId = activity.aId;
        input.num = String.valueOf(activity.amount - 1);
        input.flag = 4;
        updateActivityRequest = new UpdateCartGoodsInfoRequest(input, getActivity(), UpdateCartGoodsInfoRequest.Response.class);
        sendRequest(updateActivityRequest, new RequestListener<UpdateCartGoodsInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, UpdateCartGoodsInfoRequest.Response response) {
                updateActivityRequest = null;
                if (response != null) {
                    AppHelper.getCartStore().updateGoodsNum(response.specId, response.aId, response.num);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                    if (!response.message.equals("")) {
                        showToast(response.message);
                    }
                }

            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                updateActivityRequest = null;
                showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
            }
        });
    }

    /**
     * Sends goods.amount as already adjusted by decreaseGoods; on success the store count for that
     * spec is set to the server's num.
     */
    private void updateGoodsCount(final Goods goods) {
        if (updateGoodsRequest != null) {
            updateGoodsRequest.cancel();
        }
        UpdateCartGoodsInfoRequest.Input input = UpdateCartGoodsInfoRequest.newInput();
        input.flag = goods.flag;
        input.num = goods.amount;
        input.specId = goods.specId;
        updateGoodsRequest = new UpdateCartGoodsInfoRequest(input, getActivity(), UpdateCartGoodsInfoRequest.Response.class);
        sendRequest(updateGoodsRequest, new RequestListener<UpdateCartGoodsInfoRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, UpdateCartGoodsInfoRequest.Response response) {
                updateGoodsRequest = null;
                if (response != null) {
                    AppHelper.getCartStore().updateGoodsNum(input.specId, response.num);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                    if (!response.message.equals("")) {
                        showToast(response.message);
                    }
                }

            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                updateGoodsRequest = null;
                showToast(TextUtils.isEmpty(message) ? "请求失败" : message);
            }
        });
    }

    /**
     * In-flight bundle delete; a new delete cancels it.
     */
    DeleteGoodsFromCartRequest deleteActivityRequest;

    /**
     * Deletes a whole bundle by aId with specId "0" and flag 4; on success the "a"+aId count is
     * set to 0 and the list reloads.
     */
    private void deleteActivity(final int aId) {
        if (deleteActivityRequest != null) {
            deleteActivityRequest.cancel();
        }
        DeleteGoodsFromCartRequest.Input input = DeleteGoodsFromCartRequest.newInput();
        input.aId = aId;
        input.flag = 4;
        input.specId = "0";
        deleteActivityRequest = new DeleteGoodsFromCartRequest(input, getActivity(), HttpCode.class);
        sendRequest(deleteActivityRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                AppHelper.getCartStore().updateGoodsNum("a" + input.aId, 0);
                deleteActivityRequest = null;
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                deleteActivityRequest = null;
                showToast(TextUtils.isEmpty(message) ? "删除商品失败" : message);
            }
        });
    }

    /**
     * In-flight goods delete; a new delete cancels it.
     */
    DeleteGoodsFromCartRequest deleteGoodsRequest;

    /**
     * Deletes a single goods line by specId and its flag; on success its count in the cart store
     * becomes 0 and the list reloads.
     */
    private void deleteGoods(final Goods goods) {
        if (deleteGoodsRequest != null) {
            deleteGoodsRequest.cancel();
        }
        DeleteGoodsFromCartRequest.Input input = DeleteGoodsFromCartRequest.newInput();
        input.flag = goods.flag;
        input.specId = goods.specId;
        deleteGoodsRequest = new DeleteGoodsFromCartRequest(input, getActivity(), HttpCode.class);
        sendRequest(deleteGoodsRequest, new RequestListener() {
            @Override
            public void onSuccess(BaseRequest request, Object response) {
                AppHelper.getCartStore().updateGoodsNum(input.specId, 0);
                deleteGoodsRequest = null;
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                deleteGoodsRequest = null;
                showToast(TextUtils.isEmpty(message) ? "删除商品失败" : message);
            }
        });
    }

    /**
     * True only for a common package whose slot is on "今天", whose time name contains "送", and
     * whose time equals the first time of the first day. Example: first time "T1" and a slot with
     * time "T1", name containing "送" on "今天" → the footer shows "立刻送出，1小时达".
     */
    private boolean isImmediateSlot(int i, ShippingSlot shippingSlot, List<ShippingDateTime> shippingDateTimes) {
        if (!packages.get(i).packageType.equals(OrderPackage.PACKAGETYPE_ELVONIA_COMMON)) {
            return false;
        } else if (shippingDateTimes == null || shippingDateTimes.size() == 0 || shippingSlot == null) {
            return false;
        } else {
            ShippingDateTime shippingDateTime = shippingDateTimes.get(0);
            if (shippingSlot.dateName.equals("今天") && shippingSlot.timeName.contains("送") && shippingDateTime.timeList.size() > 0 && shippingSlot.time.equals(shippingDateTime.timeList.get(0).time)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Edits the remark of a slot object that sits in one of the slot lists, so buildOrderMsg sends
     * the new remark. The window flags are cleared after show() so the text field can take focus
     * and the keyboard opens.
     */
    private void showRemarkDialog(int i, final ShippingSlot shippingSlot) {
        final ReasonDialog dialog = new ReasonDialog(getActivity(), "", "备注",
                shippingSlot.remark == null ? "" : shippingSlot.remark);
        dialog.setOnReasonListener(new ReasonDialog.ReasonConfirmListener() {

            @Override
            public void onConfirm(String content, String id) {
                shippingSlot.remark = content;
                adapter.notifyDataSetChanged();
                dialog.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * One delivery choice: the names are for display, while the raw date and time go into the
     * order. specId keys booking slots and storeId keys material and other slots; remark is the
     * user's note.
     */
    private class ShippingSlot {
        public String dateName;
        public String date;
        public String timeName;
        public String time;
        public String specId;
        public int storeId;
        public String remark;
    }

    /**
     * One group per package, with a header and footer per group and a flat child range that
     * getView maps back to a group and row.
     */
    private class CartAdapter extends GroupedListViewBaseAdapter {

        /**
         * Fills the package header: store name, support text (red when it starts with "不支持"), and
         * an arrow plus click to a web page only when activityUrl is set.
         */
        @Override
        public View getHeaderView(final int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            // cache view
            if (convertView != null && convertView.getTag() instanceof HeaderHolder) {
                holder = (HeaderHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_preorder_header, parent, false);
                holder = new HeaderHolder();
                holder.headLayout = (LinearLayout) convertView.findViewById(R.id.head_l1);
                holder.shopNameText = (TextView) convertView.findViewById(R.id.cart_head_shopname);
                holder.txkText = (TextView) convertView.findViewById(R.id.cart_head_cantxk);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.head_arrow);
                convertView.setTag(holder);
            }
            if (packages.get(position).packageInfo == null) {
            } else {
                holder.txkText.setText(packages.get(position).packageInfo.txkSupport);
                holder.shopNameText.setText(packages.get(position).packageInfo.storeName);
                if (packages.get(position).packageInfo.txkSupport.startsWith("不支持")) {
                    holder.txkText.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.txkText.setTextColor(getResources().getColor(R.color.K2));
                }
                if (packages.get(position).packageInfo != null) {
                    if (packages.get(position).packageInfo.txkSupport.toString().length() == 0) {
                        holder.txkText.setText("");
                    }
                }

                if (TextUtils.isEmpty(packages.get(position).packageInfo.activityUrl)) {
                    holder.arrowImage.setVisibility(View.INVISIBLE);
                    holder.headLayout.setClickable(false);
                    holder.headLayout.setFocusable(false);
                } else {
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.headLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the URL at click time through the captured position.
                            Intent intent = Router.webPage().setUrl(packages.get(position).packageInfo.activityUrl).getIntent();
                            startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Fills the package footer: the delivery line from the group's slot, discount, shipping
         * mode, message and fee, the postage text, and the remark. Tapping the delivery line
         * always calls showShippingPicker, which itself ignores self-sales packages and missing
         * time lists.
         */
        @Override
        public View getFooterView(final int position, View convertView, ViewGroup parent) {
            FooterHolder holder;
            if (convertView != null && convertView.getTag() instanceof FooterHolder) {
                holder = (FooterHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cart_preorder_footer, parent, false);
                holder = new FooterHolder();
                holder.discountText = (TextView) convertView.findViewById(R.id.cart_yh_txt);
                holder.postageInfo = (TextView) convertView.findViewById(R.id.txt_postage_info);
                holder.tipText = (TextView) convertView.findViewById(R.id.cart_foot_tip);
                holder.freightText = (TextView) convertView.findViewById(R.id.cart_foot_yunfei);
                holder.logisticsText = (TextView) convertView.findViewById(R.id.cart_foot_wuliu);
                holder.discountView = convertView.findViewById(R.id.cart_yh);
                holder.receivingDateText = (TextView) convertView.findViewById(R.id.txt_receiving_date);
                holder.containerView = convertView.findViewById(R.id.container);
                holder.arrowView = convertView.findViewById(R.id.arrow);
                holder.tipText2 = (TextView) convertView.findViewById(R.id.cart_foot_tip1);
                holder.remarkView = convertView.findViewById(R.id.cart_bz);
                holder.deliveryView = convertView.findViewById(R.id.cart_psfs);
                convertView.setTag(holder);
            }
            // getHeaderItem returns the group's ShippingSlot or null, which drives the delivery
            // line below.
            final ShippingSlot slot = (ShippingSlot) getHeaderItem(position);
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShippingPicker(position);
                }
            });
            if (slot != null) {
                if (isImmediateSlot(position, slot, packages.get(position).shippingTimeList)) {
                    holder.receivingDateText.setText("立刻送出，1小时达");
                    holder.receivingDateText.setTextColor(getResources().getColor(R.color.K3));
                } else {
                    holder.receivingDateText.setText(slot.dateName + " " + slot.timeName);
                    holder.receivingDateText.setTextColor(getResources().getColor(R.color.T2));
                }
                holder.containerView.setBackgroundResource(R.drawable.item_bg_selector_center);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.tipText2.setText(slot.remark);
                // Other packages have a slot only for their remark, so they show the remark
                // prompt, a flat background and no arrow.
                if (OrderPackage.PACKAGETYPE_ELVONIA_OTHER.equals(packages.get(position).packageType)) {
                    holder.receivingDateText.setText("收货时间请备注");
                    holder.receivingDateText.setTextColor(getResources().getColor(R.color.T2));
                    holder.containerView.setBackgroundResource(R.drawable.common_center_item_bg);
                    holder.arrowView.setVisibility(View.GONE);
                }
            } else {
                holder.receivingDateText.setText("收货时间请备注");
                holder.receivingDateText.setTextColor(getResources().getColor(R.color.T3));
                holder.containerView.setBackgroundResource(R.drawable.common_center_item_bg);
                holder.arrowView.setVisibility(View.GONE);
            }
            if (packages.get(position).packageInfo != null) {
                if (TextUtils.isEmpty(packages.get(position).packageInfo.desc)) {
                    holder.discountView.setVisibility(View.GONE);
                } else {
                    String message = packages.get(position).packageInfo.desc;
                    holder.discountText.setText(message);
                    holder.discountView.setVisibility(View.VISIBLE);
                }
                holder.logisticsText.setText(packages.get(position).packageInfo.shippingMode);
                holder.tipText.setText(packages.get(position).packageInfo.shippingMsg);
                holder.freightText.setText("￥" + packages.get(position).packageInfo.shippingFee);
            }
            // The footer item is the package's shippingMsg string.
            String message = (String) getFooterItem(position);
            holder.postageInfo.setText(message);
            holder.remarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remarks need login; after logging in, the user lands in the address list,
                    // and tapping with no slot does nothing.
                    if (!AppHelper.isLoggedIn()) {
                        AppHelper.startWithCallback(getActivity(), new AppHelper.Callback() {

                            @Override
                            public void onSuccess() {
                                loadCart();
                                openAddressList();
                            }

                            @Override
                            public void onFailure() {
                                showToast("登录失败");
                            }
                        });
                    } else if (slot == null) {

                    } else {
                        showRemarkDialog(position, slot);
                    }

                }
            });
            return convertView;
        }

        @Override
        public int getGroupCount() {
            // Zero groups until a cart response has been stored.
            return cart == null ? 0 : packages.size();
        }

        /**
         * Counts child rows as the plain goods plus, for each bundle, a header row, its goods and
         * a spacer. Without plain goods the last bundle has no spacer. Example: 2 goods and
         * bundles of 3 and 1 goods → 2+5+3 = 10; with no plain goods → 5+3−1 = 7. This must match
         * getItemView's layout.
         */
        @Override
        public int getChildCount(int groupIndex) {
            OrderPackage p = packages.get(groupIndex);
            // A null goodsList counts as zero goods, as in getItemView.
            int count = p.goodsList == null ? 0 : p.goodsList.size();
            List<ActivityGoods> activities = p.activities;
            if (activities == null || activities.size() == 0) {

            } else {
                int tempCount = 0;
                for (ActivityGoods ac : activities) {
                    // Each bundle's goodsList must be non-null here.
                    tempCount += ac.goodsList.size() + 2;
                }
                if (count == 0) count = tempCount - 1;
                else count += tempCount;
            }
            return count;
        }

        @Override
        public int getGroupId(int groupIndex) {
            return groupIndex;
        }

        /**
         * Finds the group's slot: common by storeId in materialSlots, other by storeId in
         * otherSlots, and any other type by first goods specId in bookingSlots; returns null when
         * none matches.
         */
        @Override
        public Object getHeaderItem(int groupIndex) {
            OrderPackage orderPackage = packages.get(groupIndex);
            if (OrderPackage.PACKAGETYPE_ELVONIA_COMMON.equals(orderPackage.packageType)) {
                for (ShippingSlot slot : materialSlots) {
                    if (slot.storeId == orderPackage.packageInfo.storeId) {
                        return slot;
                    }
                }
            } else if (OrderPackage.PACKAGETYPE_ELVONIA_OTHER.equals(orderPackage.packageType)) {
                for (ShippingSlot slot : otherSlots) {
                    if (slot.storeId == orderPackage.packageInfo.storeId) {
                        return slot;
                    }
                }
            } else {
                for (ShippingSlot slot : bookingSlots) {
                    if (slot.specId.equals(orderPackage.goodsList.get(0).specId)) {
                        return slot;
                    }
                }
            }
            return null;
        }

        @Override
        public Object getFooterItem(int groupIndex) {
            return packages.get(groupIndex).shippingMsg;
        }

        /**
         * Total child rows over all groups; headers and footers are not part of this count.
         */
        @Override
        public int getCount() {
            int count = 0;
            int groupCount = getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                count += getChildCount(i);
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Maps a flat position to a group by running sums of child counts, then passes the offset
         * within that group. Example: child counts 3 and 4, position 5 → group 1, child 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int groupIndex = 0;
            int childIndex = 0;
            int count = getGroupCount();
            for (int i = 0; i < count; i++) {
                int childCount = getChildCount(i);
                if (position < childCount + childIndex) {
                    groupIndex = i;
                    break;
                }
                childIndex += childCount;
            }
            return getItemView(groupIndex, groupIndex != 0 ? position - childIndex : position, convertView, parent);

        }

        private class GoodsViewHolder {
            public View deleteView;
            public CartGoodSItem goodsItem;
        }

        /**
         * Resolves a child row. Without bundles it is plain goods at that index. With bundles the
         * rows go bundle by bundle: a bundle header at n 0, its goods at 1 to size, and a spacer
         * after them (none for the last bundle when there are no plain goods), then plain goods at
         * the index minus all bundle rows. Example: bundle of 2 and 3 plain goods → 0 header, 1–2
         * bundle goods, 3 spacer, 4–6 plain goods 0–2.
         */
        public View getItemView(int groupIndex, int childItem, View convertView, ViewGroup parent) {
            Goods goods;
            Activities.Activity ac = null;
            boolean last = false;
            OrderPackage orderPackage = packages.get(groupIndex);
            List<ActivityGoods> activities = orderPackage.activities;
            List<Goods> goodsList = orderPackage.goodsList;
            if (activities == null || activities.size() == 0) {
                goods = goodsList.get(childItem);
                return createGoodsView(goods, ac, convertView, parent, last);
            } else {
                int gCount = 0;
                if (goodsList == null) {
                    gCount = 0;
                } else {
                    gCount = goodsList.size();
                }
                int count = 0;
                for (int i = 0; i < activities.size(); i++) {
                    ActivityGoods activityGoods = activities.get(i);
                    int count1 = activityGoods.goodsList.size();
                    // the last activity of a package without plain goods has no spacer row
                    if (gCount == 0 && i == activities.size() - 1) {
                        count1 += 1;
                    } else {
                        count1 += 2;
                    }
                    if (count + count1 <= childItem) {
                        count += count1;
                        continue;

                    } else {
                        int n = childItem - count;
                        if (n == 0) {
                            return createActivityView(activityGoods.activity, convertView, parent);
                        } else if (n == activityGoods.goodsList.size() + 1) {
                            return createSpacerView();
                        } else {
                            // Marks the final goods row of a bundle; it stays false in the last
                            // bundle of a package without plain goods, which has no spacer after
                            // it.
                            boolean last1 = n == activityGoods.goodsList.size() ? true : false;
                            if (gCount == 0 && i == activities.size() - 1) {
                                last = false;
                            } else {
                                last = last1;
                            }
                            goods = activityGoods.goodsList.get(n - 1);
                            ac = activityGoods.activity;
                            return createGoodsView(goods, ac, convertView, parent, last);
                        }
                    }
                }
                // count now holds every bundle row, so the remainder indexes the plain goods.
                goods = orderPackage.goodsList.get(childItem - count);
            }
            return createGoodsView(goods, ac, convertView, parent, last);
        }

        /**
         * Binds a swipeable goods row. Only ScrollLinerLayout views are reused, so bundle headers
         * and spacers are replaced. Count listeners are attached once at inflation and read
         * sender.getData(), so they follow whatever goods the row is later bound to. The delete
         * listener is rebuilt on every bind because it captures this goods and bundle.
         */
        private View createGoodsView(final Goods goods, final Activities.Activity ac, View convertView, ViewGroup parent, boolean isLast) {

            if (convertView == null || !(convertView instanceof ScrollLinerLayout)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cart_detail_item_layout, parent, false);
                CartGoodSItem cartGoodsItem = (CartGoodSItem) convertView.findViewById(R.id.cart_item);
                View deleteView = convertView.findViewById(R.id.delete_view);
                GoodsViewHolder viewHolder = new GoodsViewHolder();
                viewHolder.goodsItem = cartGoodsItem;
                viewHolder.deleteView = deleteView;
                convertView.setTag(viewHolder);
                cartGoodsItem.setChangeCountLisener(new CartGoodSItem.CountChangeListener() {
                    @Override
                    public void onIncrease(CartGoodSItem sender) {
                        addGoods(sender.getData());
                    }

                    @Override
                    public void onDecrease(CartGoodSItem sender) {
                        onDecreaseGoods(sender.getData());
                    }
                });

            }
            final View deleteView = convertView.findViewById(R.id.delete_view);
            final ScrollLinerLayout scrollLayout = (ScrollLinerLayout) convertView;
            // -1 marks plain goods; a positive aId makes delete remove the whole bundle.
            final int activityId = ac == null ? -1 : ac.aId;
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swipes the row back to its start before asking, so the delete button does
                    // not stay exposed.
                    scrollLayout.scrollToPosition(0);
                    String message = activityId > 0 ? "确定删除此组商品吗？" : "确定删除商品吗？";
                    new AlertDialog.Builder(getActivity())
                            .setTitle(message)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (activityId > 0) {
                                        deleteActivity(activityId);
                                    } else {
                                        deleteGoods(goods);
                                    }
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });
            boolean isBundle = ac == null ? false : ac.aId > 0;
            GoodsViewHolder viewHolder = (GoodsViewHolder) convertView.getTag();
            viewHolder.goodsItem.bind(goods, isBundle, isLast);
            return convertView;
        }

        /**
         * Binds a bundle header row; the listener is replaced on every bind because it captures
         * this bundle, and new views get list layout params so the list can measure them.
         */
        private View createActivityView(final Activities.Activity activity, View convertView, ViewGroup parent) {
            CartActivityItem view;
            if (convertView == null || !(convertView instanceof CartActivityItem)) {
                view = new CartActivityItem(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                view.setChangeCountListener(new CartActivityItem.CountChangeListener() {
                    @Override
                    public void onIncrease(CartActivityItem sender) {
                        addActivity(activity);
                    }

                    @Override
                    public void onDecrease(CartActivityItem sender) {
                        onDecreaseActivity(activity);
                    }
                });
            } else {
                view = (CartActivityItem) convertView;
                view.setChangeCountListener(new CartActivityItem.CountChangeListener() {
                    @Override
                    public void onIncrease(CartActivityItem sender) {
                        addActivity(activity);
                    }

                    @Override
                    public void onDecrease(CartActivityItem sender) {
                        onDecreaseActivity(activity);
                    }
                });
            }

            view.bindActivity(activity);
            return view;
        }

        /**
         * A 5dp blank row that separates bundles inside a group.
         */
        private View createSpacerView() {
            View view = new View(getContext());
            int height = DisplayUtils.dip2px(getContext(), 5.0F);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            return view;
        }

        /**
         * View references cached per inflated header.
         */
        private class HeaderHolder {
            public View rootView;
            public TextView spareText;
            public TextView shopNameText;
            public TextView txkText;
            public View spareView;
            public LinearLayout headLayout;
            public LinearLayout spareLayout;
            public ImageView arrowImage;
        }

        /**
         * View references cached per inflated footer, looked up once when the footer layout is
         * inflated.
         */
        private class FooterHolder {
            public TextView postageInfo;
            public TextView discountText;
            public TextView logisticsText;
            public TextView freightText;
            public TextView tipText;
            public View discountView;
            public View remarkView;
            public View deliveryView;
            public TextView tipText2;
            public View containerView;
            public TextView receivingDateText;
            public View arrowView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initViews, so a destroyed view stops reacting to goods
        // updates.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goodsUpdateReceiver);
    }

}
