/*
 * Swaps the OK button of a PrivacyDialogFragment between the selected and normal link backgrounds
 * as it gains and loses focus; it is registered on that same button, so it reads the dialog's
 * okButton instead of its view argument.
 */
package rs.evnorex.daljinac.activities;

import android.view.View;
import android.widget.TextView;

import rs.evnorex.daljinac.R;

class ButtonFocusListener implements View.OnFocusChangeListener
{
   final PrivacyDialogFragment dialog;

   ButtonFocusListener(PrivacyDialogFragment dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus)
   {
      TextView button = dialog.okButton;
      int backgroundResource;
      if(hasFocus) {
         backgroundResource = R.drawable.drawable_link_background_selected;
      } else {
         backgroundResource = R.drawable.drawable_link_background;
      }
      button.setBackgroundResource(backgroundResource);
   }
}
