/*
 * Shows saved history options in a RecyclerView list, with one text row and a delete icon for each
 * option. loadHistory fills the list from HistoryStore and reports whether it is non-empty.
 * Tapping a row's text passes its option to onItemSelected. Tapping the icon starts the
 * confirm-then-delete path through HistoryDeleteClickListener and DeleteConfirmListener, which
 * read the package-visible context, items and listener fields directly.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import app.model.Option;
import storage.HistoryStore;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    final Context context;
    /**
     * Package-visible so DeleteConfirmListener can remove from it; loadHistory clears and refills
     * this same list instead of replacing it.
     */
    List<Option> items = new ArrayList<Option>();

    public interface HistoryActionListener {
        void onItemSelected(Option option);

        void onItemDeleted(Option option);

        void onEmptyStateChanged(boolean hasItems);
    }

    HistoryActionListener listener;

    /**
     * 继承RecyclerView自带的ViewHolder类
     * 目的：为每一个Item绑定每一个布局界面中的各种控件
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        //初始化控件
        public TextView textView;
        ImageView deleteIcon;

        //绑定控件Id
        public HistoryViewHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.text);
            deleteIcon = view.findViewById(R.id.delete_icon);

        }

    }

    public HistoryAdapter(Context context, HistoryActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 每一个Item进行绑定数据
     * 目的：填充界面中控件的值
     */
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        Option option = items.get(position);
        // Null entries are skipped, so the recycled holder keeps whatever text and click handlers
        // it last had.
        if (option != null) {
            holder.textView.setText(option.getItemText());

            //删除功能
            holder.deleteIcon.setOnClickListener(new HistoryDeleteClickListener(HistoryAdapter.this, option));
            // New listeners are made on each bind, so clicks always refer to the option this
            // holder shows now.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(option);
                }
            });
        }

    }

    /**
     * 把itemView这个项的布局文件和相应的ViewHolder联系起来
     * 目的：可以获得marquee_history_item_layout.xml视图的id
     */
    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.marquee_history_item_layout, parent, false);
        return new HistoryViewHolder(itemView);
    }


    public void loadHistory(Context context) {
        //重新获取历史数据
        List<Option> diyMarquees = HistoryStore.loadAll(context);
        // Clearing first means a reload shows exactly the stored set, with no duplicates from an
        // earlier load.
        items.clear();
        items.addAll(diyMarquees);
        notifyDataSetChanged();

        // Example: a store with no entries gives onEmptyStateChanged(false). A delete through the
        // dialog does not call this, so only a reload updates the empty state.
        if (listener != null) {
            listener.onEmptyStateChanged(items != null && items.size() > 0);
        }
    }

    /**
     * 条目个数
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
