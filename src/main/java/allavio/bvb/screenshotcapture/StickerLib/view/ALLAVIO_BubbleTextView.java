/*
 * Draws a text string over a bubble bitmap while keeping the sticker's drag, scale and turn
 * handling. contentRect widens the bubble to fit the measured text, drawContent stretches the
 * bitmap into that rect and centres the text on it, and the delete, first-touch and tap hooks
 * report to this class's own listener. setImageResource must be called before layout, drawing or
 * touch, because all of them read mBitmap and the text size is set from it.
 */
package allavio.bvb.screenshotcapture.StickerLib.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A text bubble: like the sticker, with its text drawn over the bubble image, which stretches to
 * the text's width. A tap on it in edit mode calls onClick.
 */
public class ALLAVIO_BubbleTextView extends ALLAVIO_StickerView {
    private String text = "Text";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Separate from the sticker's listener field; the overridden hooks below read only this one.
     */
    private OperationListener operationListener;

    public ALLAVIO_BubbleTextView(Context context, int color, long id) {
        super(context);
        textPaint.setColor(color);
        // With centre alignment, the x passed to drawText is the middle of the text, which
        // drawContent sets to the rect's centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
        // The text size is 60% of the bubble's height, so a 100 px tall bitmap gives 60 px text.
        textPaint.setTextSize(mBitmap.getHeight() * 0.6f);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    RectF contentRect() {
        float h = mBitmap.getHeight();
        // The height stays the bitmap's. The width grows only when the text plus half the height
        // is wider: a 200x100 bitmap with 300 px of text gives a rect 350 wide.
        return new RectF(0, 0, Math.max(mBitmap.getWidth(), textPaint.measureText(text) + h / 2), h);
    }

    @Override
    void drawContent(Canvas canvas) {
        RectF r = contentRect();
        // A null source rect draws the whole bitmap stretched into r.
        canvas.drawBitmap(mBitmap, null, r, null);
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically. An ascent of -46 and a descent of 12 put the baseline 17 px below the
        // centre.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    void deleteClicked() {
        if (operationListener != null) operationListener.onDeleteClick();
    }

    @Override
    void idleTouched() {
        if (operationListener != null) {
            operationListener.onEdit(this);
            operationListener.onTop(this);
        }
    }

    @Override
    void tapped() {
        if (operationListener != null) operationListener.onClick(this);
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ALLAVIO_BubbleTextView bubbleTextView);

        void onClick(ALLAVIO_BubbleTextView bubbleTextView);

        void onTop(ALLAVIO_BubbleTextView bubbleTextView);
    }
}
