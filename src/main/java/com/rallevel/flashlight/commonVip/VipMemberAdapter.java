/*
 * Shows the membership plans as a single-choice list. Each row shows a plan's name and price, and
 * the row whose position equals selected is drawn in the selected state. A tap stores that row's
 * position, redraws every row and passes the position to the OnSelectListener given at
 * construction.
 */
package com.rallevel.flashlight.commonVip;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import java.util.List;

import model.VipMemberItem;

/**
 * The membership plans; a tap selects one and tells the listener.
 */
public class VipMemberAdapter extends RecyclerView.Adapter<VipMemberAdapter.Holder> {

    public interface OnSelectListener {
        void onSelect(int position);
    }

    private final List<VipMemberItem> items;
    private final OnSelectListener listener;
    /**
     * -1 means no plan is chosen yet, so no row matches it on the first bind.
     */
    private int selected = -1;

    public VipMemberAdapter(List<VipMemberItem> items, OnSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        VipMemberItem item = items.get(position);
        holder.name.setText(item.name);
        holder.price.setText(item.price);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the bound position, which
                // can be stale after rows move. notifyDataSetChanged then rebinds every row, so
                // the old row loses its selected state.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.onSelect(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.vip_name);
            price = (TextView) itemView.findViewById(R.id.vip_price);
        }
    }
}
