package com.elvonia.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.taocz.R;

/**
 * The screen's title bar, placed above the activity's content view: a back button on the left,
 * the title (or a custom view) in the middle and an optional view on the right.
 */
public class TitleBar extends FrameLayout {

    private FrameLayout leftContainer;

    private FrameLayout titleContainer;

    private FrameLayout rightContainer;

    private TextView backButton;

    private TextView titleView;

    public TitleBar(Context context, int height) {
        super(context);
        setBackgroundResource(R.color.K1);
        leftContainer = new FrameLayout(context);
        backButton = new TextView(context);
        backButton.setText("返回");
        backButton.setTextColor(getResources().getColor(R.color.white));
        backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.titlebar_back, 0, 0, 0);
        backButton.setGravity(Gravity.CENTER);
        leftContainer.addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(leftContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));

        titleContainer = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleContainer.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The middle keeps clear of the side buttons so the title stays centred on the screen.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both sides get a margin equal to the bar height, even when one side is empty.
        titleParams.leftMargin = height;
        titleParams.rightMargin = height;
        addView(titleContainer, titleParams);

        rightContainer = new FrameLayout(context);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
    }

    /**
     * Puts a title bar above the activity's content view. The height is given in pixels of a 2x
     * (xhdpi) screen and scaled to this one.
     */
    public static TitleBar create(Activity activity, int height) {
        // The height is halved and then multiplied by density. A height of 88 gives 132px at
        // density 3 and 88px at density 2.
        int barHeight = (int) (height * activity.getResources().getDisplayMetrics().density / 2);
        TitleBar titleBar = new TitleBar(activity, barHeight);
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = (ViewGroup) content.getParent();
        // Inserted at the content's index, so it comes just before the content. In a vertical
        // LinearLayout that puts it on top.
        parent.addView(titleBar, parent.indexOfChild(content),
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        if (!(parent instanceof LinearLayout)) {
            // A frame decor stacks its children, so the content moves below the bar.
            ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin = barHeight;
        }
        return titleBar;
    }

    /**
     * Returns the bar itself.
     */
    public View getView() {
        return this;
    }

    public void showTitleBar() {
        setVisibility(VISIBLE);
    }

    public void hideTitleBar() {
        setVisibility(GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * Replaces the back button.
     */
    public void setLeftView(View view) {
        leftContainer.removeAllViews();
        // The back button goes with its click listener. setLeftClickListener afterwards still
        // targets the removed button.
        leftContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the title text with the given view.
     */
    public void setCustomView(View view) {
        titleContainer.removeAllViews();
        titleContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightButton(String text, int iconRes, View.OnClickListener listener) {
        setRightButton(text, getResources().getDrawable(iconRes), listener);
    }

    public void setRightButton(String text, Drawable icon, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        button.setGravity(Gravity.CENTER);
        // 12dp on each side, which is 24px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        button.setPadding(padding, 0, padding, 0);
        setRightView(button, text, listener);
    }

    /**
     * Replaces the right-hand view; the description is read out by accessibility services.
     */
    public void setRightView(View view, String description, View.OnClickListener listener) {
        // setRightButton passes its label text as the description.
        view.setContentDescription(description);
        view.setOnClickListener(listener);
        // Only one right-hand view is kept at a time.
        rightContainer.removeAllViews();
        rightContainer.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
    }
}
