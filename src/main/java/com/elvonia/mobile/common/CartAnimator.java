/*
 * Cart-related view animations, driven through one shared instance. The simple effects (pulse,
 * slide-in, bounce, and the resource-based fade and bar scale) animate the given view directly.
 * The fly methods copy an image into a new ImageView, place it on a transparent full-window layer
 * added to the activity's decor view, and move it toward a target position. Each method that takes
 * an Activity stores it, and the overlay is rebuilt when it no longer sits in that activity's
 * window.
 */
package com.elvonia.mobile.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.business.goods.LkqsGoodsDetailActivity;
import com.elvonia.taocz.R;

public class CartAnimator {
	/**
	 * Lazily created by getInstance; all callers share its activity, target and overlay.
	 */
	private static CartAnimator instance;
	private Activity activity;
	/**
	 * Screen position {x, y} of the cart, set by setTargetPosition and null until then;
	 * startFlyToCart and startFlyFromDefault show nothing while it is null.
	 */
	private int[] targetPosition;
	/**
	 * Transparent layer hosting flying views; it is replaced when its parent is not the current
	 * activity's decor view.
	 */
	private ViewGroup overlayLayout;

	public static CartAnimator getInstance() {
		if (instance == null)
			instance = new CartAnimator();
		return instance;
	}

	/**
	 * 脉冲动画
	 * 
	 * @param target
	 */
	public void startPulseAnimation(View target) {

		// With shareInterpolator true, both children use the set's interpolator. In each cycle the
		// scale grows to 1.4x around the centre over 6000 ms, while the fade starts at 4000 ms and
		// lasts 2000 ms, so the view vanishes just as the scale cycle ends.
		AnimationSet animationSet = new AnimationSet(true);
		// set scale ease out animation
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(6000);
		scaleAnimation.setRepeatCount(20);
		// set alpha fade out animation
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setStartOffset(4000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		// support animation
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		target.clearAnimation();
		target.setAnimation(animationSet);
		animationSet.startNow();
	}

	/**
	 * 滑入动画
	 * 
	 * @param target
	 */
	public void startSlideInAnimation(View target) {
		AnimationSet animationSet = new AnimationSet(false);
		// Moves the view from 300 px below its place up to it over 300 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 300, 0);
		translateAnimation.setDuration(300);
		animationSet.addAnimation(translateAnimation);
		target.setAnimation(animationSet);
		animationSet.start();
	}

	/**
	 * 购物车增加弹跳动画
	 */
	public void startBounceAnimation(View target) {
		// fromAlpha falls in [0, 0.5) and delay in 0..500 ms, so items added together start at
		// different opacities and times.
		float fromAlpha = (float) Math.random() / 2;
		long delay = Math.round(Math.random() * 500);
		// Keyframes run back to back after the delay: 0-500 ms to 1.01, 500-800 to 0.9, 800-1000
		// to 1.01, 1000-1150 to 0.95 and 1150-1300 to 1.01; for example, a delay of 200 puts the
		// last one at 1350-1500.
		AnimationSet set = new AnimationSet(false);

		// 弹跳关键帧1
		ScaleAnimation scale1 = new ScaleAnimation(0.8f, 1.01f, 0.8f, 1.01f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(500);
		scale1.setStartOffset(delay);
		set.addAnimation(scale1);
		// 弹跳关键帧2
		ScaleAnimation scale2 = new ScaleAnimation(1.01f, 0.9f, 1.01f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setStartOffset(500 + delay);
		scale2.setDuration(300);
		set.addAnimation(scale2);

		// 弹跳关键帧3
		ScaleAnimation scale3 = new ScaleAnimation(0.9f, 1.01f, 0.9f, 1.01f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale3.setStartOffset(800 + delay);
		scale3.setDuration(200);
		set.addAnimation(scale3);
		// 弹跳关键帧4
		ScaleAnimation scale4 = new ScaleAnimation(1.01f, 0.95f, 1.01f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale4.setStartOffset(1000 + delay);
		scale4.setDuration(150);
		set.addAnimation(scale4);
		// 弹跳关键帧5
		ScaleAnimation scale5 = new ScaleAnimation(0.95f, 1.01f, 0.95f, 1.01f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale5.setStartOffset(1150 + delay);
		scale5.setDuration(150);
		set.addAnimation(scale5);

		// 透明动画
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, 1);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setStartOffset(delay);
		// Its 1300 ms duration equals the end of the last scale keyframe, so the fade-in and the
		// bounce finish together.
		alpha.setDuration(1300);
		set.addAnimation(alpha);

		// 执行动画
		set.setFillAfter(true);
		target.setAnimation(set);
		set.start();
	}

	/**
	 * 渐渐隐藏出
	 * 
	 * @param target
	 */
	public void startFadeOutAnimation(Activity activity, final View target) {
		this.activity = activity;
		// The view is made visible when cart_up_trans starts and GONE when it ends, so it is shown
		// only for the length of the animation.
		Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.cart_up_trans);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation anim) {

			}

			@Override
			public void onAnimationEnd(Animation anim) {
				target.setVisibility(View.GONE);
			}
		});
		target.startAnimation(animation);
	}

	/**
	 * 缩放bar，模拟显示购物车商品数量
	 * 
	 * @param target
	 */
	public void startBarScaleAnimation(Activity activity, final View target) {
		this.activity = activity;
		Animation scaleAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.cart_bar_scale);
		target.startAnimation(scaleAnimation);
	}

