/*
 * Turns each gold spot record into one table row. bind writes nine fields of a GoldDataItem as
 * text into the cells column_1 to column_9 of the row layout. The list, the layout and the
 * callback go unchanged to BaseItemAdapter.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;

import com.rallevel.flashlight.R;

import java.util.List;

import model.GoldDataItem;

/**
 * Gold exchange spot rows, in the columns of golden_title_name.
 */
public class GoldenDataAdapter extends BaseItemAdapter<GoldDataItem> {

    public GoldenDataAdapter(Context context, List<GoldDataItem> items, int itemLayoutRes, ItemCallback callback) {
        super(context, items, itemLayoutRes, callback);
    }

    @Override
    protected void bind(ItemHolder holder, GoldDataItem item, int position) {
        // Cells and getters pair by position, so moving one line puts that value under a different
        // column title.
        holder.setText(R.id.column_1, item.getVariety());
        holder.setText(R.id.column_2, item.getLatestPri());
        holder.setText(R.id.column_3, item.getOpenPri());
        holder.setText(R.id.column_4, item.getMaxPri());
        holder.setText(R.id.column_5, item.getMinPri());
        holder.setText(R.id.column_6, item.getLimit());
        holder.setText(R.id.column_7, item.getYesPri());
        holder.setText(R.id.column_8, item.getTotalVol());
        holder.setText(R.id.column_9, item.getTime());
    }
}
