/*
 * Dialog showing a message in the app's loading layout; the message is set once, in the
 * constructor.
 */
package com.teltenex.accounts.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.rallevel.flashlight.R;

/**
 * 加载中弹框: a spinner with one line of text. Back cancels it and tells the CancelListener.
 */
public class LoadingDialog extends Dialog {

    public interface CancelListener {
        void onCancel(Dialog dialog);
    }

    private CancelListener cancelListener;

    public LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.commentCustomDialog_1);
        setContentView(R.layout.accounts_loading_dialog);
        ((TextView) findViewById(R.id.loading_text)).setText(message);
        // Outside touches are ignored, so cancelling comes only from Back or a cancel() call.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is read at cancel time, so it may be set after construction; with
                // none set, cancelling just closes the dialog.
                if (cancelListener != null) {
                    cancelListener.onCancel(LoadingDialog.this);
                }
            }
        });
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
