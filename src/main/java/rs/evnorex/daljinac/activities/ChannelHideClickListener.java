package rs.evnorex.daljinac.activities;

import android.view.View;

class ChannelHideClickListener implements View.OnClickListener
{
   final ChannelActivity activity;

   ChannelHideClickListener(ChannelActivity activity)
   {
      this.activity = activity;
   }


   @Override
   public void onClick(View paramView)
   {
      paramView.setVisibility(View.GONE);
      activity.loadChannels();
   }
}
