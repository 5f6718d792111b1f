package rs.evnorex.daljinac.activities;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.g
{
   final ChannelActivity activity;

   SpacingItemDecoration(ChannelActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void a(Rect paramRect, View view, RecyclerView paramRecyclerView, RecyclerView.s paramState)
   {
      paramRect.set(5, 5, 5, 5);
   }
}
