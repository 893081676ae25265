/*
 * Shows the cart count as a clickable text view that opens the cart screen, reading the total from
 * the app's cart store. The count is refreshed on each resume and whenever a local broadcast with
 * the goods_update action arrives. The receiver is registered when the view is created and
 * unregistered when it is destroyed, so broadcasts reach it only while countText belongs to a live
 * view.
 */
package com.elvonia.mobile.business.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.mobile.intent.Router;

/**
 * Bottom bar of the goods lists: shows the cart count and opens the cart; the count follows the
 * goods_update broadcast the lists send after an add.
 */
public class CartBarFragment extends LKBaseFragment {
    private TextView countText;
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCount();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        countText = new TextView(getActivity());
        countText.setGravity(Gravity.CENTER);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(Router.cartDetail().getIntent());
            }
        });
        // This registration pairs with the unregister in onDestroyView; each new view registers
        // once and is removed once.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
                new IntentFilter("com.elvonia.merchant.goods_update"));
        return countText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up changes made while the fragment was hidden, such as on the cart screen opened
        // from this bar.
        refreshCount();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    private void refreshCount() {
        // Example: a cart total of 3 shows 购物车(3).
        countText.setText("购物车(" + AppHelper.getCartStore().getCartCount() + ")");
    }
}
