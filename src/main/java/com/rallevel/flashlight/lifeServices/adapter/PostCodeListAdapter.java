package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.LifeKeyValue;

import java.util.List;

/**
 * Two lines per row: the key above the value.
 */
public class PostCodeListAdapter extends BaseAdapter {

    private final List<LifeKeyValue> items;
    private final LayoutInflater inflater;

    public PostCodeListAdapter(List<LifeKeyValue> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_key_value_item, parent, false);
        }
        LifeKeyValue item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_key)).setText(item.getKey());
        ((TextView) convertView.findViewById(R.id.item_value)).setText(item.getValue());
        return convertView;
    }
}