	/**
	 * 飞入购物车
	 */
	public void startFlyToCart(Activity activity, ImageView target, int[] startPosition) {
		this.activity = activity;
		// A fresh ImageView sharing the source drawable does the flying, so the original view
		// stays where it is.
		final ImageView mView2 = new ImageView(this.activity);
		mView2.setImageDrawable(target.getDrawable());
		flyView(mView2, startPosition, targetPosition);
	}

	/**
	 * 飞入目标层
	 * 
	 * @param target
	 * @param startPosition
	 * @param targetPosition
	 */
	public void startFlyToTarget(Activity activity, ImageView target, int[] startPosition, int[] targetPosition) {
		this.activity = activity;
		ImageView mView2 = new ImageView(this.activity);
		mView2.setImageDrawable(target.getDrawable());
		flyView(mView2, startPosition, targetPosition);
	}

	/**
	 * 小球动画
	 * 
	 * @param activity
	 * @param startPosition
	 */
	public void startFlyFromDefault(Activity activity, int[] startPosition) {
		this.activity = activity;
		// No default ball flies when this is called from LkqsGoodsDetailActivity.
		if (!(activity instanceof LkqsGoodsDetailActivity)) {
			ImageView mView = new ImageView(this.activity);
			mView.setImageResource(R.drawable.cart_yuan);
			flyView(mView, startPosition, targetPosition);
		}
	}

	/**
	 * 设置目标屏幕坐标
	 * 
	 * @param targetPosition
	 */
	public void setTargetPosition(int[] targetPosition) {
		// The array is kept, not copied, so later changes made by the caller move the target.
		this.targetPosition = targetPosition;
	}

	private CartAnimator() {
	}

	private ViewGroup createOverlayLayout() {
		// Adding the layer to the decor view puts it above all the window's content; MATCH_PARENT
		// makes it span the whole window.
		ViewGroup contentView = (ViewGroup) this.activity.getWindow().getDecorView();
		LinearLayout animationLayout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animationLayout.setLayoutParams(lp);
		animationLayout.setBackgroundResource(android.R.color.transparent);
		contentView.addView(animationLayout);
		return animationLayout;
	}

	private boolean needsOverlay() {
		// True on first use, and again once the stored layer belongs to a different window than
		// the current activity's.
		return this.overlayLayout == null || this.overlayLayout.getParent() != this.activity.getWindow().getDecorView();
	}

	private View placeView(ViewGroup parent, View target, int[] startPosition) {
		// startPosition[0] and startPosition[1] become the left and top margins in the overlay, so
		// the view starts at those coordinates, measured from the layer's top-left.
		int x = startPosition[0];
		int y = startPosition[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		target.setLayoutParams(lp);
		return target;
	}

	/**
	 * The animation runs only when a target position is passed in: startFlyToTarget passes its own,
	 * the other flights the one setTargetPosition set.
	 */
	private void flyView(final View target, int[] startPosition, int[] targetPosition) {
		// 计算overlay层
		if (needsOverlay())
			this.overlayLayout = createOverlayLayout();
		// Clearing the layer before adding removes views from earlier flights, not this one.
		this.overlayLayout.removeAllViews();
		this.overlayLayout.addView(target);
		View viewWrapper = placeView(this.overlayLayout, target, startPosition);
		// 绘制动画
		if (targetPosition != null) {
			// 计算位移距离
			int x = targetPosition[0] - startPosition[0] - DisplayUtils.dip2px(this.activity, 50);
			int y = targetPosition[1] - startPosition[1] - DisplayUtils.dip2px(this.activity, 80);
			// 绘制抛物线运动
			TranslateAnimation animationX = new TranslateAnimation(0, x, 0, 0);
			// Linear horizontal motion combined with accelerating vertical motion bends the path
			// into a falling arc.
			animationX.setInterpolator(new LinearInterpolator());
			animationX.setRepeatCount(0);
			animationX.setFillAfter(true);

			// 绘制自由落体运动
			TranslateAnimation animationY = new TranslateAnimation(0, 0, 0, y);
			animationY.setInterpolator(new AccelerateInterpolator());
			animationY.setRepeatCount(0);
			animationY.setFillAfter(true);

			// 执行缩小动画
			Animation scalAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_PARENT, 0f,
					Animation.RELATIVE_TO_PARENT, 0f);
			// A pivot of 0 times the parent's size resolves to 0, so the image shrinks toward its
			// own top-left corner while it moves.
			scalAnimation.setInterpolator(new AccelerateInterpolator());
			scalAnimation.setRepeatCount(0);
			scalAnimation.setFillAfter(true);// 动画结束时元素停留在执行的最后一帧

			AnimationSet set = new AnimationSet(false);
			set.setFillAfter(true);
			set.addAnimation(scalAnimation);
			set.addAnimation(animationY);
			set.addAnimation(animationX);
			// setDuration on the set applies 400 ms to all three children, so they run in
			// parallel.
			set.setDuration(400);
			viewWrapper.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The view is hidden, not removed, so it stays in the overlay until the next
					// flight empties the layer.
					target.setVisibility(View.GONE);
				}
			});
		}
	}
}
