/*
 * Feeds a RecyclerView for one store's goods with three kinds of rows: a store header when the
 * first response carries store info, one row per goods item, and a loading row at the end.
 * appendResponse merges each page's list into the first response and recomputes headerCount and
 * footerCount. getItemCount and getItemViewType map positions from those counts to view types 0, 1
 * and 5. Binding the loading row calls the LoadMoreListener so the caller can fetch and append the
 * next page. Goods rows bind the same goods beans as the home list, and taps open the detail or
 * order screen through Router.
 */
package com.elvonia.mobile.business.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.data.HomeListData;
import com.elvonia.mobile.request.GetStoreGoodsListRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.mobile.widget.GoodsShow;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

public class StoreGoodsAdapter extends RecyclerView.Adapter {
    private static ViewPager adPager;
    private Context context;

    /**
     * Accumulated pages; null until the first appendResponse and after clear.
     */
    private GetStoreGoodsListRequest.Response response;

    /**
     * Set to 1 when the first response has store info. Later pages' store info is not kept.
     */
    private int headerCount;
    /**
     * Set to 1 only when the latest page had goods. An empty page removes the loading row, which
     * ends load-more calls.
     */
    private int footerCount;
    private int pageSize = 20;

    private LoadMoreListener loadMoreListener;

    private GoodsBriefShow briefShow;

    public StoreGoodsAdapter(Context context) {
        this.context = context;
    }

    public GoodsBriefShow getBriefShow() {
        return briefShow;
    }

    /**
     * Later pages add their goods to the first response's list. For example, pages of 20 and 12
     * goods give 32 goods rows.
     */
    public void appendResponse(GetStoreGoodsListRequest.Response response) {
        if (this.response == null) {
            this.response = response;
        } else {
            this.response.getList().addAll(response.getList());
        }
        headerCount = this.response.getStore_info() == null ? 0 : 1;
        footerCount = response.getList() == null || response.getList().size() == 0 ? 0 : 1;
    }

    /**
     * getItemCount returns 0 until the next appendResponse; the row counts are recomputed only
     * there.
     */
    public void clear() {
        response = null;
    }

