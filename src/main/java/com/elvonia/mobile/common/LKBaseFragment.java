/*
 * Fragment counterpart of LKBaseActivity: it tracks JsonApiRequest objects through weak
 * references, cancels those still alive in onDestroy, and offers the same toast, progress dialog
 * and alert helpers. destroyed and loadingState gate the dialog methods as in the activity. The
 * toast and dialogs use getActivity() as their context, except the showLoading overload that takes
 * one.
 */
package com.elvonia.mobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvonia.mobile.application.LKApplication;
import com.elvonia.net.JsonApiRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.net.RequestManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 创建的非Activity的基类
 */
public class LKBaseFragment extends Fragment {
    /**
     * Marker held in loadingState while a progress dialog is open; 0 means none.
     */
    protected static final int PROGRESS_REQUEST_CODE = 64005;

    /**
     * onDestroy walks both lists; sendRequest fills pendingLoads.
     */
    protected ArrayList<WeakReference<JsonApiRequest>> pendingTasks;
    protected Dialog progressDialog;
    protected String loadingMessage;
    protected boolean destroyed;
    protected int loadingState = 0;
    protected ArrayList<WeakReference<JsonApiRequest>> pendingLoads;
    Toast toast;

    @Override
    public void onDestroy() {
        // Set before cancelling, so later dialog calls from request callbacks return early.
        destroyed = true;
        if (pendingLoads != null) {

            for (WeakReference<JsonApiRequest> load : pendingLoads) {
                JsonApiRequest l = load.get();
                if (l != null)
                    l.cancel();
            }
        }

        if (pendingTasks != null) {
            for (WeakReference<JsonApiRequest> load : pendingTasks) {
                JsonApiRequest l = load.get();
                if (l != null)
                    l.cancel();
            }
        }
        super.onDestroy();
    }

    /**
     * Hides the keyboard, records a weak reference, then sends through the shared RequestManager.
     */
    protected void sendRequest(JsonApiRequest request, RequestListener listener) {
        hideKeyboard();
        if (pendingLoads == null) {
            pendingLoads = new ArrayList<WeakReference<JsonApiRequest>>();
        }
        WeakReference<JsonApiRequest> ref = new WeakReference<JsonApiRequest>(request);
        pendingLoads.add(ref);
        RequestManager.getInstance(LKApplication.getInstance()).sendJsonRequest(request, listener);
    }

    protected void hideKeyboard() {
        // The fragment's own root view supplies the window token; before onCreateView or after the
        // view is destroyed it is null and nothing happens.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            View view = rootView;
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showLoading(String message) {

        if (destroyed)
            return;
        // Only one progress dialog is tracked, so an open one is closed first.
        dismissLoading();
        loadingMessage = message;
        ProgressDialog d = new ProgressDialog(getActivity());
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A user cancel clears the marker, so dismissLoading later skips the dismiss.
                if (loadingState == PROGRESS_REQUEST_CODE)
                    loadingState = 0;
                loadingMessage = null;
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The search key is consumed; other keys, including back, keep default handling.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        d.setMessage(loadingMessage == null ? "载入中..." : loadingMessage);
        loadingState = PROGRESS_REQUEST_CODE;
        progressDialog = d;
        d.show();
    }

    /**
     * Same steps as showLoading(String), with the dialog built on the supplied context instead of
     * getActivity().
     */
    public void showLoading(String message, Context activityContext) {

        if (destroyed)
            return;
        dismissLoading();
        loadingMessage = message;
        ProgressDialog d = new ProgressDialog(activityContext);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (loadingState == PROGRESS_REQUEST_CODE)
                    loadingState = 0;
                loadingMessage = null;
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        d.setMessage(loadingMessage == null ? "载入中..." : loadingMessage);
        loadingState = PROGRESS_REQUEST_CODE;
        progressDialog = d;
        d.show();
    }

    public void dismissLoading() {
        if (destroyed)
            return;
        // With nothing recorded there is nothing to dismiss; the fields are reset only when a
        // dialog was marked.
        if (loadingState == 0)
            return;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        loadingMessage = null;
        loadingState = 0;
        progressDialog = null;
    }

    protected void showToast(String text) {
        // Null or empty text is dropped; the two-argument form does not check.
        if (!TextUtils.isEmpty(text))
            showToast(text, Toast.LENGTH_LONG);
    }

    protected void showToast(String text, int duration) {
        // One toast per fragment, created on first use and updated in place afterwards.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    protected void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showAlertDialog(String title, String message, String positiveBtn,
            String negativeBtn, final LKBaseActivity.OnConfirmListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());

        if (!TextUtils.isEmpty(title))
            alertBuilder.setTitle(title);

        if (!TextUtils.isEmpty(message))
            alertBuilder.setMessage(message);

        // The default confirm label is used when positiveBtn is empty; the listener is optional.
        alertBuilder.setPositiveButton(TextUtils.isEmpty(positiveBtn) ? "确认" : positiveBtn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onConfirm();
                    }
                });
        // The negative button appears only for non-empty text and just dismisses the dialog.
        if (!TextUtils.isEmpty(negativeBtn))
            alertBuilder.setNegativeButton(TextUtils.isEmpty(negativeBtn) ? "取消" : negativeBtn,
                    null);
        alertBuilder.create().show();
    }

}
