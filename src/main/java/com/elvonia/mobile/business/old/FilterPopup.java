/*
 * Shows a full-screen popup listing filter groups, each with checkable options, through a
 * FilterListAdapter built on the caller's list. The popup stores that list by reference, and the
 * adapter gets the same reference. Reset and the adapter therefore change the caller's objects in
 * place. Confirm hands that list to the registered FilterConfirmListener and then closes the
 * popup. Tapping the popup_goods_noview area or pressing back closes it without reporting.
 */
package com.elvonia.mobile.business.old;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvonia.mobile.data.ShopListData.FilertTempData;
import com.elvonia.taocz.R;

import java.util.List;

public class FilterPopup extends PopupWindow {

	private View contentView;
	/**
	 * Background area around the panel; a click on it dismisses the popup through
	 * DismissClickListener.
	 */
	private View tsnv;
	private Context context;
	private TextView filterReset;
	private TextView filterSure;
	private ListView selectionList;
	/**
	 * The caller's list itself, not a copy, so checked states set here remain after the popup is
	 * gone.
	 */
	private List<FilertTempData> filters;
	private FilterListAdapter filterAdapter;
	/**
	 * Stays null until setFilterListener is called, and while it is null the confirm button does
	 * nothing.
	 */
	private FilterConfirmListener listener;

	public void setFilterListener(FilterConfirmListener listener) {
		this.listener = listener;
	}

	public FilterPopup(final Activity context, List<FilertTempData> filters) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.popup_goods_details, null);
		tsnv = contentView.findViewById(R.id.popup_goods_noview);
		selectionList = (ListView) contentView.findViewById(R.id.selection_list);
		filterReset = (TextView) contentView.findViewById(R.id.filter_reset);
		filterSure = (TextView) contentView.findViewById(R.id.filter_sure);
		tsnv.setOnClickListener(new DismissClickListener());
		// Dismisses only on a back key press, yet returns true for every key, so the content view
		// consumes all key events it receives.
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return true;
			}
		});

		this.filters = filters;
		filterAdapter = new FilterListAdapter(context, this.filters);
		selectionList.setAdapter(filterAdapter);

		filterReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In every group the option named "全部" is checked and all others are cleared. A
				// group of 全部, A and B ends with only 全部 checked, and a group without 全部 ends with
				// nothing checked.
				for (int i = 0; i < FilterPopup.this.filters.size(); i++) {
					for (int j = 0; j < FilterPopup.this.filters.get(i).list.size(); j++) {
						if (FilterPopup.this.filters.get(i).list.get(j).name.equals("全部")) {
							FilterPopup.this.filters.get(i).list.get(j).isChecked = true;
						} else {
							FilterPopup.this.filters.get(i).list.get(j).isChecked = false;
						}
					}
				}
				filterAdapter.notifyDataSetChanged();
			}
		});

		filterSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the selection is neither reported nor is the popup dismissed.
				if (listener != null) {
					listener.onConfirm(FilterPopup.this.filters);
					dismiss();
				}
			}
		});

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Focus lets the popup's content receive key events, which the back-key listener above
		// depends on.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.update();

	}

	/**
	 * Dismisses on a back key press and returns true for any event; it also replaces the stored
	 * context with the one passed in.
	 */
	public boolean onKey2(Context context, int keyCode, KeyEvent event) {
		this.context = context;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dismiss();
			}
		}
		return true;
	}

	/**
	 * Opens at the top of the anchor's window with no offset (MATCH_PARENT size covers the
	 * window), or closes the popup if it is already showing.
	 */
	public void toggle(View anchorView) {
		if (!this.isShowing()) {
			this.showAtLocation(anchorView, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public class DismissClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FilterPopup.this.dismiss();
		}
	}

	public interface FilterConfirmListener {

		void onConfirm(List<FilertTempData> filters);
	}
}
