/*
 * Holds one bitmap under a matrix that maps its content rect onto the view and draws it through
 * that matrix. In edit mode it also draws a frame, a delete circle at the mapped top-left corner
 * and a handle at the mapped bottom-right. ACTION_DOWN decides what the gesture is: a delete, a
 * scale and turn from the handle, or a move when the point maps back inside the content. Later
 * moves change the matrix, and ACTION_UP may report a tap. Subclasses change the content through
 * contentRect and drawContent, and the reactions through the three hooks. mBitmap must be set
 * before layout, drawing or touch, since each of them reads it.
 */
package allavio.bvb.screenshotcapture.StickerLib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A bitmap laid over the edit area. Dragging moves it; in edit mode it is framed, the mark at its
 * top-left corner deletes it and the handle at its bottom-right corner scales and turns it.
 * Touches outside it are not taken, so the views below get them.
 */
public class ALLAVIO_StickerView extends View {
    /**
     * Gesture kinds. The one chosen on ACTION_DOWN is kept in mode until ACTION_UP.
     */
    private static final int NONE = 0, MOVE = 1, SCALE = 2;

    Bitmap mBitmap;
    /** Maps the content rect (local pixels) onto the view. */
    final Matrix matrix = new Matrix();
    boolean isInEdit;
    /**
     * Set after the first non-zero size, so that later size changes keep where the user has moved
     * the sticker.
     */
    private boolean placed;
    private int mode = NONE;
    /** Whether the touch began on the content while it was already in edit mode. */
    private boolean tapInEdit;
    /**
     * downX and downY stay at the press point for the tap test. lastX and lastY follow each event
     * so that moves apply only the change since the previous one.
     */
    private float downX, downY, lastX, lastY;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;

    public ALLAVIO_StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(3);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The content's own rect, before the matrix. */
    RectF contentRect() {
        return new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    void drawContent(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    void deleteClicked() {
        if (operationListener != null) operationListener.onDeleteClick();
    }

    void idleTouched() {
        if (operationListener != null) {
            operationListener.onEdit(this);
            operationListener.onTop(this);
        }
    }

    /** A tap (down and up without moving) on the content while in edit mode. */
    void tapped() {
    }

    private float radius() {
        // The circle radius is 30 px on a 1080 px wide screen, scaled by the screen width; a 720
        // px wide screen gives 20 px.
        return getResources().getDisplayMetrics().widthPixels * 30f / 1080;
    }

    /** The content's corners on the view: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners() {
        RectF r = contentRect();
        float[] pts = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        // The corners follow any scale and turn. Indices 0 and 1 hold top-left (the delete circle)
        // and 4 and 5 hold bottom-right (the handle).
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // First placed a third of the view's width wide, in its centre.
        if (!placed && w > 0) {
            RectF r = contentRect();
            // Worked example: w 1080 and content 120x80 give scale 3, so 360x240. In a 1920 px
            // tall view that is moved to (360, 840), which centres it.
            float scale = w / 3f / r.width();
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - r.width() * scale) / 2, (h - r.height() * scale) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Concatenating the matrix lets drawContent work in local pixels. Restoring before the
        // frame keeps the frame and circles in view pixels, so the circles do not grow with the
        // sticker.
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo closes the outline: i = 6 draws from bottom-left back to c[0], c[1].
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            float r = radius();
            canvas.drawCircle(c[0], c[1], r, deletePaint);
            // This line and the next are the two diagonals of a square of side r around the
            // corner, drawing an X.
            canvas.drawLine(c[0] - r / 2, c[1] - r / 2, c[0] + r / 2, c[1] + r / 2, markPaint);
            canvas.drawLine(c[0] - r / 2, c[1] + r / 2, c[0] + r / 2, c[1] - r / 2, markPaint);
            canvas.drawCircle(c[4], c[5], r, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                float r = radius();
                // Delete is tested first, so a press on the circle deletes even where it overlaps
                // the content. mode stays NONE, so the rest of that gesture changes nothing.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) < r) {
                    deleteClicked();
                    return true;
                }
                if (isInEdit && Math.hypot(x - c[4], y - c[5]) < r) {
                    mode = SCALE;
                } else {
                    // The hit test runs in local coordinates: mapping the touch back through the
                    // inverse matrix matches a rotated sticker on its real outline, not on a
                    // bounding box.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] p = {x, y};
                    inverse.mapPoints(p);
                    if (!contentRect().contains(p[0], p[1])) {
                        // Returning false on the down means this view gets no more events of that
                        // gesture, so the views below can take it.
                        return false;
                    }
                    mode = MOVE;
                    // Stores whether edit mode was already on at the press, so the touch that
                    // first brings the sticker into edit mode is not also reported as a tap.
                    tapInEdit = isInEdit;
                    if (!isInEdit) {
                        // This view does not set isInEdit here; only the listener's onEdit and
                        // onTop react.
                        idleTouched();
                    }
                }
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // postTranslate moves in view space after the current scale and turn, so the
                    // sticker follows the finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    float[] m = corners();
                    // The midpoint of the top-left and bottom-right corners is the content centre
                    // under any scale or turn, so the centre stays fixed.
                    float cx = (m[0] + m[4]) / 2, cy = (m[1] + m[5]) / 2;
                    // The scale is the ratio of the finger's distances from the centre: 100 px
                    // before and 150 px now gives 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // The turn is the change in the finger's angle about the centre; moving from
                    // angle 0 to π/2 rotates the sticker by 90 degrees.
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap needs a move gesture that began in edit mode and was released within the
                // touch slop of the press point.
                if (mode == MOVE && tapInEdit && Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    tapped();
                }
                mode = NONE;
                return true;
        }
        // Actions other than down, move and up report whether a gesture is in progress.
        return mode != NONE;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ALLAVIO_StickerView stickerView);

        void onTop(ALLAVIO_StickerView stickerView);
    }
}
