/*
 * Base RecyclerView adapter for lists that use one row layout. Subclasses only implement bind,
 * which fills a row from its item. Rows are inflated from the given layout, and click and
 * long-click listeners are attached once per holder when it is created. The list is used by
 * reference, so a caller that changes it must notify the adapter itself.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of one item layout, one per list item; a click or long click on a row goes to the callback
 * with its position.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<BaseItemAdapter.ItemHolder> {

    public interface ItemCallback {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    protected final Context context;
    protected final List<T> items;
    private final int itemLayoutRes;
    private final ItemCallback callback;

    public BaseItemAdapter(Context context, List<T> items, int itemLayoutRes, ItemCallback callback) {
        this.context = context;
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
        this.callback = callback;
    }

    protected abstract void bind(ItemHolder holder, T item, int position);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and false gives the row the parent's layout params without adding
        // it to the parent yet; RecyclerView attaches it later.
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is read at click time, not when the listener is made, so it
                    // follows rows that have moved; during a removal animation it can be
                    // RecyclerView.NO_POSITION, which is -1.
                    callback.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onItemLongClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bind(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
