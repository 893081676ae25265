/*
 * Base adapter for lists that show placeholder rows. A subclass returns one of the sentinel tag
 * objects from getItem for a placeholder position and inflates the matching row with a create
 * method, which also tags the view with that sentinel. isEnabled compares items by identity and
 * disables loading, retry and empty rows, so they cannot be selected as list items.
 */
package com.elvonia.mobile.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.taocz.R;

public abstract class StateViewAdapter extends BaseAdapter {
    /**
     * Create a state view adapter, help Adapter create loading、retry and empty view
     */

    protected Object loadingTag = new Object();
    /**
     * Sentinels are compared by reference. pendingTag is not checked in isEnabled, so positions
     * that return it stay enabled.
     */
    protected Object retryTag = new Object();
    protected Object emptyTag = new Object();
    protected Object pendingTag = new Object();

    protected View createEmptyView(ViewGroup parent, String tip, int imageId, String actionTitle, final EmptyActionListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
        view.setTag(emptyTag);
        // An imageId of 0 or less keeps the layout's own image, and an empty tip keeps the
        // layout's title.
        if (imageId > 0) {
            ((ImageView) view.findViewById(R.id.image)).setImageResource(imageId);
        }

        if (!TextUtils.isEmpty(tip)) {
            ((TextView) view.findViewById(R.id.title)).setText(tip);
        }

        // With an action title, the button is shown and takes the clicks; without one, the whole
        // row becomes clickable instead. A null listener attaches no handler in either case.
        if (!TextUtils.isEmpty(actionTitle)) {
            Button btnAction = (Button) view.findViewById(R.id.btn_operation);
            btnAction.setText(actionTitle);
            btnAction.setVisibility(View.VISIBLE);

            if (listener != null) {
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction();
                    }
                });
            }
        } else {
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction();
                    }
                });
            }
        }


        // The minimum height is the parent's measured height, so the empty row fills the list; it
        // is 0 if the parent has not been measured yet.
        view.setMinimumHeight(parent.getMeasuredHeight());
        return view;
    }

    protected View createLoadingView(ViewGroup parent, String tip) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        view.setTag(loadingTag);
        if (!TextUtils.isEmpty(tip)) {
            ((TextView) view.findViewById(R.id.title)).setText(tip);
        }

        return view;
    }

    protected View createRetryView(ViewGroup parent, String tip, final RetryListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_retry, parent, false);
        view.setTag(retryTag);

        if (!TextUtils.isEmpty(tip)) {
            ((TextView) view.findViewById(R.id.title)).setText(tip);
        }

        // The whole row is the retry target; with a null listener a click does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        return view;
    }

    public interface RetryListener {
        public void onRetry();
    }

    public interface EmptyActionListener {
        public void onAction();
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Reference equality against the three sentinels; real data items equal to none of them
        // stay enabled.
        if (item == retryTag || item == emptyTag || item == loadingTag) {
            return false;
        }

        return true;
    }
}
