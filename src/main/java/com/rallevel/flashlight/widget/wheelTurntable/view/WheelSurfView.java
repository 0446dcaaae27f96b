/*
 * Stacks a WheelTurntableView that fills this RelativeLayout and a centred pointer image drawn on
 * top of it. Every constructor ends in buildViews, which can also be called later to replace both
 * children. onMeasure makes the view square from its width and, once per build, resizes the
 * pointer to 30% of that width while keeping its aspect ratio. setConfig copies the non-zero or
 * non-null config values to the wheel and then calls prepareDrawing. setRotateListener gives the
 * listener to the wheel and also keeps it so that pointer clicks report onRotateStart. rotateTo
 * forwards a target position to the wheel.
 */
package com.rallevel.flashlight.widget.wheelTurntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallevel.flashlight.R;

import java.util.List;

import listener.RotateListener;
import app.model.Catalog;

public class WheelSurfView extends RelativeLayout {

    private ImageView pointerButton;
    /**
     * True until the first measure after a build registers the pointer resize; buildViews sets it
     * back to true.
     */
    private boolean firstMeasure = true;
    private Context context;
    private WheelTurntableView wheelView;
    private RotateListener rotateListener;
    public WheelSurfView(Context context) {
        super(context);
        init(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        buildViews();
    }

    public void buildViews() {

        // A rebuild makes a new wheel, so setConfig and setRotateListener must be called again for
        // it; pointer clicks still use the stored rotateListener.
        if (wheelView != null) {
            removeAllViews();
        }
        // The new pointer needs the 30% resize again.
        firstMeasure = true;
        wheelView = new WheelTurntableView(context, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        wheelView.setLayoutParams(lp);
        addView(wheelView);
        LayoutParams lpx = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpx.addRule(RelativeLayout.CENTER_IN_PARENT);
        pointerButton = new ImageView(context);
        pointerButton.setImageResource(R.drawable.turntable_bt);
        pointerButton.setLayoutParams(lpx);
        // The pointer is added after the wheel, so it draws on top and gets touches within its own
        // bounds first.
        addView(pointerButton);

        // A click only reports the pointer view to the listener; spinning is left to the caller,
        // for example through rotateTo.
        pointerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rotateListener != null) {
                    rotateListener.onRotateStart((ImageView) v);
                }
            }
        });

    }


    public void rotateTo(int curPosition) {
        if (wheelView != null) {
            wheelView.spinTo(curPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size in AT_MOST or EXACTLY mode and 0 when the mode
        // is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        if (firstMeasure) {
            // Flipping the flag means only one layout listener is registered per build.
            firstMeasure = !firstMeasure;
            final int width = childWidthSize;
            pointerButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onGlobalLayout() {
                    // Removes itself at once so the resize runs a single time.
                    pointerButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    float measuredWidth = pointerButton.getMeasuredWidth();
                    float measuredHeight = pointerButton.getMeasuredHeight();
                    // For a width of 1000 px and a 200 x 240 image, the pointer becomes 300 px
                    // wide and 300 * 240 / 200 = 360 px high.
                    double widthSize = (float) width * 0.3;
                    double heightSize = (float) width * 0.3 * (double) measuredHeight / (double) measuredWidth;
                    ViewGroup.LayoutParams lp = pointerButton.getLayoutParams();
                    lp.width = (int) widthSize;
                    lp.height = (int) heightSize;
                    // Setting the params requests another layout pass; firstMeasure is already
                    // false by then, so no new listener is added.
                    pointerButton.setLayoutParams(lp);
                }
            });
        }
        // Passing the width spec for both dimensions measures the view as a square; a width of
        // 1080 px gives 1080 x 1080.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


    /**
     * A zero or null field means the wheel keeps its current value, so 0 can never be applied this
     * way; prepareDrawing runs even when nothing was copied. config must not be null.
     */
    public void setConfig(WheelSurfConfig config) {
        if (config.minTimes != 0) {
            wheelView.setmMinTimes(config.minTimes);
        }
        if (config.textColor != 0) {
            wheelView.setmTextColor(config.textColor);
        }
        if (config.textSize != 0) {
            wheelView.setmTextSize(config.textSize);
        }
        if (config.type != 0) {
            wheelView.setmType(config.type);
        }
        if (config.varTime != 0) {
            wheelView.setmVarTime(config.varTime);
        }
        if (config.typeNum != 0) {
            wheelView.setmTypeNum(config.typeNum);
        }
        if (null != config.data) {
            wheelView.setData(config.data);
        }
        wheelView.prepareDrawing();
    }



    public void setRotateListener(RotateListener rotateListener) {
        wheelView.setRotateListener(rotateListener);
        this.rotateListener = rotateListener;
    }


    /**
     * Builder-style holder: each setter returns the same instance, and the outer class reads the
     * private fields directly.
     */
    public static final class WheelSurfConfig {

        private int type = 0;// 圆盘的走向

        private int minTimes = 0;// 最小转动的次数

        private int typeNum = 0;

        private int varTime = 0;

        private float textSize = 0;// 字体大小

        private int textColor = 0;// 字体颜色

        public List<Catalog.CatalogEntry> data;

        /**
         * Returns the same instance without copying or checking anything.
         */
        public final WheelSurfConfig build() {
            return this;
        }

        public WheelSurfConfig setData(List<Catalog.CatalogEntry> data) {
            this.data = data;
            return this;
        }



        public final WheelSurfConfig setMinTimes(int minTimes) {
            this.minTimes = minTimes;
            return this;
        }

        /*
         * 字体颜色
         */
        public final WheelSurfConfig setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /*
         * 字体大小
         */
        public final WheelSurfConfig setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        /*
         * 转盘的方向
         */
        public final WheelSurfConfig setType(int type) {
            this.type = type;
            return this;
        }

        public final WheelSurfConfig setTypeNum(int typeNum) {
            this.typeNum = typeNum;
            return this;
        }

        public final WheelSurfConfig setVarTime(int varTime) {
            this.varTime = varTime;
            return this;
        }


    }
}
