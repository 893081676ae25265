/*
 * A text row of a category list that pads itself by 12dp converted to pixels and sets its colours
 * on each bind from the selection flag.
 */
package com.elvonia.mobile.business.cate;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.elvonia.mobile.data.ServiceCateList.ServiceCate;
import com.elvonia.taocz.R;

/**
 * One row of a category list: the name; a selected row (flag 1) is white with red text.
 */
public class SectionListItem extends TextView {

    public SectionListItem(Context context) {
        super(context);
        // Example: at density 2.0 the padding is 24 pixels on every side; the cast drops any
        // fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
    }

    public void bind(ServiceCate item, int selectedFlag) {
        setText(item.ser_name);
        // Any flag other than 1 gets the unselected colours, so a reused row is reset on every
        // bind.
        if (selectedFlag == 1) {
            setBackgroundColor(Color.WHITE);
            setTextColor(getResources().getColor(R.color.red));
        } else {
            setBackgroundColor(getResources().getColor(R.color.backgroun11d));
            setTextColor(getResources().getColor(R.color.black));
        }
    }
}
