/*
 * Shows the prize tiers of a lottery draw, one row per PrizeItem with its name, number, amount and
 * an optional requirement, and reports taps by position. onBindViewHolder fills a row and stores
 * its position as the item view's tag. The holder's click handler reads that tag back and forwards
 * it to the listener set through setOnItemClickListener, if one is set. The constructor replaces a
 * null list with an empty one, so the other methods use items without null checks.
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

import model.LotteryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩票开奖结果adapter
 */

public class LotteryResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<LotteryResult.PrizeItem> items;
    private LotteryResultAdapter.LotteryItemClickListener listener;

    public LotteryResultAdapter(Context context,List<LotteryResult.PrizeItem> items){
        this.context = context;
        this.items = items;
        // The argument is checked and the field replaced, which keeps items non-null for
        // getItemCount and onBindViewHolder.
        if(items == null){
            this.items = new ArrayList<>();
        }
    }

    public interface LotteryItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(LotteryResultAdapter.LotteryItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates LotteryViewHolder instances.
        LotteryResultAdapter.LotteryViewHolder viewHolder = (LotteryResultAdapter.LotteryViewHolder) holder;
        holder.itemView.setTag(position);
        LotteryResult.PrizeItem item = items.get(position);
        viewHolder.prizeNameText.setText(item.getPrizeName());
        viewHolder.prizeNumText.setText(item.getPrizeNum());
        viewHolder.prizeAmountText.setText(item.getPrizeAmount());
        // Visibility is set in both branches because a recycled row can still carry its previous
        // item's state; a requirement of "5+1" is shown as "(5+1)".
        if(!StringUtils.isEmpty(item.getPrizeRequire())){
            viewHolder.prizeRequireText.setVisibility(View.VISIBLE);
            viewHolder.prizeRequireText.setText("("+item.getPrizeRequire()+")");
        }else{
            viewHolder.prizeRequireText.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_result_item_layout, parent, false);
        // When the row is bound, onBindViewHolder overwrites this viewType tag with the position,
        // and the position is what onClick expects.
        view.setTag(viewType);
        return new LotteryResultAdapter.LotteryViewHolder(view);
    }

    public class LotteryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView prizeNameText;
        public TextView prizeNumText;
        public TextView prizeAmountText;
        public TextView prizeRequireText;

        public LotteryViewHolder(View itemView) {
            super(itemView);
            prizeNameText = itemView.findViewById(R.id.prize_name);
            prizeNumText = itemView.findViewById(R.id.prize_num);
            prizeAmountText = itemView.findViewById(R.id.prize_amount);
            prizeRequireText = itemView.findViewById(R.id.prize_require);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size check skips a stale position, for example tag 4 after the list has shrunk
            // to 3 items without the row being rebound.
            if(listener != null && (items.size() > position))
            listener.onItemClick(position);
        }
    }
}
