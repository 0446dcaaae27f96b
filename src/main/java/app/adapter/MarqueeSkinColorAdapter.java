/*
 * Offers the same kind of selectable swatch row as MarqueeColorAdapter, but with its own color
 * list. It draws the selected background through SkinManager, so the current skin can supply it.
 * Position 0 shows an image tile and is never highlighted; the other positions are painted from
 * colors. A tap records the position, refreshes every swatch, and reports the color string and
 * position to OnSkinColorSelectedListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.widget.RoundAngleImageView;

public class MarqueeSkinColorAdapter extends RecyclerView.Adapter<MarqueeSkinColorAdapter.SkinColorViewHolder> {
    private final Context context;
    private OnSkinColorSelectedListener listener;
    /**
     * Positions map straight to indexes. getItemCount is this array's length, so there is one tile
     * per entry.
     */
    String[] colors= {"","#ffffff","#7b7b7b","#000000","#ff9bd1","#ff35a2","#00eaff","#199bff","#6c00ff","#ffde29","#33ff3d","#ff0909"};
    float density;

    /**
     * Replaced by the constructor argument and by each tap.
     */
    int selectedPosition=1;

    //点击颜色回调接口
    public interface OnSkinColorSelectedListener {
        void onColorSelected(String color, int position);
    }

    public MarqueeSkinColorAdapter(Context context, int selectedPosition, OnSkinColorSelectedListener listener){
        this.context = context;
        this.listener = listener;
        // Density turns the selected inset of 3 units into pixels.
        this.density= DensityUtil.getDensity(context);
        this.selectedPosition=selectedPosition;
    }

    public class SkinColorViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout itemLayout;
        public RoundAngleImageView colorView;

        //绑定控件Id
        public SkinColorViewHolder(View view){
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            colorView = view.findViewById(R.id.color_text);
        }

    }

    @Override
    public void onBindViewHolder(SkinColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImageView colorView=holder.colorView;
        if(position==0){
            colorView.setBackgroundResource(R.drawable.marquee_more_color_img);
        }else{
            int col = Color.parseColor(colors[position]);
            colorView.setBackgroundColor(col);
        }

        // Example: with selectedPosition 4 and density 1.5, swatch 4 is inset by (int)4.5 = 4
        // pixels per side. Every other swatch gets zero margins and a transparent background,
        // which undoes any highlight left on a recycled holder.
        if(position!=0&&selectedPosition==position){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.colorView.getLayoutParams();
            lp.setMargins((int)(3*density),(int)(3*density),(int)(3*density),(int)(3*density));
            holder.colorView.setLayoutParams(lp);

            // Looked up by name through SkinManager, with the built-in drawable id passed
            // alongside the name.
            Drawable skinDrawable= SkinManager.getInstance().getDrawable("marquee_item_selected_bg",R.drawable.marquee_item_selected_bg);
            holder.itemLayout.setBackground(skinDrawable);
        }else{
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.colorView.getLayoutParams();
            lp.setMargins(0,0,0,0);
            holder.colorView.setLayoutParams(lp);
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        //添加事件
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                selectedPosition=position;
                // Rebinding all swatches moves the highlight; the listener is told afterwards.
                notifyDataSetChanged();

                if(listener!=null){
                    listener.onColorSelected(colors[position],position);
                }

            }
        });
    }

    @Override
    public SkinColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.marquee_color_item_layout,parent,false);
        return new MarqueeSkinColorAdapter.SkinColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

}
