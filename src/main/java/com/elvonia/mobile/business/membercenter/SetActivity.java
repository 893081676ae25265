/*
 * Builds the settings screen: a version row with an update badge and download dialog, a
 * push-notification switch, about and suggestion rows, and a logout button shown only to logged-in
 * users. initViews reads the configured latest version code and the installed one once and keeps
 * them in fields, so the badge and a tap on the version row agree until the activity is recreated.
 * Logout clears the stored session, address and cart data, opens the login screen and sends the
 * local logout broadcast that the member-center fragment listens for.
 */
package com.elvonia.mobile.business.membercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.common.TempAddressManager;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.widget.SwitchView;
import com.elvonia.taocz.R;

public class SetActivity extends LKTitleBarActivity implements View.OnClickListener {

	RelativeLayout versionLayout;
	RelativeLayout suggestLayout;
	RelativeLayout aboutUsLayout;
	RelativeLayout telLayout;
	TextView versionText;
	Button logoutButton;
	private BadgeView versionBadge;
	private int latestVersionCode;
	private int currentVersionCode;

	private View notifyContainer;
	private SwitchView notifySwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText("设置");
		initViews();
	}

	private void initViews() {
		aboutUsLayout = (RelativeLayout) findViewById(R.id.re_about_us);
		suggestLayout = (RelativeLayout) findViewById(R.id.re_suggest);
		versionLayout = (RelativeLayout) findViewById(R.id.service_version);
		telLayout = (RelativeLayout) findViewById(R.id.service_tel);
		versionText = (TextView) findViewById(R.id.set_version_text);
		versionBadge = new BadgeView(this);
		versionBadge.setTargetView(versionText);
		versionBadge.setTextSize(6);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		versionText.setText(AppHelper.getConfigStore().getConfiguration().androidVersion.versionName);

		suggestLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		if (AppHelper.isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		// E.g. a configured code of 12 against an installed 11 updates the badge and makes a
		// version tap offer the download; 11 against 11, or a higher installed code, leaves the
		// badge alone and shows the up-to-date toast.
		latestVersionCode = AppHelper.getConfigStore().getConfiguration().androidVersion.versionCode;
		currentVersionCode = AppHelper.getAppInfo().getVersionCode();
		if (latestVersionCode > currentVersionCode) {
			versionBadge.setText("");
		}

		notifyContainer = findViewById(R.id.cont_notify);
		notifySwitch = (SwitchView) findViewById(R.id.swith_notify);
		// The switch mirrors the stored push setting when the screen opens, before its listener is
		// attached.
		if (AppHelper.SessionStore.isPushEnabled()) {
			notifySwitch.setState(true);
		} else {
			notifySwitch.setState(false);
		}

		notifySwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
			@Override
			public void onOpened(View v) {
				setNotifyEnabled(true);
				notifySwitch.setState(true);
			}

			@Override
			public void onClosed(View v) {
				setNotifyEnabled(false);
				notifySwitch.setState(false);
			}
		});

		notifyContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 1 is SwitchView.STATE_OFF, so the tap toggles the switch and its listener
				// stores the change.
				if (notifySwitch.getState() == 1) {
					notifySwitch.setState(true);
				} else {
					notifySwitch.setState(false);
				}
			}
		});
	}

	/**
	 * Maps the switch state to SessionStore: true resumes it, false stops it.
	 */
	private void setNotifyEnabled(boolean enabled) {
		if (enabled) {
			AppHelper.SessionStore.resume();
		} else {
			AppHelper.SessionStore.stop();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == aboutUsLayout) {
            startActivity(Router.aboutUs().getIntent());
		} else if (v == suggestLayout) {
			showToast("请联系网站客服");
        } else if (v == versionLayout) {
			if (latestVersionCode > currentVersionCode) {
				final String downloadUrl = AppHelper.getConfigStore().getConfiguration().androidVersion.downloadUrl;
				// A blank configured update title falls back to the built-in prompt.
				String title = TextUtils.isEmpty(AppHelper.getConfigStore().getConfiguration().androidVersion.updateTitle) ? "有新版本啦，前去下载" : AppHelper.getConfigStore().getConfiguration().androidVersion.updateTitle;
				new AlertDialog.Builder(this)
						.setTitle(title)
						.setNegativeButton("取消", null)
						.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With no download URL the button only closes the dialog;
								// otherwise the link goes to whatever app handles ACTION_VIEW for
								// it, and this screen is closed.
								if (!TextUtils.isEmpty(downloadUrl)) {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(downloadUrl));
									startActivity(intent);
									finish();
								}
							}
						})
						.show();
			} else {
				showToast("已是最新版本！", 0);
			}
        } else if (v == telLayout) {
        } else if (v == logoutButton) {
			// Local data is cleared before the login screen starts; finish() only schedules
			// closing, so the lines after it still run and the logout broadcast is sent, letting
			// the member-center fragment reset its header and badges.
			UserSession.getInstance(getApplication()).clear2();
			TempAddressManager.getInstance().clear();
			AppHelper.getCartStore().clear();
			startActivity(Router.nativeLogin().getIntent());
			finish();

			TempAddressManager.getInstance().clear();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.elvonia.usercenter.logout"));
		}
	}
}
