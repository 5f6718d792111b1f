/*
 * Sets ChannelActivity's backPressedOnce flag back to false when run; when that happens depends on
 * where it is scheduled.
 */
package rs.evnorex.daljinac.activities;

class ResetFlagRunnable implements Runnable
{
   final ChannelActivity activity;

   ResetFlagRunnable(ChannelActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      activity.backPressedOnce = false;
   }
}
