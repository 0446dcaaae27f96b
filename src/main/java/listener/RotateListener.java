/*
 * Lets a host react to a spin: onRotateStart receives the tapped pointer view, onRotateUpdate the
 * running ValueAnimator, and onRotateEnd the landing slot's index and text.
 */
package listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Callbacks of the turntable: the pointer was tapped, the wheel turns, the wheel stopped.
 */
public interface RotateListener {

    void onRotateStart(ImageView pointer);

    void onRotateUpdate(ValueAnimator animator);

    void onRotateEnd(int position, String result);
}
