/*
 * Base activity that tracks each request it sends, owns one reusable toast and one progress
 * dialog, and offers alert and keyboard helpers. Every sendRequest overload appends a weak
 * reference to the list for its request type, then hands the request to the shared RequestManager.
 * onDestroy walks those lists, cancelling requests still reachable and detaching upload listeners.
 * The destroyed flag and loadingState together gate showLoading and dismissLoading, so no dialog
 * work happens after destruction.
 */
package com.elvonia.mobile.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.request.SearchAddressRequest;
import com.elvonia.mobile.request.base.JsonRequest;
import com.elvonia.mobile.request.base.ApiRequest;
import com.elvonia.net.JsonApiRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.net.RequestManager;
import com.elvonia.net.UploadRequest;
import com.elvonia.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LKBaseActivity extends FragmentActivity {

    /**
     * Marker stored in loadingState while a progress dialog is up; 0 means none.
     */
    protected static final int PROGRESS_REQUEST_CODE = 64005;
    /**
     * Weak references let finished requests be collected while onDestroy can still cancel the live
     * ones; each list is created lazily by its sendRequest overload.
     */
    protected ArrayList<WeakReference<ApiRequest>> pendingTasks;
    protected ArrayList<WeakReference<JsonApiRequest>> pendingLoads;
    protected ArrayList<WeakReference<JsonRequest>> pendingRequests;
    protected ArrayList<WeakReference<UploadRequest>> pendingHttpTasks;
    protected Dialog progressDialog;
    protected String loadingMessage;
    protected boolean destroyed;
    protected int loadingState = 0;
    /**
     * A single toast is reused, so a new message updates the one on screen.
     */
    Toast toast;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.verbose("Start Activity: " + getClass().getName());
        // Paired with activityStopped at the end of onDestroy.
        LKApplication.getInstance().activityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first so showLoading and dismissLoading become no-ops during and after teardown.
        destroyed = true;
        Logger.verbose("Destroy Activity: " + getClass().getName());
        if (pendingTasks != null) {

            for (WeakReference<ApiRequest> task : pendingTasks) {
                ApiRequest t = task.get();
                if (t != null)
                    t.cancel();
            }
        }

        if (pendingLoads != null) {

            for (WeakReference<JsonApiRequest> load : pendingLoads) {
                JsonApiRequest l = load.get();
                if (l != null)
                    l.cancel();
            }
        }

        if (pendingRequests != null) {

            for (WeakReference<JsonRequest> req : pendingRequests) {
                JsonRequest r = req.get();
                if (r != null)
                    r.cancel();
            }
        }

        if (pendingHttpTasks != null) {

            // Uploads are not cancelled; only their listener is cleared, so no callback reaches
            // this destroyed activity.
            for (WeakReference<UploadRequest> upload : pendingHttpTasks) {
                UploadRequest u = upload.get();
                if (u != null)
                    u.clearListener();
            }
        }
        super.onDestroy();
        LKApplication.getInstance().activityStopped(this);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("打开页面出错");
            logError("open activity failed :" + intent.getData());
        }
    }

    public void sendRequest(ApiRequest request, RequestListener listener) {
        hideKeyboard();
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<WeakReference<ApiRequest>>();
        }
        WeakReference<ApiRequest> ref = new WeakReference<ApiRequest>(request);
        pendingTasks.add(ref);

        // ApiRequest goes through the string channel; the other overloads use sendJsonRequest or
        // uploadFile.
        RequestManager.getInstance(LKApplication.getInstance()).sendStringRequest(request, listener);
    }

    public void sendRequest(JsonRequest request, RequestListener listener) {
        // SearchAddressRequest is the one type that leaves the keyboard open.
        if (!(request instanceof SearchAddressRequest)) {
            hideKeyboard();
        }
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<WeakReference<JsonRequest>>();
        }
        WeakReference<JsonRequest> ref = new WeakReference<JsonRequest>(request);
        pendingRequests.add(ref);

        RequestManager.getInstance(LKApplication.getInstance()).sendJsonRequest(request, listener);
    }

    /**
     * showLoading only decides whether the keyboard is hidden; this overload shows no loading
     * dialog.
     */
    public void sendRequest(JsonRequest request, RequestListener listener, boolean showLoading) {
        if (showLoading)
            hideKeyboard();
        if (pendingRequests == null) {
            pendingRequests = new ArrayList<WeakReference<JsonRequest>>();
        }
        WeakReference<JsonRequest> ref = new WeakReference<JsonRequest>(request);
        pendingRequests.add(ref);

        RequestManager.getInstance(LKApplication.getInstance()).sendJsonRequest(request, listener);
    }

    public void sendRequest(JsonApiRequest request, RequestListener listener) {
        if (!(request instanceof SearchAddressRequest)) {
            hideKeyboard();
        }
        if (pendingLoads == null) {
            pendingLoads = new ArrayList<WeakReference<JsonApiRequest>>();
        }
        WeakReference<JsonApiRequest> ref = new WeakReference<JsonApiRequest>(request);
        pendingLoads.add(ref);

        RequestManager.getInstance(LKApplication.getInstance()).sendJsonRequest(request, listener);
    }

    public int getIntParam(String name, int defValue) {
        Intent intent = getIntent();
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                // The data URI's query parameter takes priority. A missing or non-numeric value
                // makes parseInt throw, and the catch falls back to the intent extra, then to
                // defValue; e.g. ?id=7 gives 7, while ?id=x gives the extra id or defValue.
                return Integer.parseInt(uri.getQueryParameter(name));
            }
        } catch (Exception e) {
        }
        return intent.getIntExtra(name, defValue);
    }

    /**
     * Created once and cached for the activity's life.
     */
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getDefaultPreferences(this);
        }
        return preferences;
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        // One private preferences file named after the package, so every caller shares the same
        // store.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    protected void logError(String text) {
        // The toast appears only when DisplayUtils reports a debug build; the log write happens
        // every time.
        if (DisplayUtils.isDebug()) {
            showToast(text);
        }
        LogUtil.log(text);
    }

    protected void logException(Throwable e) {
        LogUtil.logError(e);
    }

    protected void hideKeyboard() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Uses the first child of the content view for the window token; before any content is set
        // that child is null and nothing happens.
        View view = rootView.getChildAt(0);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showToast(String text) {
        // Null or empty text is dropped here, but the two-argument overload shows whatever it
        // gets.
        if (!TextUtils.isEmpty(text))
            showToast(text, Toast.LENGTH_LONG);
    }

    protected void showToast(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(this, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    protected void showShortToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showLoading(String message) {
        if (destroyed)
            return;

        // Closing any earlier dialog keeps at most one progress dialog tracked in progressDialog.
        dismissLoading();

        loadingMessage = message;
        ProgressDialog d = new ProgressDialog(this);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A user cancel resets the state only while this dialog's marker is still set.
                if (loadingState == PROGRESS_REQUEST_CODE)
                    loadingState = 0;
                loadingMessage = null;
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search key; other keys keep default handling, so
                // back still cancels the dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        // A null message falls back to the default loading text.
        d.setMessage(loadingMessage == null ? "载入中..." : loadingMessage);
        loadingState = PROGRESS_REQUEST_CODE;
        progressDialog = d;
        d.show();
    }

    public void dismissLoading() {
        if (destroyed)
            return;
        // With no dialog recorded, there is nothing to tear down.
        if (loadingState == 0)
            return;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        loadingMessage = null;
        loadingState = 0;
        progressDialog = null;
    }

    protected void showAlertDialog(String title, String message, String positiveBtn,
            String negativeBtn, final OnConfirmListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(LKBaseActivity.this);

        if (!TextUtils.isEmpty(title))
            alertBuilder.setTitle(title);

        if (!TextUtils.isEmpty(message))
            alertBuilder.setMessage(message);

        // An empty positive label gets the default confirm label; the listener, if given, runs on
        // click.
        alertBuilder.setPositiveButton(TextUtils.isEmpty(positiveBtn) ? "确认" : positiveBtn,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onConfirm();
                    }
                });
        // The negative button is added only for non-empty text and has no listener, so it just
        // dismisses the dialog.
        if (!TextUtils.isEmpty(negativeBtn))
            alertBuilder.setNegativeButton(TextUtils.isEmpty(negativeBtn) ? "取消" : negativeBtn,
                    null);
        alertBuilder.create().show();
    }

    protected void sendRequest(UploadRequest request, RequestListener listener) {
        hideKeyboard();
        if (pendingHttpTasks == null) {
            pendingHttpTasks = new ArrayList<WeakReference<UploadRequest>>();
        }
        WeakReference<UploadRequest> ref = new WeakReference<UploadRequest>(request);
        pendingHttpTasks.add(ref);
        // Tracked in pendingHttpTasks so that onDestroy can clear its listener.
        RequestManager.getInstance(LKApplication.getInstance()).uploadFile(request, listener);
    }

    /**
     * Callback for the positive button of showAlertDialog, shared with LKBaseFragment.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
