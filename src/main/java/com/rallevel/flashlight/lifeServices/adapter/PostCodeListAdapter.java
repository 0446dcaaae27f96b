/*
 * Lists LifeKeyValue pairs, one row each. ArrayAdapter keeps the list and counts the rows, and
 * getView fills the two TextViews of life_key_value_item for the requested row.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.LifeKeyValue;

import java.util.List;

/**
 * Two lines per row: the key above the value.
 */
public class PostCodeListAdapter extends ArrayAdapter<LifeKeyValue> {

    private final LayoutInflater inflater;

    public PostCodeListAdapter(List<LifeKeyValue> items, Context context) {
        super(context, R.layout.life_key_value_item, items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this layout, so inflation happens only when the list offers
        // none; attachToRoot is false because the parent list adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_key_value_item, parent, false);
        }
        // Both TextViews are looked up again on every call, because no holder is kept on the row.
        LifeKeyValue item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_key)).setText(item.getKey());
        ((TextView) convertView.findViewById(R.id.item_value)).setText(item.getValue());
        return convertView;
    }
}