    /**
     * Takes an adapter position, not a view type. It returns 1 when that position's type is 0, 1
     * or 5, else 0.
     */
    public int isSupportedType(int type) {
        switch (getItemViewType(type)) {
            case 0:
            case 1:
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder viewHolder = null;
        // View types are 0 for the store header, 1 for a goods row and 5 for the loading footer.
        // Any other type leaves the holder null.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_store_header, null);
                viewHolder = new StoreHeaderHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, null);
                viewHolder = new GoodsItemHolder(v);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, null);
                viewHolder = new LoadingHolder(v);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreHeaderHolder) {
            final StoreHeaderHolder storeHolder = (StoreHeaderHolder) holder;
            // The header row exists only while headerCount is 1, which requires store info, so
            // storeInfo is set here.
            final GetStoreGoodsListRequest.Response.StoreInfoBean storeInfo = response.getStore_info();
            storeHolder.logo.setUrl(storeInfo.getStore_logo());
            storeHolder.name.setText(storeInfo.getStore_name());
            storeHolder.content.setText(storeInfo.getStore_content());
            storeHolder.kefuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the dialer prefilled with the store phone only when one is present.
                    // ACTION_DIAL lets the user place the call.
                    if (!TextUtils.isEmpty(storeInfo.store_phone_mob)) {
                        Uri uri = Uri.parse("tel:" + storeInfo.store_phone_mob);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        context.startActivity(it);
                    }

                }
            });
        } else if (holder instanceof GoodsItemHolder) {
            GoodsItemHolder itemHolder = (GoodsItemHolder) holder;
            // Goods rows come after the header. With headerCount 1, position 1 maps to list index
            // 0.
            final HomeListData.GoodsBean.ListBean goods = response.getList()
                    .get(position - headerCount);

            itemHolder.goodsImage.setUrl(goods.getBase().getDefault_image());
            itemHolder.goodsName.setText(goods.getBase().getGoods_name());
            // The price shown is the first spec's price, prefixed with a yuan sign.
            itemHolder.goodsPrice.setText("￥" + goods.getSpecs().get(0).getPrice());
            itemHolder.groupCount.setText("已团" + goods.getSales() + "件");
            // Staff images are hidden for goods without staff and shown again for goods with
            // staff, since rows are recycled.
            if (goods.getStaff() == null || goods.getStaff().size() == 0) {
                itemHolder.staffImage1.setVisibility(View.GONE);
                itemHolder.staffImage2.setVisibility(View.GONE);
            } else {
                itemHolder.staffImage1.setVisibility(View.VISIBLE);
                itemHolder.staffImage2.setVisibility(View.VISIBLE);
            }
            // Listeners are recreated on each bind and capture this bind's goods, so a recycled
            // row opens the item it currently shows.
            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(Router
                            .goodsDetail(goods.getBase().getGoods_id(), "")
                            .getIntent());
                }
            });
            itemHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(Router
                            .payOrder().setBean(goods).setFlag("0").getIntent());
                }
            });
        } else if (holder instanceof LoadingHolder) {
            // Binding the footer triggers load-more, once for each time the loading row is bound.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: store info, 20 goods and a non-empty last page give 1 + 20 + 1 = 22 rows.
        return response == null ? 0 : headerCount + response.getList().size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with headerCount 1 and 20 goods: position 0 is the header (0), positions 1 to 20
        // are goods (1), and position 21 is the loading row (5).
        if (position < headerCount)
            return 0;
        else if (position < headerCount + response.getList().size())
            return 1;
        else
            return 5;
    }

    /**
     * Replaces any earlier listener. Passing null turns load-more off.
     */
    public void setLoadMoreListener(LoadMoreListener l) {
        loadMoreListener = l;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }


    class HomeHeaderHolder extends RecyclerView.ViewHolder {

        private TczNetworkImageView headerImage;
        private TextView title;
        private TextView moreText;
        private ImageView moreImage;

        public HomeHeaderHolder(View itemView) {
            super(itemView);
            headerImage = (TczNetworkImageView) itemView.findViewById(R.id.home_goods_header_img);
            title = (TextView) itemView.findViewById(R.id.goods_Title);
            moreText = (TextView) itemView.findViewById(R.id.goods_more);
            moreImage = (ImageView) itemView.findViewById(R.id.more_image);
        }
    }


    class GoodsShowHolder extends RecyclerView.ViewHolder {

        private GoodsShow goodsShow;
        public int position;

        public GoodsShowHolder(View itemView) {
            super(itemView);
            goodsShow = (GoodsShow) itemView.findViewById(R.id.home_goods);
        }
    }


    /**
     * Looks up each goods row view once per inflated view, so rebinding only sets values and
     * listeners.
     */
    class GoodsItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TczNetworkImageView goodsImage;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView groupCount;
        private Button buyButton;
        private TczNetworkImageView staffImage1;
        private TczNetworkImageView staffImage2;

        public GoodsItemHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rlayout);
            goodsImage = (TczNetworkImageView) itemView.findViewById(R.id.goods_img);
            goodsName = (TextView) itemView.findViewById(R.id.goods_name);
            goodsPrice = (TextView) itemView.findViewById(R.id.goods_price);
            groupCount = (TextView) itemView.findViewById(R.id.tuan_num);
            buyButton = (Button) itemView.findViewById(R.id.go_buy);
            staffImage1 = (TczNetworkImageView) itemView.findViewById(R.id.tuan_people_img1);
            staffImage2 = (TczNetworkImageView) itemView.findViewById(R.id.tuan_people_img2);
        }
    }

    /**
     * Has no views of its own; binding it only triggers load-more.
     */
    class LoadingHolder extends RecyclerView.ViewHolder {
        public int position;

        public LoadingHolder(View v) {
            super(v);
        }
    }

    class ToutiaoHolder extends RecyclerView.ViewHolder {
        private TextView toutiaoText;
        private TczNetworkImageView toutiaoImage;
        private LinearLayout toutiaoLayout;

        public ToutiaoHolder(View itemView) {
            super(itemView);
            toutiaoText = (TextView) itemView.findViewById(R.id.toutiao_text);
            toutiaoImage = (TczNetworkImageView) itemView.findViewById(R.id.ouz_toutiao_img);
            toutiaoLayout = (LinearLayout) itemView.findViewById(R.id.toutiao_linear);
        }
    }

    class RecommendHolder extends RecyclerView.ViewHolder {
        public TczNetworkImageView recomImage;

        public RecommendHolder(View itemView) {
            super(itemView);
            recomImage = (TczNetworkImageView) itemView.findViewById(R.id.recom_img);
        }
    }

    /**
     * Holds the logo, name, description and kefuLayout views that the header bind fills. A tap on
     * kefuLayout dials the store.
     */
    protected class StoreHeaderHolder extends RecyclerView.ViewHolder {
        private TczNetworkImageView logo;
        private TextView name;
        private LinearLayout kefuLayout;
        private TextView content;

        public StoreHeaderHolder(View itemView) {
            super(itemView);
            this.logo = (TczNetworkImageView) itemView.findViewById(R.id.store_home_logo);
            this.name = (TextView) itemView.findViewById(R.id.store_home_name);
            this.kefuLayout = (LinearLayout) itemView.findViewById(R.id.store_home_kefu);
            this.content = (TextView) itemView.findViewById(R.id.store_home_contxt);
        }

    }
}
