/*
 * Wraps one AlertDialog that holds only a spinner. dismiss checks isShowing first, so calling it
 * before show or twice is harmless.
 */
package com.lanratra.ibraceletplus.forevergetactive.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A spinner shown while the app waits for a server.
 */
public class DialogLoading {
    private final AlertDialog dialog;

    public DialogLoading(Context context) {
        // Not cancelable, so neither back nor an outside tap closes it; only dismiss does.
        dialog = new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
