/*
 * Shows one dream category per grid cell, putting the category's content text in the
 * dream_type_name view.
 */
package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.LifeDetail;

import java.util.List;

/**
 * 周公解梦分类的Adapter: one cell per category, showing its name (content).
 */
public class DreamGirdAdapter extends ArrayAdapter<LifeDetail> {

    private final LayoutInflater inflater;

    public DreamGirdAdapter(List<LifeDetail> items, Context context) {
        super(context, R.layout.life_dream_type_item, items);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given and inflates a new one only when there is none.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_dream_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dream_type_name)).setText(getItem(position).getContent());
        return convertView;
    }
}
