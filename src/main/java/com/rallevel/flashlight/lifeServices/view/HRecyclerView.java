/*
 * Builds all its content in code: one vertical LinearLayout is the scroll view's only child and
 * holds the header row above a vertically scrolling RecyclerView, so a sideways scroll moves both.
 * Callers set the titles with setHeaderListData and the rows with setAdapter, in either order.
 */
package com.rallevel.flashlight.lifeServices.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevel.flashlight.R;

/**
 * A table wider than the screen: a header row of column titles above a vertical list of rows,
 * scrolling sideways together. Rows use cells of the same width (life_column_width).
 */
public class HRecyclerView extends HorizontalScrollView {

    private final LinearLayout headerLayout;
    private final RecyclerView recyclerView;

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the content to the viewport width when the columns are narrower than the
        // screen.
        setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        headerLayout = new LinearLayout(context);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.life_key_bg));
        content.addView(headerLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.life_row_height)));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Height 0 with weight 1 gives the list all the height left below the fixed-height header
        // row.
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderListData(String[] titles) {
        // A repeated call replaces the titles rather than adding to them.
        headerLayout.removeAllViews();
        int width = getResources().getDimensionPixelSize(R.dimen.life_column_width);
        for (String title : titles) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.DKGRAY);
            // Every title gets the same fixed width, which keeps header cells above row cells of
            // that width.
            headerLayout.addView(text, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
