/*
 * Relays page title and load progress from a web view to a WebContainer held through a weak
 * reference, and asks the user before letting a page use geolocation. The container is also cast
 * to Context for the dialog, so it must be an Activity or another Context.
 */
package com.elvonia.mobile.business.web.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewChromeClient extends WebChromeClient {
	private WeakReference<WebContainer> containerRef;

	public WebViewChromeClient(WebContainer webContainer) {
		containerRef = new WeakReference<WebContainer>(webContainer);

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);

		// Empty titles are skipped, so the previous title stays.
		if (containerRef.get() != null && !TextUtils.isEmpty(title))
			containerRef.get().updateTitle(title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (containerRef.get() != null) {
			// Any value below 100 shows progress; 100 hides it and lifts the network image block.
			// Example: 40 shows progress, 100 hides it and allows images.
			if (newProgress < 100) {
				containerRef.get().showProgress();
			} else {
				containerRef.get().hideProgress();
				view.getSettings().setBlockNetworkImage(false);
			}
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		// If the container has been collected, no prompt appears and the callback is never
		// invoked.
		Context context = (Context) containerRef.get();
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("\u63d0\u793a");
			builder.setMessage("\u662f\u5426\u5141\u8bb8" + origin + "\u4f7f\u7528\u60a8\u5f53\u524d\u7684\u4f4d\u7f6e\uff1f");
			builder.setPositiveButton("\u5141\u8bb8", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The third argument false means the choice is not retained, so the page is
					// asked again next time.
					callback.invoke(origin, true, false);
				}
			});
			builder.setNegativeButton("\u4e0d\u5141\u8bb8", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					callback.invoke(origin, false, false);
				}
			});
			// Cancelling the dialog leaves the callback without an answer.
			builder.setCancelable(true);
			// If show throws, the exception is swallowed and the callback gets no answer.
			try {
				builder.show();
			} catch (Exception e) {
				// failure to show the dialog is ignored
			}
		}
	}
}
