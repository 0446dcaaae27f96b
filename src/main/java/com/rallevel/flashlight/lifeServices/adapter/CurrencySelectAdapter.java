/*
 * Lists currencies, one row per CurrencyInfo with its code, its name and a flag image resolved
 * from the code, and hands the tapped CurrencyInfo to the listener passed to the constructor. The
 * adapter keeps a reference to the supplied list rather than a copy, so each bind reads the list
 * as it stands at that moment.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import model.CurrencyInfo;
import model.CurrencySelectListener;
import util.CurrencyFlagResolver;

import java.util.List;

/**
 * 选择货币
 */
public class CurrencySelectAdapter extends RecyclerView.Adapter<CurrencySelectAdapter.CurrencyViewHolder> {


    private Context context;
    private List<CurrencyInfo> items;
    private CurrencySelectListener listener;

    public CurrencySelectAdapter(Context context, List<CurrencyInfo> items, CurrencySelectListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, final int position) {
        holder.codeText.setText(items.get(position).getCode());
        holder.nameText.setText(items.get(position).getName());

        // Looks up this row's flag drawable id from its currency code.
        int flag = CurrencyFlagResolver.getFlagRes(context, items.get(position).getCode());

        // A resource id of 0 means no flag resource; the row then shows none, not the flag of the
        // currency it showed before.
        if(flag != 0){
            holder.flagImage.setBackgroundResource(flag);
        } else {
            holder.flagImage.setBackground(null);
        }

        // Each bind attaches a new listener that replaces the one from the row's previous item and
        // captures the position as it was at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor needs a non-null
                // CurrencySelectListener; the item is fetched at click time, so a list changed
                // since binding yields whatever now sits at that index.
                listener.onCurrencySelected(items.get(position));
            }
        });

    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyViewHolder(LayoutInflater.from(context).inflate(R.layout.life_currency_select_two,parent,false));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items != null?items.size():0;
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder{

        public ImageView flagImage;
        public TextView codeText;
        public TextView nameText;

        public CurrencyViewHolder(View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.national_flag);
            codeText = itemView.findViewById(R.id.code);
            nameText = itemView.findViewById(R.id.name);
        }
    }
}
