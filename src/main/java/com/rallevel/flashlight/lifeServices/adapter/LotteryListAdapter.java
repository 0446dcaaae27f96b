/*
 * Shows a mixed RecyclerView of latest draw results, in which some LotteryResult entries are
 * section titles and the rest are draw rows. getItemViewType marks types "3" and "4" as titles,
 * and onCreateViewHolder inflates a different layout for each kind. Both layouts go into the same
 * LotteryListViewHolder, so that holder's fields can be null for whichever views a layout does not
 * contain. Draw rows show the lottery name with its draw number, the date, remarks and up to eight
 * result balls coloured by index and lottery name. Clicks report the tagged position to the
 * LotteryClickListener.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import model.LotteryResult;

public class LotteryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private LotteryClickListener listener;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Never null after construction, because a null argument becomes an empty list.
     */
    List<LotteryResult> items;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LotteryListAdapter(Context context, List<LotteryResult> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(LotteryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        LotteryResult lotteryResult = items.get(position);
        // Entries of type "3" or "4" are section titles
        if (lotteryResult.getType().equals("3") || lotteryResult.getType().equals("4")) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        LotteryListViewHolder viewHolder = (LotteryListViewHolder) holder;
        holder.itemView.setTag(position);

        LotteryResult item = items.get(position);
        // Title rows only set the title text and return early. The title layout's holder has no
        // name, date or ball views to fill, so going past this point would touch null fields.
        if ("3".equals(item.getType()) || "4".equals(item.getType())) {
            viewHolder.titleText.setText(item.getLotteryName());
            return;
        }

        // The name and draw number share one label, for example a name "X" and number "001"
        // produce "X  [001期]".
        viewHolder.lotteryName.setText(item.getLotteryName() + "  [" + item.getLotteryNo() + "期]");
        viewHolder.lotteryDate.setText(item.getLotteryDate());
        viewHolder.remarks.setText(item.getRemarks());

        String result = item.getLotteryRes();
        // Rows whose result is empty or has no comma skip the ball code below.
        if (!StringUtils.isEmpty(result) && result.contains(",")) {
            String[] split = result.split(",");
            // Balls four to eight are hidden before the loop, so a recycled row shows only as many
            // balls as this draw has. Balls one to three are always visible.
            viewHolder.result4.setVisibility(View.GONE);
            viewHolder.result5.setVisibility(View.GONE);
            viewHolder.result6.setVisibility(View.GONE);
            viewHolder.result7.setVisibility(View.GONE);
            viewHolder.result8.setVisibility(View.GONE);
            // Each split index fills its own ball view, and indexes above 7 have no view and are
            // ignored.
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    viewHolder.result1.setText(split[i]);
                    viewHolder.result1.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 1) {
                    viewHolder.result2.setText(split[i]);
                    viewHolder.result2.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 2) {
                    viewHolder.result3.setText(split[i]);
                    viewHolder.result3.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 3) {
                    viewHolder.result4.setVisibility(View.VISIBLE);
                    viewHolder.result4.setText(split[i]);
                    viewHolder.result4.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 4) {
                    viewHolder.result5.setVisibility(View.VISIBLE);
                    viewHolder.result5.setText(split[i]);
                    viewHolder.result5.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 5) {
                    viewHolder.result6.setVisibility(View.VISIBLE);
                    viewHolder.result6.setText(split[i]);
                    viewHolder.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    // Ball six turns blue only when the lottery name contains 大乐透, so for those
                    // draws the last two of seven numbers are blue.
                    if (item.getLotteryName().contains("大乐透")) {
                        viewHolder.result6.setBackground(context.getResources().getDrawable(
                                R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 6) {
                    viewHolder.result7.setVisibility(View.VISIBLE);
                    viewHolder.result7.setText(split[i]);
                    viewHolder.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    // Ball seven turns blue when the name contains 双色球 or 大乐透. A seven-number 双色球
                    // draw therefore shows six red balls and one blue one.
                    if (item.getLotteryName().contains("双色球") || item.getLotteryName().contains("大乐透")) {
                        viewHolder.result7.setBackground(context.getResources().getDrawable(
                                R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 7) {
                    viewHolder.result8.setVisibility(View.VISIBLE);
                    viewHolder.result8.setText(split[i]);
                    // The eighth ball is blue for every lottery.
                    viewHolder.result8.setBackground(context.getResources().getDrawable(
                            R.drawable.life_lottery_blue_bg));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Only TYPE_TITLE gets the title layout, and any other view type value falls through to
        // the row layout.
        if (viewType != TYPE_TITLE) {
            view = inflater.inflate(R.layout.life_lottery_list_item_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.life_lottery_list_title_item_layout, parent, false);
        }
        // The view type stored here is later overwritten by the position in onBindViewHolder, and
        // the position is what onClick reads.
        view.setTag(viewType);
        return new LotteryListViewHolder(view);
    }

    public class LotteryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public TextView lotteryName;
        public TextView lotteryDate;
        public TextView result1;
        public TextView result2;
        public TextView result3;
        public TextView result4;
        public TextView result5;
        public TextView result6;
        public TextView result7;
        public TextView result8;
        public TextView remarks;

        public LotteryListViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids absent from the inflated layout. In a title row
            // every field except titleText is null, and in a draw row titleText is null.
            titleText = itemView.findViewById(R.id.title_text);
            lotteryName = itemView.findViewById(R.id.lottery_name);
            lotteryDate = itemView.findViewById(R.id.lottery_date);
            result1 = itemView.findViewById(R.id.result_1);
            result2 = itemView.findViewById(R.id.result_2);
            result3 = itemView.findViewById(R.id.result_3);
            result4 = itemView.findViewById(R.id.result_4);
            result5 = itemView.findViewById(R.id.result_5);
            result6 = itemView.findViewById(R.id.result_6);
            result7 = itemView.findViewById(R.id.result_7);
            result8 = itemView.findViewById(R.id.result_8);
            remarks = itemView.findViewById(R.id.remarks);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in onBindViewHolder. Positions past the current
            // list size are dropped.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface LotteryClickListener {
        void onItemClick(int position);
    }
}
