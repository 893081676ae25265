package com.elvonia.mobile.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog; screens declare it but build none yet.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
