/*
 * Shows one address entry (address text, recipient name and phone number) with optional location
 * and next-arrow icons, using the address_item layout. The constructor reads the two icon flags
 * and editable from the AddressItem styled attributes, then initViews applies the flags. The
 * setters update a flag and its icon's visibility together, and the getters read the current text
 * of the views.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.taocz.R;

public class AddressItem extends LinearLayout {

    public AddressItem(Context context) {
        this(context, null);
    }

    public AddressItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView locationMark;

    // 下一图标
    private ImageView nextMark;

    // 显示地址
    private TextView addressView;

    // 收件人姓名
    private TextView personNameView;

    // 手机号
    private TextView phoneNumberView;

    // 是否有定位标记
    private boolean showLocationMark;

    // 是否显示详情
    private boolean showDetailMark;

    /**
     * Set only from XML; the class stores it and returns it from isEditable but does not change
     * it.
     */
    private boolean editable;

    public AddressItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated before initViews so the findViewById calls can resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.address_item, this, true);
        // 读取AddressItem标签属性值
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AddressItem, 0, 0);
        // Indices 2, 1 and 0 are positions in R.styleable.AddressItem and must match the order
        // declared there; a missing attribute reads as false.
        try {
            // 获得默认的showLocationMark值
            showDetailMark = a.getBoolean(2, false);
            showLocationMark = a.getBoolean(1, false);
            editable = a.getBoolean(0, false);
        } finally {
            // Recycling inside finally returns the TypedArray to the pool even if a read throws.
            a.recycle();
        }
        // Runs after the flags are read, so the icons start with the visibility set in XML.
        initViews();
    }

    private void initViews() {
        nextMark = (ImageView) findViewById(R.id.img_next_mark);
        nextMark.setVisibility(showDetailMark ? VISIBLE : GONE);

        locationMark = (ImageView) findViewById(R.id.img_location_mark);
        locationMark.setVisibility(showLocationMark ? VISIBLE : GONE);

        addressView = (TextView) findViewById(R.id.txt_address);

        personNameView = (TextView) findViewById(R.id.txt_person_name);

        phoneNumberView = (TextView) findViewById(R.id.txt_phone_number);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isShowLocationMark() {
        return showLocationMark;
    }

    // 是否显示LocationMark
    public void setShowLocationMark(boolean showLocationMark) {
        this.showLocationMark = showLocationMark;
        locationMark.setVisibility(this.showLocationMark ? VISIBLE : GONE);
    }

    public boolean isShowDetailMark() {
        return showDetailMark;
    }

    public void setShowDetailMark(boolean showDetailMark) {
        this.showDetailMark = showDetailMark;
        this.nextMark.setVisibility(this.showDetailMark ? VISIBLE : GONE);
    }

    // 设置收件人姓名
    public String getPersonName() {
        // Returns the text currently shown, which is empty if nothing has been set.
        return personNameView.getText().toString();
    }

    public void setPersonName(String name) {
        this.personNameView.setText(name);
    }

    public String getAddress() {
        return addressView.getText().toString();
    }

    // 设置地址
    public void setAddress(String address) {
        this.addressView.setText(address);
    }

    /**
     * GONE removes the phone row from the layout, so it takes up no space.
     */
    public void hidePhoneNumber() {
        this.phoneNumberView.setVisibility(GONE);
    }

    public void showPhoneNumber() {
        this.phoneNumberView.setVisibility(VISIBLE);
    }

    public String getPhoneNumber() {
        return this.phoneNumberView.getText().toString();
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumberView.setText(phoneNumber);
    }

    //获得addressTxt
    public TextView getTxtView() {
        return addressView;
    }
}
