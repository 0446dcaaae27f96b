/*
 * Lists past draws of one lottery in a RecyclerView, with one row per LotteryResult. Each row
 * shows the draw number, date, claim deadline, an optional line with sales and pool amounts, and
 * up to eight numbered balls. The balls come from splitting the result string on commas, and each
 * one gets a red or blue background from its index and the lottery id. onBindViewHolder tags each
 * item view with its position, and HistoryViewHolder's click handler passes that position to the
 * registered HistoryClickListener.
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

public class LotteryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private HistoryClickListener listener;

    /**
     * Never null after construction; a null argument is replaced by an empty list.
     */
    List<LotteryResult> items;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LotteryHistoryAdapter(Context context, List<LotteryResult> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(HistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
        // The position is stored on the row so the holder's onClick can report which entry was
        // tapped. Rebinding refreshes it for recycled views.
        holder.itemView.setTag(position);

        LotteryResult historyItem = items.get(position);
        // The draw number is shown inside brackets followed by the character 期, for example
        // "[2023001期]".
        historyViewHolder.lotteryName.setText("[" + historyItem.getLotteryNo() + "期]");
        historyViewHolder.lotteryDate.setText(historyItem.getLotteryDate());
        historyViewHolder.exDate.setText("兑奖截止:" + historyItem.getLotteryExdate());
        // remarks stays empty when the sales amount is empty. The text view is still set, so a
        // recycled row loses its earlier remarks.
        String remarks = "";
        if (!StringUtils.isEmpty(historyItem.getLotterySaleAmount())) {
            remarks = "本期销售额:" + historyItem.getLotterySaleAmount() + "元";
        }
        if (!StringUtils.isEmpty(historyItem.getLotterySaleAmount())) {
            remarks = remarks + "    奖池:" + historyItem.getLotteryPoolAmount() + "元";
        }
        historyViewHolder.remarks.setText(remarks);

        String result = historyItem.getLotteryRes();
        // A result without a comma does not reach the ball-drawing code at all. Note that
        // String.split drops trailing empty parts, so "01," gives a single element.
        if (!StringUtils.isEmpty(result) && result.contains(",")) {
            String[] split = result.split(",");
            // Balls four to eight are hidden first and shown again only for indexes the split
            // reaches. A seven-number draw therefore shows seven balls even in a row that showed
            // eight before. The first three balls are never hidden.
            historyViewHolder.result6.setVisibility(View.GONE);
            historyViewHolder.result7.setVisibility(View.GONE);
            historyViewHolder.result8.setVisibility(View.GONE);
            historyViewHolder.result4.setVisibility(View.GONE);
            historyViewHolder.result5.setVisibility(View.GONE);
            // Each index fills one fixed ball view, and any index past 7 is ignored. For example,
            // "01,02,03,04,05,06,07" fills balls one to seven.
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    historyViewHolder.result1.setText(split[i]);
                    historyViewHolder.result1.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 1) {
                    historyViewHolder.result2.setText(split[i]);
                    historyViewHolder.result2.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 2) {
                    historyViewHolder.result3.setText(split[i]);
                    historyViewHolder.result3.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 3) {
                    historyViewHolder.result4.setVisibility(View.VISIBLE);
                    historyViewHolder.result4.setText(split[i]);
                    historyViewHolder.result4.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 4) {
                    historyViewHolder.result5.setVisibility(View.VISIBLE);
                    historyViewHolder.result5.setText(split[i]);
                    historyViewHolder.result5.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                }
                if (i == 5) {
                    historyViewHolder.result6.setVisibility(View.VISIBLE);
                    historyViewHolder.result6.setText(split[i]);
                    // Ball six is red by default and becomes blue when the lottery id contains
                    // "dlt". For example, with id "dlt" and seven numbers, the sixth and seventh
                    // balls are blue and the first five are red.
                    historyViewHolder.result6.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    if (historyItem.getLotteryId().contains("dlt")) {
                        historyViewHolder.result6.setBackground(context.getResources().getDrawable(
                                R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 6) {
                    historyViewHolder.result7.setVisibility(View.VISIBLE);
                    historyViewHolder.result7.setText(split[i]);
                    // Ball seven turns blue for ids containing "ssq" or "dlt". A seven-number
                    // "ssq" draw therefore shows six red balls and one blue one.
                    historyViewHolder.result7.setBackground(context.getResources().getDrawable(R.drawable.life_lottery_red_bg));
                    if (historyItem.getLotteryId().contains("ssq") || historyItem.getLotteryId().contains("dlt")) {
                        historyViewHolder.result7.setBackground(context.getResources().getDrawable(
                                R.drawable.life_lottery_blue_bg));
                    }
                }
                if (i == 7) {
                    historyViewHolder.result8.setVisibility(View.VISIBLE);
                    historyViewHolder.result8.setText(split[i]);
                    // The eighth ball is blue whatever the lottery id is.
                    historyViewHolder.result8.setBackground(context.getResources().getDrawable(
                            R.drawable.life_lottery_blue_bg));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_lottery_history_list_item_layout, parent, false);
        // onBindViewHolder overwrites this tag with the position, and the position is what onClick
        // casts to int.
        view.setTag(viewType);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView lotteryName;
        public TextView lotteryDate;
        public TextView exDate;
        public TextView result1;
        public TextView result2;
        public TextView result3;
        public TextView result4;
        public TextView result5;
        public TextView result6;
        public TextView result7;
        public TextView result8;
        public TextView remarks;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            lotteryName = itemView.findViewById(R.id.lottery_name);
            lotteryDate = itemView.findViewById(R.id.lottery_date);
            exDate = itemView.findViewById(R.id.lottery_exdate);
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
            // The tag is read as the int position set at bind. Taps on positions at or past the
            // list size are ignored.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position);
            }
        }
    }

    public interface HistoryClickListener {
        void onItemClick(int position);
    }
}
