/*
 * Dialog button handler for the cancel choice of the history delete prompt; it only dismisses the
 * dialog and changes no data.
 */
package app.adapter;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final HistoryDeleteClickListener clickListener;

    DeleteCancelListener(HistoryDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
