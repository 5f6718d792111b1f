package rs.evnorex.daljinac.activities;

import android.view.View;

import rs.evnorex.daljinac.config.PrivacyPreferences;

class ConfirmClickListener implements View.OnClickListener
{
   final PrivacyDialogFragment activity;

   ConfirmClickListener(PrivacyDialogFragment activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View paramView)
   {
      if (activity.agreeCheckBox.isChecked())
      {
         PrivacyPreferences.dismissPrivacyDialog(activity.getContext());
      }
      activity.dismiss();

      if (activity.dismissListener != null)
      {
    	  activity.dismissListener.onConfirmed();
      }
   }
}
