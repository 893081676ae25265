/*
 * Shows a slide-down dialog of delivery choices whose content depends on whether the session has a
 * user id. With an id it lists saved AddressInfo entries, marked by addressId; without one it
 * lists region entries, marked by their address text. The constructor inflates the views and
 * builds the adapter before data and selection are applied, since setData and setSelected both
 * call into the adapter and list view. Taps are passed on as list positions to an
 * AddressChooseListener, while the current-location row sends a local broadcast and closes the
 * dialog. show and dismiss wrap the base dialog with slide-in and slide-out animations on the
 * panel.
 */
package com.elvonia.mobile.business.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.data.RegionInfoPlusCityIdAndName;
import com.elvonia.mobile.widget.SimpleDialog;
import com.elvonia.taocz.R;

import java.util.List;

/**
 * 地址选择弹框
 */
public class AddressChooseDialog extends SimpleDialog {

    /**
     * True from the start of the slide-out animation until the base dismiss has run, so further
     * dismiss calls during the animation are ignored.
     */
    boolean dismissing;
    private View panelView;
    private ListView listView;
    private AddressChooseListener listener;
    private AddressAdapter adapter;
    private View addNewButton;
    /**
     * Listed only when the session has a user id; regions below are listed otherwise.
     */
    private List<AddressInfo> addresses;
    private RelativeLayout chooseNowLayout;
    private List<RegionInfoPlusCityIdAndName> regions;
    /**
     * Highlight key for region mode, compared with equals against each region's address.
     */
    private String selectedRegionAddress;
    /**
     * Highlight key for the signed-in mode, compared with each AddressInfo addressId.
     */
    private long selectedAddressId;

    public AddressChooseDialog(Activity context, List<AddressInfo> addresses, long addressId, List<RegionInfoPlusCityIdAndName> regions, String address,
                               AddressChooseListener listener) {
        super(context);
        // initViews must run first because setData and setSelected use the adapter and list view
        // it creates.
        initViews();
        setData(addresses, regions);
        setSelected(addressId, address);
        // The listener is assigned last; until then the click handlers see null and do nothing.
        this.listener = listener;
    }

