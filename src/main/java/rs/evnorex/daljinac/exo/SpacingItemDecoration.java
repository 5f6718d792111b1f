/*
 * Gives every RecyclerView item a 5-pixel inset on all four sides.
 */
package rs.evnorex.daljinac.exo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    final PlayerActivity activity;

    SpacingItemDecoration(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add 5, so two adjacent items end up 10 pixels apart while outer edges
        // get 5.
        outRect.set(5, 5, 5, 5);
    }
}
