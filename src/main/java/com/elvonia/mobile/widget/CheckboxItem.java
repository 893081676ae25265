/*
 * Builds a selectable row from an inflated layout: an optional icon, a title, a subtitle, an
 * optional tip and a check-mark image. init takes the starting text, icon, background and checked
 * state from XML attributes. Each tap on the row flips the checked flag, and updateCheckbox keeps
 * the check mark in step with that flag. setChecked and isChecked let callers set and read the
 * same flag.
 */
package com.elvonia.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.taocz.R;

public class CheckboxItem extends FrameLayout {

    private View itemView;

    private ImageView iconView;

    private boolean isBottom;

    private TextView titleView;

    private TextView tipView;

    private ImageView checkboxView;

    private TextView subTitleView;

    /**
     * Holds the check state. The mark image only mirrors this value, through updateCheckbox.
     */
    private boolean checked;
    
    public CheckboxItem(Context context) {
        this(context, null);
    }

    public CheckboxItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Replaces the toggle listener set in init. After this call a tap no longer flips the checked
     * state unless the new listener calls setChecked.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
    
    public void setSubTitle(String subtitle){
    	subTitleView.setText(subtitle);
    }
    
    public void setChecked(boolean checked){
    	this.checked = checked;
    	updateCheckbox();
    }
    
    public TextView getSubTitleView() {
    	return this.subTitleView;
    }

    public boolean isChecked() {
    	return this.checked;
    }
    
	private void init(AttributeSet attrs){
        // Inflating with this as the root attaches the layout and returns the root, so itemView is
        // this widget itself and the findViewById calls below can find its children.
        itemView = inflate(getContext(), R.layout.widget_checkbox_item, this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckboxItem);

        int iconRes = a.getResourceId(8, -1);
        String title = a.getString(5);
        String tip = a.getString(9);
        String subtitle = a.getString(7);
        checked = a.getBoolean(10, false);
        isBottom = a.getBoolean(0, false);

        iconView = (ImageView) findViewById(R.id.img_icon);
        titleView = (TextView) findViewById(R.id.title);
        tipView = (TextView) findViewById(R.id.tip);
        subTitleView = (TextView) findViewById(R.id.subtitle);
        checkboxView = (ImageView) findViewById(R.id.img_checkbox);

        // A missing icon attribute gives -1, so the icon is hidden and takes no space.
        if (iconRes > 0){
        	iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if (isBottom){
            setBackgroundResource(R.drawable.item_bg_selector_bottom);
        } else {
            setBackgroundResource(R.drawable.pay_item_bg_selector_center);
        }
        titleView.setText(title);
        subTitleView.setText(subtitle);
        // Without a tip, the tip view is removed from the layout rather than shown empty.
        if (TextUtils.isEmpty(tip)){
            tipView.setVisibility(GONE);
        } else{
            tipView.setText(tip);
        }
        updateCheckbox();
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                updateCheckbox();
            }
        });
    }
  
    private void updateCheckbox(){
        if (checked){
            checkboxView.setVisibility(View.VISIBLE);
        } else{
            checkboxView.setVisibility(View.INVISIBLE);
        }
    }
}
