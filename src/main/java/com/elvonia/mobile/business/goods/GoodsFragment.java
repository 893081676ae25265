/*
 * Shows a paged grid of goods for one category and subcategory, where each cell can open the goods
 * detail or add one unit to the cart. The ids come from the fragment arguments on first creation
 * and from saved state after that. loadGoods fetches one page, appends it to goodsList and sets
 * noMoreData, and the adapter turns that state into a trailing loading, retry or empty cell.
 * Rendering the loading cell calls loadGoods again, so reaching the end of the grid pulls the next
 * page. Adding to the cart updates the cart store, notifies the callback, broadcasts a goods
 * update and runs the fly-to-cart animation.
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

import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.business.home.FragmentRecommendedGoodsList;
import com.elvonia.mobile.common.CartAnimator;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.StateViewAdapter;
import com.elvonia.mobile.common.StatusResult;
import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.data.GoodsInfo;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.mobile.request.GoodsGridRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends LKBaseFragment {
	private String categoryId;
	private String subCategoryId;

	private GoodsGridRequest goodsRequest;
	private View nullDataView;

	private GridView gridView;

	/**
	 * 1-based page index, advanced after every successful response, so each load asks for the page
	 * after the last one received.
	 */
	private int pageNum = 1;
	private int pageSize = 15;
	/**
	 * Becomes true when a page comes back empty or shorter than pageSize, and the adapter then
	 * drops its trailing loading cell.
	 */
	private boolean noMoreData = false;
	private List<Goods> goodsList = new ArrayList<Goods>();

	// add goods
	private AddGoodsCartRequest addCartRequest;
	private GoodsInfo goodsInfo;
	private String errorMessage; // 网络出错信息

	private FragmentRecommendedGoodsList.CartListener callback;

	private ImageView goodsImage;

	public GoodsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored state takes priority over the arguments, so when there is no saved state the
		// arguments must carry cateId and subCateId.
		if (savedInstanceState != null) {
			categoryId = savedInstanceState.getString("cateId");
			subCategoryId = savedInstanceState.getString("subCateId");
		} else {
			categoryId = getArguments().getString("cateId");
			subCategoryId = getArguments().getString("subCateId");
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read in onCreate and the ones TczGoodsListActivity puts into
		// each tab's bundle.
		outState.putString("cateId", categoryId);
		outState.putString("subCateId", subCategoryId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private GoodsListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tab_goods_list, container, false);
		
		goodsImage = (ImageView) view.findViewById(R.id.image_goods);
		gridView = (GridView) view.findViewById(R.id.tab_goods_gridview);

		// The adapter is created before loadGoods runs because both request callbacks call
		// notifyDataSetChanged on it.
		adapter = new GoodsListAdapter();

		gridView.setAdapter(adapter);
		nullDataView = view.findViewById(R.id.null_data_view);
		LinearLayout nullDataCouponInput = (LinearLayout) view
				.findViewById(R.id.null_data_coupon_input);
		// The shared empty-data layout also holds a coupon input, which this screen hides.
		nullDataCouponInput.setVisibility(View.GONE);
		TextView nullDataText = (TextView) view
				.findViewById(R.id.null_data_text_view);
		nullDataText.setText("没有别的商品，看下别的吧！  ");
		ImageView nullDataImage = (ImageView) view
				.findViewById(R.id.null_data_img_view);
		nullDataImage.setImageResource(R.drawable.big_fdj);

		// The first page request starts as soon as the view exists; the loading cell the adapter
		// renders also calls loadGoods, which cancels and replaces any request still in flight.
		loadGoods(categoryId);
		return view;
	}

	private void showContent() {
		gridView.setVisibility(View.VISIBLE);
		nullDataView.setVisibility(View.INVISIBLE);
		hideKeyboard();
	}

	private void showEmpty() {
		nullDataView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.INVISIBLE);
	}

	public void loadGoods(String categoryId) {
		// Keeps at most one page request in flight by cancelling the earlier one before building a
		// new one.
		if (goodsRequest != null) {
			goodsRequest.cancel();
		}
		GoodsGridRequest.Input input = new GoodsGridRequest.Input();
		// Uses the categoryId argument but the subCategoryId field; showSubCatelist is "0" here,
		// while the activity's request passes "1".
		input.cateId = categoryId;
		input.subCateId = subCategoryId;
		input.showSubCatelist = "0";
		input.pageNum = pageNum;
		input.pageSize = pageSize;

		goodsRequest = new GoodsGridRequest(getActivity(), input,
				GoodsGridRequest.Response.class);

		sendRequest(goodsRequest, new RequestListener<GoodsGridRequest.Response>() {

			@Override
			public void onSuccess(BaseRequest errorInfo,
					GoodsGridRequest.Response response) {
				goodsRequest = null;
				// Whether the grid or the empty view shows depends on the server's total, not on
				// the size of this page.
				if (response.goodsInfo != null && response.goodsInfo.total > 0) {
					showContent();
				} else {
					showEmpty();
				}

				// Advanced even when the page is empty, so a later call asks for the following
				// page.
				pageNum++;
				if (response.goodsInfo != null
						&& response.goodsInfo.goodsList.size() > 0) {
					goodsList.addAll(response.goodsInfo.goodsList);
					// A short page ends paging: with pageSize 15 and 9 items returned, noMoreData
					// becomes true and getCount no longer adds a trailing cell.
					if (response.goodsInfo.goodsList.size() < pageSize) {
						noMoreData = true;
					}
				} else {
					noMoreData = true;
				}
				
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(BaseRequest errorInfo, int responseCode,
					String message) {
				goodsRequest = null;
				// noMoreData stays false on error, so the trailing cell becomes a retry cell that
				// shows this message.
				errorMessage = TextUtils.isEmpty(message) ? "网络请求出错" : message;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Cancels any earlier add request and always asks for a quantity of 1 of the goods' spec.
	 */
	private void addGoodsToCart(final Goods goods) {
		if (addCartRequest != null) {
			addCartRequest.cancel();
		}

		AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
		input.num = 1;
		input.flag = goods.flag;
		input.specId = goods.specId;

		addCartRequest = new AddGoodsCartRequest(input, getActivity(),
				AddGoodsCartRequest.Response.class);

		sendRequest(addCartRequest,
				new RequestListener<AddGoodsCartRequest.Response>() {

					@Override
					public void onSuccess(BaseRequest request,
							AddGoodsCartRequest.Response response) {
						// The local cart store takes the spec id and count the server returns, not
						// the values that were sent.
						AppHelper.getCartStore().updateGoodsNum(response.specId,
								response.num);
						if (callback != null) {
							// goods.specId must parse as a long for the callback to be notified.
							callback.onAddSuccess(Long.parseLong(goods.specId));
						}

						// Inside the goods detail screen, a successful add also shows a toast and
						// closes that screen.
						if (getActivity() instanceof LkqsGoodsDetailActivity) {
							Toast.makeText(getActivity(), "购买成功",
									Toast.LENGTH_SHORT).show();
							getActivity().finish();
						}
						// Local broadcast, so receivers in this app that are registered for this
						// action can refresh.
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(
										new Intent(
												"com.elvonia.merchant.goods_update"));
						if(!response.message.equals("")){
							showToast(response.message);
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(BaseRequest errorInfo,
							int responseCode, String message) {
						// Code 303 opens the login web page, and the error is still passed to the
						// callback and shown as a toast.
						if (responseCode == 303) {
							Intent url = Router.loginWeb().getIntent();
							startActivity(url);
						}
						if (callback != null) {
							StatusResult info = new StatusResult();
							info.message = message;
							info.code = responseCode;
							callback.onAddError(info);
						}
						showToast(TextUtils.isEmpty(message) ? "网络不给力"
								: message);
					}
				});
	}

	class GoodsListAdapter extends StateViewAdapter {
		@Override
		public int getCount() {
			// Examples: 0 goods with noMoreData gives 1 (the empty cell); 30 goods with more pages
			// gives 31; 30 goods with no more pages gives 30.
			if (goodsList.size() == 0 && noMoreData) {
				// a single item for the empty view
				return 1;
			} else {
				return goodsList.size() + (noMoreData ? 0 : 1);
			}
		}

		@Override
		public Object getItem(int position) {
			// Positions inside goodsList are goods cells marked with pendingTag; the position just
			// past the list picks the trailing cell's state.
			if (position < goodsList.size()) {
				return pendingTag;
			} else {
				return goodsList.size() == 0 && noMoreData ? emptyTag
						: (TextUtils.isEmpty(errorMessage) ? loadingTag : retryTag);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			Object object = getItem(position);
			View view = null;
			if (object == pendingTag) {
				GoodsBriefShow goodsBriShowView;
				// The grid mixes goods cells with state cells, so a recycled view is reused only
				// when it is a GoodsBriefShow.
				if (convertView == null || !(convertView instanceof GoodsBriefShow)) {
					goodsBriShowView = new GoodsBriefShow(getActivity());
					view = goodsBriShowView;
				} else {
					goodsBriShowView = (GoodsBriefShow) convertView;
					view = convertView;
				}
				final Goods goods = goodsList.get(position);
				goodsBriShowView.bindGoods(goods);
				final GoodsBriefShow briefShow = goodsBriShowView;
				goodsBriShowView.setOnAddGoodsClickListener(new GoodsBriefShow.OnAddGoodsClickListener() {

					@Override
					public void onAddGoodsClick(View v) {
						addGoodsToCart(goods);
						int[] currentLocation = new int[2];
						// The cell's window position is the starting point of the fly-to-cart
						// animation.
						briefShow.getLocationInWindow(currentLocation);
						CartAnimator.getInstance().startFlyToCart(getActivity(), 
								briefShow.getImageView(), currentLocation);
						CartAnimator.getInstance().startFadeOutAnimation(getActivity(), goodsImage);
										
					}
				});
				goodsBriShowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						intent = Router.goodsDetail(goods.goodsId,
								goods.specId).getIntent();
						GoodsFragment.this.startActivity(intent);
					}
				});
			} else if (object == loadingTag) {
				// Rendering the loading cell is what fetches the next page.
				loadGoods(categoryId);
				view = createLoadingView(container, "加载中...");
			} else if (object == emptyTag) {
				view = createEmptyView(container, "", 0, "", null);
			} else if (object == retryTag) {
				view = createRetryView(container, errorMessage, new RetryListener() {
					@Override
					public void onRetry() {
						// Clearing the message turns the retry cell back into a loading cell, and
						// rendering that cell calls loadGoods again.
						errorMessage = null;
						adapter.notifyDataSetChanged();
					}
				});
			}
			return view;
		}
	}
}
