/*
 * Exposes native actions to JavaScript running in the home fragment's WebView. Each bridge method
 * takes a JSON string, reads its fields with defaulting lookups, and hands the work to the
 * fragment or its hosting activity: loading indicators, clipboard copy, closing the page and
 * opening routed screens. No method calls back into JavaScript, and a malformed argument is
 * caught, so it does nothing beyond the log line.
 */
package com.elvonia.mobile.business.web.js;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;

import com.elvonia.log.Logger;
import com.elvonia.mobile.business.home.HomeWebFragment;
import com.elvonia.mobile.intent.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentJsObject {
    /**
     * The fragment that every bridge call acts on; it is set once in the constructor.
     */
    private HomeWebFragment fragment;

    public FragmentJsObject(HomeWebFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 解析Toast消息，当前不显示
     *
     * @param data
     */
    @JavascriptInterface
    public void toast(String data) {
        Logger.verbose("WebView js call native method toast(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
        } catch (JSONException e) {
        }
    }

    /**
     * 系统级别的ToastLoading
     *
     * @param data
     */
    @JavascriptInterface
    public void toastLoading(String data) {
        Logger.verbose("WebView js call native method toastLoading(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
            // optString yields an empty string when "message" is absent, so the loading indicator
            // is still shown, just without text.
            fragment.showLoading(message);
        } catch (JSONException e) {
        }
    }

    /**
     * 隐藏系统级别的ToastLoading
     *
     * @param data
     */
    @JavascriptInterface
    public void hideToast(String data) {
        Logger.verbose("WebView js call native method toastLoading(" + data + ")");
        // The argument is never parsed; it is only logged.
        fragment.dismissLoading();
    }

    /**
     * 复制文字到粘贴板，用户长按输入框后，可粘贴内容。
     * <p>
     * desc	复制的内容
     *
     * @param data
     */
    @JavascriptInterface
    public void copyContent(String data) {
        Logger.verbose("WebView js call native method copyContent(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String desc = json.optString("desc");
            // The fragment's hosting activity supplies the Context for the clipboard service. The
            // text-only ClipboardManager.setText replaces the current clip with plain text.
            ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(desc);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     *
     * @param data
     */
    @JavascriptInterface
    public void closeWindow(String data) {
        Logger.verbose("WebView js call native method closeWindow(" + data + ")");
        // Finishes the whole hosting activity, not just this fragment.
        fragment.getActivity().finish();
    }

    /**
     * 跳转到其他应用页面
     * <p>
     * urlScheme
     *
     * @param data
     */
    @JavascriptInterface
    public void openWindow(String data) {
        Logger.verbose("WebView js call native method openWindow(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String urlScheme = json.optString("urlScheme");
            // Router maps the scheme string to an Intent; a missing urlScheme key passes an empty
            // string to Router.
            Intent intent = Router.forUrl(urlScheme).getIntent();
            fragment.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
