/*
 * Lists "today in history" events, one row per TodayHistory showing its title and its date string,
 * and reports taps by position. onBindViewHolder stores each row's position as the item view's
 * tag. The holder's click handler reads the tag back and passes it to the listener set through
 * setOnItemClickListener, if one is set. The constructor replaces a null list with an empty one,
 * so the other methods use items directly.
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

import model.TodayHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史上的今天的Adapter
 */
public class TodayHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<TodayHistory> items;
    private TodayHistoryAdapter.HistoryItemClickListener listener;

    /**
     * Builds dates with the 年, 月 and 日 markers, a four-digit year, and month and day without zero
     * padding.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日");

    public TodayHistoryAdapter(Context context,List<TodayHistory> items){
        this.context = context;
        this.items = items;
        if(items == null){
            this.items = new ArrayList<>();
        }
    }

    public interface HistoryItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(TodayHistoryAdapter.HistoryItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates HistoryViewHolder instances.
        HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

        holder.itemView.setTag(position);
        TodayHistory item = items.get(position);
        viewHolder.titleText.setText(item.getTitle());
        // The date is shown as the string the item holds.
        viewHolder.dateText.setText(item.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_today_history_item_layout, parent, false);
        // When the row is bound, this viewType tag is overwritten with the position that onClick
        // reads.
        view.setTag(viewType);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView dateText;
        public TextView titleText;
        public TextView desText;

        public HistoryViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.date_text);
            titleText = view.findViewById(R.id.title_text);
            desText = view.findViewById(R.id.des_text);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // The size check ignores a tag left on a row that has not been rebound since the list
            // shrank, for example position 3 when only 3 items remain.
            if(listener != null && (items.size() > position)){
                listener.onItemClick(position);
            }
        }
    }

}
