/*
 * Fills one futures row by putting each FuturesData text value into column_1 through column_15;
 * BaseItemAdapter does the inflating and click handling.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;

import com.rallevel.flashlight.R;

import java.util.List;

import bean.FuturesData;

/**
 * Futures rows, in the columns of futures_title_name.
 */
public class FuturesAdapter extends BaseItemAdapter<FuturesData> {

    public FuturesAdapter(Context context, List<FuturesData> items, int itemLayoutRes, ItemCallback callback) {
        super(context, items, itemLayoutRes, callback);
    }

    @Override
    protected void bind(ItemHolder holder, FuturesData item, int position) {
        // The column order must match the futures header layout: name, latest price, change, high,
        // low, bid and bid volume, ask and ask volume, traded volume, open, last settlement,
        // position, zengcang, then time.
        holder.setText(R.id.column_1, item.getName());
        holder.setText(R.id.column_2, item.getLatestpri());
        holder.setText(R.id.column_3, item.getChange());
        holder.setText(R.id.column_4, item.getMaxpri());
        holder.setText(R.id.column_5, item.getMinpri());
        holder.setText(R.id.column_6, item.getBuypri());
        holder.setText(R.id.column_7, item.getBuyvol());
        holder.setText(R.id.column_8, item.getSellpri());
        holder.setText(R.id.column_9, item.getSellvol());
        holder.setText(R.id.column_10, item.getTradvol());
        holder.setText(R.id.column_11, item.getOpen());
        holder.setText(R.id.column_12, item.getLastclear());
        holder.setText(R.id.column_13, item.getPosition());
        holder.setText(R.id.column_14, item.getZengcang());
        holder.setText(R.id.column_15, item.getTime());
    }
}
