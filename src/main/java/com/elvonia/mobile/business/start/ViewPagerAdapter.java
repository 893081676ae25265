/*
 * Pager adapter over a fixed list of already inflated views. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page key, isViewFromObject matches keys
 * by identity, and destroyItem removes the view again.
 */
package com.elvonia.mobile.business.start;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Shared with the caller; getCount reads its size on each call, so a change to the list needs
	 * notifyDataSetChanged.
	 */
	List<View> views;
	TextView title;
	LayoutInflater inflater;

	public ViewPagerAdapter(Context context, List<View> views) {
		this.views = views;
		inflater = LayoutInflater.from(context);

		}
	

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		
		
		
		((ViewPager) arg0).addView(views.get(arg1));
		return views.get(arg1);

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 ==arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so the pager rebuilds its pages from the list.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}

}