    /**
     * 初始化数据
     */
    public void setData(List<AddressInfo> addresses, List<RegionInfoPlusCityIdAndName> regions) {
        this.regions = regions;
        this.addresses = addresses;
        // Replacing the lists does not redraw the rows by itself, hence the notify; null lists
        // give zero rows through getCount.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置选中的address
     */
    public void setSelected(long addressId, String address) {
        // Uses the same user-id test as the adapter, so the key searched for matches the kind of
        // item the list holds; for example, signed in with addressId 42 stored at row 3, row 3
        // gets the check icon and the list scrolls there.
        if (!TextUtils.isEmpty(UserSession.getInstance(LKApplication.getInstance()).getUserId())) {
            selectedAddressId = addressId;
            adapter.notifyDataSetChanged();
            for (int index = 0; index < adapter.getCount(); index++) {
                if (((AddressInfo) adapter.getItem(index)).addressId == addressId) {
                    listView.smoothScrollToPosition(index);
                    return;
                }
            }
        } else {
            selectedRegionAddress = address;
            adapter.notifyDataSetChanged();
            for (int index = 0; index < adapter.getCount(); index++) {
                if (address != null && address.equals(((RegionInfoPlusCityIdAndName) adapter.getItem(index)).address)) {
                    listView.smoothScrollToPosition(index);
                    return;
                }
            }
        }
        // Reached when no row matches, including a null address in region mode, so the list
        // returns to the top.
        listView.smoothScrollToPosition(0);
    }

    private void initViews() {
        // Inflated into the base dialog's contentContainer, so the lookups below find views of
        // this dialog.
        getLayoutInflater().inflate(R.layout.dialog_address_choose_layout, contentContainer, true);
        panelView = findViewById(R.id.view_address_pannel);
        addNewButton = findViewById(R.id.view_add_new_address);
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddNewAddress();
                }
            }
        });
        listView = (ListView) findViewById(R.id.list_choose_address);
        adapter = new AddressAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes addresses or regions depending on the current mode; the
                    // caller maps it back to its own list.
                    listener.onAddressSelected(position);
                }
            }
        });
        chooseNowLayout = (RelativeLayout) findViewById(R.id.address_choose_now_site);
        chooseNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location request is only broadcast locally by action name; the dialog closes
                // without calling the listener.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.elvonia.address_location"));
                dismiss();

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The panel slides in after the base dialog is shown, so the animation runs on a visible
        // view.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        panelView.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // The real dismissal is deferred to the end of the slide-out animation.
        if (!dismissing) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_top);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dismissing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls the base dismiss directly, since calling this class's dismiss again
                    // would start another animation.
                    AddressChooseDialog.super.dismiss();
                    dismissing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            panelView.startAnimation(animation);
        }
    }

    /**
     * 用户选择了某个地址的回调
     */
    public interface AddressChooseListener {
        /**
         * Receives the tapped row's position, whichever list the dialog is showing.
         */
        void onAddressSelected(int index);

        void onAddNewAddress();
    }

    /**
     * 地址列表的适配器
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Each adapter method repeats the session check, so a change of login between calls
            // switches which list is read.
            if (!TextUtils.isEmpty(UserSession.getInstance(LKApplication.getInstance()).getUserId())) {
                return addresses != null ? addresses.size() : 0;
            } else {
                return regions != null ? regions.size() : 0;
            }

        }

        @Override
        public Object getItem(int position) {
            if (!TextUtils.isEmpty(UserSession.getInstance(LKApplication.getInstance()).getUserId())) {
                // Expects the list for the current mode to be non-null whenever getCount reported
                // rows.
                return addresses.get(position);
            } else {
                return regions.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so the id passed to item clicks equals the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressViewHolder holder;
            // Row views are inflated once and reused, with their holder kept in the view's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_address_choose_list, null);
                holder = new AddressViewHolder();
                holder.checkIcon = (ImageView) convertView
                        .findViewById(R.id.icon_address_choosed);
                holder.nameView = (TextView) convertView.findViewById(R.id.textview_user_name);
                holder.phoneView = (TextView) convertView.findViewById(R.id.textview_user_phone);
                holder.addressView = (TextView) convertView.findViewById(R.id.textview_user_detail);
                holder.container = (LinearLayout) convertView.findViewById(R.id.m_LinearLayout);
                convertView.setTag(holder);
            } else {
                holder = (AddressViewHolder) convertView.getTag();
            }
            if (!TextUtils.isEmpty(UserSession.getInstance(LKApplication.getInstance()).getUserId())) {
                AddressInfo addressInfo = (AddressInfo) getItem(position);
                // Only the row whose addressId equals the one from setSelected shows the check;
                // INVISIBLE keeps the icon's space so rows stay aligned.
                holder.checkIcon.setVisibility(addressInfo.addressId == selectedAddressId ? View.VISIBLE : View.INVISIBLE);
                holder.nameView.setText(addresses.get(position).consignee == null ? "" : addresses.get(position).consignee);
                holder.phoneView.setText(addresses.get(position).mobile == null ? "" : addresses.get(position).mobile);
                holder.addressView.setText("送至:" + (addresses.get(position).address == null ? "" : addresses.get(position).address));
            } else {
                // Region rows hide the name and phone block and show only the address line.
                holder.container.setVisibility(View.GONE);
                RegionInfoPlusCityIdAndName item = (RegionInfoPlusCityIdAndName) getItem(position);
                // A null region address never shows the check, even when the selected address is
                // null too.
                holder.checkIcon.setVisibility(item.address != null && item.address.equals(selectedRegionAddress) ? View.VISIBLE : View.INVISIBLE);
                holder.addressView.setText("送至:" + (regions.get(position).address == null ? "" : regions.get(position).address));
            }
            return convertView;
        }
    }

    /**
     * 地址项的viewholder
     */
    private class AddressViewHolder {
        public ImageView checkIcon;
        public TextView nameView;
        public TextView phoneView;
        public TextView addressView;
        /**
         * Block holding the name and phone views, hidden in region mode.
         */
        public LinearLayout container;
    }
}
