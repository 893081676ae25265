/*
 * Shows one operation entry as an image with a title and a subtitle, using the quick_activity_item
 * layout inflated into this LinearLayout. setData fills the views and makes a tap on the image
 * start the activity that RouteIntent builds from the entry's url.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elvonia.mobile.data.OperationInfo;
import com.elvonia.mobile.intent.RouteIntent;
import com.elvonia.taocz.R;

public class ActivityItem extends LinearLayout {
    private SimpleDraweeView icon;
    private TextView categoryTitle;
    private TextView categoryContent;

    public ActivityItem(Context context) {
        this(context, null);
    }

    public ActivityItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    /**
     * 初始化控件
     */
    private void initViews(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children, which is why
        // the findViewById calls that follow can find them.
        inflate(getContext(), R.layout.quick_activity_item, this);
        icon = (SimpleDraweeView) findViewById(R.id.net_img_icon);
        categoryTitle = (TextView) findViewById(R.id.activity_category_title);
        categoryContent = (TextView) findViewById(R.id.activity_category_content);
    }

    public void setData(OperationInfo item) {
        // The image height follows its width at a ratio of 2.5, so an image 250px wide is 100px
        // tall.
        icon.setAspectRatio(2.5f);
        icon.setImageURI(Uri.parse(item.icon));
        categoryTitle.setText(item.title);
        categoryContent.setText(item.subTitle);
        // The url is captured when setData runs; a null or empty url makes the tap do nothing.
        String url = item.url;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(url)) {
                    RouteIntent routeIntent = new RouteIntent(url);
                    Intent intent;
                    intent = routeIntent.getIntent();
                    getContext().startActivity(intent);
                }
            }
        });
    }
}
