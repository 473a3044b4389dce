/*
 * Stand-in for the image cropper library's CropImageView (not served: its forks need
 * androidx.core >= 1.9, whose resources aapt 10 cannot link). A small working view: it shows a
 * bitmap fitted to the view with a crop frame; dragging inside the frame moves it, dragging near a
 * corner resizes it, and getCroppedImageAsync() crops the bitmap to the frame for real.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap scaled to fit and centred in the view, with a crop frame kept in bitmap pixels.
 * Touch drags move the frame, or resize it from a corner, and it always stays inside the bitmap.
 * In this stub it is a plain View that draws the bitmap itself, unlike the library's
 * CropImageView, which extends FrameLayout.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final Rect cropRect = new Rect();
    private OnCropImageCompleteListener listener;
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private float lastX, lastY;
    private int dragCorner = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        shadePaint.setColor(0x88000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setCropRect(Rect rect) {
        cropRect.set(rect);
        cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Crops to the frame and reports the result to the listener from the main thread's queue. */
    public void getCroppedImageAsync() {
        // This stub crops on the calling thread and only posts the listener call, unlike the
        // library, which crops on a background task. Its result carries just the bitmap and no
        // error.
        final Bitmap cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                }
            }
        });
    }

    /** Scale from bitmap pixels to view pixels (the bitmap is fitted and centred). */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private RectF toView(Rect r) {
        float s = scale();
        float dx = (getWidth() - bitmap.getWidth() * s) / 2;
        float dy = (getHeight() - bitmap.getHeight() * s) / 2;
        return new RectF(dx + r.left * s, dy + r.top * s, dx + r.right * s, dy + r.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        RectF image = toView(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        RectF frame = toView(cropRect);
        canvas.drawBitmap(bitmap, null, image, null);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float s = scale();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = toView(cropRect);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                float reach = 48 * getResources().getDisplayMetrics().density;
                dragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(event.getX() - corners[i][0]) < reach && Math.abs(event.getY() - corners[i][1]) < reach) {
                        dragCorner = i;
                    }
                }
                if (dragCorner < 0 && !frame.contains(event.getX(), event.getY())) return false;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round((event.getX() - lastX) / s);
                int dy = Math.round((event.getY() - lastY) / s);
                lastX = event.getX();
                lastY = event.getY();
                Rect r = new Rect(cropRect);
                if (dragCorner < 0) {
                    dx = Math.max(-r.left, Math.min(dx, bitmap.getWidth() - r.right));
                    dy = Math.max(-r.top, Math.min(dy, bitmap.getHeight() - r.bottom));
                    r.offset(dx, dy);
                } else {
                    if (dragCorner % 2 == 0) r.left += dx; else r.right += dx;
                    if (dragCorner < 2) r.top += dy; else r.bottom += dy;
                    r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                if (r.width() > 0 && r.height() > 0) cropRect.set(r);
                invalidate();
                return true;
        }
        return true;
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
