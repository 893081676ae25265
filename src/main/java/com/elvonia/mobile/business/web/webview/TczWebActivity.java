/*
 * Hosts one web page in an Activity: onCreate inflates the tczweb layout, installs chrome and page
 * clients plus a TczJsObject bridge named "LK", then loads the URL from the launching intent or
 * saved state. Each load passes the bare URL kept in the url field through buildUrl, which appends
 * device, app, user, city and store parameters. The clients report back through the WebContainer
 * methods; with no progress bar here, progress callbacks only hide the right text button. A share
 * button checks the URL's share parameters, and the cart button is hidden.
 */
package com.elvonia.mobile.business.web.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvonia.util.DisplayUtils;
import com.elvonia.mobile.business.web.js.TczJsObject;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.common.LKBaseActivity;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.data.AddressInfo;
import com.elvonia.mobile.intent.WebIntent;
import com.elvonia.log.Logger;
import com.elvonia.mobile.widget.LKWebView;
import com.elvonia.taocz.R;

public class TczWebActivity extends LKBaseActivity implements WebContainer {
	protected LKWebView webView;
	protected TextView titleView;
	protected TextView rightTextButton;

	protected View rootView;

	/**
	 * Bare address without the appended parameters; reload, saved state and the share button all
	 * read it.
	 */
	protected String url;

	private Handler handler;
	private Runnable pendingRunnable;
	private boolean closeVisible;
	private static final int REQUEST_OPEN_EXTERNAL = 99;
	private static final int RESULT_LOGIN_REQUIRED = 88;
	private static final int RESULT_BACK = 77;
	private String lastUrl;


	private TextView stackView;
	private TextView urlView;

	private ImageButton shareButton;
	private ImageButton cartButton;
	private ViewGroup webContainer;

