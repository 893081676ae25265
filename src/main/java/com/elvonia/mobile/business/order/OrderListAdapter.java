/*
 * Shows a paged list of orders in a RecyclerView, with one loading row after the last order while
 * more pages may exist. The caller feeds pages through appendOrders, which also decides whether
 * that loading row exists. Binding the loading row calls the listener's onLoadMore, so scrolling
 * to the end asks for the next page. Each order row binds its own pay, share, detail and delete
 * handlers: pay, detail and share start screens through Router or ShareUtils, and delete is passed
 * to the listener.
 */
package com.elvonia.mobile.business.order;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.mobile.common.ShareUtils;
import com.elvonia.mobile.data.AppShareInfo;
import com.elvonia.mobile.data.LkqsOrder;
import com.elvonia.mobile.data.PayGoods;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.mobile.widget.GoodsShow;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter {
	/**
	 * Adapter position i maps straight to orders.get(i) for every i below orders.size(); any
	 * position past that is the loading row.
	 */
	private List<LkqsOrder> orders = new ArrayList<LkqsOrder>();
	private static final int TYPE_ORDER = 1;
	private static final int TYPE_FOOTER = 5;
	private Context context;
	private int pageSize = 20;
	private static ViewPager pager;
	private GoodsBriefShow goodsBriefShow;
	/**
	 * Holds 0 or 1 and is added to orders.size() in getItemCount, so it is the number of loading
	 * rows shown.
	 */
	private int footerCount;
	/**
	 * May be null: binding the loading row and tapping delete both check it first and then do
	 * nothing.
	 */
	private OnOrderActionListener listener;

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	public GoodsBriefShow getGoodsBriefShow() {
		return goodsBriefShow;
	}

	/**
	 * Appends a page of orders. If the current list is empty, the incoming list object itself is
	 * kept and later appends and clears change it. footerCount follows only the last page: an
	 * empty or null page removes the footer, so loading more stops; a null page counts as empty.
	 */
	public void appendOrders(List<LkqsOrder> orders) {
		if (orders == null) {
			orders = new ArrayList<LkqsOrder>();
		}
		if (this.orders != null && this.orders.size() != 0) {
			this.orders.addAll(orders);
		} else {
			this.orders = orders;
		}
		this.footerCount = (orders != null && orders.size() != 0 ? 1 : 0);
	}

	/**
	 * Returns 1 for every position, because getItemViewType only produces TYPE_ORDER or
	 * TYPE_FOOTER.
	 */
	public int getSpanSize(int position) {
		switch (getItemViewType(position)) {
		case TYPE_ORDER:
		case TYPE_FOOTER:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * The view type comes from getItemViewType, so only the two handled cases occur here.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewgroup, int i) {
		RecyclerView.ViewHolder viewholder = null;
		switch (i) {
		case TYPE_ORDER:
			View view = LayoutInflater.from(viewgroup.getContext()).inflate(
					R.layout.lkqs_order_list_item, null);
			viewholder = new OrderItemViewHolder(view);
			break;
		case TYPE_FOOTER:
			View view5 = LayoutInflater.from(viewgroup.getContext()).inflate(
					R.layout.item_loading, null);
			viewholder = new LoadingViewHolder(view5);
			break;
		}
		return viewholder;
	}

	/**
	 * Handlers are set again on every bind so a recycled row acts on the order it now shows, not
	 * the one it showed before.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
		if (viewholder instanceof OrderItemViewHolder) {
			final OrderItemViewHolder itemHolder = (OrderItemViewHolder) viewholder;
			// Only positions below orders.size() produce an OrderItemViewHolder, so this get stays
			// in range.
			final LkqsOrder order = orders.get(i);
			itemHolder.storeLogo.setUrl(order.getStore_logo());
			itemHolder.storeName.setText(order.getStore_name());
			itemHolder.orderState.setText(order.getStatusName());
			itemHolder.goodsImage.setUrl(order.getGoods_image());
			itemHolder.goodsName.setText(order.getGoods_name());
			itemHolder.goodsPrice.setText("￥" + order.getPrice());
			itemHolder.goodsNum.setText("x" + order.getQuantity());
			itemHolder.totalPrice.setText("实付：￥" + order.getOrder_amount()
					+ "（免运费）");
			// The text is only set when a receipt number exists. Otherwise it is cleared so a
			// recycled row does not keep the previous order's pickup code.
			if (!TextUtils.isEmpty(order.receipt_num)) {
				itemHolder.receiptNum.setText("取货码：" + order.receipt_num);
			} else {
				itemHolder.receiptNum.setText("");
			}
			// Only the flag value 1 shows the button; any other value hides it. Both branches set
			// visibility, so a recycled row never keeps the last order's state.
			if (order.getCanPayOrder() == 1) {
				itemHolder.payButton.setVisibility(View.VISIBLE);
			} else {
				itemHolder.payButton.setVisibility(View.GONE);
			}
			if (order.getCanShareOrder() == 1) {
				itemHolder.wuliuButton.setVisibility(View.VISIBLE);
			} else {
				itemHolder.wuliuButton.setVisibility(View.GONE);
			}
			// The button's visibility follows getCanShareOrder, and a tap shares the order's
			// appShareInfo.
			itemHolder.wuliuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					shareOrder(order.appShareInfo);
				}
			});
			/*
			 * 去付款
			 */
			itemHolder.payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The pay screen is sent order_sn_main as its order id, while the detail
					// screen below gets getOrder_id.
					context.startActivity(Router
							.goPayOrder(
									new PayGoods(order
											.getStore_logo(), order
											.getStore_name(), order
											.getGoods_image(), order
											.getGoods_name(), order
											.getPrice(), order
											.getQuantity()))
							.setOrderId(order.getOrder_sn_main())
							.getIntent());
				}
			});
			itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					context.startActivity(Router.orderDetail()
							.setOrderId(order.getOrder_id()).getIntent());

				}
			});

			itemHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						// Only the id is passed on. The list is not changed here, so removing the
						// row is up to the listener.
						listener.onDeleteOrder(order.getOrder_id());
					}
				}
			});
		} else if (viewholder instanceof LoadingViewHolder && listener != null) {
			// Runs each time the loading row is bound. Example: with 20 orders and footerCount 1,
			// position 20 is the loading row, and binding it asks the listener for the next page.
			listener.onLoadMore();
		}
	}

	/**
	 * When info is null, a short toast is shown and nothing is shared.
	 */
	private void shareOrder(AppShareInfo info) {

		if (info == null) {
			Toast.makeText(context, "暂无分享信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// The cast needs the adapter to be built with an Activity context; with any other Context
		// it throws ClassCastException when share is tapped.
		ShareUtils.share((Activity) context, info.title, info.description,
				info.imageUrl, info.url, 1);
	}

	@Override
	public int getItemCount() {
		// Example: 20 orders after a non-empty last page gives 20 + 1 = 21 rows; if the last page
		// was empty, it gives 20.
		return orders == null ? 0 : orders.size() + footerCount;
	}

	@Override
	public int getItemViewType(int i) {
		// With an empty list, every position is the loading row.
		if (i < orders.size()) {
			return TYPE_ORDER;
		} else {
			return TYPE_FOOTER;
		}
	}

	public void clearOrders() {
		// Empties the list in place, which may be the caller's own list kept by appendOrders.
		// footerCount is not reset, and no notify method is called here or in appendOrders, so the
		// caller must notify the RecyclerView.
		orders.clear();
	}

	public void setOnOrderActionListener(OnOrderActionListener listener) {
		this.listener = listener;
	}

	/**
	 * onLoadMore is called from footer binding; onDeleteOrder gets the order's getOrder_id value.
	 */
	public interface OnOrderActionListener {
		void onLoadMore();

		void onDeleteOrder(String orderId);
	}

	class GoodsViewHolder extends RecyclerView.ViewHolder {

		private GoodsShow goodsShow;

		public int position;

		public GoodsViewHolder(View view) {
			super(view);
			goodsShow = (GoodsShow) view
					.findViewById(R.id.home_goods);
		}
	}

	class GoodsHeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView moreText;
		private ImageView moreImage;
		private TextView titleText;
		private TczNetworkImageView headerImage;

		public GoodsHeaderViewHolder(View view) {
			super(view);
			headerImage = (TczNetworkImageView) view.findViewById(R.id.home_goods_header_img);

			titleText = (TextView) view.findViewById(R.id.goods_Title);
			moreText = (TextView) view.findViewById(R.id.goods_more);
			moreImage = (ImageView) view.findViewById(R.id.more_image);

		}
	}

	class ToutiaoViewHolder extends RecyclerView.ViewHolder {
		private TextView toutiaoText;
		private TczNetworkImageView toutiaoImage;
		private LinearLayout toutiaoLayout;

		public ToutiaoViewHolder(View view) {
			super(view);

			toutiaoText = (TextView) view
					.findViewById(R.id.toutiao_text);
			toutiaoImage = (TczNetworkImageView) view
					.findViewById(R.id.ouz_toutiao_img);

			toutiaoLayout = (LinearLayout) view
					.findViewById(R.id.toutiao_linear);
		}

	}

	class RecommendViewHolder extends RecyclerView.ViewHolder {
		public TczNetworkImageView recommendImage;

		public RecommendViewHolder(View view) {
			super(view);
			recommendImage = (TczNetworkImageView) view
					.findViewById(R.id.recom_img);
		}
	}

	/**
	 * Looks up each row view once when the holder is created, so onBindViewHolder only sets values
	 * and handlers.
	 */
	class OrderItemViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout itemLayout;
		private TczNetworkImageView storeLogo;
		private TextView storeName;
		private TextView orderState;

		/* 产品详情 */
		private TczNetworkImageView goodsImage;
		private TextView goodsPrice;
		private TextView goodsNum;
		private TextView goodsName;
		private TextView receiptNum;
		private TextView totalPrice;
		private TextView goodsSpec;

		private LinearLayout buttonLayout;
		private Button wuliuButton;
		private Button payButton;
		private Button deleteButton;

		public OrderItemViewHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view
					.findViewById(R.id.order_list_item_layout);
			storeLogo = (TczNetworkImageView) view
					.findViewById(R.id.order_store_logo);
			storeName = (TextView) view.findViewById(R.id.order_store_name);
			orderState = (TextView) view.findViewById(R.id.order_list_state);

			goodsImage = (TczNetworkImageView) view
					.findViewById(R.id.order_store_goods_img);
			goodsPrice = (TextView) view
					.findViewById(R.id.order_store_goods_price);
			goodsNum = (TextView) view.findViewById(R.id.order_store_goods_num);
			goodsName = (TextView) view
					.findViewById(R.id.order_store_goods_name);
			receiptNum = (TextView) view.findViewById(R.id.receipt_num);
			goodsSpec = (TextView) view
					.findViewById(R.id.order_store_goods_spec);
			totalPrice = (TextView) view
					.findViewById(R.id.order_store_goods_total_price);

			buttonLayout = (LinearLayout) view
					.findViewById(R.id.order_btn_layout);
			wuliuButton = (Button) view.findViewById(R.id.btn_watch_wuliu);
			payButton = (Button) view.findViewById(R.id.btn_ensure_order);
			deleteButton = (Button) view.findViewById(R.id.btn_delete_order);

		}
	}

	/**
	 * Holds no views; binding it is what triggers onLoadMore.
	 */
	class LoadingViewHolder extends RecyclerView.ViewHolder {

		public int position;

		public LoadingViewHolder(View view) {
			super(view);
		}
	}
}
