/*
 * Lists currency names as a single-choice list. Each row shows the name with its code from
 * IncomeCalculator. The row equal to current gets the selected skin background, and the others get
 * the gray one. A tap makes that row current, rebinds every row and reports the name to the
 * listener if one is set.
 */
package com.rallevel.flashlight.income;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;

/**
 * Single-choice list of currency names; a tap marks the row and reports its name.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.ViewHolder> {
    private Context context;
    private String[] items;
    /**
     * Compared with equals; a value that matches no item leaves every row gray.
     */
    private String current;
    private ItemSelectListener listener;

    public CurrencyAdapter(Context context, String[] items, String current) {
        this.context = context;
        this.items = items;
        this.current = current;
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.income_currency_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String item = items[position];
        // A name IncomeCalculator does not know is shown with CNY, because its lookup falls back
        // to index 0.
        holder.nameText.setText(item + "(" + IncomeCalculator.getCurrencyName(item) + ")");
        if (item.equals(current)) {
            holder.checkIcon.setBackground(SkinManager.getInstance().getDrawable("item_selector", R.drawable.item_selector));
        } else {
            holder.checkIcon.setBackground(SkinManager.getInstance().getDrawable("item_gray_selector", R.drawable.item_gray_selector));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = item;
                // Rebinding all rows moves the selected background from the old row to the new
                // one.
                notifyDataSetChanged();
                // The listener is optional; without one a tap only moves the mark.
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView checkIcon;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.currency_name_text);
            checkIcon = itemView.findViewById(R.id.currency_check_icon);
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(String currency);
    }
}
