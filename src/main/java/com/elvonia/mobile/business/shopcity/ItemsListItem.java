/*
 * Row view that inflates quick_category_item into itself and shows a title, subtitle and icon,
 * taken either from an OperationInfo or from a Store; in both cases the icon is laid out at a 2.5
 * width-to-height ratio.
 */
package com.elvonia.mobile.business.shopcity;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.data.Operation;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.data.Store;
import com.elvonia.taocz.R;

public class ItemsListItem extends LinearLayout {

    public interface ItemClickListener {
        void onOperationSelected(Operation operation);
    }

    public SimpleDraweeView icon;
    private TextView titleView;
    private TextView subtitleView;

    private OperationInfo info;
    private ItemClickListener listener;

    public ItemsListItem(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation happens once
        // whichever is used.
        this(context, null, 0);
    }

    public ItemsListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ItemsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    public void setItemsListItem(ItemClickListener listener) {
        this.listener = listener;
    }

    private void initViews(AttributeSet attrs) {
        // Passing this as the root attaches the layout's views as children, which lets the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.quick_category_item, this);
        titleView = (TextView) findViewById(R.id.activity_category_title);
        subtitleView = (TextView) findViewById(R.id.activity_category_content);
        icon = (SimpleDraweeView) findViewById(R.id.net_img_icon);
    }

    public void bind(OperationInfo info) {
        this.info = info;

        titleView.setText(this.info.title);
        subtitleView.setText(this.info.subTitle);
        icon.setImageURI(Uri.parse(this.info.icon));
        // The ratio is width over height: an icon 250 px wide is laid out 100 px tall.
        icon.setAspectRatio(2.5F);
    }

    /**
     * Only the title and icon are set here, so the subtitle keeps whatever text it had before.
     */
    public void bindStore(Store info) {
        titleView.setText(info.title);
        icon.setImageURI(Uri.parse(info.icon));
        icon.setAspectRatio(2.5F);
    }
}
