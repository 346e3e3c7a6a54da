/*
 * Computes per-cell offsets for a RecyclerView laid out as a grid. Only the adapter position is
 * used to find a cell's column, so items are expected to fill the columns in order, each taking
 * one span.
 */
package ir.fenrelor.work.iran.RecyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid of spanCount columns. Each cell gives its column's
 * share of the gaps, so every gap is spacing wide; with includeEdge the outer edges get spacing
 * too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // Clamping to 1 keeps the modulo and the divisions below from dividing by zero.
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position, so it gets zero offsets
        // instead of offsets for a wrong column.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // Left and right add up to spacing + spacing / spanCount in every column.
            outRect.left = spacing - column * spacing / spanCount;
            // For spacing 12 and 3 columns, columns 0, 1 and 2 get left 12, 8, 4 and right 4, 8,
            // 12, so each inner gap is 4 + 8 = 12 and both outer edges are 12.
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Left and right add up to spacing - spacing / spanCount in every column.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges, only rows after the first get a top gap, so the first row sits flush
            // with the top of the list.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
