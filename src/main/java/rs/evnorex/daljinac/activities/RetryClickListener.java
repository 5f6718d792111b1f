/*
 * Hides the tapped retry view and asks the channel screen to load its channel list again.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
   final ChannelActivity activity;

   RetryClickListener(ChannelActivity activity)
   {
      this.activity = activity;
   }


   @Override
   public void onClick(View view)
   {
      view.setVisibility(View.GONE);
      activity.loadChannels();
   }
}
