package com.te.android.base.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * An AlertDialog with a message and an OK button. Callers hold it as Dialog or as ErrorDialog
 * and call show() themselves.
 */
public class ErrorDialog extends AlertDialog {

    protected ErrorDialog(Context context) {
        super(context);
    }

    /** Builds (does not show) the dialog; a blank title is left out. */
    public static ErrorDialog dialogMessage(String title, Context context, String message) {
        ErrorDialog dialog = new ErrorDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                });
        return dialog;
    }
}
