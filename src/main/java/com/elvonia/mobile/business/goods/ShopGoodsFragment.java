/*
 * Shows one shop sub-category's goods in a grid, loading pages of 15 as the user reaches the last
 * cell, and lets each cell add its item to the cart. loadGoods keeps the paging state in pageNum,
 * noMoreData and goodsList, which the grid adapter reads while binding, and it triggers the next
 * load itself. Adding to the cart sends an AddGoodsCartRequest, plays fly-to-cart and fade
 * animations, then updates the shared cart store, broadcasts a goods update and refreshes the
 * cell's count.
 */
package com.elvonia.mobile.business.goods;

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

import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.common.StatusResult;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.ShopGoodsRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsFragment extends LKBaseFragment {

    private String shopId;
    private String subCateId;
    private GoodsInfo goodsInfo;
    /**
     * Items per page; a page shorter than this marks the end of the data.
     */
    private int pageSize = 15;
    private int pageNum = 1;
    private boolean noMoreData = false;
    private List<Goods> goodsList = new ArrayList<>();
    private GoodsGridAdapter adapter;
    private String errorMessage;
    private ShopGoodsRequest goodsRequest;
    private AddGoodsCartRequest addCartRequest;

    private View nullDataView;
    private FragmentRecommendedGoodsList.CartListener cartCallback;
    private GridView gridView;
    private ImageView goodsImage;

    /**
     * Called by the activity's pager adapter before the view exists, and it starts a load at once.
     * onCreateView calls loadGoods again, and that call cancels this request if it is still
     * pending.
     */
    public void setCategory(String shopId, String subCateId) {
        this.shopId = shopId;
        this.subCateId = subCateId;
        loadGoods();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets paging so a recreated fragment starts again from page 1 with an empty list.
        pageNum = 1;
        goodsList.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Back on screen the list is emptied and paging restarts at page 1; noMoreData keeps
            // its value.
            pageNum = 1;
            goodsList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_goods_list, container, false);
        goodsImage = (ImageView) view.findViewById(R.id.image_goods);
        gridView = (GridView) view.findViewById(R.id.tab_goods_gridview);
        adapter = new GoodsGridAdapter();
        gridView.setAdapter(adapter);
        nullDataView = view.findViewById(R.id.null_data_view);
        // 无数据时才显示的
        LinearLayout couponInputView = (LinearLayout) view.findViewById(R.id.null_data_coupon_input);
        couponInputView.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.null_data_text_view)).setText("没有别的商品，看下别的吧！  ");
        ((ImageView) view.findViewById(R.id.null_data_img_view)).setImageResource(R.drawable.big_fdj);

        // Starts loading with the current pageNum, which is 1 unless earlier loads already
        // succeeded.
        loadGoods();
        return view;
    }

    private void showGoodsList() {
        gridView.setVisibility(View.VISIBLE);
        nullDataView.setVisibility(View.GONE);
        // Also ends any loading indicator, which showEmptyView does not do.
        dismissLoading();
    }

    private void showEmptyView() {
        nullDataView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    public void loadGoods() {
        // Only one page request is kept; getView can call this repeatedly while the last cell is
        // rebound, and each call cancels the previous one.
        if (goodsRequest != null) {
            goodsRequest.cancel();
        }

        ShopGoodsRequest.Input input = new ShopGoodsRequest.Input();
        input.shopId = shopId;
        input.subCateId = subCateId;
        input.showSubCatelist = "0";
        // pageNum advances only after a page with goods, so a failed request asks for the same
        // page again.
        input.pageNum = pageNum;
        input.pageSize = pageSize;

        goodsRequest = new ShopGoodsRequest(getActivity(), input, ShopGoodsRequest.Response.class);

        sendRequest(goodsRequest, new RequestListener<ShopGoodsRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, ShopGoodsRequest.Response response) {
                goodsRequest = null;
                // The empty view is shown only when the server reports no goods at all on the
                // first page; later empty pages keep the grid.
                if (response.goodsInfo.total == 0 && pageNum == 1) {
                    showEmptyView();
                } else {
                    showGoodsList();
                }
                // With pageSize 15, a page of 15 items is appended and pageNum becomes 2 with more
                // allowed. A page of 7 is appended and sets noMoreData, and pageNum still
                // increments. An empty page only sets noMoreData.
                if (response.goodsInfo != null && response.goodsInfo.goodsList.size() > 0) {
                    goodsList.addAll(response.goodsInfo.goodsList);
                    if (response.goodsInfo.goodsList.size() < pageSize) {
                        noMoreData = true;
                    }
                    pageNum++;
                } else {
                    noMoreData = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errCode, String errMsg) {
                goodsRequest = null;
                // The message is stored; noMoreData stays false, so rebinding the last cell
                // retries the same page.
                errorMessage = TextUtils.isEmpty(errMsg) ? "网络请求出错" : errMsg;
                adapter.notifyDataSetChanged();
            }
        });
    }


    class GoodsGridAdapter extends StateViewAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null list rather than failing.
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
            // Binding the last cell while more data may exist fetches the next page. With 15 items
            // loaded, binding position 14 requests page 2.
            if (position == getCount() - 1 && !noMoreData) {
                loadGoods();
            }
            final GoodsBriefShow briefShow;
            if (convertView == null) {
                // Each cell is a GoodsBriefShow itself, so a recycled view is reused by casting it
                // back.
                briefShow = new GoodsBriefShow(getActivity());
                convertView = briefShow;
            } else {
                briefShow = (GoodsBriefShow) convertView;
            }
            final Goods goods = (Goods) getItem(position);
            briefShow.bindGoods(goods);
            final GoodsBriefShow briefRef = briefShow;
            // Both listeners are replaced on every bind, so a recycled cell always acts on the
            // goods it currently shows.
            briefShow.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View btnView) {
                    addToCart(goods, briefRef);
                    int[] location = new int[2];
                    // The cell's position in the window is the starting point of the fly-to-cart
                    // animation.
                    briefRef.getLocationInWindow(location);
                    CartAnimator.getInstance().startFlyToCart(getActivity(), briefRef.getImageView(), location);
                    // The fade plays on the fragment's goodsImage, not on the cell's image.
                    CartAnimator.getInstance().startFadeOutAnimation(getActivity(), goodsImage);


                }
            });
            briefShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    private void addToCart(final Goods goods, final GoodsBriefShow briefShow) {

        // A new tap cancels a pending add, so with quick taps only the last add reports back.
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }
        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        // Each tap adds exactly one unit of the item's spec.
        input.num = 1;
        input.flag = goods.flag;
        input.specId = goods.specId;

        addCartRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                // The cart store takes the spec and quantity the server returns, not the local
                // values.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                if (cartCallback != null) {
                    // goods.specId must be a numeric string for this parse.
                    cartCallback.onAddSuccess(Long.parseLong(goods.specId));
                }
                // When hosted by the goods detail activity, a successful add also closes that
                // screen.
                if (getActivity() instanceof LkqsGoodsDetailActivity) {
                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                // Local broadcast so other screens in the app can refresh their goods data.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));

                if (!response.message.equals("")) {
                    showToast(response.message);
                }
                // Refreshes the count shown on the cell that was tapped.
                briefShow.setCartCount(goods);
            }

            @Override
            public void onError(BaseRequest request, int errCode, String errMsg) {
                // Code 303 opens the login page, then still falls through to the callback and the
                // toast.
                if (errCode == 303) {
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }
                if (cartCallback != null) {
                    StatusResult result = new StatusResult();
                    result.message = errMsg;
                    result.code = errCode;
                    cartCallback.onAddError(result);
                }
                showToast(TextUtils.isEmpty(errMsg) ? "网络不给力" : errMsg);
            }
        });
    }

}
