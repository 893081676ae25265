/*
 * Shows the home page title bar. It inflates the home_page_title_bar layout, and once the view
 * exists it looks up the left image, the profile image, the title row and the address row, so a
 * host can reach them through the getters.
 */
package com.elvonia.mobile.business.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvonia.mobile.common.LKBaseFragment;
import com.elvonia.taocz.R;

public class TitleBarFragment extends LKBaseFragment {

    /**
     * Set by bindViews from onViewCreated, so all four stay null until the view has been created;
     * the getters and hideMyImage are only meaningful after that point.
     */
    private LinearLayout titleLayout;
    private LinearLayout addressLayout;
    private ImageView leftImage;
    private ImageView myImage;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page_title_bar, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

    }

    private void bindViews(View view) {
        leftImage = (ImageView) view.findViewById(R.id.home_title_left);
        myImage = (ImageView) view.findViewById(R.id.img_my);

        titleLayout = (LinearLayout) view.findViewById(R.id.main_title);
        addressLayout = (LinearLayout) view.findViewById(R.id.main_address_title);
        // Forces the fragment's root view visible, whatever visibility the layout declared.
        view.setVisibility(View.VISIBLE);
    }

    public void hideMyImage() {
        // INVISIBLE rather than GONE keeps the image's space in the title row, so the other items
        // in the row do not shift.
        this.myImage.setVisibility(View.INVISIBLE);
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }

    public LinearLayout getAddressLayout() {
        return addressLayout;
    }

    public ImageView getMyImage() {
        return myImage;
    }

}
