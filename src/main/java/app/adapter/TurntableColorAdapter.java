/*
 * Shows one swatch for each entry of TurntableAddActivity.COLORS and marks the selected one. Each
 * swatch's image is tinted with its color string, and a separate mark view is shown only on the
 * selected position. A tap records the position, refreshes every swatch so the mark moves, and
 * passes the color string to OnTurntableColorListener. The listener can be given at construction
 * or replaced through setListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.TurntableAddActivity;
import com.rallevel.flashlight.util.BitmapUtil;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.DrawableUtil;

import java.lang.ref.SoftReference;

public class TurntableColorAdapter extends RecyclerView.Adapter<TurntableColorAdapter.TurntableColorViewHolder> {

    private final Context context;
    private OnTurntableColorListener listener;
    float density;

    /**
     * Index into TurntableAddActivity.COLORS, set by the constructor and by taps.
     */
    int selectedPosition=1;

    //点击颜色回调接口
    public interface OnTurntableColorListener {
        void onColorSelected(String color);
    }

    public TurntableColorAdapter(Context context, int selectedPosition, OnTurntableColorListener listener){
        this.context = context;
        this.listener = listener;
        this.selectedPosition=selectedPosition;
        this.density= DensityUtil.getDensity(context);
    }

    /**
     * Later taps report to the new listener; with null, taps only move the mark.
     */
    public void setListener(OnTurntableColorListener listener) {
        this.listener = listener;
    }

    public class TurntableColorViewHolder extends RecyclerView.ViewHolder{
        public  RelativeLayout itemLayout;
        public ImageView colorImage;
        public ImageView selectedMark;

        //绑定控件Id
        public TurntableColorViewHolder(View view){
            super(view);
            itemLayout= view.findViewById(R.id.item_layout);
            colorImage = view.findViewById(R.id.color_img);
            selectedMark = view.findViewById(R.id.color_img_selected);
        }

    }

    @Override
    public void onBindViewHolder(TurntableColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImageView colorImage=holder.colorImage;
        Drawable sorceDrawable=colorImage.getDrawable();
        // Tinting uses whatever drawable the image view holds now; with none, the swatch keeps its
        // look. Example: position 2 is tinted with COLORS[2].
        if(sorceDrawable!=null){
            SoftReference<Bitmap> softBitmap = new SoftReference(DrawableUtil.toBitmap(sorceDrawable));
            Bitmap scaledDrawable=BitmapUtil.tint(softBitmap.get(),Color.parseColor(TurntableAddActivity.COLORS[position]));
            colorImage.setImageBitmap(scaledDrawable);
        }

        // Visibility is set in both branches, so a recycled holder never keeps the mark from
        // another position.
        if(selectedPosition==position){
           holder.selectedMark.setVisibility(View.VISIBLE);
        }else{
            holder.selectedMark.setVisibility(View.GONE);
        }

        //添加事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                selectedPosition=position;
                // The full refresh hides the mark on the old swatch and shows it on the new one
                // before the listener runs.
                notifyDataSetChanged();

                if(listener!=null){
                    listener.onColorSelected(TurntableAddActivity.COLORS[position]);
                }

            }
        });
    }

    @Override
    public TurntableColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.turntable_color_item_layout,parent,false);
        return new TurntableColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count follows COLORS, the same array that bind and click index into, so every
        // position has a color.
        return TurntableAddActivity.COLORS.length;
    }


}
