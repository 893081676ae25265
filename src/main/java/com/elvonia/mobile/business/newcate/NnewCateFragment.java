/*
 * Two-pane category screen: the left list shows category names, the right list shows each category
 * with its sub-category grid, and the two stay in step. onCreateView builds the views and adapters
 * over shared lists, then fetches the categories; the success callback refills those same lists in
 * place and notifies both adapters. Clicking a name jumps the right list to that category, and
 * scrolling the right list moves the left selection and the section title to the category at its
 * top.
 */
package com.elvonia.mobile.business.newcate;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonia.mobile.business.main.TitleBarFragment;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.data.DataBean;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.GetNNewCareListRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.util.ArrayList;
import java.util.List;

public class NnewCateFragment extends LKBaseFragment {

	private ListView leftListView;
	private ListView rightListView;
	private TitleBarFragment titleBarFragment;
	private TextView addressTxt;
	private LinearLayout serchCustom;
	
	private GetNNewCareListRequest cateRequest;
	
	private MenuAdapter menuAdapter;
	private CategoryAdapter categoryAdapter;
	private TextView sectionView;
	
	/**
	 * Handed to the adapters once and afterwards only cleared and refilled, never reassigned, so
	 * the adapters always see the current entries.
	 */
	private List<String> cateNames = new ArrayList<>();
	private List<DataBean> cateData = new ArrayList<>();
	/**
	 * Maps a left-menu position to a right-list row; it stays null until the first successful
	 * load.
	 */
	private List<Integer> cateIndexes;

	/**
	 * Left-menu index last synced from scrolling the right list; starts at 0.
	 */
	private int currentPosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_nncatelist, container, false);
		initViews(view);
		loadCateList();
		return view;
	}


	private void initViews(View view) {
		initTitleBar();
		serchCustom = (LinearLayout) view.findViewById(R.id.img_custom_serch);
		serchCustom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = Router.searchGoodsList().getIntent();
				startActivity(intent);
			}
		});
		leftListView = (ListView) view.findViewById(R.id.lv_menu);
		sectionView = (TextView) view.findViewById(R.id.tv_titile);
		rightListView = (ListView) view.findViewById(R.id.lv_home);
		// Both adapters must exist before loadCateList runs, because its success callback notifies
		// them.
		menuAdapter = new MenuAdapter(getActivity(), cateNames);
		leftListView.setAdapter(menuAdapter);
		categoryAdapter = new CategoryAdapter(getActivity(), cateData);
		rightListView.setAdapter(categoryAdapter);

		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				menuAdapter.setSelected(position);
				menuAdapter.notifyDataSetInvalidated();
				sectionView.setText(cateNames.get(position));
				// cateIndexes holds each position at its own index, so clicking menu item 2
				// scrolls the right list to row 2.
				rightListView.setSelection(cateIndexes.get(position));
			}
		});
		rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Starts at 0, which equals SCROLL_STATE_IDLE, so onScroll calls made by layout before
			// the user scrolls do nothing.
			private int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}

				// 当前ListView滚动到的顶部位置的项的分类标志是否已经被设置成焦点项
				int i = cateIndexes.indexOf(firstVisibleItem);
				// The check against currentPosition keeps repeated onScroll calls for the same top
				// row from redrawing the menu again.
				if (currentPosition != i && i >= 0) {
					// 如果当前ListView滚动到的顶部位置的项的分类标志没有被设置成焦点项
					// 就就行设置
					currentPosition = i;
					sectionView.setText(cateNames.get(currentPosition));
					leftListView.smoothScrollToPosition(currentPosition);
					menuAdapter.setSelected(currentPosition);
					menuAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	// 标题栏
	private void initTitleBar() {
		titleBarFragment = (TitleBarFragment) getChildFragmentManager().findFragmentById(R.id.fragment_title_bar_cart);
		titleBarFragment.getTitleLayout().setBackgroundColor(getResources().getColor(R.color.K1));
		titleBarFragment.getLeftImage().setVisibility(View.INVISIBLE);
		titleBarFragment.getAddressLayout().setGravity(Gravity.CENTER);
		titleBarFragment.hideMyImage();
		addressTxt = (TextView) titleBarFragment.getAddressLayout().findViewById(R.id.txt_address);
		addressTxt.setText("搜索");
	}

	private void loadCateList() {
		// Any request still held is cancelled before a new one replaces it.
		if (cateRequest != null) {
			cateRequest.cancel();
		}
		GetNNewCareListRequest.Input input = new GetNNewCareListRequest.Input();
		input.cate_id = "0";
		cateRequest = new GetNNewCareListRequest(getActivity(), input, GetNNewCareListRequest.Response.class);
		sendRequest(cateRequest, new RequestListener<GetNNewCareListRequest.Response>() {
			@Override
			public void onSuccess(BaseRequest request, GetNNewCareListRequest.Response response) {
				dismissLoading();
				// Clearing the field leaves no request for a later load to cancel.
				cateRequest = null;
				// Data is replaced, not appended; earlier entries are cleared before refilling.
				cateIndexes = new ArrayList<>();
				cateNames.clear();
				cateData.clear();
				List<DataBean> result = response.result;
				// Category i adds its name, the index i and its bean, so all three lists stay
				// aligned by position.
				for (int i = 0; i < result.size(); i++) {
					DataBean bean = result.get(i);
					cateNames.add(bean.cate_name);
					cateIndexes.add(i);
					cateData.add(bean);
				}
				menuAdapter.notifyDataSetChanged();
				categoryAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(BaseRequest request, int errno, String error) {
				dismissLoading();
				showToast(error);
				// On failure the error text is shown and the lists keep whatever they held before.
				cateRequest = null;
			}
		});
	}
}
