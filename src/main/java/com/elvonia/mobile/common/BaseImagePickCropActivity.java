/*
 * Two-step image selection for subclasses: openImagePicker launches the photo chooser, and the
 * first chosen photo is sent to a crop screen that writes into tempUri. The crop result is then
 * turned into a local path, rotated by its recorded degrees and passed to onImageSelected. tempUri
 * is the state linking the two results, so the crop step depends on the pick step having run in
 * this same instance.
 */
package com.elvonia.mobile.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.elvonia.mobile.business.photo.PhotoUtils;
import com.elvonia.mobile.business.photo.ShopImageData;
import com.elvonia.mobile.intent.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public abstract class BaseImagePickCropActivity extends LKTitleBarActivity {
    protected static int REQUEST_PICK_IMAGE = 0x08;
    protected static int REQUEST_CROP_IMAGE = 0x10;
    private Uri tempUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here for both request codes.
        if (Activity.RESULT_OK != resultCode)
            return;

        if (requestCode == REQUEST_PICK_IMAGE) {
            ArrayList<ShopImageData> arrayPhotos = data.getParcelableArrayListExtra("arrayPhotos");
            // Only the first picked photo is cropped; an empty list does nothing.
            if (arrayPhotos.size() > 0) {
                tempUri = PhotoUtils.createTempImageUri();
                PhotoUtils.startCropForResult(this, arrayPhotos.get(0).path, REQUEST_CROP_IMAGE,
                        tempUri);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            if (tempUri != null) {
                String path = tempUri.toString();
                if ("file".equals(tempUri.getScheme())) {
                    try {
                        path = URLDecoder
                                .decode(path.replaceFirst("file://", ""), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                int degree = PhotoUtils.getRotationDegrees(path);
                path = PhotoUtils.rotatePicture(path, degree, true);

                onImageSelected(path);
            } else {
                showToast("设备异常，请尝试手动选择图片");
            }
        }
    }

    /**
     * mainTab is passed to the picker as its maximum selection count; without mounted external
     * storage only a toast is shown.
     */
    protected void openImagePicker(int mainTab) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("您手机里没有内存卡，无法上传照片");
        } else {
            Intent register = Router.choosePhoto().setMaxNum(mainTab).getIntent();
            startActivityForResult(register, REQUEST_PICK_IMAGE);
        }
    }

    protected abstract void onImageSelected(String imagePath);
}
