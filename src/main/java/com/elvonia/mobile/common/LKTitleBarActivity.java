/*
 * Adds a custom title bar to LKBaseActivity and routes both its left button and the hardware back
 * key through handleBack. Subclasses can override handleBack to change both at once.
 */
package com.elvonia.mobile.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elvonia.mobile.widget.TitleBar;
import com.elvonia.util.ViewUtil;

public class LKTitleBarActivity extends LKBaseActivity {
    /**
     * 自定义 TitleBar
     */
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A title bar is created only for a top-level activity; inside a parent activity titleBar
        // stays null and the show, hide and title helpers do nothing.
        if (getParent() == null) {
            titleBar = createTitleBar();
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtil.applyClickEffect(v);
                    onBackClicked();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always reported as consumed, so handleBack replaces the system default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            consumed = true;
        } else
            consumed = super.onKeyDown(keyCode, event);
        return consumed;
    }

    protected void handleBack() {
        // By default this only delegates to onBackPressed.
        onBackPressed();
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    protected void showTitleBar() {
        if (titleBar != null) {
            titleBar.showTitleBar();
        }
    }

    protected void hideTitleBar() {
        if (titleBar != null) {
            titleBar.hideTitleBar();
        }
    }

    protected void setTitleText(String text) {
        if (null != titleBar) {
            titleBar.setTitle(text);
        }
    }

    private TitleBar createTitleBar() {
        return TitleBar.create(this, 100);
    }

    private void onBackClicked() {
        handleBack();
    }
}
