/*
 * Builds the form fields for a file upload from key/value pairs and swaps the "file" entry for a
 * path that ImageUtils.getFilePath resolves with the application context; putParam then writes
 * extra fields into the map that setParams built.
 */
package com.elvonia.mobile.request.base;

import android.content.Context;
import android.text.TextUtils;

import com.elvonia.net.UploadRequest;
import com.elvonia.util.ImageUtils;
import com.elvonia.mobile.application.LKApplication;

import java.util.HashMap;

public class FileRequest extends UploadRequest {

	public FileRequest(Context con) {
		super(con);
	}

	public void setParams(String[][] params) {
		formParams = new HashMap<String, String>();
		for (String[] param : params) {
			// A pair is dropped if it does not have exactly two entries or has an empty key or
			// value; a later pair with the same key overwrites an earlier one.
			if (param.length == 2 && !TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
				formParams.put(param[0], param[1]);
			}
		}
		// If no "file" pair was given, source is null and that null is what gets passed to
		// getFilePath.
		String source = formParams.get("file");
		String filePath = ImageUtils.getFilePath(LKApplication.getInstance(), source);
		formParams.put("file", filePath);
	}

	public void putParam(String name, String value) {
		formParams.put(name, value);
	}
}
