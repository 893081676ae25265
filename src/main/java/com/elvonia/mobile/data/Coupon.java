/*
 * Parcelable coupon record, so it can be written to and rebuilt from an Android Parcel.
 * writeToParcel writes the nine fields in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR calls that constructor for single items and builds
 * empty arrays for newArray. Changing, adding or reordering a field in one method without the
 * other shifts every later read and corrupts those fields.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon implements Parcelable{

    public int couponId;
    public String couponName;
    public String commoncode;
    public String money;
    public String starttime;
    public String endtime;
    public String couponMsg;
    public String couponRange;
    public int isUsable;

    /**
     * Leaves every field at its default, 0 or null, for code that sets the public fields directly.
     */
    public Coupon(){

    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(couponId);
        parcel.writeString(couponName);
        parcel.writeString(commoncode);
        parcel.writeString(money);
        parcel.writeString(starttime);
        parcel.writeString(endtime);
        parcel.writeString(couponMsg);
        parcel.writeString(couponRange);
        parcel.writeInt(isUsable);
    }

    /**
     * Reads an int, seven strings, then an int, mirroring writeToParcel one for one.
     */
    protected Coupon(Parcel in) {
        couponId = in.readInt();
        couponName = in.readString();
        commoncode = in.readString();
        money = in.readString();
        starttime = in.readString();
        endtime = in.readString();
        couponMsg = in.readString();
        couponRange = in.readString();
        isUsable = in.readInt();
    }

}
