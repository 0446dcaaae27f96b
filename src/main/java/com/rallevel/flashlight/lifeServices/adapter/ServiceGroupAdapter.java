/*
 * Shows a grid or list of life-service entries grouped under title rows, with each ServiceItem
 * bound to one of two layouts. Items of type "title_type" are headers showing only their name.
 * Other items show their name, with a literal backslash-n turned into a real line break, and an
 * icon. The icon is a local "more" image or is loaded from the item's icon URL with Glide. A click
 * hands both the position and the ServiceItem to the ServiceGroupClickListener.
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

public class ServiceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ServiceGroupClickListener listener;
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Never null after construction; the constructor replaces a null argument with an empty list.
     */
    List<ServiceItem> items;

    public ServiceGroupAdapter(Context context, List<ServiceItem> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnItemClickListener(ServiceGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ServiceItem item = items.get(position);
        // getType() is dereferenced directly, so every item needs a non-null type or this throws
        // NullPointerException.
        if (item.getType().equals("title_type")) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            @SuppressLint("RecyclerView") int position) {
        ServiceGroupViewHolder itemViewHolder = (ServiceGroupViewHolder) holder;
        // Stores the position for onClick, which reads it back to pick the tapped item.
        holder.itemView.setTag(position);
        ServiceItem item = items.get(position);
        // Headers fill only titleText and return, because the title layout has no name or icon
        // views to bind.
        if (item.getType().equals("title_type")) {
            itemViewHolder.titleText.setText(item.getName());
            return;
        }

        String name = item.getName();
        String type = item.getCode();
        // Replaces the two-character escape backslash-n from the data with a real newline, so a
        // name such as "Bus\nQuery" is shown on two lines.
        name = name.replace("\\n", "\n");
        itemViewHolder.name.setText(name);
        // An empty code leaves the icon view as it is. The "more" code uses a bundled drawable
        // instead of a network load.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("more")) {
                itemViewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.life_img_more));
            } else {
                // Glide shows the placeholder portrait while the URL loads.
                Glide.with(context)
                        .load(item.getIconUrl()).placeholder(R.drawable.life_head_portrait)
                        .into(itemViewHolder.icon);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if (viewType == TYPE_TITLE) {
            view = inflater.inflate(R.layout.life_services_title_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.life_services_item_layout, parent, false);
        }
        // onBindViewHolder replaces this tag with the position before any click reads it.
        view.setTag(viewType);
        return new ServiceGroupViewHolder(view);
    }

    public class ServiceGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        public TextView name;
        public ImageView icon;

        public ServiceGroupViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position read from the tag selects the item passed to the listener. The size
            // check ignores taps whose position is past the end of the current list.
            int position = (int) v.getTag();
            if (listener != null && items.size() > position) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public interface ServiceGroupClickListener {
        void onItemClick(int position, ServiceItem item);
    }
}
