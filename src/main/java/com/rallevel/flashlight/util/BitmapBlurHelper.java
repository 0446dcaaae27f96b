/*
 * Produces a blurred, downscaled copy of a bitmap or of a view's current drawing. blurView
 * captures the view into an ARGB_8888 bitmap and hands it to blurBitmap. blurBitmap shrinks it to
 * 40% per side and runs the RenderScript blur intrinsic into a second bitmap of that smaller size.
 * Callers get the small bitmap and must stretch it themselves for display.
 */
package com.rallevel.flashlight.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

/**
 * 位图模糊处理类
 */
public class BitmapBlurHelper {

    // 缩小原图的程度比例
    private static final float DOWNSAMPLE_SCALE = 0.4f;

    // 模糊程度（0-25）
    private static final float BLUR_RADIUS = 7.5f;


    /**
     * 将位图模糊
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // 通过缩放高斯模糊降低耗时
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * DOWNSAMPLE_SCALE),
                Math.round(bitmap.getHeight() * DOWNSAMPLE_SCALE),
                false);
        // Output target with the same size as inputBitmap. Below API 17 it is returned unblurred,
        // only downscaled to 40%; for example, 1000x500 becomes 400x200.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // 渲染脚本
        RenderScript rs = RenderScript.create(context);

        // ScriptIntrinsicBlur 只在4.2以后可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // 模糊器
            ScriptIntrinsicBlur blurer = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 模糊输入与输出buffer
            Allocation inputAlloc = Allocation.createFromBitmap(rs, inputBitmap);
            // The blur writes into this allocation, which is backed by outputBitmap; copyTo below
            // moves the result into the bitmap.
            Allocation blurOutAlloc = Allocation.createFromBitmap(rs, outputBitmap);

            //为模糊器设置参数
            blurer.setRadius(BLUR_RADIUS);
            // The input and output allocations are distinct, so the blur never reads pixels it has
            // already written.
            blurer.setInput(inputAlloc);

            // 执行模糊输出到预备buffer
            blurer.forEach(blurOutAlloc);

            // copy输出的内容到输出位图
            blurOutAlloc.copyTo(outputBitmap);
            // Releases the native RenderScript objects; they are destroyed before rs, which owns
            // them.
            inputAlloc.destroy();
            blurOutAlloc.destroy();
            blurer.destroy();
        }
        // Also runs below API 17, where rs was created but never used.
        rs.destroy();

        return outputBitmap;
    }

    /**
     * 将view截图后模糊
     */
    public static Bitmap blurView(View view) {
        // The captured bitmap is full size and is only used as input; the downscaling happens
        // inside blurBitmap.
        return blurBitmap(view.getContext(), captureView(view));
    }

    /**
     * 截取view的样子
     */
    private static Bitmap captureView(View v) {
        // The view must already be measured and laid out, since a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Draws the view and its children into bmp through the canvas.
        v.draw(canvas);
        return bmp;
    }
}
