/*
 * Shows recommended goods in a grid, fetched by a type string, with add-to-cart and detail
 * navigation per item. loadGoods clears the current data, cancels any earlier list request and
 * sends a new one. On success it chooses between the grid and an empty view, then
 * setRecommendations flattens the returned groups into the goods list that GoodsAdapter reads. An
 * item's add button sends an AddGoodsCartRequest, plays a fly-to-cart animation and, on success,
 * updates the cart store, tells the CartListener and broadcasts a goods update. The adapter is
 * created in onViewCreated, so setRecommendations, loadGoods and onResume need the view to exist
 * first.
 */
package com.elvonia.mobile.business.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.common.StatusResult;
import com.elvonia.mobile.common.TransitionHelper;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsRecommendation;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsListRequest;
import com.elvonia.mobile.request.OperationGoodsListRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentRecommendedGoodsList extends LKBaseFragment {
    private static String WEEK_GOODS_TYPE = "weekgoods";
    private static String HOT_SALES_TYPE = "hotsales";
    /**
     * Compared in showEmpty to pick the empty-state text; the other two type strings are not read
     * in this class.
     */
    private static String FREE_BUY_TYPE = "frebuy";
    private GridView gridView;
    /**
     * The flattened goods shown in the grid; null means no rows (GoodsAdapter reports 0).
     */
    private List<Goods> goods;
    /**
     * Kept alongside goods, but the grid reads only the flattened goods list.
     */
    private List<GoodsRecommendation> recommendations;
    private GoodsAdapter adapter;
    private GoodsListRequest goodsListRequest;
    private OperationGoodsListRequest operationGoodsListRequest;
    /**
     * Only one add-to-cart request is outstanding at a time; a new tap cancels the previous one.
     */
    private AddGoodsCartRequest addCartRequest;

    /**
     * Set either from the host activity in onAttach or through setListener; whichever runs last
     * wins.
     */
    private CartListener listener;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    private Button emptyButton;
    private ImageView cartIcon;
    /**
     * Held as a Context only to check whether the host is the goods detail screen.
     */
    private Context activity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommended_goods_list, container, false);
        emptyView = view.findViewById(R.id.empty);
        // Hidden until a load returns nothing.
        emptyView.setVisibility(View.GONE);
        emptyImage = (ImageView) view.findViewById(R.id.null_data_img_view);
        emptyText = (TextView) view.findViewById(R.id.null_data_text_view);
        emptyButton = (Button) view.findViewById(R.id.btn_operation);
        emptyButton.setText("去购物");
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to the main screen's tab at index 0.
                Intent intent = Router.mainTab(0).getIntent();
                startActivity(intent);
            }
        });
        cartIcon = (ImageView) view.findViewById(R.id.goods_operation_cart);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the grid adapter, so adapter is null until the view has been created.
        initGridView(view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A host that implements CartListener is registered automatically; otherwise setListener
        // must be called.
        if (activity instanceof CartListener) {
            this.listener = (CartListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible item when the fragment comes back to the foreground.
        adapter.notifyDataSetChanged();
    }

    public void setListener(CartListener listener) {
        this.listener = listener;
    }

    public void setRecommendations(List<GoodsRecommendation> recommends) {
        this.recommendations = recommends;
        // A null list clears the grid rather than keeping old goods.
        this.goods = recommends == null ? null : flattenGoods(recommends);
        adapter.notifyDataSetChanged();
    }

    /**
     * Concatenates the groups' goods in order, skipping groups whose goodsList is null; e.g.
     * groups of 2, null and 3 goods give a list of 5.
     */
    private List<Goods> flattenGoods(List<GoodsRecommendation> recommendations) {
        List<Goods> goods = new ArrayList<>();
        for (GoodsRecommendation r : recommendations) {
            if (r.goodsList != null) {
                goods.addAll(r.goodsList);
            }
        }

        return goods;
    }

    private void addToCart(final Goods goods) {
        // Cancelling keeps an earlier, slower response from being processed after a newer tap.
        if (addCartRequest != null) {
            addCartRequest.cancel();
        }

        AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
        // Each tap adds exactly one unit of the tapped spec.
        input.num = 1;
        input.flag = goods.flag;
        input.specId = goods.specId;

        addCartRequest = new AddGoodsCartRequest(input, getActivity(), AddGoodsCartRequest.Response.class);
        sendRequest(addCartRequest, new RequestListener<AddGoodsCartRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {
                // The local cart store takes the spec id and quantity as returned by the server,
                // not the values that were sent.
                AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);
                if (listener != null) {
                    // The listener receives the goods' string specId parsed as a long.
                    listener.onAddSuccess(Long.parseLong(goods.specId));
                }
                // When hosted in the goods detail screen, a successful add shows a toast and
                // closes that screen.
                if (activity instanceof LkqsGoodsDetailActivity) {
                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                // Other screens listening in this process for this action are told that cart goods
                // changed.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                // A non-empty server message is shown in addition to the detail-screen toast.
                if (!response.message.equals("")) {
                    showToast(response.message);
                }
                // Rebinds the grid after the cart store has been updated.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String description) {
                // Code 303 opens the web login screen; the listener is still notified and the
                // toast still shown.
                if (errorCode == 303) {
                    Intent intent = Router.loginWeb().getIntent();
                    startActivity(intent);
                }
                if (listener != null) {
                    StatusResult status = new StatusResult();
                    status.message = description;
                    status.code = errorCode;
                    listener.onAddError(status);
                }
                // Falls back to a fixed network-failure text when the server gives no description.
                showToast(TextUtils.isEmpty(description) ? "网络不给力" : description);
            }
        });
    }

    /**
     * @param type 加载精品推荐或本周必吃等不同类型商品
     */
    public void loadGoods(final String type) {
        // Cancelling the earlier request keeps its result from replacing this type's goods.
        if (operationGoodsListRequest != null) {
            operationGoodsListRequest.cancel();
        }

        OperationGoodsListRequest.Input input = new OperationGoodsListRequest.Input();
        input.type = type;

        operationGoodsListRequest = new OperationGoodsListRequest(getActivity(), input, OperationGoodsListRequest.Response.class);
        showLoading("加载中");
        // Clearing before the request empties the grid while the loading indicator shows.
        recommendations = null;
        goods = null;
        adapter.notifyDataSetChanged();

        sendRequest(operationGoodsListRequest, new RequestListener<OperationGoodsListRequest.Response>() {
            @Override
            public void onSuccess(BaseRequest request, OperationGoodsListRequest.Response response) {
                dismissLoading();
                List<GoodsRecommendation> louList = response.louList;
                // Only the first group is checked: the empty view shows when the list is null or
                // empty or its first group has no goods.
                if (louList == null || louList.size() == 0 || louList.get(0).goodsList == null || louList.get(0).goodsList.size() == 0) {
                    showEmpty(type);
                } else {
                    gridView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // Runs in both branches, so a null or empty response leaves the grid with no rows.
                setRecommendations(louList);
            }

            @Override
            public void onError(BaseRequest request, int errorCode, String description) {
                dismissLoading();
                // The data cleared before the request stays cleared, and the empty view is not
                // shown on error.
                showToast(TextUtils.isEmpty(description) ? "网络请求失败" : description);
            }
        });
    }

    private void initGridView(View view) {
        gridView = (GridView) view.findViewById(R.id.grid_recom_goods_list);
        adapter = new GoodsAdapter();
        gridView.setAdapter(adapter);
    }

    private void showEmpty(String type) {
        // The free-buy type shows a purchase-history message with the shopping button; every other
        // type shows a no-search-results message.
        if (FREE_BUY_TYPE.equals(type)) {
            emptyImage.setImageResource(R.drawable.icon_empty_goods);
            emptyText.setText("您还没买过本店的任何商品");
            emptyButton.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setImageResource(R.drawable.big_fdj);
            emptyText.setText("没有搜到您要的商品，搜下别的试试");
        }
        gridView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    /**
     * Reads the fragment's goods field directly, so any change to it must be followed by
     * notifyDataSetChanged.
     */
    private class GoodsAdapter extends StateViewAdapter {
        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int i) {
            return goods.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsBriefShow gs;
            final GoodsBriefShow target;

            // Recycled rows are reused when present; only the first use of a slot builds a new
            // GoodsBriefShow.
            if (convertView == null) {
                gs = new GoodsBriefShow(getActivity());
                convertView = target = gs;
            } else {
                target = gs = (GoodsBriefShow) convertView;
            }

            final Goods goods = (Goods) getItem(position);

            gs.bindGoods(goods);
            // Listeners are set on every bind so a recycled row acts on the goods at its current
            // position, not the one it was first built for.
            gs.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {
                @Override
                public void onAddGoodsClick(View v) {
                    // The request is sent before the animation, and the animation plays whatever
                    // the request's outcome.
                    addToCart(goods);
                    //获取商品距窗口的坐标
                    int[] goodLocation = new int[2];
                    // The item's window coordinates are the starting point of the fly-to-cart
                    // animation.
                    target.getLocationInWindow(goodLocation);
                    CartAnimator.getInstance().startFlyToCart(getActivity(), target.getImageView(), goodLocation);
                    cartIcon.setVisibility(View.VISIBLE);
                    CartAnimator.getInstance().startFadeOutAnimation(getActivity(), cartIcon);
                }
            });
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.goodsDetail(goods.goodsId, goods.specId).getIntent();
                    // The transition name from resources pairs the item image with the detail
                    // screen's shared element.
                    String trans = getResources().getString(R.string.trans);
                    TransitionHelper.startSharedElementActivity(getActivity(), target.getImageView(), trans, intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Host callbacks for add-to-cart results: onAddSuccess after the server confirms, onAddError
     * with the error code and description.
     */
    public interface CartListener {

        void onAddSuccess(long specId);

        void onAddError(StatusResult error);
    }
}
