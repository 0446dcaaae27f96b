/*
 * Lists oil prices by city, one row per OilPrice showing the city name and four price strings as
 * given, and reports taps by position. Binding stores each row's position as the item view's tag.
 * The holder's click handler passes that tag to the listener registered with
 * setOnItemClickListener, if one is set. The constructor swaps a null list for an empty one, so
 * getItemCount and binding never see null.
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

import model.OilPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 油价Adapter
 */
public class OilPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    List<OilPrice> items;
    private OilPriceItemClickListener listener;

    public OilPriceAdapter(Context context,List<OilPrice> items){
        this.context = context;
        this.items = items;
        // The argument is tested and the field replaced, which leaves items non-null for every
        // later call.
        if(items == null){
            this.items = new ArrayList<>();
        }
    }

    public interface OilPriceItemClickListener{
        void onItemClick(int position);
    }
    public void setOnItemClickListener(OilPriceItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only creates OilPriceViewHolder instances.
        OilPriceViewHolder viewHolder = (OilPriceViewHolder) holder;
        holder.itemView.setTag(position);
        OilPrice item = items.get(position);
        viewHolder.cityText.setText(item.getCity());
        // The price fields are set as strings, so setText shows them exactly as the model holds
        // them.
        viewHolder.price92Text.setText(item.getPrice92());
        viewHolder.price95Text.setText(item.getPrice95());
        viewHolder.price98Text.setText(item.getPrice98());
        viewHolder.price0Text.setText(item.getPrice0());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.life_oil_price_item_layout, parent, false);
        // When the row is bound, this viewType tag is overwritten with the position that onClick
        // reads.
        view.setTag(viewType);
        return new OilPriceViewHolder(view);
    }

    public class OilPriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView cityText;
        public TextView price92Text;
        public TextView price95Text;
        public TextView price98Text;
        public TextView price0Text;

        public OilPriceViewHolder(View itemView) {
            super(itemView);
            cityText = itemView.findViewById(R.id.oil_price_city);
            price92Text = itemView.findViewById(R.id.oil_price_92h);
            price95Text = itemView.findViewById(R.id.oil_price_95h);
            price98Text = itemView.findViewById(R.id.oil_price_98h);
            price0Text = itemView.findViewById(R.id.oil_price_0h);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size guard drops a position left on a row that has not been rebound since the
            // list shrank, for example tag 5 when only 5 items remain.
            if(listener != null && (items.size() > position))
            listener.onItemClick(position);
        }
    }

}
