/*
 * Shows an array of numeric strings as tappable rows and reports which row was tapped.
 * onBindViewHolder labels each row and stores its position as the item view's tag. The holder's
 * click handler reads that tag back, records it in selectedIndex, requests a refresh of every row
 * and then calls the listener. Clicks do nothing until setOnItemClickListener has supplied a
 * listener.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.StringUtils;

public class BetNumberAdapter extends RecyclerView.Adapter<BetNumberAdapter.BetViewHolder> {

    String numbers[];
    private BetItemClickListener listener;
    /**
     * Starts from the constructor argument and is overwritten by each click that reaches a
     * listener.
     */
    private int selectedIndex = 0;
    private Activity activity;

    public interface BetItemClickListener{
        void onItemClick(View view, int position);
    }


    class BetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView numberText;
        public ImageView iconView;
        public FrameLayout lineView;

        public BetViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.num_text);
            iconView = itemView.findViewById(R.id.icon);
            lineView = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tag is the Integer written by onBindViewHolder, and the cast unboxes it, so this
            // relies on the row having been bound first.
            int position = (int) view.getTag();
            if(listener != null){
                selectedIndex = position;
                // The refresh is requested before the listener runs, so every row is rebound
                // against the new selectedIndex.
                BetNumberAdapter.this.notifyDataSetChanged();
                listener.onItemClick(view,position);

            }
        }
    }


    public BetNumberAdapter(Activity activity, int selectedIndex, String[] numbers){
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.numbers = numbers;
    }

    @Override
    public BetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.life_settint_bet_item_layout,parent,false);
        return new BetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BetViewHolder holder, int position) {
        holder.itemView.setTag(position);

        // Null or empty entries skip the label entirely.
        if(!StringUtils.isEmpty(numbers[position])){
            int num = Integer.parseInt(numbers[position]);
            // Values above 50 get the 期 suffix and the rest get 个: "100" shows as "100期" and "50"
            // as "50个"; a non-integer entry such as "3.5" makes Integer.parseInt throw
            // NumberFormatException.
            holder.numberText.setText(num>50?numbers[position]+"期":numbers[position]+"个");
        }
    }

    public void setOnItemClickListener(BetItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so onBindViewHolder never indexes it.
        if(numbers == null){
            return 0;
        }
        return numbers.length;
    }
}
