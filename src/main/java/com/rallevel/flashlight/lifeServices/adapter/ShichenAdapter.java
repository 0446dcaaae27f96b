/*
 * Shows the hour entries of a HuangLiInfo, one row per ShichenInfo with its hour, description, yi
 * and ji texts. Only the first row shows the two line views. Rows get no click handling. The
 * constructor creates the inflater once and turns a null list into an empty one.
 * onCreateViewHolder must tag the view before building the holder, because the holder's
 * constructor reads that tag.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;

import model.HuangLiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄历时辰的Adapter
 */
public class ShichenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<HuangLiInfo.ShichenInfo> items;

    private Context context;
    private LayoutInflater inflater;

    public ShichenAdapter(Context context, List<HuangLiInfo.ShichenInfo> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        // Turning a null list into an empty one lets onBindViewHolder index items directly.
        if(this.items == null){
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ShichenViewHolder instances.
        ShichenViewHolder viewHolder = (ShichenViewHolder) holder;

        holder.itemView.setTag(position);
        HuangLiInfo.ShichenInfo item = items.get(position);
        viewHolder.hourText.setText(item.getHour());
        viewHolder.desText.setText(item.getDes());
        viewHolder.yiText.setText(item.getYi());
        viewHolder.jiText.setText(item.getJi());

        // Position 0 gets VISIBLE and any other position gets GONE, so position 2 hides both
        // lines; setting this on every bind also resets recycled rows.
        int visibility = position==0?View.VISIBLE:View.GONE;

        viewHolder.leftLine.setVisibility(visibility);
        viewHolder.firstLine.setVisibility(visibility);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.life_huangli_shichen_item_layout, parent, false);
        // The tag must be set before the holder is constructed, because the ShichenViewHolder
        // constructor unboxes it.
        view.setTag(viewType);
        return new ShichenViewHolder(view);
    }

    class ShichenViewHolder extends RecyclerView.ViewHolder {
        FrameLayout leftLine;
        FrameLayout firstLine;
        TextView hourText;
        TextView desText;
        TextView yiText;
        TextView jiText;

        public ShichenViewHolder(View itemView) {
            super(itemView);
            // Reads the viewType tag set in onCreateViewHolder; on a view without a tag, unboxing
            // null would throw NullPointerException.
            int position = (int) itemView.getTag();

            leftLine = itemView.findViewById(R.id.left_line);
            firstLine = itemView.findViewById(R.id.first_line);
            hourText = itemView.findViewById(R.id.hour_text);
            desText = itemView.findViewById(R.id.des_text);
            yiText = itemView.findViewById(R.id.yi_text);
            jiText = itemView.findViewById(R.id.ji_text);


        }

    }
}
