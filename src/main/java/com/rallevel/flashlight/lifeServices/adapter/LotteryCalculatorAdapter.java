/*
 * Shows one row for each prize tier in a RecyclerView and works out the total each tier pays. At
 * bind time the holder's views are filled from a LotteryResult.PrizeItem and the row's adapter
 * position is stored as the item view's tag. PrizeViewHolder's click handler reads that tag back
 * and reports the position to the registered PrizeClickListener. A tier with a positive count gets
 * its total computed and its figures drawn in the highlight colour, and every other tier stays
 * grey with a total of "0".
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import model.LotteryResult;

public class LotteryCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private PrizeClickListener listener;
    /**
     * Never null after construction, because a null list passed in is replaced by an empty one.
     */
    List<LotteryResult.PrizeItem> items;

    public LotteryCalculatorAdapter(Context context, List<LotteryResult.PrizeItem> items) {
        this.context = context;
        this.items = items;
        // Swapping null for an empty list lets getItemCount and onClick call size() without a null
        // check.
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(PrizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        PrizeViewHolder viewHolder = (PrizeViewHolder) holder;
        // The position is written on every bind, so a recycled view always carries the index it
        // shows now; onClick reads it back from here.
        holder.itemView.setTag(position);

        LotteryResult.PrizeItem item = items.get(position);
        viewHolder.prizeName.setText(item.getPrizeName());
        viewHolder.prizeNum.setText(item.getPrizeNum());
        viewHolder.singleBonus.setText(item.getPrizeAmount());
        // The total starts at "0" and the three figures start grey, so a recycled holder that
        // showed a winning tier before does not keep its old total or highlight.
        viewHolder.prizeAmount.setText("0");
        viewHolder.prizeRequire.setText(item.getPrizeRequire());

        viewHolder.prizeAmount.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        viewHolder.prizeNum.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        viewHolder.singleBonus.setTextColor(context.getResources().getColor(R.color.color_7e7e7e));
        String num = item.getPrizeNum();
        // A null or empty count skips the multiplication. Any other count must parse as an int, or
        // parseInt throws NumberFormatException.
        if (!StringUtils.isEmpty(num) && Integer.parseInt(num) > 0) {
            // Thousands separators are stripped from the prize amount before it is parsed. For
            // example, count "2" and amount "1,000" give 2 * 1000 = "2000".
            viewHolder.prizeAmount.setText(String.valueOf(
                    Integer.parseInt(num) * Integer.parseInt(item.getPrizeAmount().replace(",", ""))));
            viewHolder.prizeAmount.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
            viewHolder.prizeNum.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
            viewHolder.singleBonus.setTextColor(context.getResources().getColor(R.color.lottery_name_color));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.life_lottery_calculator_item_layout, parent, false);
        // This tag is temporary, because onBindViewHolder replaces it with the position before any
        // click can read it.
        view.setTag(viewType);
        return new PrizeViewHolder(view);
    }

    public class PrizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView prizeName;
        public TextView prizeNum;
        public TextView prizeAmount;
        public TextView prizeRequire;
        public TextView singleBonus;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            prizeName = itemView.findViewById(R.id.prize_name);
            prizeNum = itemView.findViewById(R.id.prize_num);
            prizeAmount = itemView.findViewById(R.id.prize_amount);
            prizeRequire = itemView.findViewById(R.id.prize_require);
            singleBonus = itemView.findViewById(R.id.single_bonus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag set in onBindViewHolder is the position shown now. The size check drops
            // clicks on rows whose index is past the end of the current list.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface PrizeClickListener {
        void onItemClick(int position);
    }
}
