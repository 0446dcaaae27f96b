package com.rallevel.flashlight.lifeServices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.LifeDetail;

import java.util.List;

/**
 * 周公解梦分类的Adapter: one cell per category, showing its name (content).
 */
public class DreamGirdAdapter extends BaseAdapter {

    private final List<LifeDetail> items;
    private final LayoutInflater inflater;

    public DreamGirdAdapter(List<LifeDetail> items, Context context) {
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
            convertView = inflater.inflate(R.layout.life_dream_type_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dream_type_name)).setText(items.get(position).getContent());
        return convertView;
    }
}