	/**
	 * Page-side object that callJs targets, apart from the native "LK" bridge name.
	 */
	private String jsBridgeName = "LKAJS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initWebView uses webView, and the URL must be restored before
		// loadUrl reads it.
		initViews();
		initWebView();
		loadUrlFromIntent(savedInstanceState);
		loadUrl(url);
	}

	public void reload() {
		loadUrl(url);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same key that loadUrlFromIntent reads back after recreation.
		outState.putString("url", this.url);
	}

	/**
	 * An override must still assign webView, because initWebView uses it right after.
	 */
	protected void initViews() {
		super.setContentView(R.layout.tczweb);
		ImageButton leftBackButton = (ImageButton) findViewById(R.id.left_title_button);
		leftBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

		shareButton = (ImageButton) findViewById(R.id.right_share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The share values come from the query of the bare url field, not from the page
				// now shown or the parameters buildUrl adds.
				Uri uri = Uri.parse(url);
				String shareTitle=uri.getQueryParameter("wxShareTitle");
				String shareContent=uri.getQueryParameter("wxShareDesc");
				// A short toast appears when the URL or the wxShareTitle parameter is empty.
				if (TextUtils.isEmpty(url) || TextUtils.isEmpty(shareTitle))  {
					showShortToast("\u6682\u65e0\u5206\u4eab\u5185\u5bb9");
				}
			}
		});

		cartButton=(ImageButton)findViewById(R.id.right_cart_button);
		// The cart button stays hidden and gets no listener on this screen.
		cartButton.setVisibility(View.GONE);

		webContainer = (ViewGroup) findViewById(R.id.web_cont);
		webView = (LKWebView) findViewById(R.id.webview);

		titleView = (TextView) findViewById(android.R.id.title);
		rightTextButton = (TextView) findViewById(R.id.right_text_title_button);

		// Debug builds only; elsewhere urlView stays null and showUrl does nothing.
		if (DisplayUtils.isDebug()) {
			CopyUrlListener clickListener = new CopyUrlListener();
			stackView = (TextView) findViewById(R.id.stack);
			urlView = (TextView) findViewById(R.id.url);

			stackView.setVisibility(View.VISIBLE);
			urlView.setVisibility(View.VISIBLE);
			urlView.setOnClickListener(clickListener);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Web history is used up first; only then does the Activity finish with RESULT_BACK.
	 */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_BACK);
			finish();
		}
	}

	private void initWebView() {
		WebChromeClient client = createChromeClient();
		webView.setWebChromeClient(client);
		WebViewClient webViewClient = createWebViewClient();
		webView.setWebViewClient(webViewClient);
		// Blocks network images until the chrome client sees progress reach 100.
		webView.getSettings().setBlockNetworkImage(true);

		// Empty hook run after both clients are set and before the bridge is added.
		onWebViewReady();
		// Page scripts reach native code through "LK", while callJs reaches the page's "LKAJS"
		// object.
		webView.addJavascriptInterface(new TczJsObject(this), "LK");
	}

	protected String buildUrl(String url) {
		StringBuilder sb = new StringBuilder(url);
		if (url.contains("?"))
			sb.append("&");
		else
			sb.append("?");

		sb.append("openId=").append(AppHelper.getLocationStore().getOpenId());
		sb.append("&apiVersion=").append(DomainManager.getInstance().getVersion());
		sb.append("&width=").append(String.valueOf(AppHelper.getLocationStore().getWidth()));
		sb.append("&height=").append(String.valueOf(AppHelper.getLocationStore().getHeight()));
		sb.append("&appName=").append("a_" + getApplication().getPackageName());
		sb.append("&app_version=").append(AppHelper.getAppInfo().getVersionName());
		sb.append("&app_channel=").append(AppHelper.getAppInfo().getChannel());
		sb.append("&os=").append("android");
		sb.append("&channel=").append(AppHelper.getAppInfo().getChannel());

		if (!TextUtils.isEmpty(AppHelper.getUserSession().getUserId())) {
			sb.append("&userId=").append(AppHelper.getUserSession().getUserId());
		}
		AddressInfo addressInfo = TempAddressManager.getInstance().getAddress();
		// Defaults to city "1" when there is no address or its cityId is empty.
		if (addressInfo != null && !TextUtils.isEmpty(addressInfo.cityId)) {
			sb.append("&cityId=").append(addressInfo.cityId);
		} else {
			sb.append("&cityId=").append("1");
		}

		if (AppHelper.getStoreId() != null)
			sb.append("&sid=").append(AppHelper.getStoreId());
		return sb.toString();
	}

	protected void onWebViewReady() {

	}

	/**
	 * A null bundle means a fresh launch, so the intent supplies the URL; otherwise the saved
	 * "url" value is used.
	 */
	private void loadUrlFromIntent(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			WebIntent i = new WebIntent(getIntent());
			this.url = i.getUrl();
		} else {
			this.url = savedInstanceState.getString("url");
		}
	}

	/**
	 * Overridable; the default chrome client holds this Activity only weakly.
	 */
	protected WebChromeClient createChromeClient() {
		return new WebViewChromeClient(this);
	}

	protected WebViewClient createWebViewClient() {
		return new PageTimingWebViewClient(this);
	}


	@Override
	protected void onDestroy() {
		hideKeyboard();
		super.onDestroy();
		if (handler != null && pendingRunnable != null)
			handler.removeCallbacks(pendingRunnable);

		// Detaches the web view before destroy(), as WebView requires; nothing is destroyed here
		// if the container was not found.
		if (webContainer != null) {
			webContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public void updateTitle(String title) {
		super.setTitle(title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public LKWebView getWebView() {
		return webView;
	}

	/**
	 * Load progress only hides the right text button; hideProgress is empty, so the button stays
	 * hidden until showRightText or setRightText runs.
	 */
	@Override
	public void showProgress() {
		hideRightText();
	}

	@Override
	public void hideProgress() {
	}

	@Override
	public void openExternal(String url) {
		// If no Activity can be started for the URL, the exception is caught, and a toast appears
		// only in debug builds.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.putExtra("CloseVisible", closeVisible);
			startActivityForResult(intent, REQUEST_OPEN_EXTERNAL);
		} catch (Exception e) {
			// 调试模式下提示无法打开
			if (DisplayUtils.isDebug()) {
				this.showShortToast("\u65e0\u6cd5\u6253\u5f00\u94fe\u63a5\n" + url);
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		// Null or empty URLs are skipped; others are built, logged, and re-serialized through Uri
		// before loading.
		if (!TextUtils.isEmpty(url)) {
			String finalUrl = buildUrl(url);
			Logger.verbose("webview", finalUrl);
			webView.loadUrl(Uri.parse(finalUrl).buildUpon().build().toString());
		}
	}

	@Override
	public void callJs(String jsCommand) {
		// Example: "reload()" becomes "javascript:LKAJS.reload()"; the command must already be
		// valid JavaScript.
		String finalUrl = "javascript:" + jsBridgeName + "." + jsCommand;
		Logger.verbose("webview", finalUrl);
		webView.loadUrl(finalUrl);
	}

	@Override
	public void showUrl(String url) {
		if (urlView != null) {
			urlView.setText(url);
		}
	}

	/**
	 * Opens a cancelable dialog with the tapped text and a button that copies it to the clipboard.
	 */
	private class CopyUrlListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view instanceof TextView) {
				final String text = ((TextView) view).getText().toString();
				AlertDialog.Builder builder = new AlertDialog.Builder(TczWebActivity.this);
				builder.setMessage(text);
				builder.setPositiveButton("\u590d\u5236\u5230\u526a\u8d34\u677f", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager) TczWebActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(text);
						showToast("\u5df2\u7ecf\u590d\u5236\u5230\u526a\u8d34\u677f");

					}
				});
				builder.setCancelable(true);
				builder.show();
			}
		}
	}

	/**
	 * These right-text methods do nothing when the layout lacks the view.
	 */
	public void setRightText(String text, View.OnClickListener onclickListener) {
		if (rightTextButton != null) {
			rightTextButton.setText(text);
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setOnClickListener(onclickListener);
		}
	}

	public void hideRightText() {
		if (rightTextButton != null) {
			rightTextButton.setVisibility(View.GONE);
		}
	}

	public void showRightText() {
		if (rightTextButton != null) {
			rightTextButton.setVisibility(View.VISIBLE);
		}
	}
}
