/*
 * Store detail screen reached through a URI that carries shopId and an optional operationTitle.
 * onCreate reads the URI and builds a list with a header of store fields and a goods adapter. It
 * then loads the detail by store id, or closes with a toast when no id is given. On success the
 * header is filled and the goods list replaced. Each goods row opens Router.ensureServiceGoods
 * with the item's name, spec id and price, or Router.serviceGoodsDetail with its goods and spec
 * ids.
 */
package com.elvonia.mobile.business.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.EnsureServiceGoodsDate;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.data.StoreDetail;
import com.elvonia.mobile.request.GetStoreDetailRequest;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;


public class StoreDetailActivity extends LKTitleBarActivity {

    /**
     * Taken from the URI query; null or empty makes onCreate toast and finish right after
     * initViews.
     */
    private String shopId;
    private String operationTitle;

    private View headerView;
    private TczNetworkImageView storeImage;
    private TextView storeName;
    private TextView storeContext;
    private TextView storeTag;
    private LinearLayout addressLayout;
    private ImageView phoneButton;
    /**
     * Set only by a successful load; until then the phone button shows a toast instead of dialing.
     */
    private String storeTel;
    private TextView storeAddress;

    /**
     * Replaced wholesale on success; GoodsAdapter reads this field on every call, so the new list
     * shows after notifyDataSetChanged.
     */
    private List<Goods> goods = new ArrayList<>();
    private ListView goodsList;
    private GoodsAdapter adapter;

    private Context context;
    /**
     * Non-null only while a load is in flight; both callbacks clear it.
     */
    private GetStoreDetailRequest request;

    private TextView storeNature;
    private TextView facilities;
    private TextView storeIntro;
    private TextView storeInfo;
    private TextView storeConsumer;
    private TextView infoTitle;
    private TextView priceTitle;

