// Stand-in for the support library's grid layout manager: the span count and orientation that the
// RecyclerView stand-in lays its items out by.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {

    public static final int HORIZONTAL = 0;

    int spanCount;
    int orientation = 1;
    RecyclerView recyclerView;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        if (recyclerView != null)
            recyclerView.applyLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null)
            recyclerView.applyLayout();
    }

    /**
     * Ignored until a RecyclerView takes this manager, whereas the support manager keeps the
     * position for its next layout.
     */
    public void scrollToPosition(int position) {
        if (recyclerView != null)
            recyclerView.scrollToPosition(position);
    }
}
