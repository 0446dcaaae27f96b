/*
 * Fills one bank precious-metal row by putting each GoldPrice text value into column_1 through
 * column_10; BaseItemAdapter does the inflating and click handling.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;

import com.rallevel.flashlight.R;

import java.util.List;

import bean.GoldPrice;

/**
 * Bank precious-metal rows, in the columns of account_gold_title_name.
 */
public class AccountGoldAdapter extends BaseItemAdapter<GoldPrice> {

    public AccountGoldAdapter(Context context, List<GoldPrice> items, int itemLayoutRes, ItemCallback callback) {
        super(context, items, itemLayoutRes, callback);
    }

    @Override
    protected void bind(ItemHolder holder, GoldPrice item, int position) {
        // The column order here must match the header layout's order: variety, middle price, buy,
        // high, low, sell, today's open, yesterday's close, quoted price, then time.
        holder.setText(R.id.column_1, item.getVariety());
        holder.setText(R.id.column_2, item.getMidpri());
        holder.setText(R.id.column_3, item.getBuypri());
        holder.setText(R.id.column_4, item.getMaxpri());
        holder.setText(R.id.column_5, item.getMinpri());
        holder.setText(R.id.column_6, item.getSellpri());
        holder.setText(R.id.column_7, item.getTodayopen());
        holder.setText(R.id.column_8, item.getCloseyes());
        holder.setText(R.id.column_9, item.getQuantpri());
        holder.setText(R.id.column_10, item.getTime());
    }
}