    private List<OperationInfo> operations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        context = this;
        // With no URI, parseIntent returns false and leaves shopId null, which the check below
        // treats as a store that is not yet open.
        parseIntent();
        // Runs before the load because the load callback writes into the header views and the
        // adapter created here.
        initViews();
        if (!TextUtils.isEmpty(shopId)) {
            loadStoreDetail();
        } else {
            showShortToast("店铺还未开业");
            finish();
        }
    }

    private boolean parseIntent() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToast("请使用 Sheme 进行页面跳转,参考 LKIntentFactory");
            return false;
        }

        // getQueryParameter returns the decoded value, or null when the parameter is absent.
        operationTitle = uri.getQueryParameter("operationTitle");
        shopId = uri.getQueryParameter("shopId");

        return true;
    }

    private void initViews() {
        if (TextUtils.isEmpty(operationTitle)) {
            setTitleText("商家详情");
        } else {
            setTitleText(operationTitle);
        }

        goodsList = (ListView) findViewById(R.id.list_all_goods);

        headerView = getLayoutInflater().inflate(R.layout.store_detail_top_item, null);
        // The header is added before setAdapter, which older ListView versions require; it scrolls
        // together with the goods rows.
        goodsList.addHeaderView(headerView);

        storeImage = (TczNetworkImageView) headerView.findViewById(R.id.store_img);
        storeName = (TextView) headerView.findViewById(R.id.store_name);
        storeContext = (TextView) headerView.findViewById(R.id.store_context);
        storeTag = (TextView) headerView.findViewById(R.id.store_tag);

        addressLayout = (LinearLayout) headerView.findViewById(R.id.address_linear);

        storeAddress = (TextView) headerView.findViewById(R.id.store_address);
        phoneButton = (ImageView) headerView.findViewById(R.id.store_phone);
        storeNature = (TextView) headerView.findViewById(R.id.store_jgxz);
        facilities = (TextView) headerView.findViewById(R.id.store_fjss);
        storeIntro = (TextView) headerView.findViewById(R.id.store_jgjj);
        infoTitle = (TextView) headerView.findViewById(R.id.store_jgxx_title);
        storeInfo = (TextView) headerView.findViewById(R.id.store_jgxx);
        priceTitle = (TextView) findViewById(R.id.store_jggg_title);
        storeConsumer = (TextView) headerView.findViewById(R.id.store_jggg);

        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(storeTel)) {
                    // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but
                    // does not place the call.
                    Uri number = Uri.parse("tel:" + storeTel);
                    Intent intent = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(intent);
                } else {
                    showShortToast("暂无商家电话");
                }
            }
        });

        adapter = new GoodsAdapter();
        goodsList.setAdapter(adapter);

    }

    public void loadStoreDetail() {
        // Cancels a load still in flight so only the latest response fills the views.
        if (request != null) {
            request.cancel();
        }
        GetStoreDetailRequest.Input input = new GetStoreDetailRequest.Input();
        input.storeId = shopId;
        showLoading("加载中");
        request = new GetStoreDetailRequest(input, this, StoreDetail.class);
        sendRequest(request, new RequestListener<StoreDetail>() {
            @Override
            public void onSuccess(BaseRequest req, StoreDetail data) {
                // Cleared first so a later loadStoreDetail has nothing to cancel.
                request = null;
                dismissLoading();
                // The store block and the goods block are applied independently; a null block
                // leaves its views as they were.
                if (data.getStoreMsg() != null) {
                    StoreDetail.StoreMsgBean storeMsg = data.getStoreMsg();
                    storeImage.setUrl(storeMsg.store_logo);
                    storeName.setText(storeMsg.getStore_name());
                    storeContext.setText(storeMsg.getMsg());
                    storeTag.setText(storeMsg.getCateName());
                    storeAddress.setText(storeMsg.getAddress());
                    storeTel = storeMsg.getTel_business();
                    storeNature.setText("机构性质：" + storeMsg.getStore_nature());
                    facilities.setText("附加设施：" + storeMsg.getHas_medical());
                    storeIntro.setText("机构简介：" + storeMsg.getStore_content());
                    storeInfo.setText(storeMsg.getStore_info());
                    storeConsumer.setText(storeMsg.getStore_consumer());
                }

                if (data.getGoodsList() != null) {
                    // The adapter keeps no copy, so assigning the field and notifying is enough to
                    // show the new rows.
                    goods = data.getGoodsList();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(BaseRequest req, int code, String message) {
                request = null;
                dismissLoading();
                // Falls back to a fixed message when the error carries none.
                showToast(TextUtils.isEmpty(message) ? "请求商品数据出现错误" : message);
            }
        });
    }


    private class GoodsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            // Only new rows are inflated and have their child views looked up; recycled rows reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.store_detail_list_item, parent, false);
                vh = new ViewHolder();
                vh.goodsImage = (TczNetworkImageView) convertView.findViewById(R.id.goods_img);
                vh.serviceName = (TextView) convertView.findViewById(R.id.service_name);
                vh.serviceContext = (TextView) convertView.findViewById(R.id.service_context);
                vh.newPrice = (TextView) convertView.findViewById(R.id.service_new_price);
                vh.oldPrice = (TextView) convertView.findViewById(R.id.service_old_price);
                vh.actionButton = (Button) convertView.findViewById(R.id.service_item_btn);
                vh.storeLayout = (LinearLayout) convertView.findViewById(R.id.store_linear);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Goods good = (Goods) getItem(position);
            // Spec name gets an "x" prefix, so specName "2" shows "x2"; the price gets a yuan sign
            // prefix.
            vh.serviceContext.setText("x" + good.specName);
            vh.serviceName.setText(good.goodsName);
            vh.newPrice.setText("￥" + good.price);
            vh.goodsImage.setUrl(good.goodsImage);

            // Listeners are reattached on every bind so a recycled row acts on its current
            // position, not the one it was first inflated for.
            vh.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads goods at click time, so the tap uses whichever list is current then.
                    Intent intent = Router.ensureServiceGoods()
                            .setServiceGoods(new EnsureServiceGoodsDate(goods.get(position).goodsName, goods.get(position).specId, goods.get(position).price))
                            .getIntent();
                    startActivity(intent);
                }

            });
            vh.storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Router.serviceGoodsDetail(goods.get(position).goodsId, goods.get(position).specId).getIntent();
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        protected class ViewHolder {
            private TczNetworkImageView goodsImage;
            private TextView serviceName;
            private TextView serviceContext;
            private TextView newPrice;
            private TextView oldPrice;
            private Button actionButton;
            private LinearLayout storeLayout;
        }


    }
}
