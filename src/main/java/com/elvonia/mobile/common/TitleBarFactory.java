/*
 * Inflates a title-bar TextView from one of two layouts and sets its text only when the title is
 * non-empty.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elvonia.taocz.R;

public class TitleBarFactory {

	public static TextView createRightText(Context context, String title) {
		// A null root drops the layout root's layout_* attributes, so the caller sets params when
		// adding the view.
		TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(
				R.layout.titlebar_right_text, null, false);
		if (!TextUtils.isEmpty(title))
			tvTitle.setText(title);
		return tvTitle;
	}
	public static TextView createMyRightText(Context context, String title) {
		TextView tvTitle = (TextView) LayoutInflater.from(context).inflate(
				R.layout.my_titlebar_right_text, null, false);
		if (!TextUtils.isEmpty(title))
			tvTitle.setText(title);
		return tvTitle;
	}

}
