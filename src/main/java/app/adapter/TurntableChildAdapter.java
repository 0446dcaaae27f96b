/*
 * Edits the entries of one turntable catalog in place. Each row holds a title field, a weight
 * field, a color swatch and a delete button, all bound to one Catalog.CatalogEntry. Text watchers
 * write the title and weight back into the entry as the user types. The color picker tints the
 * swatch and stores the picked color. Delete is only reported to OnChildItemEditListener with the
 * row's position and entry. Rows work on the entries of the list handed in, so the caller sees the
 * edits without any extra call.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.BitmapUtil;
import com.rallevel.flashlight.util.DrawableUtil;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import com.rallevel.flashlight.widget.ColorPickerDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.model.Catalog;

public class TurntableChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChildItemEditListener {
        void onChildItemEdit(int position, Catalog.CatalogEntry entry);
    }

    OnChildItemEditListener listener;
    /**
     * Replaced by the list passed to the constructor; rows read and write these entries directly.
     */
    List<Catalog.CatalogEntry> items = new ArrayList<Catalog.CatalogEntry>();
    Context context;
    /**
     * Set by onCreateViewHolder each time a row is made.
     */
    View inflatedView; //最近一次创建的条目视图


    private LayoutInflater inflater;

    /**
     * 继承RecyclerView自带的ViewHolder类
     * 目的：为每一个Item绑定每一个布局界面中的各种控件
     */
    class TurntableChildViewHolder extends RecyclerView.ViewHolder {

        //初始化控件
        EditText titleEdit, weightEdit;
        // The watchers of the entry this row shows now, taken off before the row is bound again.
        TextWatcher titleWatcher, weightWatcher;
        RelativeLayout colorLayout;
        ImageView colorImage;
        ImageView deleteButton;

        //绑定控件Id
        public TurntableChildViewHolder(View view) {
            super(view);
            titleEdit = view.findViewById(R.id.title_text);
            colorLayout = view.findViewById(R.id.color_layout);
            colorImage = view.findViewById(R.id.color_text);
            deleteButton = view.findViewById(R.id.del_bt);
            weightEdit = view.findViewById(R.id.weight_text);
        }

    }


    public TurntableChildAdapter(Context context, List<Catalog.CatalogEntry> items, OnChildItemEditListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Built once from the constructor context and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type; onCreateViewHolder stores this 0 as the view tag.
        return 0;
    }

    /**
     * 每一个Item进行绑定数据
     * 目的：填充界面中控件的值
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final TurntableChildViewHolder childViewHolder = (TurntableChildViewHolder) holder;
        // The tag holds the bound position, overwriting the view-type tag set at creation.
        holder.itemView.setTag(position);

        final Catalog.CatalogEntry entry = items.get(position);
        if (entry != null) {
            // Removing the old watcher before setText stops the new text from being written into
            // the entry this recycled row showed before.
            childViewHolder.titleEdit.removeTextChangedListener(childViewHolder.titleWatcher);
            childViewHolder.titleEdit.setText(entry.getDescription());
            childViewHolder.titleWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the text back from the field, and each edit replaces the whole
                    // description.
                    String editText = childViewHolder.titleEdit.getText().toString();
                    entry.setDescription(editText);
                }
            };
            childViewHolder.titleEdit.addTextChangedListener(childViewHolder.titleWatcher);

            // The swatch's current drawable is turned into a bitmap and tinted with the entry's
            // color; a row with no drawable is left untinted. The picker below reuses this same
            // drawable.
            final Drawable drawable = childViewHolder.colorImage.getDrawable();
            if (drawable != null) {
                SoftReference<Bitmap> softBitmap = new SoftReference(DrawableUtil.toBitmap(drawable));
                Bitmap scaledDrawable = BitmapUtil.tint(softBitmap.get(), Color.parseColor(entry.getColor()));
                childViewHolder.colorImage.setImageBitmap(scaledDrawable);
            }

            childViewHolder.colorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ColorPickerDialog(context, new ColorPickerDialog.ColorPickListener() {

                        @Override
                        public void onColorPicked(int color) {
                            // %06X pads to at least six hex digits but keeps all eight when the
                            // alpha byte is set. For example, 0xFF112233 becomes "#FF112233" and
                            // 0x00112233 becomes "#112233"; parseColor accepts both forms.
                            String c = String.format("#%06X", color);
                            SoftReference<Bitmap> softBitmap = new SoftReference(DrawableUtil.toBitmap(drawable));
                            Bitmap scaledDrawable = BitmapUtil.tint(softBitmap.get(), Color.parseColor(c));
                            childViewHolder.colorImage.setImageBitmap(scaledDrawable);
                            // The entry is updated only after the swatch is repainted.
                            entry.setColor(c);
                        }
                    }).show();
                }
            });

            //删除功能
            childViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Delete is only reported here; removing the entry and refreshing are left
                        // to the listener. The position is the one this row was last bound with.
                        listener.onChildItemEdit(position, entry);
                    }
                }
            });


            // Same detach-then-setText order as the title field, so setting the number does not
            // fire this row's previous weight watcher.
            childViewHolder.weightEdit.removeTextChangedListener(childViewHolder.weightWatcher);
            childViewHolder.weightEdit.setText(entry.getWeight() + "");
            childViewHolder.weightWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String editText = childViewHolder.weightEdit.getText().toString();
                    // Accepted weights are 1 to 9. Example: "5" stores 5 and returns. "12" shows a
                    // toast and clears the field; clearing runs this watcher again with empty
                    // text, which stores 1, and then the outer call also stores 1. An empty field
                    // stores 1.
                    if (!StringUtils.isEmpty(editText)) {
                        int weight = Integer.valueOf(editText);
                        if (weight > 0 && weight < 10) {
                            entry.setWeight(Integer.valueOf(editText));
                            return;
                        } else {
                            ToastUtils.show(context, "权重只能在1~10之间，不包含10，默认为1");
                            childViewHolder.weightEdit.setText("");
                        }
                    }
                    entry.setWeight(1);
                }
            };
            childViewHolder.weightEdit.addTextChangedListener(childViewHolder.weightWatcher);

        }
    }

    /**
     * 把itemView这个项的布局文件和相应的ViewHolder联系起来
     * 目的：可以获得turntabel_child_item_layout.xml视图的id
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        inflatedView = inflater.inflate(R.layout.turntabel_child_item_layout, parent, false);
        inflatedView.setTag(viewType);
        return new TurntableChildViewHolder(inflatedView);
    }
}
