/*
 * Dialog button handler for the delete choice. It tells the adapter's listener about the item
 * first, then removes the item from the adapter's list and redraws every row.
 */
package app.adapter;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final HistoryDeleteClickListener clickListener;

    DeleteConfirmListener(HistoryDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.listener.onItemDeleted(clickListener.option);

        // remove(Object) drops only the first element equal to the option.
        clickListener.adapter.items.remove(clickListener.option);
        clickListener.adapter.notifyDataSetChanged();
    }
}
