/*
 * Shows the current server domain held by DomainManager and lets the user switch to another
 * domain, add a new one, open a typed URL through Router, or point the app at a mock server named
 * in the launching URI's mockdomain query parameter. Each domain change follows the same steps:
 * the domain goes into DomainManager (addDomain and/or setCurrentDomain), and then its desc and
 * domain are copied into the two text views. onCreate binds the views before it applies any mock
 * domain, because applyMockDomain writes into those views. Opening the screen also stores a true
 * debug flag in the main preferences and turns on Logger.
 */
package com.elvonia.mobile.business.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvonia.log.Logger;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.common.LKTitleBarActivity;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.intent.Router;
import com.elvonia.taocz.R;

public class DebugPanelActivity extends LKTitleBarActivity {

    /**
     * Shows the current domain's description; it is updated by the chooser callback, the add
     * dialog and applyMockDomain.
     */
    private TextView mDescView;
    private TextView mDomainView;
    private EditText mSchemaInput;
    private Button mOpenSchemaBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_debug_panel);
        setTitleText("调试面板");
        // This must run before applyMockDomain below, which sets text on the views found here.
        bindDomainViews();
        bindSchemaViews();

        Uri uri = getIntent().getData();
        // When the parameter is present, a mock domain is built from it, registered and made
        // current before the screen finishes creating.
        String mockDomain = uri.getQueryParameter("mockdomain");
        if (!TextUtils.isEmpty(mockDomain)) {
            applyMockDomain(mockDomain);
        }

        SharedPreferences sp = getSharedPreferences(
                AppConfig.MAIN_PREFS, Context.MODE_PRIVATE);
        // commit writes synchronously, and nothing on this screen sets the flag back to false, so
        // it stays set after the screen closes.
        sp.edit().putBoolean(AppConfig.DEBUG_FLAG, true).commit();
        Logger.setEnabled(true);
    }

    /**
     * Fills the two views from DomainManager's current domain and makes the domain view open the
     * chooser dialog.
     */
    private void bindDomainViews() {
        mDescView = (TextView) findViewById(R.id.desc);
        mDomainView = (TextView) findViewById(R.id.domain);
        DomainData currentDomain = DomainManager.getInstance().getCurrentDomain();
        mDescView.setText(currentDomain.desc);
        mDomainView.setText(currentDomain.domain);

        mDomainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DomainChooseDialog d = new DomainChooseDialog(
                        DebugPanelActivity.this,
                        new DomainChooseDialog.DomainChooseListener() {

                            @Override
                            public void onAddRequested() {
                                // The chooser dismisses itself after this callback, so the add
                                // dialog replaces it on screen.
                                showAddDomainDialog();
                            }

                            @Override
                            public void onDomainSelected(DomainData domain) {
                                // Updates the views first and then records the selection in
                                // DomainManager as the current domain.
                                mDescView.setText(domain.desc);
                                mDomainView.setText(domain.domain);
                                DomainManager.getInstance()
                                        .setCurrentDomain(domain);
                            }
                        });
                d.show();
            }
        });
    }

    /**
     * Builds a form with description, domain and secret inputs. On confirm it registers the new
     * domain and makes it current.
     */
    private void showAddDomainDialog() {
        // Inflated with no parent, so the AlertDialog supplies the layout params when it adds the
        // view.
        final View dialogView = LayoutInflater.from(DebugPanelActivity.this)
                .inflate(R.layout.debug_panel_new_domain_layout,
                        null, false);
        new AlertDialog.Builder(DebugPanelActivity.this)
                .setView(dialogView)
                .setNegativeButton("取消", null)
                .setPositiveButton("添加", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText et1 = (EditText) dialogView
                                .findViewById(R.id.input_desc);
                        EditText et2 = (EditText) dialogView
                                .findViewById(R.id.input_domain);
                        EditText et3 = (EditText) dialogView
                                .findViewById(R.id.input_secret);
                        String desc = et1.getText().toString();
                        String domain = et2.getText().toString();
                        String secret = et3.getText().toString();
                        // Description and domain are required. An empty secret falls back to the
                        // secret of the domain that is current at this moment, which is read
                        // before setCurrentDomain replaces it.
                        if (!TextUtils.isEmpty(desc)
                                && !TextUtils.isEmpty(domain)) {
                            DomainData d = new DomainData();
                            d.desc = desc;
                            d.domain = domain;
                            d.secret = TextUtils.isEmpty(secret) ?
                                    DomainManager.getInstance().getCurrentDomain().secret : secret;
                            // The domain is added before it is made current, so it also appears in
                            // the chooser's list.
                            DomainManager.getInstance().addDomain(d);
                            DomainManager.getInstance().setCurrentDomain(d);
                            mDescView.setText(desc);
                            mDomainView.setText(domain);
                        } else {
                            showToast("创建失败，描述和域名不能为空");
                        }
                    }
                })
                .create().show();
    }

    /**
     * Wires the button so that non-empty input is resolved by Router into an Intent and started;
     * empty input only shows a toast.
     */
    private void bindSchemaViews() {
        mSchemaInput = (EditText) findViewById(R.id.input_schema);
        mOpenSchemaBtn = (Button) findViewById(R.id.btn_open_schema);
        mOpenSchemaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String input = mSchemaInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入schema");
                } else {
                    Intent intent = Router.forUrl(input).getIntent();
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Appends "user-app" to the given prefix, labels the result as the mock server, and reuses the
     * current domain's secret. For example, mockdomain=abc/ produces the domain abc/user-app.
     */
    private void applyMockDomain(String param) {
        DomainData config = DomainManager.getInstance().getCurrentDomain();
        DomainData container = new DomainData();
        container.domain = param + "user-app";
        container.desc = "Mock服务器";
        // The secret is copied before setCurrentDomain below switches away from the domain it
        // comes from.
        container.secret = config.secret;

        DomainManager.getInstance().addDomain(container);
        DomainManager.getInstance().setCurrentDomain(container);
        mDescView.setText(container.desc);
        mDomainView.setText(container.domain);
        showToast("已成功指向 Mock 服务器");
    }
}
