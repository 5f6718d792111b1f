/*
 * Handles the privacy dialog's OK button: it records agreement through PrivacyPreferences only
 * when the checkbox is ticked, always dismisses the dialog, and only then calls the dialog's
 * listener, which may be unset.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;

import rs.evnorex.daljinac.config.PrivacyPreferences;

class ConfirmClickListener implements View.OnClickListener
{
   final PrivacyDialogFragment dialog;

   ConfirmClickListener(PrivacyDialogFragment dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view)
   {
      if (dialog.agreeCheckBox.isChecked())
      {
         PrivacyPreferences.dismissPrivacyDialog(dialog.getContext());
      }
      dialog.dismiss();

      if (dialog.dismissListener != null)
      {
    	  dialog.dismissListener.onConfirmed();
      }
   }
}
