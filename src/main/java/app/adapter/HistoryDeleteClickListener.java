/*
 * Click handler for a history row's delete icon. It opens a confirm dialog on the adapter's
 * context, with the positive button wired to DeleteConfirmListener and the negative button to
 * DeleteCancelListener. Both read the adapter and option kept here.
 */
package app.adapter;

import android.view.View;

import com.rallevel.flashlight.widget.MessageDialog;

import app.model.Option;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

    final Option option;

    HistoryDeleteClickListener(HistoryAdapter adapter, Option option) {
        this.adapter = adapter;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        new MessageDialog.Builder(adapter.context).setTitle("")
                .setMessage("确定要删除该条记录吗？")
                .setPositiveButton("删除", new DeleteConfirmListener(this))
                .setNegativeButton("取消", new DeleteCancelListener(this))
                .create().show();
    }
}
