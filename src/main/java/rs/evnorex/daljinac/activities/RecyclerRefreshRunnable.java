/*
 * Redraws ChannelActivity's list through its adapter when run, and does nothing if the adapter is
 * not set yet.
 */
package rs.evnorex.daljinac.activities;

class RecyclerRefreshRunnable implements Runnable
{
   final ChannelActivity activity;

   RecyclerRefreshRunnable(ChannelActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      if (activity.adapter != null)
         activity.adapter.notifyDataSetChanged();
   }
}
