/*
 * Opens SplashActivity and finishes itself, showing the splash layout meanwhile. The other branch
 * marks the "onelogin" preferences, inflates four guide pages into a ViewPager through
 * ViewPagerAdapter, and adds one indicator dot per page to the layout's dot container.
 * PageChangeListener keeps the dot of the selected page highlighted, and a button on the fourth
 * page opens SplashActivity.
 */
package com.elvonia.mobile.business.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvonia.taocz.R;

import java.util.ArrayList;

public class FirstUseAct extends Activity {
	private SharedPreferences prefs; 
	private ViewPager pager;
	private ArrayList<View> pageViews;
	/**
	 * One indicator per guide page, indexed like pageViews; onPageSelected reads it, so it is
	 * filled before the listener is set.
	 */
	private ImageView[] dots;
	private ViewGroup dotContainer;
	private ImageView dot;
	private ViewGroup rootView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		prefs = this.getSharedPreferences("onelogin", Context.MODE_PRIVATE);
		String NULL = "1";
		// Always true, so the guide pages are skipped and the splash screen opens directly.
		if (NULL.equals("1")) {
			setContentView(R.layout.splash);
			Intent main = new Intent(FirstUseAct.this, SplashActivity.class);
			startActivity(main);
			// Finishing drops this activity from the back stack, so Back from the splash flow does
			// not return here.
			FirstUseAct.this.finish();
		} else {
			// commit() writes the flag synchronously, before any page is built.
			prefs.edit().putString("key", "1").commit();
			LayoutInflater mInflater = getLayoutInflater();
		
			View view4 =  mInflater.inflate(R.layout.bglayout4, null);
			
			// This button lives only on the fourth page.
			Button splash_btn=(Button)view4.findViewById(R.id.splash_btn);
			splash_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i =new Intent(FirstUseAct.this, SplashActivity.class);
					startActivity(i);
					finish();
					
				}
			});
			pageViews = new ArrayList<View>();
			pageViews.add(mInflater.inflate(R.layout.bglayout1, null));
			pageViews.add(mInflater.inflate(R.layout.bglayout2, null));
			pageViews.add(mInflater.inflate(R.layout.bglayout3, null));
			pageViews.add(view4);
			
			// Sized from pageViews, so adding a page also adds a dot.
			dots = new ImageView[pageViews.size()];
			rootView =(ViewGroup)mInflater.inflate(R.layout.mains, null);
			dotContainer = (ViewGroup) rootView.findViewById(R.id.viewGroup);
			
			pager = (ViewPager) rootView.findViewById(R.id.guidePages);
			setContentView(rootView);
			for (int i = 0; i < pageViews.size(); i++) {
				dot = new ImageView(this);
				dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				new ViewGroup.LayoutParams(20, 20);
				LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(10, 10);
				l.setMargins(10, 0, 10, 0);
				dot.setLayoutParams(l);
				dot.setPadding(20, 0, 20, 0);

				dots[i] = dot;
				 

				// The pager starts on page 0, so only the first dot starts out selected.
				if (i == 0) {
					dots[i].setBackgroundResource(R.drawable.index_cur_ped);
				} else {
					dots[i].setBackgroundResource(R.drawable.index_cur_nor);
				}

				dotContainer.addView(dots[i]);
			}
			pager.setAdapter(new ViewPagerAdapter(this, pageViews));
			pager.setOnPageChangeListener(new PageChangeListener());

		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Leaves dots[position] selected and every other dot normal; with four dots and position
		 * 2, dot 2 is selected and dots 0, 1 and 3 are normal.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < dots.length; i++) {
				dots[position].setBackgroundResource(R.drawable.index_cur_ped);
				if (position != i) {
					dots[i].setBackgroundResource(R.drawable.index_cur_nor);
				}
			}

		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
}
