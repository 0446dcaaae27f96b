/*
 * Offers a row of fixed color swatches and tracks which one is selected. Position 0 is a special
 * tile drawn from an image instead of a color; the other positions are painted from the hex
 * strings in colors. A tap stores the position and redraws every swatch so only the new one is
 * highlighted. It then hands the color string and position to OnColorSelectedListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.widget.RoundAngleImageView;

public class MarqueeColorAdapter extends RecyclerView.Adapter<MarqueeColorAdapter.ColorViewHolder> {
    private final Context context;
    private OnColorSelectedListener listener;
    /**
     * Indexes line up with adapter positions; entry 0 is never parsed because position 0 uses an
     * image.
     */
    String[] colors= {"","#00eaff","#6c00ff","#199bff","#7b7b7b","#4c57a4","#000000","#ffde29","#527538","#33ff3d","#ff35a2","#ff0909"};
    float density;

    /**
     * Set by the constructor and by taps. A value of 0 highlights nothing, since position 0 is
     * excluded from the highlight.
     */
    int selectedPosition=1;

    //点击颜色回调接口
    public interface OnColorSelectedListener {
        void onColorSelected(String color, int position);
    }

    public MarqueeColorAdapter(Context context,int selectedPosition, OnColorSelectedListener listener){
        this.context = context;
        this.listener = listener;
        this.selectedPosition=selectedPosition;
        // Screen density, used to turn the 3-unit margin of the selected swatch into pixels.
        this.density= DensityUtil.getDensity(context);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder{
        public  RelativeLayout itemLayout;
        public RoundAngleImageView colorView;

        //绑定控件Id
        public ColorViewHolder(View view){
            super(view);
            itemLayout= view.findViewById(R.id.item_layout);
            colorView = view.findViewById(R.id.color_text);
        }

    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ImageView colorView=holder.colorView;
        if(position==0){
            colorView.setBackgroundResource(R.drawable.marquee_more_color_img);
        }else{
            int col = Color.parseColor(colors[position]);
            colorView.setBackgroundColor(col);
        }

        // Both branches set the margins and background, so a recycled holder drops any earlier
        // highlight. Example: with density 2.0, the selected swatch is inset by (int)(3*2.0) = 6
        // pixels on each side, and the selected background shows around it.
        if(position!=0&&selectedPosition==position){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.colorView.getLayoutParams();
            lp.setMargins((int)(3*density),(int)(3*density),(int)(3*density),(int)(3*density));
            holder.colorView.setLayoutParams(lp);

            holder.itemLayout.setBackgroundResource(R.drawable.marquee_item_selected_bg);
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
                // The full refresh is what clears the highlight from the previously selected
                // swatch.
                notifyDataSetChanged();

                if(listener!=null){
                    // Position 0 also reaches the listener, with colors[0] as the color.
                    listener.onColorSelected(colors[position],position);
                }

            }
        });
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绘制单行视图
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.marquee_color_item_layout,parent,false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }


}
