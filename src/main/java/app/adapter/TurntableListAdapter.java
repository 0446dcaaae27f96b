/*
 * Lists turntable catalogs by title, with delete and edit buttons on each row. A tap on the row
 * reports its position, taken from the view tag that each bind writes. Delete hands the position
 * and catalog to TurntableListListener without changing the list. Edit opens TurntableAddActivity
 * with the catalog as a Serializable extra and waits for its result under
 * TurntableListActivity.REQUEST_ADD.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.TurntableAddActivity;
import com.rallevel.flashlight.TurntableListActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.Catalog;

public class TurntableListAdapter extends RecyclerView.Adapter<TurntableListAdapter.TurntableListViewHolder> {

    public interface TurntableListListener {
        void onItemClick(View v, int position);

        void onItemDelete(int position, Catalog catalog);
    }

    TurntableListListener listener;
    /**
     * Replaced by the caller's list in the constructor, so the caller's changes show up after a
     * notify call.
     */
    List<Catalog> items = new ArrayList<Catalog>();
    Context context;

    /**
     * 继承RecyclerView自带的ViewHolder类
     * 目的：为每一个Item绑定每一个布局界面中的各种控件
     */
    public class TurntableListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //初始化控件
        public TextView titleText;
        ImageView deleteButton, editButton;

        //绑定控件Id
        public TurntableListViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.title_text);
            deleteButton = view.findViewById(R.id.del_bt);
            editButton = view.findViewById(R.id.edit_bt);

            // The holder itself handles taps on the whole row.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                // The tag is the position set in onBindViewHolder; before the first bind it holds
                // the view type set in onCreateViewHolder.
                listener.onItemClick(v, (int) v.getTag());
            }
        }
    }

    public TurntableListAdapter(Context context, List<Catalog> items, TurntableListListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    /**
     * 每一个Item进行绑定数据
     * 目的：填充界面中控件的值
     */
    @Override
    public void onBindViewHolder(TurntableListViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Written on every bind, so a row click reads the position this row shows now.
        holder.itemView.setTag(position);
        final Catalog item = items.get(position);
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            //删除功能
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Only reports the delete; removing the catalog and notifying are up to
                        // the listener. The position is the one from this bind.
                        listener.onItemDelete(position, item);
                    }
                }
            });

            //编辑按钮功能
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity for the cast below; the result returns to it
                    // with request code TurntableListActivity.REQUEST_ADD.
                    Intent detailIntent = new Intent(context, TurntableAddActivity.class);
                    Bundle bundle = new Bundle();
                    // The catalog travels to the editor under the key "turnTableBean".
                    bundle.putSerializable("turnTableBean", item);
                    detailIntent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(detailIntent, TurntableListActivity.REQUEST_ADD);
                }
            });
        }

    }

    /**
     * 把itemView这个项的布局文件和相应的ViewHolder联系起来
     * 目的：可以获得turntabel_list_item_layout.xml视图的id
     */
    @Override
    public TurntableListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.turntabel_list_item_layout, parent, false);
        // The tag holds the view type until onBindViewHolder replaces it with the position.
        itemView.setTag(viewType);
        return new TurntableListViewHolder(itemView);
    }


    /**
     * 条目个数
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}
