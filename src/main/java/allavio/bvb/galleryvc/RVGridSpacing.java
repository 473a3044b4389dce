/*
 * Puts equal gaps between the cells of a RecyclerView grid with a fixed span count. The gap is
 * split across each item's left and right offsets by its column, so neighbouring cells share the
 * spacing evenly. With includeEdge the outer edges and the first row's top get the gap too;
 * without it, only inner gaps are added.
 */
package allavio.bvb.galleryvc;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVGridSpacing extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public RVGridSpacing(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes items fill the rows left to right with one cell each, so the column is the
        // position modulo the span count.
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Example with 3 columns and spacing 30: columns get left/right of 30/10, 20/20 and
            // 10/30, so every inner gap is 10+20 = 30 and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap here; every row gets a bottom gap, which separates
            // it from the row below.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With 3 columns and spacing 30: left/right of 0/20, 10/10 and 20/0, giving inner gaps
            // of 30 and none at the edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get a top gap, so there is none above the first row or below
            // the last.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
