/*
 * Shows each hex string of COLORS as a swatch in a RecyclerView and keeps one selected index.
 * onBindViewHolder colours the swatch, insets it by 3 dp and gives the row the selected background
 * only at that index. A tap stores the new index, rebinds every row so the old frame disappears,
 * and then reports the colour string to the listener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.widget.BulbColorPopup;
import com.rallevel.flashlight.widget.RoundAngleImageView;

/**
 * The bulb colours of BulbColorPopup, one swatch each; the selected one is framed. A tap selects a
 * colour and passes it to the popup.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    /**
     * This array is public, static and not final, so every adapter shares its contents; both the
     * item count and the reported colour string come from it.
     */
    public static String[] COLORS = {"#ffffff", "#fff4c2", "#ffde29", "#ff9b1a", "#ff0909", "#ff35a2", "#6c00ff", "#199bff", "#33ff3d"};
    private final Context context;
    private final BulbColorPopup.PopupListener listener;
    /**
     * Screen density is read once and turns the 3 dp inset into pixels.
     */
    private final float density;
    /**
     * Starts at the index given to the constructor; a value outside 0 to COLORS.length - 1 leaves
     * every swatch unframed.
     */
    int selectedPosition;

    public ColorAdapter(Context context, int selectedPosition, BulbColorPopup.PopupListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        this.density = DensityUtil.getDensity(context);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        RoundAngleImageView colorView;

        public ColorViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            colorView = view.findViewById(R.id.color_text);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.marquee_color_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.colorView.setBackgroundColor(Color.parseColor(COLORS[position]));
        // At density 2.0 the selected swatch gets (int) (3 * 2.0) = 6 px on every side. Other
        // swatches get 0, which also clears an inset left on a recycled view.
        int margin = selectedPosition == position ? (int) (3 * density) : 0;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.colorView.getLayoutParams();
        lp.setMargins(margin, margin, margin, margin);
        holder.colorView.setLayoutParams(lp);
        if (selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.marquee_item_selected_bg);
        } else {
            // The transparent background is set explicitly because a recycled holder may still
            // carry the selected drawable.
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured bind-time position becomes the new selection.
                selectedPosition = position;
                // Every row is rebound, not just the tapped one, because the previously selected
                // row must lose its frame and inset.
                notifyDataSetChanged();
                // The listener is called after the selection is redrawn and receives the hex
                // string, not a parsed colour int.
                listener.onColorSelected(COLORS[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
