/*
 * Handles the profile save button: it stops on bad input after validateInput's toast, refuses with
 * profile_no_token while the activity has no session yet, and otherwise hides the keyboard and
 * starts SaveProfileTask.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;

import rs.evnorex.daljinac.R;

class ProfileSaveClickListener implements View.OnClickListener
{
   final MyProfileActivity activity;

   ProfileSaveClickListener(MyProfileActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View paramView)
   {
      boolean valid = activity.validateInput();
      if (valid)
      {
         if (activity.session == null)
         {
            if (activity.toast != null) {
               activity.toast.setText(activity.getString(R.string.profile_no_token));
               activity.toast.show();
            }
            return;
         }
         MyProfileActivity.hideKeyboard(activity);
         activity.new SaveProfileTask().execute(new Void[0]);
      }
   }
}
