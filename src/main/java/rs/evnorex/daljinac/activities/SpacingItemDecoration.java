/*
 * Gives every RecyclerView item a 5-pixel inset on all four sides, so two neighbouring items end
 * up 10 pixels apart.
 */
package rs.evnorex.daljinac.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
   final ChannelActivity activity;

   SpacingItemDecoration(ChannelActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
   {
      outRect.set(5, 5, 5, 5);
   }
}
