/*
 * Stand-in for the PhotoView library (not served): an ImageView that zooms with a pinch, from
 * its fitted size up to four times that, around the fingers' midpoint.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float zoom = 1;
    private double lastSpan;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static double span(MotionEvent event) {
        return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || getDrawable() == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            lastSpan = span(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastSpan > 0) {
            float factor = (float) (span(event) / lastSpan);
            factor = Math.max(1 / zoom, Math.min(factor, 4 / zoom));
            lastSpan = span(event);
            if (getScaleType() != ScaleType.MATRIX) {
                // From here on the fitted placement is carried on by hand.
                Matrix fitted = new Matrix(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(fitted);
            }
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            setImageMatrix(matrix);
            zoom *= factor;
        }
        return true;
    }
}
