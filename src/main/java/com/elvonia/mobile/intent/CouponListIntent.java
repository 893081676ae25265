/*
 * Route intent for the coupon list screen. The constructor stores a coupon id, a Parcelable list
 * and a usable flag, and the getters read them back with defaults.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Parcelable;

public class CouponListIntent extends RouteIntent{
    private static final String COUPON_ID_KEY               = "TCZ_KEY_STRING_EXTRA_COUPON_ID";
    private static final String COUPON_LIST_KEY             = "TCZ_KEY_PARCELABLE_EXTRA_COUPON_LIST";
    private static final String IS_USABLE_KEY               = "TCZ_KEY_IS_USABLE";
    /**
     * description 优惠券列表跳转
     * @param couponId  优惠券id
     * @param couponList    优惠券列表
     * @param isUsable  是否可用
     */
    public CouponListIntent(int couponId, Parcelable couponList, int isUsable) {
        // The route is fixed, so every instance built this way targets couponlist whatever the
        // caller passes.
        super("taocz://couponlist");
        intent.putExtra(COUPON_ID_KEY, couponId);
        intent.putExtra(COUPON_LIST_KEY, couponList);
        intent.putExtra(IS_USABLE_KEY, isUsable);
    }

    public CouponListIntent(Intent intent) {
        this.intent = intent;
    }

    public int getCouponId() {
        // Returns 0 when no coupon id was stored.
        return intent.getIntExtra(COUPON_ID_KEY, 0);
    }

    public Parcelable getCouponList() {
        return intent.getParcelableExtra(COUPON_LIST_KEY);
    }

    public int getUsable() {
        // Defaults to -1 when no usable flag was stored.
        return intent.getIntExtra(IS_USABLE_KEY, -1);
    }
}
