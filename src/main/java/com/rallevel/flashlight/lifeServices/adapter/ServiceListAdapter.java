/*
 * Shows a flat list of life-service entries, each with a name and an icon, all in the same item
 * layout. setItemsWithMore can swap the contents for the first seven entries plus a synthetic
 * "more" entry. onBindViewHolder turns escaped line breaks in names into real ones and picks the
 * icon source from the item code. Clicks pass the tagged position and its item to the
 * ServiceItemClickListener.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import model.ServiceItem;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ServiceItemClickListener listener;
    /**
     * The constructor assigns the argument directly, with no null check, so a null list passed in
     * would make getItemCount throw.
     */
    List<ServiceItem> items = new ArrayList<>();

    public ServiceListAdapter(Context context, List<ServiceItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ServiceItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps items 0 to 6 of the given list and appends the "more" entry, giving eight entries. The
     * list must hold at least seven items, or subList throws IndexOutOfBoundsException. This
     * method does not notify the adapter, so the caller refreshes the RecyclerView afterwards.
     */
    public void setItemsWithMore(List<ServiceItem> items) {
        this.items = items.subList(0, 7);
        ServiceItem moreItem = new ServiceItem();
        // The code "more" is what onBindViewHolder checks to show the bundled more icon instead of
        // loading the empty URL.
        moreItem.setCode("more");
        moreItem.setName("更多");
        moreItem.setType("MORE");
        moreItem.setIconUrl("");
        this.items.add(moreItem);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        ServiceViewHolder serviceViewHolder = (ServiceViewHolder) holder;
        // Each bind refreshes the position tag, so a recycled view's onClick reports the row it
        // shows now.
        holder.itemView.setTag(position);
        ServiceItem item = items.get(position);
        String name = item.getName();
        // A literal backslash-n in the name becomes a real line break, for example "Phone\nTop-up"
        // shows on two lines.
        name = name.replace("\\n", "\n");
        serviceViewHolder.name.setText(name);
        String type = item.getCode();
        // An empty code leaves the previous icon in place. Otherwise "more" uses the local
        // drawable and every other code loads its icon URL through Glide with a placeholder.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("more")) {
                serviceViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.life_img_more));
            } else {
                Glide.with(context)
                        .load(item.getIconUrl()).placeholder(R.drawable.life_head_portrait)
                        .into(serviceViewHolder.icon);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.life_services_item_layout, parent, false);
        view.setTag(viewType);
        return new ServiceViewHolder(view);
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView icon;
        public TextView name;


        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.name = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position set in onBindViewHolder, and taps on positions past the
            // list size are ignored.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public interface ServiceItemClickListener {
        void onItemClick(int position, ServiceItem item);
    }
}
