/*
 * Profile screen that shows the portrait URL and user name stored in the user session, and locks
 * the name field when a name exists. Tapping the avatar opens the inherited image picker. The
 * chosen file is shown at once from disk and uploaded. A successful upload saves the returned URL
 * as the session portrait and sends the local centerinfo_change broadcast so listening screens
 * reload. This activity is itself the listener for the upload request.
 */
package com.elvonia.mobile.business.membercenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonia.log.Logger;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.BaseImagePickCropActivity;
import com.elvonia.mobile.request.PutImageRequest;
import com.elvonia.mobile.widget.SimpleTextItem;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.taocz.R;

import java.io.File;

/**
 *我的资料
 */
public class MyInfoActivity extends BaseImagePickCropActivity implements View.OnClickListener,RequestListener<PutImageRequest.Response> {
    private RelativeLayout avatarLayout;
    private TextView titleView;
    private ImageView arrowView;
    private TczNetworkImageView avatarImage;
    private SimpleTextItem nameItem;
    private SimpleTextItem phoneItem;
    private Button commitButton;
    private PutImageRequest uploadRequest;
    private String avatarUrl;
    private Boolean avatarChanged = false;

    private void initViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.touxiang_rl);
        titleView = (TextView) findViewById(R.id.title);
        arrowView = (ImageView) findViewById(R.id.arrow);
        avatarImage = (TczNetworkImageView) findViewById(R.id.image_tx);
        nameItem= (SimpleTextItem) findViewById(R.id.my_info_name_edit);
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        if(!TextUtils.isEmpty(AppHelper.getUserSession().getPortrait())){
            avatarImage.setUrl(AppHelper.getUserSession().getPortrait());
        }
        if(!TextUtils.isEmpty(AppHelper.getUserSession().getUserName())){
            // A stored name is shown and the field disabled so it cannot be edited; with no stored
            // name the field stays editable.
            nameItem.setInput(AppHelper.getUserSession().getUserName());
            nameItem.setInputEnable(false);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        setTitleText("我的资料");
        initViews();

        // If read-storage access is not PERMISSION_GRANTED (0), location, camera and both storage
        // permissions are requested together under request code 1.
        if(ContextCompat.checkSelfPermission(MyInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                !=0){
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            }, 1);
            Logger.debug("TTTT","弹出提示");
        }
    }

    @Override
    public void onClick(View v) {
        if(v==avatarLayout){
            openImagePicker(1);
        }
    }
    @Override
    protected void onImageSelected(String filePath) {
        // The upload starts before the local preview is set; the preview shows the picked file at
        // once and is replaced by the server URL if the upload succeeds.
        uploadAvatar(filePath);

        avatarImage.setImageURI(Uri.fromFile(new File(filePath)));
    }

    private void uploadAvatar(String filePath) {
        PutImageRequest.Input input = PutImageRequest.newInput();
        input.file = filePath;
        input.userId = AppHelper.getUserSession().getUserId();
        uploadRequest = new PutImageRequest(getApplication(),input, PutImageRequest.Response.class);
        sendRequest(uploadRequest,this);
    }

    @Override
    public void onSuccess(BaseRequest request, PutImageRequest.Response data) {
        // Cleared in both callbacks, so the field only refers to a running upload.
        uploadRequest = null;
        dismissLoading();
        // A null response leaves the local-file preview in place; a non-null one is read for
        // result.url.
        if (data != null) {
            avatarUrl = data.result.url;
            avatarImage.setUrl(avatarUrl);
            AppHelper.getUserSession().savePortrait(avatarUrl);
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.elvonia.merchant.centerinfo_change"));
        }
    }

    @Override
    public void onError(BaseRequest request, int errorCode, String errorMsg) {
        uploadRequest = null;
        dismissLoading();
        showToast(errorMsg);
    }
}
