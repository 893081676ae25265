package com.elvonia.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog asking for a line of text (a reason or a remark). Confirming hands the text and the id
 * given at construction to the listener.
 */
public class ReasonDialog extends AlertDialog {

    private ReasonConfirmListener listener;

    /**
     * The id is handed back unchanged when the dialog is confirmed.
     */
    public ReasonDialog(Activity activity, final String id, String title, String text) {
        super(activity);
        final EditText input = new EditText(activity);
        input.setText(text);
        // Puts the cursor at the end of the prefilled text.
        input.setSelection(input.getText().length());
        setTitle(title);
        setView(input);
        // With a null listener, cancel just dismisses.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read at click time, so it may be set after construction. Without
                // one, confirming only closes the dialog.
                if (listener != null) {
                    listener.onConfirm(input.getText().toString(), id);
                }
            }
        });
    }

    public void setOnReasonListener(ReasonConfirmListener listener) {
        this.listener = listener;
    }

    public interface ReasonConfirmListener {
        void onConfirm(String content, String id);
    }
}
