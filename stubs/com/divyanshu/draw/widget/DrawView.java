/*
 * Stand-in for the DrawView library (not served): finger drawing with colour, stroke width, undo
 * and redo.
 */
package com.divyanshu.draw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
    }

    public void setStrokeWidth(float width) {
    }

    public void undo() {
    }

    public void redo() {
    }
}
