/*
 * Route intent for the wallet screen. It carries a Parcelable coupon list, stored by the
 * constructor, and an optional serialized account added later.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.elvonia.mobile.data.MyAccount;

public class WalletIntent extends RouteIntent {

    /**
     * This key differs from CouponListIntent's, so a list stored by that class is not visible to
     * getCouponList here.
     */
    private static final String COUPON_LIST_KEY = "KEY_PARCELABLE_EXTRA_COUPON_LIST";

    /**
     * @param couponList    优惠券列表
     */
    public WalletIntent(Parcelable couponList) {
        super("taocz://mywallet");
        intent.putExtra(COUPON_LIST_KEY, couponList);
    }

    public WalletIntent(Intent intent) {
        this.intent = intent;
    }

    public WalletIntent setAccount(final MyAccount account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("myAccount", account);
        intent.putExtras(bundle);
        return this;
    }

    public Parcelable getCouponList() {
        return intent.getParcelableExtra(COUPON_LIST_KEY);
    }

    public MyAccount getAccount() {
        // Throws when the intent holds no extras; returns null when only the account is missing.
        return (MyAccount) intent.getExtras().getSerializable("myAccount");
    }

}
