/*
 * Parcelable container holding a recommend list, a full couponList, a canUse int and two everyday
 * strings. writeToParcel and the Parcel constructor both use the order recommend, couponList,
 * canUse, everydayNum, everydayMsg, and they must stay aligned. The only constructor takes a
 * Parcel, so instances are built through CREATOR.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CouponList implements Parcelable {
    public int canUse;

    public List<Coupon> recommend = new ArrayList<Coupon>();
    public List<Coupon> couponList;

    public String everydayNum;
    public String everydayMsg;

    public CouponList(Parcel in) {
        // readList appends into an existing list, so recommend must already exist from its
        // declaration. couponList is created just before its own read for the same reason.
        in.readList(recommend, getClass().getClassLoader());
        couponList = new ArrayList<Coupon>();
        in.readList(couponList, getClass().getClassLoader());
        canUse = in.readInt();
        everydayNum = in.readString();
        everydayMsg = in.readString();
    }

    public static final Creator<CouponList> CREATOR = new Creator<CouponList>() {
        @Override
        public CouponList createFromParcel(Parcel in) {
            return new CouponList(in);
        }

        @Override
        public CouponList[] newArray(int size) {
            return new CouponList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(recommend);
        parcel.writeList(couponList);
        parcel.writeInt(canUse);
        parcel.writeString(everydayNum);
        parcel.writeString(everydayMsg);
    }
}
