/*
 * Shows one store category's goods in a grid, loading further pages as the user scrolls, and lets
 * each cell add its goods to the cart. setShopAndCategory stores the shop and category ids in the
 * arguments. onCreateView reads them back, builds the grid and the empty view, and loads a page.
 * loadGoods appends each page to goodsList, advances pageNum, and sets endReached when a page
 * comes back short or empty. GoodsAdapter renders that list and uses endReached and errorMessage
 * to decide whether to ask for more. An add-to-cart tap sends a request, updates the shared cart
 * store, broadcasts a goods update and animates toward cartImage.
 */
package com.elvonia.mobile.business.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.common.StatusResult;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GetStoreGoodsRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsFragment extends LKBaseFragment {
    private GridView gridView;
    private GoodsAdapter adapter;
    private String shopId;
    private String searchKeyword;
    private String subCateId;
    /**
     * The next page to request, counted from 1; it only advances after a page with items arrives.
     */
    private int pageNum = 1;
    /**
     * A page shorter than this ends paging: for example, 9 items for a page of 15 sets endReached.
     */
    private int pageSize = 15;
    /**
     * Once true, getView stops asking for pages; nothing in this class sets it back to false.
     */
    private boolean endReached = false;
    /**
     * Holds every loaded page in order; the adapter reads it directly, so appending and then
     * notifying is enough to show new items.
     */
    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * The page load in flight, or null when none is running; both callbacks clear it.
     */
    private GetStoreGoodsRequest storeGoodsRequest;
    private GoodsInfo goodsInfo;
    /**
     * Non-null after a failed page, which stops getView from loading more; the next successful
     * page clears it.
     */
    private String errorMessage;
    private View emptyView;
    /**
     * The most recent add-to-cart request, cancelled before a new one is sent.
     */
    private AddGoodsCartRequest addCartRequest;
    /**
     * Optional; every use checks for null first.
     */
    private FragmentRecommendedGoodsList.CartListener cartListener;
    private ImageView cartImage;

    /**
     * The id is stored and a load starts at once. When the pager creates the fragment, this runs
     * before onCreateView, which calls loadGoods again and cancels this request. The ids are kept
     * in the arguments too, which a fragment restored with its activity gets back.
     */
    public void setShopAndCategory(String shopId, String subCateId) {
        this.shopId = shopId;
        this.subCateId = subCateId;
        Bundle arguments = new Bundle();
        arguments.putString("shopId", shopId);
        arguments.putString("subCateId", subCateId);
        setArguments(arguments);
        loadGoods();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_goods_list, container, false);
        // getArguments() must be non-null here, so the fragment has to be set up through
        // setShopAndCategory. goodsList and pageNum survive a view rebuild, so the load below asks
        // for the next unloaded page rather than page 1 again.
        shopId = getArguments().getString("shopId");
        subCateId = getArguments().getString("subCateId");
        cartImage = (ImageView) view.findViewById(R.id.image_goods);
        gridView = (GridView) view.findViewById(R.id.tab_goods_gridview);
        adapter = new GoodsAdapter();
        gridView.setAdapter(adapter);
        // The empty view is configured here once: its coupon input is hidden, and its text and
        // icon are set.
        emptyView = view.findViewById(R.id.null_data_view);
        ((LinearLayout) view.findViewById(R.id.null_data_coupon_input)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.null_data_text_view)).setText("没有别的商品，看下别的吧！  ");
        ((ImageView) view.findViewById(R.id.null_data_img_view)).setImageResource(R.drawable.big_fdj);
        loadGoods();
        return view;
    }

    private void showGoodsGrid() {
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Any request still in flight is cancelled first, so at most one page load runs at a time.
     * Repeated calls from getView while the last cell is on screen therefore restart the same page
     * instead of fetching it twice. After a failed page, getView asks nothing until onCreateView has
     * loaded a page again.
     */
    public void loadGoods() {
        if (storeGoodsRequest != null) {
            storeGoodsRequest.cancel();
        }

        // showSubCatelist "0" asks for goods only; the activity's tab request sends "1" to get the
        // category list.
        GetStoreGoodsRequest.Input input = new GetStoreGoodsRequest.Input();
        input.shopId = shopId;
        input.subCateId = subCateId;
        input.showSubCatelist = "0";
        input.pageNum = pageNum;
        input.pageSize = pageSize;

        storeGoodsRequest = new GetStoreGoodsRequest(getActivity(), input, GetStoreGoodsRequest.Response.class);
        sendRequest(storeGoodsRequest, new RequestListener<GetStoreGoodsRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, GetStoreGoodsRequest.Response result) {
                // 第一页结果为空时显示空界面, 否则显示商品列表
                storeGoodsRequest = null;
                errorMessage = null;
                // The empty view appears only for page 1 with a null or zero total. An empty later
                // page leaves the grid showing what is already loaded.
                if ((result.goodsInfo == null || result.goodsInfo.total == 0) && pageNum == 1) {
                    showEmptyView();
                } else {
                    showGoodsGrid();
                }

                // For a page size of 15, a full page of 15 moves pageNum from 1 to 2 and keeps
                // paging open. A page of 9 is appended and sets endReached. A null or empty page
                // sets endReached without advancing pageNum.
                if (result.goodsInfo != null && result.goodsInfo.goodsList.size() > 0) {
                    goodsList.addAll(result.goodsInfo.goodsList);
                    if (result.goodsInfo.goodsList.size() < pageSize) {
                        endReached = true;
                    }
                    pageNum++;
                } else {
                    endReached = true;
                }
                // This refresh also rebinds the last cell, which is how the next page gets
                // requested while endReached is still false.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorNo, String errorMsg) {
                // pageNum and endReached stay unchanged, so the next load asks the same page; the
                // rebind of the last cell that follows does not, or a failing page would be asked
                // again without end.
                storeGoodsRequest = null;
                // A fallback text is used so errorMessage is never empty after a failure, which
                // keeps the getView check working.
                errorMessage = TextUtils.isEmpty(errorMsg) ? "网络请求出错" : errorMsg;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends an add of one unit of the goods' spec. Any earlier add still pending is cancelled, so
     * rapid taps leave only the last request running.
     */
    private void addGoodsToCart(final Goods goods, final GoodsBriefShow goodsBrief) {
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }

        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        input.num = 1;
        input.flag = goods.flag;
        input.specId = goods.specId;
        addCartRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                // The shared cart store takes the spec id and quantity from the server's reply,
                // not from the tapped goods.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                if (cartListener != null) {
                    cartListener.onAddSuccess(Long.parseLong(goods.specId));
                }
                // When this fragment is hosted in the goods detail screen, a successful add counts
                // as a purchase: a toast is shown and that screen closes.
                if (getActivity() instanceof LkqsGoodsDetailActivity) {
                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                // This local broadcast lets other screens listening for goods updates refresh
                // their cart state.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(
                        "com.elvonia.merchant.goods_update"));
                if (!response.message.equals("")) {
                    showToast(response.message);
                }
                // The cell redraws its cart count from the goods object it was bound with.
                goodsBrief.setCartCount(goods);
            }

            @Override
            public void onError(BaseRequest request, int errorNo, String errorMsg) {
                // Error 303 opens the login page; the listener and the toast below still run for
                // it.
                if (errorNo == 303) { // 登录
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }
                if (cartListener != null) {
                    StatusResult status = new StatusResult();
                    status.message = errorMsg;
                    status.code = errorNo;
                    cartListener.onAddError(status);
                }
                showToast(TextUtils.isEmpty(errorMsg) ? "网络不给力" : errorMsg);
            }
        });
    }

    /**
     * Item ids are simply positions, because the list only grows by appending.
     */
    class GoodsAdapter extends StateViewAdapter {
        @Override
        public int getCount() {
            return goodsList == null ? 0 : goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binding the last cell starts the next page load, so scrolling to the end pages on
            // until endReached is set or a page fails.
            if (position == getCount() - 1 && !endReached && errorMessage == null) {
                loadGoods();
            }

            // Recycled views are cast back to GoodsBriefShow, since this adapter creates only that
            // view type.
            GoodsBriefShow goodsBrief;
            if (convertView == null) {
                goodsBrief = new GoodsBriefShow(getActivity());
                convertView = goodsBrief;
            } else {
                goodsBrief = (GoodsBriefShow) convertView;
            }

            final Goods goods = (Goods) getItem(position);

            goodsBrief.bindGoods(goods);

            final GoodsBriefShow brief = goodsBrief;

            // Both listeners are set again on every bind, so a recycled cell acts on the goods now
            // shown, not on the one it showed before.
            brief.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View view) {
                    // The request is sent and the animation starts at once; the animation does not
                    // wait for the result.
                    addGoodsToCart(goods, brief);
                    // The cell's window coordinates are the starting point of the fly-to-cart
                    // animation.
                    int[] srcLocation = new int[2];
                    brief.getLocationInWindow(srcLocation);
                    CartAnimator.getInstance().startFlyToCart(
                            getActivity(),
                            brief.getImageView(),
                            srcLocation);
                    CartAnimator.getInstance().startFadeOutAnimation(getActivity(), cartImage);
                }
            });

            goodsBrief.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping anywhere else on the cell opens the detail screen for this goods and
                    // spec.
                    Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
