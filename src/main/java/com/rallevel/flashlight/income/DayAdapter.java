/*
 * Binds DayItem cells of the working-days month grid. Blank cells lose their background and
 * clicks. Day cells get a selected or normal skin background and text colour, and today's number
 * is bold. A click reports the view and the holder's current position to the ItemClickListener, if
 * one is set.
 */
package com.rallevel.flashlight.income;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;

import java.util.List;

/**
 * Cells of the month grid. Blank cells before the 1st show nothing and take no clicks; today is
 * bold.
 */
public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {
    private Context context;
    private List<DayItem> days;
    private ItemClickListener listener;

    public DayAdapter(Context context, List<DayItem> days) {
        this.context = context;
        this.days = days;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.income_day_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DayItem item = days.get(position);
        holder.dayText.setText(item.day);
        // Set before the blank check, so a recycled holder reused for a blank cell still loses the
        // bold style.
        holder.dayText.setTypeface(null, item.today ? Typeface.BOLD : Typeface.NORMAL);
        // Holders are recycled, so a blank cell must clear any background and listener a day cell
        // left on it. Otherwise the blank would still take clicks.
        if (item.day == null || item.day.isEmpty()) {
            holder.dayText.setBackground(null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        // Selected cells use a fixed colour from resources; unselected ones use the skin's colour.
        if (item.selected) {
            holder.dayText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg_selected1", R.drawable.dialog_item_bg_selected1));
            holder.dayText.setTextColor(context.getResources().getColor(R.color.income_main_text_color));
        } else {
            holder.dayText.setBackground(SkinManager.getInstance().getDrawable("dialog_item_bg1", R.drawable.dialog_item_bg1));
            holder.dayText.setTextColor(SkinManager.getInstance().getColor("income_item_text_color", R.color.income_item_text_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the holder's position at click time, which stays correct if cells have
                    // shifted since binding.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        ViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.day_text);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int pos);
    }
}
